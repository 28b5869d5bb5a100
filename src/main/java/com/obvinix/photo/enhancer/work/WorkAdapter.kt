/*
 * Binds a two-column grid of HistoryData records, each cell showing a thumbnail, a title chosen by
 * operationType, an update time, an unread dot and a more button. The cell sizes are worked out
 * once, in onAttachedToRecyclerView, and bindItem reads them with !!, so rows must not be bound
 * before the adapter is attached. For each row, bindItem picks which file to load and hands Glide
 * one of four CustomTarget classes that behave the same way. On success the target puts the bitmap
 * on the FitStartImageView; on failure it switches to the error layout or shows an error image.
 * Clicks go out through two listener lambdas set from outside, and updateData applies a DiffUtil
 * result and refreshes a count title.
 */
package com.obvinix.photo.enhancer.work

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.FitStartImageView
import com.obvinix.photo.enhancer.mine.room.HistoryData
import java.io.File
import java.util.Date
import kotlin.jvm.internal.Ref
import unnamed.AppPrefs
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import unnamed.CornerUtils
import com.bumptech.glide.request.target.CustomTarget
import unnamed.DateFormatter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.Transition
import unnamed.clearRunningLoad

/**
 * Every row inflates work_item; bindItem looks up the error and succeed sub-layouts only for rows
 * whose itemType is 3.
 */
