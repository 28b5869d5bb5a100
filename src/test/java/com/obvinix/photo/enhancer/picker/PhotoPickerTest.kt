/*
 * Runs Home's picker flow with two files in PickerFixture's media store, against the StandInRule
 * server shared by the class. A photo tapped after opening the top banner reaches
 * FaceRepairUploadActivity, while a one-colour photo on the auto-beauty tile raises the no-face
 * dialog instead. setUp copies a bundled preview image to a.png and draws a grey 200x200 picture
 * as plain.png before installing both, so the store lists a first and b second.
 */
package com.obvinix.photo.enhancer.picker

import android.view.View
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.repair.FaceRepairUploadActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import android.graphics.Bitmap
import android.graphics.Color
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
    /**
     * Both files live in the app's cache directory: a gets the bundled preview, b a picture with
     * no face.
     */
    private val a = File(app.cacheDir, "a.png")
    private val b = File(app.cacheDir, "plain.png")

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        // Frames then run only as PickerFixture.await advances the main looper.
        ShadowChoreographer.setPaused(true)
        // REPLACE_EXISTING lets each test copy over the file an earlier test left.
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), a.toPath(), StandardCopyOption.REPLACE_EXISTING)
        // A plain grey picture: no face for the detector.
        b.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        PickerFixture.install(listOf(a, b))
    }

    @Test
    fun homeTileListsTheStoresPicturesAndATapOpensTheUploadScreen() {
        // The tourist's free uses, fetched as the app does after a task, let the picker hand the photo on.
        getTempSession(CoroutineScope(Dispatchers.IO), app)
        // getTempSession runs on Dispatchers.IO without being awaited. The wait ends once
        // isTypeFreeAllowed for FACE_REPAIR returns false, which is taken as the sign the fetch
        // has finished.
        PickerFixture.await("the free uses") { true.takeIf { !ParamUtils.isTypeFreeAllowed(app, EnhanceType.FACE_REPAIR) } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The banner is waited for rather than read at once, so it may appear after setup returns.
        PickerFixture.await("the top tile") { main.findViewById<View>(R.id.inc_banner) }.performClick()
        val picker = PickerFixture.open(main)
        // The grid lists the installed images in install order, a before b.
        assertEquals(listOf(a.path, b.path), PickerFixture.listed(picker))
        PickerFixture.tap(picker, b.path)
        // The picker's result reaches MainActivity only through handBack. The upload screen is
        // then the next activity the application started.
        PickerFixture.handBack(main, picker)
        val upload = PickerFixture.await("the upload screen") { shadowOf(app).nextStartedActivity }
        assertEquals(FaceRepairUploadActivity::class.java.name, upload.component?.className)
        assertEquals(b.path, upload.getStringExtra("imgpath"))
    }

    @Test
    fun aOneColourPictureOnAFaceFunctionShowsTheNoFaceDialog() {
        // No hand-back happens here: the dialog shows while the picker is still open after the
        // tap.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.tile(main, app.getString(HomeFunctions.autoBeauty().titleRes))
        val picker = PickerFixture.open(main)
        PickerFixture.tap(picker, b.path)
        val dialog = PickerFixture.await("the no-face dialog") {
            // The dialog is recognised by its tvReSelect view, and lastOrNull takes the latest
            // such dialog that is showing.
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tvReSelect) != null }
        }
        // With the remote config's default, going on without a face is not offered.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvKeep).visibility)
        // Re-selecting closes it and the picker stays open for another photo.
        dialog.findViewById<View>(R.id.tvReSelect).performClick()
        PickerFixture.await("the dialog closed") { true.takeIf { !dialog.isShowing } }
        assertFalse(picker.isFinishing)
    }

    companion object {
        /**
         * One StandInRule instance serves both tests of the class.
         */
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
