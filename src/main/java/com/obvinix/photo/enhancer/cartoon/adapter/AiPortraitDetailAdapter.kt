/*
 * Binds a two-column grid of portrait cards, AI-art restyle cards and banner cards, picking the
 * binder in convert from each item's itemType. Every binder sizes its card to half the attached
 * RecyclerView's width minus a gap, with height from an aspect ratio, and loads the picture
 * through Glide while a shimmer runs. AI-art cards are bound in a main-thread coroutine and use
 * the item view's tag and the shimmer's tag to drop results that arrive after the holder was
 * rebound. selectedIds and the newUser and vipUser flags decide which star or VIP marks show, and
 * newUser is only computed in onAttachedToRecyclerView. A long-press shows a card's star overlay,
 * hides the one shown before through the shared startLayout field, and reports to the listener set
 * with setOnStartLayoutClickListener.
 */
package com.obvinix.photo.enhancer.cartoon.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.common.widget.SdCompareView
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import com.obvinix.photo.enhancer.databinding.ItemAiPortraitDeatilViewBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.CacheStrategy
import unnamed.ConfigMapper
import unnamed.CornerUtils
import unnamed.dpToPx
import unnamed.FiveArgFunction
import unnamed.FilterZipUtil
import com.chad.library.adapter.base.entity.MultiItemEntity as ItemTyped
import unnamed.LoadTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.Transition
import unnamed.ViewLoadTarget
import unnamed.setCompoundDrawableIcons

/**
 * The adapter starts with no items; each item's DetailItem.itemType must be one of the types
 * registered in init to get a layout.
 */
class AiPortraitDetailAdapter : BaseMultiItemQuickAdapter<AiPortraitDetailAdapter.DetailItem, BaseViewHolder>(null) {
    /**
     * Main-dispatcher scope used only by aiArt, so every view change made in loadAiArt, including
     * those after a suspension, runs on the UI thread.
     */
    private val scope = MainScope()
    /**
     * Overlay currently shown by a long-press; each long-press handler hides this one before
     * storing its own, so long-presses leave at most one overlay visible.
     */
    private var startLayout: FrameLayout? = null
    /**
     * Called on a compare-card tap with the mapped model and the newUser flag.
     */
    internal var onItemClickListener: ((BaseModel,Boolean) -> Unit)? = null
    /**
     * Called on an AI-art card tap with the SD model and the newUser flag.
     */
    internal var onAiArtClickListener: ((BaseModel,Boolean) -> Unit)? = null

    /**
     * Called on a start-card tap with the mapped model only.
     */
    internal var onDetailClickListener: ((BaseModel) -> Unit)? = null

    /**
     * Called on a banner tap with the banner mapped from the item's detail.
     */
    internal var onBannerClickListener: ((MaterialBanner) -> Unit)? = null

    /**
     * Receives the overlay, star view, adapter position, detail and title after a long-press has
     * made the overlay visible.
     */
    private var startClickListener: FiveArgFunction<in FrameLayout, in AIPhotoStarView, in Int, in Detail, in String, Unit>? = null
    /**
     * Gap between the two columns; each binder computes viewW = (recyclerView.width - spacing) /
     * 2, so at 3x density a 1080 px list gives (1080 - 36) / 2 = 522 px.
     */
    private val spacing = dpToPx(12)

    /**
     * Height-to-width ratio for AI-art cards that have neither crop nor cacheKey; a 522 px wide
     * card becomes (522 * 1.2820513).toInt() = 669 px tall.
     */
    private val defaultRatio = 1.2820513f

    /**
     * Titles shown as starred; AI-art cards match when an entry contains the title, the other card
     * types need an exact match.
     */
    var selectedIds: MutableList<String> = mutableListOf()

    /**
     * Gives the 5 dp corner rounding to the task images loaded as a fallback in loadAiArt.
     */
    private val roundedTransform = RoundedCorners(CornerUtils.dpToPx(5f))
    private val roundedRequestOptions = RequestOptions.bitmapTransform(roundedTransform)

    /**
     * Set when the adapter is attached; true hides VIP icons and is forwarded to the item and
     * AI-art click listeners.
     */
    private var newUser = false

    /**
     * Set from outside before binding; true hides the VIP icons just like newUser.
     */
    var vipUser = false

    /**
     * A null detail is only tolerated by the AI-art types, where loadAiArt returns early; types
     * 10, -1, 5 and 1 dereference it with !!.
     */
    data class DetailItem(val detail: Detail?, override val itemType: Int) : ItemTyped {
        override fun toString(): String = "MutItemDetailEntity(detail=$detail, itemType=$itemType)"
    }

