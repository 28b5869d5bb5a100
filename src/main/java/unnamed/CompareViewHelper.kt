/*
 * Looks views up by id on every access rather than holding references, so any instance works, but
 * the save page's layout must be inflated first. Most methods forward to CompareView. applyFilter
 * decodes and renders on the caller's thread, then posts the result to the view's message queue.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.CompareView
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import com.xujiaji.happybubble.BubbleLayout

/**
 * Drives the save page's before/after view (R.id.compare_view) and its watermark bubble
 * (R.id.remove_layout) in [activity]; the views hold the state, so any instance reaches the same.
 */
class CompareViewHelper(private val activity: FragmentActivity) {
    private val compareView: CompareView get() = activity.findViewById(R.id.compare_view)

    /** The compare view shows the picture unzoomed, fitted into the view. */
    val originScale: Float = 1f

    /**
     * Both values are 0 until the view has been laid out.
     */
    val viewSize: IntArray get() = intArrayOf(compareView.width, compareView.height)

    /** [fit] keeps the picture's proportions instead of stretching it over the view. */
    fun prepare(fit: Boolean) = compareView.setStretch(!fit)

    fun setImages(after: Bitmap, before: Bitmap, animate: Boolean, type: EnhanceType) =
        compareView.setImages(after, before, animate)

    /** Hands the watermark bubble to [listener], which shows it. */
    fun setWatermarkListener(listener: (BubbleLayout) -> Unit) =
        listener(activity.findViewById(R.id.remove_layout))

    fun refresh(animate: Boolean) = compareView.invalidate()

    /** Shows the picture at [path] with [filter]'s colour lookup as "after"; callable off the main thread. */
    fun applyFilter(filter: FilterMaterialPkgDownloadViewModel.FilterPath, path: String) {
        // A null render result leaves the view unchanged. The before image is read inside the
        // post, so it is the one current on the main thread.
        val filtered = StickerRenderer.renderSticker(BitmapFactory.decodeFile(path), filter.filterPath) ?: return
        compareView.post { compareView.setImages(filtered, compareView.beforeImage, false) }
    }
}
