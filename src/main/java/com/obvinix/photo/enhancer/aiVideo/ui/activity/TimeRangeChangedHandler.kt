/*
 * Handles a new fractional selection range. It stores the range in the shared Ref that the
 * progress loop reads, logs the start and end times, shows the clip length, and seeks the player
 * to the range start.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.util.Log
import kotlin.Pair
import kotlin.jvm.internal.Ref
import unnamed.DebugLog
import unnamed.MathUtils

internal class TimeRangeChangedHandler(val range: Ref.ObjectRef<Pair<Float, Float>>, val activity: VideoEditActivity) : (Pair<Float, Float>) -> Unit {
    override fun invoke(range: Pair<Float, Float>) {
        onRangeChanged(range)
    }

    private fun onRangeChanged(it: Pair<Float, Float>) {
        range.element = it
        // A null duration becomes 0.0, which makes both times zero.
        val duration = activity.videoInfo.duration ?: 0.0
        val startTime = duration * it.first
        val endTime = duration * it.second
        Log.d(
            DebugLog.tag(activity),
            "initEvent: 开始:$startTime 结束:$endTime duration:${activity.videoInfo.duration}"
        )
        // The label shows MathUtils.limit applied to the span and maxClipDuration, with one
        // decimal place in the default locale. A duration of 20 with a range of (0.1, 0.9) gives a
        // span of 16.0.
        activity.binding.tvTimeIndex.text =
            String.format(
                "%.1fs",
                MathUtils.limit(endTime - startTime, activity.maxClipDuration.toDouble())
            )
        // Like the label, this treats a null duration as zero.
        activity.player?.seekTo((duration * 1000 * it.first).toLong())
    }
}
