package unnamed

import android.content.Context
import android.view.MotionEvent
import android.widget.SeekBar
import com.obvinix.photo.enhancer.common.widget.BubbleSeekBar

/** Hands a view's touches to [callback] as press, drag and release. */
class TouchGestureHelper(context: Context, private val callback: Callback) {
    interface Callback {
        fun onPress(event: MotionEvent)
        fun onDrag(event: MotionEvent)
        fun onRelease(event: MotionEvent)
    }

    fun handleTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> callback.onPress(event)
            MotionEvent.ACTION_MOVE -> callback.onDrag(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> callback.onRelease(event)
        }
        return true
    }
}

/**
 * Drags a [BubbleSeekBar]: the progress follows the finger along the track, the value bubble shows
 * while the finger is down, and the bar's listener hears start, each change and stop.
 */
class SeekBarTouchCallback(private val bar: BubbleSeekBar) : TouchGestureHelper.Callback {
    override fun onPress(event: MotionEvent) {
        bar.showPopup()
        bar.seekListener?.onStartTrackingTouch(bar)
        onDrag(event)
    }

    override fun onDrag(event: MotionEvent) {
        val track = bar.width - bar.paddingStart - bar.paddingEnd
        if (track <= 0) return
        val fraction = ((event.x - bar.paddingStart) / track).coerceIn(0f, 1f)
        bar.progress = (fraction * bar.max).toInt()
        bar.updatePopupText()
        bar.seekListener?.onProgressChanged(bar, bar.getPercentageProgress(), true)
    }

    override fun onRelease(event: MotionEvent) {
        bar.hidePopup()
        bar.seekListener?.onStopTrackingTouch(bar)
    }
}

