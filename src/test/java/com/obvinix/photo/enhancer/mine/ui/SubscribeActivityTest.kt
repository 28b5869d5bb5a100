/*
 * Opens the subscribe page under Robolectric with different saved values of the sub1226 config. It
 * checks which fragment is shown, what result a back press leaves for a photo-picker caller, and
 * how restore reports when nothing was bought. The config is saved before each page is built, and
 * the page is inspected right after creation. Restore's answer is awaited by polling the main
 * looper with both virtual and real time until a toast appears.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.activity.OnBackPressedCallback
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.fragments.SubscribeFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoBFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoCFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.RemoteConfigStore

/** The subscribe page: picked by the remote config "sub1226" (4, 5, 6 a video page, else the default); its restore. */
@RunWith(RobolectricTestRunner::class)
class SubscribeActivityTest {
    @Before
    fun setUp() {
        // Each test starts with LogWriter initialised against the Robolectric application.
        LogWriter.init(RuntimeEnvironment.getApplication(), "1.29.0")
    }

    private fun pageFor(config: String?): Class<*> {
        val app = RuntimeEnvironment.getApplication()
        RemoteConfigStore.instance.saveSub1226Config(app, config)
        val activity = Robolectric.buildActivity(
            SubscribeActivity::class.java,
            Intent(app, SubscribeActivity::class.java).putExtra("source", "HomePage"),
        ).setup().get()
        // The first fragment in the manager is taken as the chosen page; with a null config the
        // default SubscribeFragment is expected.
        return activity.supportFragmentManager.fragments.first()::class.java
    }

    @Test
    fun theConfigPicksThePage() {
        assertEquals(SubscribeVideoFragment::class.java, pageFor("4"))
        assertEquals(SubscribeVideoBFragment::class.java, pageFor("5"))
        assertEquals(SubscribeVideoCFragment::class.java, pageFor("6"))
        assertEquals(SubscribeFragment::class.java, pageFor(null))
    }

    /** Opens the page for [config] as the photo picker does and taps its back button; gives the result set when the page went back, as finish hands it to the caller then. */
    private fun resultOnBack(config: String?): Int {
        val app = RuntimeEnvironment.getApplication()
        RemoteConfigStore.instance.saveSub1226Config(app, config)
        val activity = Robolectric.buildActivity(
            SubscribeActivity::class.java,
            Intent(app, SubscribeActivity::class.java).putExtra("source", "HomePage").putExtra("isPhotoCallBack", true),
        ).setup().get()
        // This stays 0, which is RESULT_CANCELED, if back never reaches the callback below, so the
        // comparison with RESULT_OK (-1) then fails.
        var atBack = 0
        // Added after setup, this callback is the most recently registered one, so the dispatcher
        // runs it before any the page added itself. It records the result set at that moment and
        // then finishes.
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                atBack = shadowOf(activity).resultCode
                activity.finish()
            }
        })
        // The page's own back button is tapped, not a system back press.
        activity.findViewById<android.view.View>(R.id.subscribe_back_btn).performClick()
        assertTrue(activity.isFinishing)
        return atBack
    }

    @Test
    fun backFromAPageOpenedForAPhotoHandsThePickerOk() {
        // The four pages: the video pages 4, 5 and 6, and the default.
        val configs = listOf("4", "5", "6", null)
        // Comparing whole lists makes a failure show which of the four configs gave a different
        // result.
        assertEquals(configs.map { Activity.RESULT_OK }, configs.map { resultOnBack(it) })
    }

    @Test
    fun restoreWithNothingBoughtSaysSoAndTheUserStaysUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            SubscribeActivity::class.java,
            Intent(app, SubscribeActivity::class.java).putExtra("source", "HomePage"),
        ).setup().get()
        activity.findViewById<android.view.View>(R.id.subscribe_restore_btn).performClick()
        val failure = app.getString(R.string.guide_sub_restore_failure_text)
        val end = System.currentTimeMillis() + 15_000
        // Polls for up to 15 seconds, moving the main looper 50 ms of virtual time and sleeping 20
        // ms of real time each round.
        while (!ShadowToast.showedToast(failure) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(ShadowToast.showedToast(failure))
        // Besides the failure toast, there must be no success toast, the page stays open, and the
        // suspend isSubscribe, run through runBlocking, still reports unpaid.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.guide_sub_restore_ok_text)))
        assertFalse(activity.isFinishing)
        assertFalse(runBlocking { ParamUtils.isSubscribe() })
    }
}
