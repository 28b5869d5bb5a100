/*
 * Lists templates with a preview image and a name. The selected row gets a border and a texture
 * overlay, and VIP templates get a badge unless VIP mode is on. Bound views are kept by position,
 * so selection and VIP changes update visible rows directly instead of through a rebind.
 */
package com.obvinix.photo.enhancer.dynamic.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.databinding.ItemDynamicPreBinding
import unnamed.ConfigMapper
import unnamed.dpToPxFloat
import unnamed.setCornerRadius

class DynamicPreviewAdapter : BaseQuickAdapter<Detail, BaseViewHolder>(
    R.layout.item_dynamic_pre
) {

    private var vipMode = false //检测是否为vip模式
    @get:JvmName("selectedPositionValue") @set:JvmName("selectedPositionValue")
    var selectedPosition = 0
    /**
     * Maps each adapter position to the binding that convert made for it, holding at most one
     * entry per view.
     */
    private val bindings = mutableMapOf<Int, ItemDynamicPreBinding>()

    override fun setOnItemClick(v: View, i: Int) {
        // This call already moves the border; the loop below also switches the textures, which
        // setSelectedPosition leaves as they are.
        setSelectedPosition(i)
        bindings.forEach {
            if (it.key == i) {
                it.value.outLine.setBorderEnabled(true)
                it.value.texture.visibility = View.VISIBLE
            } else {
                it.value.outLine.setBorderEnabled(false)
                it.value.texture.visibility = View.GONE
            }
        }
        super.setOnItemClick(v, i)
    }

    override fun convert(holder: BaseViewHolder, item: Detail) {
        val root = ItemDynamicPreBinding.bind(holder.itemView)
        val currentVipMode = vipMode
        root.mediaContent.setCornerRadius(6.dpToPxFloat())
        // A view bound at position 2 and recycled for position 9 leaves the map at key 2 and comes
        // back at key 9.
        bindings.entries.removeAll { it.value.root == holder.itemView }
        bindings.put(holder.absoluteAdapterPosition, root)
        Glide.with(context).load(item.previewUrl).into(root.previewImage)
        val face = ConfigMapper.parseFaceDynamicConfig(item.config)
        root.tempName.text = (face?.templateName ?: "")
        if (selectedPosition == holder.absoluteAdapterPosition) {
            root.outLine.setBorderEnabled(true)
            root.texture.visibility = View.VISIBLE
        } else {
            root.outLine.setBorderEnabled(false)
            root.texture.visibility = View.GONE

        }
        // The badge shows only for a VIP template while VIP mode is off.
        root.outLine.vip = item.isVipTemp() && !currentVipMode
    }

    fun getBindings(): Map<Int, ItemDynamicPreBinding> {
        return bindings
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        bindings.forEach {
            it.value.outLine.setBorderEnabled(false)
        }
        bindings[selectedPosition]?.outLine?.setBorderEnabled(true)
    }

    fun setVipMode(vip: Boolean) {
        this.vipMode = vip
            // Every bound row loses its badge whatever vip is; rows bound later take the badge
            // from the stored mode in convert.
            bindings.forEach {
                it.value.outLine.vip = false
            }
    }
}
