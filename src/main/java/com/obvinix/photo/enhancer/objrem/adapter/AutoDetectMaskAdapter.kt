/*
 * Binds detected-object mask items to rows that show a thumbnail, a name and a border for the
 * mask's state. A row can change state in two ways: a tap on the thumbnail, or the item's
 * changeSelectState callback. Either way the row is redrawn through updateSelectState and
 * selectionCallback tells the owner. Deleted masks are dimmed and ignore taps.
 */
package com.obvinix.photo.enhancer.objrem.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ItemAutoDetectMaskBinding
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import java.io.File
import unnamed.dpToPxFloat
import unnamed.setRoundedBorder

class AutoDetectMaskAdapter :
    BaseQuickAdapter<AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem, BaseViewHolder>(
        R.layout.item_auto_detect_mask) {

    var maskFiles: List<File> = emptyList()


    /**
     * Starts as a no-op; the owner assigns it to react after any mask's selection changes.
     */
    var selectionCallback: () -> Unit = {}


    /**
     * Maps a mask state onto its row: a white border for SELECTED, a transparent border for
     * UNSELECTED, and a transparent border plus 30% opacity for DELETED. A null item or any other
     * state leaves the border unchanged.
     */
    fun updateSelectState(
        item: AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem?, bind: ItemAutoDetectMaskBinding) {

        // Opacity is reset first because rows are recycled; otherwise a row that showed a deleted
        // mask would stay dimmed for the next item.
        bind.root.alpha = 1f

        when (item?.maskState) {
            AutoDetectMaskDetailModel.MaskState.UNSELECTED -> {
                bind.imgMaskThumb.setRoundedBorder(
                    6.dpToPxFloat(),
                    Color.TRANSPARENT,
                    3.dpToPxFloat()
                )
            }

            AutoDetectMaskDetailModel.MaskState.SELECTED -> {
                bind.imgMaskThumb.setRoundedBorder(
                    6.dpToPxFloat(),
                    Color.WHITE,
                    3.dpToPxFloat()
                )
            }

            AutoDetectMaskDetailModel.MaskState.DELETED -> {
                bind.root.alpha = 0.3f
                bind.imgMaskThumb.setRoundedBorder(
                    6.dpToPxFloat(),
                    Color.TRANSPARENT,
                    3.dpToPxFloat()
                )
            }

            else -> {}
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem
    ) {
        val bind = ItemAutoDetectMaskBinding.bind(holder.itemView)
        item.thumbnail?.let { bind.imgMaskThumb.setImageBitmap(it) }
        bind.maskName.text = item.objName
        updateSelectState(item, bind)
        bind.imgMaskThumb.setOnClickListener {
            // Taps on deleted masks are ignored, so they can neither be selected nor trigger the
            // callback.
            if (item.maskState == AutoDetectMaskDetailModel.MaskState.DELETED) return@setOnClickListener
            item.selectMask()
             updateSelectState(item, bind)
             selectionCallback.invoke()
        }
        // Reassigned on every bind, so the item's callback always redraws the row it was last
        // bound to; code outside the adapter that changes the state can call it to refresh the
        // row.
        item.changeSelectState = {
            updateSelectState(item, bind)
            selectionCallback.invoke()
        }
    }


}
