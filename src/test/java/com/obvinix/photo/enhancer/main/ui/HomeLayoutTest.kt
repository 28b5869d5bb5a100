/*
 * Lays Home out on a 411x891 dp screen and scrolls each entry of the home function order into
 * view. The first key is the top banner and every later key is a grid tile. Tiles are matched by
 * title, using the title resource of the HomeFunctions model for that key. The second test
 * rewrites the stored config before launch, so Home reads the new order on its first start.
 */
package com.obvinix.photo.enhancer.main.ui

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import unnamed.AppPrefs
import unnamed.HomeFunctions
import unnamed.LogWriter

/**
 * Home on a 411x891 dp phone: the top banner (the first key of the default homeFunctionOrder),
 * a tile for each other key, and the subscribe and works buttons can each be brought fully on
 * screen by scrolling the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeLayoutTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Maps each order key to its model, so a tile can be found by its title; getValue fails the
     * test on a key missing here.
     */
    private val models = mapOf(
        "enhancer" to HomeFunctions.faceRepair(), "objrem" to HomeFunctions.removeObject(),
        "autoBeauty" to HomeFunctions.autoBeauty(), "photoColor" to HomeFunctions.photoColor(),
        "creaseRepair" to HomeFunctions.creaseRepair(), "faceDynamic" to HomeFunctions.faceDynamic(),
        "videoEnhancer" to HomeFunctions.videoEnhancer(), "aiVideoDance" to HomeFunctions.aiVideoDance(),
    )

    /**
     * Each frame moves the main looper 50 ms and sleeps 5 ms of real time.
     */
    private fun idle(frames: Int) = repeat(frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    /** The grid item whose title reads [title]. */
    private fun tile(grid: RecyclerView, title: String): View? = (0 until grid.childCount).map(grid::getChildAt)
        .firstOrNull { item -> item.findViewById<TextView>(R.id.main_function_title_tv)?.text == title }

    private fun assertOnScreen(name: String, view: View, screen: Rect) {
        // With immediate set to true, the parents scroll at once to bring the whole view rectangle
        // on screen; two frames then let the layout settle.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        idle(2)
        val seen = Rect()
        assertTrue("$name is not shown", view.isShown && view.width > 0 && view.height > 0)
        assertTrue("$name is off screen", view.getGlobalVisibleRect(seen) && screen.contains(seen))
        // The visible area must equal the full area; a 300x120 view cut to 300x80 gives 24000
        // against 36000 and fails.
        assertEquals("$name is cut off", view.width * view.height, seen.width() * seen.height())
    }

    @Test
    fun everyTileAndTheTopButtonsCanBeScrolledOnScreen() {
        LogWriter.init(app, "1.29.0")
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 15_000
        // Waits, for at most 15 s of wall time, until Home has attached an adapter to the grid.
        while (main.findViewById<RecyclerView>(R.id.rv_function_container)?.adapter == null &&
            System.currentTimeMillis() < end) idle(1)
        idle(10)
        // The decor view's visible rectangle marks the screen that each checked view must fit
        // inside.
        val screen = Rect().also(main.window.decorView::getGlobalVisibleRect)
        val grid = main.findViewById<RecyclerView>(R.id.rv_function_container)
        val order = AppPrefs.instance.getDiscountConfig(app).getHomeFunctionOrder()
        assertEquals(7, order.size)
        order.forEachIndexed { i, key ->
            val view = if (i == 0) main.findViewById(R.id.inc_banner) else tile(grid, app.getString(models.getValue(key).titleRes))
            assertNotNull("no view for $key", view)
            assertOnScreen(key, view!!, screen)
        }
        assertOnScreen("subscribe", main.findViewById(R.id.main_sub_btn), screen)
        assertOnScreen("works", main.findViewById(R.id.worksLibrary), screen)
    }

    @Test
    fun anOrderOfOnlyTheTopBannerLeavesTheSecondaryBannerAloneInTheGrid() {
        LogWriter.init(app, "1.29.0")
        ShadowChoreographer.setPaused(true)
        // The regex replaces the whole order array, up to its first closing bracket, with the
        // single key enhancer.
        val config = com.google.gson.Gson().toJson(AppPrefs.instance.getDiscountConfig(app))
            .replace(Regex("\"homeFunctionOrder\":\\[[^\\]]*]"), "\"homeFunctionOrder\":[\"enhancer\"]")
        // commit writes synchronously, so the activity built next reads this config.
        app.getSharedPreferences("sp_limited_time_discount_config", 0).edit()
            .putString("limited_time_discount_config", config).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 15_000
        while (main.findViewById<RecyclerView>(R.id.rv_function_container)?.adapter == null &&
            System.currentTimeMillis() < end) idle(1)
        // With only the top banner in the order, the grid keeps a single item.
        assertEquals(1, main.findViewById<RecyclerView>(R.id.rv_function_container).adapter!!.itemCount)
    }
}
