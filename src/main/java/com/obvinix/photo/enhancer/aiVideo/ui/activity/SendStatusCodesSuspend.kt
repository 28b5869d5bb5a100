/*
 * Pushes two status values into waitTime, in a fixed order.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

internal suspend fun VideoEditActivity.sendStatusCodes() {
    waitTime.update(10002)
    waitTime.update(10003)
}
