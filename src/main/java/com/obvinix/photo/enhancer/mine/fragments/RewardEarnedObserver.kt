/*
 * Runs the save that follows an earned reward: on ON_RESUME it asks for storage permission, marks
 * the ad as watched, saves and logs the popup event.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.PhotoEventTracker
import unnamed.Analytics
import unnamed.LogWriter
import unnamed.ObservableValue

/**
 * 激励广告完成后的生命周期观察者
 */
class RewardEarnedObserver(
    private val dialog: ObservableValue<Boolean>?,
    private val fragment: SaveAIGCFragment,
    private val activity: FragmentActivity,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // This runs for every lifecycle event, not only ON_RESUME, so the dialog flag turns true
        // as soon as the observer receives its first event.
        dialog?.set(true)

        if (event == Lifecycle.Event.ON_RESUME) {
            // 检查保存权限并跳转VIP页
            if (fragment.permissionUtils.requestFragmentStoragePermission(fragment)) {
                fragment.adWatched = true
                fragment.runSave()

                // 移除观察者
                activity.lifecycle.removeObserver(this)

                val bundle = Bundle().apply {
                    putString("Source", "Save_AD")
                }
                PhotoEventTracker.logSavePopup(activity, bundle, fragment.getPageParam())
            }
            LogWriter.log("SaveAc111tivity EarnedReward to save")
        }
    }
}
