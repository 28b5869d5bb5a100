/*
 * Appends app events for an access-token/app pair into a shared event batch, either one session's
 * events (addEvent) or those of every pair in an AppEventStore2 (persistEvents). Both skip work
 * when ExceptionGuard reports the class disabled, run StoreAccessCheck.verify, read the batch from
 * StateHolder, add events and write it back. @Synchronized serializes this read-modify-write so
 * concurrent calls cannot drop each other's additions.
 */
package unnamed

object AppEventStore {

    val CLASS_NAME = AppEventStore.javaClass.name

    @JvmStatic
    @Synchronized
    fun addEvent(accessTokenAppIdPair: AppAccessToken, appEvents: AppEventSession) {
        if (ExceptionGuard.isDisabled(AppEventStore::class.java)) {
            return
        }

        try {
            StoreAccessCheck.verify()
            val eventBatch = StateHolder.getEventBatch()
            eventBatch.addEvents(accessTokenAppIdPair, appEvents.events)
            StateHolder.setEventBatch(eventBatch)
        } catch (error: Throwable) {
            ExceptionGuard.handleThrowable(error, AppEventStore::class.java)
        }
    }

    @JvmStatic
    @Synchronized
    fun persistEvents(eventsToPersist: AppEventStore2) {
        if (ExceptionGuard.isDisabled(
                AppEventStore::class.java)) {
            return
        }

        try {
            StoreAccessCheck.verify()
            val eventBatch = StateHolder.getEventBatch()
            for (accessTokenAppId in eventsToPersist.getAccessTokenAppIdPairs()) {
                // A pair without a session makes checkNotNull throw; the catch passes it to
                // ExceptionGuard and setEventBatch is skipped for the whole call.
                val sessionEvents = eventsToPersist.getSession(accessTokenAppId)
                eventBatch.addEvents(
                    accessTokenAppId,
                    checkNotNull(sessionEvents).events
                )
            }
            StateHolder.setEventBatch(eventBatch)
        } catch (error: Throwable) {
            ExceptionGuard.handleThrowable(error, AppEventStore::class.java)
        }
    }
}
