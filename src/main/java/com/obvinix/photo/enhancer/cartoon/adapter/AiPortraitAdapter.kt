/*
 * Shows a vertical list of template categories, where each category row holds a horizontal
 * carousel of template cards, and the list also has skeleton and error rows. For each category
 * row, the outer convert sorts the row's Detail entries by the function type parsed from their
 * config. It derives one card size for the whole row from a crop or mask ratio and the
 * RecyclerView width, then hands the entries to a new ItemAdapter. The inner ItemAdapter binds
 * three kinds of card: AI photo cards, comparison cards (bound in a coroutine on the main scope)
 * and banner cards. Both adapters share starKeys, newUser, isSelectable, the callbacks and
 * currentStartLayout, so the outer setters and refreshAllStarStates reach every card in every row.
 * onAttachedToRecyclerView loads userRank and newUser, which the banner filter and the VIP badges
 * then read.
 */
package com.obvinix.photo.enhancer.cartoon.adapter

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiStyle.utils.MaterialCacheSingleton
import com.obvinix.photo.enhancer.aiVideo.ui.widget.HRVinVRVinVP
import com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.common.widget.SdCompareView
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.CornerUtils
import unnamed.VersionCheck
import unnamed.FilterZipUtil
import unnamed.FunTypeRegistry
import unnamed.ListUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.dpToPxFloat
import unnamed.setCompoundDrawableIcons
import unnamed.setMarginEnd
import unnamed.setMarginStart

/**
 * AI写真列表适配器，支持多种布局类型，并在 onAttachedToRecyclerView 时初始化用户等级信息。
 */
