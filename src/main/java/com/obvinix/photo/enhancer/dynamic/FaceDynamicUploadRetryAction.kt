/*
 * Is a () -> Unit callback that calls activity.startRepair on every invocation.
 */
package com.obvinix.photo.enhancer.dynamic

internal class FaceDynamicUploadRetryAction(private val activity: FaceDynamicUploadActivity) : () -> Unit {
    override operator fun invoke(){
        activity.startRepair()
    }
}
