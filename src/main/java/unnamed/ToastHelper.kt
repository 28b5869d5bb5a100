/*
 * Inflates the chosen layout into the activity's content frame, over what the frame already holds,
 * and removes it after durationMs. An activity without that frame shows nothing.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obvinix.photo.enhancer.R

/** The object-aware switch's notices: its snackbar layout shown over the screen for a while. */
object ToastHelper {
    fun showPerceptionOn(activity: Activity, durationMs: Int) = show(activity, R.layout.snackbar_open_perception, durationMs)

    fun showPerceptionOff(activity: Activity, durationMs: Int) = show(activity, R.layout.snackbar_close_perception, durationMs)

    private fun show(activity: Activity, layout: Int, durationMs: Int) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Inflating against the frame without attaching gives the view the frame's layout params
        // before addView.
        val view = LayoutInflater.from(activity).inflate(layout, content, false)
        content.addView(view)
        view.postDelayed({ content.removeView(view) }, durationMs.toLong())
    }
}
