/*
 * Starts the subscription flow from the loading dialog's accelerate button. A tracking call for
 * the given enhance type returns a source label, which goes in a Bundle to the host activity's
 * subscription launcher. The result comes back to a LoadingDialogBuilderAccelerateResult bound to
 * the same dialog binding. The activity must be a BaseActivityVBind, or the cast throws
 * ClassCastException.
 */
package com.obvinix.photo.enhancer.common.utils

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding
import unnamed.EnhanceType
import unnamed.PhotoEventTracker

/**
 * Click handler that starts the subscription flow, passing the tracked source along.
 */
class LoadingDialogBuilderAccelerateClick(
    private val enhanceType: EnhanceType,
    private val activity: FragmentActivity,
    private val binding: LoadingDialogBinding
): (View) -> Unit {
    override fun invoke(it:View) {
        val s = PhotoEventTracker.logSubscribeLoadingOpen(enhanceType.ordinal, activity)
        val bundle = Bundle().apply {
            putString("source", s)
        }

        (activity as BaseActivityVBind<*>).subLaunchUtils.launchSubscribe(
            activity,
            bundle,
            LoadingDialogBuilderAccelerateResult(activity, binding)
        )
    }
}
