/*
 * Builder is a colour highlight builder whose float repeat delay is cut to whole milliseconds, so
 * 250.9 becomes 250.
 */
package unnamed

import com.facebook.shimmer.Shimmer

/** The served shimmer settings, shaded by colour; a repeat delay may be given as a float. */
object ShimmerConfig {
    open class ColorBuilder : Shimmer.ColorHighlightBuilder() {
        fun setRepeatDelay(millis: Float) = setRepeatDelay(millis.toLong())
    }

    class Builder : ColorBuilder()
}
