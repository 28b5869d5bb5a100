/*
 * Looks up history_image on every call, so it works only once the activity's layout is set;
 * without that view, show does nothing.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.CompareView

/** Shows a work's result against its original in the screen's history_image compare view. */
class CompareImageController(private val activity: Activity) {
    fun show(after: Bitmap?, before: Bitmap?, animate: Boolean, type: EnhanceType?, stretch: Boolean) {
        val view = activity.findViewById<CompareView>(R.id.history_image) ?: return
        view.setStretch(stretch)
        view.setImages(after, before, animate)
    }
}
