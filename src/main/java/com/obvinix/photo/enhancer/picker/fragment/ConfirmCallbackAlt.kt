/*
 * Same adapter shape: each invocation passes true to the wrapped callback.
 */
package com.obvinix.photo.enhancer.picker.fragment

class ConfirmCallbackAlt(private val callback: (Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback(true)
    }
}
