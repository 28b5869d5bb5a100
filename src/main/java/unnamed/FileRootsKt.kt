/*
 * Measures the root prefix of a path, and isAbsolutePath treats any non-zero root length as
 * absolute.
 */
package unnamed

import java.io.File

internal fun getRootLength(path: String): Int {
    val first = path.indexOf(File.separatorChar, 0)
    if (first == 0) {
        // a leading double separator starts a UNC path whose root spans the server and share names
        if (path.length > 1 && path.get(1) == File.separatorChar) {
            // With separator '/', "//srv/sh/x" gives second 5 and third 8, so the root is
            // "//srv/sh/" with length 9. Without a third separator, the whole path is the root.
            val second = path.indexOf(File.separatorChar, 2)
            if (second >= 0) {
                val third = path.indexOf(File.separatorChar, second + 1)
                if (third >= 0) {
                    return third + 1
                }
                return path.length
            }
        }
        return 1
    }
    if (first > 0 && path.get(first - 1) == ':') {
        return first + 1
    }
    if (first == -1 && path.endsWith(':')) {
        return path.length
    }
    return 0
}

fun File.isAbsolutePath(): Boolean {
    return getRootLength(path) > 0
}
