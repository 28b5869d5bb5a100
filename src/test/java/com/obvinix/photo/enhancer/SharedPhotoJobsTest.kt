/*
 * Brings a face photo to the upload screens in two ways and checks the screen each one starts
 * next. A ContentProvider registered under the media authority answers every query with the one
 * file held in the companion's photo, which setUp redraws before each test, so a shared content
 * Uri resolves to that file. share checks that the manifest accepts the intent and builds the
 * screen; press then drives the looper, clicks the screen's button once it is available and
 * returns the intent of the wanted next screen. The permission tests deny storage first and grant
 * it before calling onRequestPermissionsResult by hand.
 */
package com.obvinix.photo.enhancer

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import com.obvinix.photo.enhancer.cartoon.CartoonUploadActivity
import com.obvinix.photo.enhancer.common.widget.FloatCutoutView
import com.obvinix.photo.enhancer.crease.CreaseUploadActivity
import com.obvinix.photo.enhancer.dynamic.FaceDynamicSaveActivity
import com.obvinix.photo.enhancer.dynamic.FaceDynamicUploadActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.picker.PickerFixture
import com.obvinix.photo.enhancer.repair.FaceRepairUploadActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StandInRule
import unnamed.ClickGate
import unnamed.HomeFunctions
import unnamed.LogWriter

