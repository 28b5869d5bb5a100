package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.os.Bundle
import unnamed.Analytics2

internal suspend fun uploadErrorCoroutine(activity: VideoEditActivity, itemName: String) {
    // Progress is updated before the toast and event, and the toast shows the item name itself.
    activity.getProgress().update(10001)
    activity.showToast(itemName)
    val bundle = Bundle()
    bundle.putString("item_name", itemName)
    Analytics2.instance.logBundleEvent(
        activity, "AIVideo_Upload_Error", bundle
    )
}
