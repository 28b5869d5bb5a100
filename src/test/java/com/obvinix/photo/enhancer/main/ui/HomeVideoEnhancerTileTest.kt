package com.obvinix.photo.enhancer.main.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.PickerFixture
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.LogWriter

/**
 * Home's `videoEnhancer` tile, which a remote config puts first (the top banner): it opens the
 * picker for videos only, at least 2 s long: a shorter one is refused with its message, a long-enough one goes on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeVideoEnhancerTileTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun theTileOpensTheVideoPickerWhichRefusesAVideoUnderTwoSecondsAndTakesOneOfTwo() {
        LogWriter.init(app, "1.29.0")
        val short = File(app.cacheDir, "short.mp4").apply { writeBytes(ByteArray(16)) }
        val long = File(app.cacheDir, "long.mp4").apply { writeBytes(ByteArray(16)) }
        PickerFixture.install(emptyList(), listOf(short to 1900L, long to 2000L))
        // The remote config as RemoteConfigStore stores it, with the video enhancer first.
        val config = JsonParser.parseString(Gson().toJson(AppPrefs.instance.getDiscountConfig(app))).asJsonObject
        val order = JsonArray().apply { add("videoEnhancer"); config.getAsJsonArray("homeFunctionOrder").forEach(::add) }
        config.add("homeFunctionOrder", order)
        app.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE).edit()
            .putString("limited_time_discount_config", config.toString()).commit()

        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var banner: View? = null
        // The banner's root is its button.
        idleUntil { banner = main.findViewById(R.id.inc_banner); banner != null }
        assertEquals(app.getString(R.string.video_enhancer),
            banner!!.findViewById<android.widget.TextView>(R.id.main_function_title_tv).text.toString())
        banner!!.performClick()
        var picker: Intent? = null
        idleUntil { picker = shadowOf(app).peekNextStartedActivity(); picker != null }
        assertEquals(PhotoPickerActivity::class.java.name, picker!!.component!!.className)
        assertEquals(EnhanceType.AI_VIDEO_ENHANCER.ordinal, picker!!.getIntExtra("type", -1))
        assertTrue(picker!!.getBooleanExtra("EXT_ENABLE_ONLY_VIDEO_SELECT", false))

        // In the picker, a 1.9 s video is refused with its message; a 2 s one goes on, for an unpaid user to the paywall.
        val screen = PickerFixture.open(main)
        shadowOf(app).nextStartedActivity
        // No backend runs here, so the AI Video tab's first load fails and says so first.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        ShadowToast.reset()
        PickerFixture.tap(screen, short.path)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.duration_of_the_selected_video_is_too_short), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertFalse(screen.isFinishing)
        // The grid takes one tap a second.
        val refused = System.currentTimeMillis()
        idleUntil { System.currentTimeMillis() - refused > 1000 }
        PickerFixture.tap(screen, long.path)
        var paywall: Intent? = null
        idleUntil { paywall = shadowOf(app).nextStartedActivity; paywall != null }
        assertEquals(SubscribeActivity::class.java.name, paywall!!.component!!.className)
        assertEquals(9, paywall!!.getIntExtra("sort", -1))
        assertEquals(EnhanceType.AI_VIDEO_ENHANCER.ordinal, paywall!!.getIntExtra("aiVideoType", -1))
    }
}
