package com.obvinix.photo.enhancer.objrem.fragment

import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import unnamed.EnhanceType

/**
 * Shows the remove-object loading dialog with message and the view's loading state; skipped
 * without an activity.
 */
class ShowLoadingDialogCoroutine(private val view: FragmentObjRemPreView, private val message: String) {
    operator fun invoke() {
        LoadingDialogBuilder.showLoading(
            view.readBindActivity() ?: return, loadingState = view.readLoadingState(),
            message = message, EnhanceType.REMOVE_OBJECT
        )
    }
}
