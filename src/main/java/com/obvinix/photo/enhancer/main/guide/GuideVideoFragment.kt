/*
 * Shows one page of a guide: a muted, looping video from a raw resource under a title drawn with a
 * vertical gradient. The page index, video resource and title string come from the fragment
 * arguments. The ExoPlayer is built and prepared in onCreate but is attached to the view only when
 * this page or a neighbour becomes current. The current index arrives either from saved state or
 * from Int events on the "guideActivity" FlowBus channel. Playback follows onResume and onPause,
 * and the player is released in onDestroy.
 */
package com.obvinix.photo.enhancer.main.guide

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.SpanUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentGuideVideoBinding
import com.dalnonia.base.component.BaseFragmentVB

class GuideVideoFragment : BaseFragmentVB<FragmentGuideVideoBinding>() {

    /**
     * Each argument is read once, on first access; a missing argument becomes 0.
     */
    private val videoRawId by lazy { arguments?.getInt(videoRawIdKey) ?: 0 }
    private val functionNameId by lazy { arguments?.getInt(functionNameKey) ?: 0 }
    /**
     * This page's own index, compared against the current index that is restored or received from
     * the bus.
     */
    private val initialIndex by lazy { arguments?.getInt(currentIndexKey) ?: 0 }

    /**
     * Created in onCreate and set to null in onDestroy; the view holds it only after
     * bindPlayerView has run.
     */
    private var player: ExoPlayer? = null

    /**
     * Last known index of the page being shown, stored in onSaveInstanceState so it survives
     * recreation.
     */
    private var currentPosition = 0

    companion object {
        var videoRawIdKey = "VIDEO_RAW_ID"
        var functionNameKey = "FUNCTION_NAME_ID"
        var currentIndexKey = "CURRENT_INDEX"
    }

    /**
     * Attaches the fragment's player to the view, with a transparent shutter, no playback
     * controls, and zoom resizing that fills the view and crops the overflow.
     */
    private fun bindPlayerView() {
        with(binding.guideVideoView) {
            player = this@GuideVideoFragment.player
            setShutterBackgroundColor(Color.TRANSPARENT)
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
    }

    /**
     * Only rebinds, so calling it again re-sets the same player on the view.
     */
    private fun refreshPlayerView() {
        bindPlayerView()
    }

    /**
     * The gradient shader depends on the text view's size, so it is built at once if the view is
     * already laid out, otherwise on its next layout change.
     */
    private fun setupFunctionText() {
        val spanUtils = SpanUtils()
        spanUtils.append(getString(functionNameId))
        // Auto-adjust is turned off only for the R.raw.obj_rm_video page.
        if (videoRawId == R.raw.obj_rm_video) {
            binding.tvFunctionText.setAutoAdjustEnabled(false)
        }
        binding.tvFunctionText.text = spanUtils.create()
        binding.tvFunctionText.run {
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed first so the shader is built only once, not on every later
                        // layout.
                        v?.removeOnLayoutChangeListener(this)
                        // x stays at half the width, so the colour changes only vertically; for a
                        // height of 100, y=0 is #FFFFFF and y=100 is #DCFCFF, and CLAMP holds the
                        // end colours beyond that range.
                        val linearGradient = LinearGradient(
                            binding.tvFunctionText.width / 2f,
                            0f,
                            binding.tvFunctionText.width / 2f,
                            binding.tvFunctionText.height.toFloat(),
                            intArrayOf(
                                Color.parseColor("#FFFFFF"),
                                Color.parseColor("#DCFCFF"),
                            ),
                            floatArrayOf(0f, 1f),
                            Shader.TileMode.CLAMP
                        )
                        binding.tvFunctionText.paint.shader = linearGradient
                    }
                })
            } else {
                // The view already has a valid size here, so the shader can be applied directly.
                val linearGradient = LinearGradient(
                    binding.tvFunctionText.width / 2f,
                    0f,
                    binding.tvFunctionText.width / 2f,
                    binding.tvFunctionText.height.toFloat(),
                    intArrayOf(
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#DCFCFF"),
                    ),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
                binding.tvFunctionText.paint.shader = linearGradient
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = ExoPlayer.Builder(requireContext()).build().also {
            it.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${context?.packageName}/$videoRawId")))
        }
        // 1 is ExoPlayer's REPEAT_MODE_ONE, which loops the single item; the volume is muted, and
        // prepare starts loading before any view is bound.
        player?.setRepeatMode(1)
        player?.setVolume(0f)
        player?.prepare()
    }

    /**
     * Stop then release, and clear the field so later lifecycle calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    /**
     * play() acts on the player whether or not it has been bound to the view yet.
     */
    override fun onResume() {
        super.onResume()
        player?.play()
    }

    /**
     * The "onSave" flag tells onViewCreated that a saved position exists to restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("onSave", true)
        outState.putInt("position", currentPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFunctionText()

        // For example, with initialIndex 2, the player is bound for a restored position of 1, 2 or
        // 3, but plays only at 2.
        if (savedInstanceState?.getBoolean("onSave") == true) {
            currentPosition = savedInstanceState.getInt("position", 0)
            // Bind the player when this page or one of its neighbours is shown
            if ((initialIndex == 0 && currentPosition == 0) || currentPosition == initialIndex || currentPosition == initialIndex + 1 || currentPosition == initialIndex - 1) {
                refreshPlayerView()
            }
            if (initialIndex == currentPosition) {
                binding.guideVideoView.player?.play()
            }
        }

        // Each published Int is the index now shown; with initialIndex 2, states 1 and 3 bind the
        // player. play() goes through the view's player, so it does nothing until a bind has
        // happened.
        FlowBus.obtainEventBus<Int>("guideActivity").register(this) { state ->
            currentPosition = state
            if ((initialIndex == 0 && state == 0) || state == initialIndex + 1 || state == initialIndex - 1) {
                refreshPlayerView()
            }
            if (initialIndex == state) {
                binding.guideVideoView.player?.play()
            }
        }

    }

}
