/*
 * Runs the object-removal flow end to end under Robolectric with native graphics, against a local
 * server started once for the class. It also tests pieces of the flow on their own: the
 * automatic-mask view, the retry after a turned-down upload, and the filter list's thumbnails and
 * picker. Full-flow tests start with pickThroughTheTile, which draws an input photo, waits for the
 * free-use counts and follows Home's tile and the picker to the intent for RemoveUploadActivity.
 * Every wait goes through waitFor, which advances the main looper and real time together and fails
 * early if any background thread threw. The server's store directory lives for the whole class, so
 * tests inspect uploads there and the timeout dump lists it.
 */
package com.obvinix.photo.enhancer.objrem

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.RoundedImageView
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.objrem.adapter.FilterSelectionAdapter
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel.MaskState
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import com.obvinix.photo.enhancer.objrem.vm.UploadCallback
import com.obvinix.photo.enhancer.picker.PickerFixture
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import stubserver.StandInServer
import unnamed.AppPrefs
import unnamed.BaseModel2
import unnamed.HomeFunctions
import unnamed.LogWriter
import unnamed.ObjectRemoveAutoPathView
import unnamed.getTempSession

/**
 * Remove an object (jobs.md row 2): Home's `objrem` tile, the picker, RemoveUploadActivity as
 * MainFragment starts it with the picked photo, automatic detection through the stand-in's
 * segmentation task, all objects selected, Go, the removal task, then the finish button opens
 * SaveActivity with the result.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class RemoveObjectJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Written by the default uncaught-exception handler on whichever thread failed and read by
     * waitFor on the test thread, hence volatile.
     */
    @Volatile private var crash: Throwable? = null

    @Before
    fun setUp() {
        // Frames are paused, so drawing and animations advance only when waitFor moves the main
        // looper's clock.
        ShadowChoreographer.setPaused(true)
        // Robolectric's log output goes to standard out, where a failing run can be read.
        org.robolectric.shadows.ShadowLog.stream = System.out
        LogWriter.init(app, "1.29.0")
        // The app's CrashLogger would end the JVM; a background error fails the test instead.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crash = e }
    }

    /**
     * Fixed-message form of the waiter below.
     */
    private fun waitFor(what: String, done: () -> Boolean) = waitFor({ what }, done)

    private fun waitFor(what: () -> String, done: () -> Boolean) {
        // Each round asserts that no background crash was recorded, then advances the main looper
        // by 50 ms of virtual time and sleeps 20 ms so network and worker threads move on. The
        // deadline is 40 seconds of real time.
        val deadline = System.currentTimeMillis() + 40_000
        while (!done()) {
            assertNull(crash)
            if (System.currentTimeMillis() > deadline) {
                // On timeout, the server's stored files and the first 25 frames of every thread
                // running app code are printed before failing. The message lambda is evaluated
                // only now, so it shows the state at the deadline.
                java.nio.file.Files.walk(store).forEach { println("STORE $it") }
                Thread.getAllStackTraces().forEach { (t, st) -> if (st.any { "obvinix" in it.className || "unnamed" in it.className }) println("THREAD $t\n  " + st.take(25).joinToString("\n  ")) }
                throw AssertionError("timed out waiting for ${what()}")
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A white picture with one dark object on it, saved as [name]: the intent that picking it on Home's objrem tile starts. */
    private fun pickThroughTheTile(name: String): Pair<File, Intent> {
        val input = File(app.cacheDir, name)
        // A 300x300 white PNG with a black square spanning 100 to 200 on both axes gives detection
        // a single object.
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        Canvas(picture).drawRect(100f, 100f, 200f, 200f, Paint().apply { color = Color.BLACK })
        input.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // PickerFixture is handed the one file to offer.
        PickerFixture.install(listOf(input))
        // The tourist's free-use counts, fetched as after any earlier task.
        @Suppress("OPT_IN_USAGE") getTempSession(GlobalScope, app)
        // Nothing else proceeds until the fetched mark in AppPrefs holds a use time.
        waitFor("use counts") { AppPrefs.instance.getTempMark(app)?.useTime != null }

        // Home's objrem tile opens the picker; the tapped photo goes on to RemoveUploadActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.tile(main, app.getString(HomeFunctions.removeObject().titleRes))
        PickerFixture.choose(main, input.path)
        // The removal screen's intent is awaited from the application's started-activity record;
        // the input file is returned alongside it for later path checks.
        return input to PickerFixture.await("the removal screen") { shadowOf(app).nextStartedActivity }
    }

    @Test
    fun detectedObjectsAreRemovedAndTheResultOpensInSaveActivity() {
        val (input, intent) = pickThroughTheTile("objrem_in.png")
        assertEquals(RemoveUploadActivity::class.java.name, intent.component?.className)
        // The picked path travels to the removal screen as the imgpath extra.
        assertEquals(input.path, intent.getStringExtra("imgpath"))
        val activity = Robolectric.buildActivity(RemoveUploadActivity::class.java, intent).setup().get()
        // This is the activity's own view model instance, so its LiveData reflects the screen's
        // detection.
        val vm = ViewModelProvider(activity)[RemoveUploadVM::class.java]
        // Manual, the first tab, shows the brush tools; Auto shows the detected objects' list.
        val brush = activity.findViewById<View>(R.id.bubble_seek_bar)
        val objects = activity.findViewById<View>(R.id.maskList)
        assertTrue(brush.isShown)
        // Selecting the tab at index 0 starts detection; once masks arrive, the objects' list
        // shows and the brush hides.
        activity.findViewById<TabLayout>(R.id.featureSwap).getTabAt(0)!!.select()
        waitFor({ "detected masks: ${vm.maskDataLiveData.value}" }) { vm.maskDataLiveData.value?.model?.isNotEmpty() == true }
        assertTrue(objects.isShown && !brush.isShown)

        // The one dark object is found, recommended and so already selected.
        assertTrue(vm.maskDataLiveData.value!!.model!!.isAllSelected())
        activity.findViewById<View>(R.id.payGo).performClick()
        val editor = activity.findViewById<FilterViewManager>(R.id.filterViewManager)
        // The removal is done when the editor's current history entry points at a file other than
        // the input.
        waitFor("removal result") { editor.revokeStackHelp.current()?.path.let { it != null && it != input.path } }

        activity.findViewById<View>(R.id.removePreview).findViewById<View>(R.id.finish_btn).performClick()
        var started: Intent? = null
        waitFor("SaveActivity") {
            // nextStartedActivity hands each started intent out once, so the last non-null one is
            // kept between rounds until it is SaveActivity.
            started = shadowOf(activity).nextStartedActivity ?: started
            started?.component?.className == SaveActivity::class.java.name
        }
        assertEquals(input.path, started!!.getStringExtra("oldImagePath"))
        // The new image path must name a file that exists on disk.
        assertTrue(File(started!!.getStringExtra("newImagePath")!!).isFile)
    }

    @Test
    fun backAfterARemovalAsksBeforeDroppingIt() {
        val (input, intent) = pickThroughTheTile("objrem_back.png")
        val activity = Robolectric.buildActivity(RemoveUploadActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity)[RemoveUploadVM::class.java]
        activity.findViewById<TabLayout>(R.id.featureSwap).getTabAt(0)!!.select()
        waitFor({ "detected masks: ${vm.maskDataLiveData.value}" }) { vm.maskDataLiveData.value?.model?.isNotEmpty() == true }
        activity.findViewById<View>(R.id.payGo).performClick()
        val editor = activity.findViewById<FilterViewManager>(R.id.filterViewManager)
        waitFor("removal result") { editor.revokeStackHelp.current()?.path.let { it != null && it != input.path } }

        activity.findViewById<View>(R.id.removePreview).findViewById<View>(R.id.back).performClick()
        // Back on the result preview must bring up a dialog offering keepEditing, while the
        // activity stays open.
        waitFor("the exit question") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.keepEditing) != null } }
        assertFalse(activity.isFinishing)
    }

    /** The automatic-detection layer over a blank 1024x1024 photo, with objects whose masks (white on transparent, as detection gives them) are 100px squares at [lefts] (null: no mask file). */
    private fun autoView(vararg lefts: Float?): Pair<ObjectRemoveAutoPathView, AutoDetectMaskDetailModel> {
        val photo = File(app.cacheDir, "objrem_1024.png")
        // An all-transparent 1024x1024 PNG is written as the photo, so the view's origin has the
        // same size as the masks.
        photo.outputStream().use { Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val model = AutoDetectMaskDetailModel()
        lefts.forEachIndexed { i, left ->
            model.add(AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem("m$i", "m$i", listOf(0, 0, 1, 1), 0.9, false).apply {
                // A left of 0 paints the square 0..100 by 0..100; a left of 500 paints 500..600 by
                // 0..100.
                maskBitmap = left?.let { Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).also { m -> Canvas(m).drawRect(it, 0f, it + 100f, 100f, Paint().apply { color = Color.WHITE }) } }
            })
        }
        val view = ObjectRemoveAutoPathView(app).apply { originBitmapPath = photo.path; setAutoMaskListData(model) }
        return view to model
    }

    @Test
    fun unselectingOneDetectedObjectKeepsTheOtherInTheRemovalMask() {
        val (view, model) = autoView(0f, 500f)
        model.forEach { it.selectMask() }
        // Both objects are selected first; this second selectMask on the object at 500 is the step
        // that unselects it.
        model[1].selectMask()
        val mask = view.createMaskBitmap()
        // Pixel (50,50) lies in the kept square at 0, and (550,50) lies in the dropped square at
        // 500.
        assertTrue(Color.alpha(mask.getPixel(50, 50)) > 0)
        assertEquals(0, Color.alpha(mask.getPixel(550, 50)))
    }

    @Test
    fun tappingAnObjectSelectsItWhenAnEarlierObjectHasNoMask() {
        val (view, model) = autoView(null, 500f)
        // (550,50) lies inside the second object's square, so the tap has to reach past the first
        // item, which has no mask bitmap.
        view.handleTap(PointF(550f, 50f))
        assertEquals(MaskState.SELECTED, model[1].maskState)
    }

    /** A [w]x[h] photo that the removal task's checks turned down with [code]: what the stand-in stored, once the retried removal's result came. */
    private fun removeAfterTurnDown(code: Int, w: Int, h: Int): Pair<File, RemoveUploadVM.ResultData> {
        // Both media read permissions are granted before the upload starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        @Suppress("OPT_IN_USAGE") getTempSession(GlobalScope, app)
        waitFor("use counts") { AppPrefs.instance.getTempMark(app)?.useTime != null }
        val photo = File(app.cacheDir, "objrem_$code.png")
        // The red channel is code mod 256, so 1004 gives 236 and 1005 gives 237, and each code's
        // photo has its own bytes.
        photo.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(code % 256, 90, 40)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val vm = RemoveUploadVM()
        // The request carries an empty mask the size of the photo, object number 1 and no
        // connected areas.
        val params = RemoveUploadVM.ObjremParams().configure {
            context = app; imagePath = photo.path; number = "1"; connectedArea = emptyList()
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        }
        // onSeek is fed the turn-down code directly, as if the removal task had answered with it;
        // the view model carries on from there to the retried removal.
        UploadCallback(vm, params, BaseModel2().apply { imagePath = photo.path }, "").onSeek(code)
        // The retry is over once resultLiveData holds a value.
        waitFor("the removal result") { vm.resultLiveData.value != null }
        return photo to vm.resultLiveData.value!!
    }

    @Test
    fun aPhotoTurnedDownAsTooLargeIsUploadedAgainAsItsCompressedCopy() {
        val (photo, _) = removeAfterTurnDown(1004, 200, 150)
        val bytes = photo.readBytes()
        // use closes the walk's stream. No stored upload may match the original photo's bytes, so
        // what was uploaded was a different file.
        Files.walk(store.resolve("oss")).use { files ->
            assertFalse(files.anyMatch { Files.isRegularFile(it) && Files.readAllBytes(it).contentEquals(bytes) })
        }
    }

    @Test
    fun aPhotoTurnedDownForATooShortSideIsRemovedAtTheRescaledSize() {
        val (_, result) = removeAfterTurnDown(1005, 100, 50)
        // Only the bounds are decoded, giving the result's size without loading its pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(result.imagePath, it) }
        // A 100x50 photo must come back as 256x128, each side scaled by 2.56, which keeps the 2:1
        // ratio.
        assertEquals(256 to 128, size.outWidth to size.outHeight)
    }

    /**
     * An 8x8 PNG filled with one colour, so any pixel reads back as that colour.
     */
    private fun png(colour: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun aFilterRowBoundToAnotherFilterWhileItsThumbnailLoadsKeepsTheNewThumbnail() {
        // The first filter's thumbnail is answered (blue) only once the row shows the second's (red).
        val asked = CountDownLatch(1); val answer = CountDownLatch(1); val answered = CountDownLatch(1)
        // Binds any free local port. The handler signals asked, blocks until answer is released,
        // sends a blue PNG, and signals answered in finally even if sending fails.
        val slow = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                try { asked.countDown(); answer.await(); val b = png(Color.BLUE); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
                finally { answered.countDown() }
            }
            start()
        }
        // The red thumbnail is a local file, so it loads without touching the slow server.
        val red = File(app.cacheDir, "filter_red.png").apply { writeBytes(png(Color.RED)) }
        fun filter(preview: String) = FilterMaterialModel.Effect.Category.Detail(null, 1, preview, null, null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = FilterSelectionAdapter(Locale.ENGLISH)
        // With no item animator, setData rebinds the row in place and the holder at position 1
        // stays findable.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); itemAnimator = null; this.adapter = adapter }
        activity.setContentView(list)
        // Row 1 is first bound to the slow server's URL.
        adapter.setList(listOf(filter(""), filter("http://127.0.0.1:${slow.address.port}/blue.png")))
        // The request for the blue image must be in flight before row 1 is rebound.
        waitFor("the first thumbnail asked for") { asked.count == 0L }
        // Row 1 now points at the red file while the blue load is still blocked.
        adapter.setData(1, filter(red.path))
        // Centre pixel (4,4) of the bitmap the row's image view shows, or null while it has none.
        fun shown() = (list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RoundedImageView>(R.id.iv_filter)
            ?.drawable as? BitmapDrawable)?.bitmap?.getPixel(4, 4)
        waitFor("the second thumbnail") { shown() == Color.RED }
        // Blue is released only now. Once the server has answered, about a second of looper time
        // and real time lets any late delivery land before the check.
        answer.countDown()
        assertTrue(answered.await(10, TimeUnit.SECONDS))
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        // Stops at once, with no delay, after its single request is done.
        slow.stop(0)
        // The late blue answer must not replace the red thumbnail.
        assertEquals(Color.RED, shown())
    }

    @Test
    fun theFilterPickerOpenedAgainMarksTheAppliedFilter() {
        val (input, intent) = pickThroughTheTile("objrem_filter.png")
        val activity = Robolectric.buildActivity(RemoveUploadActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity)[RemoveUploadVM::class.java]
        val packs = ViewModelProvider(activity)[FilterMaterialPkgDownloadViewModel::class.java]
        val tabs = activity.findViewById<TabLayout>(R.id.featureSwap)
        tabs.getTabAt(0)!!.select()
        waitFor({ "detected masks: ${vm.maskDataLiveData.value}" }) { vm.maskDataLiveData.value?.model?.isNotEmpty() == true }
        activity.findViewById<View>(R.id.payGo).performClick()
        val editor = activity.findViewById<FilterViewManager>(R.id.filterViewManager)
        waitFor("removal result") { editor.revokeStackHelp.current()?.path.let { it != null && it != input.path } }

        // The picker opens on the result; the free blue filter, third in its row, is applied.
        fun picker() = (Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getWindowViews").invoke(it.getMethod("getInstance").invoke(null)) } as List<*>)
            .filterIsInstance<View>().mapNotNull { it.findViewById<RecyclerView>(R.id.rv_filter_selector) }.lastOrNull()
        // The no-filter entry comes first, so the filters and their marks start at the second row.
        waitFor("the filters") { picker()?.findViewHolderForAdapterPosition(3) != null }
        // Position 0 must carry the disable label; the index check at the end depends on that
        // entry sitting first.
        assertEquals(app.getString(R.string.disable), picker()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_filter_name).text.toString())
        // Tapping the holder at position 3 applies that filter to the preview, and the editor's
        // currFilterPath turns non-null once it does.
        picker()!!.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitFor("the blue preview") { editor.currFilterPath != null }
        picker()!!.rootView.findViewById<View>(R.id.iv_yes).performClick()
        // picker() searches every window's views through WindowManagerGlobal by reflection, so it
        // finds the list in whichever window shows it. Null means no window holds the list any
        // more.
        waitFor("the picker closed") { picker() == null }

        // Filter again: the list is loaded anew, and the applied filter is the one marked.
        val shown = packs.filterList.value?.second
        // The list shown before is kept by reference, and the tab at index 2 reopens the picker.
        // The wait needs a different list object, not merely an equal one, to prove the list was
        // reloaded.
        tabs.getTabAt(2)!!.view.performClick()
        waitFor("the reloaded filters") { picker() != null && packs.filterList.value?.second.let { it != null && it !== shown } }
        // Index 2 is the third filter, the one applied by tapping adapter position 3.
        assertEquals(2, (picker()!!.adapter as FilterSelectionAdapter).findSelectedIndex())
    }

    companion object {
        private lateinit var server: StandInServer
        private lateinit var store: java.nio.file.Path
        /**
         * Holds the default uncaught-exception handler from before the class, restored afterwards
         * because setUp replaces it for each test.
         */
        private var handler: Thread.UncaughtExceptionHandler? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            handler = Thread.getDefaultUncaughtExceptionHandler()
            // Port 0 picks a free port and files are served from stubs/server. A fresh temporary
            // directory is kept as store, which waitFor dumps and the upload test walks.
            server = StandInServer(0, Paths.get("stubs/server"), Files.createTempDirectory("stand-in").also { store = it }).start()
            // The origin is published as the pe.backend system property for the whole class and
            // cleared again in stopServer.
            System.setProperty("pe.backend", server.origin())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("pe.backend")
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
