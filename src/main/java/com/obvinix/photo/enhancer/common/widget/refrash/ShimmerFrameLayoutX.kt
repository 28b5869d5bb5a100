package com.obvinix.photo.enhancer.common.widget.refrash

import android.content.Context
import android.util.AttributeSet
import com.facebook.shimmer.ShimmerFrameLayout

/** Skeleton loading frame: the served shimmer layout, with a start that also shows the shimmer. */
class ShimmerFrameLayoutX @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    /** With [show], makes the shimmer visible and starts it; else only starts it. */
    fun startShimmer(show: Boolean) {
        if (show) showShimmer(true) else startShimmer()
    }
}