    /**
     * Types -1, 1, 5 and 10 share the portrait detail layout, while 3, 8 and 6 use the restyle
     * function layout, which holds the photo, shimmer, markTv and title_layout views.
     */
    init {
        addItemType(-1, R.layout.item_ai_portrait_deatil_view)
        addItemType(1, R.layout.item_ai_portrait_deatil_view)
        addItemType(5, R.layout.item_ai_portrait_deatil_view)
        addItemType(3, R.layout.item_ai_restyle_function)
        addItemType(8, R.layout.item_ai_restyle_function)
        addItemType(6, R.layout.item_ai_restyle_function)
        addItemType(10, R.layout.item_ai_portrait_deatil_view)


    }

    /**
     * Types without a branch here get their layout but nothing is bound to it.
     */
    override fun convert(holder: BaseViewHolder, item: DetailItem) {
        when (item.itemType) {
            10 -> bindBanner(holder, item.detail!!)
            3, 8,6 -> aiArt(holder, item)
            -1 -> bindStartItem(holder, item.detail!!)
            5,1 -> bindCompareItem(holder, item.detail!!)
        }
    }
    /**
     * Reuses the portrait layout as an ad card: marks and overlay hidden, ads container shown. Its
     * height comes from the banner's preview pair [w, h], with a default of 1 : 0.75.
     */
    fun bindBanner(
        holder: BaseViewHolder,
        detail: Detail
    ) {
        val binding = ItemAiPortraitDeatilViewBinding.bind(holder.itemView)
        binding.ivStartMark.visibility = View.GONE
        binding.startLayout.visibility = View.GONE
        binding.startView.visibility = View.GONE
        binding.ads.visibility = View.VISIBLE

        val viewW = (recyclerView.width - spacing) / 2

        val banner = ConfigMapper.instance.toMaterialBanner(detail)

        // Example: preview [300, 400] and viewW 522 give 522 / (300 / 400) = 696 px; without a
        // preview the height is 522 / (1 / 0.75) = 391 px.
        val w = banner?.preview?.get(0)?.toFloat() ?: 1f
        val h = banner?.preview?.get(1)?.toFloat() ?: 0.75f
        val viewH = (viewW / (w / h)).toInt()
        binding.ivPreView.layoutParams = binding.ivPreView.layoutParams.apply {
            this.width = viewW
            this.height = viewH
        }


        // Clears the recycled view first so it does not show the previous card's picture while the
        // new one loads.
        binding.ivPreView.setImageDrawable(null)
        Glide.with(context).load(detail.previewUrl).override(viewW, viewH)
            .diskCacheStrategy(CacheStrategy.PREVIEW).apply {
                // The shimmer starts while loading and stops only once a picture is ready; a
                // failed or cleared load just empties the image.
                into(object : ViewLoadTarget<View, Drawable>(binding.ivPreView) {
                    override fun onLoading(placeholder: Drawable?) {
                        super.onLoading(placeholder)
                        binding.sflLoad.showShimmer(true)
                    }

                    override fun onReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.ivPreView.setImageDrawable(resource)
                        binding.sflLoad.hideShimmer()
                        binding.sflLoad.stopShimmer()
                    }

                    override fun onFailed(errorDrawable: Drawable?) {
                        binding.ivPreView.setImageDrawable(null)
                    }

                    override fun onViewCleared(placeholder: Drawable?) {
                        binding.ivPreView.setImageDrawable(null)
                    }
                })
            }

