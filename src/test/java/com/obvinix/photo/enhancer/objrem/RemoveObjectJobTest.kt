package com.obvinix.photo.enhancer.objrem

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StandInServer
import unnamed.AppPrefs
import unnamed.LogWriter

/**
 * Remove an object (jobs.md row 2): RemoveUploadActivity started as MainFragment starts it after
 * the picker, automatic detection through the stand-in's segmentation task, all objects selected,
 * Go, the removal task, then the finish button opens SaveActivity with the result.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoveObjectJobTest {
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    @Test
    fun detectedObjectsAreRemovedAndTheResultOpensInSaveActivity() {
        val app = RuntimeEnvironment.getApplication()
        LogWriter.init(app, "1.29.0")
        // A white picture with one dark object on it.
        val input = File(app.cacheDir, "objrem_in.png")
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        Canvas(picture).drawRect(100f, 100f, 200f, 200f, Paint().apply { color = Color.BLACK })
        input.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // An unpaid tourist who shared today may run the detection (the app's share reward).
        AppPrefs.instance.markShareAdded(app)

        val intent = Intent(app, RemoveUploadActivity::class.java)
            .putExtra("isTackPhoto", false).putExtra("imgpath", input.path)
            .putExtra("isExample", false).putExtra("isGoHave", false)
        val activity = Robolectric.buildActivity(RemoveUploadActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity)[RemoveUploadVM::class.java]
        activity.findViewById<TabLayout>(R.id.featureSwap).getTabAt(0)!!.select()
        waitFor("detected masks") { vm.maskDataLiveData.value?.model?.isNotEmpty() == true }
        // The detection stored the tourist's use counts.
        waitFor("use counts") { AppPrefs.instance.getTempMark(app)?.useTime != null }

        activity.findViewById<View>(R.id.allSelectText).performClick()
        activity.findViewById<View>(R.id.payGo).performClick()
        // With free uses left the app offers the subscription first; closing it goes on.
        var subscribe: Intent? = null
        waitFor("subscription page") { shadowOf(activity).nextStartedActivityForResult?.also { subscribe = it.intent } != null }
        assertEquals(SubscribeActivity::class.java.name, subscribe!!.component!!.className)
        shadowOf(activity).receiveResult(subscribe, Activity.RESULT_CANCELED, null)

        val editor = activity.findViewById<FilterViewManager>(R.id.filterViewManager)
        waitFor("removal result") { editor.revokeStackHelp.current()?.path.let { it != null && it != input.path } }
        val result = editor.revokeStackHelp.current()!!.path!!
        assertNotEquals(input.path, result)

        activity.findViewById<View>(R.id.removePreview).findViewById<View>(R.id.finish_btn).performClick()
        var started: Intent? = null
        waitFor("SaveActivity") {
            started = shadowOf(activity).nextStartedActivity ?: started
            started?.component?.className == SaveActivity::class.java.name
        }
        assertTrue(File(started!!.getStringExtra("newImagePath")!!).isFile)
    }

    private fun touch(view: FilterViewManager, action: Int, x: Float, y: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun brushedObjectIsRemovedAndTheResultOpensInSaveActivity() {
        val app = RuntimeEnvironment.getApplication()
        LogWriter.init(app, "1.29.0")
        val input = File(app.cacheDir, "objrem_brush.png")
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), input.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        val intent = Intent(app, RemoveUploadActivity::class.java)
            .putExtra("isTackPhoto", false).putExtra("imgpath", input.path)
            .putExtra("isExample", false).putExtra("isGoHave", false)
        val activity = Robolectric.buildActivity(RemoveUploadActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = activity.findViewById<FilterViewManager>(R.id.filterViewManager)
        val cx = editor.width / 2f
        val cy = editor.height / 2f
        touch(editor, android.view.MotionEvent.ACTION_DOWN, cx - 30, cy)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        touch(editor, android.view.MotionEvent.ACTION_MOVE, cx, cy)
        touch(editor, android.view.MotionEvent.ACTION_MOVE, cx + 30, cy)
        touch(editor, android.view.MotionEvent.ACTION_UP, cx + 30, cy)
        activity.findViewById<View>(R.id.payGo).performClick()
        waitFor("removal result") { editor.revokeStackHelp.current()?.path.let { it != null && it != input.path } }
        activity.findViewById<View>(R.id.removePreview).findViewById<View>(R.id.finish_btn).performClick()
        var started: Intent? = null
        waitFor("SaveActivity") {
            started = shadowOf(activity).nextStartedActivity ?: started
            started?.component?.className == SaveActivity::class.java.name
        }
        assertTrue(File(started!!.getStringExtra("newImagePath")!!).isFile)
    }

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer(0, Paths.get("stubs/server"), Files.createTempDirectory("stand-in")).start()
            System.setProperty("pe.backend", server.origin())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("pe.backend")
        }
    }
}
