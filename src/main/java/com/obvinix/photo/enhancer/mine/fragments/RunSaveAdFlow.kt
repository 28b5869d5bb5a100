/*
 * Decides how a save request is handled: subscribers save directly, ad type 3 opens the
 * subscription action, and other users either see the save guide or only get a default-source
 * event.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.ads.config.AdsController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.PhotoEventTracker
import unnamed.Analytics
import unnamed.CountryResolver
import unnamed.ParamUtils

/**
 * 执行保存操作的广告流程
 *
 * 1. 订阅用户：可保存时直接保存并打点
 * 2. 非订阅用户：按广告配置显示保存引导，否则记录默认来源
 */
internal suspend fun SaveAIGCFragment.runSaveAdFlow(activity: FragmentActivity) {
    val defLimitAdCase = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    // 订阅用户直接处理
    if (ParamUtils.isSubscribe()) {
        // 检查保存权限并跳转VIP页
        if (this.permissionUtils.requestFragmentStoragePermission(this)) {
            runSave()
            val bundle = Bundle().apply {
                putString("Source", "Save_VIP")
            }
            PhotoEventTracker.logSavePopup(activity, bundle, getPageParam())
        }
        // Subscribers are tracked even when permission was refused and no save ran.
        Analytics.trackFirstCompleteOrSave(2, activity, getPageParam())
        return
    }

    val adType = AdsController.getAdsType(activity)
    // This branch returns before trackFirstCompleteOrSave, so jumping to the subscription is not
    // counted as a save.
    if (adType == 3) { // 跳转VIP
        subscribeAction?.invoke()
        return
    }
    val country = CountryResolver.getCountry(activity)
    // The guide is a dialog, so it is shown on the main dispatcher; when isAdBlocked returns
    // false, only the Save_Default event is logged.
    if (AdsController.isAdBlocked(activity, defLimitAdCase, country)) {
        withContext(Dispatchers.Main) {
            showSaveGuide(activity)
        }
    } else {
        val bundle = Bundle().apply {
            putString("Source", "Save_Default")
        }
        PhotoEventTracker.logSavePopup(activity, bundle, getPageParam())
    }
    Analytics.trackFirstCompleteOrSave(2, activity, getPageParam())
}
