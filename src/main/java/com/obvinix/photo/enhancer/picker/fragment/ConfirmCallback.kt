/*
 * Adapts a Boolean callback into a no-argument function reporting true.
 */
package com.obvinix.photo.enhancer.picker.fragment

class ConfirmCallback(private val callback: (Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback(true)
    }
}
