package com.obvinix.photo.enhancer.aiStyle.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.fragment.PhotoPickerFragment
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StandInServer
import unnamed.ClickGate
import unnamed.ConfigMapper
import unnamed.LogWriter
import unnamed.PhotoItem

/** A free AI Style template's picker with a face photo runs the AI photo task on the stand-in to the result. Unpaid. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AiPhotoJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val photo = File(app.cacheDir, "face.png")

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        ClickGate.lastClickTime = 0L
        ShadowChoreographer.setPaused(true)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawOval(110f, 80f, 290f, 320f, Paint().apply { color = Color.rgb(224, 172, 140) })
        }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun <T> await(what: String, ms: Long = 30_000, state: () -> String = { "" }, get: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("never: $what ${state()}")
    }

    private fun started(cls: Class<*>): Intent {
        val seen = ArrayList<String?>()
        return await("${cls.simpleName} started", state = {
            "after $seen; toast ${ShadowToast.getTextOfLatestToast()}; dialog ${ShadowDialog.getLatestDialog()?.let { it.javaClass.name + " showing=" + it.isShowing }}"
        }) {
            shadowOf(app).nextStartedActivity?.also { seen += it.component?.className }?.takeIf { it.component?.className == cls.name }
        }
    }

    @Test
    fun aFreeTemplatesFacePhotoRunsTheAiPhotoTaskAndOpensTheResult() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(1)!!.select()
        val style = await("AI Style pages") {
            main.supportFragmentManager.fragments.filterIsInstance<AiStyleFragment>()
                .firstOrNull { (it.view?.findViewById<TabLayout>(R.id.tab_category)?.tabCount ?: 0) > 0 }
        }
        val bar = style.requireView().findViewById<TabLayout>(R.id.tab_category)
        (0 until bar.tabCount).map { bar.getTabAt(it)!! }.first { it.text == "For You" }.select()
        val page = await("For You page") {
            style.childFragmentManager.fragments.filterIsInstance<AiCombinedFunFragment>()
                .firstOrNull { it.typeKey == "for_you" && it.items.isNotEmpty() && it.isResumed }
        }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvCombinedContent)
        val position = page.items.indexOfFirst { it.detail?.config?.let { c -> ConfigMapper.parseId(c) } == "40" } + page.adapter.headerLayoutCount
        list.scrollToPosition(position)
        await("row") { list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.hasOnClickListeners() } }.performClick()

        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started(PhotoPickerActivity::class.java)).setup().get()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        val fragment = picker.supportFragmentManager.fragments.filterIsInstance<PhotoPickerFragment>().single()
        // What a tap on the photo's cell calls.
        fragment.selectItem(PhotoItem(photo.path), false, false)
        started(SaveActivity::class.java)
    }

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StandInServer(0, Paths.get("stubs/server"), Files.createTempDirectory("stand-in")).start()
            System.setProperty("pe.backend", server.origin())
        }

        @AfterClass @JvmStatic
        fun stopServer() { server.stop(); System.clearProperty("pe.backend") }
    }
}
