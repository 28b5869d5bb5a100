/*
 * Starts the subscription flow from the AI video loading dialog with no source Bundle. The outcome
 * goes to a LoadingDialogBuilderVideoAccelerateResult tied to the same activity and binding. The
 * activity has to be a BaseActivityVBind, or the cast fails.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding

/**
 * Click handler that starts the subscription flow to accelerate the processing.
 */
class LoadingDialogBuilderVideoAccelerateClick(
    private val activity: FragmentActivity,
    private val binding: AiVideoLoadingDialogBinding
): (View) -> Unit {
    override fun invoke(it:View) {
        (activity as BaseActivityVBind<*>).subLaunchUtils.launchSubscribe(
            activity,
            callback = LoadingDialogBuilderVideoAccelerateResult(activity, binding)
        )
    }
}
