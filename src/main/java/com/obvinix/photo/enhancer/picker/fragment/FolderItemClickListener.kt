/*
 * Handles a folder pick in the photo picker by going back, then showing that folder's grouped
 * photos in the grid and selection and resetting the tab and arrow.
 */
package com.obvinix.photo.enhancer.picker.fragment

import unnamed.PhotoItem

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.picker.FolderAdapter
import unnamed.PhotoItem as PhotoModel

class FolderItemClickListener(private val fragment: PhotoPickerFragment) : FolderAdapter.OnItemClickListener {
    override fun onItemClick(position: Int, folderName: String) {
        // Clicks are ignored unless the folder fragment exists and is currently added.
        if (fragment.folderFragment == null || !fragment.folderFragment!!.isAdded) {
            return
        }
        fragment.activity?.onBackPressed()
        fragment.outputPath = folderName
        fragment.binding.photoPickerTitleTv.text = folderName
        val folderItems = fragment.viewModel?.groupedItems?.value?.get(folderName)
        fragment.photoAdapter?.setEmptyView(R.layout.photo_picker_empty)
        val value: MutableList<PhotoItem> = folderItems as MutableList<PhotoItem>
        fragment.photoAdapter?.setList(value)
        // The selection is replaced by every photo of the chosen folder, not merged with the
        // earlier one.
        fragment.selectedItems.clear()
        fragment.selectedItems.addAll(value)
        fragment.binding.tabType.selectTab(fragment.allTab)
        fragment.binding.arrow.animate().rotation(0f).start()
    }
}
