package com.obvinix.photo.enhancer.dynamic

import android.view.View
import android.view.ViewGroup

class ResumeHideWatermarkCoroutine(
    private val activity: FaceDynamicSaveActivity
) {
    fun invoke() {
        // Hidden-watermark state: the video saves without watermark, bubble and watermark gone, and the continue
        // label below carries no pro icon.
        activity.outputType = unnamed.SaveType.VideoNoWater
        activity.binding.bubbleLayout.visibility = View.GONE
        activity.binding.watermark.visibility = View.GONE
        activity.previewAdapter.notifyDataSetChanged()
        val dynamicPlayVideo = activity.binding.dynamicPlayVideo
        // This cast throws if the view's parent does not supply margin layout params.
        val params = dynamicPlayVideo.layoutParams as ViewGroup.MarginLayoutParams
        // Reposition the video view, then re-apply its layout params
        activity.refreshTextureViewPosition()
        dynamicPlayVideo.layoutParams = params

        activity.binding.continueGenerate.text = activity.getString(com.obvinix.photo.enhancer.R.string.continue_generate)
    }
}
