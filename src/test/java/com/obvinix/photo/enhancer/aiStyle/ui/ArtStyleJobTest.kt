/*
 * Two art-style runs against the server. The first uses runTemplate with template "41" and no
 * guide. The second follows the For You banner tile, of fun type 10, to AiPortraitDetailActivity.
 * There, VIP template "54" must start SubscribeActivity and free template "55" must run through
 * the picker to SaveActivity. Both runs expect handler type SD and 2 uses left for the tourist
 * mark.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import unnamed.ConfigMapper
import unnamed.EnhanceType

/** A free art-style (fun_type 3) template's picker with a photo runs the sd-styleV2 task on the stand-in to the result. Unpaid. */
class ArtStyleJobTest : AiStyleTemplateJob() {
    @Test
    fun aFreeArtStyleTemplatesPhotoRunsTheStyleTaskAndOpensTheResult() {
        // The picker shows no photo guide for the art-style type.
        val (save, mark) = runTemplate("41", guide = false)
        assertTrue(File(save.getStringExtra("newImagePath")!!).length() > 0)
        assertEquals(EnhanceType.SD, save.getSerializableExtra("handlertype"))
        // The stand-in counted the task against the tourist's AI style uses.
        assertEquals(2, uses(mark))
    }

    @Test
    fun onTheDetailScreenOfABannersCategoryAVipArtTemplateOpensSubscribeAndAFreeOneRunsToTheResult() {
        val page = page("For You", "for_you")
        val mark = touristMark(page)
        // The For You banner tile opens category 1147, which is no tab, on the detail screen.
        row(page, index(page) { it?.config?.let { c -> ConfigMapper.parseFunType(c) } == 10 }).performClick()
        val detail = Robolectric.buildActivity(AiPortraitDetailActivity::class.java, started(AiPortraitDetailActivity::class.java)).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.rvCateGoryDetail)
        // Waits until the detail adapter holds the id and the view at that position is bound with
        // a click listener, then returns it for a tap.
        val cell = { id: String ->
            await("template $id on the detail screen") {
                // Positions of list.adapter and detail.adapter.data are taken as equal, with no
                // header offset.
                list.adapter?.let { a -> (0 until a.itemCount).firstOrNull { ConfigMapper.parseId(detail.adapter.data[it].detail!!.config) == id } }
                    ?.let { list.findViewHolderForAdapterPosition(it)?.itemView?.takeIf { v -> v.hasOnClickListeners() } }
            }
        }
        // "54" is served with is_free 2: the unpaid user gets the subscribe page, not the picker.
        cell("54").performClick()
        assertEquals("AIStyle_AIArt_Tem", started(SubscribeActivity::class.java).getStringExtra("source"))
        cell("55").performClick()
        // No photo guide is shown for art-style templates, so guide is false.
        val save = pick(guide = false)
        assertEquals(EnhanceType.SD, save.getSerializableExtra("handlertype"))
        assertEquals(2, uses(mark))
    }
}
