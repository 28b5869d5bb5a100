/*
 * Binds pending history records into a RecyclerView list, showing the original image, a wait-time
 * hint, a title chosen by operation type and a formatted update time. bindItem, reached through
 * convert, chooses the hint from waitTime and from whether the operation type is 18.
 * updateDataAndTitle applies a diff result to the base adapter and then refreshes a header
 * TextView passed in by the caller with the new item count, hiding the header when the list is
 * empty.
 */
package com.obvinix.photo.enhancer.work

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.room.HistoryData
import java.util.Date
import unnamed.CornerUtils
import unnamed.DateFormatter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class WorkWaitingAdapter(data: MutableList<HistoryData>) :
    BaseQuickAdapter<HistoryData, BaseViewHolder>(R.layout.work_converting_item, data) {
    public override fun convert(holder: BaseViewHolder, item: HistoryData) {
        bindItem(holder, item)
    }

    fun bindItem(holder: BaseViewHolder, data: HistoryData) {
        val image = holder.getView<ImageView>(R.id.icon_tumb)
        val title = holder.getView<TextView>(R.id.title_text)
        val time = holder.getView<TextView>(R.id.text_time)
        val timeLayout = holder.getView<LinearLayout>(R.id.time_layout)
        val waiteTimeText = holder.getView<AppCompatTextView>(R.id.time_minutes)
        val waiteTime = holder.getView<AppCompatTextView>(R.id.time_tv)
        var requestOptions =
            RequestOptions.bitmapTransform(RoundedCorners(CornerUtils.toPx(6f)))

        val waitTime = data.waitTime
        // A null or zero waitTime counts as having no estimate.
        if (waitTime == null || waitTime == 0L) {
            // Without a wait time only operation type 18 shows the processing hint
            if (data.operationType != 18) {
                timeLayout.visibility = View.GONE
            } else {
                timeLayout.visibility = View.VISIBLE
                waiteTime.visibility = View.GONE
                waiteTimeText.text = context.getString(R.string.processing_now)
            }
        } else {
            timeLayout.visibility = View.VISIBLE
            // Type 18 never shows a minute estimate: in both the no-estimate and estimate branches
            // it hides time_tv and shows the processing_now text.
            if (data.operationType != 18) {
                waiteTime.visibility = View.VISIBLE
                // Estimates above 60 switch to the gmins string, which takes no number. For
                // example, 45 fills mins with "45", 60 still uses mins and 61 uses gmins.
                if (waitTime > 60) {
                    waiteTimeText.text = context.getString(R.string.gmins)
                } else {
                    waiteTimeText.text = context.getString(R.string.mins, data.waitTime.toString())
                }
            } else {
                waiteTime.visibility = View.GONE
                waiteTimeText.text = context.getString(R.string.processing_now)
            }
        }

        // Waiting items load oldImageUrl straight into the ImageView with the rounded-corner
        // options and no size override.
        Glide.with(context).load(data.oldImageUrl).apply(requestOptions).into(image)

        // Title by operation type
        when (data.operationType) {
            0 -> title.text =
                context.getString(R.string.enhance_ads_text)

            1 -> {
                title.text = "JAPAN"
            }

            2 -> {
                title.text = context.getString(R.string.main_color_text)
            }

            3 -> {
                title.text = context.getString(R.string.main_beauty_text)
            }

            4 -> {
                title.text = "3D"
            }

            5 -> {
                title.text = "FREEHAND"
            }

            6 -> {
                title.text = "PENCIL"
            }

            7 -> {
                title.text = "ARTISTIC"
            }

            8 -> {
                title.text = "SKETCH"
            }

            9, 10 -> {
                title.text = context.getString(R.string.main_face_dynamic_text)
            }

            11 -> {
                title.text = context.getString(R.string.remove_object)
            }

            12 -> {
                title.text = context.getString(R.string.cartoonize)
            }

            // Types 13 and 16 both map to ai_video. Types 14, 15, 17 and any other type without a
            // case here leave the title text untouched.
            13 -> {
                title.text = context.getString(R.string.ai_video)
            }

            16 -> {
                title.text = context.getString(R.string.ai_video)
            }

            18 -> {
                title.text = context.getString(R.string.video_enhancer)
            }

            else -> {}
        }
        // The format pattern is the same one WorkSettingAdapter uses, so both lists show update
        // times alike.
        time.text = DateFormatter.format("MM/d/yyyy, HH:mm", Date(data.updatedAt))

        // The listener is replaced on each bind so a recycled view reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(data)
        }
    }

    /**
     * This is public and assigned directly. While it is null, taps are ignored.
     */
    var onItemClick: ((HistoryData) -> Unit)? = null

    /** 统一路由到基类 setDiffNewData */
    fun updateDataAndTitle(newData: MutableList<HistoryData>, diffResult: DiffUtil.DiffResult, titleView: TextView) {
        // The diff is applied first so that data.size below already counts the new list.
        setDiffNewData(diffResult, newData)
        // 反映后台未完成的任务
        titleView.text = String.format(context.getString(R.string.processing), data.size)
        // For example, three pending items format the processing string with 3 and keep the header
        // visible, while an empty list hides the header.
        if (data.size == 0) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
        }
    }
}
