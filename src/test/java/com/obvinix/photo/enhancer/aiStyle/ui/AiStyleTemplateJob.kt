/*
 * Base for the AI Style UI tests. setUp writes a 400×400 PNG face photo to the cache dir and
 * resets the click gate and frame state. Subclass tests follow one path: build MainActivity and
 * open its AI Style tab, select a category page, and find a template's row by the id in its config
 * and tap it. They then fetch the tourist mark, drive the picker to SaveActivity, and ask the
 * server for the uses left. Every wait goes through await, which polls while it advances the main
 * looper. The class-level StandInRule serves the backend for all subclasses.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.PickerFixture
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.time.Duration
import org.junit.Before
import org.junit.ClassRule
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
import stubserver.StandInRule
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.ConfigMapper
import unnamed.LogWriter
import unnamed.getTempSession

/**
 * The AI Style tab's pages as MainActivity hosts them, a template or the blind box picked there, a photo picked in the
 * picker it opens, and the task run on the stand-in until SaveActivity starts. Unpaid. Each job's class runs it with its
 * template.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
abstract class AiStyleTemplateJob {
    protected val app = RuntimeEnvironment.getApplication()
    protected val photo = File(app.cacheDir, "face.png")

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        // Both media read permissions are granted up front, so the picker can list the photo
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Resetting the gate lets each test's first tap pass it.
        ClickGate.lastClickTime = 0L
        // With the Choreographer paused, frame callbacks run only as the main looper's clock is
        // advanced, which await does in 50 ms steps.
        ShadowChoreographer.setPaused(true)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            // The skin-coloured oval on white is the face photo the templates take; its path is
            // what SaveActivity's oldImagePath is compared with.
            drawOval(110f, 80f, 290f, 320f, Paint().apply { color = Color.rgb(224, 172, 140) })
        }
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Calls get until it returns non-null. Between tries it advances the main looper by 50 ms and
     * sleeps 20 ms of real time. After ms of wall-clock time it throws an AssertionError naming
     * what and state(). With the default 30 s there are at most about 1500 tries, and fewer when
     * idling takes time.
     */
    protected fun <T> await(what: String, ms: Long = 30_000, state: () -> String = { "" }, get: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            // Idling runs the main thread's posted tasks and the frame callbacks that fall due
            // within the 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The real sleep gives background threads, such as network callbacks, time to post
            // their results.
            Thread.sleep(20)
        }
        throw AssertionError("never: $what ${state()}")
    }

    /** The next started activity of class [cls]; those the main screen starts on its own are passed over. */
    protected fun started(cls: Class<*>): Intent {
        // Every activity popped on the way is recorded, so a timeout message lists what started
        // instead.
        val seen = ArrayList<String?>()
        return await("${cls.simpleName} started", state = {
            "after $seen; toast ${ShadowToast.getTextOfLatestToast()}; dialog ${ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }}"
        }) {
            // nextStartedActivity removes each intent from the queue, so intents of other classes
            // are dropped for good and a later started() call cannot see them.
            shadowOf(app).nextStartedActivity?.also { seen += it.component?.className }?.takeIf { it.component?.className == cls.name }
        }
    }

    /** MainActivity's AI Style tab, then its page titled [title]. */
    protected fun page(title: String, typeKey: String): AiCombinedFunFragment = open(style(), title, typeKey)

    /** MainActivity's AI Style tab once its pages are there. */
    protected fun style(): AiStyleFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 1 of main_tab is the AI Style tab.
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(1)!!.select()
        // The tab is ready once its category bar has at least one tab.
        return await("AI Style pages") {
            main.supportFragmentManager.fragments.filterIsInstance<AiStyleFragment>()
                .firstOrNull { (it.view?.findViewById<TabLayout>(R.id.tab_category)?.tabCount ?: 0) > 0 }
        }
    }

    protected fun select(style: AiStyleFragment, title: String) {
        // first() throws NoSuchElementException when no tab's text equals title exactly.
        val bar = style.requireView().findViewById<TabLayout>(R.id.tab_category)
        (0 until bar.tabCount).map { bar.getTabAt(it)!! }.first { it.text == title }.select()
    }

    protected fun open(style: AiStyleFragment, title: String, typeKey: String): AiCombinedFunFragment {
        select(style, title)
        // A page counts only if it is resumed, has the given typeKey and has a non-empty item
        // list, so a page still loading or another category's fragment is not returned.
        return await("$title page") {
            style.childFragmentManager.fragments.filterIsInstance<AiCombinedFunFragment>()
                .firstOrNull { it.typeKey == typeKey && it.items.isNotEmpty() && it.isResumed }
        }
    }

    /** The bound row of the item at [index] of the page's list. */
    protected fun row(page: AiCombinedFunFragment, index: Int): View {
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvCombinedContent)
        // Adapter positions include header rows, so the header count is added: with one header,
        // item 2 is at position 3.
        val position = index + page.adapter.headerLayoutCount
        // Scrolling makes the recycler bind the row; the wait also requires the bound view to have
        // a click listener.
        list.scrollToPosition(position)
        return await("row $index", state = { "of ${page.items.size} items, ${list.adapter?.itemCount} rows" }) {
            list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.hasOnClickListeners() }
        }
    }

    /**
     * Gives -1 when no item's detail passes the test.
     */
    protected fun index(page: AiCombinedFunFragment, test: (Detail?) -> Boolean) = page.items.indexOfFirst { test(it.detail) }

    /** The tourist's free uses, as the app fetches them after an earlier task; without them every AI photo counts as spent. */
    protected fun touristMark(page: Fragment): String {
        // getTempSession starts the fetch in the activity's lifecycle scope; the wait polls
        // AppPrefs until the stored mark has useTime set.
        getTempSession(page.requireActivity().lifecycleScope, app)
        return await("the tourist's uses") { AppPrefs.instance.getTempMark(app)?.takeIf { it.useTime != null }?.mark }
    }

    /**
     * The photo picked in the picker just started (after its photo guide when [guide]) by a tap on its cell in the grid
     * the media store fills, then the button [gender] of the blind box's gender dialog when given.
     * Returns SaveActivity's intent.
     */
    protected fun pick(guide: Boolean, gender: Int? = null): Intent {
        // The fixture's media list is installed before the picker is built, so its grid loads the
        // face photo.
        PickerFixture.install(listOf(photo))
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started(PhotoPickerActivity::class.java)).setup().get()
        // Ten rounds of 50 ms looper time and 20 ms real sleep let the picker settle before the
        // guide or the tap.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        // The photo guide the picker opens with: "Start use".
        if (guide) await("the guide") { shown(R.id.start_use) }.performClick()
        PickerFixture.tap(picker, photo.path)
        // The gender dialog appears only on the blind-box path, after the photo tap.
        if (gender != null) await("the gender dialog") { shown(gender) }.performClick()
        return started(SaveActivity::class.java)
    }

    /**
     * Searches every shown dialog that is still showing, not only the latest, and returns the
     * first view with the id.
     */
    private fun shown(id: Int) = ShadowDialog.getShownDialogs().firstNotNullOfOrNull { d -> d.takeIf { it.isShowing }?.findViewById<View>(id) }

    /** Picks template [id] on For You and the photo in its picker. Returns SaveActivity's intent and the tourist's mark. */
    protected fun runTemplate(id: String, guide: Boolean): Pair<Intent, String> {
        val page = page("For You", "for_you")
        val mark = touristMark(page)
        row(page, index(page) { it?.config?.let { c -> ConfigMapper.parseId(c) } == id }).performClick()
        return pick(guide) to mark
    }

    /** The stand-in's count of this tourist's AI style uses left. */
    protected fun uses(mark: String): Int {
        // Posts the mark as a form body to the tourist endpoint. It reads
        // data.img_ai_style_uses_times from the JSON answer; a missing field throws.
        val c = URL(standIn.server.origin() + "/api/v1/tourist/getUsesTimes").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write("mark=$mark".toByteArray()) }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
            .getAsJsonObject("data").get("img_ai_style_uses_times").asInt
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
