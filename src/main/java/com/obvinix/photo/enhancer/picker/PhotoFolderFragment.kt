/*
 * Hosts a vertical list of photo folders. The fragment owns the backing list and shares it with
 * the folder adapter, so later updates change that list in place and only need a refresh.
 */
package com.obvinix.photo.enhancer.picker

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvinix.photo.enhancer.databinding.FragmentPhotoFolderBinding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.FolderInfo

class PhotoFolderFragment:BaseFragmentVB<FragmentPhotoFolderBinding>() {

    private var folders: MutableList<FolderInfo> = ArrayList()

    private var adapter: FolderAdapter? = null

    /**
     * Read only when the adapter is built in onViewCreated, so it must be set before the view is
     * created to reach the rows.
     */
    private var itemClickListener: FolderAdapter.OnItemClickListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.photoFolderRv .apply {
            layoutManager = LinearLayoutManager(this@PhotoFolderFragment.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            this@PhotoFolderFragment.adapter =FolderAdapter(folders).apply {
                this.setOnItemClickListener(this@PhotoFolderFragment.itemClickListener)

            }
            adapter = this@PhotoFolderFragment.adapter
        }
    }

    fun setOnItemClickListener(listener: FolderAdapter.OnItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Refills the list the adapter was built with instead of replacing it; the adapter is then told
     * of the change here.
     */
    fun updateFolders(folders: List<FolderInfo>) {
        this.folders.clear()
        this.folders.addAll(folders)
        // If called before onViewCreated, adapter is still null and only the list gets filled; the
        // adapter built later shows those folders.
        adapter?.notifyDataSetChanged()
    }
}
