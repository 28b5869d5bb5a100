/*
 * Finishes a save after a rewarded ad. RewardedLoadCallback adds this observer to the activity
 * lifecycle once the reward is earned. On a later resume that passes the permission check, it
 * marks the fragment as saving, reports the save and logs a Save_AD popup.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.PermissionHelper
import unnamed.PhotoEventTracker

internal class EarnedRewardObserver(private val loading: LoadingDialog<Boolean>?, private val fragment: SaveCompareFragment, private val activity: FragmentActivity): LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // This runs on every lifecycle event, so the loading dialog is completed before any resume
        // check.
        loading?.complete(true)
        // A resume that fails the permission check leaves the observer registered, so the next
        // resume tries again.
        if (event == Lifecycle.Event.ON_RESUME) {
            if (PermissionHelper.checkPermission(fragment.requireActivity())) {
                fragment.isSaving = true
                fragment.reportSaveResult()
                // Unregistered only after a resume that passes the permission check, so later events do not
                // repeat the save.
                fragment.requireActivity()
                    .lifecycle
                    .removeObserver(this)
                Bundle().let {
                    it.putString("Source", "Save_AD")
                    PhotoEventTracker.logSavePopup(activity, it, fragment.handlerType)
                }
            }
            // This is logged on every resume, whether or not the permission check passed.
            LogWriter.append("SaveCompareFragment EarnedReward to save")
        }

    }
}
