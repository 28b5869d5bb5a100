/*
 * Shows each material's preview bitmap in a rounded card, loading it through Glide into a custom
 * target that is kept per ImageView. Callers can register an attach callback, which runs for the
 * first holder attached after registration and is then dropped. They can also register a detach
 * callback. Setting either callback again replaces the earlier one.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import unnamed.DensityUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.DebugLog
import unnamed.setCornerRadius

class AiVideoPreviewAdapter : BaseQuickAdapter<AiVideoMaterialDetailData, BaseViewHolder>(R.layout.item_ai_video_preview) {

    private var attachedCallback: ((BaseViewHolder) -> Unit)? = null
    private var detachedCallback: ((BaseViewHolder) -> Unit)? = null

    // One target per ImageView, so a new load replaces the previous request on that view.
    private val previewTargets = mutableMapOf<ImageView, PreviewTarget>()

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        DebugLog.log(this)
        // Clearing happens after this call, so a callback that registers a new one from inside
        // itself has that new one cleared as well.
        attachedCallback?.invoke(holder)
        // The attach callback fires only once
        attachedCallback?.let {
            attachedCallback = null
        }
    }

    override fun convert(holder: BaseViewHolder, item: AiVideoMaterialDetailData) {
        val hoderItem = holder.itemView
        // The radius is 24 dp converted to pixels for the current screen density and applied to
        // the whole item view.
        hoderItem.setCornerRadius(DensityUtils.dpToPx(24F))

        val layout = holder.getView<ShimmerFrameLayoutX>(R.id.sfl_skeleton_animation)
        val imageView = holder.getView<ImageView>(R.id.iv_preview)

        // getOrPut builds a target only the first time a given ImageView is bound, and reuses it
        // when that view is recycled.
        val target = previewTargets.getOrPut(imageView) { PreviewTarget(imageView) }
        Glide.with(context).asBitmap().load(item.previewUrl).into(target)
    }

    class PreviewTarget(private val imageView: ImageView) : CustomTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)
        }

        /**
         * Left empty, so the view keeps the bitmap it last showed when Glide clears this request.
         */
        override fun onLoadCleared(placeholder: Drawable?) {

        }
    }

    fun setAttachedCallback(onViewAttachedToWindowCallBack: (BaseViewHolder) -> Unit) {
        attachedCallback = onViewAttachedToWindowCallBack
    }

    /**
     * Unlike the attach callback, this one stays registered and runs for every detached holder.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        detachedCallback?.invoke(holder)
    }

    fun setDetachedCallback(onViewDetachedFromWindowCallBack: (BaseViewHolder) -> Unit) {
        detachedCallback = onViewDetachedFromWindowCallBack
    }
}
