/*
 * Click listener that dismisses the dialog it was built with on any click; the clicked view plays
 * no part.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

/**
 * 处理关闭对话框的点击事件
 */
class DismissViewClickListener(private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
