/*
 * Binds HistoryData entries into rows of work_error_item through BaseQuickAdapter. Each row shows
 * the same rounded placeholder image, a title chosen from operationType, an unread dot and the
 * update time. updateWithDiff applies a DiffUtil result passed in and refreshes a count title,
 * hiding it when the list is empty. The thumbnail size is read when the adapter is attached to a
 * RecyclerView, so binding needs that attach to have happened first. Row taps and more-button taps
 * pass the bound entry to the listeners held here.
 */
package com.obvinix.photo.enhancer.work

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.room.HistoryData
import unnamed.CornerUtils
import unnamed.DateFormatter
import java.util.Date

class WorkErrorAdapter(data: MutableList<HistoryData>) :
    BaseQuickAdapter<HistoryData, BaseViewHolder>(R.layout.work_error_item, data) {
    private var itemClickListener: ((HistoryData) -> Unit)? = null
    private var moreClickListener: ((HistoryData, View) -> Unit)? = null
    /**
     * Null until onAttachedToRecyclerView runs. bindItem dereferences it with !!, so binding
     * before attach throws.
     */
    private var thumbSize: Int? = null

    fun setMoreClickListener(block: (HistoryData, View) -> Unit) {
        this.moreClickListener = block
    }

    // 使用 DiffUtil 更新数据
    fun updateWithDiff(
        newData: MutableList<HistoryData>,
        diffResult: DiffUtil.DiffResult,
        titleView: TextView
    ) {
        // The count below reads data after the new list is in place.
        this.setDiffNewData(diffResult, newData) // 应用 DiffUtil 结果
        // For example, three entries put 3 into the work_error_tv format string.
        titleView.text = String.format(
            context.getString(R.string.work_error_tv), data.size
        )
        if(data.size == 0){
            titleView.visibility = View.GONE
        }else{
            titleView.visibility = View.VISIBLE
        }

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        thumbSize = context.resources.getDimension(R.dimen.dp_130).toInt()
    }

    override fun convert(holder: BaseViewHolder, item: HistoryData) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: BaseViewHolder, historyData: HistoryData) {
        val ivThumb: ImageView = holder.getView(R.id.icon_tumb)
        val ivMore: ImageView = holder.getView(R.id.more)
        val ivPoint: ImageView = holder.getView(R.id.read_point)
        // The dot is shown only for state 1. INVISIBLE keeps its space, so the row layout does not
        // shift.
        if (historyData.state == 1) {
            ivPoint.visibility = View.VISIBLE
        } else {
            ivPoint.visibility = View.INVISIBLE
        }
        val tvTitle: TextView = holder.getView(R.id.title_text)
        val tvTime: TextView = holder.getView(R.id.text_time)

        val cornerTransform = RoundedCorners(CornerUtils.dpToPx(6f))
        val requestOptions = RequestOptions.bitmapTransform(cornerTransform)
        // Every row loads the same placeholder resource, decoded as a thumbSize square with 6 dp
        // rounded corners.
        Glide.with(context).load(R.mipmap.work_init_error).override(thumbSize!!, thumbSize!!)
            .apply(requestOptions).into(ivThumb)
        val actionType = historyData.operationType
        // Several types share one string: 9 and 10 use the face dynamic text, and 12, 13 and 16
        // use ai_video. Values not listed leave the text as it was.
        when (actionType) {
            0 -> tvTitle.text = context.getString(R.string.enhance_ads_text)
            1 -> tvTitle.text = "JAPAN"
            2 -> tvTitle.text = context.getString(R.string.main_color_text)
            3 -> tvTitle.text = context.getString(R.string.main_beauty_text)
            4 -> tvTitle.text = "3D"
            5 -> tvTitle.text = "FREEHAND"
            6 -> tvTitle.text = "PENCIL"
            7 -> tvTitle.text = "ARTISTIC"
            8 -> tvTitle.text = "SKETCH"
            9,
            10 -> tvTitle.text =
                context.getString(R.string.main_face_dynamic_text)
            11 -> tvTitle.text = context.getString(R.string.remove_object)

            12,
            16 -> tvTitle.text =
                context.getString(R.string.ai_video)
            13 -> tvTitle.text = context.getString(R.string.ai_video)
            else -> {}
        }
        // Date treats updatedAt as epoch milliseconds.
        tvTime.text = DateFormatter.format("MM/d/yyyy, HH:mm", Date(historyData.updatedAt))

        // item 条目 点击事件
        holder.itemView.setOnClickListener { v: View? ->
            itemClickListener?.let {
                it(historyData)
            }
        }

        // 更多按钮点击事件
        ivMore.setOnClickListener { v: View ->
            moreClickListener?.let {
                it(historyData, v)
            }
        }
    }
}
