package com.obvinix.photo.enhancer.color

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StandInServer
import unnamed.EnhanceType
import unnamed.LogWriter

/**
 * Colorize: the photo the picker hands over (MainFragment's extras) runs the colorize task on the
 * backend stand-in and the result opens SaveActivity. Unpaid and with no ad filling, the button
 * the screen shows is the one clicked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorJobTest {

    @Test
    fun pickedPhotoIsColorizedAndOpensTheResult() {
        val app = RuntimeEnvironment.getApplication()
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        val input = File(app.cacheDir, "bw.png")
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), input.toPath(), StandardCopyOption.REPLACE_EXISTING)
        val picked = Intent(app, ColorUploadActivity::class.java).putExtra("isTackPhoto", false)
            .putExtra("imgpath", input.path).putExtra("isExample", false).putExtra("isGoHave", false)
        val activity = Robolectric.buildActivity(ColorUploadActivity::class.java, picked).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(30) { looper.idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        val b = activity.binding
        (if (b.colorUploadComfimRepairBtn.visibility == View.VISIBLE) b.colorUploadComfimRepairBtn else b.colorAdsComfimRepairBtn).performClick()
        val deadline = System.currentTimeMillis() + 30_000
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SaveActivity::class.java.name }
            Thread.sleep(20)
        }
        assertNotNull("SaveActivity started (state ${activity.uploadViewModel.state.value}, ${activity.uploadViewModel.message.value})", next)
        assertEquals(EnhanceType.PHOTO_COLOR, next!!.getSerializableExtra("handlertype"))
        assertEquals(input.path, next.getStringExtra("oldImagePath"))
        assertNotNull(BitmapFactory.decodeFile(next.getStringExtra("newImagePath")))
    }

    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun start() {
            server = StandInServer(0, Paths.get("stubs/server"), Files.createTempDirectory("stand-in")).start()
            System.setProperty("pe.backend", server.origin())
        }

        @AfterClass @JvmStatic
        fun stop() { server.stop(); System.clearProperty("pe.backend") }
    }
}
