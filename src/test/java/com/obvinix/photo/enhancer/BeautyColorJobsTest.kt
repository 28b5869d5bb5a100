/*
 * Drives two jobs end to end on Robolectric with native graphics. Home's tile opens the picker,
 * and the chosen photo opens the task's upload screen. The visible confirm button is clicked, and
 * the run ends when SaveActivity starts with the old path and a non-empty result file. setUp
 * writes the face picture, installs it in the picker and waits for the function API type that Main
 * fetches. Background work runs on real threads, so each wait mixes looper idling with real sleeps
 * and a real-time deadline.
 */
package com.obvinix.photo.enhancer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import com.obvinix.photo.enhancer.beauty.BeautyUploadActivity
import com.obvinix.photo.enhancer.color.ColorUploadActivity
import com.obvinix.photo.enhancer.main.vm.MainVM
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.picker.PickerFixture
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import unnamed.ClickGate
import unnamed.EnhanceType
import unnamed.HomeFunctions
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.getTempSession

/**
 * Auto beauty and colorize from Home's tiles through the picker (the test media store), with the
 * API sites Main fetches at start: the screen's button runs the task on the backend stand-in and
 * the result opens SaveActivity. Unpaid and with no ad filling, the button shown is the one clicked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class BeautyColorJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val photo = File(app.cacheDir, "face.png")

    @Before
    fun setUp() {
        // With the choreographer paused, frames come only as idleFor advances the main looper's
        // clock.
        ShadowChoreographer.setPaused(true)
        LogWriter.init(app, "1.29.0")
        // Cleared so the click gate starts each test with no earlier click.
        ClickGate.lastClickTime = 0L
        // A face-sized skin-toned oval on white, which the beauty screen's face check accepts.
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawOval(110f, 80f, 290f, 320f, Paint().apply { color = Color.rgb(224, 172, 140) })
        }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        PickerFixture.install(listOf(photo))
        MainVM().getFunctionType(app)
        val end = System.currentTimeMillis() + 20_000
        // Polled every 50 ms for up to 20 seconds; if nothing is stored by then, setUp goes on
        // anyway.
        while (AppPrefs.instance.getFunctionApiType(app) == null && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    /**
     * Opens [cls] as the user does, from Home's [tile] through the picker (the photo tapped), clicks the button
     * [confirm] gives and returns SaveActivity's intent.
     */
    private fun <A : Activity> run(tile: Int, cls: Class<A>, confirm: (A) -> View): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.tile(main, app.getString(tile))
        PickerFixture.choose(main, photo.path)
        // The picker's result shows up as an intent started on the application and is matched by
        // class name.
        val upload = PickerFixture.await(cls.simpleName) { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name } }
        assertEquals(photo.path, upload.getStringExtra("imgpath"))
        // Cleared again after the tile and picker taps, before the screen is built and its button
        // clicked.
        ClickGate.lastClickTime = 0L
        val screen = Robolectric.buildActivity(cls, upload).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Thirty rounds give three seconds of looper time, plus short real pauses for the screen's
        // background start-up.
        repeat(30) { looper.idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // The screen must still be open before its button is clicked.
        assertFalse(screen.isFinishing)
        confirm(screen).performClick()
        val deadline = System.currentTimeMillis() + 30_000
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            // nextStartedActivity removes each intent it returns, so other started screens are
            // passed over while polling.
            next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SaveActivity::class.java.name }
            Thread.sleep(20)
        }
        assertNotNull("SaveActivity started", next)
        assertEquals(photo.path, next!!.getStringExtra("oldImagePath"))
        // A missing file has length 0, so this also checks that the result file exists.
        assertTrue(File(next.getStringExtra("newImagePath")!!).length() > 0)
        return next
    }

    /**
     * Returns a when it is visible, otherwise b without checking b.
     */
    private fun shown(a: View, b: View) = if (a.visibility == View.VISIBLE) a else b

    @Test
    fun pickedFaceIsBeautifiedAndOpensTheResult() {
        val next = run(HomeFunctions.autoBeauty().titleRes, BeautyUploadActivity::class.java) { shown(it.binding.beautyUploadComfimRepairBtn, it.binding.beautyAdsComfimRepairBtn) }
        assertEquals(EnhanceType.AUTO_BEAUTY, next.getSerializableExtra("handlertype"))
    }

    @Test
    fun pickedPhotoIsColorizedAndOpensTheResult() {
        // The tourist's free uses, fetched as the app does after a task, let the picker hand the photo on.
        getTempSession(CoroutineScope(Dispatchers.IO), app)
        // Waits until isTypeFreeAllowed reports false for colorize before Home is opened.
        PickerFixture.await("the free uses") { true.takeIf { !ParamUtils.isTypeFreeAllowed(app, EnhanceType.PHOTO_COLOR) } }
        val next = run(HomeFunctions.photoColor().titleRes, ColorUploadActivity::class.java) { shown(it.binding.colorUploadComfimRepairBtn, it.binding.colorAdsComfimRepairBtn) }
        assertEquals(EnhanceType.PHOTO_COLOR, next.getSerializableExtra("handlertype"))
    }

    companion object {
        /**
         * As a ClassRule, StandInRule wraps the whole class once rather than each test.
         */
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
