/*
 * Clamps a float and builds pairs; for example, clamp(5f, 0f, 3f) gives 3f.
 */
package unnamed

/** [value] kept within [min]..[max]; a max below min gives min. */
fun clamp(value: Float, min: Float, max: Float): Float = maxOf(min, minOf(value, max))

infix fun <A, B> A.pair(that: B): Pair<A, B> = Pair(this, that)
