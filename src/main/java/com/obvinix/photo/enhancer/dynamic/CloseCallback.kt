/*
 * No-argument callback showing the activity's default loading indicator when invoked.
 */
package com.obvinix.photo.enhancer.dynamic

class CloseCallback(private val activity: FaceDynamicSaveActivity) : () -> Unit {
    override fun invoke() {
        activity.showDefaultLoading()
    }
}
