package com.obvinix.photo.enhancer.aiStyle.ui

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubserver.StandInRule
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.ConfigMapper
import unnamed.EnhanceType
import unnamed.LogWriter

/**
 * The AI Style tab as MainActivity hosts it, its pages filled from the backend stand-in's
 * materials: the VIP template gate and a free template to the picker, the blind box and its daily
 * limit, the favourite star and tab. Nobody is subscribed here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AiCombinedFunFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        ClickGate.lastClickTime = 0L
        // Frames only as the clock moves, so the screens' endless animations can't hold up the looper.
        ShadowChoreographer.setPaused(true)
    }

    private fun <T> await(what: String, state: () -> String = { "" }, get: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("never: $what ${state()}")
    }

    /** The next started activity of class [cls]; those the main screen starts on its own are passed over. */
    private fun started(cls: Class<*>): Intent {
        val seen = ArrayList<String?>()
        return await("${cls.simpleName} started", { "after $seen" }) {
            shadowOf(app).nextStartedActivity?.also { seen += it.component?.className }?.takeIf { it.component?.className == cls.name }
        }
    }

    /** MainActivity's AI Style tab, then its page titled [title]. */
    private fun page(title: String, typeKey: String): AiCombinedFunFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(1)!!.select()
        val style = await("AI Style pages") {
            main.supportFragmentManager.fragments.filterIsInstance<AiStyleFragment>()
                .firstOrNull { (it.view?.findViewById<TabLayout>(R.id.tab_category)?.tabCount ?: 0) > 0 }
        }
        return open(style, title, typeKey)
    }

    private fun open(style: AiStyleFragment, title: String, typeKey: String): AiCombinedFunFragment {
        val bar = style.requireView().findViewById<TabLayout>(R.id.tab_category)
        (0 until bar.tabCount).map { bar.getTabAt(it)!! }.first { it.text == title }.select()
        return await("$title page") {
            style.childFragmentManager.fragments.filterIsInstance<AiCombinedFunFragment>()
                .firstOrNull { it.typeKey == typeKey && it.items.isNotEmpty() && it.isResumed }
        }
    }

    /** The bound row of the item at [index] of the page's list. */
    private fun row(page: AiCombinedFunFragment, index: Int): View {
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvCombinedContent)
        val position = index + page.adapter.headerLayoutCount
        list.scrollToPosition(position)
        return await("row $index", { "of ${page.items.size} items, ${list.adapter?.itemCount} rows" }) {
            list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.hasOnClickListeners() }
        }
    }

    private fun index(page: AiCombinedFunFragment, test: (Detail?) -> Boolean) = page.items.indexOfFirst { test(it.detail) }

    @Test
    fun aVipTemplateOpensSubscribeForAnUnpaidUserAndAFreeOneOpensThePicker() {
        val page = page("For You", "for_you")
        row(page, index(page) { it?.isVipTemp() == true }).performClick()
        assertEquals("AIStyle_AIPortrait_Tem", started(SubscribeActivity::class.java).getStringExtra("source"))
        ClickGate.lastClickTime = 0L // as 1.5 s after the last tap
        row(page, index(page) { it?.config?.let { c -> ConfigMapper.parseId(c) } == "40" }).performClick()
        val pick = started(PhotoPickerActivity::class.java)
        assertEquals(EnhanceType.AIPhoto.ordinal, pick.getIntExtra("type", -1))
        assertEquals("for_you", pick.getStringExtra("typeKey"))
    }

    @Test
    fun theBlindBoxBannerFillsThePoolAndTheTileStopsAtTheDailyLimit() {
        val page = page("For You", "for_you")
        val tile = index(page) { it == null }
        // Before the banner is tapped the pool is empty and the tile opens nothing.
        row(page, tile).performClick()
        // The header banner is a blind box: its box category becomes the pool.
        val banner = await("the For You banner") { page.adapter.takeIf { it.hasHeaderLayout() }?.headerLayout?.findViewById<View>(R.id.contentLayout) }
        banner.performClick()
        await("the pool") { page.randomTemplates.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("49", "50"), page.randomTemplates.map { ConfigMapper.parseId(it.config) })

        val limit = AppPrefs.instance.getDiscountConfig().blindBoxUsageCount.baseBlindBox
        AppPrefs.instance.setBlindBoxBaseUsageCount(limit - 1)
        row(page, tile).performClick()
        val pick = started(PhotoPickerActivity::class.java)
        assertEquals(999999, pick.getIntExtra("EXT_CURR_DAY", 0))

        AppPrefs.instance.setBlindBoxBaseUsageCount(limit)
        val before = ShadowDialog.getLatestDialog()
        row(page, tile).performClick()
        await("the limit dialog") { ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing } }
        assertNull(shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == PhotoPickerActivity::class.java.name })
    }

    @Test
    fun theStarSavesAFavouriteThatTheFavouriteTabListsAndAgainRemovesIt() {
        val page = page("Art", "Art")
        val dao = RepairDataBase.getDatabase(app).aiPhotoStartDao()
        val saved = { runBlocking(Dispatchers.IO) { dao.getByTemplateId("47") } } // the work database refuses the main thread

        row(page, index(page) { it?.config?.let { c -> ConfigMapper.parseId(c) } == "47" }).performLongClick()
        await("the favourite saved") { saved() }
        val style = page.requireParentFragment() as AiStyleFragment
        val favourites = open(style, app.getString(R.string.favorite), "favorite")
        assertEquals(listOf("47"), favourites.items.map { it.detail?.config?.let { c -> ConfigMapper.parseId(c) } })

        val art = open(style, "Art", "Art")
        row(art, index(art) { it?.config?.let { c -> ConfigMapper.parseId(c) } == "47" }).performLongClick()
        await("the favourite removed") { if (saved() == null) true else null }
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
