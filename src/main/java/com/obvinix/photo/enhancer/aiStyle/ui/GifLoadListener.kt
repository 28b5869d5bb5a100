/*
 * A Glide listener for GIF loads that stops an optional shimmer placeholder once the GIF is ready.
 * Returning false from both callbacks lets Glide apply its default target handling.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX

class GifLoadListener(val shimmerLayout: ShimmerFrameLayoutX?) :
    RequestListener<GifDrawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<GifDrawable>,
        isFirstResource: Boolean
    ): Boolean {
        // On failure the shimmer is left running.
        return false
    }

    override fun onResourceReady(
        resource: GifDrawable,
        model: Any,
        target: Target<GifDrawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // A null shimmerLayout makes this a no-op.
        shimmerLayout?.stopShimmer()
        return false
    }
}
