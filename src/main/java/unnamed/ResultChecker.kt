/*
 * Turns backend results and error codes into a success flag and localized messages.
 */
package unnamed

import android.content.Context
import com.dalnonia.network.gson.BaseResult
import com.obvinix.photo.enhancer.R

/** Reads a backend answer: success, and the text shown for a failure code. */
object ResultChecker {

    /**
     * A null result counts as a failure.
     */
    @JvmStatic
    fun isSuccess(result: BaseResult?): Boolean = result != null && result.isSuccess()

    /** Text for a failed upload (OSS codes -1..-3, -101, -103, -403, or a server code). */
    @JvmStatic
    fun uploadErrorMessage(code: Int, context: Context): String = context.getString(R.string.network_error)

    /**
     * Text for a failed task: parameter checks 1001-1006, the IP quota codes 403200-403202, the
     * subscription code 403100, everything else.
     */
    @JvmStatic
    fun handleErrorMessage(code: Int, context: Context): String = context.getString(
        when (code) {
            // For example, 1003 gives the format message and 403201 the IP quota message. An
            // unlisted code such as 500 falls to handle_error_msg_1.
            1001, 1002 -> R.string.param_error_notfile
            1003, 1006 -> R.string.param_error_format
            1004, 1005 -> R.string.param_error_isnotfile
            403200, 403201, 403202 -> R.string.handle_error_msg_3
            403100 -> R.string.handle_error_msg_4
            else -> R.string.handle_error_msg_1
        }
    )
}
