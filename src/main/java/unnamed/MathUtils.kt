/*
 * Integer divisor, minimum and capping helpers.
 */
package unnamed

import kotlin.math.abs

object MathUtils {
    /** Greatest common divisor; 0 only when both are 0. */
    fun commonDivisor(a: Int, b: Int): Int {
        var x = abs(a)
        var y = abs(b)
        // Euclid's loop: gcd(12, 18) goes from (12, 18) to (18, 12), then (12, 6), then (6, 0),
        // and returns 6.
        while (y != 0) {
            val t = x % y
            x = y
            y = t
        }
        return x
    }

    fun min(a: Float, b: Float): Float = kotlin.math.min(a, b)

    fun minScale(a: Float, b: Float): Float = kotlin.math.min(a, b)

    /** The value, capped at max. */
    fun <T : Comparable<T>> limit(value: T, max: T): T = if (value > max) max else value
}
