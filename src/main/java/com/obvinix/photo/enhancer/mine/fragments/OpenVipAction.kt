/*
 * When invoked, checks permission for the fragment's activity, which throws if the fragment is
 * detached. If the check returns true, it reports the save result and then logs a save-popup event
 * with Source set to Save_VIP and the handler type. If not, nothing happens.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import unnamed.PermissionHelper
import unnamed.PhotoEventTracker

internal class OpenVipAction(
    private val fragment: SaveCompareFragment, // Captured variable: SaveCompareFragment.this
    private val activity: FragmentActivity // Captured variable: Activity
) : Function0<Unit> {

    override fun invoke() {
        PermissionHelper.checkPermission(fragment.requireActivity()).takeIf { it }?.apply {
            fragment.reportSaveResult()
            val bundle = Bundle().apply {
                putString("Source", "Save_VIP")
            }
            PhotoEventTracker.logSavePopup(activity, bundle, fragment.handlerType)
        }
    }
}
