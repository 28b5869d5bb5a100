/*
 * Spaces a two-column grid whose position 0 item sits above the columns. Every item gets a 24dp
 * bottom offset, and paired items split a 6dp inner gap on the side facing the other column,
 * mirrored when the constructor locale, not the view, is right-to-left.
 */
package com.obvinix.photo.enhancer.main.adapter

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import unnamed.DensityUtils

class SpaceItemDecoration(private var locale: Locale) : RecyclerView.ItemDecoration() {
    private val spanCount = 2
    private val spacing = DensityUtils.dpToPx(6f).toInt()
    private val bottomSpacing = DensityUtils.dpToPx(24f).toInt()

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {

        val position =
            parent.getChildAdapterPosition(view) // item position
        if (position == 0) {
            outRect.bottom = bottomSpacing
            return
        }

        // Position 0 is excluded, so positions 1, 3 and 5 map to column 0, and 2, 4 and 6 map to
        // column 1.
        val column = (position - 1) % spanCount
        outRect.top = 0
        outRect.bottom = bottomSpacing
        if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            when (column) {
                0 -> {
                    outRect.left = spacing
                    outRect.right = 0
                }

                else -> {
                    outRect.left = 0
                    outRect.right = spacing
                }
            }
        } else {
            // In left-to-right layouts, column 0 pads its right edge and column 1 its left, so two
            // neighbours end up 12dp apart in total.
            when (column) {
                0 -> {
                    outRect.left = 0
                    outRect.right = spacing
                }

                else -> {
                    outRect.left = spacing
                    outRect.right = 0
                }
            }
        }
    }
}
