package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Outline of the visible part of a compared view: the rectangle from (left, top) to (right, bottom). */
class CompareViewOutlineProvider : ViewOutlineProvider() {
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0

    fun setCorners(left: Int, top: Int, right: Int, bottom: Int) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    override fun getOutline(view: View, outline: Outline) {
        outline.setRect(left, top, right, bottom)
    }
}
