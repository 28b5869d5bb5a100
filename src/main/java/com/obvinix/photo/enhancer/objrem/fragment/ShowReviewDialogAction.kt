/*
 * Passes the bound activity and its subLaunchUtils to the limit-zero dialog builder for object
 * removal. If either one is null, no dialog is shown.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EnhanceType

/**
 * Shows the review "go" dialog for object removal.
 */
class ShowReviewDialogAction(
    private val view: FragmentObjRemPreView,
) : () -> Unit {

    override fun invoke() {
        DialogBuilder.showDialogLimitZeroOverwrite(
            view.readBindActivity() ?: return,
            EnhanceType.REMOVE_OBJECT, view.readBindActivity()?.subLaunchUtils ?: return
        )
    }
}
