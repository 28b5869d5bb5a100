/*
 * Rounds ties to even, so 2.5f gives 2 and 3.5f gives 4.
 */
package unnamed

/** Rounding of view measures. */
object RoundUtils {
    fun roundToInt(x: Float): Int = kotlin.math.round(x).toInt()
}
