/*
 * The gap is 2dp rounded down to whole pixels; a cell without staggered-grid layout params counts
 * as column 0.
 */
package com.obvinix.photo.enhancer.picker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Gaps between the cells of the picker's three-column grid; the column order is mirrored when the
 * layout runs right to left.
 */
class PhotoAdapterDecoration(private val isRtl: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = (2 * view.resources.displayMetrics.density).toInt()
        val span = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: 0
        val column = if (isRtl) 2 - span else span
        // Each cell gives up a share of the two inner gaps, so the three columns stay equal.
        outRect.left = column * gap / 3
        // With density 3 the gap is 6px: column 0 gets left 0 and right 4, column 1 gets 2 and 2,
        // and column 2 gets 4 and 0, so each cell gives up 4px.
        outRect.right = gap - (column + 1) * gap / 3
        outRect.bottom = gap
    }
}
