/*
 * A fixed list of supported layer counts, with null included.
 */
package unnamed

/** Layer counts of the SD templates this version can run: none given (toSdModel sets none) or one. */
object SdVersionSupport {
    val versions: List<Int?> = listOf(null, 1)
}
