package com.obvinix.photo.enhancer.dynamic

/**
 * Passes startRepair as a no-argument callback and keeps a reference to the activity.
 */
internal class ResetCallback(
    private val activity: FaceDynamicUploadActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.startRepair()
    }
}
