/*
 * Binds AI photo function models into a two-column grid, sizes each image from the model's mask or
 * resolution, and loads it with Glide into a target that hides the shimmer when the bitmap
 * arrives. itemWidth is computed in onAttachedToRecyclerView, and bindItem dereferences it with
 * !!, so the adapter must be attached before any item binds. convert runs the binding in a
 * main-scope coroutine and accepts clicks only after binding has finished. The image view's tag
 * holds the bound URL so that late Glide results for recycled views are dropped.
 */
package com.obvinix.photo.enhancer.cartoon.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.common.widget.RoundCornerImageView
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.CornerUtils
import unnamed.ScreenUtils
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget

class AIPhotoFunctionAdapter(data: MutableList<BaseModel>) :
    BaseQuickAdapter<BaseModel, BaseViewHolder>(R.layout.item_ai_photo_function, data) {

    private var outerMargin: Int? = null
    private var columnSpacing: Int? = null
    private var innerMargin: Int? = null
    private var gapSize: Int? = null
    var itemWidth: Int? = null
    /**
     * Height-to-width ratio used when a model has neither mask nor resolution: a 300px-wide item
     * becomes (300 * 1.2820513).toInt() = 384px tall.
     */
    private val defaultAspectRatio = 1.2820513f
    /**
     * Built once and shared by every load through cornerRequestOptions, so each bitmap is cropped
     * with 6dp rounded corners.
     */
    private val roundedCornersTransform = RoundedCorners(CornerUtils.dpToPx(6f))
    private val cornerRequestOptions = RequestOptions.bitmapTransform(roundedCornersTransform)
    /**
     * Main-dispatcher scope, so the view work that convert launches runs on the UI thread.
     */
    private var coroutineScope: CoroutineScope = MainScope()
    private var autoLoad: Boolean = true
    /**
     * Invoked for taps on a ready item and for every loadingState change; cleared on detach.
     */
    private var onItemClick: ((BaseModel) -> Unit)? = null
    // Models whose loadingState this adapter already observes, so a rebind adds no second observer.
    private val observedModels = mutableSetOf<BaseModel>()
    fun setOnItemClick(block: (BaseModel) -> Unit) {
        onItemClick = block
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // getDimension returns pixels as a float, and toInt drops the fraction.
        outerMargin = context.resources.getDimension(R.dimen.dp_16).toInt()
        columnSpacing = context.resources.getDimension(R.dimen.dp_12).toInt()
        innerMargin = context.resources.getDimension(R.dimen.dp_8).toInt()
        gapSize = CornerUtils.dpToPx(2f)
        val screenWidth = ScreenUtils.screenWidth()
        // Two columns separated by three spacings, minus the gap on both sides of the image
        val columnWidth = (screenWidth - columnSpacing!! * 3) / 2
        // Example with a 1080px screen, 36px spacing and a 6px gap: (1080 - 108) / 2 = 486, then
        // 486 - 12 = 474.
        itemWidth = columnWidth - 2 * gapSize!!
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // After this, pending click listeners and loadingState observers still run, but the
        // null-safe invoke makes them do nothing.
        onItemClick = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Matches id against each model's title; with no match, find yields null and indexOf returns
     * -1.
     */
    fun indexOfId(id: String): Int {
        val model = data.find { id == it.title }
        return data.indexOf(model)
    }

    /**
     * Preconditions: model must be an AIPhotoModel, or the cast throws ClassCastException, and
     * itemWidth must already be set.
     */
    private suspend fun bindItem(
        model: BaseModel,
        roundCornerImageView: RoundCornerImageView,
        vipIcon: ImageView,
        holder: BaseViewHolder,
        shimmerFrameLayout: ShimmerFrameLayoutX,
        downloadStateIcon: ImageView,
    ) {
        model as AIPhotoModel
        // Level 1 hides the VIP badge; every other level, including 0, shows it.
        when (model.level) {
            1 -> vipIcon.visibility = View.GONE
            else -> vipIcon.visibility = View.VISIBLE
        }

        val aspectRatio: Float
        val maskVal = model.mask
        val resolution = model.resolution
        // A mask takes priority over resolution, and in both cases index 1 is divided by index 0,
        // so mask [3, 4] gives 1.3333334 and a 474px item becomes 632px tall.
        val itemHeight = if (maskVal != null) {
            aspectRatio = maskVal[1].toFloat() / maskVal[0]
            (itemWidth!! * aspectRatio).toInt()
        } else {
            aspectRatio = if (resolution == null) {
                defaultAspectRatio
            } else {
                resolution[1].toFloat() / resolution[0]
            }
            (itemWidth!! * aspectRatio).toInt()
        }

        // Recycled holders keep their padding, activation and icon visibility, so these are reset
        // on every bind.
        val layoutState = holder.getView<FrameLayout>(R.id.photo_bg)
        layoutState.setPadding(0, 0, 0, 0)
        downloadStateIcon.visibility = View.GONE
        layoutState.isActivated = false
        shimmerFrameLayout.isActivated = true
        // Each later change of loadingState calls onItemClick directly, without checking isReady.
        if (observedModels.add(model)) model.loadingState.observe {
            onItemClick?.invoke(model)
        }

        holder.setText(R.id.title, model.modelId)

        roundCornerImageView.layoutParams = roundCornerImageView.layoutParams.apply {
            height = itemHeight
            width = itemWidth!!
        }

        // Clearing the image and retagging before the load stops a recycled view from showing the
        // previous picture and lets ImageLoadTarget reject that item's bitmap.
        roundCornerImageView.setImageResource(0)
        roundCornerImageView.tag = model.originalUrl
        shimmerFrameLayout.showShimmer(true)
        // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) if the holder is not currently
        // bound.
        model.priority = holder.absoluteAdapterPosition
        // Loads at the exact cell size into ImageLoadTarget rather than into the view itself, so
        // the shimmer can be hidden and stale results skipped.
        Glide.with(PhotoEnhancerApp.getInstance()!!)
            .asBitmap()
            .override(itemWidth!!, itemHeight)
            .apply(cornerRequestOptions)
            .placeholder(R.mipmap.cortoon_holdor)
            .load(model.originalUrl)
            .into(ImageLoadTarget(roundCornerImageView, model, shimmerFrameLayout))
    }

    /**
     * Shows the loaded bitmap only while the view's tag still equals this model's URL.
     */
    class ImageLoadTarget(
        private val roundCornerImageView: RoundCornerImageView,
        private val model: AIPhotoModel,
        private val shimmerFrameLayout: ShimmerFrameLayoutX
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Skip results for a view that has since been rebound to another item
            if (roundCornerImageView.tag == model.originalUrl) {
                shimmerFrameLayout.hideShimmer()
                roundCornerImageView.setImageBitmap(resource)
            }
        }

        /**
         * Leaves the view and shimmer unchanged when Glide clears the load.
         */
        override fun onLoadCleared(drawable: Drawable?) {
        }
    }

    /**
     * Binding runs in a launched coroutine and may finish after convert returns; until then,
     * isReady is false and taps on the cell are ignored.
     */
    override fun convert(holder: BaseViewHolder, item: BaseModel) {
        coroutineScope.launch {
            val roundCornerImageView = holder.getView<RoundCornerImageView>(R.id.photo)
            val vipIcon = holder.getView<ImageView>(R.id.vip_icon)
            val shimmerFrameLayout = holder.getView<ShimmerFrameLayoutX>(R.id.shimmer)
            val downloadStateIcon = holder.getView<ImageView>(R.id.icon)

            item.isReady = false
            // The listener reads isReady when tapped, not when bound.
            holder.getView<LinearLayout>(R.id.content_layout).setOnClickListener {
                if (item.isReady) {
                    onItemClick?.invoke(item)
                }
            }
            bindItem(
                item,
                roundCornerImageView,
                vipIcon,
                holder,
                shimmerFrameLayout,
                downloadStateIcon
            )
            // Set only after bindItem returns, so an exception in bindItem leaves the item
            // unclickable.
            item.isReady = true
        }


    }
}
