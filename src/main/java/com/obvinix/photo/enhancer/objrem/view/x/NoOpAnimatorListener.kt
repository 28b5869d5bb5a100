/*
 * Empty Animator.AnimatorListener that ignores every callback; animateBounds attaches it to its
 * animator.
 */
package com.obvinix.photo.enhancer.objrem.view.x

import android.animation.Animator

class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
