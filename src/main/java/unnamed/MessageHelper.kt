/*
 * Shows short toasts from text or a string resource, posting to the main thread so callers on any
 * thread can use it.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils

/** Short toasts, shown on the main thread whichever thread calls; a null context shows nothing. */
object MessageHelper {
    val instance: MessageHelper get() = this

    fun showMessage(context: Context?, content: String?) {
        // Empty text is skipped as well, so no blank toast appears.
        if (context == null || content.isNullOrEmpty()) return
        ThreadUtils.runOnUiThread { Toast.makeText(context, content, Toast.LENGTH_SHORT).show() }
    }

    fun showToastRes(context: Context?, resId: Int) {
        if (context == null) return
        ThreadUtils.runOnUiThread { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show() }
    }
}
