/*
 * Makes the grid item at position 0 span two columns and every other item span one.
 */
package com.obvinix.photo.enhancer.main.ui

import androidx.recyclerview.widget.GridLayoutManager

private class GridSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (position == 0) 2 else 1
}
