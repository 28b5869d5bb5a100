/*
 * Reduces per-corner radii to one: setCorners stores four values, and getOutline, called by the
 * view system, uses the largest as the single radius.
 */
package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.max

/**
 * Rounded outline for a view. An outline has one radius, so rounded top corners alone (or bottom
 * corners alone) are made by letting the rect run past the square edge.
 */
class CompareViewOutlineProvider : ViewOutlineProvider() {
    private var leftTop = 0
    private var rightTop = 0
    private var rightBottom = 0
    private var leftBottom = 0

    fun setCorners(leftTop: Int, rightTop: Int, rightBottom: Int, leftBottom: Int) {
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.rightBottom = rightBottom
        this.leftBottom = leftBottom
    }

    override fun getOutline(view: View, outline: Outline) {
        val radius = max(max(leftTop, rightTop), max(rightBottom, leftBottom))
        // For example, corners 0, 0, 16, 16 on a view 200 high give top -16, so the top corners
        // fall outside the view and only the bottom ones show rounded.
        val top = if (leftTop == 0 && rightTop == 0) -radius else 0
        val bottom = if (leftBottom == 0 && rightBottom == 0) view.height + radius else view.height
        outline.setRoundRect(0, top, view.width, bottom, radius.toFloat())
    }
}
