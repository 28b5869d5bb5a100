/*
 * Begins a delayed transition on the layout, so the next frame's changes animate, then forces the
 * compare view to redraw.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.transition.TransitionManager

internal class RefreshCompareAction(
    private val fragment: SaveCompareFragment,
) : Function0<Unit> {

    override fun invoke() {
        TransitionManager.beginDelayedTransition(fragment.binding.constrainLayout)
        fragment.binding.incViewPreviewCompare.compareView.invalidate()
    }
}
