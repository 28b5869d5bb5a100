/*
 * Gates face repair behind a subscription. Subscribers go straight to ShowRepairLoading on the
 * main thread. Everyone else is sent to SubscribeActivity with a Facerepair_Effect source, the
 * selector is reset to BASE and the page open is tracked.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.FragmentSaveCompareBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EventTracker
import unnamed.ParamUtils

internal suspend fun SaveCompareFragment.subscribeCheck(activity: FragmentActivity) {
    if (ParamUtils.isSubscribe()) {
        withContext(Dispatchers.Main) {
            ShowRepairLoading(this@subscribeCheck, activity)
        }
    } else {
        Intent(activity, SubscribeActivity::class.java).apply {
            putExtra("source", "Facerepair_Effect")
            putExtra("sort", 1)
            putExtra("isCallback", true)
        }.run {
            (hostActivity as BaseActivityVBind<*>).subLaunchUtils.launchIntent(this, ApplyV2Arguments(this, this@subscribeCheck))
        }
        (binding as FragmentSaveCompareBinding).incTitleBar.enhanceSelect.selectType("BASE")
        Bundle().apply {
            putString("Source", "Facerepair_Effect")
            EventTracker.instance.logBundleEvent(activity, "Subscribe_Page_Open_All", this)
        }
    }
}
