/*
 * The outline is asked for at the view's current size, so the rounding follows resizes; clipping
 * to it makes the corners cut the content.
 */
package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips [view] to a rectangle with corners of [radius] pixels. */
fun setCornerRadius(view: View, radius: Float) {
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(v: View, outline: Outline) {
            outline.setRoundRect(0, 0, v.width, v.height, radius)
        }
    }
    view.clipToOutline = true
}
