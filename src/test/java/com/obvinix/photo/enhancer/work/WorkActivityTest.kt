/*
 * Runs WorkActivity under Robolectric with native graphics against a database seeded with two
 * history rows: an enhanced photo with operationType 0 and an animation with operationType 9. pump
 * is the loop every step waits on. It advances the main looper in 20 ms slices and sleeps between
 * them so other threads can finish, until a condition holds or time runs out. openList builds the
 * screen and lays it out at 1080 x 1920 so that rows get view holders. row and started then find a
 * row by its type and the next activity it starts.
 */
package com.obvinix.photo.enhancer.work

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.TestMediaStore
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import stubserver.StandInRule
import unnamed.ClickGate
import unnamed.HistoryRepository
import unnamed.LogWriter
import unnamed.StoragePermissionHelper

/**
 * The works list as the app opens it: a saved enhanced photo and a saved face animation, recorded
 * as their save paths record them, are listed by WorkActivity, open their details screens, share
 * through the FileProvider and are deleted from the list's menu.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /** The saved works, read off the main thread as Room requires. */
    private fun works() = runBlocking(Dispatchers.IO) { RepairDataBase.getDatabase(app).historyDao().getAll() }
    /**
     * A copy of the test image that the photo row points at. The delete test checks that this file
     * is gone from disk.
     */
    private lateinit var photo: File

    @Before
    fun setUp() {
        // With the choreographer paused, frame callbacks run only as pump advances the main
        // looper's clock.
        ShadowChoreographer.setPaused(true)
        com.blankj.utilcode.util.Utils.init(app)
        LogWriter.init(app, "1.29.0")
        // Grants the storage permissions the helper lists, so no permission check fails during the
        // test.
        shadowOf(app).grantPermissions(*StoragePermissionHelper.STORAGE_PERMISSIONS)
        // ClickGate's time is shared by every screen. Clearing it lets the first tap of each test
        // through.
        ClickGate.lastClickTime = 0L
        photo = File(app.cacheDir, "enhanced.png")
        // The source path is relative to the working directory of the test run, which must hold
        // stubs/server.
        Files.copy(File("stubs/server/files/preview_blue.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING)
        val original = File(app.cacheDir, "original.png")
        Files.copy(photo.toPath(), original.toPath(), StandardCopyOption.REPLACE_EXISTING)
        runBlocking(Dispatchers.IO) {
            val db = RepairDataBase.getDatabase(app)
            // Deleting every row first keeps the count at exactly two, which openList waits for.
            db.historyDao().getAll().forEach { db.historyDao().delete(it) }
            // As FaceRepairUploadVM records an enhanced photo, then as FaceDynamicSaveActivity records an animation.
            HistoryRepository(db).insert(HistoryData(0, "test", photo.path, original.path, 0, System.currentTimeMillis() - 1000, 3, 1))
            // dance.mp4 is never written. Only its path is stored and then compared in the extras.
            HistoryRepository(db).insert(HistoryData(0, "test", File(app.cacheDir, "dance.mp4").path, original.path, 9, System.currentTimeMillis(), 3, 1))
        }
    }

    /**
     * After the deadline done() is asked once more, so a condition that became true during the
     * last sleep still counts.
     */
    private fun pump(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 20 ms ahead and runs the messages that fall due. The
            // sleep gives real threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** WorkActivity as the Mine page starts it, laid out once its completed list holds [count] works. */
    private fun openList(count: Int): Pair<WorkActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(WorkActivity::class.java, Intent(app, WorkActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.complete_list)
        // The adapter fills some time after setup, so its count is polled, for at most 20 s.
        assertTrue("works listed", pump(20_000) { list.adapter?.itemCount == count })
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Measuring and laying out the decor view at a fixed size gives the RecyclerView room to
        // bind view holders, which findViewHolderForAdapterPosition can then return.
        screen.window.decorView.apply { measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920) }
        // A short pump whose condition is never true lets posted layout work run.
        pump(200) { false }
        return screen to list
    }

    private fun row(list: RecyclerView, operationType: Int): View {
        // If no row has the type, indexOfFirst gives -1. findViewHolderForAdapterPosition then
        // returns null and the !! throws.
        val position = (list.adapter as WorkAdapter).data.indexOfFirst { it.operationType == operationType }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun started(screen: WorkActivity, target: Class<*>): Intent {
        var next: Intent? = null
        // Each nextStartedActivity call takes one intent off the queue. The lambda keeps the first
        // non-null one.
        pump(5_000) { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(target.name, next?.component?.className)
        return next!!
    }

    @Test
    fun theListOpensAPhotoInItsDetailsAndAnAnimationInTheDynamicDetails() {
        val (screen, list) = openList(2)
        row(list, 0).performClick()
        val details = started(screen, WorkDetailsActivity::class.java)
        // The photo details screen receives the whole HistoryData as a Serializable extra.
        assertEquals(photo.path, (details.getSerializableExtra("item") as HistoryData).imageUrl)
        // Opening marks the unseen result as seen.
        assertTrue("marked seen", pump(5_000) { works().single { it.operationType == 0 }.state == 0 })
        val shown = Robolectric.buildActivity(WorkDetailsActivity::class.java, details).setup().get()
        assertEquals(app.getString(R.string.enhance_ads_text), shown.binding.historyDetailsTopTitle.text.toString())

        row(list, 9).performClick()
        val dynamic = started(screen, WorkDynamicDetailsActivity::class.java)
        // The animation screen instead receives the path and the type as separate extras.
        assertEquals(File(app.cacheDir, "dance.mp4").path, dynamic.getStringExtra("newImagePath"))
        assertEquals(9, dynamic.getIntExtra("operationType", -1))
    }

    @Test
    fun theDetailsSaveButtonSharesThePhotoThroughTheFileProvider() {
        // Registers TestMediaStore under the MediaStore authority, so MediaStore calls in the save
        // flow resolve to it.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val (screen, list) = openList(2)
        row(list, 0).performClick()
        val details = Robolectric.buildActivity(WorkDetailsActivity::class.java, started(screen, WorkDetailsActivity::class.java)).setup().get()
        details.binding.historyDetailsToPhoneBtn.performClick()
        assertTrue("share dialog", pump(10_000) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.share_image_more_btn) != null })
        // The save button holds further taps for 1.5 s.
        assertTrue(pump(5_000) { ClickGate.lastClickTime == 0L })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_image_more_btn).performClick()

        // Drains every intent started for a result until the queue returns null, so the chooser is
        // found wherever it sits.
        val launched = generateSequence { shadowOf(details).nextStartedActivityForResult?.intent }.toList()
        val chooser = launched.singleOrNull { it.action == Intent.ACTION_CHOOSER } ?: throw AssertionError("chooser in $launched")
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared stream is served through the app's FileProvider authority, not as a file
        // path.
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        // Reading the uri back through the content resolver gives the same byte count as the
        // copied file.
        assertEquals(photo.readBytes().size, app.contentResolver.openInputStream(uri)!!.use { it.readBytes().size })
    }

    @Test
    fun theItemMenuDeletesTheWorkFromTheDatabaseAndTheList() {
        val (screen, list) = openList(2)
        // The menu opens where the user last touched.
        val now = SystemClock.uptimeMillis()
        // Records a touch at (500, 600) before the more button is tapped, so the menu has a
        // position to open at.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500f, 600f, 0))
        row(list, 0).findViewById<View>(R.id.more).performClick()
        pump(200) { false }
        // The menu is not a dialog, so it is found among all window views. WindowManagerGlobal is
        // reached by reflection, and last() picks the most recently added view that holds
        // save_photo.
        val windows = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getWindowViews").invoke(it.getMethod("getInstance").invoke(null)) } as List<*>
        val menu = windows.filterIsInstance<View>().mapNotNull { it.findViewById<View>(R.id.save_photo)?.rootView }.last()
        menu.findViewById<View>(R.id.delete).performClick()
        // The second delete button belongs to the confirmation dialog that the menu's delete
        // opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete).performClick()

        assertTrue("removed from the database", pump(10_000) { works().none { it.operationType == 0 } })
        assertTrue("removed from the list", pump(5_000) { list.adapter?.itemCount == 1 })
        assertEquals(9, (list.adapter as WorkAdapter).data.single().operationType)
        // Deleting the work removes the photo file from disk as well.
        assertFalse(photo.exists())
    }

    companion object {
        /**
         * The rule sets pe.backend before any activity in this class is built.
         */
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
