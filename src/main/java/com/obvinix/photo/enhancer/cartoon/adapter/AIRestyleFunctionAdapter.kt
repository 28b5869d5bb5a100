/*
 * Binds a two-column grid of restyle tiles, each either a server model (itemType 0) or a local
 * template Detail converted to an SDModel (itemType 1). convert launches a coroutine on a
 * main-thread scope for each bind, fills the shared widgets, then routes to bindServerItem or the
 * suspend aIRestyle. aIRestyle sizes the photo from itemWidth and picks a comparison load, a
 * cached filter, an unzip of the filter file or a plain Glide load. onAttachedToRecyclerView must
 * run before any bind, because it computes itemWidth, which every bind path unwraps with !!.
 * Template views carry the title as their tag so late image results for a recycled holder are
 * dropped, and each model's loadingState is observed at most once to forward it to the click
 * listener.
 */
package com.obvinix.photo.enhancer.cartoon.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.cartoon.model.ServerModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.common.widget.SdCompareView
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.CornerUtils
import unnamed.FilterZipUtil
import unnamed.FiveArgFunction
import com.chad.library.adapter.base.entity.MultiItemEntity as ItemTyped
import unnamed.ListUtils
import unnamed.ScreenUtils
import kotlinx.coroutines.launch
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import unnamed.setCompoundDrawableIcons
import com.bumptech.glide.request.target.CustomTarget

class AIRestyleFunctionAdapter(data: MutableList<AIRestyleFunctionAdapter.RestyleItemEntity>) : BaseQuickAdapter<AIRestyleFunctionAdapter.RestyleItemEntity, BaseViewHolder>(R.layout.item_ai_restyle_function, data) {
    /**
     * Receives the model and the current newUser flag on a tap and whenever an observed
     * loadingState fires; it is nulled on detach, so later observer callbacks do nothing.
     */
    private var itemClickListener: ((BaseModel,Boolean) -> Unit)? = null
    // Models whose loadingState this adapter already observes, so a rebind adds no second observer.
    private val observedModels = mutableSetOf<BaseModel>()
    /**
     * Default height-to-width ratio for tiles without a crop or cached size: with itemWidth 486 it
     * gives a height of 623px.
     */
    private val aspectRatio = 1.2820513f
    private var padding16: Int? = null
    private var padding12: Int? = null
    private var padding8: Int? = null
    /**
     * Every convert call launches on this scope, so aIRestyle runs on the main dispatcher; the
     * adapter never cancels these jobs when a holder is rebound, which is why results are checked
     * against the item view tag.
     */
    private var coroutineScope: CoroutineScope = MainScope()

    /**
     * Set only in onAttachedToRecyclerView; every bind path unwraps it with !!, so binding before
     * attachment throws.
     */
    private var itemWidth: Int? = null
    private var roundedTransform = RoundedCorners(CornerUtils.dp2px(6f))
    private val requestOptions =
        RequestOptions.bitmapTransform(roundedTransform)

    private var reachedEnd=false
    private var newUser=false

     /**
      * The star panel opened by the last long press, kept so the next long press on another tile
      * hides it first and at most one stays visible.
      */
     private var startLayout:FrameLayout?=null

    fun getStartKeys() = startKeys
    private var hideOverlay = false
    private var startListener: FiveArgFunction<in FrameLayout, in AIPhotoStarView, in Int, in Detail, in String, Unit>? = null

    /**
     * Starred keys: updateStartMarks matches them exactly against ConfigMapper.parseId of the
     * config, while aIRestyle accepts any key that contains the model title.
     */
    private var startKeys:MutableList<String> = mutableListOf()

    fun setItemClickListener(block: (BaseModel,Boolean) -> Unit) {
        itemClickListener = block
    }
    fun setStartListener(block: FiveArgFunction<in FrameLayout, in AIPhotoStarView, in Int, in Detail, in String, Unit>) {
        startListener = block
    }
    /**
     * Changes the flag without notifying, so only tiles bound afterward see it; updateHideOverlay
     * also redraws the visible rows.
     */
    fun setHideOverlay(isHide: Boolean) {
        hideOverlay = isHide
    }

