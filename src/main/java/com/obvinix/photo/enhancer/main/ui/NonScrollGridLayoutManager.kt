/*
 * A vertical, non-reversed grid layout manager whose canScrollVertically always returns false, so
 * the RecyclerView cannot scroll its items vertically; the caller supplies the span count.
 */
package com.obvinix.photo.enhancer.main.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

private class NonScrollGridLayoutManager(spanCount: Int, context: Context) :
    GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false) {
    override fun canScrollVertically(): Boolean = false
}
