package com.obvinix.photo.enhancer.picker

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.repair.FaceRepairUploadActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import stubserver.StandInRule
import unnamed.EnhanceType
import unnamed.HomeFunctions
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.getTempSession

/** The picker as Home's tiles open it: it lists the media store and hands a tapped photo on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPickerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val a = File(app.cacheDir, "a.png")
    private val b = File(app.cacheDir, "plain.png")

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        ShadowChoreographer.setPaused(true)
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), a.toPath(), StandardCopyOption.REPLACE_EXISTING)
        // A plain grey picture: no face for the detector.
        b.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        PickerFixture.install(listOf(a, b))
    }

    @Test
    fun homeTileListsTheStoresPicturesAndATapOpensTheUploadScreen() {
        // The tourist's free uses, fetched as the app does after a task, let the picker hand the photo on.
        getTempSession(CoroutineScope(Dispatchers.IO), app)
        PickerFixture.await("the free uses") { true.takeIf { !ParamUtils.isTypeFreeAllowed(app, EnhanceType.FACE_REPAIR) } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.await("the top tile") { main.findViewById<View>(R.id.inc_banner) }.performClick()
        val picker = PickerFixture.open(main)
        assertEquals(listOf(a.path, b.path), PickerFixture.listed(picker))
        PickerFixture.tap(picker, b.path)
        PickerFixture.handBack(main, picker)
        val upload = PickerFixture.await("the upload screen") { shadowOf(app).nextStartedActivity }
        assertEquals(FaceRepairUploadActivity::class.java.name, upload.component?.className)
        assertEquals(b.path, upload.getStringExtra("imgpath"))
    }

    @Test
    fun aOneColourPictureOnAFaceFunctionShowsTheNoFaceDialog() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.tile(main, app.getString(HomeFunctions.autoBeauty().titleRes))
        val picker = PickerFixture.open(main)
        PickerFixture.tap(picker, b.path)
        val dialog = PickerFixture.await("the no-face dialog") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tvReSelect) != null }
        }
        // With the remote config's default, going on without a face is not offered.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvKeep).visibility)
        // Re-selecting closes it and the picker stays open for another photo.
        dialog.findViewById<View>(R.id.tvReSelect).performClick()
        PickerFixture.await("the dialog closed") { true.takeIf { !dialog.isShowing } }
        assertFalse(picker.isFinishing)
    }

    /** The object-removal picker's guide: its compare view, detached and attached again while the picker stays, draws. */
    @Test
    fun theObjectGuideDrawsAfterADetachWhileThePickerStays() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.tile(main, app.getString(HomeFunctions.removeObject().titleRes))
        PickerFixture.open(main).findViewById<View>(R.id.guide_btn).performClick()
        val view = PickerFixture.await("the guide") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(R.id.guide_compareView)?.takeIf { it.width > 0 }
        }
        val parent = view.parent as ViewGroup
        parent.removeView(view)
        parent.addView(view)
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    }

    /**
     * The picker's cut dialog for an art-style photo, with its centred box: Continue hands on the box's part of the
     * shown photo and keeps the same part of the full-size photo on the model.
     */
    @Test
    fun theCutDialogCropsTheCentredBoxFromTheShownAndTheFullSizePhoto() {
        // Six 100 px stripes in the full-size photo; the dialog shows it at half size, its box on the middle third.
        val colours = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA)
        val full = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)
        colours.forEachIndexed { i, c -> Canvas(full).drawRect(i * 100f, 0f, i * 100f + 100f, 200f, Paint().apply { color = c }) }
        val original = File(app.cacheDir, "stripes.png")
        original.outputStream().use { full.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val model = SDModel().apply { outputDir = original.path; maskSizes = intArrayOf(100, 100); width = 0 }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var shown: String? = null
        DialogBuilder.showGenderNoMainSubject(main, Bitmap.createScaledBitmap(full, 300, 100, false), model) { shown = it }
        PickerFixture.await("the cut dialog") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(R.id.continue_tv)
        }.performClick()
        // The stripe colour nearest to a pixel half-way down.
        val stripe = { b: Bitmap, x: Int -> b.getPixel(x, b.height / 2).let { p -> colours.minBy { c ->
            abs(Color.red(c) - Color.red(p)) + abs(Color.green(c) - Color.green(p)) + abs(Color.blue(c) - Color.blue(p)) } } }
        val cut = BitmapFactory.decodeFile(PickerFixture.await("the crop") { shown })
        assertEquals(listOf(Color.BLUE, Color.YELLOW), listOf(stripe(cut, 25), stripe(cut, 75)))
        val fullCut = BitmapFactory.decodeFile(model.outputDir)
        assertEquals(listOf(Color.BLUE, Color.YELLOW, Color.YELLOW), listOf(30, 110, 190).map { stripe(fullCut, it) })
    }

    /** The cut dialog's box, its photo shown at more than twice its size, moves on screen as far as the finger does. */
    @Test
    fun draggingTheCutBoxMovesItAsFarAsTheFingerOnScreen() {
        // A 150 x 50 grey ramp: each column's grey level is its x, so the crop's first column gives the box's left.
        val ramp = Bitmap.createBitmap(150, 50, Bitmap.Config.ARGB_8888)
        (0 until 150).forEach { x -> Canvas(ramp).drawRect(x.toFloat(), 0f, x + 1f, 50f, Paint().apply { color = Color.rgb(x, x, x) }) }
        val original = File(app.cacheDir, "ramp.png")
        original.outputStream().use { ramp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val model = SDModel().apply { outputDir = original.path; maskSizes = intArrayOf(50, 50); width = 0 }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var shown: String? = null
        DialogBuilder.showGenderNoMainSubject(main, ramp, model) { shown = it }
        val dialog = PickerFixture.await("the cut dialog") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } }
        val box = PickerFixture.await("the laid-out box") { dialog.findViewById<View>(R.id.crop_box_view).takeIf { it.width > 0 } }
        // The photo fits the view; the box (50..100) is at the view's centre. The finger moves 40 px right, slowly, 1 px an event.
        val scale = minOf(box.width / 150f, box.height / 50f)
        val t = SystemClock.uptimeMillis()
        (listOf(MotionEvent.ACTION_DOWN to 0f) + (1..40).map { MotionEvent.ACTION_MOVE to it.toFloat() } + (MotionEvent.ACTION_UP to 40f)).forEach { (action, dx) ->
            box.dispatchTouchEvent(MotionEvent.obtain(t, t, action, box.width / 2f + dx, box.height / 2f, 0))
        }
        dialog.findViewById<View>(R.id.continue_tv).performClick()
        val cut = BitmapFactory.decodeFile(PickerFixture.await("the crop") { shown })
        assertEquals("scale $scale", 50 + 40 / scale, Color.red(cut.getPixel(0, 25)).toFloat(), 2f)
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
