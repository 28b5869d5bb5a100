/*
 * Shows one finished result and lets the user save it. An operationType of 9 plays newImagePath in
 * a looping VideoView fitted to its container; any other value loads it into an image view with
 * Glide. A save tap is limited to one per 1500 ms and saves at once when storage permission is
 * already granted; otherwise the permission callback registered in onCreate decides. Saving shows
 * a progress dialog and hands the path to SaveDynamicVM, whose saveResult observer dismisses the
 * dialog and opens a save/share dialog or shows a failure toast. The pause, resume and destroy
 * callbacks pause, restart and stop the video.
 */
package com.obvinix.photo.enhancer.work

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityDynamicDetailsBinding
import com.obvinix.photo.enhancer.dynamic.vm.SaveDynamicVM
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ClickGate

class WorkDynamicDetailsActivity : BaseActivityVBind<ActivityDynamicDetailsBinding>() {

    /**
     * Read from the newImagePath extra in loadMedia, and used both as the playback source and as
     * the input to saving.
     */
    private var imagePath: String? = null
    /**
     * Stays null when the image branch is taken, so the lifecycle calls below only act on the
     * player for video results.
     */
    private var videoView: VideoView? = null
    private var saveViewModel: SaveDynamicVM? = null
    /**
     * Created in startSave and dismissed by the saveResult observer.
     */
    private var progressDialog: BaseDialog? = null

    // 注册 StartActivityForResult 回调，返回后提示完成
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        showToastRes(R.string.done)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setupViewModel()

