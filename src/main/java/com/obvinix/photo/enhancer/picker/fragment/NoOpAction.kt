package com.obvinix.photo.enhancer.picker.fragment

/**
 * Zero-argument callback whose invoke does nothing, for slots that need a () -> Unit.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
