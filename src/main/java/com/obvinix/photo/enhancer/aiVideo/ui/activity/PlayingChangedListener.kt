/*
 * Starts the progress loop on the IO dispatcher when playback begins and cancels it when playback
 * stops. The job is kept in a shared Ref, so a later pause cancels the job that the last start
 * launched.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.Player
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class PlayingChangedListener(
    val job: Ref.ObjectRef<Job?>,
    val activity: VideoEditActivity,
    val range: Ref.ObjectRef<Pair<Float, Float>>
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        if (isPlaying) {
            // Each start overwrites the stored job reference, tying the loop to the activity's
            // lifecycleScope.
            job.element =
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    playProgressLoopCoroutine(activity, range)
                }
        } else {
            // If playback stops before any start, the job is null and the ?. call does nothing.
            job.element?.cancel()
        }
    }
}
