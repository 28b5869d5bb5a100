/*
 * Function object that builds a fresh TextView on each call, using the clock view's context.
 */
package unnamed

import android.widget.TextView
import com.obvinix.photo.enhancer.common.widget.DiscountClockView

class ClockTextViewFactory(val clockView: DiscountClockView) : () -> TextView {
    override fun invoke(): TextView {
        return TextView(clockView.context)
    }
}
