/*
 * Declares a top-level helper that wraps two values in a Kotlin Pair.
 */
package unnamed

fun <A, B> pair(a: A, b: B) = Pair(a, b)
