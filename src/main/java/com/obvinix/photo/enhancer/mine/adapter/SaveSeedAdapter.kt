/*
 * Binds seed photos into square cells that layer a lock overlay, a blur overlay, an upload spinner
 * and a retry frame over the image. onAttachedToRecyclerView sets the cell size that convert
 * needs. updateData replaces or rebinds the list and sets the shared unlocked flag that convert
 * reads for template items, and addDuplicatedTemp marks one item as uploading. Taps on the photo
 * or blur, and each onDataClick emission, go to the callback from setOnItemActionListener with the
 * item, its loading frame and its photo view.
 */
package com.obvinix.photo.enhancer.mine.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.FitStartFrameImageView
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import com.dalnonia.base.widget.progress.CircularProgressBar
import net.center.blurview.ShapeBlurView
import unnamed.CornerUtils
import kotlinx.coroutines.MainScope
import unnamed.ScreenUtils
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.CoroutineScope

class SaveSeedAdapter(data: MutableList<SaveSeedModel>) :
    BaseQuickAdapter<SaveSeedModel, BaseViewHolder>(R.layout.item_save_seed_ai_photo, data) {
    private var spacingPx: Int? = null

    private var itemWidth: Int? = null
    private var itemHeight: Int? = null
    /**
     * Read by every template row on bind; changed only through updateData.
     */
    var unlocked = false
        private set
    /**
     * The photo view of the first row bound with index 1; it is set only while null.
     */
    var firstPhotoView: FitStartFrameImageView? = null
    /**
     * Called with the tapped item, its loading frame and its photo view.
     */
    private var onItemAction: ((SaveSeedModel?, FrameLayout?, FitStartFrameImageView?) -> Unit)? = null
    private var transition: CoroutineScope = MainScope()

    private val roundedCorners = RoundedCorners(CornerUtils.dp2px(6f))
    private val requestOptions = RequestOptions.bitmapTransform(roundedCorners)


    /**
     * needClear must not be null, since !! throws. With true, the list is copied into the
     * adapter's own data and every row redraws; with false, data is untouched and only the first
     * data.size rows rebind, so they pick up the new unlocked flag.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(
        data: List<SaveSeedModel>,
        unlocked: Boolean,
        needClear: Boolean? = true
    ) {
        this.unlocked = unlocked
        if (needClear!!) {
            this.data.clear()
            this.data.addAll(data)
            notifyDataSetChanged()
        } else {
            notifyItemRangeChanged(0, data.size)
        }
    }

    fun setOnItemActionListener(block: (SaveSeedModel?, FrameLayout?, FitStartFrameImageView?) -> Unit) {
        onItemAction = block
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        spacingPx = context.resources.getDimension(R.dimen.dp_12).toInt()
        val screenWidth = ScreenUtils.getScreenWidth()
        // Five square cells after six gaps: screen 1080 and spacing 36 give (1080 - 216) / 5 =
        // 172.8, truncated to 172 for both sides.
        itemWidth = ((screenWidth - spacingPx!! * 6) / 5f).toInt()
        itemHeight = ((screenWidth - spacingPx!! * 6) / 5f).toInt()
    }

    override fun convert(holder: BaseViewHolder, item: SaveSeedModel) {

        val photo = holder.getView<FitStartFrameImageView>(R.id.photo)
        // The border is cleared on every bind, so a recycled view does not keep it; the index-1
        // check below is the only place here that turns it on.
        photo.setShowBorder(false)
        val lockContent = holder.getView<LinearLayout>(R.id.lock_content)
        val shapeBlur = holder.getView<ShapeBlurView>(R.id.shapeBlur)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val flRetry = holder.getView<FrameLayout>(R.id.flRetry)
        // The loading frame carries the path and the photo carries the index, so code holding only
        // these views can tell which item they show.
        flLoading.tag = item.path

        val layoutPhotoP = photo.layoutParams
        layoutPhotoP.height = itemHeight!!
        layoutPhotoP.width = itemWidth!!

        val layoutShapeBlurP = shapeBlur.layoutParams
        layoutShapeBlurP.height = itemHeight!!
        layoutShapeBlurP.width = itemWidth!!
        shapeBlur.layoutParams = layoutShapeBlurP

        photo.layoutParams = layoutPhotoP
        photo.tag = item.index

        if (item.isTemplate) {
            if (unlocked) {
                lockContent.visibility = View.GONE
                // Binding writes the lock state back into the model, so isUnlock follows the
                // adapter's unlocked flag.
                item.isUnlock = true
            } else {
                lockContent.visibility = View.VISIBLE
                item.isUnlock = false
            }

            // A template stays blurred until its isUpload flag is set.
            if (item.isUpload) {
                shapeBlur.visibility = View.GONE
            } else {
                shapeBlur.visibility = View.VISIBLE
            }

        } else {
            lockContent.visibility = View.GONE
            shapeBlur.visibility = View.GONE
        }
        // While uploading, only the indeterminate spinner shows; otherwise the spinner hides and
        // the retry frame shows only when error is set.
        if (!item.isUploadNow) {
            flLoading.visibility = View.GONE
            if (item.error) {
                flRetry.visibility = View.VISIBLE
            } else {
                flRetry.visibility = View.GONE
            }
        } else {
            flRetry.visibility = View.GONE
            val circularProgressBar =
                holder.getView<CircularProgressBar>(R.id.circularProgressBar)
            circularProgressBar.setIndeterminateMode(true)
            flLoading.visibility = View.VISIBLE
        }

        photo.loadImage(item.path, itemWidth!!, itemHeight!!)

        // The first bound item with index 1 is highlighted by default
        if (firstPhotoView == null && item.index == 1) {
            // Later rebinds of index 1 do not move this; rebinding this same view clears its
            // border at the top of convert.
            firstPhotoView = photo
            firstPhotoView?.setShowBorder(true)
        }

        // All three triggers hide the retry frame before handing the item, loading frame and photo
        // to the callback.
        shapeBlur.setOnClickListener {
            flRetry.visibility = View.GONE
            onItemAction?.invoke(item, flLoading, photo)
        }

        photo.setOnClickListener {
            flRetry.visibility = View.GONE
            onItemAction?.invoke(item, flLoading, photo)
        }

        // observe is called on every bind of this item, each time with the views of that bind.
        item.onDataClick.observe {
            flRetry.visibility = View.GONE
            onItemAction?.invoke(item, flLoading, photo)
        }
    }

    // A queued seed upload: the row shows it as uploading from the given source path, added once.
    fun addDuplicatedTemp(item: SaveSeedModel, path: String?) {
        item.path = path
        item.isUploadNow = true
        // contains and indexOf use the model's equals; a match rebinds that row, otherwise addData
        // appends the item at the end.
        if (data.contains(item)) notifyItemChanged(data.indexOf(item)) else addData(item)
    }
}
