/*
 * A RecyclerView adapter that draws a two-column grid of mixed cards. These are photo templates,
 * video templates, before/after restyle cards, a random-style entry and a banner. convert branches
 * on the item's view type, sizes each card from itemWidth and the template's preview ratio, loads
 * images through Glide, and wires click and long-press handlers that the host registers through
 * the setter methods. Star marks come from startStyleKeys, matched against each card's itemView
 * tag. refreshStartMarks updates them on the holders tracked by onViewAttachedToWindow and
 * onViewDetachedFromWindow, without a rebind. itemWidth is force-unwrapped while binding, so
 * onAttachedToRecyclerView must run before any convert call.
 */
package com.obvinix.photo.enhancer.aiStyle.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.TempPreViewActivity
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialEffectData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.FestivalUIConfigBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.common.widget.SdCompareView
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.CornerUtils
import unnamed.DataCacheHelper
import unnamed.FilterZipUtil
import com.chad.library.adapter.base.entity.MultiItemEntity as ItemTyped
import unnamed.LoadingDialog
import unnamed.ScreenUtils
import unnamed.dpToPx
import unnamed.setCompoundDrawableIcons

/**
 * Each MutItemDetailEntity's itemType selects one of the layouts registered in init, and convert
 * reads that type back as holder.itemViewType.
 */
class AiCombinedFunAdapter : BaseMultiItemQuickAdapter<AiCombinedFunAdapter.MutItemDetailEntity, BaseViewHolder>() {
    private var festivalConfig: FestivalUIConfigBean? = null
    private var festivalEnabled = false
    /**
     * The restyle branch launches on this main-dispatcher scope, so its view updates stay on the
     * UI thread even around suspending calls.
     */
    private val coroutineScope: CoroutineScope = MainScope()
    /**
     * Holders that are currently on screen, added on attach and removed on detach;
     * refreshStartMarks walks this list instead of rebinding.
     */
    private val attachedHolders = ArrayList<BaseViewHolder>()
    /**
     * One 5dp rounded-corner transform, shared through requestOptions by every Glide load in the
     * adapter.
     */
    private val roundedCornersTransform = RoundedCorners(CornerUtils.dp2px(5f))
    private val requestOptions = RequestOptions.bitmapTransform(roundedCornersTransform)

    init {
        // Photo, video and banner types share the image card layout; convert tells them apart and
        // shows or hides parts of it.
        addItemType(0, R.layout.item_ai_combined_image_view_type)
        addItemType(1, R.layout.item_ai_combined_image_view_type)
        addItemType(5, R.layout.item_ai_combined_image_view_type)
        addItemType(10, R.layout.item_ai_combined_image_view_type)
        addItemType(4, R.layout.item_ai_combined_image_view_type)
        addItemType(2, R.layout.item_ai_combined_image_view_type)
        addItemType(7, R.layout.item_ai_combined_image_view_type)
        addItemType(9, R.layout.item_ai_combined_image_view_type)


        // The restyle types use the layout that holds the SdCompareView with the id photo, which
        // onViewAttachedToWindow looks for.
        addItemType(3, R.layout.item_ai_restyle_function)
        addItemType(6, R.layout.item_ai_restyle_function)
        addItemType(8, R.layout.item_ai_restyle_function)

        addItemType(-1, R.layout.item_ai_combined_random)
    }


    /**
     * When true, every card hides its VIP badge; setVipAndRefresh changes it and rebinds the rows.
     */
    var vipEnabled = false
    /**
     * When true, every photo, video and restyle card shows the star mark and hides the VIP badge,
     * whatever startStyleKeys holds.
     */
    var startMarkEnabled = false
    /**
     * Keys compared with each card's key: the title for photo and restyle cards and the parsed
     * config id for video cards.
     */
    val startStyleKeys = mutableListOf<String>()

    /**
     * Called with the clicked Detail and an onProcess block; the adapter never runs onProcess
     * itself, and the host calls it to open the preview built in bindDetailClick.
     */
    private var onItemClick: ((bean: Detail?, onProcess: () -> Unit) -> Unit)? = null
    /**
     * Set to true at the end of convert; the early returns for a null detail skip it, and for
     * restyle types it runs before the launched coroutine body.
     */
    private val dataReady: LoadingDialog<Boolean> = LoadingDialog(false)

