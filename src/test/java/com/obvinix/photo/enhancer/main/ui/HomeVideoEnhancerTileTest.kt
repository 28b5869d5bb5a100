package com.obvinix.photo.enhancer.main.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoEditActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.fragment.PhotoPickerFragment
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.LogWriter
import unnamed.PhotoItem

/**
 * Home's `videoEnhancer` tile, which a remote config puts first (the top banner): it opens the
 * picker for videos only, at least 2 s long, and a long-enough video goes on to the trim screen.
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
    fun theTileOpensTheVideoPickerAndAVideoOfTwoSecondsOpensTheTrimScreen() {
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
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
        idleUntil { picker = shadowOf(app).nextStartedActivity; picker != null }
        assertEquals(PhotoPickerActivity::class.java.name, picker!!.component!!.className)
        assertEquals(EnhanceType.AI_VIDEO_ENHANCER.ordinal, picker!!.getIntExtra("type", -1))
        assertTrue(picker!!.getBooleanExtra("EXT_ENABLE_ONLY_VIDEO_SELECT", false))

        // In the picker, a 1.9 s video is refused and a 2 s one opens the trim screen.
        val screen = Robolectric.buildActivity(PhotoPickerActivity::class.java, picker).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<PhotoPickerFragment>().first()
        val short = File(app.cacheDir, "short.mp4").apply { writeBytes(ByteArray(16)) }
        val long = File(app.cacheDir, "long.mp4").apply { writeBytes(ByteArray(16)) }
        ShadowMediaMetadataRetriever.addMetadata(short.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1900")
        ShadowMediaMetadataRetriever.addMetadata(long.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        fragment.viewModel!!.selectItem(PhotoItem(short.path, videoTime = 1900), screen)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.duration_of_the_selected_video_is_too_short), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        fragment.viewModel!!.selectItem(PhotoItem(long.path, videoTime = 2000), screen)
        var edit: Intent? = null
        idleUntil { edit = shadowOf(app).nextStartedActivity; edit != null }
        assertNotNull(edit)
        assertEquals(VideoEditActivity::class.java.name, edit!!.component!!.className)
        assertEquals(long.path, edit!!.getStringExtra("EXT_INPUT_VIDEO_PATH"))
        assertEquals(EnhanceType.AI_VIDEO_ENHANCER.ordinal, edit!!.getIntExtra("type", -1))
    }
}
