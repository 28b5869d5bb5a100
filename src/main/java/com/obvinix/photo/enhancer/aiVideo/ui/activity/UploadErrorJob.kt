/*
 * Reports an upload failure by updating waitTime, showing msg as a toast and logging it under
 * item_name.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.os.Bundle
import unnamed.EventTracker

suspend fun VideoEditActivity.uploadErrorJob(msg: String) {
    waitTime.update(10001)
    this@uploadErrorJob.showToast(msg)
    val bundle = Bundle().apply { putString("item_name", msg) }
    EventTracker.logBundleEvent(this@uploadErrorJob, "AIVideo_Upload_Error", bundle)
}
