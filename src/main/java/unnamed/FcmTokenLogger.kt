/*
 * Asks Firebase Messaging for the registration token and, once the task completes, logs either the
 * token or the failure with its exception through LogWriter.
 */
package unnamed

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

object FcmTokenLogger {

    fun fetchToken() {
        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener { task -> logTokenResult(task) }
    }

    @JvmStatic
    fun logTokenResult(task: Task<String>) {
        if (!task.isSuccessful) {
            LogWriter.d("Fetching FCM registration token failed" + task.exception)
            return
        }
        val token = task.result
        LogWriter.d("message token:$token")
    }
}
