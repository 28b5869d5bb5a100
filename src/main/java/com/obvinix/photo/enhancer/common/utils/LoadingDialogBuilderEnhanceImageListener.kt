/*
 * Glide request listener for the AI video loading dialog that starts a delayed transition on the
 * dialog root when an image arrives, so the layout change from showing it is animated.
 */
package com.obvinix.photo.enhancer.common.utils

import android.graphics.drawable.Drawable
import androidx.transition.TransitionManager
import com.bumptech.glide.load.engine.GlideException
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.RequestListener

/**
 * Animates the dialog layout once the image is ready.
 */
class LoadingDialogBuilderEnhanceImageListener(
    private val binding: AiVideoLoadingDialogBinding,
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        TransitionManager.beginDelayedTransition(binding.root)
        // Returning false lets Glide go on and deliver the drawable to the target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {

        // Returning false leaves failure handling to Glide, such as showing an error drawable if
        // one is set.
        return false
    }
}
