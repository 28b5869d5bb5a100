/*
 * Calls remove on the held KolBackCallback for true; false does nothing.
 */
package com.obvinix.photo.enhancer.common.utils

class DismissOnTrueCallback(
    private val callback: KolBackCallback
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) callback.remove()
    }
}
