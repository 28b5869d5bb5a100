package unnamed

/** The smaller or larger of two scales. */
object ListUtils2 {
    fun min(a: Float, b: Float): Float = kotlin.math.min(a, b)

    fun minOf(a: Float, b: Float): Float = kotlin.math.min(a, b)

    fun coerceAtMost(a: Float, b: Float): Float = kotlin.math.min(a, b)

    fun coerceAtLeast(a: Float, b: Float): Float = kotlin.math.max(a, b)
}
