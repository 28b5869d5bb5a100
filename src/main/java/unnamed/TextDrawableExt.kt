/*
 * The drawable keeps its own size and goes at the start: left in left-to-right text, right
 * otherwise. The top, end and bottom drawables are cleared.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Puts the drawable [res] before the text of this label; without one, the label shows text only. */
fun TextView.setTextDrawable(context: Context, @DrawableRes res: Int? = null) {
    val drawable = res?.let { ContextCompat.getDrawable(context, it) }
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}
