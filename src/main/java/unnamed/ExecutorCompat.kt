/*
 * Turns on remove-on-cancel for a ScheduledThreadPoolExecutor through a reflective setter that is
 * looked up once. It returns false for other executors, when the method is missing, or when any
 * call throws.
 */
package unnamed

import java.lang.reflect.Method
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

object ExecutorCompat {

    @JvmField
    val REMOVE_ON_CANCEL_METHOD: Method? = runCatching {
        ScheduledThreadPoolExecutor::class.java.getMethod("setRemoveOnCancelPolicy", Boolean::class.java)
    }.getOrNull()

    @JvmStatic
    fun trySetRemoveOnCancelPolicy(executor: Executor): Boolean = runCatching {
        (executor as? ScheduledThreadPoolExecutor ?: return false)
            .let {
                (REMOVE_ON_CANCEL_METHOD ?: return false).invoke(it, true)
                true
            }
    }.getOrDefault(false)
}
