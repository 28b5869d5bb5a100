/*
 * Mutable state for one compared result, filled and read by the save page.
 */
package unnamed

import android.util.ArrayMap

/**
 * What one result (BASE or V2) of the save page shows: its functions keyed by [EnhanceType]
 * ordinal, the compared pictures, the chosen function and whether it was confirmed and succeeded,
 * and the functions that already gave a result.
 */
class SaveCompareState {
    /**
     * Keyed by ordinal, while succeedModels is keyed by the HandlerType itself.
     */
    var models: ArrayMap<Int, SaveFunctionModel> = ArrayMap()
    var oldPath: String? = null
    var currentPath: String? = null
    var isConfirm: Boolean = false
    var isSucceed: Boolean = false
    var currentType: HandlerType? = null
    val succeedModels: ArrayMap<HandlerType, SaveFunctionModel> = ArrayMap()
}
