/*
 * Does the same as ShowLoadingDialogCoroutine: shows the object-removal loading dialog with this
 * message and the view's loading state, unless no activity is bound.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import unnamed.EnhanceType

class ShowLoadingDialogSecondCoroutine(private val view: FragmentObjRemPreView, private val message: String) {
    operator fun invoke() {
        LoadingDialogBuilder.loadingDialog(
            view.readBindActivity() ?: return, view.readLoadingState(),
            message, EnhanceType.REMOVE_OBJECT
        )
    }
}