class AiPortraitAdapter :
    BaseMultiItemQuickAdapter<AiPortraitAdapter.MutItemDetailEntity, BaseViewHolder>() {

    //region ======= 常量 & 配置 =======
    private val columnCount = 2.5f
    /**
     * Spacing in pixels, used in the card width formula and as the card margins. With columnCount
     * at 2.5, the formula leaves room for two and a half cards plus three gaps across the list
     * width.
     */
    private val itemSpacing = 12f.dpToPxFloat()
    /**
     * Every comparison card bind launches into this scope, so bindAiArt runs on the main
     * dispatcher.
     */
    private var coroutineScope = MainScope()
    private val aspectRatio = 1.2820513f

    //endregion

    //region ======= 状态字段 =======
    private var newUser = false
    /**
     * Public flag read by every card bind; when true, the VIP badge is hidden. It is changed
     * through updateSelectable so that rows are rebound.
     */
    var isSelectable = false
    /**
     * Filled in onAttachedToRecyclerView and passed to ListUtils.isSourceAllowed when banner
     * entries are filtered; it stays null until the adapter is attached.
     */
    private var userRank: Int? = null

    //endregion

    //region ======= 回调函数 =======
    private var aiPhotoCallback: ((BaseModel, Boolean) -> Unit)? = null
    /**
     * Invoked by a click on a comparison card with its model and the current newUser flag, after
     * the row's details are saved as the selection.
     */
    private var sdModelCallback: ((BaseModel, Boolean) -> Unit)? = null
    /**
     * Receives the banner mapped from a banner card's Detail when that card is clicked.
     */
    private var bannerClickCallback: ((MaterialBanner) -> Unit)? = null
    /**
     * Receives the absolute adapter position of the error row whose reload text was tapped.
     */
    private var reloadCallback: ((Int) -> Unit)? = null
    /**
     * Invoked on a long-press of any non-banner card with its start overlay, star view, position,
     * Detail, title and the inner adapter that owns it, so the receiver can update that carousel.
     */
    private var startClickCallback:
            ((FrameLayout, AIPhotoStarView, Int, Detail?, String, RecyclerView.Adapter<BaseViewHolder>) -> Unit)? =
        null
    //endregion

    //region ======= 其他状态 =======
    private var currentStartLayout: FrameLayout? = null
    /**
     * Shared with every inner adapter. Card binds match an entry whose text contains the template
     * title, while refreshStarStates matches an entry equal to the id parsed from the config.
     */
    val starKeys: MutableList<String> = ArrayList()
    /**
     * Outer row holders that are currently attached, kept by the overrides at the end of the
     * class.
     */
    private val attachedHolders = mutableListOf<BaseViewHolder>()
    /**
     * Each category bind appends its new ItemAdapter here so refreshAllStarStates can reach every
     * carousel without rebinding rows.
     */
    private val itemAdapters = mutableListOf<ItemAdapter>()

    /**
     * Rounded-corner transform with the radius from CornerUtils.roundedRadius(5f); it is applied
     * through requestOptions only to the plain-image loads of comparison cards.
     */
    private val roundedCorners =
        RoundedCorners(CornerUtils.roundedRadius(5f))
    private val requestOptions =
        RequestOptions.bitmapTransform(roundedCorners)
    //endregion

    //region ======= 初始化 =======
    init {
        // Outer view types: 0 is a loading skeleton, -1 an error row with a reload action, and 1 a
        // category row with a carousel.
        addItemType(0, R.layout.skeleton_ai_portrait)
        addItemType(-1, R.layout.item_ai_portrait_error)
        addItemType(1, R.layout.item_ai_portrait_category)
    }

    /** 数据结构 **/
    data class InnerMutItemDetailEntity(
        val detail: Detail?,
        override val itemType: Int = 0,
        val key: String? = null
    ) : MultiItemEntity

    /**
     * One outer row. itemType selects a layout registered in init; category feeds type 1 rows and
     * errorTitle feeds type -1 rows.
     */
    data class MutItemDetailEntity(
        val category: Category?, val errorTitle: String? = "Title", override val itemType: Int = 0
    ) : MultiItemEntity

    //endregion

    //region ======= Adapter 重写 =======
    override fun convert(holder: BaseViewHolder, item: MutItemDetailEntity) {
        // Dispatches on the row type. Skeleton rows need no binding, and error rows only set a
        // title and a reload listener.
        when (item.itemType) {
            1 -> {
                val tvAll = holder.itemView.findViewById<TextView>(R.id.all)
                val rvItem =
                    holder.itemView.findViewById<HRVinVRVinVP>(R.id.rvItem)
                val tvCategory = holder.itemView.findViewById<TextView>(R.id.tvCategory)
                // "All" saves the category under "Secondary" and its details as the selection,
                // then opens the detail screen with the category id and a fresh copy of starKeys.
                // Nothing opens when the category is null.
                tvAll.setOnClickListener {
                    MaterialCacheSingleton.saveCategory("Secondary", item.category)
                    MaterialCacheSingleton.saveSelectedDetails(item.category?.detail)
                    val keys = ArrayList<String>().apply {
                        addAll(starKeys)
                    }
                    item.category?.let { category ->
                        AiPortraitDetailActivity.start(context, category.id, keys)
                    }
                }
                // The title is translated for the current locale. Any null link in the chain
                // leaves the text null.
                val currentLanguage =
                    item.category?.title?.translate?.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                tvCategory?.setText(currentLanguage)
                // A row with no details stops here after its title is set, so no carousel adapter
                // is built for it.
                if (item.category?.detail.isNullOrEmpty()) return
                val buildDetailList = mutableListOf<InnerMutItemDetailEntity>()
                // Defaults give ratio1 = 1.2 / 2 = 0.6, so a card is width / 0.6 tall unless a
                // crop or mask overrides them. The sized branch that runs last decides the size
                // for the whole row.
                var ratio = 1.2f
                var height = 2f
                // Each Detail becomes an inner entity whose itemType picks the card layout: -1 and
                // 0 use the portrait card, and 1 uses the restyle card.
                item.category?.detail?.forEach {
                    val funcTypeId = ConfigMapper.parseFunType(it.config)
                    when (funcTypeId) {
                        // Function type 10 is a banner. It is kept only when the version check
                        // passes and its source is allowed for userRank; otherwise it is dropped
                        // from the row.
                        10 -> {
                            val banner = ConfigMapper.toMaterialBanner(it)
                            // The versions are compared part by part as numbers. It is >= 0 only
                            // when the banner version is at or below "1.29.0". It throws if the
                            // mapped banner or its version is null.
                            val rankCondition =
                                VersionCheck.compare("1.29.0", banner!!.version!!)
                            val permit = rankCondition >= 0 && ListUtils.isSourceAllowed(
                                banner.source, userRank
                            )
                            if (permit) {
                                buildDetailList.add(
                                    InnerMutItemDetailEntity(
                                        it, -1
                                    )
                                )
                            }
                        }

                        // Function types 3, 8 and 6 are comparison cards. The size comes from the
                        // crop of the category's first detail, not the current one, as crop[0]
                        // over crop[1].
                        3, 8, 6 -> {
                            val sdModel = ConfigMapper.toSdModel(item.category!!.detail!![0])
                            sdModel.crop?.let {
                                ratio = it[0].toFloat()
                                height = it[1].toFloat()
                            }
                            buildDetailList.add(
                                InnerMutItemDetailEntity(
                                    it, 1
                                )
                            )
                        }

                        // Function types 1 and 5 are AI photo cards sized from the first detail's
                        // mask pair. When the mask is missing, the values fall back to 1.2 and 2.
                        1, 5 -> {
                            val masks =
                                ConfigMapper.toAiPhotoModel(item.category!!.detail!![0]).mask
                            ratio = masks?.get(0)?.toFloat() ?: 1.2f
                            height = masks?.get(1)?.toFloat() ?: 2f
                            buildDetailList.add(
                                InnerMutItemDetailEntity(
                                    it, 0
                                )
                            )
                        }

                        else -> buildDetailList.add(
                            InnerMutItemDetailEntity(
                                it, -1
                            )
                        )
                    }
                }
                // Worked example: with a list 1080 px wide and 36 px spacing, itemWidth = (1080 −
                // 3 × 36) / 2.5 = 388.8 and itemHeight = 388.8 / 0.6 = 648. columnCount.toInt() is
                // 2, which gives three gaps.
                val ratio1 = ratio / height
                val itemWidth = (recyclerView.width - (columnCount.toInt() + 1) * itemSpacing) / columnCount
                val itemHeight = itemWidth / ratio1
                // Each bind gives the nested list a fresh horizontal layout manager, so the
                // carousel scroll position is not carried over from an earlier bind.
                rvItem.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The decoration writes margins straight onto the child view and leaves outRect
                // untouched. The first card gets spacing on both sides and every later card only
                // at its end.
                rvItem.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val pos = parent.getChildAdapterPosition(view)
                        if (pos == 0) {
                            view.setMarginStart(itemSpacing.toInt())
                            view.setMarginEnd(itemSpacing.toInt())
                        } else {
                            view.setMarginStart(0)
                            view.setMarginEnd(itemSpacing.toInt())
                        }
                    }
                })

                // Every card in the row is bound with the same width and height computed above.
                val itemAdapter = ItemAdapter(itemWidth, itemHeight)
                itemAdapters.add(itemAdapter)
                itemAdapter.setList(buildDetailList)
                rvItem.adapter = itemAdapter
            }

            0 -> {}
            -1 -> {
                // Error rows reuse the tvCategory id for their title. The reload position is read
                // when the tap happens, so it follows later moves of the row.
                val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvCategory)
                val tvReload = holder.itemView.findViewById<TextView>(R.id.tv_reload)
                tvTitle?.text = item.errorTitle
                tvReload?.setOnClickListener {
                    reloadCallback?.invoke(holder.absoluteAdapterPosition)
                }
            }
        }
    }
    //endregion

    //region ======= 内部 Adapter =======
    inner class ItemAdapter(private var itemWidth: Float, private var itemHeight: Float) :
        BaseMultiItemQuickAdapter<InnerMutItemDetailEntity, BaseViewHolder>() {
        /**
         * Inner holders currently on screen; refreshStarStates reads only these.
         */
        private val attachedHolders = mutableListOf<BaseViewHolder>()

        init {
            // Types -1 and 0 share the portrait card layout; banners and unknown types are bound
            // onto it too.
            addItemType(-1, R.layout.item_ai_portrait_view)
            addItemType(0, R.layout.item_ai_portrait_view)
            addItemType(1, R.layout.item_ai_restyle_function)
        }

        //region 视图初始化
        override fun convert(
            holder: BaseViewHolder, item: InnerMutItemDetailEntity
        ) {
            // Dispatches on the function type, parsed again from the config, rather than on
            // itemType. Types 1 and 5 and unknown types use the photo card, type 10 the banner
            // card, and types 3, 8 and 6 the comparison card. A null detail throws here.
            val funcTypeId = ConfigMapper.parseFunType(item.detail!!.config)
            when (funcTypeId) {
                1 -> {
                    bindAiPhotoItem(holder, item.detail)
                }

                3, 8, 6 -> {
                    // bindAiArt is a suspend function, so it is launched in the shared main scope.
                    // The holder can be rebound before it finishes, which is why it checks
                    // itemView.tag again later.
                    coroutineScope.launch {
                        runAiArt(this@ItemAdapter, holder, item)
                    }
                }

                10 -> {
                    bindBannerItem(holder, item.detail)
                }

                5 -> {
                    bindAiPhotoItem(holder, item.detail)
                }

                else -> {
                    bindAiPhotoItem(holder, item.detail)
                }
            }
        }
        //endregion

        //region SD 绑定
        private suspend fun runAiArt(
            itemAdapter: ItemAdapter,
            holder: BaseViewHolder,
            item: InnerMutItemDetailEntity
        ) {
            // Calls the bindAiArt extension on the given adapter so that its itemWidth and
            // itemHeight are used.
            itemAdapter.bindAiArt(holder, item)
        }

        /**
         * Binds a comparison card. The template title stored in itemView.tag marks which template
         * owns the holder, and each asynchronous result compares against it before touching the
         * views.
         */
        private suspend fun ItemAdapter.bindAiArt(
            holder: BaseViewHolder,
            item: InnerMutItemDetailEntity
        ) {
            // A missing detail leaves the card exactly as it was last bound.
            val detail = item.detail ?: return
            val sdModel = ConfigMapper.toSdModel(detail)
            holder.itemView.tag = sdModel.title
            val (height, width) = sdModel.crop?.let { it[1].toFloat() to it[0].toFloat() }
                ?: sdModel.cacheKey?.let {
                    FilterZipUtil.getImageSize(it).let { size -> size[1].toFloat() to size[0].toFloat() }
                } ?: (itemWidth to aspectRatio)

            val tip = sdModel.hint
            val cacheKey = sdModel.cacheKey
            val unzipPath = sdModel.maskPath

            val vipTag = holder.itemView.findViewById<ImageView>(R.id.vip_icon)
            val mask = holder.itemView.findViewById<LinearLayout>(R.id.title_layout)
            val sdLayout = holder.itemView.findViewById<SdCompareView>(R.id.photo)
            val stView = holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.shimmer)
            val tvCategory = holder.itemView.findViewById<TextView>(R.id.markTv)
            val starIcon = holder.itemView.findViewById<ImageView>(R.id.iv_start_mark)
            val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
            // Mark 1 shows the "new" label with the default icon, mark 2 shows "hot" with its
            // icon, and any other value hides the label.
            when (detail.mark) {
                1 -> {
                    tvCategory.text = context.getString(R.string.new_tv)
                    tvCategory.isVisible = true
                    tvCategory.setCompoundDrawableIcons(holder.itemView.context)
                }

                2 -> {
                    tvCategory.text = context.getString(R.string.hot)
                    tvCategory.setCompoundDrawableIcons(
                        holder.itemView.context,
                        R.drawable.svg_template_hot
                    )
                    tvCategory.isVisible = true
                }

                else -> tvCategory.isVisible = false
            }
            // Starred when any key contains the title as a substring. For example, a key
            // "x_Portrait" matches the title "Portrait". A null title throws here.
            startView.setStart(starKeys.find { it.contains(sdModel.title!!) } != null)
            // The VIP badge shows only for an unstarred VIP template while the user is neither new
            // nor in selection mode. A starred card shows the star mark instead.
            if (!startView.isStart()) {
                vipTag.isVisible = detail.isVipTemp() && !newUser && !isSelectable
                starIcon.isVisible = false
            } else {
                vipTag.isVisible = false
                starIcon.isVisible = true
            }
            mask.isVisible = false
            // The comparison view is sized to the row's card size; the comparison bitmaps are
            // requested at the same width and height.
            val params = sdLayout.layoutParams
            params.width = itemWidth.toInt()
            params.height = itemHeight.toInt()
            sdLayout.layoutParams = params
            val startText = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
            // Shimmer runs until a load stops it. The mask path tag and the hidden start overlay
            // reset state left over from a previous template on this recycled holder.
            stView.isActivated = true
            stView.showShimmer(true)
            stView.tag = unzipPath
            startText.isVisible = false

            // There are three paths. With a cache key and hint, the comparison loads directly.
            // With no mask path, a plain image of taskName loads. Otherwise the createdAt
            // timestamp decides whether a cached or an unzipped filter is used.
            if (!cacheKey.isNullOrEmpty() && !tip.isNullOrEmpty()) {
                sdLayout.loadComparisonBitmaps(
                    itemWidth.toInt(),
                    sdLayout.layoutParams.height,
                    tip,
                    cacheKey,
                    true,
                    stView,
                    unzipPath!!
                )
            } else if (unzipPath.isNullOrEmpty()) {
                sdLayout.clear()
                sdModel.taskName?.let {
                    // Loads through the application context at the card size with rounded corners.
                    // A null taskName leaves the shimmer running.
                    Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap().override(
                        itemWidth.toInt(), sdLayout.layoutParams.height
                    ).apply(requestOptions).load(it).into(
                        object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap, transition: Transition<in Bitmap>?
                            ) {
                                // The cell may have been rebound to another template meanwhile.
                                if (holder.itemView.tag == sdModel.title) {
                                    sdLayout.setImageBitmap(resource)
                                    stView.stopShimmer()
                                }
                            }

                            // Stops the shimmer when Glide clears the load, even if no image was
                            // shown.
                            override fun onLoadCleared(placeholder: Drawable?) {
                                stView.stopShimmer()
                            }
                        })
                }
            } else {
                // 没有创建时间时不加载，只绑定点击事件
                val timestamp = sdModel.createdAt?.toLong()
                if (timestamp != null) {
                    // When applyCachedFilter reports a cached filter, hint, cacheKey and maskPath
                    // are read from the model and must all be non-null by then.
                    val cached = FilterZipUtil.applyCachedFilter(unzipPath, timestamp, sdModel)
                    if (cached) {
                        sdLayout.clear()
                        sdLayout.loadComparisonBitmaps(
                            itemWidth.toInt(),
                            sdLayout.layoutParams.height,
                            sdModel.hint!!,
                            sdModel.cacheKey!!,
                            true,
                            stView,
                            sdModel.maskPath!!
                        )
                    } else {
                        sdLayout.clear()
                        // Otherwise the filter file for this mask path and timestamp is fetched
                        // and applied to sdModel. hint and cacheKey are then read from the model
                        // again, not from the locals captured earlier.
                        val file = FilterZipUtil.getFilterFile(sdModel.maskPath, timestamp)
                        FilterZipUtil.unzipAndApply(file, sdModel)
                        // Stops here if the holder now shows another template, so that its views
                        // are not overwritten.
                        if (holder.itemView.tag != sdModel.title) return
                        // If the applied filter still gives no hint or cache key, the card falls
                        // back to a plain rounded image of taskName.
                        if (sdModel.hint == null || sdModel.cacheKey == null) {
                            sdLayout.clear()
                            sdModel.taskName?.let {
                                Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                                    .override(itemWidth.toInt(), sdLayout.layoutParams.height).load(it)
                                    .apply(requestOptions)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap, transition: Transition<in Bitmap>?
                                        ) {
                                            if (holder.itemView.tag != sdModel.title) return
                                            sdLayout.setImageBitmap(resource)
                                            stView.stopShimmer()
                                        }

                                        // Nothing is done on clear here, unlike the first
                                        // plain-image path, which stops the shimmer.
                                        override fun onLoadCleared(placeholder: Drawable?) {}
                                    })
                            }
                        } else {
                            sdLayout.loadComparisonBitmaps(
                                itemWidth.toInt(),
                                sdLayout.layoutParams.height,
                                sdModel.hint!!,
                                sdModel.cacheKey!!,
                                true,
                                stView,
                                sdModel.maskPath!!
                            )
                        }
                    }
                }
            }
            // 统一点击事件
            holder.itemView.setOnClickListener {
                // Only function types listed by FunTypeRegistry open. Others show the
                // version-not-available dialog, which requires context to be a FragmentActivity or
                // the cast throws.
                if (FunTypeRegistry.getSupportedTypes().contains(
                        ConfigMapper.parseFunType(detail.config)
                    )
                ) {
                    // The selection saved is every Detail in this carousel, not just the clicked
                    // one, so the next screen can move between the row's templates.
                    val list = mutableListOf<Detail>()
                    data.forEach {
                        it.detail?.let { detail ->
                            list.add(detail)
                        }
                    }
                    MaterialCacheSingleton.saveSelectedDetails(list)
                    sdModelCallback?.invoke(sdModel, newUser)
                } else {
                    DialogBuilder.getVersionNotAvailableDialog(context as FragmentActivity)
                }
            }

            // Tapping the overlay hides it again without calling any callback.
            startText.setOnClickListener { v ->
                startText.isVisible = false
                startText.visibility = View.GONE
            }
            // Only one start overlay is visible across all rows: the previous overlay, tracked in
            // the outer adapter, is hidden before this one is shown. Returning true consumes the
            // press, so no click follows.
            holder.itemView.setOnLongClickListener { view ->
                currentStartLayout?.isVisible = false
                currentStartLayout = startText
                startText.isVisible = true
                startClickCallback?.invoke(
                    startText,
                    startView,
                    holder.absoluteAdapterPosition,
                    item.detail,
                    sdModel.title!!,
                    this@ItemAdapter
                )
                true
            }
        }

        /**
         * Click handling for photo cards. It works like the comparison-card click but invokes
         * aiPhotoCallback with the AI photo model.
         */
        private fun onAiPhotoItemClick(
            item: Detail,
            itemAdapter: ItemAdapter,
            aiPortraitAdapter: AiPortraitAdapter,
            model: AIPhotoModel,
            it: View
        ) {
            if (FunTypeRegistry.getSupportedTypes().contains(
                    ConfigMapper.parseFunType(item.config)
                )
            ) {
                val list = mutableListOf<Detail>()
                itemAdapter.data.forEach {
                    it.detail?.let { detail -> list.add(detail) }
                }
                MaterialCacheSingleton.saveSelectedDetails(list)
                aiPortraitAdapter.aiPhotoCallback?.invoke(
                    model, aiPortraitAdapter.newUser
                )
            } else {
                DialogBuilder.getVersionNotAvailableDialog(context as FragmentActivity)
            }
        }

        /**
         * Hides the start overlay of a photo card; the holder is not used.
         */
        private fun hideAiStartLayout(layout: FrameLayout, holder: BaseViewHolder) {
            layout.isVisible = false
            layout.visibility = View.GONE
        }

        /**
         * Long-press handling for photo cards. It swaps the shared currentStartLayout and reports
         * the card through startClickCallback, and a null model title throws.
         */
        private fun onAiPhotoItemLongClick(
            aiPortraitAdapter: AiPortraitAdapter,
            startText: FrameLayout,
            startView: AIPhotoStarView,
            holder: BaseViewHolder,
            item: Detail,
            model: AIPhotoModel,
            adapter: ItemAdapter,
            v: View
        ): Boolean {
            aiPortraitAdapter.currentStartLayout?.isVisible = false
            aiPortraitAdapter.currentStartLayout = startText
            startText.isVisible = true
            aiPortraitAdapter.startClickCallback?.invoke(
                startText,
                startView,
                holder.absoluteAdapterPosition,
                item,
                model.title!!,
                adapter
            )
            return true
        }

        //endregion

        //region 视图绑定
        private fun bindAiPhotoItem(holder: BaseViewHolder, detail: Detail) {
            // The whole card root is sized to the row's card size, unlike comparison cards, where
            // only the photo view is resized.
            val container = holder.itemView
            val layoutParams = container.layoutParams
            layoutParams.width = itemWidth.toInt()
            layoutParams.height = itemHeight.toInt()
            container.layoutParams = layoutParams

            val ivVipMark = holder.itemView.findViewById<ImageView>(R.id.ivVipMark)
            val shimmerLayout =
                holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.sflLoad)
            val template =
                holder.itemView.findViewById<ImageFilterView>(R.id.ivPreView)
            val startMark = holder.itemView.findViewById<ImageView>(R.id.iv_start_mark)
            val startText =
                holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
            val templateNew = holder.itemView.findViewById<TextView>(R.id.markTv)
            val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
            val model = ConfigMapper.toAiPhotoModel(detail)
            val ads = holder.itemView.findViewById<TextView>(R.id.ads)
            // The ads label belongs to banner cards and is hidden on recycled photo cards.
            ads.isVisible = false
            when (detail.mark) {
                1 -> {
                    templateNew.text = context.getString(R.string.new_tv)
                    templateNew.isVisible = true
                    templateNew.setCompoundDrawableIcons(holder.itemView.context)
                }

                2 -> {
                    templateNew.text = context.getString(R.string.hot)
                    templateNew.setCompoundDrawableIcons(
                        holder.itemView.context,
                        R.drawable.svg_template_hot
                    )
                    templateNew.isVisible = true
                }

                else -> templateNew.isVisible = false
            }
            // Star and VIP state follow the same rules as on comparison cards, matched against the
            // AI photo model's title.
            startView.setStart(starKeys.find { it.contains(model.title!!) } != null)
            if (!startView.isStart()) {
                ivVipMark.isVisible = detail.isVipTemp() && !newUser && !isSelectable
                startMark.isVisible = false
            } else {
                ivVipMark.isVisible = false
                startMark.isVisible = true
            }
            // Clears the previous image and tags the shimmer with this URL, so a late result from
            // an earlier bind fails the check below.
            shimmerLayout.isActivated = true
            template.setImageResource(0)
            shimmerLayout.showShimmer(true)
            shimmerLayout.tag = detail.previewUrl
            // Loads the preview at card size with DATA disk caching. A failed load leaves the
            // shimmer running and no image.
            Glide.with(PhotoEnhancerApp.getInstance()!!).load(detail.previewUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA).override(
                    itemWidth.toInt(), itemHeight.toInt()
                ).into(
                    object : CustomViewTarget<View, Drawable>(shimmerLayout) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {}
                        override fun onResourceReady(
                            resource: Drawable, transition: Transition<in Drawable>?
                        ) {
                            // Shows the drawable only if the shimmer still carries this URL, which
                            // means the holder has not been rebound meanwhile.
                            if (shimmerLayout.tag == detail.previewUrl) {
                                template.setImageDrawable(resource)
                                shimmerLayout.stopShimmer()
                            }
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {}
                    })
            // 统一点击事件
            holder.itemView.setOnClickListener {
                onAiPhotoItemClick(detail, this@ItemAdapter, this@AiPortraitAdapter, model, it)
            }
            startText.setOnClickListener { v ->
                hideAiStartLayout(startText, holder)
            }
            holder.itemView.setOnLongClickListener { view ->
                onAiPhotoItemLongClick(this@AiPortraitAdapter, startText, startView, holder, detail, model, this@ItemAdapter, view)
            }
        }

        /**
         * Binds a banner card. It shows the ads label and hides every star, VIP and mark view,
         * with no long-press handling.
         */
        private fun bindBannerItem(holder: BaseViewHolder, detail: Detail) {
            val container = holder.itemView
            val layoutParams = container.layoutParams
            layoutParams.width = itemWidth.toInt()
            layoutParams.height = itemHeight.toInt()
            container.layoutParams = layoutParams

            val ivVipMark = holder.itemView.findViewById<ImageView>(R.id.ivVipMark)
            val shimmerLayout =
                holder.itemView.findViewById<ShimmerFrameLayoutX>(R.id.sflLoad)
            val template =
                holder.itemView.findViewById<ImageFilterView>(R.id.ivPreView)
            val startMark = holder.itemView.findViewById<ImageView>(R.id.iv_start_mark)
            val startText =
                holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
            val templateNew = holder.itemView.findViewById<TextView>(R.id.markTv)
            val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)
            val ads = holder.itemView.findViewById<TextView>(R.id.ads)
            // The URL is tagged before the load so the result check below can drop stale
            // drawables.
            shimmerLayout.tag = detail.previewUrl
            ads.isVisible = true
            ivVipMark.isVisible = false
            startMark.isVisible = false
            startText.isVisible = false
            templateNew.isVisible = false
            startView.isVisible = false
            // Maps the banner at bind time. The click forces it non-null, so a Detail that does
            // not map to a banner throws when tapped.
            val banner = ConfigMapper.toMaterialBanner(detail)
            holder.itemView.setOnClickListener {
                bannerClickCallback?.invoke(banner!!)
            }
            Glide.with(PhotoEnhancerApp.getInstance()!!).load(detail.previewUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA).override(
                    itemWidth.toInt(), itemHeight.toInt()
                ).into(
                    object : CustomViewTarget<View, Drawable>(shimmerLayout) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {}
                        override fun onResourceReady(
                            resource: Drawable, transition: Transition<in Drawable>?
                        ) {
                            if (shimmerLayout.tag == detail.previewUrl) {
                                template.setImageDrawable(resource)
                                shimmerLayout.stopShimmer()
                            }
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {}
                    })
        }
        //endregion

        //region ViewHolder 生命周期
        override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
            super.onViewDetachedFromWindow(holder)
            // Keeps attachedHolders limited to cards on screen for refreshStarStates.
            attachedHolders.remove(holder)
        }

        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            attachedHolders.add(holder)
        }

        /**
         * Refreshes star marks on visible cards without rebinding them. Holders with NO_POSITION
         * (-1) or an out-of-range position are skipped, and here matching needs an exact key equal
         * to the parsed id.
         */
        fun refreshStarStates() {
            attachedHolders.forEach { holder ->
                if (holder.absoluteAdapterPosition == -1 || holder.absoluteAdapterPosition >= data.size) return@forEach
                val item = data[holder.absoluteAdapterPosition]
                // A null detail on a visible card throws here.
                val detail = item.detail!!
                val id = ConfigMapper.parseId(detail.config)
                val currentStartLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
                val starView = holder.itemView.findViewById<ImageView>(R.id.iv_start_mark)
                // Cards whose layout has no star mark view are skipped. In both branches the start
                // overlay is hidden, so a refresh also closes any open overlay.
                starView?.let {
                    if (this@AiPortraitAdapter.starKeys.contains(id)) {
                        starView.isVisible = true
                        currentStartLayout.isVisible = false
                    } else {
                        starView.isVisible = false
                        currentStartLayout.isVisible = false
                    }
                }
            }
        }
        //endregion
    }
    //endregion

    //region ======= 生命周期 & 数据 =======
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Reads the user's rank and new-user state on attach. newUser is true only when the
        // discount config's new_user_photo equals 1 and AppPrefs.isUseTemplate() holds.
        userRank = AppPrefs.instance.getNatural(context)
        newUser =
            AppPrefs.instance.getDiscountConfig(context).new_user_photo == 1 && AppPrefs.instance.isUseTemplate()
    }

    /**
     * Rebinding every row rebuilds each carousel, so all cards pick up the new VIP badge state.
     */
    fun setNewUser(newUser: Boolean) {
        this.newUser = newUser
        notifyItemRangeChanged(0, data.size)
    }

    /**
     * Rebinds rows only when the value actually changes, so repeated calls with the same value
     * cost nothing.
     */
    fun updateSelectable(selectable: Boolean) {
        if (isSelectable != selectable) {
            isSelectable = selectable
            notifyItemRangeChanged(0, data.size)
        }
    }

    /**
     * Asks every carousel built so far to refresh the star marks on its visible cards.
     */
    fun refreshAllStarStates() {
        itemAdapters.forEach { it.refreshStarStates() }
    }

    /**
     * Each setter keeps only the latest listener and replaces any earlier one.
     */
    fun setOnBannerClickListener(block: (MaterialBanner) -> Unit) {
        bannerClickCallback = block
    }

    fun setOnSdModelClickListener(block: (BaseModel, Boolean) -> Unit) {
        sdModelCallback = block
    }

    fun setOnAiPhotoClickListener(block: (BaseModel, Boolean) -> Unit) {
        aiPhotoCallback = block
    }

    fun setOnReloadListener(block: (Int) -> Unit) {
        reloadCallback = block
    }

    fun setOnStartClickListener(
        block: (FrameLayout, AIPhotoStarView, Int, Detail?, String, RecyclerView.Adapter<BaseViewHolder>) -> Unit
    ) {
        startClickCallback = block
    }

    /**
     * Tracks outer rows while they are attached; onViewDetachedFromWindow below removes them.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        attachedHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        attachedHolders.remove(holder)
    }
    //endregion
}
