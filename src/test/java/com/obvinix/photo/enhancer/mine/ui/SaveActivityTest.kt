/*
 * Checks that the result page saves a picture through the media store and opens the completion
 * page with both pictures. TestMediaStore replaces the media provider: inserts are kept as rows,
 * and opening or querying a row's uri points at a file in the cache folder. setUp copies two
 * sample PNGs into the cache, grants storage permissions and registers the provider. save opens
 * SaveActivity with the extras its callers pass, taps save and then the ad offer, and waits for
 * the next screen to start. It then checks the media row and the saved file before building the
 * completion page from that intent.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import unnamed.EnhanceType
import unnamed.LogWriter
import unnamed.StoragePermissionHelper

/** The device's media store for the test: each inserted row is a file under the cache folder. */
class TestMediaStore : ContentProvider() {
    /**
     * Inserted rows in order; a row's uri ends with its 1-based position in this list.
     */
    val rows = mutableListOf<ContentValues>()
    /**
     * Maps a row uri to a file in the cache folder by its last segment, so a uri ending in 1 maps
     * to media_1.jpg.
     */
    private fun file(uri: Uri) = File(context!!.cacheDir, "media_${uri.lastPathSegment}.jpg")
    override fun onCreate() = true
    /**
     * The values are copied, so later changes by the caller do not alter the stored row; the first
     * insert returns the given uri with 1 appended.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += ContentValues(values)
        return Uri.withAppendedPath(uri, rows.size.toString())
    }
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?): Int {
        // The last segment minus one indexes the list, so a uri ending in 1 updates the first row;
        // a non-numeric or out-of-range segment throws.
        rows[uri.lastPathSegment!!.toInt() - 1].putAll(values); return 1
    }
    /**
     * The row's file is opened in the mode parsed from the caller's mode string, creating or
     * truncating it as that mode asks.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(file(uri).path)) }
    /**
     * Deletes remove nothing and report zero rows.
     */
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun getType(uri: Uri) = "image/jpeg"
}

/** The result page as the crease upload and AI photo screens open it: the save button, past the ad offer, writes the result to the media store. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main get() = shadowOf(Looper.getMainLooper())
    private val result = File(app.cacheDir, "result.png")
    private val before = File(app.cacheDir, "before.png")
    private lateinit var media: TestMediaStore

    @Before
    fun setUp() {
        // Frames only as the clock moves, so the screens' endless animations can't hold up an idle looper.
        ShadowChoreographer.setPaused(true)
        // blankj's utilcode Utils is initialised with the application before screens that use its
        // helpers are opened.
        com.blankj.utilcode.util.Utils.init(app)
        LogWriter.init(app, "1.29.0")
        // With storage permissions granted, the save does not stop at a permission request.
        shadowOf(app).grantPermissions(*StoragePermissionHelper.STORAGE_PERMISSIONS)
        // Registered under MediaStore.AUTHORITY, the provider receives the content resolver's
        // media store calls.
        media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // The sample paths are relative to the test run's working directory; copies replace files
        // left from earlier tests.
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), result.toPath(), StandardCopyOption.REPLACE_EXISTING)
        Files.copy(Paths.get("stubs/server/files/preview_red.png"), before.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Each round runs 50 ms of the looper clock, then lets background threads progress; the 20
        // second bound ends the wait, and the assertion names what was awaited.
        while (!done() && System.currentTimeMillis() < end) { main.idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertTrue(what, done())
    }

    /** Saves the result of [type] from SaveActivity; returns the complete page it opens, which gets the before picture. */
    private fun save(type: EnhanceType, title: Int, extras: Intent.() -> Unit = {}): SaveCompleteActivity {
        // The flags are all false and type is 1; callers add their own extras through extras.
        val intent = Intent(app, SaveActivity::class.java)
            .putExtra("newImagePath", result.path).putExtra("oldImagePath", before.path)
            .putExtra("handlertype", type).putExtra("type", 1)
            .putExtra("title", app.getString(title))
            .putExtra("show", false).putExtra("coin", false).putExtra("fromShare", false).apply(extras)
        val activity = Robolectric.buildActivity(SaveActivity::class.java, intent).setup().get()
        main.idleFor(Duration.ofMillis(50))

        activity.findViewById<android.view.View>(R.id.save_icon).performClick()
        // Without an ads config the no-VIP guide offers the rewarded ad; the ad that does not fill lets the save go on.
        await("guide shown") { activity.findViewById<android.view.View>(R.id.watch_ads_layout) != null }
        activity.findViewById<android.view.View>(R.id.watch_ads_layout).performClick()
        // peek leaves the intent in the queue for nextStartedActivity just below.
        await("complete page opened") { shadowOf(activity).peekNextStartedActivity() != null }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SaveCompleteActivity::class.java.name, next.component!!.className)
        // The complete page gets the before picture, which its share video is made from.
        assertEquals(before.path, next.getStringExtra("INTENT_ORIGINAL_IMAGE_URI"))
        // single() requires that the save inserted exactly one media row.
        val row = media.rows.single()
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("hpImg_"))
        assertEquals("DCIM/" + app.getString(R.string.app_desktop_name), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // IS_PENDING back at 0 means the row was published once the write finished.
        assertEquals(0, row.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        // The image extra is a file path decodeFile can read, such as the DATA path the provider's
        // query returns.
        val saved = BitmapFactory.decodeFile(next.getStringExtra("INTENT_IMAGE_URI"))
        assertNotNull(saved)
        assertEquals(BitmapFactory.decodeFile(result.path).width, saved.width)
        // The page opens on the two pictures: its share video set-up finds its music and template.
        return Robolectric.buildActivity(SaveCompleteActivity::class.java, next).setup().get()
    }

    @Test
    fun savingWritesTheResultToTheMediaStoreAndOpensTheCompletePage() {
        val complete = save(EnhanceType.CreaseRepair, R.string.crease_repair)
        // Half a second of clock lets the completion page start its share video before the check.
        main.idleFor(Duration.ofMillis(500))
        // Its share video of the two pictures on the template is being made.
        assertTrue(complete.findViewById<android.view.View>(R.id.fl_pag_progress).isShown)
    }

    @Test
    fun anAiPhotoSharedFromItsResultGoesOutAsTheSavedPicture() {
        // A default AIPhotoModel is passed as the model extra that AI photo results carry.
        val complete = save(EnhanceType.AIPhoto, R.string.ai_photos) { putExtra("model", AIPhotoModel()) }
        // AI photos share the saved picture, not the video.
        assertArrayEquals(File(complete.intent.getStringExtra("INTENT_IMAGE_URI")!!).readBytes(), complete.shareWithMore("image/*"))
    }
}
