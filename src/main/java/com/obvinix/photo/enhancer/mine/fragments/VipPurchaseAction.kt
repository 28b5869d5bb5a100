/*
 * Callback for the VIP no-save dialog. When the fragment's storage-permission request returns
 * true, it reruns the save and logs a save-popup event with source Save_VIP and the fragment's
 * enhance type.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import unnamed.PhotoEventTracker

class VipPurchaseAction(
    private val fragment: SaveAIGCFragment,
    private val activity: FragmentActivity
) : Function0<Unit> {
    override fun invoke() {
        val isSubscribe = fragment.permissionUtils.requestFragmentStoragePermission(fragment)
        // A false result ends the callback without saving or logging anything.
        if (isSubscribe) {
            fragment.runSave()
            val prop = Bundle().apply {
                putString("Source", "Save_VIP")
            }
            PhotoEventTracker.logSavePopup(activity, prop, fragment.getEnhanceType())
        }
    }
}
