/*
 * Ties an ExoPlayer to a lifecycle owner. Playback starts on resume, pauses on both pause and
 * stop, and the player is released on destroy.
 */
package com.obvinix.photo.enhancer.main.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.ExoPlayer

class BannerLifecycleObserver(private val player: ExoPlayer) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> player.play()
            Lifecycle.Event.ON_PAUSE -> player.pause()
            Lifecycle.Event.ON_STOP -> player.pause()
            // Release is final, so this player must not be played again after this event.
            Lifecycle.Event.ON_DESTROY -> player.release()
            else -> {
                // do nothing
            }
        }
    }
}
