/*
 * Renders saved edit records, each with a rounded thumbnail taken from a local file, a title
 * chosen by operation type and a timestamp worded relative to the current day and year. Clicks go
 * to the listener stored by setItemClickListener, which is read at click time, so it can be set or
 * replaced after rows are bound.
 */
package com.obvinix.photo.enhancer.mine.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.room.HistoryData
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import unnamed.DateFormatter
import unnamed.DensityUtils
import unnamed.TimeFormatter

class HistoryAdapter(data: MutableList<HistoryData>) :
    BaseQuickAdapter<HistoryData, BaseViewHolder>(R.layout.history_item, data) {

    private var onItemClickListener: ((HistoryData) -> Unit)? = null

    fun setItemClickListener(listener: ((HistoryData) -> Unit)?) {
        this.onItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: HistoryData) {
        val imageView: ImageView = holder.getView(R.id.icon_tumb)
        val titleText: TextView = holder.getView(R.id.title_text)
        val timeText: TextView = holder.getView(R.id.text_time)
        val options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp2px(12f))) // 圆角半径
        // imageUrl is treated as a filesystem path, and when no file exists there the lost-photo
        // icon is shown with the same 12 dp corners.
        if (File(item.imageUrl).exists()) {
            Glide.with(context)
                .load(item.imageUrl)
                .apply(options)
                .into(imageView)
        } else {
            Glide.with(context).load(R.mipmap.icon_photo_lost).apply(options).into(imageView)
        }
        // Types 0, 2 and 3 map to single titles, while 1 and 4 to 8 join the cartoon title with
        // one style tab name; any other value sets no title.
        when (item.operationType) {
            0 -> titleText.text = context.getString(R.string.main_repair_text)
            1 -> {
                val prevStr = context.getString(R.string.main_cartoon_text)
                val sufStr = context.getString(R.string.change_style_tab0)
                titleText.text = prevStr + " - " + sufStr
            }
            2 -> titleText.text = context.getString(R.string.main_color_text)
            3 -> titleText.text = context.getString(R.string.main_beauty_text)
            4 -> {
                val prevStr = context.getString(R.string.main_cartoon_text)
                val sufStr = context.getString(R.string.change_style_tab1)
                titleText.text = prevStr + " - " + sufStr
            }
            5 -> {
                val prevStr = context.getString(R.string.main_cartoon_text)
                val sufStr = context.getString(R.string.change_style_tab2)
                titleText.text = prevStr + " - " + sufStr
            }
            6 -> {
                val prevStr = context.getString(R.string.main_cartoon_text)
                val sufStr = context.getString(R.string.change_style_tab3)
                titleText.text = prevStr + " - " + sufStr
            }
            7 -> {
                val prevStr = context.getString(R.string.main_cartoon_text)
                val sufStr = context.getString(R.string.change_style_tab4)
                titleText.text = prevStr + " - " + sufStr
            }
            8 -> {
                val prevStr = context.getString(R.string.main_cartoon_text)
                val sufStr = context.getString(R.string.change_style_tab5)
                titleText.text = prevStr + " - " + sufStr
            }
        }
        // Start of the local day: shift into local time before truncating to whole days
        val todayZeroTime: Long =
            ((System.currentTimeMillis() + TimeZone.getDefault().rawOffset) / (1000 * 3600 * 24) * (1000 * 3600 * 24) - TimeZone.getDefault().rawOffset)
        // Worked example with a raw offset of 28,800,000 ms and now at 100,000,000 ms: the sum
        // 128,800,000 divided by 86,400,000 truncates to 1, times 86,400,000 gives 86,400,000, and
        // minus the offset gives 57,600,000, the local midnight; yesterday starts one day earlier.
        val yesterdayZeroTime: Long = todayZeroTime - (1000 * 3600 * 24)

        //今年开始时间,转UNIX时间戳
        val cal = Calendar.getInstance()
        val thisYear = cal[Calendar.YEAR]
        // Clearing the calendar and then setting only the year leaves January 1 at 00:00:00.000 in
        // the local zone, so thisYearFirstTime is the start of the current year.
        cal.clear()
        cal[Calendar.YEAR] = thisYear
        val thisYearFirstTime = cal.time.time
        // The ranges are half-open, so a time exactly at todayZeroTime counts as today, and one a
        // millisecond earlier counts as yesterday.
        if (item.updatedAt in todayZeroTime..<todayZeroTime + (1000 * 3600 * 24)) {
            timeText.setText(context.resources.getString(R.string.historytoday, TimeFormatter.formatter.formatTime(item.updatedAt)))
        } else if (item.updatedAt in yesterdayZeroTime..<todayZeroTime) {
            timeText.setText(context.resources.getString(R.string.historyyesterday, TimeFormatter.formatter.formatTime(item.updatedAt)))
        } else if (thisYearFirstTime <= item.updatedAt && item.updatedAt < yesterdayZeroTime) {
            timeText.setText(DateFormatter.format("MM/d, HH:mm", Date(item.updatedAt)))
        } else {
            timeText.setText(DateFormatter.format("MM/d/yyyy, HH:mm", Date(item.updatedAt)))
        }
        // The listener is attached again on every bind, so it passes along the item that this row
        // currently shows.
        holder.itemView.setOnClickListener { v ->
            onItemClickListener?.invoke(item)
        }
    }
}
