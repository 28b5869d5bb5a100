package unnamed

import android.content.Context
import android.widget.Toast

/** Short toasts; a null context shows nothing. */
object MessageHelper {
    val instance: MessageHelper get() = this

    fun showMessage(context: Context?, content: String?) {
        if (context == null || content.isNullOrEmpty()) return
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }

    fun showToastRes(context: Context?, resId: Int) {
        if (context == null) return
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
