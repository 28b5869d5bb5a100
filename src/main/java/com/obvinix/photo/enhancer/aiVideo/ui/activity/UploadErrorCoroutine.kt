/*
 * Reports an upload failure: sets waitTime to 10001, toasts itemName, and logs an analytics event
 * carrying itemName under item_name.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.os.Bundle
import unnamed.Analytics2

internal fun VideoEditActivity.reportUploadError(itemName: String) {
    waitTime.update(10001)
    showToast(itemName)
    val bundle = Bundle().apply { putString("item_name", itemName)}
    Analytics2.instance.logBundleEvent(this, "AIVideo_Upload_Error", bundle)

}
