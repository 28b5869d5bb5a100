/*
 * Both functions split on dots and compare part by part as numbers; a missing part counts as 0.
 */
package unnamed

/** Compares the running app's version name with another, part by part ("1.29.0" >= "1.9.3"). */
object VersionCheck {
    fun isAtLeast(version: String): Boolean {
        // With no version name the answer is false; a non-number part such as beta counts as 0.
        val current = (LogWriter.getVersionName() ?: return false).split('.').map { it.toIntOrNull() ?: 0 }
        val other = version.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(current.size, other.size)) {
            val c = current.getOrElse(i) { 0 }
            val o = other.getOrElse(i) { 0 }
            // The first differing part decides, and equal versions give true: 2.0 against 1.9.9
            // stops at 2 > 1.
            if (c != o) return c > o
        }
        return true
    }

    /** Compares two version names part by part as numbers: negative, zero or positive, as for compareTo. */
    fun compare(a: String, b: String): Int {
        // Parts are trimmed, so a space around a number doesn't turn it into 0.
        val pa = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val pb = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