        // The callback runs on the main thread through lifecycleScope. A denial opens the settings
        // dialog instead of saving.
        permissionUtils.registerActivityLauncher(this) { isStorage ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (isStorage) {
                    // 获得权限后直接进行保存
                    startSave()
                } else {
                    DialogBuilder.openPermissionSettingDialog(this@WorkDynamicDetailsActivity)
                }
            }
        }
    }

    private fun setupViewModel() {
        // Scoped to this activity, so the observer attached below follows the activity lifecycle.
        saveViewModel = ViewModelProvider(this)[SaveDynamicVM::class.java]

        // 监听保存结果
        saveViewModel?.saveResult?.observe(this) { uri ->
            progressDialog?.dismiss()
            if (uri != null) {
                val suffixTxt = if (imagePath?.lowercase()?.contains("gif") == true) "image/*" else "video/*"

                DialogBuilder.showSaveShareDialog(this, suffixTxt, Uri.parse(uri), activityResultLauncher)

            } else {
                showToastRes(R.string.save_fail)
            }
        }

    }

    private fun initViews() {
        binding.dynamicDetailsTopTitle.text = intent.getStringExtra("title")

        binding.dynamicDetailsBackBtn.setOnClickListener { onBackPressed() }
        // The debounce is shared through ClickGate.lastClickTime. A tap is handled only when at
        // least 1500 ms have passed since the stored time. After a handled tap the time is
        // stamped, and a background coroutine sets it back to 0 after 1500 ms.
        binding.dynamicDetailsSaveVideoBtn.setOnClickListener {
            // 限制 1500ms 内的连续点击
            if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                // 权限检查通过时直接保存
                if(permissionUtils.requestStoragePermission(this)){
                    // Only a true return saves here. Otherwise startSave is reached only through
                    // the callback registered in onCreate.
                    startSave()
                }
                ClickGate.lastClickTime = System.currentTimeMillis()
                // 1500ms 后重置点击时间
                CoroutineScope(Dispatchers.Default).launch {
                    delay(1500L)
                    ClickGate.lastClickTime = 0L
                }
            }

        }

        loadMedia()

    }

    private fun loadMedia() {
        imagePath = intent.getStringExtra("newImagePath")
        // A missing extra defaults to 9, so the video branch is the default.
        val operationType = intent.getIntExtra("operationType", 9)
        if (operationType == 9) {
            // 视频处理
            videoView = binding.dynamicDetailsPlayVideo
            // 不请求音频焦点
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                videoView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            }
            videoView?.visibility = View.VISIBLE
            binding.dynamicDetailsPlayGif.visibility = View.GONE
            // The loading bar stays up until the prepared or error listener hides it.
            binding.detailsVideoLoadingPb.show()

            // 设置视频源
            videoView?.setVideoPath(imagePath)
            // start is called before preparation finishes, and VideoView begins playback once the
            // source is prepared.
            videoView?.start()
            videoView?.requestFocus()

            // 重新设置VideoView的尺寸和视频适配
            videoView?.setOnPreparedListener { mediaPlayer->
                binding.detailsVideoLoadingPb.hide()
                // Posted so the container's measured size is used. The video is first fitted to
                // the full width, and if that is too tall it is fitted to the full height. A
                // 1920x1080 video in a 1080x1500 container gives 1080x607. A 720x1280 video gives
                // height 1920, which exceeds 1500, so it becomes 843x1500.
                binding.dynamicDetailsVideoFl.post { // 重新计算并应用视频显示尺寸
                    val videoWidth = mediaPlayer.videoWidth.toFloat()
                    val videoHeight = mediaPlayer.videoHeight.toFloat()
                    val containerWidth = binding.dynamicDetailsVideoFl.width.toFloat()
                    val containerHeight = binding.dynamicDetailsVideoFl.height.toFloat()
                    var layoutParams: FrameLayout.LayoutParams? = null
                    val scaledHeight = (containerWidth * videoHeight / videoWidth).toInt()

                    if (scaledHeight <= containerHeight) {
                        // 顶满宽度时高度不超出容器 = 横向顶满
                        layoutParams = FrameLayout.LayoutParams(containerWidth.toInt(), scaledHeight)
                    } else {
                        val scaledWidth = (videoWidth * containerHeight / videoHeight).toInt()
                        layoutParams = FrameLayout.LayoutParams(scaledWidth, containerHeight.toInt())
                    }
                    layoutParams.gravity = Gravity.CENTER
                    videoView?.layoutParams = layoutParams
                }
            }

            // 循环播放
            videoView?.setOnCompletionListener { mp ->
                videoView?.setVideoPath(imagePath)
                // Setting the path again on completion restarts playback from the beginning, so
                // the video loops without end.
                videoView?.start()
            }

            // 监听播放错误并停止播放
            videoView?.setOnErrorListener { mp, what, extra ->
                showToastRes(R.string.handle_error_msg_4)
                binding.detailsVideoLoadingPb.hide()
                videoView?.stopPlayback()
                // Returning true keeps VideoView from also calling the completion listener, which
                // would reload and restart the failing source.
                true // 表示错误已被处理
            }
        } else {
            binding.dynamicDetailsPlayGif.visibility = View.VISIBLE
            videoView?.visibility = View.GONE
            binding.detailsVideoLoadingPb.hide()
            // Glide loads the path into the image view, which also plays GIF results.
            Glide.with(this).load(imagePath).into(binding.dynamicDetailsPlayGif)
        }
    }

    private fun startSave() {
        // The dialog is assigned before saveUri, so the observer can dismiss it when saveResult
        // emits.
        progressDialog = DialogBuilder.builderSaveDialog(this)
        saveViewModel?.saveUri(this, imagePath)
    }

    override fun onBackPressed() {
        // 需要时返回作品页
        if(intent.getBooleanExtra("isCloseToWork", false)){
            // With isCloseToWork set, back opens WorkActivity and finishes this screen instead of
            // using the default back handling.
            val intent = Intent(this, WorkActivity::class.java)
            startActivity(intent)
            finish()
        }else{
            super.onBackPressed()
        }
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
        // Restarts the paused player and shows the loading bar again for video results. Only the
        // prepared and error listeners hide it.
        videoView?.resume()
        videoView?.start()
        if(videoView != null){
            binding.detailsVideoLoadingPb.show()
        }
    }
}
