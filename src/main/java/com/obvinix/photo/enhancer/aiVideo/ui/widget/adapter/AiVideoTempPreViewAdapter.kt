/*
 * Shows material thumbnails with their English title and draws a border on the selected one.
 * convert keeps thumbnailViews mapping each adapter position to its bound image view.
 * setSelectedPosition uses that map to move the border without rebinding items.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.widget.RoundedImageView
import com.obvinix.photo.enhancer.databinding.ItemTempPreViewThumbnailsBinding

class AiVideoTempPreViewAdapter :
    BaseQuickAdapter<AiVideoMaterialDetailData, BaseViewHolder>(R.layout.item_temp_pre_view_thumbnails) {

    var thumbnailViews: MutableMap<Int, RoundedImageView> = mutableMapOf()

    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: AiVideoMaterialDetailData) {
        val baseBinding = ItemTempPreViewThumbnailsBinding.bind(holder.itemView)
        Glide.with(baseBinding.root)
            .load(item.previewUrl)
            .into(baseBinding.ivThumbnails)
        baseBinding.tvName.text = item.title.translate.en
        // A recycled image view is first removed from its old key, so each view is stored under
        // one position only; a view moved from position 2 to 9 drops key 2.
        thumbnailViews.entries.removeAll { it.value === baseBinding.ivThumbnails }
        thumbnailViews[holder.absoluteAdapterPosition] = baseBinding.ivThumbnails
        if (selectedPosition == holder.absoluteAdapterPosition) {
            baseBinding.ivThumbnails.setBorderEnabled(true)
        } else {
            baseBinding.ivThumbnails.setBorderEnabled(false)
        }

    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        thumbnailViews.forEach {
            it.value.setBorderEnabled(false)
        }
        // A position with no stored view is skipped here, and convert adds its border once that
        // position is bound.
        thumbnailViews[position]?.setBorderEnabled(true)
    }
}
