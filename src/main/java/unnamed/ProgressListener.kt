/*
 * Callback that receives an update's progress as one integer.
 */
package unnamed

/** Progress of an app update as UpdateChecker reports it. */
interface ProgressListener {
    fun onProgress(i: Int)
}
