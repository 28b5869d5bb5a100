/*
 * Turns drag deltas from a move gesture detector into a translation appended to the sticker view's
 * sub-matrix.
 */
package unnamed

import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager

class FilterTranslateCallback(val manager: FilterViewManager) : MoveGestureDetector.TranslateListener {
    override fun translate(dx: Float, dy: Float) {
        manager.getStickerView().getSyncSubMatrix().let {
            it.postTranslate(dx, dy)
        }
    }

}
