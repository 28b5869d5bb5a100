/*
 * Boolean callback that runs the held nullable callback, doing nothing when null.
 */
package com.obvinix.photo.enhancer.common.utils

class InvokeIfTrueCallback(
    private val callback: (() -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        callback?.invoke()
    }
}
