/*
 * Reduces width-height pairs by their greatest common divisor from MathUtils.
 */
package unnamed

object RatioUtils {
    fun gcd(pair: Pair<Int, Int>): Int = MathUtils.commonDivisor(pair.first, pair.second)

    /** The ratio in lowest terms, e.g. 1920x1080 gives 16x9; 0x0 stays 0x0. */
    fun reduce(pair: Pair<Int, Int>): Pair<Int, Int> {
        val d = gcd(pair)
        // A zero divisor would divide by zero, so the pair is returned unchanged.
        return if (d == 0) pair else Pair(pair.first / d, pair.second / d)
    }
}
