/*
 * Starts SDK setup on a background executor and later forwards resumed activities to an observer.
 * Each method returns at once if ExceptionGuard reports it disabled, and hands any escaping
 * Throwable to ExceptionGuard.handleError. runInit calls loadSettings and then sets initialized,
 * but only when the session registry is not active for the app context. Until that happens,
 * onActivityResumed does nothing.
 */
package unnamed

import android.app.Activity
import androidx.annotation.RestrictTo
import androidx.annotation.UiThread

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object SdkBootstrap {

    @JvmField
    val TAG = SdkBootstrap::class.java.canonicalName

    @JvmField
    var initialized: Boolean = false

    @JvmStatic
    fun initAsync() {
        if (ExceptionGuard.isDisabled(SdkBootstrap::class.java)) return
        try {
            try {
                // An Exception from getting the executor or submitting the task is only logged;
                // other Throwables reach the outer guard.
                AppContextHolder.getExecutor().execute(Runnable { runInit() })
            } catch (e: Exception) {
                StringUtils.logException(TAG, e)
            }
        } catch (e: Throwable) {
            ExceptionGuard.handleError(e, SdkBootstrap::class.java)
        }
    }

    @JvmStatic
    fun runInit() {
        if (ExceptionGuard.isDisabled(SdkBootstrap::class.java)) return
        try {
            val context = AppContextHolder.getContext()
            if (!SessionRegistry.registry.isActive(context)) {
                loadSettings()
                initialized = true
            }
        } catch (e: Throwable) {
            ExceptionGuard.handleError(e, SdkBootstrap::class.java)
        }
    }

    @UiThread
    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        if (ExceptionGuard.isDisabled(SdkBootstrap::class.java)) return
        try {
            try {
                // Forwards only after setup has finished and while the resume tracker still has
                // pending activities. Any Exception thrown here is swallowed without logging.
                if (initialized && !ResumeTracker.tracker.pendingActivities().isEmpty())
                    ActivityObserver.helper.handle(activity)
            } catch (e: Exception) {

            }
        } catch (e: Throwable) {
            ExceptionGuard.handleError(e, SdkBootstrap::class.java)
        }
    }

    fun loadSettings() {
        if (ExceptionGuard.isDisabled(this)) return
        try {
            val config: AdConfig? = ConfigLoader.loadConfig(AppContextHolder.getApplicationId(), false)
            // A null config or app id ends loading without storing anything, yet runInit still
            // marks setup as initialized afterwards.
            val appId = config?.getAppId() ?: return
            ResumeTracker.tracker.store(appId)
        } catch (e: Throwable) {
            ExceptionGuard.handleError(e, this)
        }
    }
}
