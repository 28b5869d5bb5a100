/*
 * Every getter returns the one shared Spec instance. To give a function its own range, change what
 * its getter returns.
 */
package unnamed

/**
 * The value range of each Home function that HomeFunctionHelper hands out. No screen reads these
 * ranges yet, so every function has the same plain 0–100 range with its default at the bounds.
 */
object FunctionSpecs {
    /**
     * Values are fixed at construction and only readable through getters, so callers sharing one
     * instance cannot change each other's values.
     */
    class Spec(private val defaultMin: Int, private val defaultMax: Int, private val minBound: Int, private val maxBound: Int) {
        fun getDefaultMin() = defaultMin
        fun getDefaultMax() = defaultMax
        fun getMinBound() = minBound
        fun getMaxBound() = maxBound
    }

    private val plain = Spec(0, 100, 0, 100)

    fun getFaceDynamicSpec() = plain
    fun getAutoBeautySpec() = plain
    fun getCreaseRepairSpec() = plain
    fun getPhotoColorSpec() = plain
    fun getObjremSpec() = plain
    fun getEnhancerSpec() = plain
    fun getVideoEnhancerSpec() = plain
    fun getAiVideoDanceSpec() = plain
}
