/*
 * Feeds a banner carousel with pages that each show an image and a caption, both given as Android
 * resource ids in a BannerItem. onCreateHolder builds one view binding per page, and onBindView
 * fills it using Glide and the string resources.
 */
package com.obvinix.photo.enhancer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.databinding.ItemDialogSubSucceedBinding
import com.youth.banner.adapter.BannerAdapter

class SubSucceedViewPageAdapter(mData: List<BannerItem>?) :
    BannerAdapter<SubSucceedViewPageAdapter.BannerItem, SubSucceedViewPageAdapter.BannerImageViewHolder>(
        mData
    ) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageViewHolder {
        // The binding is inflated without a parent, so its root gets no layout params of its own;
        // setting MATCH_PARENT makes each page fill the banner.
        val binding = ItemDialogSubSucceedBinding.inflate(LayoutInflater.from(parent?.context))
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BannerImageViewHolder(binding)
    }

    override fun onBindView(
        holder: BannerImageViewHolder?,
        data: BannerItem?,
        position: Int,
        size: Int
    ) {
        val context = holder?.binding?.root?.context
        holder!!.binding.run {
            Glide.with(context!!).load(data?.imageRes).into(photo)
            // textRes must be a string resource id; getString throws if no resource with that id
            // is found.
            tv.text = tv.context.resources.getString(data?.textRes!!)
        }
    }

    inner class BannerImageViewHolder(bind: ItemDialogSubSucceedBinding) :
        RecyclerView.ViewHolder(bind.root) {
        val binding = bind
    }

    class BannerItem(textRes: Int, imageRes: Int) {
        val textRes = textRes
        val imageRes = imageRes
    }
}