    fun setOnItemClickListener(block: (bean: Detail?, onProcess: () -> Unit) -> Unit) {
        onItemClick = block
    }

    private var onBannerClick: ((MaterialBanner) -> Unit)? = null

    fun setOnBannerClickListener(block: (MaterialBanner) -> Unit) {
        onBannerClick = block
    }

    /**
     * The card height is itemWidth times height over width of the preview size. For example,
     * itemWidth 486 and a 3:4 preview give 486 * 4/3 = 648. A null detail falls back to 0.7 by 1,
     * giving 486 / 0.7 = 694. height is a var because the restyle branch recomputes it.
     */
    override fun convert(holder: BaseViewHolder, item: MutItemDetailEntity) {
        val detail = item.detail
        val aspectRatio = detail?.let { ConfigMapper.instance.parsePreviewSize(it.config).let { (w, h) -> w.toFloat() to h.toFloat() } } ?: Pair(0.7f, 1f)
        var height = (itemWidth!! * (aspectRatio.second / aspectRatio.first)).toInt()
        when (holder.itemViewType) {
            // Photo templates: the click maps the detail to an AIPhotoModel and hands it to
            // onModelClick together with the view type and newUser.
            0, 1, 5 -> {
                // A null detail leaves the recycled views as they were and skips the dataReady
                // update.
                if (item.detail == null) return
                val ivPreView = holder.itemView.findViewById<ImageFilterView>(R.id.ivPreView)
                val ivVipMark = holder.itemView.findViewById<AppCompatImageView>(R.id.ivVipMark)
                val ivIsVideo = holder.itemView.findViewById<AppCompatImageView>(R.id.ivISVideo)
                val startMarkImage = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_start_mark)
                val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
                val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
                val markTv = holder.itemView.findViewById<TextView>(R.id.markTv)
                val shimmer = holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.sflLoad)
                // The ads label appears only on the banner type, so every other branch hides it on
                // a recycled view.
                holder.itemView.findViewById<TextView>(R.id.ads).visibility = View.GONE

                // The preview and the star overlay get the same size, so the overlay covers the
                // whole card.
                ivPreView.layoutParams = ivPreView.layoutParams.apply {
                    width = itemWidth!!
                    this.height = height
                }
                startLayout.layoutParams = startLayout.layoutParams.apply {
                    width = itemWidth!!
                    this.height = height
                }
                ivIsVideo.visibility = View.GONE
                val aiPhotoModel: AIPhotoModel = ConfigMapper.instance.toAiPhotoModel(item.detail)
                // The tag holds the key that refreshStartMarks later compares with startStyleKeys.
                holder.itemView.tag = aiPhotoModel.title
                // Exact match on the title; title!! throws if the model has no title.
                startView.setStart(startStyleKeys.find { it == aiPhotoModel.title!! } != null)
                // Mark 1 shows the new label, mark 2 shows the hot label with its icon, and any
                // other value hides the label.
                when (item.detail.mark) {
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
                    else -> {
                        markTv.visibility = View.GONE
                    }
                }
                // The star mark wins over the VIP badge. The badge shows only for a VIP template
                // when the user is not new and vipEnabled is false.
                if (startMarkEnabled || startView.isStart()) {
                    ivVipMark.visibility = View.GONE
                    startMarkImage.visibility = View.VISIBLE
                } else {
                    ivVipMark.visibility =
                        if (item.detail.isVipTemp() && !newUser && !vipEnabled) View.VISIBLE else View.GONE
                    startMarkImage.visibility = View.GONE
                }
                // Holders are recycled, so an overlay left open by an earlier long press is closed
                // on every bind.
                startLayout.visibility = View.GONE
                bindPreviewImage(item, itemWidth!!, height, shimmer, ivPreView)
                holder.itemView.setOnClickListener {
                    onModelClick?.invoke(aiPhotoModel, holder.itemViewType, newUser, item.detail)
                }
                startLayout.setOnClickListener {
                    startLayout.visibility = View.GONE
                }
                // Only one overlay is open at a time. The previously stored layout is hidden, this
                // one is stored and shown, and then the host gets it with the position. Returning
                // true consumes the press, so the click listener does not also fire.
                holder.itemView.setOnLongClickListener {
                    currentStartLayout?.apply { visibility = View.GONE }
                    currentStartLayout = startLayout
                    startLayout.visibility = View.VISIBLE
                    onStartClick?.invoke(
                        startLayout,
                        startView,
                        holder.absoluteAdapterPosition,
                        item.detail,
                        aiPhotoModel.title!!
                    )
                    true
                }
            }
            // Video templates differ from photo ones: the tag is the parsed config id, newUser
            // does not hide the VIP badge, and clicks go through bindDetailClick.
            2, 4, 7, 9 -> {
                if (item.detail == null) return
                val ivPreView = holder.itemView.findViewById<ImageFilterView>(R.id.ivPreView)
                val ivVipMark = holder.itemView.findViewById<AppCompatImageView>(R.id.ivVipMark)
                val ivIsVideo = holder.itemView.findViewById<AppCompatImageView>(R.id.ivISVideo)
                val shimmer = holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.sflLoad)
                val markTv = holder.itemView.findViewById<TextView>(R.id.markTv)
                val startMarkImage = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_start_mark)
                val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
                val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
                holder.itemView.findViewById<TextView>(R.id.ads).visibility = View.GONE
                startMarkImage.visibility = View.GONE
                startLayout.visibility = View.GONE
                ivPreView.layoutParams = ivPreView.layoutParams.apply {
                    width = itemWidth!!
                    this.height = height
                }
                when (item.detail.mark) {
                    1 -> {
                        markTv.text = context.getString(R.string.new_tv)
                        markTv.visibility = View.VISIBLE
                        markTv.setCompoundDrawableIcons(holder.itemView.context)
                        ivIsVideo.visibility = View.GONE
                    }
                    2 -> {
                        markTv.text = context.getString(R.string.hot)
                        markTv.setCompoundDrawableIcons(holder.itemView.context, R.drawable.svg_template_hot)
                        markTv.visibility = View.VISIBLE
                        ivIsVideo.visibility = View.GONE
                    }
                    else -> {
                        // The video icon shows only when mark is neither 1 nor 2.
                        ivIsVideo.visibility = View.VISIBLE
                        markTv.visibility = View.GONE
                    }
                }
                // If parseId yields null, the id!! in the long-press handler throws when the card
                // is long-pressed.
                val id = ConfigMapper.instance.parseId(item.detail.config)
                holder.itemView.tag = id
                startView.setStart(startStyleKeys.find { it == id } != null)
                if (startMarkEnabled || startView.isStart()) {
                    ivVipMark.visibility = View.GONE
                    startMarkImage.visibility = View.VISIBLE
                } else {
                    ivVipMark.visibility = if (item.detail.isVipTemp() && !vipEnabled) View.VISIBLE else View.GONE
                    startMarkImage.visibility = View.GONE
                }
                startLayout.layoutParams = startLayout.layoutParams.apply {
                    width = itemWidth!!
                    this.height = height
                }
                bindPreviewImage(item, itemWidth!!, height, shimmer, ivPreView)
                bindDetailClick(holder, item)
                startLayout.setOnClickListener {
                    startLayout.visibility = View.GONE
                }
                holder.itemView.setOnLongClickListener {
                    currentStartLayout?.apply { visibility = View.GONE }
                    currentStartLayout = startLayout
                    startLayout.visibility = View.VISIBLE
                    onStartClick?.invoke(startLayout, startView, holder.absoluteAdapterPosition, item.detail, id!!)
                    true
                }
            }
            // The restyle branch runs in a coroutine because loadAiAriViewImage is a suspend
            // function; height is captured and reassigned inside it.
            3, 6, 8 -> {
                coroutineScope.launch {
                    val detail = item.detail ?: return@launch
                    val sdModel: SDModel = ConfigMapper.instance.toSdModel(detail)
                    holder.itemView.tag = sdModel.title
                    val sdHint = sdModel.crop
                    // Height comes from crop as crop[1] / crop[0] times itemWidth; crop [3, 4] at
                    // width 486 gives 648. Without crop, it uses the cached image's size, or else
                    // defaultAspectRatio, giving 486 * 1.282 = 623.
                    if (sdHint != null) {
                        val result = sdHint[1].toFloat() / sdHint[0]
                        height = (result * itemWidth!!).toInt()
                    } else {
                        val cacheKey = sdModel.cacheKey
                        if (cacheKey == null) {
                            height = (itemWidth!!.toFloat() * defaultAspectRatio).toInt()
                        } else {
                            val imageSize = FilterZipUtil.getImageSize(cacheKey)
                            val result = imageSize[1].toFloat() / imageSize[0]
                            height = (result * itemWidth!!).toInt()
                        }
                    }
                    val ivVipMark = holder.itemView.findViewById<AppCompatImageView>(R.id.vip_icon)
                    val titleLayout = holder.itemView.findViewById<LinearLayout>(R.id.title_layout)
                    val photo = holder.itemView.findViewById<SdCompareView>(R.id.photo)
                    val shimmer = holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.shimmer)
                    val markTv = holder.itemView.findViewById<TextView>(R.id.markTv)
                    val startMarkImage = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_start_mark)
                    val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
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
                    // Unlike the other branches, a key matches here when it contains the title,
                    // while refreshStartMarks compares keys to the tag by equality.
                    startView.setStart(startStyleKeys.find { it.contains(sdModel.title!!) } != null)
                    if (startMarkEnabled || startView.isStart()) {
                        ivVipMark.visibility = View.GONE
                        startMarkImage.visibility = View.VISIBLE
                    } else {
                        ivVipMark.visibility =
                            if (detail.isVipTemp() && !newUser && !vipEnabled) View.VISIBLE else View.GONE
                        startMarkImage.visibility = View.GONE
                    }
                    titleLayout.visibility = View.GONE
                    loadAiAriViewImage(sdModel, photo, shimmer, itemWidth!!, height, holder, item)
                }
            }
            -1 -> {
                val ivPreView = holder.itemView.findViewById<ImageFilterView>(R.id.ivPreView)
                val title = holder.itemView.findViewById<TextView>(R.id.tv_title)
                holder.itemView.setOnClickListener {
                    onKeyClick(item.key)
                }
                holder.itemView.tag = null
                val tipsConfig = DataCacheHelper.FestivalCache.getConfig2()
                ivPreView.layoutParams = ivPreView.layoutParams.apply {
                    width = itemWidth!!
                    this.height = height
                }
                title.text = title.context.getString(R.string.random_style)
                Glide.with(ivPreView).load(R.mipmap.img_random_style).into(ivPreView)
            }
            // Banner cards show the ads label and hide every mark. There is no early return for a
            // null detail, so the detail!! below throws on one.
            10 -> {
                val ivPreView = holder.itemView.findViewById<ImageFilterView>(R.id.ivPreView)
                val ivVipMark = holder.itemView.findViewById<AppCompatImageView>(R.id.ivVipMark)
                val ivIsVideo = holder.itemView.findViewById<AppCompatImageView>(R.id.ivISVideo)
                val shimmer = holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.sflLoad)
                val startMarkImage = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_start_mark)
                val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
                val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
                val markTv = holder.itemView.findViewById<TextView>(R.id.markTv)
                holder.itemView.findViewById<TextView>(R.id.ads).visibility = View.VISIBLE
                ivPreView.layoutParams = ivPreView.layoutParams.apply {
                    width = itemWidth!!
                    this.height = height
                }
                bindPreviewImage(item, itemWidth!!, height, shimmer, ivPreView)
                ivVipMark.visibility = View.GONE
                ivIsVideo.visibility = View.GONE
                startMarkImage.visibility = View.GONE
                startLayout.visibility = View.GONE
                startView.visibility = View.GONE
                markTv.visibility = View.GONE

                val bannerBean = ConfigMapper.instance.toMaterialBanner(item.detail!!)

                holder.itemView.setOnClickListener {
                    onBannerClick?.invoke(bannerBean!!)
                }
            }
        }
        dataReady.update(true)
    }


    /**
     * Returns the index of the first item whose parsed config id equals id, or -1 when none
     * matches, because entity is then null and no item equals null. Each item scanned before a
     * match must have a detail, or detail!! throws.
     */
    fun indexOfKey(id: String): Int {
        val entity = data.find { ConfigMapper.instance.parseId(it.detail!!.config) == id }
        val indexOfFirst = data.indexOfFirst { it == entity }
        return indexOfFirst
    }

    /**
     * Receives the shown overlay, the card's star view, the adapter position, the detail and the
     * card's key string.
     */
    private var onStartClick: ((layout: FrameLayout, star: AIPhotoStarView, adapterPosition: Int, detail: Detail?, id: String) -> Unit)? =
        null
    /**
     * The one overlay currently open across all holders, so that opening another closes it.
     */
    private var currentStartLayout: FrameLayout? = null

    fun setOnStartClickListener(block: (layout: FrameLayout, star: AIPhotoStarView, adapterPosition: Int, detail: Detail?, id: String) -> Unit) {
        onStartClick = block
    }

    /**
     * Defaults to a no-op, so the random card's click is harmless before a listener is set.
     */
    private var onKeyClick: (key: String?) -> Unit = {}
    /**
     * Used by photo cards and restyle cards; video cards go through onItemClick instead.
     */
    private var onModelClick: ((BaseModel, viewType: Int, isNewUser: Boolean, detail: Detail?) -> Unit)? = null

    fun setOnKeyClickListener(block: (key: String?) -> Unit) {
        onKeyClick = block
    }

    fun setOnModelClickListener(block: (BaseModel, viewType: Int, isNewUser: Boolean, detail: Detail?) -> Unit) {
        onModelClick = block
    }

    /**
     * Only the restyle layout has an SdCompareView with this id, so on other layouts the lookup is
     * null and only the tracking happens.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val compareView =
            holder.itemView.findViewById<SdCompareView>(R.id.photo)
        if (compareView != null) {
            compareView.restart()
        }
        attachedHolders.add(holder)
    }

    /**
     * Three routes lead to an image. When hint and cacheKey are both present, the comparison loads
     * directly. Without a maskPath, Glide loads taskName as a plain bitmap. With a maskPath and
     * createdAt, the filter is applied from cache or unzipped first, then compared, falling back
     * to Glide if hint or cacheKey is still missing. With a maskPath but no createdAt, nothing
     * loads and the shimmer stays.
     */
    private suspend fun loadAiAriViewImage(
        model: SDModel,
        bind: SdCompareView,
        match: ShimmerFrameLayoutX,
        width: Int,
        height: Int,
        holder: BaseViewHolder,
        item: MutItemDetailEntity
    ) {
        bind.layoutParams = bind.layoutParams.apply {
            this.width = width
            this.height = height
        }
        val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
        val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
        match.isActivated = true
        match.showShimmer(true)
        // The shimmer's tag records which model this holder now shows; the Glide callbacks compare
        // it to drop results that arrive after the holder was rebound.
        match.tag = model.taskName ?: ""
        startLayout.visibility = View.GONE
        // Clears the previous card's image before the new one loads.
        bind.setImageResource(0)
        val key = model.cacheKey
        val hint = model.hint
        if (!key.isNullOrEmpty() && !hint.isNullOrEmpty()) {
            val height = bind.layoutParams.height
            bind.loadComparisonBitmaps(
                width, height, hint, key, true, match,
                model.taskName!!
            )
        } else {
            val maskPath = model.maskPath
            if (maskPath.isNullOrEmpty()) {
                bind.clear()
                model.taskName?.let {
                    Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                        .override(width, bind.layoutParams.height)
                        .apply(requestOptions).load(it)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                if (match.tag != model.taskName) return
                                bind.setImageBitmap(resource)
                                match.hideShimmer()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                match.hideShimmer()
                            }
                        })
                }

            } else {
                val createAt = model.createdAt
                if (createAt != null) {
                    // A true result means the cached filter has been applied to the model, and the
                    // else branch then relies on hint and cacheKey being set.
                    val applyCachedFilter =
                        FilterZipUtil.applyCachedFilter(maskPath, createAt.toLong(), model)
                    if (!applyCachedFilter) {
                        // Filter is not cached yet: fetch it and apply it to the model first
                        bind.clear()
                        // Unzipping fills the model's hint and cacheKey when it succeeds; the null
                        // check right after picks the plain Glide path when it did not.
                        val unZipFile = FilterZipUtil.getFilterFile(maskPath, createAt.toLong())
                        FilterZipUtil.unzipAndApply(unZipFile, model)
                        if (model.hint == null || model.cacheKey == null) {
                            bind.clear()
                            model.taskName?.let {
                                Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                                    .override(width, bind.layoutParams.height)
                                    .load(it).apply(requestOptions)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            if (match.tag != model.taskName) return
                                            bind.setImageBitmap(resource)
                                            match.hideShimmer()
                                        }

                                        // Unlike the first Glide path, clearing here leaves the
                                        // shimmer as it is.
                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                    })
                            }
                        } else {
                            val height = bind.layoutParams.height
                            bind.loadComparisonBitmaps(
                                width,
                                height,
                                model.hint!!,
                                model.cacheKey!!,
                                true,
                                match,
                                model.taskName
                            )
                        }

                    } else {
                        // hint!! and cacheKey!! throw if applyCachedFilter returned true without
                        // setting both.
                        bind.clear()
                        val height = bind.layoutParams.height
                        bind.loadComparisonBitmaps(
                            width, height, model.hint!!, model.cacheKey!!,
                            true, match, model.taskName
                        )
                    }
                }
            }
        }

        // These listeners are set only after the load calls above return, so until then the holder
        // keeps whatever listeners it had from its previous bind.
        holder.itemView.setOnClickListener {
            onModelClick?.invoke(model, holder.itemViewType, newUser, item.detail!!)
        }
        startLayout.setOnClickListener { startLayout.visibility = View.GONE }
        holder.itemView.setOnLongClickListener {
            currentStartLayout?.apply { visibility = View.GONE }
            currentStartLayout = startLayout
            startLayout.visibility = View.VISIBLE
            onStartClick?.invoke(
                startLayout,
                startView,
                holder.absoluteAdapterPosition,
                item.detail!!,
                model.title!!
            )
            true
        }
    }

    /**
     * The shimmer's tag is set to the preview URL, and the callback shows the bitmap only if the
     * tag still matches. A recycled holder that was rebound to another URL therefore ignores the
     * stale result.
     */
    private fun bindPreviewImage(
        item: MutItemDetailEntity, width: Int, height: Int,
        shimmer: ShimmerFrameLayoutX, ivPreView: AppCompatImageView
    ) {
        val detail = item.detail ?: return
        ivPreView.setImageResource(0)
        shimmer.tag = detail.previewUrl
        shimmer.isActivated = true
        shimmer.showShimmer(true)
        Glide.with(ivPreView).asBitmap().override(width, height)
            .apply(requestOptions).load(detail.previewUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Reads the URL from the item when the callback fires, not from the detail
                    // captured at bind time.
                    val previewUrl = item.detail?.previewUrl
                    if (shimmer.tag == previewUrl) {
                        shimmer.hideShimmer()
                        ivPreView.setImageBitmap(resource)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Skips holders with no position (-1), positions past the end of data, and untagged cards. For
     * the rest, it shows the star mark on an exact key match and always closes the overlay. The
     * VIP badge is left untouched, so a card that loses its star does not get its badge back until
     * rebound.
     */
    fun refreshStartMarks() {
        attachedHolders.forEach { holder ->
            if(holder.absoluteAdapterPosition==-1) {
                return@forEach
            }
            if(holder.absoluteAdapterPosition>=data.size){
                return@forEach
            }
            val tag = holder.itemView.tag?:return@forEach
            val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
            val startMarkImage = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_start_mark)
            // Layouts without a star mark return null here and are left alone.
            if (startMarkImage != null) {
                val start = (startStyleKeys.find { it == tag } != null)
                if(start) {
                    startMarkImage.visibility = View.VISIBLE
                    startLayout.visibility = View.GONE
                }else{
                    startMarkImage.visibility = View.GONE
                    startLayout.visibility = View.GONE
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        attachedHolders.remove(holder)
    }

    /**
     * Set in onAttachedToRecyclerView and force-unwrapped throughout binding.
     */
    private var itemWidth: Int? = null

    /**
     * Only stores the config and flag; nothing is rebound here.
     */
    fun setFestivalEnabled(enabled: Boolean) {
        festivalConfig = DataCacheHelper.FestivalCache.getConfig2()
        festivalEnabled = enabled
    }

    /**
     * The click hands the detail and a block to onItemClick. The block keeps the items whose
     * config fun type is 2, 4, 7 or 9, finds this item's index among them, maps them to
     * AiVideoMaterialDetailData, and launches TempPreViewActivity at that index. indexOf uses
     * data-class equality, so an equal item earlier in the list yields its index, and an item
     * outside those types yields -1.
     */
    private fun bindDetailClick(holder: BaseViewHolder, item: MutItemDetailEntity) {
        holder.itemView.setOnClickListener {
            val detail = item.detail!!

            onItemClick?.invoke(detail) {
                val dataList =
                    data.filter {
                        // Filtering uses the fun type parsed from the config, not the itemType, so
                        // the two must agree for the index to be found.
                        it.detail != null && (ConfigMapper.instance.parseFunType(it.detail.config) == 2 ||
                                ConfigMapper.instance.parseFunType(it.detail.config) == 4 ||
                                ConfigMapper.instance.parseFunType(it.detail.config) == 7 ||
                                ConfigMapper.instance.parseFunType(it.detail.config) == 9)
                    }
                val index = dataList.indexOf(item)
                val aiVideoMaterialDetailData = dataList.map {
                    it.detail?.let {
                        AiVideoMaterialDetailData(
                            it.config,
                            it.fileUrl,
                            it.previewUrl,
                            Title(it.title.translate),
                            it.sid,
                            it.videoUrl
                        )
                    }
                }
                if (aiVideoMaterialDetailData.any { it == null }) return@invoke

                val mData = AIVideoMaterialData()
                mData.aiVideoEffect =
                    AiVideoMaterialEffectData(listOf(AiVideoMaterialEffectData.Category(aiVideoMaterialDetailData.filterNotNull())))

                TempPreViewActivity.launch(context, mData, index)
            }
        }
    }


    /**
     * Rebinds every row only when the value actually changes.
     */
    fun setVipAndRefresh(aVip: Boolean) {
        if (vipEnabled != aVip) {
            vipEnabled = aVip
            notifyItemRangeChanged(0, data.size)
        }
    }

    private var newUser = false
    /**
     * Rebinds every row on each call, even when the value is unchanged.
     */
    fun setNewUser(isNewUser: Boolean) {
        newUser = isNewUser
        notifyItemRangeChanged(0, data.size)
    }

    /**
     * Height-to-width ratio for restyle cards that have neither crop nor cacheKey.
     */
    private val defaultAspectRatio = 1.282051282051f


    /**
     * itemType defaults to 0, a photo card; key is read only by the random card's click.
     */
    data class MutItemDetailEntity(
        val detail: Detail?,
        override val itemType: Int = 0,
        val key: String? = null,
        var isStart: Boolean = false
    ) : ItemTyped


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Two columns with three 12dp gaps. For example, a 1080px screen at 3x density gives (1080
        // - 108) / 2 = 486.
        itemWidth = (ScreenUtils.getScreenWidth() - dpToPx(12) * 3) / 2

        // The user counts as new only when the discount config's new_user_photo is 1 and
        // isUseTemplate returns true.
        newUser = if (AppPrefs.instance.getDiscountConfig(context).new_user_photo == 1) {
            AppPrefs.instance.isUseTemplate()
        } else {
            false
        }
    }

    companion object
}
