/*
 * Shows DialogBuilder.showSubOverDialog on the held activity, then logs "subs over time" through
 * LogWriter.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.utils.DialogBuilder

class SubsOverTimeAction(
    private val activity: FragmentActivity
) {
    operator fun invoke() {
        DialogBuilder.showSubOverDialog(activity)
        LogWriter.logEvent("subs over time")
    }
}
