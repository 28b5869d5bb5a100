/*
 * Binds finished history records into a RecyclerView list of cards, each showing a thumbnail, a
 * title chosen by operation type and a formatted update time. onAttachedToRecyclerView computes
 * the thumbnail pixel size once, and bindItem, reached through convert, reads that size for every
 * result image, so binding relies on the adapter being attached first. List updates go through
 * setDiffData into the base adapter's diff handling. Taps on a card are forwarded to the callback
 * set by setOnItemClick.
 */
package com.obvinix.photo.enhancer.work

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.FitStartImageView
import com.obvinix.photo.enhancer.mine.room.HistoryData
import java.util.Date
import unnamed.AppPrefs
import unnamed.CornerUtils
import unnamed.DateFormatter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import unnamed.dpToPx
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import unnamed.clearRunningLoad

class WorkSettingAdapter(data: MutableList<HistoryData>) :
    BaseQuickAdapter<HistoryData, BaseViewHolder>(R.layout.work_setting_item, data) {
    private var selectionMode = false

    /** 统一路由到基类 setDiffNewData */
    fun setDiffData(newData: MutableList<HistoryData>, diffResult: DiffUtil.DiffResult) {
        // diffResult must describe the change from the current data to newData, because the base
        // adapter applies it as the change set when it swaps in newData.
        setDiffNewData(diffResult, newData)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val width = AppPrefs.instance.getRegionCode(context)
        // The width subtracts three 12dp gaps from the value returned by getRegionCode and divides
        // by 2.5. For example, 1080 with 12.dpToPx() returning 36 gives (1080 - 108) / 2.5 =
        // 388.8, which truncates to 388. The !! throws if getRegionCode returns null.
        thumbWidth = ((width!! - 12.dpToPx() * 3).toFloat() / 2.5).toInt()
        // The height keeps a fixed ratio of about 1.2 to the width, so 388 * 1.2022471 = 466.47,
        // which truncates to 466.
        thumbHeight = (thumbWidth!! * 1.2022471f).toInt()
    }

    public override fun convert(holder: BaseViewHolder, item: HistoryData) {
        bindItem(holder, item)
    }

    /**
     * Returns the adapter so the call can be chained.
     */
    fun setSelectionMode(selectionMode: Boolean): WorkSettingAdapter {
        this.selectionMode = selectionMode
        return this
    }

    fun bindItem(holder: BaseViewHolder, data: HistoryData) {
        val image = holder.getView<ImageView>(R.id.icon_tumb)
        val photo = holder.getView<FitStartImageView>(R.id.photo)
        val title = holder.getView<TextView>(R.id.title_text)
        val time = holder.getView<TextView>(R.id.text_time)
        val requestOptions =
            RequestOptions.bitmapTransform(RoundedCorners(CornerUtils.toPx(6f)))

        // Before binding, the photo view is emptied, clearRunningLoad is called with the same tag
        // id that stores the Glide target, and the tag is nulled, so a recycled holder starts with
        // no image and no stored target.
        photo.setImageResource(0)
        photo.clearRunningLoad(R.id.photo)
        photo.setTag(R.id.photo, null)
        // States 0 and 1 show the result image, 2 the error image, 3 the converting placeholder
        when (data.state) {
            0, 1 -> {
                image.visibility = View.GONE
                photo.visibility = View.VISIBLE
                // The bitmap goes to a CustomTarget rather than straight into the view because
                // FitStartImageView receives it through setBitmap. The override call needs
                // thumbWidth and thumbHeight, which stay null until onAttachedToRecyclerView has
                // run, so the !! throws if binding happens before attachment.
                val target = Glide.with(context).asBitmap().load(data.imageUrl)
                    .apply(requestOptions)
                    .override(thumbWidth!!, thumbHeight!!)
                    .transform(CenterCrop())
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            photo.setBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                // The target is stored under R.id.photo so the reset at the top of the next bind
                // of this holder can reach it.
                photo.setTag(R.id.photo, target)
            }

            2 -> {
                image.visibility = View.VISIBLE
                photo.visibility = View.GONE
                // The error and converting states use the plain ImageView at a fixed 130dp square
                // with the same rounded-corner options.
                Glide.with(context).load(R.mipmap.work_init_error)
                    .override(130.dpToPx(), 130.dpToPx())
                    .apply(requestOptions).into(image)
            }

            3 -> {
                image.visibility = View.VISIBLE
                photo.visibility = View.GONE
                Glide.with(context).load(R.drawable.svg_work_item_converting_bg)
                    .override(130.dpToPx(), 130.dpToPx())
                    .apply(requestOptions).into(image)
            }

            else -> {}
        }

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
                title.text = context.getString(R.string.beauty)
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

            // Types 13 and 16 share one title. Types with no case here, such as 17, leave the
            // title text untouched.
            13, 16 -> {
                title.text = context.getString(R.string.ai_video)
            }

            14 -> {
                title.text = context.getString(R.string.crease_repair)
            }

            15 -> {
                title.text = context.getString(R.string.ai_photos)
            }

            18 -> {
                title.text = context.getString(R.string.video_enhancer)
            }

            else -> {}
        }
        // Date reads updatedAt as epoch milliseconds. The pattern gives a zero-padded month, an
        // unpadded day and a 24-hour time.
        time.text = DateFormatter.format("MM/d/yyyy, HH:mm", Date(data.updatedAt))

        // A new listener is set on each bind, so a recycled view always reports the item it
        // currently shows. When no callback has been set, a tap does nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(data)
        }
    }

    /**
     * This is null until setOnItemClick is called.
     */
    private var onItemClick: ((HistoryData) -> Unit)? = null
    fun setOnItemClick(block: (HistoryData) -> Unit) {
        onItemClick = block
    }

    /**
     * Both values stay null until onAttachedToRecyclerView fills them, and the result-image branch
     * of bindItem dereferences them with !!.
     */
    private var thumbWidth: Int? = null
    private var thumbHeight: Int? = null
}
