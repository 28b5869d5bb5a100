/*
 * Binds one header and one item through MineAdapter, as a RecyclerView would, and checks that each
 * uses its own row layout. A SelectableItem built with true is the header and one built with false
 * is the item.
 */
package com.obvinix.photo.enhancer.mine.adapter

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.SelectableItem

/** The Mine list: a header row shows its category, an item row its name (MineFragment builds both). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MineAdapterTest {
    @Test
    fun headersAndItemsUseTheirOwnRows() {
        val header = SelectableItem(true).apply { label = "Support" }
        val item = SelectableItem(false).apply { label = "Feedback" }
        val adapter = MineAdapter(mutableListOf(header, item))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())

        fun bind(position: Int): BaseViewHolder =
            adapter.createViewHolder(parent, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }

        val headerRow = bind(0)
        assertEquals("Support", headerRow.getView<TextView>(R.id.tv_category).text.toString())
        // The header row has no name view, which shows that it uses a different layout from an
        // item row.
        assertNull(headerRow.itemView.findViewById<TextView>(R.id.iv_name))
        val itemRow = bind(1)
        assertEquals("Feedback", itemRow.getView<TextView>(R.id.iv_name).text.toString())
    }
}
