/*
 * Top-level wrappers that pass straight through to NumberParser and NumberDefaults, turning
 * strings into ints, longs or booleans with a fallback default and bounds.
 */
package unnamed

val defaultInt: Int get() = NumberDefaults.defaultInt()
fun parseIntOrDefault(s: String, default: Int, min: Int, max: Int): Int =
    NumberParser.parseInt(s, default, min, max)

fun parseLongOrDefault(s: String, default: Long, min: Long, max: Long): Long =
    NumberParser.parseLong(s, default, min, max)

fun normalizeString(s: String): String? = NumberDefaults.normalize(s)
fun parseBoolean(s: String, default: Boolean): Boolean = NumberParser.parseBool(s, default)
