/*
 * Binds tab label strings to text views, activates only the view whose adapter position equals
 * selectedPosition, and records each bound view by position in tabViews.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R

class AiRestyleTabAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tab_text) {
    var selectedPosition: Int = 0
    val tabViews = mutableMapOf<Int, TextView>()
    override fun convert(holder: BaseViewHolder, item: String) {
        val hoderItem = holder.getView<TextView>(R.id.tv_tab)
        hoderItem.text = item
        hoderItem.isActivated = false
        // Keyed by absolute position, so a later bind at the same position replaces the stored
        // view.
        tabViews[holder.absoluteAdapterPosition] = hoderItem

        hoderItem.isActivated = holder.absoluteAdapterPosition == selectedPosition
    }
}
