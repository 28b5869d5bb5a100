/*
 * Hidden views are GONE, so they take no layout space. setEnabledWithAlpha changes both the
 * enabled state and the opacity.
 */
package unnamed

import android.view.View

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A disabled view is drawn half transparent. */
    fun setEnabledWithAlpha(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else 0.5f
    }
}