/**
 * A face photo to the upload screens, shared from a gallery (ACTION_SEND with a media-store Uri) to a
 * share target the manifest declares, or picked from Home's tile through the picker: each finds the face, runs its task on the backend stand-in
 * and opens its result screen. Unpaid and with no ad filling, the screens take the path the code
 * gives that case.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharedPhotoJobsTest {

    /** The gallery's media store: every id names the one shared file. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * The Uri and all query arguments are ignored; the single _data row is read from photo at
         * query time, so it follows whatever setUp wrote.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(photo.path)) }
        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes are not supported: insert returns no Uri, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        // Storage is granted by default; the permission tests deny it again first.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.buildContentProvider(Gallery::class.java).create("media")
        // A face-sized skin-toned oval on white, which the face check accepts.
        photo = File(app.cacheDir, "face.png")
        // The oval spans 180 by 240 pixels, centred at (200, 200) in the 400 by 400 picture.
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawOval(110f, 80f, 290f, 320f, Paint().apply { color = Color.rgb(224, 172, 140) })
        }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Starts [cls] from a share, as the system would pick it, and clicks the button [confirm] gives once it gives one. */
    private fun <A : Activity> share(cls: Class<A>, confirm: (A) -> View?, result: Class<*>): Intent {
        // setPackage limits the lookup below to this app's own activities.
        val share = Intent(Intent.ACTION_SEND).setType("image/png").setPackage(app.packageName)
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"))
        assertTrue(app.packageManager.queryIntentActivities(share, 0).any { it.activityInfo.name == cls.name })
        // The intent is made explicit only after the lookup, which runs on the implicit form.
        val activity = Robolectric.buildActivity(cls, share.setClass(app, cls)).setup().get()
        val next = press(activity, confirm, result)
        // A screen reached through a share passes fromShare on to the screen it starts.
        assertTrue(next.getBooleanExtra("fromShare", false))
        return next
    }

    /** Clicks the button [confirm] gives in [activity] once it gives one; returns the started [result] screen's intent. */
    private fun <A : Activity> press(activity: A, confirm: (A) -> View?, result: Class<*>): Intent {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 40_000
        var clicked = false
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            // deadline - 37_000 is 3 s after the loop began, so the first click comes no earlier
            // than that and only once; a null from confirm puts it off to a later round.
            if (!clicked && System.currentTimeMillis() > deadline - 37_000) confirm(activity)?.let { it.performClick(); clicked = true }
            // The app-level queue is read so that starts from any activity are seen; each read
            // removes an intent, and intents for other classes are dropped.
            next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == result.name }
        }
        assertNotNull("${result.simpleName} started", next)
        // The screen is expected to close itself once it has started the result.
        assertTrue(activity.isFinishing)
        return next!!
    }

    @Test
    fun sharedFaceIsCartoonizedAndOpensTheResult() {
        val next = share(CartoonUploadActivity::class.java, { a ->
            // The ad button shows for a user with no purchase and no coins; the other opens the paywall.
            a.findViewById<View>(R.id.cartoon_ads_comfim_repair_btn).takeIf { it.visibility == View.VISIBLE }
                ?: a.findViewById(R.id.cartoon_upload_confirm_repair_btn)
        }, SaveActivity::class.java)
        // The result keeps the shared file's path as the old image and names a non-empty new image
        // file.
        assertEquals(photo.path, next.getStringExtra("oldImagePath"))
        assertTrue(File(next.getStringExtra("newImagePath")!!).length() > 0)
    }

    @Test
    fun sharedFaceWaitsForTheStoragePermissionThenIsCartoonized() {
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        // No setPackage here: the intent is explicit from the start, since this test does not
        // check the manifest lookup.
        val share = Intent(Intent.ACTION_SEND).setClass(app, CartoonUploadActivity::class.java).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"))
        val activity = Robolectric.buildActivity(CartoonUploadActivity::class.java, share).setup().get()
        // The user allows storage in the system's dialog.
        val asked = shadowOf(activity).lastRequestedPermission
        // The grant goes in before the callback, so any permission check made from it sees storage
        // allowed.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // An IntArray of zeros reports every permission as granted, zero being PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        press(activity, { a -> a.findViewById<View>(R.id.cartoon_ads_comfim_repair_btn).takeIf { it.visibility == View.VISIBLE }
            ?: a.findViewById(R.id.cartoon_upload_confirm_repair_btn) }, SaveActivity::class.java)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: the picture's frame takes what the rows below leave
    fun pickedFaceIsAnimatedAndOpensTheAnimationScreen() {
        // A tourist, with no purchase: the unfilled ad lets the job go on.
        // From Home's tile through the picker, the face photo tapped.
        ShadowChoreographer.setPaused(true)
        PickerFixture.install(listOf(photo))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.tile(main, app.getString(HomeFunctions.faceDynamic().titleRes))
        PickerFixture.choose(main, photo.path)
        val upload = PickerFixture.await("the upload screen") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == FaceDynamicUploadActivity::class.java.name }
        }
        // Zeroed so that the click gate does not drop the upload screen's button after the
        // picker's taps.
        ClickGate.lastClickTime = 0L
        val screen = Robolectric.buildActivity(FaceDynamicUploadActivity::class.java, upload).setup().get()
        // The button is pressed once the face box is laid over the picture.
        val next = press(screen, { a ->
            a.findViewById<View>(R.id.face_dynamic_upload_comfim_repair_btn)
                .takeIf { a.findViewById<FloatCutoutView>(R.id.face_dynamic_cutout_view).getCutBounds() != null }
        }, FaceDynamicSaveActivity::class.java)
        assertEquals(photo.path, next.getStringExtra("oldImagePath"))
        // newUrl must point at the rule's server, which shows that the animation came back from
        // the job run there.
        assertTrue(next.getStringExtra("newUrl")!!.startsWith(server.origin()))
        // The result screen under the job's title (its player reports the placeholder video's error).
        val save = Robolectric.buildActivity(FaceDynamicSaveActivity::class.java, next).setup().get()
        assertEquals(app.getString(R.string.main_face_dynamic_text),
            save.findViewById<android.widget.TextView>(R.id.dynamic_save_top_title).text.toString())
    }

    @Test
    fun aFacelessPhotoSharedBeforeTheStorageGrantIsCheckedOnceGranted() {
        // The storage permission not yet granted, the share's detect type 1 and a blank picture.
        val perms = arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        // api_type is stored before either screen is created, so it is already in place when they
        // start.
        app.getSharedPreferences("sp_api_type", 0).edit().putInt("api_type", 1).commit()
        // Overwriting the file keeps the path Gallery serves but makes the shared picture plain
        // white, with no face in it.
        photo.outputStream().use { Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        for (cls in listOf(FaceRepairUploadActivity::class.java, CreaseUploadActivity::class.java)) {
            // Denied again on every pass, because the previous pass granted them.
            shadowOf(app).denyPermissions(*perms)
            val share = Intent(Intent.ACTION_SEND).setType("image/png").setClass(app, cls)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"))
            val screen = Robolectric.buildActivity(cls, share).setup().get()
            // While storage is denied, the screen stays open, waiting on the permission request it
            // made.
            assertFalse(screen.isFinishing)
            shadowOf(app).grantPermissions(*perms)
            val asked = shadowOf(screen).lastRequestedPermission
            // The zero-filled array reports the asked permissions as granted.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(perms.size))
            PickerFixture.await("${cls.simpleName} sending the faceless photo home") {
                shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
            }
            assertTrue(screen.isFinishing)
        }
    }

    companion object {
        /**
         * Kept in the companion because Gallery, a nested class with no test instance, reads it;
         * setUp sets it before any query comes.
         */
        lateinit var photo: File
        @ClassRule @JvmField val standIn = StandInRule()
        val server get() = standIn.server
    }
}
