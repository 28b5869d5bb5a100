package com.obvinix.photo.enhancer.common.utils

/**
 * Action that does nothing.
 */
object LoadingDialogBuilderEmptyAction: () -> Unit {
    /**
     * Passing this where a () -> Unit is expected makes the call do nothing.
     */
    override fun invoke() {

    }
}
