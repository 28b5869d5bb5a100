/*
 * Opens SubscribeActivity with the extras source "Dynamic_HD" and sort 4, sets the HD switch image
 * back to its closed state, and logs a subscribe-page-open event whose Source is "FunctionUnlock".
 */
package com.obvinix.photo.enhancer.dynamic

import android.content.Intent
import android.os.Bundle
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import unnamed.EventTracker

internal suspend fun com.obvinix.photo.enhancer.dynamic.FaceDynamicUploadActivity.openHdSubscribePage() {
    val intent = Intent(this, SubscribeActivity::class.java)
    intent.putExtra("source", "Dynamic_HD")
    intent.putExtra("sort", 4)
    startActivity(intent)
    binding.dynamicUploadOpenHdSwitch.setImageResource(com.obvinix.photo.enhancer.R.mipmap.switch_close)

    EventTracker.logBundleEvent(this, "Subscribe_Page_Open_All", Bundle().apply {
        putString("Source", "FunctionUnlock")
    })
}
