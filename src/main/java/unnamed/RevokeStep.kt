/*
 * A mutable record of one editor step, filled through its fields. path and areas are read-only
 * views of originPath and maskStates.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel

/** One undo step of the object-removal editor: the image shown, the brush strokes and the filter. */
class RevokeStep {
    /** One brush stroke: its path in view coordinates, the view matrix when drawn, and its paint. */
    class Stroke(val path: Path, val matrix: Matrix, val paint: Paint)

    var originPath: String? = null
    var sourceName: String? = null
    /**
     * addRecord sets this to an empty list, not null, for a removal result.
     */
    var strokes: MutableList<Stroke>? = null
    var maskStates: List<AutoDetectMaskDetailModel.MaskState?>? = null
    var filterPath: FilterMaterialPkgDownloadViewModel.FilterPath? = null
    var isPerception: Boolean = false
    /**
     * Taken from the removal result, as is isPerception.
     */
    var algorithm: String? = null

    /** The detected objects' selection at this step. */
    val areas: List<AutoDetectMaskDetailModel.MaskState?>? get() = maskStates

    /** The image this step shows. */
    val path: String? get() = originPath
}
