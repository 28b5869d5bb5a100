/*
 * Provides a lazily created singleton whose save-page and share hooks take a context and do
 * nothing.
 */
package unnamed

import android.content.Context

/**
 * Stand-in for the ad network's page hooks (ad services are not rebuilt): the save page reports
 * its opening and a finished share here, and with no ad network there is nothing to do.
 */
class AdsManager private constructor() {
    fun onShareSuccess(context: Context) = Unit

    fun onSavePageOpened(context: Context) = Unit

    companion object {
        /**
         * by lazy is synchronized by default, so getInstance always returns the same instance.
         */
        private val shared by lazy { AdsManager() }
        fun getInstance(): AdsManager = shared
    }
}
