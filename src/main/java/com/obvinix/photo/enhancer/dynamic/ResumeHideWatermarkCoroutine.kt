package com.obvinix.photo.enhancer.dynamic

import android.view.View
import android.view.ViewGroup

class ResumeHideWatermarkCoroutine(
    private val activity: FaceDynamicSaveActivity
) {
    fun invoke() {
        // Hidden-watermark state: video not ready, bubble and watermark gone, and the continue
        // label below carries no pro icon.
        FaceDynamicSaveActivity.setVideoReady(activity, false)
        FaceDynamicSaveActivity.getBinding(activity).bubbleLayout.visibility = View.GONE
        FaceDynamicSaveActivity.getBinding(activity).watermark.visibility = View.GONE
        FaceDynamicSaveActivity.getPreviewAdapterFromStatic(activity).setVideoMode(true)
        val dynamicPlayVideo = FaceDynamicSaveActivity.getBinding(activity).dynamicPlayVideo
        // This cast throws if the view's parent does not supply margin layout params.
        val params = dynamicPlayVideo.layoutParams as ViewGroup.MarginLayoutParams
        // Reposition the video view, then re-apply its layout params
        FaceDynamicSaveActivity.refreshTextureViewPositionFromStatic(activity)
        dynamicPlayVideo.layoutParams = params

        FaceDynamicSaveActivity.getBinding(activity).continueGenerate.text = activity.getString(com.obvinix.photo.enhancer.R.string.continue_generate)
    }
}
