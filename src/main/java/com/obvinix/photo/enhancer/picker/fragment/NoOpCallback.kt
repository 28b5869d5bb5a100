/*
 * A shared zero-argument callback whose invoke does nothing.
 */
package com.obvinix.photo.enhancer.picker.fragment

internal object NoOpCallback : () -> Unit {
    override fun invoke() {

    }

}
