/*
 * Selects the Portrait tab of the AI Style screen and waits for a resumed AiPortraitFragment whose
 * first category row is titled "Classic". That row's "All" button starts AiPortraitDetailActivity,
 * which is built here from the captured intent and must list only template "46". The row's first
 * card, captured before the detail screen was built, then opens the picker, and its photo runs to
 * SaveActivity.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity
import com.obvinix.photo.enhancer.cartoon.fragment.AiPortraitFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import unnamed.ConfigMapper
import unnamed.EnhanceType

/**
 * The AI Style tab's Portrait page shows the stand-in's category row ("Classic") with its templates and "All"; "All"
 * opens the category's detail screen, and the row's free template runs its picker's face photo to the result. Unpaid.
 */
class AiPortraitFragmentTest : AiStyleTemplateJob() {
    @Test
    fun thePortraitPagesCategoryRowOpensItsDetailAndAFreeTemplateRunsToTheResult() {
        val style = style()
        select(style, "Portrait")
        val page = await("Portrait page") {
            style.childFragmentManager.fragments.filterIsInstance<AiPortraitFragment>().firstOrNull { it.isResumed }
        }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvPortrait)
        // The state lambda adds the adapter's row count to the failure message, which tells an
        // empty list apart from a wrong first row.
        val row = await("the Classic row", state = { "${list.adapter?.itemCount} rows" }) {
            list.findViewHolderForAdapterPosition(0)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.tvCategory)?.text == "Classic" }
        }
        val card = await("the Classic row's template") {
            row.findViewById<RecyclerView>(R.id.rvItem).findViewHolderForAdapterPosition(0)?.itemView
        }
        // The mark is taken before any task runs, so uses() at the end reads the count left after
        // this one.
        val mark = touristMark(page)

        row.findViewById<View>(R.id.all).performClick()
        val detail = Robolectric.buildActivity(AiPortraitDetailActivity::class.java, started(AiPortraitDetailActivity::class.java))
            .setup().get()
        await("the detail's templates") { detail.adapter.data.takeIf { it.isNotEmpty() } }
        assertEquals("Classic", detail.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(listOf("46"), detail.adapter.data.map { ConfigMapper.parseId(it.detail!!.config) })

        card.performClick()
        // This template's picker opens with its photo guide, so guide is true.
        val save = pick(guide = true)
        assertEquals(photo.path, save.getStringExtra("oldImagePath"))
        assertTrue(File(save.getStringExtra("newImagePath")!!).length() > 0)
        assertEquals(EnhanceType.AIPhoto, save.getSerializableExtra("handlertype"))
        assertEquals(2, uses(mark))
    }
}
