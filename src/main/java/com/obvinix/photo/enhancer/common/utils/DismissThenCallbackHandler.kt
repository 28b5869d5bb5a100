/*
 * Function object that, on a true result, dismisses the dialog and then runs the callback. A false
 * result is ignored, so the dialog stays open and the callback does not run.
 */
package com.obvinix.photo.enhancer.common.utils

import com.dalnonia.base.dialog.BaseDialog

class DismissThenCallbackHandler : (Boolean) -> Unit {

    private val dialog: BaseDialog
    private val callback: () -> Unit

    constructor(dialog: BaseDialog, callback: () -> Unit) {
        this.dialog = dialog
        this.callback = callback
    }

    /**
     * 操作成功时执行：关闭弹窗 + 回调
     * @param operationSuccess 操作是否成功
     */
    fun dismissThenCallback(operationSuccess: Boolean) {
        // The dialog is dismissed before the callback, so the callback runs with the dialog
        // already closed.
        if (operationSuccess) {
            dialog.dismiss()
            callback()
        }
    }

    override fun invoke(p1: Boolean) {
        dismissThenCallback(p1)
    }


}
