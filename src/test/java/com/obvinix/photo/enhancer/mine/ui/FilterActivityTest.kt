/*
 * Opens FilterActivity on a blue test photo with the server of StandInRule and waits until its
 * packs are listed. The tests tap a pack by its index, then confirm. A free pack must tint the
 * preview and come back as the result. A VIP pack without a subscription must open
 * SubscribeActivity and leave the picker open.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.time.Duration
import org.junit.Assert.assertArrayEquals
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
import stubserver.StandInRule
import unnamed.FilterImageView
import unnamed.LogWriter

/** The save page's filter picker with the packs of the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterActivityTest {
    private val main get() = shadowOf(Looper.getMainLooper())
    private lateinit var activity: FilterActivity

    /**
     * Polls the main looper for at most 20 s, then asserts done once more; the message gives pack
     * count, shown rows and list height for diagnosis.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) { main.idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        val adapter = list().adapter as? com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        assertTrue("$what: packs ${adapter?.data?.size}, shown ${list().childCount}, list ${list().height}px", done())
    }

    private fun list() = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_filter_selector)

    @Before
    fun openAsTheSavePageDoes() {
        // Frames only as the clock moves, so the screens' endless animations can't hold up an idle looper.
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        // Initializes the utilcode library with the application before the activity starts.
        com.blankj.utilcode.util.Utils.init(app)
        LogWriter.init(app, "1.29.0")
        val photo = File(app.cacheDir, "photo.png")
        // The photo is copied into the cache directory and its path goes in the intent, along with
        // a default selection of [0, -1].
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING)
        val intent = Intent(app, FilterActivity::class.java)
            .putExtra("PARAM_IMAGE_PATH", photo.path).putExtra("PARAM_DEFAULT_SELECTED", intArrayOf(0, -1))
        activity = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        // The header "disable" item, then the first category's three packs, the first two on screen.
        await("packs listed") { list().adapter!!.itemCount == 4 && list().findViewHolderForAdapterPosition(2) != null }
    }

    private fun pick(position: Int) {
        // Adapter position 0 is the disable item, so pack n sits at position n + 1.
        list().findViewHolderForAdapterPosition(position + 1)!!.itemView.performClick()
    }

    private fun filterImage(): FilterImageView {
        // Searches depth first for the first FilterImageView under the filter view manager; !!
        // fails the test when none is found.
        fun find(v: View): FilterImageView? = v as? FilterImageView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.findViewById(R.id.filter_view_manager))!!
    }

    @Test
    fun aFreePackIsDownloadedAppliedToThePreviewAndHandedBack() {
        pick(0)
        // The red pack's lookup turns the blue photo red.
        await("pack applied") { filterImage().filterImage?.getPixel(10, 10) == Color.rgb(0xC8, 0x3C, 0x3C) }
        activity.findViewById<View>(R.id.iv_yes).performClick()
        await("picker closed") { activity.isFinishing }

        // The picker must have set result code 1 before finishing.
        assertEquals(1, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        // Compared with the [0, -1] passed in, the second entry now holds the picked pack 0.
        assertArrayEquals(intArrayOf(0, 0), data.getIntArrayExtra(FilterActivity.RESULT_SELECTED))
        val pack = data.getParcelableExtra(FilterActivity.RESULT_FILTER_DATA, FilterMaterialModel.Effect.Category.Detail::class.java)!!
        assertEquals("Object removal packs red", pack.title!!.translate!!.en)
    }

    @Test
    fun aVipPackWithoutSubscriptionOpensTheSubscribePageInsteadOfApplying() {
        // Position 1 is the category's second pack, a VIP one.
        pick(1)
        activity.findViewById<View>(R.id.iv_yes).performClick()
        await("subscribe page opened") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(SubscribeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The picker stays open while the subscribe page is shown.
        assertFalse(activity.isFinishing)
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
