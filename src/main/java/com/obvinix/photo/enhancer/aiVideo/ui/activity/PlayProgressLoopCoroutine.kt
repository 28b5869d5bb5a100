package com.obvinix.photo.enhancer.aiVideo.ui.activity

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Updates the timeline play line and keeps playback inside the selected range.
internal suspend fun playProgressLoopCoroutine(activity: VideoEditActivity, range: Ref.ObjectRef<Pair<Float, Float>>) {
    delay(30L)
    // Ticks every 30 ms until the job is cancelled, and skips a tick while there is no player.
    while(true) {
        if (activity.getPlayer() != null) {
            // Player and views are used on the main thread.
            withContext(Dispatchers.Main) {
                val progress =
                    activity.getPlayer()!!.j0() / activity.getPlayer()!!.duration.toFloat()
                activity.getBinding().timeLine.setPlayLineProgress(progress)

                // Duration is in seconds and seeks are in ms. For duration 20.0 and range (0.25,
                // 0.75), start is 5000 and end is 15000.
                val endTime = activity.getVideoInfo().duration!! * 1000 * range.element.second
                val startTime = activity.getVideoInfo().duration!! * 1000 * range.element.first
                // Passing the end jumps back to the start, so playback loops inside the range.
                if (activity.getPlayer()!!.j0() > endTime) {
                    activity.getPlayer()?.seekTo(startTime.toLong())
                }
            }
        }
        delay(30L)
    }
}
