package com.obvinix.photo.enhancer.dynamic

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SpanUtils
import unnamed.dpToPx

class ResumeShowWatermarkCoroutine(
private val activity: FaceDynamicSaveActivity
) {

    fun invoke() {
        // Mirrors the hide path: the video saves with the watermark, with bubble and watermark shown.
        activity.outputType = unnamed.SaveType.VideoWater
        activity.previewAdapter.notifyDataSetChanged()
        activity.binding.bubbleLayout.visibility = View.VISIBLE
        activity.binding.watermark.visibility = View.VISIBLE
        val dynamicPlayVideo = activity.binding.dynamicPlayVideo
        val params = dynamicPlayVideo.layoutParams as ViewGroup.MarginLayoutParams
        // Reposition the video view, then re-apply its layout params
        activity.refreshTextureViewPosition()
        dynamicPlayVideo.layoutParams = params

        // The label is sized to 12dp, converted to pixels, and followed by the pro icon centred on
        // the text line.
        activity.binding.continueGenerate.text = SpanUtils()
            .append(activity.getString(com.obvinix.photo.enhancer.R.string.continue_generate))
            .setFontSize(dpToPx(12))
            .appendImage(com.obvinix.photo.enhancer.R.mipmap.icon_pro, SpanUtils.ALIGN_CENTER)
            .create()
    }
}
