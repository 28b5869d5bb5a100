/*
 * Plays a muted video from a raw resource under a title, as one of several pages identified by
 * currentIndex. onCreate builds and prepares the player from the argument ids. onResume and
 * onPause start and stop playback, and onDestroy releases the player. The shared page position
 * comes from FlowBus "subActivity" events or from saved state, and it decides when the view is
 * reattached and when playback starts. position holds the last reported value and survives
 * recreation through onSaveInstanceState.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.databinding.FragmentSubBannerVideoBinding
import com.dalnonia.base.component.BaseFragmentVB

class BannerVideoFragment : BaseFragmentVB<FragmentSubBannerVideoBinding>() {
    /**
     * These are the Bundle keys callers use to put the raw video id, the title string id and this
     * page's index into the arguments.
     */
    companion object {
        var rawIdKey = "VIDEO_RAW_ID"
        var functionNameKey = "FUNCTION_NAME_ID"
        var currentKey = "CURRENT"
    }


    private var player: ExoPlayer? = null
    private var position = 0
    /**
     * Each id is read once, on first access; missing arguments yield 0.
     */
    private val rawIdLazy = lazy {
        arguments?.getInt(rawIdKey) ?: 0
    }
    private val functionNameIdLazy = lazy {
        arguments?.getInt(functionNameKey) ?: 0
    }
    private val currentIndexLazy = lazy {
        arguments?.getInt(currentKey) ?: 0
    }
    private val currentIndex
        get() = currentIndexLazy.value
    private val functionNameId
        get() = functionNameIdLazy.value
    private val rawId
        get() = rawIdLazy.value

    private fun configureVideoView() {
        binding.videoView.player = player
        binding.videoView.setShutterBackgroundColor(Color.TRANSPARENT)
        binding.videoView.useController = false
        binding.videoView.resizeMode = 4
        // Calling play and then pause leaves the player paused after attaching, and a later play
        // call starts it.
        binding.videoView.player?.play()
        binding.videoView.player?.pause()
    }

    private fun reconfigureVideo() {
        configureVideoView()
    }

    private fun bindTitle() {
        val spanUtils = SpanUtils()
        spanUtils.append(getString(functionNameId))
        binding.bannerVideoContentTv.text = spanUtils.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = ExoPlayer.Builder(requireContext()).build().apply {
            val uri =
                Uri.parse("android.resource://${context?.packageName}/$rawId")
            setMediaItem(MediaItem.fromUri(uri))
        }
        player?.apply {
            setRepeatMode(1)
            setVolume(0f)
            prepare()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
        // Nulling the player turns later player?. calls into no-ops.
        player = null
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.play()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag lets onViewCreated tell a bundle saved by this fragment apart from one without
        // these keys.
        outState.putBoolean("onSave", true)
        outState.putInt("position", position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitle()
        savedInstanceState?.also {
            if (it.getBoolean("onSave")) {
                position = it.getInt("position", 0)
                // With currentIndex 2, positions 1, 2 and 3 reconfigure; index 0 also accepts
                // position 0.
                if (currentIndex == 0 && position == 0
                    || (position == currentIndex)
                    || (position == currentIndex + 1)
                    || (position == currentIndex - 1)
                ) {
                    reconfigureVideo()
                }
                if (currentIndex == position) {
                    player?.play()
                }
            }
        }
        // The observer is tied to the view lifecycle, and each event must carry an Int page
        // position.
        FlowBus.obtainEventBus<Any>("subActivity").observe(viewLifecycleOwner) {
            val p = it as Int
            position = p
            // For example, with currentIndex 2, events 1 and 3 reconfigure, while event 2 skips
            // reconfiguring but plays. Index 0 reconfigures on every event.
            if (currentIndex == 0
                || (p == currentIndex + 1)
                || (p == currentIndex - 1)
            ) {
                reconfigureVideo()
            }
            // Pages that are not current are never paused here; only onPause and the pause inside
            // configureVideoView stop playback.
            if (currentIndex == p) {
                player?.play()
            }
        }
    }
}
