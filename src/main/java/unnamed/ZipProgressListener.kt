/*
 * Callback contract for an archive job: it supplies the archive path and password and receives
 * progress, errors and completion, while checkCancelled is declared to throw ZipException.
 */
package unnamed

import net.lingala.zip4j.exception.ZipException

abstract class ZipProgressListener {
    @Throws(ZipException::class)
    abstract fun checkCancelled()

    abstract fun getArchivePath(): String

    abstract fun getPassword(): String


    abstract fun onFinished()

    abstract fun updateProgress(current: Long, total: Long)

    abstract fun onFileError(errorCode: Int, message: String?)
}
