/*
 * A disabled view also stops reaching its click listener.
 */
package unnamed

import android.view.View

/** Enables or disables a button, dimmed to 0.3 while disabled as the feedback form does. */
fun setViewEnabled(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    view.alpha = if (enabled) 1.0f else 0.3f
}
