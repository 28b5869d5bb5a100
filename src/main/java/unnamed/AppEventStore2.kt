/*
 * Collects app events into one AppEventSession per AppAccessToken, kept in a map that every method
 * reads or changes while holding this store's lock. Single events and persisted batches both go
 * through getOrCreateSession, which creates a session on first use. A session is created only when
 * SessionRegistry returns an id for the application context. When it does not, no session is
 * stored and the events for that key are dropped. getEventCount adds up the sizes of all stored
 * sessions.
 */
package unnamed

import android.content.Context

internal class AppEventStore2 {
    private val stateMap = HashMap<AppAccessToken, AppEventSession>()

    @Synchronized
    fun addAppEvent(accessTokenAppIdPair: AppAccessToken, appEvent: AppEvent) {
        // If no session can be created, the event is silently discarded.
        getOrCreateSession(accessTokenAppIdPair)?.add(appEvent)
    }

    @Synchronized
    fun addPersistedEvents(events: EventBatch?) {
        if (events == null) {
            return
        }
        for ((accessTokenAppIdPair, eventsList) in events.getEvents()) {
            // The session is looked up once per key, then every event in that key's list is added
            // to it. A key with no obtainable session loses its whole list.
            getOrCreateSession(accessTokenAppIdPair)?.let { session ->
                for (event in eventsList) {
                    session.add(event)
                }
            }
        }
    }

    @Synchronized
    fun getSession(accessTokenAppIdPair: AppAccessToken): AppEventSession? =
        stateMap[accessTokenAppIdPair]

    @Synchronized
    fun getEventCount(): Int {
        // Sums the per-session counts; for example, sessions holding 3 and 5 events give 8, and an
        // empty store gives 0.
        var count = 0
        for (state in stateMap.values) {
            count += state.getEventCount()
        }
        return count
    }

    @Synchronized
    fun getOrCreateSession(accessTokenAppIdPair: AppAccessToken): AppEventSession? {
        var session: AppEventSession? = stateMap[accessTokenAppIdPair]

        // A new session is created only on a cache miss, and only if the registry id is non-null.
        if (session == null) {
            val context: Context = AppContextHolder.getApplicationContext()
            val facebookSDKAnonDeviceID = SessionRegistry.instance.load(context)
            if (facebookSDKAnonDeviceID != null) {
                val anonymousDeviceId =
                    AppEventLogger.getAnonymousAppDeviceGUID(context)
                session = AppEventSession(
                    sdkAnonymousId = facebookSDKAnonDeviceID,
                    anonymousDeviceId = anonymousDeviceId
                )
            }
        }

        // Stores the session so later calls for the same key reuse it. An existing session is
        // simply put back under its own key.
        return session?.also { stateMap[accessTokenAppIdPair] = it }
    }

    @Synchronized
    fun getAccessTokenAppIdPairs(): Set<AppAccessToken> {
        return stateMap.keys
    }
}
