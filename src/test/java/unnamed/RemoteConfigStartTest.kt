/*
 * Starts RemoteConfigStore.fetchRemoteConfig for a bare Robolectric activity. It checks that the
 * ads config it returns is the very string saved under ads_config, and it also checks the config
 * version, page_config and the debug flag the fetch leaves behind.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Looper
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemoteConfigStartTest {
    @Test
    fun theStartFetchStoresTheAppDefaultsWhenTheServerSendsNoValues() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var adsConfig: String? = null
        // Unconfined with UNDISPATCHED runs the fetch on the test thread at once, up to its first
        // suspension. The idle below then drains the main looper so that resumptions posted there
        // finish before the asserts.
        GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            adsConfig = RemoteConfigStore.instance.fetchRemoteConfig(activity)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val stored = activity.getSharedPreferences("sp_ads_config", Context.MODE_PRIVATE).getString("ads_config", null)
        // adsConfig!! throws if one looper drain was not enough to complete the fetch.
        assertTrue(adsConfig!!.contains("\"areaList\""))
        assertEquals(adsConfig, stored)
        assertEquals("21.1.2", RemoteConfigStore.instance.getConfigVersion(activity))
        assertEquals("3", activity.getSharedPreferences("sp_page_config", Context.MODE_PRIVATE).getString("page_config", null))
        assertTrue(AppConfig.debugEnabled)
    }
}
