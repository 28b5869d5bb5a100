/*
 * Shows DemoItem images with rounded corners and draws a frame behind the one selected item. Both
 * a click and setSelectedPosition clear every other item's isSelected flag, set the chosen one,
 * and redraw all rows with notifyDataSetChanged. Only a click also reports the position to the
 * registered listener.
 */
package com.obvinix.photo.enhancer.common.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import unnamed.CornerUtils
import unnamed.DemoItem

class DemoShowAdapter(list: MutableList<DemoItem>?) : BaseQuickAdapter<DemoItem, BaseViewHolder>(
    R.layout.item_demo_show, list
) {
    /**
     * Optional; when it is null, clicks still change the selection but nobody is told.
     */
    private var listener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    override fun convert(holder: BaseViewHolder, item: DemoItem) {
        val imageView = holder.getView<ImageView>(R.id.test_item)
        // The 10 dp radius is converted to pixels and applied as a bitmap transform, so the loaded
        // image itself is clipped.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(CornerUtils.dpToPx(10f)))
        Glide.with(context).load(item.url).apply(requestOptions).into(imageView)

        if (item.isSelected) {
            imageView.setBackgroundResource(R.drawable.select_frame_bg)
        } else {
            imageView.background = null
        }

        imageView.setOnClickListener {
            // Only the clicked row keeps its flag, so the frame moves to it instead of adding a
            // second one.
            for (i in data.indices) {
                data[i].isSelected = i == holder.adapterPosition
            }
            listener?.onItemClick(holder.adapterPosition)
            // A full refresh is needed because the previously selected row, wherever it is, must
            // lose its frame.
            notifyDataSetChanged()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /** Selects only the row at [position], as a click does, without calling the listener. */
    fun setSelectedPosition(position: Int) {
        for (i in data.indices) {
            data[i].isSelected = i == position
        }
        notifyDataSetChanged()
    }
}
