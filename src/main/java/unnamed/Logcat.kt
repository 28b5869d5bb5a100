/*
 * Logs at debug level under the receiver's runtime class name, building the message on every call.
 */
package unnamed

import android.util.Log

/** Debug log line built lazily, under the caller's class name. */
inline fun Any.logcat(message: () -> String) {
    Log.d(javaClass.simpleName, message())
}