    fun updateHideOverlay(isHide: Boolean) {
        // Redraws all rows only when the value actually changes, so repeated calls with the same
        // value cost nothing.
        if (hideOverlay != isHide) {
            hideOverlay = isHide
            // 刷新所有item
            notifyItemRangeChanged(0, data.size)
        }
    }

    fun findPositionByConfig(id: String): Int {
        // Returns the first item whose config contains id as a substring. Items with a null detail
        // are skipped.
        return ListUtils.indexOf(data,data.firstOrNull { it.detail?.config?.contains(id) == true })
    }
    /**
     * Holders currently on screen, kept by the attach and detach callbacks so updateStartMarks can
     * refresh visible tiles without a rebind.
     */
    private var attachedHolders = mutableListOf<BaseViewHolder>()

    fun setNewUser(newUser: Boolean) {
        this.newUser=newUser
        // newUser decides VIP badge visibility and is passed to the click listener, so every row
        // is redrawn.
        notifyItemRangeChanged(0,data.size)
    }
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.itemView.findViewById<SdCompareView>(R.id.photo)?.restart()
        attachedHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        attachedHolders.remove(holder)
    }

    /**
     * Refreshes star marks on visible tiles in place. Holders with NO_POSITION or a position past
     * the list end, and items without a detail, are skipped; the star panel is hidden in both
     * outcomes and only the mark icon toggles.
     */
    fun updateStartMarks() {
        attachedHolders.forEach { holder ->
            if (holder.getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION&&holder.getAbsoluteAdapterPosition()<data.size) {
                val detail = data.get(holder.getAbsoluteAdapterPosition()).detail?:return@forEach
                val config=ConfigMapper.parseId(detail.config)
                val startLayout=holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
                val startMark=holder.itemView.findViewById<AppCompatImageView>(R.id.iv_start_mark)
                // Rows whose view has no mark icon are left untouched.
                if(startMark!=null) {
                    val isStartStyle=startKeys.any{ it == config }
                    if (isStartStyle) {
                        startMark.visibility = View.VISIBLE
                        startLayout.visibility = View.GONE
                    } else {
                        startMark.visibility = View.GONE
                        startLayout.visibility = View.GONE
                    }
                }

            }
        }
    }

    fun setReachedEnd(reachedEnd: Boolean) {
        this.reachedEnd = reachedEnd
    }

    fun getReachedEnd(): Boolean {
        return reachedEnd
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        padding16= context.resources.getDimension(R.dimen.dp_16).toInt()
        padding12= context.resources.getDimension(R.dimen.dp_12).toInt()
        padding8= context.resources.getDimension(R.dimen.dp_8).toInt()
        // Two columns separated by three 12dp gaps: on a 1080px screen with a 36px gap, (1080 -
        // 108) / 2 = 486px per tile.
        itemWidth=(ScreenUtils.getScreenWidth() - padding12!!*3)/2
        // New-user treatment applies only when the discount config's new_user_photo equals 1, and
        // then follows isUseTemplate; any other value forces false.
        newUser = if (AppPrefs.instance.getDiscountConfig(context).new_user_photo==1){
            AppPrefs.instance.isUseTemplate()
        }else{
            false
        }

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        itemClickListener = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Binds a local template tile. After the title, badges and photo size are set it tries, in
     * order: a comparison load when cacheKey and hint are both non-empty, a direct taskName load
     * when maskPath is empty, a stop when createdAt is missing, a cached filter, and finally
     * unzipping the filter file into the model. Only the first and last paths register the
     * loadingState observer.
     */
    private suspend fun aIRestyle(
        detail: BaseModel,
        photo: SdCompareView,
        contentVip: ImageView,
        holder: BaseViewHolder,
        shimmerX: ShimmerFrameLayoutX,
        icon: ImageView,
        startLayout: AIPhotoStarView,
        isStartMark: AppCompatImageView
    ) {
        // Throws ClassCastException for any other model type; convert passes only
        // ConfigMapper.toSdModel results.
        val sdModel=detail as SDModel
        // The title tag is what the Glide callbacks and the post-unzip check compare against, so a
        // holder rebound to another template ignores results meant for the old one.
        holder.itemView.tag = sdModel.title
        holder.setText(R.id.title,detail.modelId)
        if (sdModel.count != 1) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
        }

        // A template counts as starred if any key contains its title as a substring; a null title
        // throws here.
        val isStart=startKeys.firstOrNull{ it.contains(detail.title!!) }
        startLayout.setStart(isStart!=null)
        if(startLayout.isStart()){
            contentVip.visibility = View.GONE
            isStartMark.visibility = View.VISIBLE
        }else{

            // When not starred, the VIP badge is hidden if queueIndex is 1, for new users, or
            // while overlays are hidden.
            if (sdModel.queueIndex == 1 || newUser || hideOverlay) {
                contentVip.visibility = View.GONE
            } else {
                contentVip.visibility = View.VISIBLE
            }

            isStartMark.visibility = View.GONE
        }

        // 设置根布局是高度
        val layoutParams = photo.layoutParams
        layoutParams.width = itemWidth!!

        val photoRatio = sdModel.crop
        val url=sdModel.cacheKey

        if (photoRatio != null) {
            // crop is read as width at index 0 and height at index 1: a crop of [3, 4] with
            // itemWidth 486 gives 4 / 3 × 486 = 648px.
            val ratio = photoRatio[1].toFloat() / photoRatio[0]
            layoutParams.height = ( ratio * itemWidth!!).toInt()
        } else {
            if(url==null)
                layoutParams.height = ( aspectRatio * itemWidth!!).toInt()
            else {
                // Without a crop, the ratio comes from the cached image's size array, read the
                // same way.
                val size = FilterZipUtil.getImageSize(url)
                val ratio = size[1].toFloat() / size[0]
                layoutParams.height = ( ratio * itemWidth!!).toInt()
            }
        }

        val photoLayout = holder.getView<FrameLayout>(R.id.photo_bg)
        photoLayout.setPadding(0, 0,0,0)
        icon.visibility = if (sdModel.count != 1) View.GONE else View.VISIBLE
        photoLayout.setActivated(false)
        // The shimmer stays up until a load callback or the comparison view hides it; its tag
        // records this bind's mask path.
        shimmerX.setActivated(true)
        shimmerX.setTag(sdModel.maskPath)

        photo.layoutParams=layoutParams
        shimmerX.showShimmer(true)
        // Load priority follows the adapter position.
        sdModel.priority=holder.getAbsoluteAdapterPosition()

        val cacheKey=sdModel.cacheKey
        // Fast path: with both cacheKey and hint present the comparison loads at once and no
        // filter file is touched; maskPath must be non-null here or the !! throws.
        if(!cacheKey.isNullOrEmpty()&&!sdModel.hint.isNullOrEmpty()){
            photo.loadComparisonBitmaps(itemWidth!!,photo.layoutParams.height,sdModel.hint!!,cacheKey,true, shimmerX,sdModel.maskPath!!)
            // add returns false for a model already in the set, so rebinding never stacks
            // observers.
            if (observedModels.add(sdModel)) sdModel.loadingState.observe {
                itemClickListener?.invoke(detail,newUser)
            }
            return
        }

        // maskPath 为空时，直接加载 taskName 对应的图片
        if (sdModel.maskPath.isNullOrEmpty()) {
            photo.clear()
            val path = sdModel.taskName
            if (path != null) {
                com.bumptech.glide.Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                    .override(itemWidth!!, layoutParams.height)
                    .apply(requestOptions)
                    .load(path)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Drops the bitmap if the holder was rebound to a different title
                            // while loading.
                            if (holder.itemView.tag != sdModel.title) return
                            photo.setImageBitmap(resource)
                            shimmerX.hideShimmer()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            shimmerX.hideShimmer()
                        }
                    })
            }
            return
        }
        // Templates without createdAt stop here and keep the shimmer showing.
        val createdAt = sdModel.createdAt?.toLong() ?: return
        // 先尝试应用缓存中的结果
        val isApply = FilterZipUtil.applyCachedFilter(sdModel.maskPath, createdAt, sdModel)
        if (isApply) {
            // hint 和 cacheKey 都有值时直接加载对比图，否则加载 taskName 图片
            sdModel.hint?.let { hint->sdModel.cacheKey?.let { result->
                photo.loadComparisonBitmaps(itemWidth!!,photo.layoutParams.height,hint,result,true, shimmerX,sdModel.maskPath!!) } }?:run {
                photo.clear()
                val path = sdModel.taskName
                if (path != null) {
                    com.bumptech.glide.Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                        .override(itemWidth!!, layoutParams.height)
                        .load(path).apply(requestOptions)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                if (holder.itemView.tag != sdModel.title) return
                                photo.setImageBitmap(resource)
                                shimmerX.hideShimmer()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                }
            }
            return
        }
        // 缓存不可用：根据 maskPath 获取文件，并把结果赋值给 sdModel
        photo.clear()
        // Slow path: fetch the filter file for this mask and time, then unzip it into sdModel so
        // hint and cacheKey can be read back.
        val file = FilterZipUtil.getFilterFile(sdModel.maskPath, createdAt)
        FilterZipUtil.unzipAndApply(file, sdModel)
        // The holder may have been rebound meanwhile; returning here also skips registering the
        // observer.
        if (holder.itemView.tag != sdModel.title) return
        // hint 和 cacheKey 都有值时，直接加载
        val hFinal = sdModel.hint
        val resFinal = sdModel.cacheKey

        if (hFinal != null && resFinal != null) {
            photo.loadComparisonBitmaps(itemWidth!!,photo.layoutParams.height,hFinal,resFinal,true, shimmerX,sdModel.maskPath!!)
        } else {
            photo.clear()
            val path = sdModel.taskName
            if (path != null) {
                com.bumptech.glide.Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                    .override(itemWidth!!, layoutParams.height)
                    .load(path).apply(requestOptions)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (holder.itemView.tag != sdModel.title) return
                            photo.setImageBitmap(resource)
                            shimmerX.hideShimmer()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        }
        if (observedModels.add(sdModel)) sdModel.loadingState.observe {
            itemClickListener?.invoke(detail,newUser)
        }
    }

    override fun convert(holder: BaseViewHolder, item: RestyleItemEntity) {
        // The whole bind runs inside a launched coroutine, so views can be filled after convert
        // returns.
        coroutineScope.launch {
            val photo = holder.getView<SdCompareView>(R.id.photo)
            val contentVip = holder.getView<ImageView>(R.id.vip_icon)
            val shimmerX = holder.getView<ShimmerFrameLayoutX>(R.id.shimmer)
            val icon = holder.getView<ImageView>(R.id.icon)
            val startLayout = holder.itemView.findViewById<FrameLayout>(R.id.start_layout)
            val startMark = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_start_mark)
            val titleTxt = holder.itemView.findViewById<TextView>(R.id.markTv)
            val startView = holder.itemView.findViewById<AIPhotoStarView>(R.id.start_view)

            // Taps are ignored while loaded is false, until the branch below finishes binding.
            item.loaded=false
             when (item.itemType) {
                 // 服务端模型
                 0 -> {
                     // itemType 0 requires serverModel; a null value throws here.
                     val detail = item.serverModel!!
                     bindServerItem(detail, holder, photo, contentVip, shimmerX)
                     item.loaded=true
                     holder.itemView.setOnClickListener {
                         if(item.loaded!!) {
                             itemClickListener?.invoke(item.serverModel!!,newUser)
                         }
                     }
                     contentVip.visibility = if(newUser|| hideOverlay)View.GONE else View.VISIBLE
                     startMark.visibility = View.GONE
                     titleTxt.visibility = View.GONE
                     // Clears a long-press handler left by a template previously bound to this
                     // recycled view.
                     holder.itemView.setOnLongClickListener(null)
                 }
                 // 本地模板
                 1 -> {
                     // Mark 1 shows the "new" label, 2 shows "hot" with its icon, and any other
                     // value or a null detail hides the label.
                     val detail = ConfigMapper.toSdModel(item.detail)
                     when(item.detail?.mark){
                         1 -> {
                             titleTxt.text = context.getString(R.string.new_tv)
                             titleTxt.visibility = View.VISIBLE
                             titleTxt.setCompoundDrawableIcons(holder.itemView.context)
                         }
                         2 -> {
                             titleTxt.text = context.getString(R.string.hot)
                             titleTxt.setCompoundDrawableIcons(holder.itemView.context,R.drawable.svg_template_hot)
                             titleTxt.visibility = View.VISIBLE
                         }
                         else -> {
                             titleTxt.visibility = View.GONE
                         }
                     }
                     aIRestyle(detail, photo, contentVip, holder, shimmerX, icon, startView, startMark)
                     item.loaded=true
                     holder.itemView.setOnClickListener {
                         if(item.loaded!!) {
                             itemClickListener?.invoke(detail,newUser)
                         }
                     }

                     // Tapping the open star panel closes it.
                     startLayout.setOnClickListener {
                         startLayout.visibility = View.GONE
                     }
                     // A long press shows this tile's star panel and hands it to the start
                     // listener with position, Detail and title; returning true consumes the
                     // press, so no click follows.
                     holder.itemView.setOnLongClickListener {
                         this@AIRestyleFunctionAdapter.startLayout?.visibility = View.GONE
                         this@AIRestyleFunctionAdapter.startLayout=startLayout
                         startLayout.visibility = View.VISIBLE  // 显示视图
                         startListener?.apply(
                             startLayout,
                             startView,
                             holder.getAbsoluteAdapterPosition(),
                             item.detail!!,
                             detail.title!!
                         )
                         true // 消费事件
                     }
                 }

            }

            if (holder.getAbsoluteAdapterPosition() == data.size) {
                setReachedEnd(true)
            }

        }
    }

    /**
     * Binds a server tile at the fixed aspect ratio and loads its original photo. Clearing the tag
     * means no non-null template title matches, so pending template callbacks for this view are
     * discarded.
     */
    private fun bindServerItem(detail: BaseModel, holder: BaseViewHolder, photo: SdCompareView, contentVip: ImageView,shimmerX: ShimmerFrameLayoutX) {
        val it = detail as ServerModel
        holder.itemView.tag = null
        it.priority=holder.getAbsoluteAdapterPosition()

        val layoutParams = photo.layoutParams
        layoutParams.height=(itemWidth!!*aspectRatio).toInt()
        layoutParams.width=itemWidth!!

        photo.layoutParams=layoutParams
        // Hidden while the original loads, then set again below from newUser and hideOverlay.
        contentVip.visibility = View.GONE
        photo.loadOriginalBitmap(itemWidth!!,
            photo.layoutParams.height,
            it.photo!!,
            false,
            shimmerX)

        holder.setText(R.id.title,it.modelId)
        contentVip.setVisibility(if(newUser|| hideOverlay)View.GONE else View.VISIBLE)

        // Same once-per-model guard as for templates.
        if (observedModels.add(it)) it.loadingState.observe {
            itemClickListener?.invoke(detail,newUser)
        }
    }

    /**
     * Row entity: itemType 0 rows read serverModel and itemType 1 rows read detail; loaded gates
     * clicks until binding completes.
     */
    data class RestyleItemEntity(val detail: Detail?,override val itemType: Int=0,val key:String?=null,var isStart:Boolean=false,var serverModel: ServerModel?=null,var loaded:Boolean?=false):ItemTyped{

        override fun toString(): String {
            return "AriMutItemDetailEntity(detail=$detail, itemType=$itemType, key=$key, isStart=$isStart, serverModel=$serverModel, isLoaded=$loaded)"
        }
    }

}
