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
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StandInRule
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.EnhanceType
import unnamed.LogWriter

/**
 * Auto beauty and colorize as the picker hands the photo on (`imgpath`, `isTackPhoto`), with the
 * API sites Main fetches at start: the screen's button runs the task on the backend stand-in and
 * the result opens SaveActivity. Unpaid and with no ad filling, the button shown is the one clicked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeautyColorJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val photo = File(app.cacheDir, "face.png")

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        ClickGate.lastClickTime = 0L
        // A face-sized skin-toned oval on white, which the beauty screen's face check accepts.
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawOval(110f, 80f, 290f, 320f, Paint().apply { color = Color.rgb(224, 172, 140) })
        }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        MainVM().getFunctionType(app)
        val end = System.currentTimeMillis() + 20_000
        while (AppPrefs.instance.getFunctionApiType(app) == null && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    /** Starts [cls] as the picker does, clicks the button [confirm] gives and returns SaveActivity's intent. */
    private fun <A : Activity> run(cls: Class<A>, confirm: (A) -> View): Intent {
        val screen = Robolectric.buildActivity(cls, Intent(app, cls)
            .putExtra("imgpath", photo.path).putExtra("isTackPhoto", false)).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(30) { looper.idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertFalse(screen.isFinishing)
        confirm(screen).performClick()
        val deadline = System.currentTimeMillis() + 30_000
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SaveActivity::class.java.name }
            Thread.sleep(20)
        }
        assertNotNull("SaveActivity started", next)
        assertEquals(photo.path, next!!.getStringExtra("oldImagePath"))
        assertTrue(File(next.getStringExtra("newImagePath")!!).length() > 0)
        return next
    }

    private fun shown(a: View, b: View) = if (a.visibility == View.VISIBLE) a else b

    @Test
    fun pickedFaceIsBeautifiedAndOpensTheResult() {
        val next = run(BeautyUploadActivity::class.java) { shown(it.binding.beautyUploadComfimRepairBtn, it.binding.beautyAdsComfimRepairBtn) }
        assertEquals(EnhanceType.AUTO_BEAUTY, next.getSerializableExtra("handlertype"))
    }

    @Test
    fun pickedPhotoIsColorizedAndOpensTheResult() {
        val next = run(ColorUploadActivity::class.java) { shown(it.binding.colorUploadComfimRepairBtn, it.binding.colorAdsComfimRepairBtn) }
        assertEquals(EnhanceType.PHOTO_COLOR, next.getSerializableExtra("handlertype"))
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
