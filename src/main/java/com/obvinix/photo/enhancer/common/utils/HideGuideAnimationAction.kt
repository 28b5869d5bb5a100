/*
 * Animates a view out by sliding it and shrinking it to nothing, all at once over 200 ms, and then
 * removes the guide mask through GuideAnimationEndListener. The offsets scale with parentView's
 * width, so with a width of zero the view only shrinks in place.
 */
package com.obvinix.photo.enhancer.common.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import unnamed.OverlayHighlightView

class HideGuideAnimationAction(
    private val parentView: View,
    private val guideView: OverlayHighlightView
) : (View) -> Unit {

    // 执行引导视图离开动画
    fun animateOut(action: View) {
        // For a parent 400 px wide, translationX runs from 0 to 800, translationY from 1000 to
        // -2000, and both scales from 1 to 0.
        val transX =
            ObjectAnimator.ofFloat(action, "translationX", 0f, parentView.width * 2f) //开始，结束
        val transY =
            ObjectAnimator.ofFloat(action, "translationY",  parentView.width * 2.5f, -(parentView.width * 5f))
        val scalX = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0f)
        val scalY = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(transX, transY, scalX, scalY)
        animatorSet.duration = 200L
        // The listener acts on animation end, so the mask stays in place until the slide-out
        // completes.
        animatorSet.addListener(GuideAnimationEndListener(guideView))
        animatorSet.start()
    }

    override fun invoke(p1: View) {
        animateOut(p1)
    }
}
