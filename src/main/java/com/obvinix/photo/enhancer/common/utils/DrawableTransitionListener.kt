/*
 * Glide listener for the loading dialog that animates the layout change when an image finishes
 * loading. Both callbacks return false, so Glide still handles the result itself.
 */
package com.obvinix.photo.enhancer.common.utils

import android.graphics.drawable.Drawable
import androidx.transition.TransitionManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding

class DrawableTransitionListener(
    private val binding: LoadingDialogBinding,
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves failure handling, such as an error placeholder, to Glide.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // The delayed transition records the root's current layout, so the change caused when
        // Glide sets the drawable is animated; returning false lets Glide set it.
        TransitionManager.beginDelayedTransition(binding.root)
        return false
    }
}
