/*
 * Answers whether a network is connected, either from a given context's ConnectivityManager or
 * through utilcode's own check. A missing service counts as offline.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network. */
object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(): Boolean = com.blankj.utilcode.util.NetworkUtils.isConnected()
}
