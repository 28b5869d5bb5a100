package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Short toasts, shown on the main thread whichever thread calls; a null context shows nothing. */
object MessageHelper {
    val instance: MessageHelper get() = this

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun showMessage(context: Context?, content: String?) {
        if (context == null || content.isNullOrEmpty()) return
        onMain { Toast.makeText(context, content, Toast.LENGTH_SHORT).show() }
    }

    fun showToastRes(context: Context?, resId: Int) {
        if (context == null) return
        onMain { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show() }
    }

    private fun onMain(show: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) show() else mainHandler.post(show)
    }
}
