/*
 * Lazily builds and caches LifeTime objects for two roles, provider and tracker. For each role it
 * picks one of two implementations on every call, based on whether ClientController reports the
 * feature as supported. Each role keeps a separate slot per branch, so if support changes between
 * calls, the other branch's instance is built or reused and the first one is kept.
 */
package unnamed

import android.content.Context

object ProviderHolder {
    /**
     * Each of these four slots stays null until its getter first runs on the matching branch.
     */
    private var primaryProvider: LifeTime? = null
    private var fallbackProvider: LifeTime? = null
    private var primaryTracker: LifeTime? = null
    private var fallbackTracker: LifeTime? = null

    fun isNewApi(): Boolean {
        return ClientController.isFeatureSupported()
    }

    /**
     * Suspends on ClientController.connect and returns its Int unchanged.
     */
    suspend fun fetchVersion(context: Context): Int {
        return ClientController.connect(context)
    }

    /**
     * The check runs on every call, so a true result returns SubscribeImpl and a later false one
     * returns a separate SubscribeSkuImpl.
     */
    fun getProvider(): LifeTime {
        return if (ClientController.isFeatureSupported()) {
            if (primaryProvider == null) {
                primaryProvider = SubscribeImpl()
            }
            primaryProvider!!
        } else {
            if (fallbackProvider == null) {
                fallbackProvider = SubscribeSkuImpl()
            }
            fallbackProvider!!
        }
    }

    fun getTracker(): LifeTime {
        return if (ClientController.isFeatureSupported()) {
            if (primaryTracker == null) {
                primaryTracker = LifeTimeImpl()
            }
            primaryTracker!!
        } else {
            if (fallbackTracker == null) {
                fallbackTracker = LifeTimeSkuImpl()
            }
            fallbackTracker!!
        }
    }
}
