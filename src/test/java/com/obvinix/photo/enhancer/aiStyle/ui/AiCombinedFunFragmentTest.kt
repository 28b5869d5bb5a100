/*
 * Drives AiCombinedFunFragment pages hosted in MainActivity through the helpers of
 * AiStyleTemplateJob. page() opens a category page, index() finds a template by a test on its
 * detail, and row() returns its bound row for a tap. started() or pick() then report which screen
 * came next. Tests that assert on uses() take the tourist mark with touristMark before the tap, so
 * the count read afterwards is the one left after this task.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.obvinix.photo.enhancer.common.model.materialApiBean.Translate
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.ConfigMapper
import unnamed.EnhanceType

/**
 * The AI Style tab as MainActivity hosts it, its pages filled from the backend stand-in's
 * materials: the VIP template gate and a free template to the picker, the blind box and its daily
 * limit, the favourite star and tab. Nobody is subscribed here.
 */
class AiCombinedFunFragmentTest : AiStyleTemplateJob() {
    @Test
    fun aVipTemplateOpensSubscribeForAnUnpaidUserAndAFreeOneOpensThePicker() {
        val page = page("For You", "for_you")
        // This is the first VIP template on the page; for an unpaid user its tap must start
        // SubscribeActivity tagged with this source instead of the picker.
        row(page, index(page) { it?.isVipTemp() == true }).performClick()
        assertEquals("AIStyle_AIPortrait_Tem", started(SubscribeActivity::class.java).getStringExtra("source"))
        ClickGate.lastClickTime = 0L // as 1.5 s after the last tap
        // Template "40" is located by the id parsed from its config, so the test does not depend
        // on the order of the page's items.
        row(page, index(page) { it?.config?.let { c -> ConfigMapper.parseId(c) } == "40" }).performClick()
        val pick = started(PhotoPickerActivity::class.java)
        // The picker receives the enhance type as an int ordinal, so the comparison is made on the
        // ordinal.
        assertEquals(EnhanceType.AIPhoto.ordinal, pick.getIntExtra("type", -1))
        assertEquals("for_you", pick.getStringExtra("typeKey"))
    }

    @Test
    fun theBlindBoxTileRunsARandomStyleOfTheGenderToTheResultOnceADay() {
        val page = page("For You", "for_you")
        val mark = touristMark(page)
        // The header banner is a blind box: its box category is the tile's pool, with no tap on the banner.
        await("the pool") { page.randomTemplates.takeIf { it.isNotEmpty() } }
        // The pool must hold exactly ids "49" and "50", in this order.
        assertEquals(listOf("49", "50"), page.randomTemplates.map { ConfigMapper.parseId(it.config) })

        // The blind-box tile is the only item with a null detail, so a null test finds its index.
        val tile = index(page) { it == null }
        row(page, tile).performClick()
        // "Male" draws from the box's male templates: the AI photo "49".
        val save = pick(guide = false, gender = R.id.male)
        assertEquals(EnhanceType.AIPhoto, save.getSerializableExtra("handlertype"))
        assertEquals(999999, save.getIntExtra("EXT_CURR_DAY", 0))
        // The server reports 2 uses left for this mark after the task.
        assertEquals(2, uses(mark))
        // The finished task counts against the day's blind boxes, and the limit is one.
        assertEquals(1, AppPrefs.instance.getBlindBoxBaseUsageCount())
        // The dialog shown before the second tap is kept, so the wait below accepts only a newer
        // dialog that is showing.
        val before = ShadowDialog.getLatestDialog()
        row(page, tile).performClick()
        await("the limit dialog") { ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing } }
        // Only the next started intent is popped and checked, and only a picker there fails the
        // test.
        assertNull(shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == PhotoPickerActivity::class.java.name })
    }

    @Test
    fun aBannerForAnEarlierVersionWithAOneDigitMinorIsShown() {
        val page = page("Art", "Art")
        val text = Title(Translate(en = "Banner"))
        // The banner starts hidden, so bannerShown turning true can only come from initBanner.
        assertFalse(page.bannerShown)
        // 1.9.0 is below the app's 1.29.0.
        page.initBanner(MaterialBanner(true, 0, listOf(1, 1), listOf(AppPrefs.instance.getNatural(app)), 0, 0, 0, 0,
            "", "", "1.9.0", 0, "", text, text, text, listOf()))
        assertTrue(page.bannerShown)
    }

    @Test
    fun theStarSavesAFavouriteThatTheFavouriteTabListsAndAgainRemovesIt() {
        val page = page("Art", "Art")
        val dao = RepairDataBase.getDatabase(app).aiPhotoStartDao()
        // The lambda queries again on every call, so await can poll it first until the row appears
        // and later until it is gone.
        val saved = { runBlocking(Dispatchers.IO) { dao.getByTemplateId("47") } } // the work database refuses the main thread

        // A long press toggles the favourite star; the same gesture on the Art page removes the
        // favourite again below.
        row(page, index(page) { it?.config?.let { c -> ConfigMapper.parseId(c) } == "47" }).performLongClick()
        await("the favourite saved") { saved() }
        // The favourite tab is a sibling page under the same AiStyleFragment, reached through the
        // parent fragment.
        val style = page.requireParentFragment() as AiStyleFragment
        val favourites = open(style, app.getString(R.string.favorite), "favorite")
        // The favourite tab lists exactly the one saved template.
        assertEquals(listOf("47"), favourites.items.map { it.detail?.config?.let { c -> ConfigMapper.parseId(c) } })

        // open() waits for a resumed Art page, so the page reached after leaving the favourite tab
        // is used rather than the earlier reference.
        val art = open(style, "Art", "Art")
        row(art, index(art) { it?.config?.let { c -> ConfigMapper.parseId(c) } == "47" }).performLongClick()
        // await returns only on a non-null value, so a missing row is mapped to true and a present
        // one to null.
        await("the favourite removed") { if (saved() == null) true else null }
    }
}
