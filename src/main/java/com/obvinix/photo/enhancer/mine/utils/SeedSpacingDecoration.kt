/*
 * Gives each item spacing on its left and a right gap only at position seeds.size - 1; the list is
 * read only for its size.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel

/**
 * Spacing of the horizontal seed row: a gap before every item and one more after the last, which
 * matches the adapter's item width (five items, six gaps).
 */
class SeedSpacingDecoration(
    private val seeds: List<SaveSeedModel>?,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = spacing
        // For five seeds the last index is 4, so only position 4 gets the trailing gap.
        outRect.right = if (position == (seeds?.size ?: 0) - 1) spacing else 0
    }
}
