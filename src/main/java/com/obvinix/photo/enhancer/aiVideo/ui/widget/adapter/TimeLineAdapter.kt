/*
 * Shows a row of timeline thumbnails, each loaded from a string source with Glide and preset load
 * options, and each set to the width given through setItemWidth.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import unnamed.LoadOptions

class TimeLineAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_timeline_image) {

    /**
     * Starts at 0, so items bound before setItemWidth get width 0. The value is truncated to whole
     * pixels, so 87.9 becomes 87.
     */
    private var itemWidth: Float = 0F

    override fun convert(holder: BaseViewHolder, item: String) {
        val photoImgView = holder.getView<ImageView>(R.id.iv_thumbnails).apply {
            layoutParams.width = itemWidth.toInt()
        }
        Glide.with(context).load(item).apply(LoadOptions.PRESET).into(photoImgView)
    }

    // 提供方法更新item宽度
    fun setItemWidth(width: Float) {
        itemWidth = width
    }
}
