/*
 * Drives the app's start sequence under Robolectric. Each intent the app starts becomes a real
 * activity, built in order. runUntil keeps the main looper and the wall clock moving in small
 * steps, so work on background threads can finish. It builds every activity that gets started and
 * stops once the newest activity meets the test's condition. The state of AppPrefs chosen before
 * launch decides which route the start takes. One test instead drives the config-fetch listener
 * directly, with a failed task.
 */
package com.obvinix.photo.enhancer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.tasks.Tasks
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obvinix.photo.enhancer.common.widget.GuideCompareView
import com.obvinix.photo.enhancer.main.guide.GuideActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoCActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoDActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StandInRule
import unnamed.AppPrefs
import unnamed.FetchCompleteListener

/**
 * The start chain as a phone runs it: Robolectric creates PhotoEnhancerApp from the manifest and
 * each activity the app starts is started in turn, with the backend stand-in behind -Dpe.backend
 * and the billing stand-in answering unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartChainTest {
    /**
     * Every activity built during the test, in start order. The last one is the newest.
     */
    private val started = ArrayList<Activity>()

    /** Runs the main looper and the clock until [done] holds for the newest activity (15 s at most). */
    private fun runUntil(done: (Activity) -> Boolean): Activity {
        val looper = shadowOf(Looper.getMainLooper())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 15_000
        // Only the newest activity is checked. The loop also keeps going while nothing has been
        // built yet.
        while (System.currentTimeMillis() < end && (started.isEmpty() || !done(started.last()))) {
            // Advances the main looper's clock by 50 ms and runs what becomes due. The sleep gives
            // background threads real time to progress.
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            // Takes the started intent out of the queue. When no activity was started, it goes
            // straight to the next round.
            val next: Intent = app.nextStartedActivity ?: continue
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            // setup runs create, start and resume, so the new activity can start the next one at
            // once.
            started += Robolectric.buildActivity(cls, next).setup().get()
        }
        // Also returns the newest activity on timeout. Callers check its type.
        return started.last()
    }

    /**
     * With frames paused, frame callbacks run only as runUntil moves the looper clock forward.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun launch(): Activity {
        started += Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        return runUntil { it !is WelcomeActivity }
    }

    @Test
    fun firstLaunchReachesTheGuide() {
        // Prefs are untouched, so this is a first launch.
        assertTrue(launch() is GuideActivity)
    }

    @Test
    fun guideEndOpensThePaywallForAnUnpaidUserThenMain() {
        val guide = launch() as GuideActivity
        val next = guide.findViewById<android.view.View>(R.id.guide_next_btn)
        val paywall = runUntil {
            // Taps next on every round until one of the two paywall variants is started.
            if (it is GuideActivity) next.performClick()
            it is GuideSubATestVideoCActivity || it is GuideSubATestVideoDActivity
        }
        val main = runUntil {
            // Taps the paywall's back button on each round until MainActivity starts.
            if (it === paywall) it.findViewById<android.view.View>(R.id.guide_sub_test_a_back_btn)?.performClick()
            it is MainActivity
        }
        assertTrue(main is MainActivity)
        assertTrue(guide.isFinishing && paywall.isFinishing)
        // Reaching main must have cleared the first-guide flag.
        assertTrue(!AppPrefs.instance.isFirstGuide(main))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGuidePageDrawsAfterADetachAndTheClosingGuideFreesAnUnfilledOne() {
        launch()
        // Waits until the guide's compare view has been laid out, so that width and height are
        // above zero for the bitmap.
        val guide = runUntil { (it.findViewById<GuideCompareView>(R.id.guide_compare_view)?.width ?: 0) > 0 }
        val page = guide.findViewById<GuideCompareView>(R.id.guide_compare_view)
        val parent = page.parent as ViewGroup
        // Removing and adding the page again detaches and re-attaches it before it draws into a
        // real bitmap in NATIVE graphics mode.
        parent.removeView(page)
        parent.addView(page)
        page.draw(Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)))
        guide.finish()
        // A fresh view is added and removed after the guide has finished. The test passes if
        // nothing throws.
        GuideCompareView(guide, null).also { parent.addView(it) }.let { parent.removeView(it) }
    }

    @Test
    fun aFailedConfigFetchAnswersWithTheDefaultAdsConfig() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The listener gets a task that already failed. The continuation has to be resumed with
        // the ads config string within 5 s. Otherwise the result is null and becomes empty.
        val ads = runBlocking { withTimeoutOrNull(5_000) { suspendCancellableCoroutine<String> {
            FetchCompleteListener<Boolean>(FirebaseRemoteConfig.getInstance(), activity, it).onComplete(Tasks.forException(Exception("offline")))
        } } }
        assertTrue(ads.orEmpty().contains("areaList"))
    }

    @Test
    fun laterLaunchReachesMainWithItsThreeTabs() {
        val app = RuntimeEnvironment.getApplication()
        // The guide is marked as shown and today's launch date is saved, so start goes straight to
        // main.
        AppPrefs.instance.markFirstGuideShown(app)
        AppPrefs.instance.saveLaunchDate(app)
        val main = launch()
        assertTrue(main is MainActivity)
        assertEquals(3, main.findViewById<TabLayout>(R.id.main_tab).tabCount)
        assertEquals(3, main.findViewById<ViewPager2>(R.id.main_pager).adapter!!.itemCount)
    }

    @Test
    fun laterLaunchOnANewDayOpensTheSubscribePageForAnUnpaidUser() {
        // Only the guide is marked and no launch date is saved. Welcome should then start the
        // subscribe page.
        AppPrefs.instance.markFirstGuideShown(RuntimeEnvironment.getApplication())
        started += Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 15_000
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            // The intent is only read, and no SubscribeActivity is built.
            next = app.nextStartedActivity
        }
        assertEquals(SubscribeActivity::class.java.name, next!!.component!!.className)
        assertEquals("Daily", next.getStringExtra("source"))
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
