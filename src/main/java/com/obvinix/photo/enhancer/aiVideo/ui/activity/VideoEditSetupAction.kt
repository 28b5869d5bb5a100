/*
 * Pauses playback, shows loading, then starts one view-model export job chosen by videoType. Story
 * videos use the user's crop box scaled to the selected crop size. Enhancer videos are only
 * trimmed to the timeline range. Restyle videos take a centered crop with a frame rate from
 * preferences. An unmatched type starts no job, and every input is read from the activity at
 * invoke time.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.graphics.Rect
import android.graphics.RectF
import unnamed.DebugLog
import unnamed.EnhanceType
import unnamed.AppPrefs
import unnamed.AppState
import unnamed.JsonHelper
import unnamed.RatioUtils

internal class VideoEditSetupAction(private val activity: VideoEditActivity) : () -> Unit {
    override operator fun invoke() {
        activity.player?.pause()
        activity.showDefaultLoading()
        val type = activity.videoType

        when (type) {
            EnhanceType.AI_VIDEO_STORY.ordinal -> {
                // 获取裁剪的尺寸
                val cropRect = if (activity.rotationDegrees % 180 != 0f) {
                    val p = activity.binding.cropIndex.hCropPosition
                    val rectF = RectF(
                        p.left / activity.previewScale,
                        p.top / activity.previewScale,
                        p.right / activity.previewScale,
                        p.bottom / activity.previewScale
                    )
                    Rect().also { rectF.roundOut(it) }
                } else {
                    activity.binding.cropIndex.cropPosition
                }

                val limitRect = activity.binding.cropIndex.limitRect
                "initEvent: 裁切尺寸为$cropRect limitRect$limitRect- 缩放${activity.previewScale}"

                val arr = activity.selectedCrop
                // A null selectedCrop gives 0 by 0 for both the stored ratio and the scale target.
                val r = Pair(arr?.width ?: 0, arr?.height ?: 0)
                AppState.pairState.set(RatioUtils.reduce(r))

                activity.videoEditViewModel.doVideoScaleAndCropAndFrameRate(
                    inputVideoPath = activity.inputVideoPath,
                    ssTo = activity.binding.timeLine.startEndPercent,
                    scaleAspectRatio = cropRect,
                    scaleWh = Rect(0, 0, arr?.width ?: 0, arr?.height ?: 0),
                    rotation = activity.rotationDegrees.toInt(),
                    enableFlagOne = activity.isHorizontalFlip,
                    enableFlagTwo = activity.isVerticalFlip
                )

            }

            EnhanceType.AI_VIDEO_ENHANCER.ordinal -> {
                activity.videoEditViewModel.cropVideo(activity.inputVideoPath, activity.binding.timeLine.startEndPercent)
            }

            EnhanceType.AI_VIDEO_RESTYLE.ordinal -> {
                val videoInfo = activity.videoInfo
                // Both dimensions must be non-null here, or the !! operator throws
                // NullPointerException.
                val videoWidth = videoInfo.width!!
                val videoHeight = videoInfo.height!!
                val targetW: Long = JsonHelper.alignDown(videoWidth, 64)
                val targetH: Long = JsonHelper.alignDown(videoHeight, 64)
                // The crop is centered: left and top are half the gap between the source size and
                // the target size. For example, a width of 1000 with a targetW of 960 gives a left
                // of 20.
                val left: Long = (videoWidth - targetW) / 2
                val top: Long = (videoHeight - targetH) / 2
                val cropRect = Rect(left.toInt(), top.toInt(), (left + targetW).toInt(), (top + targetH).toInt())
                "left: $left"
                "top: $top"
                "width: $targetW"
                "height: $targetH"
                // Unlike the story branch, this call passes an explicit frame rate as its sixth
                // argument.
                val fps = AppPrefs.instance.getAiVideoRestyle().frameRate
                DebugLog.tag(activity)
                "initEvent: 导出帧率为$fps"
                activity.videoEditViewModel.doVideoScaleAndCropAndFrameRate(
                    activity.inputVideoPath,
                    activity.binding.timeLine.startEndPercent,
                    cropRect, Rect(0, 0, targetW.toInt(), targetH.toInt()), activity.rotationDegrees.toInt(), fps.toFloat(),
                    activity.isHorizontalFlip, activity.isVerticalFlip
                )
            }
        }
    }
}
