/*
 * Each call builds a new, centered, white ":" TextView in the clock view's context.
 */
package unnamed

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import com.obvinix.photo.enhancer.common.widget.DiscountClockView

/**
 * 冒号分格式
 */
class ColonSeparatorFactory(private val clockView: DiscountClockView) : () -> TextView {
    override fun invoke(): TextView {
        return TextView(clockView.context).apply {
            gravity = Gravity.CENTER
            // Inside apply, textSize is the new TextView's own current size, set again in pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(Color.WHITE)
            text = ":"
        }
    }
}
