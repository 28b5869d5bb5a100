/*
 * Receives the Boolean outcome of the subscription flow for the loading dialog: true shows a short
 * accelerated toast and hides the queue count, and false leaves the dialog unchanged.
 */
package com.obvinix.photo.enhancer.common.utils

import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding

/**
 * Shows the acceleration toast and hides the queue count once acceleration succeeded.
 */
class LoadingDialogBuilderAccelerateResult(
    private val activity: FragmentActivity,
    private val binding: LoadingDialogBinding
): (Boolean) -> Unit {
    /**
     * The if expression is the whole body, so both branches yield Unit and the empty else makes
     * false a no-op.
     */
    override fun invoke(isa: Boolean) = if (isa) {
        Toast.makeText(
            activity,
            activity.getString(R.string.this_processing_is_accelerated),
            Toast.LENGTH_SHORT
        ).show()
        binding.numberOfQueue.isVisible= false
    } else {

    }
}
