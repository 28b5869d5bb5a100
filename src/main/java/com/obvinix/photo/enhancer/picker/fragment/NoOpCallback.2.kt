package com.obvinix.photo.enhancer.picker.fragment

/**
 * Zero-argument callback whose invoke has no effect.
 */
object NoOpCallback : Function0<Unit> {
    override fun invoke() {}
}
