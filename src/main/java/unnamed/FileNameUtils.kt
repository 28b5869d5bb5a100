package unnamed

import java.io.File

/** Extension: the text after the last dot of the name, "" if none. */
object FileNameUtils {
    fun getExtension(file: File): String = file.extension

    fun getExtension(path: String): String = File(path).extension

    fun getFileExtension(file: File): String = file.extension

    fun getFileExtension(path: String): String = File(path).extension

    fun getNameWithoutExtension(file: File): String = file.nameWithoutExtension

    fun nameWithoutExtension(file: File): String = file.nameWithoutExtension
}