class WorkAdapter(data: MutableList<HistoryData>) :
    BaseQuickAdapter<HistoryData, BaseViewHolder>(R.layout.work_item, data) {
    /**
     * Side length in pixels of the square error image. Like the three fields below, it stays null
     * until onAttachedToRecyclerView runs, and every !! read of it throws before then.
     */
    private var errorSize: Int? = null
    private var itemWidth: Int? = null
    private var itemHeight: Int? = null
    private var itemSpacing: Int? = null

    /**
     * Both listeners are read when a click happens, not when a row is bound, so setting or
     * replacing them later still reaches rows that are already bound.
     */
    private var itemClickListener: ((HistoryData) -> Unit)? = null
    private var itemViewClickListener: ((HistoryData, View) -> Unit)? = null

    /**
     * BaseQuickAdapter calls this for each bind; all the work is in bindItem so it can also be
     * called directly.
     */
    override fun convert(holder: BaseViewHolder, item: HistoryData) {
        bindItem(holder, item)
    }

    fun setItemClickListener(listener: ((HistoryData) -> Unit)?) {
        this.itemClickListener = listener
    }

    fun setItemViewClickListener(block: (HistoryData, View) -> Unit) {
        this.itemViewClickListener = block
    }

    /**
     * setDiffNewData swaps in newData first, so data.size below already counts the new list. For
     * example, three items format the completed string with 3, and an empty list hides the title.
     */
    fun updateData(newData: MutableList<HistoryData>, diffResult: DiffUtil.DiffResult, titleView: TextView) {
        setDiffNewData(diffResult, newData)
        titleView.text = String.format(context.getString(R.string.completed), data.size)
        if (data.size == 0) titleView.visibility = View.GONE
        else titleView.visibility = View.VISIBLE
    }

    /**
     * Sizes are measured here because bindItem needs them and the adapter's context is reached
     * through the RecyclerView it is attached to.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        errorSize = context.resources.getDimension(R.dimen.dp_130).toInt()
        itemSpacing = context.resources.getDimension(R.dimen.dp_12).toInt()
        // The value returned by getRegionCode is used as the screen width in pixels; !! throws if
        // it is null.
        val screenWidth: Int = AppPrefs.instance.getRegionCode(context)!!
        // Two columns separated by three gaps
        val spacing = screenWidth - itemSpacing!! * 3
        // Worked example: with a width value of 1080 and itemSpacing of 36, spacing is 1080 - 108
        // = 972, so itemWidth is 486. itemHeight is then 486 * 1.2022471, which is about 584.29
        // and truncates to 584.
        itemWidth = spacing / 2
        itemHeight = (itemWidth!! * 1.2022471f).toInt()
    }

    /**
     * The order matters: it resets the recycled holder's visibilities, starts the image load, then
     * sets the title, time and click handlers. The image targets may change the visibilities again
     * later, when the load finishes.
     */
    fun bindItem(holder: BaseViewHolder, data: HistoryData) {
        // These stay null for rows whose itemType is not 3, so every ?. use of them below does
        // nothing for those rows.
        var errorView: LinearLayout? = null
        var errorIcon: ImageView? = null
        var errorTitle: TextView? = null
        var errorTime: TextView? = null
        var successView: LinearLayout? = null
        var errorMore: ImageView? = null
        if (data.itemType == 3) {
            errorView = holder.getView<LinearLayout>(R.id.frame_error_layout)
            errorIcon = holder.getView<ImageView>(R.id.icon_error_tumb)
            errorTitle = holder.getView<TextView>(R.id.error_title_text)
            errorTime = holder.getView<TextView>(R.id.error_text_time)
            successView = holder.getView<LinearLayout>(R.id.frame_succeed_layout)
            errorMore = holder.getView<ImageView>(R.id.error_more)
        }

        val itemImageView = holder.getView<FitStartImageView>(R.id.icon_tumb)
        // A load still running for the item this holder showed before is cancelled.
        itemImageView.clearRunningLoad(R.id.icon_tumb)
        // Recycled holders may still show the error state of an earlier row, so the success layout
        // is shown and the error layout hidden before any load. A failing target reverses this.
        successView?.visibility = View.VISIBLE
        val moreView = holder.getView<ImageView>(R.id.more)
        val readPoint = holder.getView<ImageView>(R.id.read_point)
        errorView?.visibility = View.GONE
        // The dot is shown only when state is 1; any other state hides it.
        if (data.state == 1) readPoint.visibility = View.VISIBLE
        else readPoint.visibility = View.GONE
        val titleView = holder.getView<TextView>(R.id.title_text)
        val timeView = holder.getView<TextView>(R.id.text_time)
        // 6dp rounded corners, shared by the thumbnail loads and by the targets for their error
        // image.
        val requestOptions = RequestOptions.bitmapTransform(
            RoundedCorners(
                CornerUtils.dpToPx(6.0f)
            )
        )
        // Used only for the existence check in the else branch below.
        val file = File(data.imageUrl)

        // Operation types 9 and 10 always load oldImageUrl, with no file check and no CenterCrop.
        when (data.operationType) {
            9, 10 -> {
                Glide.with(context).asBitmap()
                    .override(itemWidth!!, itemHeight!!)
                    .load(data.oldImageUrl)
                    .apply(requestOptions)
                    .into(PreviewTarget(
                        itemImageView,
                        Ref.ObjectRef<LinearLayout?>().apply { element = errorView },
                        Ref.ObjectRef<LinearLayout?>().apply { element = successView },
                        Ref.ObjectRef<ImageView?>().apply { element = errorMore },
                        moreView, this@WorkAdapter, requestOptions,
                        Ref.ObjectRef<ImageView?>().apply { element = errorIcon }))
                    .also { itemImageView.setTag(R.id.icon_tumb, it) }
            }
            else -> {
                // The result image is loaded only when its file exists, state is not 2, and the
                // operation is not 13 or 16. For example, type 18 with an existing imageUrl file
                // and state 0 takes this branch.
                if (file.exists() && data.state != 2 && data.operationType != 13 && data.operationType != 16) {
                    Glide.with(context).asBitmap()
                        .override(itemWidth!!, itemHeight!!)
                        .load(data.imageUrl)
                        .apply(requestOptions)
                        .transform(CenterCrop())
                        .into(ImageReadyTarget(
                            itemImageView,
                            Ref.ObjectRef<LinearLayout?>().apply { element = errorView },
                            Ref.ObjectRef<LinearLayout?>().apply { element = successView },
                            Ref.ObjectRef<ImageView?>().apply { element = errorMore },
                            moreView, this@WorkAdapter, requestOptions,
                            Ref.ObjectRef<ImageView?>().apply { element = errorIcon }))
                        .also { itemImageView.setTag(R.id.icon_tumb, it) }
                } else if ((data.operationType != 13 && data.operationType != 16 && data.operationType != 18) || data.state == 2) {
                    // Reached when the first test fails and either state is 2 or the type is
                    // outside 13, 16 and 18. For example, type 2 with a missing file shows this
                    // static error image at errorSize.
                    Glide.with(context).load(R.mipmap.work_init_error)
                        .override(errorSize!!, errorSize!!)
                        .apply(requestOptions)
                        .into(itemImageView)
                } else if (File(data.oldImageUrl).exists()) {
                    // Unlike the result image above, oldImageUrl is loaded here without
                    // CenterCrop.
                    Glide.with(context).asBitmap()
                        .override(itemWidth!!, itemHeight!!)
                        .apply(requestOptions)
                        .load(data.oldImageUrl)
                        .into(OutputTarget(
                            itemImageView,
                            Ref.ObjectRef<LinearLayout?>().apply { element = errorView },
                            Ref.ObjectRef<LinearLayout?>().apply { element = successView },
                            Ref.ObjectRef<ImageView?>().apply { element = errorMore },
                            moreView, this@WorkAdapter, requestOptions,
                            Ref.ObjectRef<ImageView?>().apply { element = errorIcon }))
                        .also { itemImageView.setTag(R.id.icon_tumb, it) }
                } else {
                    // Reached for types 13, 16 and 18 with state other than 2 when neither the
                    // first branch nor oldImageUrl applies. requestOptions is not applied to this
                    // request, so the thumbnail gets no rounded corners; the target still uses
                    // those options for its error image.
                    Glide.with(context).asBitmap()
                        .override(itemWidth!!, itemHeight!!)
                        .load(data.imageUrl)
                        .transform(CenterCrop())
                        .into(FallbackTarget(
                            itemImageView,
                            Ref.ObjectRef<LinearLayout?>().apply { element = errorView },
                            Ref.ObjectRef<LinearLayout?>().apply { element = successView },
                            Ref.ObjectRef<ImageView?>().apply { element = errorMore },
                            moreView, this@WorkAdapter, requestOptions,
                            Ref.ObjectRef<ImageView?>().apply { element = errorIcon }))
                        .also { itemImageView.setTag(R.id.icon_tumb, it) }
                }
            }
        }

        // Some titles are resource strings and others are fixed literals. errorTitle receives the
        // same text so the error layout matches. Types 9 and 10 share a title, as do 13 and 16.
        when (data.operationType) {
            0 -> {
                titleView.text = context.getString(R.string.enhance_ads_text)
                errorTitle?.text = context.getString(R.string.enhance_ads_text)
            }

            1 -> {
                titleView.text = "JAPAN"
                errorTitle?.text = "JAPAN"
            }

            2 -> {
                titleView.text = context.getString(R.string.colorize)
                errorTitle?.text = context.getString(R.string.colorize)
            }

            3 -> {
                titleView.text = context.getString(R.string.beauty)
                errorTitle?.text = context.getString(R.string.beauty)
            }

            4 -> {
                titleView.text = "3D"
                errorTitle?.text = "3D"
            }

            5 -> {
                titleView.text = "FREEHAND"
                errorTitle?.text = "FREEHAND"
            }
            6 -> {
                titleView.text = "PENCIL"
                errorTitle?.text = "PENCIL"
            }
            7 -> {
                titleView.text = "ARTISTIC"
                errorTitle?.text = "ARTISTIC"
            }
            8 -> {
                titleView.text = "SKETCH"
                errorTitle?.text = "SKETCH"
            }
            9, 10 -> {
                titleView.text = context.getString(R.string.main_face_dynamic_text)
                errorTitle?.text = context.getString(R.string.main_face_dynamic_text)
            }
            11 -> {
                titleView.text = context.getString(R.string.remove_object)
                errorTitle?.text = context.getString(R.string.remove_object)
            }
            12 -> {
                titleView.text = context.getString(R.string.ai_restyle)
                errorTitle?.text = context.getString(R.string.ai_restyle)
            }
            14 -> {
                titleView.text = context.getString(R.string.crease_repair)
                errorTitle?.text = context.getString(R.string.crease_repair)
            }
            13, 16 -> {
                titleView.text = context.getString(R.string.ai_video)
                errorTitle?.text = context.getString(R.string.ai_video)
            }
            15 -> {
                titleView.text = context.getString(R.string.ai_photos)
                errorTitle?.text = context.getString(R.string.ai_photos)
            }
            18 -> {
                titleView.text = context.getString(R.string.video_enhancer)
                errorTitle?.text = context.getString(R.string.video_enhancer)
            }
        }

        // Date treats updatedAt as epoch milliseconds. The pattern gives a two-digit month, an
        // unpadded day and a 24-hour time.
        timeView.text =
            DateFormatter.format(
                "MM/d/yyyy, HH:mm",
                Date(data.updatedAt)
            )
        errorTime?.text =
            DateFormatter.format(
                "MM/d/yyyy, HH:mm",
                Date(data.updatedAt)
            )
        // A holder may be reused from a row with state other than 2, so state-2 rows must clear
        // the listener explicitly. Otherwise the old listener would fire with the earlier row's
        // data.
        if (data.state != 2) {
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(data)
            }
        } else {
            holder.itemView.setOnClickListener(null)
        }
        // The tapped view is passed along, so the receiver can anchor something such as a popup to
        // it.
        moreView.setOnClickListener {
            itemViewClickListener?.invoke(data, moreView)
        }
        // The error layout's own more button reports the same item. It is null, and skipped, for
        // rows other than itemType 3.
        errorMore?.setOnClickListener {
            itemViewClickListener?.invoke(data, it)
        }
    }

    companion object

    /**
     * Target for the type 9 and 10 preview load. Its body is the same as the other three target
     * classes. The ObjectRef wrappers hold views that may be null, which is the case for rows
     * other than itemType 3.
     */
    class PreviewTarget(
        private val imageView: FitStartImageView, private val errorLayoutRef: Ref.ObjectRef<LinearLayout?>,
        private val succeedLayoutRef: Ref.ObjectRef<LinearLayout?>, private val moreRef: Ref.ObjectRef<ImageView?>,
        private val moreButton: ImageView, private val adapter: WorkAdapter,
        private val options: RequestOptions, private val errorIconRef: Ref.ObjectRef<ImageView?>
    ): CustomTarget<Bitmap>() {
        /**
         * The error layout exists only for itemType 3 rows; those rows get the full error state.
         * Every other row just shows the static error image in place of the thumbnail.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // When errorLayoutRef.element is set, errorIconRef.element was assigned alongside it
            // in bindItem, so the !! below holds for the same rows.
            if (errorLayoutRef.element != null) {
                errorLayoutRef.element!!.visibility = View.VISIBLE
                succeedLayoutRef.element?.visibility = View.GONE
                moreRef.element?.visibility = View.VISIBLE
                moreButton.visibility = View.VISIBLE
                // adapter gives this nested class the context and the private errorSize. The !!
                // throws if the adapter was never attached.
                Glide.with(adapter.context).load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(
                        errorIconRef.element!!
                    )
            } else {
                Glide.with(adapter.context)
                    .load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(imageView)
            }
        }

        /**
         * setBitmap on FitStartImageView draws the result. The transition argument is ignored, so
         * no animation runs.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView.setBitmap(resource)
        }

        /**
         * Left empty, so when Glide clears the request, for example through clearRunningLoad, the
         * view keeps whatever bitmap it last received.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /**
     * Target for the branch that loads the existing result image with CenterCrop. Its success and
     * failure handling is the same as PreviewTarget's.
     */
    class ImageReadyTarget(
        private val imageView: FitStartImageView, private val errorLayoutRef: Ref.ObjectRef<LinearLayout?>,
        private val succeedLayoutRef: Ref.ObjectRef<LinearLayout?>, private val moreRef: Ref.ObjectRef<ImageView?>,
        private val moreButton: ImageView, private val adapter: WorkAdapter,
        private val options: RequestOptions, private val errorIconRef: Ref.ObjectRef<ImageView?>
    ): CustomTarget<Bitmap>() {
        /**
         * Same switch as the other targets: rows with an error layout go to the full error state,
         * and the rest show the error image on the thumbnail.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (errorLayoutRef.element != null) {
                errorLayoutRef.element!!.visibility = View.VISIBLE
                succeedLayoutRef.element?.visibility = View.GONE
                moreRef.element?.visibility = View.VISIBLE
                moreButton.visibility = View.VISIBLE
                Glide.with(adapter.context)
                    .load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(
                        errorIconRef.element!!
                    )
            } else {
                Glide.with(adapter.context)
                    .load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(imageView)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView.setBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /**
     * Target for types 13, 16 and 18 when oldImageUrl exists on disk. It handles success and
     * failure the same way as PreviewTarget.
     */
    class OutputTarget(
        private val imageView: FitStartImageView, private val errorLayoutRef: Ref.ObjectRef<LinearLayout?>,
        private val succeedLayoutRef: Ref.ObjectRef<LinearLayout?>, private val moreRef: Ref.ObjectRef<ImageView?>,
        private val moreButton: ImageView, private val adapter: WorkAdapter,
        private val options: RequestOptions, private val errorIconRef: Ref.ObjectRef<ImageView?>
    ): CustomTarget<Bitmap>() {
        /**
         * Failure handling is the same as the other targets. errorIconRef.element!! relies on the
         * error layout and icon being looked up together.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (errorLayoutRef.element != null) {
                errorLayoutRef.element!!.visibility = View.VISIBLE
                succeedLayoutRef.element?.visibility = View.GONE
                moreRef.element?.visibility = View.VISIBLE
                moreButton.visibility = View.VISIBLE
                Glide.with(adapter.context)
                    .load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(
                        errorIconRef.element!!
                    )
            } else {
                Glide.with(adapter.context)
                    .load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(imageView)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView.setBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /**
     * Target for the last branch, which tries imageUrl without rounded corners. Only the error
     * image drawn on failure uses the rounded options passed in.
     */
    class FallbackTarget(
        private val imageView: FitStartImageView, private val errorLayoutRef: Ref.ObjectRef<LinearLayout?>,
        private val succeedLayoutRef: Ref.ObjectRef<LinearLayout?>, private val moreRef: Ref.ObjectRef<ImageView?>,
        private val moreButton: ImageView, private val adapter: WorkAdapter,
        private val options: RequestOptions, private val errorIconRef: Ref.ObjectRef<ImageView?>
    ): CustomTarget<Bitmap>() {
        /**
         * On failure here the row ends with the same error state as the other branches, using the
         * shared options for the error image.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (errorLayoutRef.element != null) {
                errorLayoutRef.element!!.visibility = View.VISIBLE
                succeedLayoutRef.element?.visibility = View.GONE
                moreRef.element?.visibility = View.VISIBLE
                moreButton.visibility = View.VISIBLE
                Glide.with(adapter.context)
                    .load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(
                        errorIconRef.element!!
                    )
            } else {
                Glide.with(adapter.context)
                    .load(R.mipmap.work_init_error)
                    .override(adapter.errorSize!!, adapter.errorSize!!)
                    .apply(options)
                    .into(imageView)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView.setBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}
