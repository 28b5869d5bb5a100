/*
 * Binds a list of saved models into fixed-size thumbnail cells, each with a photo, a shimmer
 * placeholder and a VIP badge, plus a current label or check mark for types 1 and 2.
 * onAttachedToRecyclerView computes the cell size once from the screen width, and every binder
 * reads it, so rows must bind after attachment. convert picks a binder by the model's type field.
 * Photo taps, and for types 1 and 2 the model's loadingState changes, all go to the one callback
 * set by setOnItemClickListener. hideVip is shared by all rows and changed only through
 * updateVipState.
 */
package com.obvinix.photo.enhancer.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.widget.FitStartImageView
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import unnamed.ScreenUtils
import unnamed.dpToPx
import unnamed.dpToPxFloat
import unnamed.setCornerRadius
import unnamed.setWidth

class SaveMoreAdapter(data: MutableList<BaseModel>) :
    BaseQuickAdapter<BaseModel, BaseViewHolder>(R.layout.item_save_more_ai_photo, data) {
    /**
     * Pixel size of the dp_12 dimension, set in onAttachedToRecyclerView and used only to derive
     * the cell size.
     */
    private var spacingPx: Int? = null

    /**
     * Cell size in pixels, null until onAttachedToRecyclerView runs; every binder unwraps these
     * with !!, which throws if a row binds before attachment.
     */
    private var itemWidth: Int? = null
    private var itemHeight: Int? = null

    /**
     * Receives the holder's absolute adapter position and the model; while null, taps and loading
     * changes are ignored.
     */
    private var onItemClick: ((position: Int, data: BaseModel?) -> Unit)? = null
    // Models whose loadingState this adapter already observes, so a rebind adds no second observer.
    private val observedModels = mutableSetOf<BaseModel>()
    var hideVip: Boolean = false
        private set
    var currentModel: BaseModel? = null
    var selectIndex: Int? = null


    override fun convert(holder: BaseViewHolder, item: BaseModel) {
        val vipView = holder.getView<ImageView>(R.id.vip)
        if (hideVip) {
            vipView.visibility = View.GONE
        } else {
            vipView.visibility = View.VISIBLE
        }

        // Types other than 0, 1 and 2 get no binder, so such a cell only has its VIP badge and
        // corner radius set by this method.
        when (item.type) {
            0 -> {
                bindPlainModel(holder, item)
            }

            1 -> {
                bindSdModel(holder, item)
            }

            2 -> {
                bindAiPhotoModel(holder, item)
            }
        }
        holder.itemView.setCornerRadius(7.dpToPxFloat())
    }


    fun bindSdModel(holder: BaseViewHolder, item: BaseModel) {
        // Throws ClassCastException if a type-1 item is not an SDModel.
        item as SDModel

        val ivPhoto = holder.getView<FitStartImageView>(R.id.photo)
        val shimmerFrameLayout = holder.getView<ShimmerFrameLayoutX>(R.id.shimmer)
        val current = holder.getView<TextView>(R.id.current)

        val correctMark = holder.getView<ImageView>(R.id.correct)
        shimmerFrameLayout.showShimmer(true)
        shimmerFrameLayout.tag = item.taskName


        // The view is always sized to the cell, whatever the image's own proportions.
        val layoutPhotoP = ivPhoto.layoutParams
        layoutPhotoP.height = itemHeight!!
        layoutPhotoP.width = itemWidth!!
        ivPhoto.layoutParams = layoutPhotoP

        // Templates with a crop size load at a height scaled by the crop's aspect ratio
        var h = itemHeight!!
        if (item?.isTemplate == true) {
            val template = item as SDModel
            if (template.crop?.isNotEmpty() == true) {
                val y = template.crop!![1]
                val x = template.crop!![0]

                // Crop holds width then height: for crop [3, 4] and itemWidth 267, ratio is 1.333
                // and the load height is 356, while the view stays itemHeight tall.
                val ratio = y.toFloat() / x.toFloat()

                val newHeight = (ratio * itemWidth!!).toInt()
                h = newHeight
            }
        }
        ivPhoto.loadImage(item.taskName, itemWidth!!, h, shimmerFrameLayout)

        holder.getView<ImageView>(R.id.photo).setOnClickListener {
            onItemClick?.invoke(holder.absoluteAdapterPosition, item)
        }

        // add returns false for a model already in the set, so observe runs at most once per model
        // for the adapter's lifetime; each later loadingState emission reports through the same
        // click callback.
        if (item != null && observedModels.add(item)) item.loadingState.observe {
            onItemClick?.invoke(holder.absoluteAdapterPosition, item)
        }

        if (item.isVisible) {
            ivPhoto?.currentBg = true
            // The label spans the cell less 8dp, so with itemWidth 267 at 3x density it is 267 -
            // 24 = 243 px wide.
            current.width = itemWidth!! - 2.dpToPx() * 4
            current.visibility = View.VISIBLE
            correctMark.visibility = View.GONE
        } else {
            ivPhoto?.currentBg = false
            current.visibility = View.GONE
            if (!item.keywords.isNullOrEmpty()) {
                // The mark takes two thirds of the cell: 267 - 267 / 3 = 267 - 89 = 178 px.
                correctMark.setWidth(itemWidth!! - itemWidth!! / 3)
                correctMark.visibility = View.VISIBLE
            } else {
                correctMark.visibility = View.GONE
            }
        }
    }

    /**
     * Type 0 binder: no crop scaling and no loadingState observer, and it sets neither the current
     * label nor the check mark.
     */
    fun bindPlainModel(holder: BaseViewHolder, item: BaseModel) {
        item as SDModel

        val ivPhoto = holder.getView<FitStartImageView>(R.id.photo)
        val shimmerFrameLayout = holder.getView<ShimmerFrameLayoutX>(R.id.shimmer)
        shimmerFrameLayout.showShimmer(true)
        shimmerFrameLayout.tag = item.taskName


        val layoutPhotoP = ivPhoto.layoutParams
        layoutPhotoP.height = itemHeight!!
        layoutPhotoP.width = itemWidth!!
        ivPhoto.layoutParams = layoutPhotoP

        ivPhoto.loadImage(item.taskName, itemWidth!!, itemHeight!!, shimmerFrameLayout)
        holder.getView<ImageView>(R.id.photo).setOnClickListener {
            onItemClick?.invoke(holder.absoluteAdapterPosition, item)
        }
    }

    /**
     * Same flow as bindSdModel but keyed by originalUrl, always loaded at the plain cell size with
     * no crop scaling.
     */
    fun bindAiPhotoModel(holder: BaseViewHolder, item: BaseModel) {
        item as AIPhotoModel

        val ivPhoto = holder.getView<FitStartImageView>(R.id.photo)
        val shimmerFrameLayout = holder.getView<ShimmerFrameLayoutX>(R.id.shimmer)
        val current = holder.getView<TextView>(R.id.current)

        val correctMark = holder.getView<ImageView>(R.id.correct)

        shimmerFrameLayout.showShimmer(true)
        shimmerFrameLayout.tag = item.originalUrl


        val layoutPhotoP = ivPhoto.layoutParams
        layoutPhotoP.height = itemHeight!!
        layoutPhotoP.width = itemWidth!!
        ivPhoto.layoutParams = layoutPhotoP

        ivPhoto.loadImage(item.originalUrl, itemWidth!!, itemHeight!!, shimmerFrameLayout)
        holder.getView<ImageView>(R.id.photo).setOnClickListener {
            onItemClick?.invoke(holder.absoluteAdapterPosition, item)
        }

        if (item != null && observedModels.add(item)) item.loadingState.observe {
            onItemClick?.invoke(holder.absoluteAdapterPosition, item)
        }

        if (item.isVisible) {
            ivPhoto?.currentBg = true
            current.width = itemWidth!! - 2.dpToPx() * 4
            current.visibility = View.VISIBLE
            correctMark.visibility = View.GONE
        } else {
            ivPhoto?.currentBg = false
            current.visibility = View.GONE
            if (!item.keywords.isNullOrEmpty()) {
                correctMark.setWidth(itemWidth!! - itemWidth!! / 3)
                correctMark.visibility = View.VISIBLE
            } else {
                correctMark.visibility = View.GONE
            }
        }
    }


    /**
     * The number of rows rebound comes from the list passed in, not from the adapter's own data.
     */
    fun updateVipState(data: MutableList<BaseModel>, hide: Boolean) {
        hideVip = hide
        notifyItemRangeChanged(0, data.size)
    }

    fun setOnItemClickListener(block: (position: Int, data: BaseModel?) -> Unit) {
        onItemClick = block
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The dimension is already in pixels; toInt truncates any fraction.
        spacingPx = context.resources.getDimension(R.dimen.dp_12).toInt()
        val screenWidth = ScreenUtils.getScreenWidth()
        // Three and a half cells fit the width after four gaps: screen 1080 and spacing 36 give
        // (1080 - 144) / 3.5 = 267.
        itemWidth = ((screenWidth - spacingPx!! * 4) / 3.5f).toInt()
        // Height is 1.22 times the width, truncated: 267 * 1.22 = 325.74, so 325.
        itemHeight = (itemWidth!! * 1.22).toInt()
    }
}
