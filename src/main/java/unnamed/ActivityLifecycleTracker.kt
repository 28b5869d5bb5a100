/*
 * Turns activity lifecycle callbacks into app sessions. startTracking registers the callbacks
 * once. On resume and pause the time is recorded on the calling thread, then work is queued on a
 * single-thread executor that starts, extends or replaces currentSession, logs activation and
 * duration, and saves the session. When a pause leaves no resumed activity, endSessionIfIdle is
 * scheduled to run after the session timeout, and the next resume cancels it through cancelFlush.
 * activityReferences counts resumed activities and drives that idle check, activityCount counts
 * started ones for isInBackground, and lock guards only flushFuture.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.RestrictTo
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal object ActivityLifecycleTracker {
  /**
   * Used as the log tag for every DebugLog call here; the fallback string covers a null
   * canonicalName.
   */
  val tag: String =
      ActivityLifecycleTracker::class.java.canonicalName
          ?: "com.facebook.appevents.internal.ActivityLifecycleTracker"

  /**
   * Volatile because the executor thread writes it while sessionId reads it from other threads.
   */
  @Volatile private var currentSession: SessionInfo? = null
  /**
   * One thread runs loadSession, trackResumeEvent, trackPauseEvent and endSessionIfIdle in the
   * order they were queued, so session updates never overlap one another.
   */
  private val executor = Executors.newSingleThreadScheduledExecutor()
  private val lock = Any()
  /**
   * Resumed minus paused activities; zero or less means no activity is in the foreground.
   */
  private val activityReferences = AtomicInteger(0)
  private val initialized = AtomicBoolean(false)
  /**
   * Weak so the tracker does not keep a finished activity in memory.
   */
  private var currentActivity: WeakReference<Activity>? = null

  /**
   * Set on the calling thread in handleResumed and read on the executor in trackPauseEvent; 0
   * means no resume has been seen yet.
   */
  private var lastActivityTime: Long = 0

  /**
   * Started minus stopped activities, changed only in the lifecycle callbacks, which run on the
   * main thread.
   */
  var activityCount: Int = 0
    private set

  private var appId: String? = null

  /**
   * The pending endSessionIfIdle task, or null when none is scheduled.
   */
  @Volatile private var flushFuture: ScheduledFuture<*>? = null

  val currentActivityAtomic: Activity?
    get() = currentActivity?.get()
  val sessionId: UUID?
    get() = if (currentSession != null) currentSession?.sessionId else null

  @get:RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  val isInBackground: Boolean
    get() = activityCount == 0

  /**
   * Returns at once on every call after the first, so the callbacks are registered only once even
   * if tracking is started again.
   */
  fun startTracking(application: Application, appId: String?) {
    if (!initialized.compareAndSet(false, true)) {
      return
    }
    FeatureListeners.register(FeatureListeners.Feature.CodelessEvents) { isCodelessEnabled ->
      if (isCodelessEnabled) {
        CodelessManager.enable()
      } else {
        CodelessManager.disable()
      }
    }
    this.appId = appId
    application.registerActivityLifecycleCallbacks(
        object : Application.ActivityLifecycleCallbacks {
          override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            DebugLog.log(DebugLogBehavior.APP_EVENTS, tag, "onActivityCreated")
            AppEventsFlushState.reset()
            // Queued here so the stored session is read before the executor runs this activity's
            // resume work.
            loadSessionAsync(activity)
          }

          override fun onActivityStarted(activity: Activity) {
            ++activityCount
            DebugLog.log(DebugLogBehavior.APP_EVENTS, tag, "onActivityStarted")
          }

          override fun onActivityResumed(activity: Activity) {
            DebugLog.log(DebugLogBehavior.APP_EVENTS, tag, "onActivityResumed")
            AppEventsFlushState.reset()
            handleResumed(activity)
          }

          override fun onActivityPaused(activity: Activity) {
            DebugLog.log(DebugLogBehavior.APP_EVENTS, tag, "onActivityPaused")
            AppEventsFlushState.reset()
            handlePaused(activity)
          }

          override fun onActivityStopped(activity: Activity) {
            DebugLog.log(DebugLogBehavior.APP_EVENTS, tag, "onActivityStopped")
            // Flushes logged events each time any activity stops, not only when the app goes to
            // the background.
            AppEventLogger.flush()
            --activityCount
          }

          override fun onActivitySaveInstanceState(
              activity: Activity,
              outState: Bundle
          ) {
            DebugLog.log(DebugLogBehavior.APP_EVENTS, tag, "onActivitySaveInstanceState")
          }

          override fun onActivityDestroyed(activity: Activity) {
            DebugLog.log(DebugLogBehavior.APP_EVENTS, tag, "onActivityDestroyed")
            handleDestroyed(activity)
          }
        })
  }

  private fun handleDestroyed(activity: Activity) {
    CodelessManager.onActivityDestroyed(activity)
  }

  /**
   * Records the resume on the calling thread, then hands session bookkeeping to the executor with
   * the time taken here, so a busy queue does not shift the recorded time.
   */
  fun handleResumed(activity: Activity) {
    currentActivity = WeakReference(activity)
    activityReferences.incrementAndGet()

    // Keeps a quick switch between activities from ending the session that the previous pause
    // scheduled to end.
    cancelFlush()

    val currentTime = System.currentTimeMillis()
    lastActivityTime = currentTime
    val activityName = ActivityUtils.getActivityName(activity)
    CodelessManager.onActivityResumed(activity)
    SdkBootstrap.onActivityResumed(activity)
    ActivityDataCollector.collect(activity)
    StartupMetrics.record()
    val appContext = activity.applicationContext
    // The queued task captures only the name and the application context, not the activity itself.
    executor.execute { trackResumeEvent(currentTime, activityName, appContext) }
  }

  private fun handlePaused(activity: Activity) {
    // Clamps at 0 so that a pause without a matching resume cannot push the count negative, and a
    // later resume still lifts it above 0.
    if (activityReferences.decrementAndGet() < 0) {
      activityReferences.set(0)
    }

    // Reset if there's pending flush
    cancelFlush()

    val currentTime = System.currentTimeMillis()
    val activityName = ActivityUtils.getActivityName(activity)

    CodelessManager.onActivityPaused(activity)

    executor.execute { trackPauseEvent(currentTime, activityName) }
  }

  fun cancelFlush() {
    synchronized(lock) {
      if (flushFuture != null) {
        flushFuture?.cancel(false)
      }
      flushFuture = null
    }
  }

  fun loadSessionAsync(activity: Activity) {
    executor.execute { loadSession() }
  }

  fun loadSession() {
    // Reads the stored session only when none is in memory, so a session already running is kept.
    if (currentSession == null) {
      currentSession = SessionInfo.readStoredSession()
    }
  }

  /**
   * Example with a 60-second timeout: if the last activity was 90 s ago, 90000 > 60000, so the old
   * session is logged as deactivated and a new one starts; if it was 5 s ago, only an interruption
   * is counted; if it was 0.5 s ago, nothing changes but the time. With no session at all, a new
   * one is created and activation is logged.
   */
  fun trackResumeEvent(currentTime: Long, activityName: String, appContext: Context) {
    val lastSessionInfoTime = currentSession?.lastActivityTime
    if (currentSession == null) {
      currentSession = SessionInfo(currentTime, null)

      SessionEventLogger.logActivatedApp(
          activityName = activityName,
          callingActivity = null,
          applicationId = appId,
          context = appContext)
    } else if (lastSessionInfoTime != null) {
      val interruptionDurationMillis = currentTime - lastSessionInfoTime
      if (interruptionDurationMillis > getSessionTimeout() * 1000) {
        SessionEventLogger.logDeactivatedApp(activityName, currentSession, appId)
        SessionEventLogger.logActivatedApp(
            activityName = activityName,
            callingActivity = null,
            applicationId = appId,
            context = appContext)
        currentSession = SessionInfo(currentTime, null)
      } else if (interruptionDurationMillis > 1000) {
        currentSession?.incrementInterruptions()
      }
    }
    // In every case the last activity time moves to now and the session is saved.
    currentSession?.setLastActivityTime(currentTime)
    currentSession?.save()
  }

  fun trackPauseEvent(currentTime: Long, activityName: String) {
    if (currentSession == null) {
      currentSession = SessionInfo(currentTime, null)
    }

    currentSession?.setLastActivityTime(currentTime)

    // Only a pause that leaves no resumed activity schedules the end; the delay is the session
    // timeout in seconds.
    if (activityReferences.get() <= 0) {
      val endSessionRunnable = Runnable { endSessionIfIdle(currentTime, activityName) }
      synchronized(lock) {
        flushFuture =
            executor.schedule(
                /* command = */ endSessionRunnable,
                /* delay = */ getSessionTimeout().toLong(),
                /* unit = */ TimeUnit.SECONDS)
      }
    }
    // Whole seconds since the last resume, or 0 if none was recorded; a resume at 1000 ms and a
    // pause at 4500 ms give 3.
    val lastActiveTime = lastActivityTime
    var t2: Long = 0
    if (lastActiveTime > 0) {
      t2 = (currentTime - lastActiveTime) / 1000
    }
    SessionDurationLogger.logDuration(activityName, t2)
    currentSession?.save()
  }

  /**
   * Checks activityReferences again because a resume may have run after scheduling, and
   * cancel(false) does not stop a task that has already started.
   */
  fun endSessionIfIdle(currentTime: Long, activityName: String) {
    if (currentSession == null) {
      currentSession = SessionInfo(currentTime, null)
    }

    if (activityReferences.get() <= 0) {
      SessionEventLogger.logDeactivatedApp(activityName, currentSession, appId)
      SessionInfo.clearStoredSession()
      // Cleared so that the next resume creates a session and logs activation.
      currentSession = null
    }
    synchronized(lock) { flushFuture = null }
  }

  /**
   * Seconds taken from the app settings, or the default when no settings are available.
   */
  fun getSessionTimeout(): Int {
    val settings =
        AppSettingsLoader.getAppSettingsWithoutQuery(ny0.m())
    return settings?.sessionTimeoutInSeconds ?: DefaultSettings.getDefaultSessionTimeout()
  }
}
