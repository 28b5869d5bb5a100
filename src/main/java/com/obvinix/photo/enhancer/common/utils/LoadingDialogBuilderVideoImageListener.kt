package com.obvinix.photo.enhancer.common.utils

import android.graphics.drawable.Drawable
import androidx.transition.TransitionManager
import com.bumptech.glide.load.engine.GlideException
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding
import unnamed.b80
import unnamed.r83
import unnamed.zn2

/**
 * Animates the dialog layout once the image is ready.
 */
class LoadingDialogBuilderVideoImageListener(
    private val binding: AiVideoLoadingDialogBinding,
) : zn2<Drawable> {
    override fun a(
        resource: Drawable?,
        model: Any?,
        target: r83<Drawable>?,
        dataSource: b80?,
        isFirstResource: Boolean
    ): Boolean {
        // Starts a transition on the dialog root, so the layout changes that follow are animated.
        TransitionManager.beginDelayedTransition(binding.root)
        // Returns false, so this listener does not claim the loaded result.
        return false
    }

    override fun b(
        e: GlideException?,
        model: Any?,
        target: r83<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Load failures get no handling here. False is returned, the same as on success.
        return false
    }
}
