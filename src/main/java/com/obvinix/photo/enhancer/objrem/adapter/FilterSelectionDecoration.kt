/*
 * Uses the adapter's item count for the last index. First and last items get 16dp on their outer
 * side and 4dp elsewhere, so neighbours sit 8dp apart; a single item gets 16dp on both sides.
 */
package com.obvinix.photo.enhancer.objrem.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.dpToPx

/** Spacing of the horizontal filter row: a gap between filters and a margin at both ends. */
class FilterSelectionDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) dpToPx(16) else dpToPx(4)
        outRect.right = if (position == last) dpToPx(16) else dpToPx(4)
    }
}
