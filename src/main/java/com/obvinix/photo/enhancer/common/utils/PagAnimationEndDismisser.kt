/*
 * PAG animation listener that dismisses the full-window dialog once the animation ends; cancel,
 * repeat, start and update events are ignored.
 */
package com.obvinix.photo.enhancer.common.utils

import com.dalnonia.base.dialog.FullWinDialog
import org.libpag.PAGView

class PagAnimationEndDismisser(private val dialog: FullWinDialog) : PAGView.PAGViewListener {
    /**
     * A canceled animation leaves the dialog open.
     */
    override fun onAnimationCancel(view: PAGView) = Unit

    override fun onAnimationEnd(view: PAGView) {
        dialog.dismiss()
    }

    override fun onAnimationRepeat(view: PAGView) = Unit

    override fun onAnimationStart(view: PAGView) = Unit

    override fun onAnimationUpdate(view: PAGView) = Unit
}
