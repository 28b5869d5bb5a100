/*
 * Float helpers that forward to kotlin.math, plus a diagonal computed in Double so large sides
 * can't overflow Int before the root. diagonal(3, 4) is 5; diagonal(1, 1) is 1, since 1.414 is
 * truncated.
 */
package unnamed

/** The smaller or larger of two scales, and the diagonal of a box. */
object ListUtils2 {
    /** Length of the diagonal of a w x h box, rounded down. */
    fun diagonal(w: Int, h: Int): Int = kotlin.math.sqrt(w.toDouble() * w + h.toDouble() * h).toInt()

    fun min(a: Float, b: Float): Float = kotlin.math.min(a, b)

    fun max(a: Float, b: Float): Float = kotlin.math.max(a, b)

    fun minOf(a: Float, b: Float): Float = kotlin.math.min(a, b)

    /**
     * Returns the smaller of a and b, the same as min.
     */
    fun coerceAtMost(a: Float, b: Float): Float = kotlin.math.min(a, b)

    fun coerceAtLeast(a: Float, b: Float): Float = kotlin.math.max(a, b)
}
