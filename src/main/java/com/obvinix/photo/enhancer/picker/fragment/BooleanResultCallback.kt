/*
 * Wraps a no-argument callback as a Boolean function that ignores its argument.
 */
package com.obvinix.photo.enhancer.picker.fragment

class BooleanResultCallback(private val callback: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        callback.invoke()
    }
}
