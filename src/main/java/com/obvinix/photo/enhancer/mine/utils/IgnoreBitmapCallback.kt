package com.obvinix.photo.enhancer.mine.utils

import android.graphics.Bitmap

/**
 * Stateless singleton; passing it as a callback silently drops every delivered bitmap.
 */
object IgnoreBitmapCallback : (Bitmap) -> Unit {

    override fun invoke(p1: Bitmap) {
        // The resulting bitmap is not needed here
    }
}
