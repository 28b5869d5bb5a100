/*
 * Crops the image in the crop box view on the caller's context, then switches to
 * DispatcherHolder.mainDispatcher to hand the resulting string to onConfirm and dismiss the
 * dialog.
 */
package com.obvinix.photo.enhancer.common.utils

import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.widget.CropBoxView
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.withContext
import unnamed.DispatcherHolder

suspend inline fun cutDialogConfirm(
    view: CropBoxView<SDModel>,
    crossinline onConfirm: (String) -> Unit,
    dialog: BaseDialog,
) {
    val image = view.cropImage()
    withContext(DispatcherHolder.mainDispatcher) {
        onConfirm(image)
        dialog.dismiss()
    }
}
