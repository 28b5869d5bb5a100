/*
 * Wraps a Boolean callback so each no-argument invocation passes false.
 */
package com.obvinix.photo.enhancer.picker.fragment

class FalseResultCallback(private val callback: (Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback(false)
    }
}
