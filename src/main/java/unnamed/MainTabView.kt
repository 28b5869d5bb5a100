/*
 * Builds a vertical, centered tab in code with the icon above the text. The two-argument
 * constructor lets layouts declare it.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A bottom tab of MainActivity: its icon above its title. MainActivity sets both and marks the
 * selected tab through them; FestivalTabUi swaps the icon.
 */
class MainTabView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Both views are added once in init; assigning another view to these fields later changes only
     * the field, not the child on screen.
     */
    var tabIcon: ImageView? = ImageView(context)
    var tabTv: TextView? = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 24 dp in pixels: at density 3 the icon is 72 by 72.
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(tabIcon, LayoutParams(size, size))
        addView(tabTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
