/*
 * Supplies OverlayHighlightView with its enter and exit animations: registerAction hands the given
 * action a ShowGuideAnimationAction, and performAction hands it a HideGuideAnimationAction. Both
 * take their distances from parentView's width.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import unnamed.OverlayHighlightView

class GuideAnimationHost(private val parentView: View) : OverlayHighlightView.ViewAnimator2 {

    // 注册入场动画行为
    override fun registerAction(action: ((View) -> Unit) -> Unit) {
        action(ShowGuideAnimationAction(parentView))
    }

    // 执行出场动画行为
    override fun performAction(guideView: OverlayHighlightView, action: ((View) -> Unit) -> Unit) {
        // The guide view is passed on so the exit animation can remove its mask when it ends.
        action(HideGuideAnimationAction(parentView, guideView))
    }
}
