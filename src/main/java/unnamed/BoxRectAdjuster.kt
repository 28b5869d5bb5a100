/*
 * Pure geometry on the crop RectF, changed in place, with no state of its own. The adjust*Edge
 * methods enforce the minimum by moving only the named edge. The fitAspectRatio* methods resize
 * the box to the ratio while anchoring the opposite corner. clampToBounds then pulls the dragged
 * corner back inside the limit. Corner index 0 is top-left, 1 top-right, 2 bottom-right and 3
 * bottom-left, as clampToBounds' edge tests show.
 */
package unnamed

import android.graphics.Rect
import android.graphics.RectF

/**
 * The rules of the crop box while a corner is dragged: the box keeps a minimum size, keeps the
 * chosen width:height ratio when that is fixed (the corner opposite the dragged one stays put), and
 * stays inside the allowed area.
 */
object BoxRectAdjuster {

    fun adjustLeftEdge(rect: RectF, minSize: Pair<Float, Float>) {
        // Moves the left edge out so the width equals the minimum. For example, right 300, minimum
        // 100 and width 60 give left 200.
        if (rect.width() < minSize.first) rect.left = rect.right - minSize.first
    }

    fun adjustRightEdge(rect: RectF, minSize: Pair<Float, Float>) {
        if (rect.width() < minSize.first) rect.right = rect.left + minSize.first
    }

    fun adjustTopEdge(rect: RectF, minSize: Pair<Float, Float>) {
        if (rect.height() < minSize.second) rect.top = rect.bottom - minSize.second
    }

    fun adjustBottomEdge(rect: RectF, minSize: Pair<Float, Float>) {
        if (rect.height() < minSize.second) rect.bottom = rect.top + minSize.second
    }

    /**
     * The box height that the ratio gives for the box width, no taller than [maxHeight]; the
     * width follows when the height had to be cut.
     */
    private fun ratioSize(rect: RectF, aspect: Pair<Float, Float>, maxHeight: Int): Pair<Float, Float> {
        var w = rect.width()
        // For example, width 300 at ratio 3:4 gives height 400; with maxHeight 320 the height
        // becomes 320 and the width 240. A maxHeight of 0 or below disables the cap.
        var h = w * aspect.second / aspect.first
        if (maxHeight > 0 && h > maxHeight) {
            h = maxHeight.toFloat()
            w = h * aspect.first / aspect.second
        }
        return w to h
    }

    /** Dragging the top-left corner: the bottom-right corner stays. */
    fun fitAspectRatioTopLeft(rect: RectF, enabled: Boolean, aspect: Pair<Float, Float>, maxHeight: Int) {
        // The current width drives the result (unless capped) and the height is derived from it,
        // so a purely vertical drag is overridden by the width.
        if (!enabled) return
        val (w, h) = ratioSize(rect, aspect, maxHeight)
        rect.left = rect.right - w
        rect.top = rect.bottom - h
    }

    /** Dragging the top-right corner: the bottom-left corner stays. */
    fun fitAspectRatioTopRight(rect: RectF, enabled: Boolean, aspect: Pair<Float, Float>, maxHeight: Int) {
        if (!enabled) return
        val (w, h) = ratioSize(rect, aspect, maxHeight)
        rect.right = rect.left + w
        rect.top = rect.bottom - h
    }

    /** Dragging the bottom-right corner: the top-left corner stays. */
    fun fitAspectRatioBottomRight(rect: RectF, enabled: Boolean, aspect: Pair<Float, Float>, maxHeight: Int) {
        if (!enabled) return
        val (w, h) = ratioSize(rect, aspect, maxHeight)
        rect.right = rect.left + w
        rect.bottom = rect.top + h
    }

    /** Dragging the bottom-left corner: the top-right corner stays. */
    fun fitAspectRatioBottomLeft(rect: RectF, enabled: Boolean, aspect: Pair<Float, Float>, maxHeight: Int) {
        if (!enabled) return
        val (w, h) = ratioSize(rect, aspect, maxHeight)
        rect.left = rect.right - w
        rect.bottom = rect.top + h
    }

    /**
     * Keeps the box inside [limit]. When a ratio made the dragged corner pass the limit, the box is
     * cut back from that corner on both axes, by the same share, so the ratio holds.
     */
    fun clampToBounds(rect: RectF, limit: Rect, index: Int) {
        val w = rect.width()
        val h = rect.height()
        // An empty or inverted box would divide by zero below, so it is left as it is.
        if (w <= 0f || h <= 0f) return
        // How much of the box may stay on each axis, for the edges the dragged corner moves.
        var keep = 1f
        // keep becomes the smallest fraction that brings any overshooting moved edge back to the
        // limit. For example, width 200, right 300 and limit.left 150 give keep 0.75.
        if (index == 0 || index == 3) { if (rect.left < limit.left) keep = minOf(keep, (rect.right - limit.left) / w) }
        if (index == 1 || index == 2) { if (rect.right > limit.right) keep = minOf(keep, (limit.right - rect.left) / w) }
        if (index == 0 || index == 1) { if (rect.top < limit.top) keep = minOf(keep, (rect.bottom - limit.top) / h) }
        if (index == 2 || index == 3) { if (rect.bottom > limit.bottom) keep = minOf(keep, (limit.bottom - rect.top) / h) }
        if (keep < 1f) {
            val nw = w * keep
            val nh = h * keep
            // Both sides shrink by keep toward the anchored corner, so the ratio set by
            // fitAspectRatio survives. Edges the dragged corner does not move are never clamped
            // here.
            if (index == 0 || index == 3) rect.left = rect.right - nw else rect.right = rect.left + nw
            if (index == 0 || index == 1) rect.top = rect.bottom - nh else rect.bottom = rect.top + nh
        }
    }
}
