/*
 * Finds or creates one CompareView per EnhanceType, matched by view tag, under the content view's
 * first child, so repeated calls update that view instead of stacking new ones.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvinix.photo.enhancer.common.widget.CompareView

/**
 * Shows an example's effect and original images side by side in a [CompareView] at the top of
 * the screen's layout; a later call replaces the images of the same view.
 */
class CompareImageHelper(private val activity: Activity) {

    fun bindImages(after: Bitmap?, before: Bitmap?, animate: Boolean, type: EnhanceType) {
        // The content root's first child must be a ViewGroup; otherwise the cast throws.
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val view = root.findViewWithTag(type) ?: CompareView(activity).also {
            it.tag = type
            // Index 0 puts the view first; height 0 with weight 1 lets it take the remaining space
            // of a LinearLayout parent.
            root.addView(it, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        view.setImages(after, before, animate)
    }
}
