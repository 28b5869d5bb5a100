/*
 * Removes deprecated events and deprecated event parameters, using rules parsed from the app's raw
 * settings JSON. enable() switches the filter on and loads the rules; until then, both filtering
 * methods return without changing anything. loadRules turns each settings entry into either a
 * whole-event deprecation, stored as a name, or a rule listing that event's deprecated parameters.
 * Every entry point first checks CrashGuard and hands any throwable to it instead of rethrowing.
 */
package unnamed

import androidx.annotation.RestrictTo
import org.json.JSONObject

/** Filters the deprecated event and/or deprecated parameters in event.  */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object DeprecatedEventFilter {
  /**
   * Per-event rules naming the parameters to strip; events flagged as wholly deprecated are kept
   * in deprecatedEventNames instead.
   */
  private val deprecatedEvents: MutableList<DeprecatedEventRule> = ArrayList()
  private val deprecatedEventNames: MutableSet<String> = HashSet()
  private var enabled = false
  @JvmStatic
  fun enable() {
    if (CrashGuard.isDisabled(DeprecatedEventFilter::class.java)) {
      return
    }
    try {
      enabled = true
      loadRules()
    } catch (t: Throwable) {
      CrashGuard.handleThrowable(t, DeprecatedEventFilter::class.java)
    }
  }

  @JvmStatic
  fun removeDeprecatedParams(parameters:MutableMap<String,String>, eventName: String) {
    if (CrashGuard.isDisabled(DeprecatedEventFilter::class.java)) {
      return
    }
    try {
      if (!enabled) {
        return
      }
      // Keys and rules are copied so parameters can be removed from the map while looping without
      // a ConcurrentModificationException.
      val paramKeys = ArrayList(parameters.keys)
      val rules = ArrayList(deprecatedEvents)
      for (rule in rules) {
        if (rule.eventName != eventName) {
          continue
        }
        for (key in paramKeys) {
          if (rule.deprecatedParams.contains(key)) {
            parameters.remove(key)
          }
        }
      }
    } catch (t: Throwable) {
      CrashGuard.handleThrowable(t, DeprecatedEventFilter::class.java)
    }
  }

  @JvmStatic
  fun filterDeprecatedEvents(events: MutableList<yb>) {
    if (CrashGuard.isDisabled(DeprecatedEventFilter::class.java)) {
      return
    }
    try {
      if (!enabled) {
        return
      }
      val iterator = events.iterator()
      while (iterator.hasNext()) {
        val event = iterator.next()
        // Events whose f() value is a deprecated name are removed in place through the iterator.
        if (deprecatedEventNames.contains(event.f())) {
          iterator.remove()
        }
      }
    } catch (t: Throwable) {
      CrashGuard.handleThrowable(t, DeprecatedEventFilter::class.java)
    }
  }

  @Synchronized
  fun loadRules() {
    if (CrashGuard.isDisabled(this)) {
      return
    }
    try {
      val appSettings = AppSettingsManager.getAppSettings(AppContextHolder.getAppId(), false)
          ?: return
      val rawSettings = appSettings.rawSettings
      if (rawSettings != null && rawSettings.length > 0) {
        val json = JSONObject(rawSettings)
        // Only the rule list is cleared, so a reload can add deprecated names but never drop
        // earlier ones.
        deprecatedEvents.clear()
        val eventNames = json.keys()
        while (eventNames.hasNext()) {
          val eventName = eventNames.next()
          // A value that is not an object makes getJSONObject throw; the Exception catch then ends
          // the load silently, and entries parsed before it are kept.
          val pInfo =  json.getJSONObject(eventName) ?: continue
          if (pInfo.optBoolean("is_deprecated_event")) {
            deprecatedEventNames.add(eventName)
          } else {
            val deprecatedParams = pInfo.optJSONArray("deprecated_param")
            val rule = DeprecatedEventRule(eventName, ArrayList())
            if (deprecatedParams != null) {
              // If there is no deprecated_param array, the rule keeps its empty list and removes
              // nothing.
              rule.deprecatedParams = JsonUtils.toStringList(deprecatedParams)
            }
            deprecatedEvents.add(rule)
          }
        }
      }
    } catch (e: Exception) {
      // no-op
    } catch (t: Throwable) {
      CrashGuard.handleThrowable(t, this)
    }
  }

  class DeprecatedEventRule(var eventName: String, var deprecatedParams: List<String>)
}
