/*
 * Plays a looping sample video and offers three exits: back, home, or a "have" action. The item
 * bundle from the launching intent supplies the title and video path, so onCreate must read it
 * before initView runs. The "have" action posts an event on the "main_fragment" bus and finishes
 * when the user is subscribed. Otherwise it opens SubscribeActivity through subscribeLauncher and
 * logs two analytics events. A later OK result with goHave 22 takes the same post-and-finish path.
 */
package com.obvinix.photo.enhancer.example

import android.content.Intent
import android.media.AudioManager.AUDIOFOCUS_NONE
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityFaceDynamicExampleSaveBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlinx.coroutines.launch
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils

class ExampleDynamicSaveActivity : BaseActivityVBind<ActivityFaceDynamicExampleSaveBinding>() {
    private var itemBundle: Bundle? = null
    private var videoPath: String? = null
    private var videoView: VideoView? = null
    /**
     * Registered as a property initializer so it exists before the activity starts, which
     * registerForActivityResult requires. It handles the SubscribeActivity result.
     */
    private val subscribeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            if (result.data != null) {
                val goHave = result.data?.getIntExtra("goHave", 0)
                // Only a goHave value of 22 counts as "go on to have it". Any other value,
                // including the default 0, leaves the activity open.
                if (goHave == 22) {
                    sendEventAndFinish()
                }
            } else {
                // An OK result with no intent data shows a "done" toast instead of finishing.
                showToastRes(R.string.done)
            }

        }
    }

    /**
     * Posts a keyed value whose value is the FACE_DYNAMIC ordinal under the key "even_go_have", so
     * a listener on that bus can tell which enhance type was chosen. It then closes this screen.
     */
    private fun sendEventAndFinish() {
        val bus = FlowBus.obtainEventBus<Any?>("main_fragment")
        val keyedValue = FlowBus.KeyedValue<Any>()
        keyedValue.key = "even_go_have"
        keyedValue.value = EnhanceType.FACE_DYNAMIC.ordinal
        bus.post(keyedValue)
        finish()
    }

    private fun initView() {
        with(binding) {
            dynamicSaveBackBtn.setOnClickListener {
                onBackPressed()
            }
            goHome.setOnClickListener {
                launchActivity(MainActivity::class.java)
                finish()
            }
            goHave.setOnClickListener {
                // Runs on DispatcherHolder.defaultDispatcher. ParamUtils.isSubscribe picks between
                // finishing at once and opening the subscribe page.
                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    val bundle = Bundle()
                    bundle.putString("Source", "Dynamic")

                    when (ParamUtils.isSubscribe()) {
                        true -> {
                            sendEventAndFinish()
                        }

                        false -> {
                            val intent = Intent(this@ExampleDynamicSaveActivity, SubscribeActivity::class.java)
                            intent.putExtra("source", ParamUtils.getTypeName(EnhanceType.FACE_DYNAMIC))
                            intent.putExtra("sort", ParamUtils.getStyleId(EnhanceType.FACE_DYNAMIC))
                            // goHave is sent as a boolean here, while the result is read back as
                            // an Int.
                            intent.putExtra("goHave", true)
                            subscribeLauncher.launch(intent);

                            EventTracker.instance.logBundleEvent(
                                this@ExampleDynamicSaveActivity,
                                "Subscribe_Page_Open_All",
                                Bundle().apply { putString("Source", "Sample") }
                            )
                            EventTracker.instance.logBundleEvent(
                                this@ExampleDynamicSaveActivity,
                                "Subscribe_Page_Open_Sample",
                                bundle
                            )
                        }
                    }
                }
            }
            // If no item bundle was passed, the title is set to null.
            dynamicSaveTopTitle.text = itemBundle?.getString("title")
            videoView = dynamicPlayVideo
            setupVideo()
        }
    }

    private fun setupVideo() {
        videoPath = itemBundle?.getString("path")
        videoView = binding.dynamicPlayVideo
        binding.videoLoadingPb.show()
        // AUDIOFOCUS_NONE makes VideoView play without requesting audio focus.
        // setAudioFocusRequest exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView?.setAudioFocusRequest(AUDIOFOCUS_NONE)
        }
        videoView?.setVideoPath(videoPath)
        videoView?.start()
        videoView?.requestFocus()
        videoView?.setOnPreparedListener { player ->
            binding.videoLoadingPb.hide()
            // Posted so that the container has been laid out and its width and height are not
            // zero.
            binding.dynamicVideoFl.post {
                val videoWidth = player.videoWidth.toFloat()
                val videoHeight = player.videoHeight.toFloat()
                val parentWidth = binding.dynamicVideoFl.width.toFloat()
                val parentHeight = binding.dynamicVideoFl.height.toFloat()

                // Fit the video inside the container while keeping its aspect ratio
                val fitHeight = (parentWidth * videoHeight / videoWidth).toInt()
                val layoutParams: FrameLayout.LayoutParams
                // For example, a 1080x1920 container with a 1920x1080 video gives fitHeight 607,
                // so the view is 1080x607. A 1080x1000 container with a 1080x1920 video gives
                // fitHeight 1920, which is over 1000, so the view is 562x1000.
                if (fitHeight <= parentHeight) {
                    layoutParams = FrameLayout.LayoutParams(parentWidth.toInt(), fitHeight)
                } else {
                    layoutParams = FrameLayout.LayoutParams(
                        (videoWidth * parentHeight / videoHeight).toInt(),
                        parentHeight.toInt()
                    )
                }
                layoutParams.gravity = Gravity.CENTER
                videoView?.layoutParams = layoutParams
            }
        }
        // Loops by reloading the same path and restarting on completion.
        videoView?.setOnCompletionListener {
            videoView?.setVideoPath(videoPath)
            videoView?.start()
        }
        // Returning true marks the error as handled, so VideoView skips its own error handling.
        videoView?.setOnErrorListener { _, _, _ ->
            showToastRes(R.string.handle_error_msg_4)
            binding.videoLoadingPb.hide()
            videoView?.stopPlayback()
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, which reads the title and path from this bundle.
        itemBundle = intent.getBundleExtra("item")
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
        videoView?.start()
        // The spinner is shown again on each resume.
        binding.videoLoadingPb.show()
    }
}
