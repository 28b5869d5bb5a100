/*
 * Animates a view in from above and to the right, moving it and growing it from zero size over 200
 * ms, with no end listener attached. The offsets scale with parentView's width.
 */
package com.obvinix.photo.enhancer.common.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class ShowGuideAnimationAction(private val parentView: View) : (View) -> Unit {

    // 执行引导视图进入动画
    fun animateIn(action: View) {
        // For a parent 400 px wide, translationX goes from 800 to 0, translationY from -2000 to
        // 600, and both scales from 0 to 1. The view therefore finishes 1.5 widths below its
        // laid-out spot.
        val translationX =
            ObjectAnimator.ofFloat(action, "translationX", parentView.width * 2f, 0f)
        val translationY =
            ObjectAnimator.ofFloat(action, "translationY", -(parentView.width * 5f), parentView.width * 1.5f)
        val scaleX = ObjectAnimator.ofFloat(action, "scaleX", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(action, "scaleY", 0f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY)
        animatorSet.duration = 200L
        animatorSet.start()
    }

    override fun invoke(p1: View) {
        animateIn(p1)
    }
}
