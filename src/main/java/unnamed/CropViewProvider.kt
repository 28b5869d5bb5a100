package unnamed

import android.widget.FrameLayout
import com.dalnonia.videoediting.view.CropSelectionBoxFrameLayout

class CropViewProvider(private val cropLayout: CropSelectionBoxFrameLayout) :
    Function0<CropBoxView> {
    /**
     * Each call builds a new box view from the crop layout's context, sized to fill its parent
     * frame.
     */
    override fun invoke(): CropBoxView {
        return CropBoxView(cropLayout.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
        }
    }
}
