/*
 * Binds AI video template items into a staggered grid, choosing one of three layouts per item: a
 * full-width banner, an ad tile, or a normal half-width template tile. Each layout sizes the image
 * from the RecyclerView width and an aspect ratio, shows a shimmer, and loads the picture with
 * Glide once the image view has been laid out. The load listeners stop the shimmer and, for
 * animated drawables, stop playback shortly afterwards when the tile is detached or the adapter is
 * paused. Attach and detach callbacks keep a Boolean tag on each image view and a list of attached
 * holders in step, and updateResumeAnimation uses that list to start or stop animations when the
 * screen is resumed or paused.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import unnamed.ConfigMapper
import unnamed.DensityHelper
import com.bumptech.glide.load.DataSource as ImageDataSource
import com.bumptech.glide.request.RequestListener as ImageLoadListener
import com.bumptech.glide.request.target.Target as ImageTarget
import unnamed.dpToPx
import unnamed.setCornerRadius
import unnamed.setHeight
import unnamed.setTextDrawable

/**
 * Every item uses the same layout resource; the banner overlay views are built in code and added
 * to or removed from that layout at bind time.
 */
class AiVideoPageAdapter :
    BaseQuickAdapter<AiVideoMaterialDetailData?, BaseViewHolder>(R.layout.item_ai_video_temp) {
    /**
     * Pause flag read by the load listeners; when false, a freshly loaded animated drawable is
     * stopped after one second.
     */
    private var resumed = false
    /**
     * Holders currently attached to the window, added in onViewAttachedToWindow and removed in
     * onViewDetachedFromWindow; updateResumeAnimation walks this list.
     */
    private val holders = mutableListOf<BaseViewHolder>()
    fun setResumed(resumed: Boolean) {
        this.resumed = resumed
    }

    /**
     * Set by the caller; the banner layout is used only while this is non-null, and its bgScale,
     * bgUrl, show flag and texts drive that layout.
     */
    var banner: MaterialBanner? = null
    /**
     * Receives the banner parsed from an ad item's config when an ad tile is tapped.
     */
    private var bannerClickListener: ((MaterialBanner) -> Unit)? = null
    /**
     * Receives the adapter position of a tapped normal or banner tile.
     */
    private var positionClickListener: ((Int) -> Unit)? = null

    fun setOnBannerClickListener(block: (MaterialBanner) -> Unit) {
        bannerClickListener = block
    }

    fun setOnPositionClickListener(block: (Int) -> Unit) {
        positionClickListener = block
    }

    /**
     * A null item, as placed by showPlaceholders, gets funType -1 and falls through to
     * convertNormal, where it gets a sized shimmer tile with no image load.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: AiVideoMaterialDetailData?
    ) {
        // Missing config gives -1, so the item can only be a banner or a normal tile.
        val funType = item?.config?.let { ConfigMapper.parseFunType(it) } ?: -1
        // An item flagged as a banner is still drawn as a normal or ad tile when no banner has
        // been set on the adapter.
        if (item?.isBanner == true && banner != null) {
            convertBanner(holder, item)
        } else if (funType == 10) {
            // Fun type 10 is an ad tile
            convertAd(holder, item)
        } else {
            convertNormal(holder, item)
        }
    }

    /**
     * Replaces the data with six null entries so six shimmering skeleton tiles show while real
     * data loads.
     */
    fun showPlaceholders() {
        setNewInstance(mutableListOf<AiVideoMaterialDetailData?>(null, null, null, null, null, null))
    }

    private fun convertNormal(
        holder: BaseViewHolder,
        item: AiVideoMaterialDetailData?
    ) {
        // Recycled holders may have been full-span banners, so the span is reset on every bind.
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = false
        }

        val shimmer = holder.getView<ShimmerFrameLayoutX>(R.id.sfl)
        val imageView = holder.getView<ImageView>(R.id.iv_imageview)
        val markTv: TextView = holder.itemView.findViewById(R.id.markTv)
        val videoIconImageView: ImageView = holder.itemView.findViewById(R.id.video_icon)
        // Clears state a recycled holder may carry from an ad or banner bind.
        holder.getView<TextView>(R.id.ads).visibility = View.GONE
        removeBannerViews(holder)
        // The tile width starts at half the list width; the list's horizontal margins and padding
        // are then subtracted in full from that half.
        val contentWidth = recyclerView.width / 2
        val paddingLeft = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        val paddingRight = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
        // Example: list width 1080 gives 540; with zero margins and 16px padding on each side,
        // surplusW is 540 - 32 = 508.
        val surplusW = contentWidth - (paddingLeft + paddingRight + recyclerView.paddingStart + recyclerView.paddingEnd)
        // Falls back to a 0.7 by 1.0 ratio when config is null or yields no preview size.
        val sizeRatio = item?.config?.let { ConfigMapper.parsePreviewSize(it) }
            ?.let { it.first.toFloat() to it.second.toFloat() } ?: Pair(0.7f, 1.0f)
        // Height is width times second over first; with the default ratio, 508 * (1.0 / 0.7) ≈
        // 725.7, truncated to 725 below.
        val itemHeightP = surplusW * (sizeRatio.second / sizeRatio.first)
        val funType = item?.config?.let { ConfigMapper.parseFunType(it) } ?: -1
        shimmer.setCornerRadius(DensityHelper.dp(6).toFloat())
        imageView.setHeight(itemHeightP.toInt())
        val mark = item?.mark
        // Funtype 7 keeps whatever foreground the image view already has; every other type has it
        // cleared.
        if (funType != 7) {
            imageView.foreground = null
        }
        // Mark 1 shows the "new" label, mark 2 the "hot" label with its icon; any other value,
        // including null, hides the label and shows the video icon instead.
        if (mark != null && mark == 1) {
            markTv.text = context.getString(R.string.new_tv)
            markTv.visibility = View.VISIBLE
            markTv.setTextDrawable(holder.itemView.context)
            videoIconImageView.visibility = View.GONE
        } else if (mark != null && mark == 2) {
            markTv.text = context.getString(R.string.hot)
            markTv.setTextDrawable(
                holder.itemView.context,
                R.drawable.svg_template_hot
            )
            markTv.visibility = View.VISIBLE
            videoIconImageView.visibility = View.GONE
        } else {
            markTv.visibility = View.GONE
            videoIconImageView.visibility = View.VISIBLE
        }
        // The shimmer keeps running until a load listener stops it; a failed load or a null item
        // leaves it running.
        shimmer.startShimmer()
        if (item != null) {
            // The height was just changed, so loading waits until a layout pass has applied it; if
            // one is still pending, a one-shot layout listener starts the load afterwards.
            if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested) {
                Glide.with(context)
                    .load(item.previewUrl)
                    .listener(object : NormalLoadListener(shimmer, imageView, this@AiVideoPageAdapter) {})
                    .into(imageView)
            } else {
                imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing itself first makes the load run only once, not on every later
                        // layout change of a recycled view.
                        v.removeOnLayoutChangeListener(this)
                        Glide.with(context)
                            .load(item.previewUrl)
                            .listener(object : NormalLoadListener(shimmer, imageView, this@AiVideoPageAdapter) {})
                            .into(imageView)
                    }
                })
            }
        }
        // The position is read at click time, so it matches the holder's position when tapped
        // rather than when bound.
        holder.itemView.setOnClickListener {
            positionClickListener?.invoke(holder.absoluteAdapterPosition)
        }
    }

    /**
     * Only called from convert when banner is non-null, which the banner!! reads below rely on.
     */
    private fun convertBanner(
        holder: BaseViewHolder,
        item: AiVideoMaterialDetailData?
    ) {
        // The banner spans every column of the staggered grid.
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }

        val shimmer = holder.getView<ShimmerFrameLayoutX>(R.id.sfl)
        val imageView = holder.getView<ImageView>(R.id.iv_imageview)
        val markTv: TextView = holder.itemView.findViewById(R.id.markTv)
        val videoIconImageView: ImageView = holder.itemView.findViewById(R.id.video_icon)
        // Uses the full list width, not half, before subtracting margins and padding.
        var contentWidth = recyclerView.width
        val paddingLeft = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        val paddingRight = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
        var surplusW = contentWidth - (paddingLeft + paddingRight + recyclerView.paddingStart + recyclerView.paddingEnd)
        // The numerator is an Int divided by a Float, so the ratio keeps its fraction; e.g.
        // bgScale 2 and 1 with surplusW 1048 gives 1048 * 0.5 = 524.
        val itemHeightP = surplusW * (banner!!.bgScale[1].toInt() / banner!!.bgScale[0].toInt().toFloat())
        shimmer.setCornerRadius(DensityHelper.dp(6).toFloat())
        imageView.setHeight(itemHeightP.toInt())
        markTv.visibility = View.GONE
        videoIconImageView.visibility = View.GONE
        holder.getView<TextView>(R.id.ads).visibility = View.GONE
        shimmer.startShimmer()
        // The overlay views are replaced on every banner bind. onViewAttachedToWindow removes
        // them when the holder shows up at another position.
        addBannerViews(holder)
        // The item only gates the load; the image comes from the adapter's banner, not from the
        // item.
        if (item != null) {
            if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested) {
                Glide.with(context)
                    .load(banner!!.bgUrl)
                    .listener(object : BannerLoadListener(shimmer, imageView, this@AiVideoPageAdapter) {})
                    .into(imageView)
            } else {
                imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        Glide.with(context)
                            .load(banner!!.bgUrl)
                            .listener(object : BannerLoadListener(shimmer, imageView, this@AiVideoPageAdapter) {})
                            .into(imageView)
                    }
                })
            }
        }
    }

    /**
     * An ad tile keeps the normal half-width sizing but shows the ads label and opens the banner
     * parsed from its own config when tapped.
     */
    private fun convertAd(
        holder: BaseViewHolder,
        item: AiVideoMaterialDetailData?,
    ) {
        // Parsed before the views are touched; a null result makes the tile's click do nothing.
        val bannerTemp = ConfigMapper.parseBanner(item?.config)
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = false
        }

        val shimmer = holder.getView<ShimmerFrameLayoutX>(R.id.sfl)
        val imageView = holder.getView<ImageView>(R.id.iv_imageview)
        val markTv: TextView = holder.itemView.findViewById(R.id.markTv)
        val ads: TextView = holder.itemView.findViewById(R.id.ads)
        markTv.visibility = View.GONE
        // The ads label is shown here and hidden again by the normal and banner binds when the
        // holder is reused.
        ads.visibility = View.VISIBLE
        // Clears overlay views left from an earlier banner bind of this holder.
        removeBannerViews(holder)
        val videoIconImageView: ImageView = holder.itemView.findViewById(R.id.video_icon)
        videoIconImageView.visibility = View.GONE
        val contentWidth = recyclerView.width / 2
        val paddingLeft = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        val paddingRight = (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
        val surplusW = contentWidth - (paddingLeft + paddingRight + recyclerView.paddingStart + recyclerView.paddingEnd)
        val sizeRatio = item?.config?.let { ConfigMapper.parsePreviewSize(it) }
            ?.let { it.first.toFloat() to it.second.toFloat() } ?: Pair(0.7f, 1.0f)
        val itemHeightP = surplusW * (sizeRatio.second / sizeRatio.first)
        shimmer.setCornerRadius(DensityHelper.dp(6).toFloat())
        imageView.setHeight(itemHeightP.toInt())
        // Ad tiles always clear the foreground, unlike normal tiles where funType 7 keeps it.
        imageView.foreground = null
        shimmer.startShimmer()
        if (item != null) {
            if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested) {
                Glide.with(context)
                    .load(item.previewUrl)
                    .listener(object : NormalLoadListener(shimmer, imageView, this@AiVideoPageAdapter) {})
                    .into(imageView)
            } else {
                imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        Glide.with(context)
                            .load(item.previewUrl)
                            .listener(object : NormalLoadListener(shimmer, imageView, this@AiVideoPageAdapter) {})
                            .into(imageView)
                    }
                })
            }
        }
        // The ad item's title is copied into the parsed banner, so the click handler passes that
        // title.
        if (bannerTemp != null) {
            bannerTemp.title = item?.title?.copy()!!
        }
        holder.itemView.setOnClickListener {
            bannerTemp?.let { bannerClickListener?.invoke(it) }
        }
    }

    /**
     * Marks the image as on screen, which the load listeners check before letting an animation
     * keep running.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val imageView: ImageView =
            holder.itemView.findViewById(R.id.iv_imageview) ?: return
        imageView.tag = true
        // Registered so updateResumeAnimation can reach this holder while it stays attached.
        holders.add(holder)
        // Banner overlay views belong only to the first item; strip them from recycled holders
        banner?.let { data ->
            if (holder.absoluteAdapterPosition != 0) {
                // The cleanup runs only when the banner is marked to show and this holder still
                // carries the overlay button.
                if (data.show) {
                    val button = holder.itemView.findViewWithTag<TextView?>(
                        "button"
                    )
                    if (button != null) {
                        val tipsOne = holder.itemView.findViewWithTag<TextView?>(
                            "tipsOne"
                        )
                        val tipsTwoTv = holder.itemView.findViewWithTag<TextView?>(
                            "tipsTwoTv"
                        )
                        val ll = holder.itemView.findViewWithTag<LinearLayout?>(
                            "linearLayout"
                        )
                        // All found overlay views are removed from the shell frame; a null
                        // argument to removeView is ignored by ViewGroup.
                        val llShell: FrameLayout = holder.itemView.findViewById(R.id.ll_shell)
                        llShell.removeView(tipsOne)
                        llShell.removeView(tipsTwoTv)
                        llShell.removeView(button)
                        llShell.removeView(ll)
                    }
                }
            }
        }
    }

    /**
     * Marks the image as off screen and drops the holder, so pause and resume no longer touch it.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val imageView: ImageView =
            holder.itemView.findViewById(R.id.iv_imageview) ?: return
        imageView.tag = false
        holders.remove(holder)
    }

    /**
     * Records the new pause state for later loads, then starts or stops animated drawables already
     * in attached holders and sets their tags to match.
     */
    fun updateResumeAnimation(resumed: Boolean) {
        setResumed(resumed)
        holders.forEach { holder ->
            val imageView: ImageView =
                holder.itemView.findViewById(R.id.iv_imageview) ?: return
            // Static drawables are skipped and keep their tag unchanged.
            val anim = imageView.drawable as? Animatable
            if (anim != null) {
                if (resumed) {
                    imageView.tag = true
                    anim.start()
                } else {
                    imageView.tag = false
                    anim.stop()
                }
            }
        }
    }

    /**
     * Removing the vertical container also removes the two text views inside it; the action button
     * is a separate child of the shell and is removed on its own.
     */
    private fun removeBannerViews(holder: BaseViewHolder) {
        val llShell: FrameLayout = holder.itemView.findViewById(R.id.ll_shell)
        llShell.findViewWithTag<View?>("linearLayout")?.let { llShell.removeView(it) }
        llShell.findViewWithTag<View?>("button")?.let { llShell.removeView(it) }
    }

    /**
     * Builds the banner overlay: a bottom-left column holding a bold title and a subtitle, plus an
     * action button at the bottom-right, all added to the shell frame.
     */
    private fun addBannerViews(holder: BaseViewHolder) {
        val llShell: FrameLayout = holder.itemView.findViewById(R.id.ll_shell)
        // Clearing first keeps repeated binds of the same holder from stacking duplicate overlays.
        removeBannerViews(holder)
        // The three texts are looked up for the current locale, and each may be null if the banner
        // lacks that part.
        val tipsOneText = banner?.title?.translate?.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
        val tipsTwoText = banner?.content?.translate?.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
        val actionBtnText = banner?.button?.translate?.getTransByLanguage(BaseActivityVBind.getCurrentLocale())

        // The string tags are the keys removeBannerViews and onViewAttachedToWindow use to find
        // these views again.
        val tipsOne = TextView(context).apply {
            tag = "tipsOne"
        }
        val tipsTwo = TextView(context).apply {
            tag = "tipsTwoTv"
        }
        val actionBtn = TextView(context).apply {
            tag = "button"
        }
        val ll = LinearLayout(context).apply {
            tag = "linearLayout"
            orientation = LinearLayout.VERTICAL
            // The text column is 65% of the list width and wraps its height (-2), anchored to the
            // bottom with a 15dp start and 10dp bottom margin.
            layoutParams = FrameLayout.LayoutParams((recyclerView.width * 0.65).toInt(), -2, Gravity.BOTTOM).apply {
                marginStart = dpToPx(15)
                bottomMargin = dpToPx(10)
                gravity = Gravity.BOTTOM
            }
        }
        val tipsOneParams = FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM).apply {
            bottomMargin = dpToPx(10)
        }
        tipsOne.apply {
            setTextColor(context.getColor(R.color.white))
            // The bold span covers the whole title, from index 0 to its length.
            this.text = SpannableString(tipsOneText).apply {
                setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, tipsOneText!!.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            this.layoutParams = tipsOneParams
            this.textSize = 22f
        }
        // The 100dp end margin keeps the subtitle from running under the action button on the
        // right.
        val tipsTwoParams = FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM).apply {
            marginEnd = dpToPx(100)
        }

        tipsTwo.apply {
            setTextColor(context.getColor(R.color.white_99))
            this.text = tipsTwoText
            this.layoutParams = tipsTwoParams
            this.textSize = 14f
        }

        // The button sits in the bottom-right corner, inset 15dp from the end and bottom.
        val actionBtnParams = FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END).apply {
            marginEnd = dpToPx(15)
            bottomMargin = dpToPx(15)
        }

        actionBtn.apply {
            this.layoutParams = actionBtnParams
            this.text = actionBtnText
            textSize = 15f
            setPadding(dpToPx(20), dpToPx(13), dpToPx(20), dpToPx(13))
            setTextColor(context.getColor(R.color.black))
            setBackgroundResource(R.drawable.white_corner_30_btn)
        }

        // Both texts stack vertically in the column, title first.
        ll.addView(tipsOne)
        ll.addView(tipsTwo)
        llShell.addView(ll)
        llShell.addView(actionBtn)
        // Replaces any earlier click handler on the reused holder, reporting the banner's
        // position.
        holder.itemView.setOnClickListener {
            positionClickListener?.invoke(holder.absoluteAdapterPosition)
        }
    }

    /**
     * Open so each call site can create an anonymous subclass; holds the shimmer, image view and
     * adapter it needs to react to a load result.
     */
    open class NormalLoadListener(
        private val shimmer: ShimmerFrameLayoutX,
        private val imageView: ImageView,
        private val adapter: AiVideoPageAdapter
    ) : ImageLoadListener<Drawable> {
        /**
         * Runs when Glide has the drawable, before it is set on the target.
         */
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: ImageTarget<Drawable>?,
            dataSource: ImageDataSource,
            isFirstResource: Boolean
        ): Boolean {
            // The shimmer stops only on success; onLoadFailed leaves it running.
            shimmer.stopShimmer()
            // An animated drawable is allowed to play for one second and then stopped if the tile
            // is off screen or the adapter is paused; otherwise it keeps running.
            if (resource is Animatable) {
                // Stop the animation shortly after it starts when off screen or paused
                if (imageView.tag == false || !adapter.resumed) {
                    imageView.postDelayed(NormalStopRunnable(resource), 1000L)
                }
            }
            // Returning false lets Glide still deliver the drawable into the image view.
            return false
        }

        /**
         * A failure is not handled here; returning false leaves the default failure handling to
         * Glide.
         */
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: ImageTarget<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        /**
         * Posted on the image view and run one second later; it stops the same drawable that was
         * loaded, even if the tile has since been rebound.
         */
        class NormalStopRunnable(private val drawable: Drawable) : Runnable {
            override fun run(){
                (drawable as Animatable).stop()
            }

        }
    }

    /**
     * Same behaviour as NormalLoadListener, but created by the banner bind.
     */
    open class BannerLoadListener(
        private val shimmer: ShimmerFrameLayoutX,
        private val imageView: ImageView,
        private val adapter: AiVideoPageAdapter
    ) : ImageLoadListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: ImageTarget<Drawable>?,
            dataSource: ImageDataSource,
            isFirstResource: Boolean
        ): Boolean {
            // The shimmer stops only on success; a failed banner load leaves it running.
            shimmer.stopShimmer()
            if (resource is Animatable) {
                // Tag false means detached; a paused adapter also stops the animation, one second
                // after it starts.
                if (imageView.tag == false || !adapter.resumed) {
                    imageView.postDelayed(BannerStopRunnable(resource), 1000L)
                }
            }
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: ImageTarget<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves the default failure handling to Glide.
            return false
        }

        /**
         * Stops the loaded banner drawable when the delayed post runs.
         */
        class BannerStopRunnable(private val drawable: Drawable) : Runnable {
            override fun run(){
                (drawable as Animatable).stop()
            }

        }
    }
}
