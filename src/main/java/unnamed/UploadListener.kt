/*
 * current against total reports how far the upload has got; onSuccess or onFailure reports how it
 * ended.
 */
package unnamed

/** Progress and outcome of one OSS upload (OssBuilder.Build2.uploadFile). */
interface UploadListener {
    fun onProgress(current: Long, total: Long)

    /** [url] is the uploaded object's address, [path] its object key. */
    fun onSuccess(url: String?, path: String)

    fun onFailure(code: Int, message: String?)
}
