/*
 * Reads and writes whole files as text, creating the parent folder before a write; writeText
 * replaces any existing content.
 */
package unnamed

import java.io.File

/** Whole-file text reads and writes in UTF-8; a write creates the parent folders. */
object FileUtil {
    fun readText(file: File): String = file.readText()

    fun writeText(text: String, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }
}
