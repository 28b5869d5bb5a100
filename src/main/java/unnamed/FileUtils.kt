package unnamed

import com.blankj.utilcode.util.FileUtils as UtilFiles
import java.io.File

/** File helpers; most are handed on to the utilcode FileUtils. */
object FileUtils {
    /** Creates the folder with its parents; true when it exists afterwards as a folder. */
    fun ensureDir(dir: File?): Boolean = UtilFiles.createOrExistsDir(dir)
    fun ensureDir(dir: String?): Boolean = UtilFiles.createOrExistsDir(dir)
    fun createDirs(dir: File?): Boolean = UtilFiles.createOrExistsDir(dir)
    fun createOrExistsDir(dir: String?): Boolean = UtilFiles.createOrExistsDir(dir)

    /** Creates the parent folder of a file path. */
    fun ensureParentDir(path: String?): Boolean = path != null && UtilFiles.createOrExistsDir(File(path).parentFile)
    fun ensureDirectory(path: String?): Boolean = ensureParentDir(path)

    fun createFile(file: File?): Boolean = UtilFiles.createOrExistsFile(file)
    fun createOrExistsFile(path: String?): Boolean = UtilFiles.createOrExistsFile(path)

    fun delete(file: File?): Boolean = UtilFiles.delete(file)
    fun deleteFile(path: String?): Boolean = UtilFiles.delete(path)

    fun exists(file: File?): Boolean = UtilFiles.isFileExists(file)
    fun exists(path: String?): Boolean = UtilFiles.isFileExists(path)
    fun isFileExists(path: String?): Boolean = UtilFiles.isFileExists(path)

    /** A path is valid when it names something, whatever exists there. */
    fun isValidPath(path: String?): Boolean = !path.isNullOrBlank()

    fun fileLength(file: File?): Long = UtilFiles.getLength(file)
    fun length(file: File?): Long = UtilFiles.getLength(file)
    fun getFileSize(path: String?): Long = UtilFiles.getLength(path)
    fun fileSize(path: String?): Long = UtilFiles.getLength(path)

    /** The byte count as text, as the media store gives it. */
    fun getSize(path: String?): String = UtilFiles.getLength(path).coerceAtLeast(0).toString()

    fun getDirName(path: String?): String = UtilFiles.getDirName(path)
    fun getFileName(path: String?): String = UtilFiles.getFileName(path)
    fun getFileExtension(path: String?): String = UtilFiles.getFileExtension(path)
    fun getExtension(path: String?): String = UtilFiles.getFileExtension(path)

    fun listFilesInDir(dir: String?, recursive: Boolean): List<File> = UtilFiles.listFilesInDir(dir, recursive)
    fun listFiles(dir: String?, recursive: Boolean): List<File> = UtilFiles.listFilesInDir(dir, recursive)

    fun copyFile(src: String?, dest: String?): Boolean = UtilFiles.copy(src, dest)
}
