/*
 * A frame layout that inflates a video view with a MainRoundView overlay and keeps references to
 * both.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.VideoView
import com.obvinix.photo.enhancer.R

class MainAutoVideo(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    private var videoView: VideoView? = null
    private var roundView : MainRoundView? = null

    init {
        val v = inflate(context, R.layout.view_main_auto_video, this)
        videoView = v.findViewById(R.id.auto_video_view)
        // AUDIOFOCUS_NONE, available from API 26, lets the video play without requesting audio
        // focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        roundView = v.findViewById(R.id.main_round_view)
    }
}
