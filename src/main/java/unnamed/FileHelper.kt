/*
 * Small file helpers that create missing parent folders before writing and report failure as false
 * or null instead of throwing.
 */
package unnamed

import java.io.File

/** Plain file work for the log files and downloads. */
object FileHelper {
    /** Appends the text, creating the file and its folders first; false when it can't be written. */
    fun writeToFile(content: String, path: String): Boolean = try {
        val file = File(path)
        // The mkdirs result is not checked; a folder that still does not exist shows up as the
        // append throwing.
        file.parentFile?.mkdirs()
        // Appends in UTF-8, so repeated calls add to the end of the file.
        file.appendText(content)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /** True when the file exists or was just created, with its folders. */
    fun createOrExistsFile(path: String): Boolean {
        val file = File(path)
        // An existing path counts only if it is a plain file, so an existing folder gives false.
        if (file.exists()) return file.isFile
        file.parentFile?.mkdirs()
        return try {
            // Any exception here, such as from a missing or unwritable parent, gives false.
            file.createNewFile()
        } catch (e: Exception) {
            false
        }
    }

    /** The files under dir, descending into folders when [recursive]; null when dir is no folder. */
    fun listFilesInDir(dir: String, recursive: Boolean = false): List<File>? {
        val root = File(dir)
        if (!root.isDirectory) return null
        // walkTopDown includes the root itself, so the root is filtered out, and subfolders appear
        // in the list along with their files. A non-recursive listFiles can return null on an I/O
        // error, and that null is passed on.
        return if (recursive) root.walkTopDown().filter { it != root }.toList() else root.listFiles()?.toList()
    }
}
