/*
 * Boolean callback that ends a loading state. It clears the status value and stops the rotation,
 * then dismisses the dialog on true, or on false swaps the loading layout for the result layout.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import android.widget.LinearLayout
import com.obvinix.photo.enhancer.common.widget.LoadingRotateAnimator
import com.dalnonia.base.dialog.BaseDialog
import unnamed.AdStatus

class LoadingToggleCallback(
    private val status: AdStatus,
    private val animator: LoadingRotateAnimator,
    private val dialog: BaseDialog,
    private val resultLayout: LinearLayout,
    private val loadingLayout: LinearLayout,
) : Function1<Boolean, Unit> {
    override fun invoke(finished: Boolean) {
        status.value = false
        animator.stopRotation()
        // On false the dialog stays open so the result layout can be seen.
        if (finished) {
            dialog.dismiss()
        } else {
            resultLayout.visibility = View.VISIBLE
            loadingLayout.visibility = View.GONE
        }
    }
}
