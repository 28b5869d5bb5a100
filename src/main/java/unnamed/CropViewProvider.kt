/*
 * Works as a no-argument factory that builds a new CropBoxView on each call, using the crop
 * layout's context and sized to fill its parent.
 */
package unnamed

import android.widget.FrameLayout
import com.dalnonia.videoediting.view.CropSelectionBoxFrameLayout
import com.obvinix.photo.enhancer.common.widget.CropBoxView

class CropViewProvider(private val cropLayout: CropSelectionBoxFrameLayout) :
    Function0<CropBoxView<Any>> {
    override fun invoke(): CropBoxView<Any> {
        return CropBoxView<Any>(cropLayout.context, null).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
        }
    }
}
