/*
 * Drives a seek bar and its popup from raw touch positions, in down, move, up order.
 */
package unnamed

import com.obvinix.photo.enhancer.common.widget.BubbleSeekBar

/**
 * Moves a [BubbleSeekBar] to the touched point: the bubble shows on down, follows the finger and
 * fades on up; the bar's listener hears each step as a user change.
 */
class SeekBarTouchCallback(private val bar: BubbleSeekBar) {
    fun onDown(x: Float) {
        bar.seekListener?.onStartTrackingTouch(bar)
        moveTo(x)
        bar.showPopup()
    }

    /** The bubble is in the window from the down step's fade-in on, so it can follow here. */
    fun onMove(x: Float) {
        moveTo(x)
        bar.updatePopup()
    }

    private fun moveTo(x: Float) {
        val track = bar.width - bar.paddingLeft - bar.paddingRight
        // Before layout the track has no width, so the touch is ignored.
        if (track <= 0) return
        // Padding is left out of the track: with width 220 and padding 10 on each side, x=110
        // gives 0.5, so progress is 50 of a max of 100.
        val fraction = ((x - bar.paddingLeft) / track).coerceIn(0f, 1f)
        bar.progress = (fraction * bar.max).toInt()
        bar.seekListener?.onProgressChanged(bar, bar.progress, true)
    }

    fun onUp(x: Float) {
        bar.hidePopup()
        bar.seekListener?.onStopTrackingTouch(bar)
    }
}
