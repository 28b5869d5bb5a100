/*
 * Appends text to a file without adding a newline. Failures, such as a missing parent folder, are
 * printed and swallowed.
 */
package unnamed

import java.io.File

/** Appends text to a log file, creating the file when it is missing. */
object LogFileWriter {
    fun write(text: String, path: String) {
        try {
            File(path).appendText(text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
