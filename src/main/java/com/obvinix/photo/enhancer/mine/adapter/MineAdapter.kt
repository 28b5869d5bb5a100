/*
 * Binds a sectioned list of SelectableItem. Header rows show a category label and a divider line.
 * Ordinary rows show a label and an optional icon, each row type with its own layout resource.
 */
package com.obvinix.photo.enhancer.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import unnamed.SelectableItem

class MineAdapter(dataModel: MutableList<SelectableItem>) :
    BaseSectionQuickAdapter<SelectableItem, BaseViewHolder>(R.layout.item_mine_function_hader,R.layout.item_mine_function, dataModel) {
    override fun convert(holder: BaseViewHolder, item: SelectableItem) {
        holder.getView<TextView>(R.id.iv_name).text = item.label

        // position is used as an image resource id; when it is null, setImageResource is skipped
        // and the view keeps what it already shows.
        item.position?.let { holder.getView<ImageView>(R.id.iv_icon).setImageResource(it) }
    }

    override fun convertHeader(helper: BaseViewHolder, item: SelectableItem) {
        // A header at adapter position 0 hides its divider; INVISIBLE keeps the line's space so
        // header heights match.
        if(helper.absoluteAdapterPosition == 0){
            helper.getView<View>(R.id.dividing_line).visibility = View.INVISIBLE
        }else{
            helper.getView<View>(R.id.dividing_line).visibility = View.VISIBLE
        }
        helper.getView<TextView>(R.id.tv_category).text = item.label
    }


}