        // Passes the banner mapped above; onBannerClick dereferences it with !!.
        holder.itemView.setOnClickListener {
            onBannerClick(banner, it)
        }
    }

    /**
     * Returns at once; binding finishes later in the coroutine, after convert has returned.
     */
    fun aiArt(holder: BaseViewHolder, item: DetailItem) {
        scope.launch {
            loadAiArt(holder, item)
        }
    }

    /**
     * Binds an AI-art card. Because it can suspend, the holder may be rebound meanwhile, so the
     * title in the item view's tag and the mask path in the shimmer's tag are compared before late
     * results are shown.
     */
    private suspend fun loadAiArt(holder: BaseViewHolder, item: DetailItem) {
        val detail = item.detail ?: return
        val model = ConfigMapper.instance.toSdModel(detail)
        holder.itemView.tag = model.title
        val viewW = (recyclerView.width - spacing) / 2

        // Height is chosen in this order: crop [w, h], then the cached image's size, then
        // defaultRatio. For example crop [512, 768] at viewW 522 gives 768 / 512 * 522 = 783 px.
        val viewH = when {
            model.crop != null -> (model.crop!![1].toFloat() / model.crop!![0].toFloat() * viewW).toInt()
            model.cacheKey != null -> {
                val fileSize = FilterZipUtil.getImageSize(model.cacheKey)
                (fileSize[1].toFloat() / fileSize[0].toFloat() * viewW).toInt()
            }
            else -> (viewW * defaultRatio).toInt()
        }

        val vipIcon = holder.itemView.findViewById<ImageView>(R.id.vip_icon)
        val titleLayout = holder.itemView.findViewById<LinearLayout>(R.id.title_layout)
        val photo = holder.itemView.findViewById<SdCompareView>(R.id.photo)
        val shimmer = holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.shimmer)
        val markTv = holder.itemView.findViewById<TextView>(R.id.markTv)
        val ivStartMark = holder.itemView.findViewById<ImageView>(R.id.iv_start_mark)
        val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
        val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)

        // Mark 1 shows the "new" label with the default icon, 2 the "hot" label with its icon; any
        // other value hides the label.
        when (detail.mark) {
            1 -> {
                markTv.text = context.getString(R.string.new_tv)
                markTv.visibility = View.VISIBLE
                markTv.setCompoundDrawableIcons(holder.itemView.context)
            }
            2 -> {
                markTv.text = context.getString(R.string.hot)
                markTv.setCompoundDrawableIcons(holder.itemView.context, R.drawable.svg_template_hot)
                markTv.visibility = View.VISIBLE
            }
            else -> markTv.visibility = View.GONE
        }

        // Matches by contains, so any starred entry that contains this title marks the card; title
        // must be non-null here.
        val selected = selectedIds.firstOrNull { it.contains(model.title!!) }
        startView.setStart(selected != null)

        // A starred card shows the star mark instead of the VIP icon. The VIP icon needs a VIP
        // template and a user who is neither new nor VIP.
        if (startView.isStart()) {
            vipIcon.visibility = View.GONE
            ivStartMark.visibility = View.VISIBLE
        } else {
            vipIcon.visibility = if (detail.isVipTemp() && !newUser&&!vipUser) View.VISIBLE else View.GONE
            ivStartMark.visibility = View.GONE
        }

        titleLayout.visibility = View.GONE

        photo.layoutParams = photo.layoutParams.apply {
            this.width = viewW
            this.height = viewH
        }

        // The shimmer runs until a picture arrives; its tag is the second staleness key, next to
        // the item view's title tag.
        shimmer.isActivated = true
        shimmer.showShimmer(true)
        shimmer.tag = model.maskPath
        startLayout.visibility = View.GONE

        // Show the compare pair when it is known; otherwise resolve the filter first or fall back to the plain task image
        val cacheKey = model.cacheKey
        // With both cacheKey and hint known, the compare pair is loaded straight away without
        // touching the filter files.
        if (!cacheKey.isNullOrEmpty() && !model.hint.isNullOrEmpty()) {
            photo.loadComparisonBitmaps(
                viewW,
                photo.layoutParams.height,
                model.hint!!,
                cacheKey,
                true,
                shimmer,
                model.maskPath!!
            )
        } else {
            val maskPath = model.maskPath
            // When createdAt is null, no image is requested for this card and the shimmer keeps
            // running.
            if (!maskPath.isNullOrEmpty()) {
                val time = model.createdAt
                if (time != null) {
                    // When the cached filter applies, hint, cacheKey and maskPath are expected to
                    // be set on the model, because they are passed with !!.
                    if (FilterZipUtil.applyCachedFilter(maskPath, time, model)) {
                        photo.clear()
                        photo.loadComparisonBitmaps(
                            viewW,
                            photo.layoutParams.height,
                            model.hint!!,
                            model.cacheKey!!,
                            true,
                            shimmer,
                            model.maskPath!!
                        )
                    } else {
                        photo.clear()
                        // Otherwise the filter file is resolved and unzipped into the model, which
                        // can take a while, so the staleness check follows.
                        val parsed = FilterZipUtil.getFilterFile(maskPath, time)
                        FilterZipUtil.unzipAndApply(parsed, model)
                        // Stops if the holder now shows another title or mask; the card's new
                        // binding draws its own content.
                        if (holder.itemView.tag != model.title || shimmer.tag != maskPath) return
                        if (model.hint != null && model.cacheKey != null) {
                            photo.loadComparisonBitmaps(
                                viewW,
                                photo.layoutParams.height,
                                model.hint!!,
                                model.cacheKey!!,
                                true,
                                shimmer,
                                model.maskPath!!
                            )
                        } else {
                            // The filter gave no compare pair, so the plain task image is loaded
                            // with rounded corners instead.
                            photo.clear()
                            model.taskName?.let { path ->
                                Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                                    .override(viewW, photo.layoutParams.height).load(path)
                                    .apply(roundedRequestOptions)
                                    .into(object : LoadTarget<Bitmap>() {
                                        override fun onReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            // Checked again because Glide delivers the bitmap
                                            // later, possibly after the holder was rebound.
                                            if (holder.itemView.tag != model.title || shimmer.tag != maskPath) return
                                            photo.setImageBitmap(resource)
                                            shimmer.hideShimmer()
                                        }

                                        // Nothing is done on clear; the shimmer stays as it is.
                                        override fun onCleared(placeholder: Drawable?) {
                                        }
                                    })
                            }
                        }
                    }
                }
            } else {
                // Without a mask path only the task image is shown, and only the title tag is
                // checked when it arrives.
                photo.clear()
                model.taskName?.let { path ->
                    Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                        .override(viewW, photo.layoutParams.height)
                        .apply(roundedRequestOptions).load(path)
                        .into(object : LoadTarget<Bitmap>() {
                            override fun onReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                if (holder.itemView.tag != model.title) return
                                photo.setImageBitmap(resource)
                                shimmer.hideShimmer()
                            }

                            // Unlike the branch above, a cleared load also stops the shimmer here.
                            override fun onCleared(placeholder: Drawable?) {
                                shimmer.hideShimmer()
                            }
                        })
                }
            }
        }

        // These listeners are set only when the coroutine gets this far, so an early return above
        // skips them for this binding.
        holder.itemView.setOnClickListener { onAiArtClick(model, it) }
        startLayout.setOnClickListener { hideStartLayout(startLayout, it) }
        holder.itemView.setOnLongClickListener { onAiArtLongClick(startLayout, startView, holder, item, model, it) }
    }


    /**
     * Binds a start card. The model is mapped from the item at the holder's position, stars need
     * an exact title match, and the height comes from mask [w, h] or a 1 : 0.75 default.
     */
    fun bindStartItem(
        holder: BaseViewHolder,
        detail: Detail
    ) {
        val binding = ItemAiPortraitDeatilViewBinding.bind(holder.itemView)
        val ivStartMark = holder.itemView.findViewById<ImageView>(R.id.iv_start_mark)
        val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
        val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
        val viewW = (recyclerView.width - spacing) / 2
        var viewH: Int
        // Within convert, absoluteAdapterPosition is the position being bound, so this is the same
        // item convert received.
        val aiPhotoModel = ConfigMapper.instance.toAiPhotoModel(data[holder.absoluteAdapterPosition].detail)
        val selected = selectedIds.firstOrNull {
            it == aiPhotoModel.title!!
        }
        startView.setStart(selected != null)
        binding.ads.visibility = View.GONE

        if (startView.isStart()) {
            binding.ivVipMark.visibility = View.GONE
            ivStartMark.visibility = View.VISIBLE
        } else {
            binding.ivVipMark.visibility =
                if (detail.isVipTemp() && !newUser&&!vipUser) View.VISIBLE else View.GONE
            ivStartMark.visibility = View.GONE
        }

        // Example: mask [3, 4] and viewW 522 give ratio 0.75 and a height of (522 / 0.75).toInt()
        // = 696 px.
        if (aiPhotoModel.mask != null) {
            val w = aiPhotoModel.mask!![0].toFloat()
            val h = aiPhotoModel.mask!![1].toFloat()
            val ratio = w / h
            viewH = (viewW / ratio).toInt()
        } else {
            // 1 / 0.75 is about 1.333, so a 522 px card becomes 391 px tall, i.e. width * 0.75.
            viewH = (viewW / (1f / 0.75f)).toInt()
        }

        binding.ivPreView.layoutParams = binding.ivPreView.layoutParams.apply {
            this.width = viewW
            this.height = viewH
        }

        // The overlay gets the same size as the preview so it covers the whole card when a
        // long-press shows it.
        startLayout.layoutParams = startLayout.layoutParams.apply {
            this.width = viewW
            this.height = viewH
        }


        binding.ivPreView.setImageDrawable(null)
        Glide.with(context)
            .load(detail.previewUrl)
            .override(viewW, viewH)
            .diskCacheStrategy(CacheStrategy.PREVIEW).apply {
                into(object : ViewLoadTarget<View, Drawable>(binding.ivPreView) {

                    override fun onLoading(placeholder: Drawable?) {
                        super.onLoading(placeholder)
                        binding.sflLoad.showShimmer(true)
                    }

                    override fun onFailed(errorDrawable: Drawable?) {
                        binding.ivPreView.setImageDrawable(null)
                    }

                    override fun onViewCleared(placeholder: Drawable?) {
                        binding.ivPreView.setImageDrawable(null)
                    }

                    override fun onReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.ivPreView.setImageDrawable(resource)
                        binding.sflLoad.hideShimmer()
                        binding.sflLoad.stopShimmer()
                    }
                })
            }


        // Each binding starts with the overlay hidden, since the holder may be recycled from a
        // card whose overlay was open; tapping the overlay hides it again.
        startLayout.visibility = View.GONE
        startLayout.setOnClickListener { hideDetailLayout(startLayout, it) }
        holder.itemView.setOnClickListener { onDetailClick(aiPhotoModel, it) }
        holder.itemView.setOnLongClickListener { onDetailLongClick(startLayout, startView, holder,detail, aiPhotoModel,it ) }
    }

    /**
     * Same sizing, marks and loading as bindStartItem; only the tap goes to onItemClick with
     * newUser and the long-press to onStartLongClick.
     */
    fun bindCompareItem(
        holder: BaseViewHolder,
        detail: Detail
    ) {
        val binding = ItemAiPortraitDeatilViewBinding.bind(holder.itemView)
        val ivStartMark = holder.itemView.findViewById<ImageView>(R.id.iv_start_mark)
        val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
        val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
        val viewW = (recyclerView.width - spacing) / 2
        var viewH: Int
        val aiPhotoModel = ConfigMapper.instance.toAiPhotoModel(data[holder.absoluteAdapterPosition].detail)
        val selected = selectedIds.firstOrNull {
            it == aiPhotoModel.title!!
        }
        startView.setStart(selected != null)
        binding.ads.visibility = View.GONE

        if (startView.isStart()) {
            binding.ivVipMark.visibility = View.GONE
            ivStartMark.visibility = View.VISIBLE
        } else {
            binding.ivVipMark.visibility =
                if (detail.isVipTemp() && !newUser&&!vipUser) View.VISIBLE else View.GONE
            ivStartMark.visibility = View.GONE
        }

        if (aiPhotoModel.mask != null) {
            val w = aiPhotoModel.mask!![0].toFloat()
            val h = aiPhotoModel.mask!![1].toFloat()
            val ratio = w / h
            viewH = (viewW / ratio).toInt()
        } else {
            viewH = (viewW / (1f / 0.75f)).toInt()
        }

        binding.ivPreView.layoutParams = binding.ivPreView.layoutParams.apply {
            this.width = viewW
            this.height = viewH
        }

        startLayout.layoutParams = startLayout.layoutParams.apply {
            this.width = viewW
            this.height = viewH
        }


        binding.ivPreView.setImageDrawable(null)
        Glide.with(context)
            .load(detail.previewUrl)
            .override(viewW, viewH)
            .diskCacheStrategy(CacheStrategy.PREVIEW).apply {
                into(object : ViewLoadTarget<View, Drawable>(binding.ivPreView) {
                    override fun onLoading(placeholder: Drawable?) {
                        super.onLoading(placeholder)
                        binding.sflLoad.showShimmer(true)
                    }

                    override fun onViewCleared(placeholder: Drawable?) {
                        binding.ivPreView.setImageDrawable(null)
                    }

                    override fun onFailed(errorDrawable: Drawable?) {
                        binding.ivPreView.setImageDrawable(null)
                    }

                    override fun onReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.ivPreView.setImageDrawable(resource)
                        binding.sflLoad.hideShimmer()
                        binding.sflLoad.stopShimmer()
                    }
                })
            }


        startLayout.visibility = View.GONE
        startLayout.setOnClickListener { hideStartLayout(startLayout, it) }
        holder.itemView.setOnClickListener { onItemClick(aiPhotoModel,it) }
        holder.itemView.setOnLongClickListener { onStartLongClick(startLayout,startView,holder,detail,aiPhotoModel,it) }
    }

    /**
     * Hides the overlay opened before, stores and shows this card's overlay, then reports it.
     * Returning true consumes the long-press, so no tap follows it.
     */
    private fun onDetailLongClick(
        startLayout: FrameLayout,
        startView: AIPhotoStarView,
        holder: BaseViewHolder,
        detail: Detail,
        aiPhotoModel: AIPhotoModel?,
        it: View?
    ): Boolean {
        this.startLayout?.visibility = View.GONE
        this.startLayout = startLayout
        startLayout.visibility = View.VISIBLE
        startClickListener?.apply(startLayout, startView,
            holder.absoluteAdapterPosition,detail, aiPhotoModel!!.title!!)
        return true
    }

    /**
     * Same steps as onDetailLongClick, used for compare cards.
     */
    private fun onStartLongClick(
        startLayout: FrameLayout,
        startView: AIPhotoStarView,
        holder: BaseViewHolder,
        detail: Detail,
        aiPhotoModel: AIPhotoModel?,
        it: View?
    ): Boolean {
        this.startLayout?.visibility = View.GONE
        this.startLayout = startLayout
        startLayout.visibility = View.VISIBLE
        startClickListener?.apply(startLayout, startView,
            holder.absoluteAdapterPosition,detail, aiPhotoModel!!.title!!)
        return true
    }

    /**
     * Same overlay handover for AI-art cards; the title comes from the SD model and the detail
     * from the item.
     */
    private fun onAiArtLongClick(
        startLayout: FrameLayout,
        startView: AIPhotoStarView,
        holder: BaseViewHolder,
        item :DetailItem,
        sdModel: SDModel?,
        it: View?
    ): Boolean {
        this.startLayout?.visibility = View.GONE
        this.startLayout = startLayout
        startLayout.visibility = View.VISIBLE
        startClickListener?.apply(startLayout, startView,
            holder.absoluteAdapterPosition,item.detail!!, sdModel!!.title!!)
        return true
    }

    /**
     * The model is dereferenced with !!; unlike the other tap handlers, no newUser flag is passed
     * on.
     */
    private fun onDetailClick(item: AIPhotoModel?, it: View?) {
        onDetailClickListener?.invoke(item!!)
    }

    private fun onBannerClick(banner: MaterialBanner?, it: View?) {
        onBannerClickListener?.invoke(banner!!)
    }

    /**
     * Same as assigning onItemClickListener directly.
     */
    fun setOnItemClickListener(listener: ((BaseModel,Boolean) -> Unit)) {
        onItemClickListener = listener
    }
    /**
     * Forwards the newUser value computed at attach time, not a value read at tap time.
     */
    private fun onAiArtClick(item: SDModel?, it: View?) {
        onAiArtClickListener?.invoke(item!!,newUser)
    }
    private fun onItemClick(item: AIPhotoModel?, it: View?) {
        onItemClickListener?.invoke(item!!,newUser)
    }


    fun setOnAiArtClickListener(listener: ((BaseModel,Boolean) -> Unit)) {
        onAiArtClickListener = listener
    }
    fun setOnDetailClickListener(listener: ((BaseModel) -> Unit)) {
        onDetailClickListener = listener
    }

    fun setOnBannerClickListener(listener: ((MaterialBanner) -> Unit)) {
        onBannerClickListener = listener
    }

    /**
     * Without this listener, a long-press still shows the overlay but nothing else reacts to it.
     */
    fun setOnStartLayoutClickListener(listener: FiveArgFunction<in FrameLayout, in AIPhotoStarView, in Int, in Detail, in String, Unit>) {
        startClickListener = listener
    }

    /**
     * Hides only the overlay it is given; the startLayout field keeps pointing at it, and the next
     * long-press hides it again.
     */
    private fun hideStartLayout(startLayout: FrameLayout, it: View?) {
        startLayout.visibility = View.GONE

    }
    /**
     * newUser is set here once: the discount config's new_user_photo must be 1 and a template must
     * have been used. Later changes show only after the adapter is attached again.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        newUser = AppPrefs.instance.getDiscountConfig(context).new_user_photo == 1&&AppPrefs.instance.isUseTemplate()

    }
    /**
     * Overlay tap handler for start cards; it only hides the overlay, just like hideStartLayout.
     */
    private fun hideDetailLayout(startLayout: FrameLayout, it: View?) {
        startLayout.visibility = View.GONE
    }

}
