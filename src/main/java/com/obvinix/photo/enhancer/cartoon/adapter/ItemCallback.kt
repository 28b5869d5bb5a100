/*
 * DiffUtil callback over two lists of SaveSeedModel: items match by their model's title, and a
 * match counts as unchanged only when path and the upload, unlock and template flags are all
 * equal. Both lists are lateinit and must be assigned before DiffUtil reads them.
 */
package com.obvinix.photo.enhancer.cartoon.adapter

import androidx.recyclerview.widget.DiffUtil
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel

class ItemCallback : DiffUtil.Callback() {
    lateinit var oldList: List<SaveSeedModel>
    lateinit var newList: List<SaveSeedModel>
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two entries whose model is null compare as the same item, since null == null.
        return oldList[oldItemPosition].model?.title == newList[newItemPosition].model?.title
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].path == newList[newItemPosition].path
                && oldList[oldItemPosition].isUploadNow == newList[newItemPosition].isUploadNow
                && oldList[oldItemPosition].isUnlock == newList[newItemPosition].isUnlock
                && oldList[oldItemPosition].isTemplate == newList[newItemPosition].isTemplate
    }
}
