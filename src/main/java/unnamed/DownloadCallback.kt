/*
 * Lets a download caller name the target folder and file and receive calls for progress,
 * completion, cancellation and errors.
 */
package unnamed

/** Target and progress of a file download through ApiClient.downloadApi. */
interface DownloadCallback {
    fun getSavePath(): String

    fun getFileName(): String

    fun onProgress(progress: Long, total: Long)

    fun onFinish()

    fun onCancel()

    fun onError(code: Int, message: String)
}
