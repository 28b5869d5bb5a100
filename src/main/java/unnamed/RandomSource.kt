/*
 * Implements Constants' random methods by delegating to the java.util.Random that a subclass
 * supplies; nextBits keeps the upper bits through BitUtils.
 */
package unnamed

import java.util.Random

abstract class RandomSource : Constants() {
    abstract fun getJavaRandom(): Random
    override fun nextInt3(): Int = getJavaRandom().nextInt()
    override fun nextInt2(until: Int): Int = getJavaRandom().nextInt(until)
    override fun nextBits(bitCount: Int): Int = BitUtils.takeUpperBits(getJavaRandom().nextInt(), bitCount)
}
