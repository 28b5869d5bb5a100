/*
 * Implements the androidx Transition listener: the cancel, pause and resume callbacks do nothing,
 * while the start and end callbacks throw a NullPointerException.
 */
package com.obvinix.photo.enhancer.common.widget

import androidx.transition.Transition

class ReFlashPopWinChangeBoundsListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        throw NullPointerException()
    }

    override fun onTransitionEnd(transition: Transition) {
        throw NullPointerException()
    }

    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
