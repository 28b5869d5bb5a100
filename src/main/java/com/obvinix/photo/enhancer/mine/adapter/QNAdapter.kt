/*
 * Lists questions whose answer text expands or collapses when the row's content layout is tapped.
 * The expanded state is stored on each Question. Each bind therefore sets the texts, attaches a
 * toggle listener and restores that state through refreshExpanded, so recycled views match their
 * item. The arrow image rotates to 180 degrees when expanded and back to 0 when collapsed.
 */
package com.obvinix.photo.enhancer.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import unnamed.Question

class QNAdapter(data: MutableList<Question>) : BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_q_a, data) {

    private fun onItemToggle(item: Question, contentView: TextView, holder: BaseViewHolder, view: View) {
        // A null expanded counts as collapsed, so the first tap sets it to true.
        item.expanded = item.expanded != true
        if (item.expanded == true) {
            contentView.visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.btn_iv).animate().rotation(180f).start()
        } else {
            holder.getView<ImageView>(R.id.btn_iv).animate().rotation(0f).start()
            contentView.visibility = View.GONE
        }
    }

    /**
     * Applies the stored state without changing it.
     */
    fun refreshExpanded(item: Question, view: TextView, holder: BaseViewHolder) {
        if (item.expanded == true) {
            view.visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.btn_iv).animate().rotation(180f).start()
        } else {
            holder.getView<ImageView>(R.id.btn_iv).animate().rotation(0f).start()
            view.visibility = View.GONE
        }
    }

    override fun convert(holder: BaseViewHolder, item: Question) {
        val contentView = holder.getView<TextView>(R.id.content)
        contentView.text = item.content
        holder.getView<TextView>(R.id.title).text = item.title
        // The listener captures this bind's item and holder, and each rebind replaces it.
        holder.getView<RelativeLayout>(R.id.content_layout).setOnClickListener { view ->
            onItemToggle(item, contentView, holder, view)
        }
        refreshExpanded(item, contentView, holder)

    }

}
