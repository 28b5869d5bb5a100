/*
 * Ends a loading phase. The spinner always stops; then a true result closes the dialog, and false
 * brings back the content layout in place of the loading row.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import android.widget.LinearLayout
import com.obvinix.photo.enhancer.common.widget.LoadingRotateAnimator
import com.dalnonia.base.dialog.BaseDialog

class LoadingResultHandler(
    private val animator: LoadingRotateAnimator,
    private val dialog: BaseDialog,
    private val contentLayout: LinearLayout,
    private val loadingLayout: LinearLayout
) : (Boolean) -> Unit {
    fun handleLoadResult(success: Boolean) {
        // Stopping the spinner first means it stops on both outcomes, including the one where the
        // dialog is dismissed.
        animator.stopRotation()   // 停止旋转动画
        if (success) {
            dialog.dismiss()      // 成功则关闭对话框
        } else {
            // 失败则切回初始界面
            contentLayout.visibility = View.VISIBLE
            loadingLayout.visibility = View.GONE
        }
    }

    override fun invoke(p1: Boolean) {
        handleLoadResult(p1)
    }
}
