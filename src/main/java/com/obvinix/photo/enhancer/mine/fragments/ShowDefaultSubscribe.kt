/*
 * Logs a subscription-shown event named after the source, so source "Home" gives
 * "Default_Subscribe_Show_Home".
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import unnamed.subLogEvent

private suspend fun ShowDefaultSubscribe(
    act: FragmentActivity,
    showSource: String,
) {
    val buTrackEvent = "Default_Subscribe_Show_$showSource"
    subLogEvent(act, buTrackEvent)
}
