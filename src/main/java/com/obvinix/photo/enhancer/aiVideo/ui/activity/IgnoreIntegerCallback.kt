package com.obvinix.photo.enhancer.aiVideo.ui.activity

// No-op callback for integer values.
object IgnoreIntegerCallback : (Int?) -> Unit {
    /**
     * Accepts null as well as any Int and ignores both.
     */
    override fun invoke(p1: Int?) {}
}
