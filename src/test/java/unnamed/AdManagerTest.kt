/*
 * Checks AdManager under a plain Application. An ad load through its builder must report only the
 * no-fill failure code to the listener. canProceedAfterLoadError must let a task continue after no
 * fill but not after a network error.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdManagerTest {
    @Test
    fun aRewardedAdThatDoesNotFillReportsTheLoadFailureAndNoReward() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // events records the callbacks in order. A one-element list therefore proves that neither
        // the loaded nor the reward callback ran.
        val events = mutableListOf<String>()
        AdManager.with(activity).setAdUnitId("unit").setListener(object : AdEventListener.AdListener() {
            override fun onAdLoaded() { events += "loaded" }
            override fun onAdLoadFailed(msg: String, code: Int) { events += "failed $code" }
            override fun onUserEarnedReward(amount: Int, type: String) { events += "reward" }
        }).load()
        assertEquals(listOf("failed ${AdRequest.ERROR_CODE_NO_FILL}"), events)
    }

    @Test
    fun onlyANoFillLetsTheTaskGoOnWithoutTheAd() {
        assertTrue(AdManager.canProceedAfterLoadError(AdRequest.ERROR_CODE_NO_FILL))
        assertFalse(AdManager.canProceedAfterLoadError(AdRequest.ERROR_CODE_NETWORK_ERROR))
    }
}
