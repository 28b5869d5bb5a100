/*
 * A status callback that accepts a nullable code and ignores it.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

internal object NoOpIntegerHandler2 : (Int?) -> Unit {
    override fun invoke(status: Int?) = accept(status)
    fun accept(status: Int?) {}
}
