/*
 * Shows filter choices, each loading its preview image with Glide into a target that toggles a
 * progress bar. The row at adapter position 0 gets no content, and selection flag i belongs to the
 * row at position i + 1. selectItem keeps at most one flag set and notifies the affected row. The
 * Glide request is stored as a view tag, so a later bind cancels it. vipUnlocked hides VIP badges
 * on rows already bound, and convert hides them on rows bound later.
 */
package com.obvinix.photo.enhancer.objrem.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.RoundedImageView
import com.obvinix.photo.enhancer.databinding.ItemObjRemFilterBinding
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import java.util.Locale
import unnamed.DebugLog
import com.bumptech.glide.request.target.CustomTarget as ImageLoadTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.clearRunningLoad

class FilterSelectionAdapter(private val currLanguage: Locale) :
    BaseQuickAdapter<FilterMaterialModel.Effect.Category.Detail, BaseViewHolder>(R.layout.item_obj_rem_filter) {

    /**
     * One flag per list entry, rebuilt all false by setList.
     */
    private val selectedFlags = mutableListOf<Boolean>()
    /**
     * Keeps the last binding per absolute position; only the vipUnlocked setter reads it.
     */
    private val itemBindings = mutableMapOf<Int, ItemObjRemFilterBinding>()
    var vipUnlocked: Boolean = false
        set(value) {
            field = value
            if (value) itemBindings.forEach { (_, binding) ->
                binding.ivFilter.vip = false
            }
        }

    /**
     * The flags are sized before super.setList, so the binds that the refresh triggers find a flag
     * for each entry; a null list leaves no flags.
     */
    override fun setList(list: Collection<FilterMaterialModel.Effect.Category.Detail>?) {
        selectedFlags.clear()
        for (i in 0 until (list?.size?:0)) {
            selectedFlags.add(false)
        }
        super.setList(list)
    }

    override fun convert(
        holder: BaseViewHolder,
        item: FilterMaterialModel.Effect.Category.Detail
    ) {
        DebugLog.tag(this)
        itemBindings[holder.absoluteAdapterPosition] =
            ItemObjRemFilterBinding.bind(holder.itemView)

        val  ivFilter=holder.getView<RoundedImageView>(R.id.iv_filter)
        val  loading=holder.getView<ProgressBar>(R.id.loading)
        // A load still running for the item this holder showed before is cancelled.
        ivFilter.clearRunningLoad(R.id.iv_filter)
        // The border is cleared before the early return, so a recycled holder at position 0 never
        // keeps a highlight.
        ivFilter.setBorderEnabled(false)
        if (holder.adapterPosition==0){
            return
        }
        // Example: a holder at adapter position 3 reads selectedFlags[2].
        if (selectedFlags[holder.adapterPosition-1]) {
            ivFilter.setBorderEnabled(true)
        }

        val tvFilterName = holder.getView<TextView>(R.id.tv_filter_name)
        // The title is translated for the locale given at construction; a null result leaves the
        // name empty.
        val titleTrans = item.title?.translate?.getTransByLanguage(currLanguage)
        tvFilterName.text = titleTrans
        // On failure the retry icon is shown through onLoadFailed; the request is saved under the
        // same tag key that clearRunningLoad reads.
        Glide.with(context).asBitmap().load(item.previewUrl)
            .error(R.drawable.icon_filter_retry)
            .into(ThumbnailTarget(
                loading,
                ivFilter
            ))
            .also { ivFilter.setTag(R.id.iv_filter, it) }
        // The VIP badge shows only for VIP items while VIP is not unlocked.
        ivFilter.vip = item.isVipTemp() && !vipUnlocked
    }

    /**
     * Returns a flag index, one less than the row's adapter position, or -1 when nothing is
     * selected.
     */
    fun findSelectedIndex(): Int {
        return selectedFlags.indexOfLast { it }
    }

    /**
     * Only removes borders from attached child views and leaves the flags untouched, so rebinding
     * redraws borders from the flags.
     */
    fun clearHighlights() {
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val imageView: RoundedImageView = recyclerView.getChildAt(i).findViewById(R.id.iv_filter)
            imageView.setBorderEnabled(false)
        }
    }

    /**
     * Clears every flag and remembers the last one set. Example: with flag 2 set, selectItem(5)
     * sets flag 5 and refreshes position 6. If no flag was set, selectIndex stays 0, so
     * selectItem(-1) refreshes position 1. An index outside the flags changes nothing but still
     * notifies index + 1.
     */
    fun selectItem(index: Int) {
        var selectIndex = 0
        for (i in selectedFlags.indices) {
            if (selectedFlags[i]){
                selectIndex = i
            }
            selectedFlags[i] = false
        }

        if (index == -1) {
            notifyItemChanged(selectIndex + 1)
            return
        }

        if (index in selectedFlags.indices) {
            selectedFlags[index] = true
        }
        notifyItemChanged(index + 1)
    }



    /**
     * Drives the row's progress bar from the load lifecycle and empties the image's content
     * description at each stage; a cleared load leaves the view as it was.
     */
    private class ThumbnailTarget(
        private val progressBar: ProgressBar,
        private val imageView: RoundedImageView
    ) : ImageLoadTarget<Bitmap>() {
        override fun onLoadFailed(error: Drawable?) {
            progressBar.visibility = View.GONE
            imageView.setImageDrawable(error)
            imageView.setStatue("")
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            progressBar.visibility = View.VISIBLE
            // The old bitmap is removed, so a recycled row shows no stale thumbnail while loading.
            imageView.setImageBitmap(null)
            imageView.setStatue("")
        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            progressBar.visibility = View.GONE
            imageView.setImageBitmap(resource)
            imageView.setStatue("")        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}

/** The thumbnail's load state, read out as its description. */
private fun RoundedImageView.setStatue(statue: String) {
    contentDescription = statue
}
