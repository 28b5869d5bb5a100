/*
 * Renders picker items as grid cells whose height is a third of the list width. Each cell shows
 * one of three things: a still GIF frame with a tag, a camera tile for the take-photo entry, or a
 * thumbnail sized to the cell. Video items also get a duration badge. Taps reach one listener
 * after a one-second debounce, and the last tapped cell is remembered so performClick can replay
 * that tap later.
 */
package com.obvinix.photo.enhancer.picker

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import unnamed.PhotoItem

class PhotoAdapter(data: MutableList<PhotoItem>) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(
    R.layout.item_photo_picker, data
) {

    private var itemClickListener: OnPhotoClickListener? = null

    fun setOnItemClickListener(listener: OnPhotoClickListener) {
        this.itemClickListener = listener
    }

    /**
     * This is shared by every cell, so the debounce window covers taps on different items, not
     * only repeat taps on the same one.
     */
    private var lastClickTime: Long = 0
    private var clickedHolder: BaseViewHolder? = null

    /**
     * Does nothing until some cell has been tapped; a replayed click still goes through the
     * one-second debounce check.
     */
    fun performClick() {
        clickedHolder?.itemView?.performClick()
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        val imageView = holder.getView<ImageView>(R.id.photo_picker_iv)
        val videoMarkLinearLayout = holder.getView<LinearLayout>(R.id.ll_video_mark)
        val tvDuration = holder.getView<TextView>(R.id.tv_duration)
        var layoutParams: ViewGroup.LayoutParams = holder.itemView.layoutParams
        // The cell height is a third of the list width, e.g. a 1080 px wide list gives 360 px tall
        // cells.
        layoutParams.height=(recyclerView.width / 3)
        holder.itemView.layoutParams = layoutParams

        if (item.isGif) {
            // asBitmap makes Glide show a single still frame of the GIF instead of animating it.
            Glide.with(context)
                .asBitmap()
                .load(item.gifPath)
                .placeholder(R.mipmap.photo_picker_default_icon)
                .into(imageView)
            holder.getView<TextView>(R.id.example).visibility = View.VISIBLE
        } else {
            if (item.type == "ITEM_TAKE_PHOTO") {
                Glide.with(context).load(R.drawable.icon_take_photo).into(imageView)
            } else {
                Glide.with(context).asBitmap()
                    .load(item.path)
                    .placeholder(R.mipmap.photo_picker_default_icon)
                    .override(layoutParams.width, layoutParams.height )
                    .into(imageView)
            }
            holder.getView<TextView>(R.id.example).visibility = View.GONE
        }

        if (item.isVideo) {
            tvDuration.text = formatDuration(item.duration)
            videoMarkLinearLayout.visibility = View.VISIBLE
        } else {
            videoMarkLinearLayout.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // This is recorded before the debounce check, so even an ignored tap changes which
            // cell performClick replays.
            holder.let { holder -> clickedHolder = holder }
            // Ignore clicks that come within a second of the last handled one
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime
                itemClickListener?.onItemClick(holder.adapterPosition, item)
            }
        }
    }

    private fun formatDuration(durationMillis: Long): String {
        // Integer division drops the leftover milliseconds, e.g. 125999 ms gives 125 s, which is
        // formatted as 02:05.
        val totalSeconds = durationMillis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    interface OnPhotoClickListener {
        fun onItemClick(position: Int, item: PhotoItem)
    }

    companion object
}
