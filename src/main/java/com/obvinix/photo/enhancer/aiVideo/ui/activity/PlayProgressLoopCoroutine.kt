/*
 * Runs until its coroutine is cancelled, waking every 30 ms to move the timeline play line to the
 * playback fraction. Once the position passes the end of the selected range, it seeks back to the
 * range start.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Updates the timeline play line and keeps playback inside the selected range.
internal suspend fun playProgressLoopCoroutine(activity: VideoEditActivity, range: Ref.ObjectRef<Pair<Float, Float>>) {
    delay(30L)
    while(true) {
        if (activity.player != null) {
            // Player reads and view updates run on the main thread, while the loop itself may run
            // on another dispatcher.
            withContext(Dispatchers.Main) {
                val progress =
                    activity.player!!.currentPosition / activity.player!!.duration.toFloat()
                activity.binding.timeLine.setPlayLineProgress(progress)

                // videoInfo.duration is scaled by 1000 so it can be compared with currentPosition,
                // in the same units as seekTo. With a duration of 20 and a range of (0.25, 0.75),
                // the start is 5000 and the end is 15000.
                val endTime = activity.videoInfo.duration!! * 1000 * range.element.second
                val startTime = activity.videoInfo.duration!! * 1000 * range.element.first
                if (activity.player!!.currentPosition > endTime) {
                    activity.player?.seekTo(startTime.toLong())
                }
            }
        }
        delay(30L)
    }
}
