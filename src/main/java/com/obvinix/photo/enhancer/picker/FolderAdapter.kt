/*
 * Binds folder entries into list rows showing the folder's name, item count and cover thumbnail. A
 * tap on a row is passed on as the row's position plus the folder name to one optional listener
 * that the owner sets.
 */
package com.obvinix.photo.enhancer.picker

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import unnamed.FolderInfo

class FolderAdapter(data: MutableList<FolderInfo>) : BaseQuickAdapter<FolderInfo, BaseViewHolder>(
    R.layout.item_photo_folder, data
) {

    /**
     * Nullable, so rows can render before a listener is set; until then, taps are dropped.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: FolderInfo) {
        holder.setText(R.id.folder_name_tv, item.name)
        holder.setText(R.id.folder_size_tv, item.count.toString())
        Glide.with(context).load(item.cover).placeholder(R.mipmap.photo_picker_default_icon).into(
            holder.getView<ImageView>(R.id.folder_first_iv)
        )
        // The position is read when the tap happens rather than at bind time, so it reflects the
        // row's current place in the list.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(holder.adapterPosition, item.name)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, folder: String)
    }
}
