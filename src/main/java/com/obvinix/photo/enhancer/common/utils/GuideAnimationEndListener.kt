/*
 * Animator listener that removes the guide overlay's mask once an animation ends;
 * HideGuideAnimationAction attaches it, so the mask goes only after the exit animation is over.
 */
package com.obvinix.photo.enhancer.common.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import unnamed.OverlayHighlightView

class GuideAnimationEndListener(private val guideView: OverlayHighlightView) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        guideView.removeMask() // 动画结束后移除引导视图
    }
}
