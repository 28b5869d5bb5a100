/*
 * Serves as an (Int?) -> Unit callback that discards every value, including null.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

internal object NoOpIntegerHandler : (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        onIntegerReceived(integer)
    }

    // The value is intentionally ignored.
    fun onIntegerReceived(integer: Int?) {
    }
}
