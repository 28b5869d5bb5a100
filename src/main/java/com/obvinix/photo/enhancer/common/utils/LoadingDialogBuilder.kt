/*
 * Shows full-screen loading overlays by adding an inflated binding on top of the activity's
 * content view while an enhancement runs. loadingDialog builds a photo overlay with a random
 * simulated countdown, and updateQueueProgress and showAlmostDone format that overlay's queue,
 * estimate and progress views; the two video builders preview a GIF or a muted looping video
 * instead. Each builder registers a back callback that swallows presses and a lifecycle observer
 * that relaunches the dots animation on resume. It then shares mutable Ref holders with its timer
 * and state-handler objects, so all of them read and change the same values. Each click or delayed
 * teardown written in these builders removes the view, the observer and the back callback
 * together.
 */
package com.obvinix.photo.enhancer.common.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.EnhanceType
import unnamed.AppConfig
import unnamed.LoadingDialog
import unnamed.Logger
import unnamed.MediaInfoProvider
import unnamed.addTopMargin
import unnamed.checkImageIsGif
import unnamed.dpToPx
import unnamed.dpToPxFloat
import unnamed.gif2bitmap
import unnamed.scaleFactor
import unnamed.setClickListener
import unnamed.setCornerRadius

/**
 * Holds no state of its own. Each overlay's state lives in local variables and Ref holders
 * captured by its listeners, so separate calls build separate overlays.
 */
object LoadingDialogBuilder {
    /**
     * Switches the photo overlay into its final phase and hides the queue count. With under one
     * second left, the bar is raised to 99 but never lowered, and the label reads almost done.
     * Otherwise the whole seconds left are shown. Example: 4500 ms shows 4 seconds, while 800 ms
     * gives almost done.
     */
    @SuppressLint("SetTextI18n")
    fun showAlmostDone(loadingDialogBinding: LoadingDialogBinding, activity: FragmentActivity, timeLeft: Int) {
        loadingDialogBinding.numberOfQueue.visibility = View.GONE
        if (timeLeft < 1000) {
            if (loadingDialogBinding.progress.progress < 99f) {
                loadingDialogBinding.progress.setProgress(99)
                loadingDialogBinding.tvProgress.text = "99%"
            }
            loadingDialogBinding.estimatedTime.text = activity.getString(R.string.almost_done)
        } else {
            loadingDialogBinding.estimatedTime.text =
                (activity.getString(R.string.estimated_time)
                        + "\b"
                        + (timeLeft / 1000).coerceAtLeast(1)
                        + "\b"
                        + activity.getString(R.string.second))
        }
    }

    /**
     * Recomputes the three views from the remaining time. The estimate is accRatio times the whole
     * seconds left, at least 1. Above 60 it is shown in whole minutes, truncated: 0.85 × 20 s
     * gives 17 seconds, 0.14 × 6000 s gives 840, shown as 14 minutes, and exactly 60 still shows
     * as seconds. The queue count is progressX0 times the seconds left, also at least 1. The bar
     * uses the elapsed share of totalTime.
     */
    @SuppressLint("SetTextI18n")
    fun updateQueueProgress(
        loadingDialogBinding: LoadingDialogBinding, activity: FragmentActivity,
        timeLeft: Long,
        accRatio: Float,
        totalTime: Long,
        isTimeout: Boolean,
        progressX0: Float,
    ) {
        val timeLeftInSeconds = timeLeft / 1000
        val estimateTime =
            accRatio.times(timeLeftInSeconds).toInt().coerceAtLeast(1)
        val queueNumbers = progressX0.times(timeLeftInSeconds)

        loadingDialogBinding.numberOfQueue.text =
            (activity.getString(R.string.number_of_people_queuing)
                    + queueNumbers.toInt().coerceAtLeast(1))
        loadingDialogBinding.estimatedTime.text =
            (activity.getString(R.string.estimated_time)
                    + "\b"
                    + (if (estimateTime > 60) {
                (estimateTime / 60).toString() + "\b" + activity.getString(R.string.minute)
            } else {
                estimateTime.toString() + "\b" + activity.getString(R.string.second)
            }))
        // Elapsed percentage, truncated toward zero by toInt. Example: 5000 ms left of 20000 gives
        // 100 − 25 = 75, and timeLeft equal to totalTime gives 0.
        val ratio: Int = 100 - ((timeLeft / totalTime.toFloat()) * 100).toInt()

        if (isTimeout) {
            // Ensure that the progress bar starts from 90
            if (loadingDialogBinding.progress.progress < 90f) {
                loadingDialogBinding.progress.setProgress(90) // Initialize to 90
            }
            // Map 'ratio' from 0 to 100 to 0 to 10, then add to 90
            val mappedProgress = 90 + (ratio / 100f * 10)
            // In timeout mode the bar moves only within 90..99. Ratio 50 maps to 95, and ratio 100
            // maps to 100, which the cap shows as 99, so this branch never displays a full bar.
            loadingDialogBinding.progress.setProgress(mappedProgress.toInt().coerceAtMost(99))
            loadingDialogBinding.tvProgress.text = "${mappedProgress.toInt().coerceAtMost(99)}%"
        } else {
            // Outside timeout the bar follows ratio directly, with the same 99 cap, so this method
            // never shows 100%.
            loadingDialogBinding.progress.setProgress(ratio.coerceAtMost(99))
            loadingDialogBinding.tvProgress.text = "${ratio.coerceAtMost(99)}%"
        }
    }

    // Coroutines for loading animation
    fun startLoadingCoroutine(activity: FragmentActivity, loadingDialogBinding: LoadingDialogBinding) {
        // Makes a single pass over the four suffixes, 100 ms apart, so after about 400 ms the
        // label ends with three dots and stays there. The ON_RESUME observers launch it again.
        // Because it runs in the activity's lifecycleScope, it is cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            mutableListOf("", ".", "..", "...").forEach {
                delay(100)
                loadingDialogBinding.loadingTv.text = activity.getString(R.string.loading) + it
            }
        }
    }

    // Coroutines for loading animation
    fun startAiVideoCoroutine(activity: FragmentActivity, loadingLocalDialogBinding: AiVideoLoadingDialogBinding) {
        // Same single pass as startLoadingCoroutine, written to the video overlay's binding
        // instead.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            mutableListOf("", ".", "..", "...").forEach {
                delay(100)
                loadingLocalDialogBinding.loadingTv.text = activity.getString(R.string.loading) + it
            }
        }
    }

    /**
     * Video overlay with no countdown. It previews the media, shows the wait texts for handleType,
     * hides the queue, estimate and progress views, and offers only cancel and go-to-work buttons.
     * Closing through loadingListener goes to LoadingDialogBuilderEnhanceStateHandler, which
     * receives the player holder, parent, binding, observer, back callback, closeView and the
     * resized flag.
     */
    @Suppress("DEPRECATION")
    fun aiVideoEnhanceLoadingDialog(activity: FragmentActivity, path: String, loadingListener: LoadingDialog<Int>,
                                    handleType: EnhanceType, closeView: () -> Unit){
        (activity as? BaseActivityVBind<*>)?.aiPollVM?.waitTime?.release()
        Logger.using(this).i("aiVideoLoadingDialog: 媒体类型$path")
        val parentView = activity.findViewById<ViewGroup>(android.R.id.content)
        val loadingLocalDialogBinding = AiVideoLoadingDialogBinding.inflate(LayoutInflater.from(activity))
        //返回键点击事件
        val aiVideoLoadingCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back presses are swallowed while the loading view is shown
            }
        }
        // 监听 Activity 的 ON_RESUME 生命周期事件
        val videoLoadingObserver = LifecycleEventObserver { source, event ->
            when (event) {
                // Runs on every resume, including the ON_RESUME that the lifecycle replays when
                // the observer is added to an already resumed activity.
                Lifecycle.Event.ON_RESUME -> {
                    startAiVideoCoroutine(activity,loadingLocalDialogBinding)
                }

                else -> {}
            }
        }
        // 为 Activity 添加观察者
        activity.lifecycle.addObserver(videoLoadingObserver)

        // 开始加载动画
        startAiVideoCoroutine(activity,loadingLocalDialogBinding)

        //点击加速
        loadingLocalDialogBinding.incAccelerate.tryNow.setClickListener(LoadingDialogBuilderEnhanceAccelerateClick(activity, loadingLocalDialogBinding))

        // A 240 × 240 dp box. The factor scaleFactor returns multiplies the media's width and
        // height to get the preview size.
        val targetSize = Rect(0, 0, 240.dpToPx(), 240.dpToPx())
        // Kept in a Ref so the click handlers and the state handler can reach the player created
        // in the video branch. For a GIF it stays null, so every ?. call on it does nothing.
        val exoPlayer = Ref.ObjectRef<ExoPlayer?>()
        //视频播放
        if (path.checkImageIsGif()) {
            loadingLocalDialogBinding.loadImage.visibility = View.VISIBLE
            // The first two entries of the returned array are used as the GIF's width and height.
            val isz = path.gif2bitmap()
            val scale = targetSize.scaleFactor(isz[0], isz[1])
            Glide.with(activity)
                .load(path)
                .override((isz[0] * scale).toInt(), (isz[1] * scale).toInt())
                .listener(LoadingDialogBuilderEnhanceImageListener(loadingLocalDialogBinding))
                .into(loadingLocalDialogBinding.loadImage)
        } else {
            loadingLocalDialogBinding.texture.visibility = View.VISIBLE

            val onlineVideoInfo = MediaInfoProvider.instance.getVideoInfo(path)
            // If the provider reports no width or height, the method returns here. The click
            // handlers, the listener, the overlay view and the back callback below are then never
            // installed.
            val width = onlineVideoInfo.width ?: return
            val height = onlineVideoInfo.height ?: return

            val scale = targetSize.scaleFactor(width.toInt(), height.toInt())

            Logger.using(this).i(
                "aiVideoLoadingDialog: 视频宽高${width} ${height}" +
                        " ,目标宽高 ${width * scale} ${height * scale} 旋转角度${onlineVideoInfo.rotation}"
            )

            // Animates the texture's size change on the next layout pass.
            TransitionManager.beginDelayedTransition(loadingLocalDialogBinding.root)
            loadingLocalDialogBinding.texture.apply {
                this.layoutParams = (this.layoutParams as FrameLayout.LayoutParams).apply {
                    this.width = (width * scale).toInt()
                    this.height = (height * scale).toInt()
                }
            }
            loadingLocalDialogBinding.texture.setCornerRadius(12.dpToPxFloat())

            //播放视频
            exoPlayer.element = ExoPlayer.Builder(activity).build()
            val mediaItem: MediaItem = MediaItem.Builder().setUri(path).build()
            exoPlayer.element?.setMediaItem(mediaItem)
            exoPlayer.element?.setVideoTextureView(loadingLocalDialogBinding.texture)
            exoPlayer.element?.setVolume(0f)
            // In ExoPlayer, repeat mode 1 is REPEAT_MODE_ONE, so the muted preview loops its
            // single item. prepare starts loading and play starts playback once ready.
            exoPlayer.element?.setRepeatMode(1)
            exoPlayer.element?.prepare()
            exoPlayer.element?.play()
        }

        //加载文案
        showWaitTexts(loadingLocalDialogBinding.writeMain, loadingLocalDialogBinding.loadingWaitTv, handleType)

        //屏蔽队列与进度
        loadingLocalDialogBinding.numberOfQueue.visibility = View.GONE
        loadingLocalDialogBinding.estimatedTime.visibility = View.GONE
        loadingLocalDialogBinding.tvProgress.visibility = View.GONE
        loadingLocalDialogBinding.progress.visibility = View.GONE

        // 取消按钮
        loadingLocalDialogBinding.clear.setOnClickListener {
            exoPlayer.element?.pause()
            exoPlayer.element?.release()
            // 从 activity 中删除当前的权重视图
            parentView.removeView(loadingLocalDialogBinding.root)
            // 移除观察者
            activity.lifecycle.removeObserver(videoLoadingObserver)
            loadingListener.send(1)
            // The back callback is removed before onBackPressed, so this press reaches the
            // activity's normal back handling instead of being swallowed.
            aiVideoLoadingCallback.remove()
            activity.onBackPressed()
        }

        // 去作品
        loadingLocalDialogBinding.goWork.setOnClickListener {
            exoPlayer.element?.pause()
            exoPlayer.element?.release()
            parentView.removeView(loadingLocalDialogBinding.root)
            activity.lifecycle.removeObserver(videoLoadingObserver)
            loadingListener.send(1)
            // Opens WorkActivity and finishes this activity. The back callback is removed last,
            // when the activity is already finishing.
            activity.startActivity(Intent(activity, WorkActivity::class.java))
            activity.finish()
            aiVideoLoadingCallback.remove()
        }

        // Starts false and is passed only to the state handler.
        val resized = Ref.BooleanRef()
        // 关闭遮罩
        val aiVideoCloseListener =
            LoadingDialogBuilderEnhanceStateHandler(exoPlayer, parentView, loadingLocalDialogBinding, activity, videoLoadingObserver, aiVideoLoadingCallback, closeView, resized)
        loadingListener.listen(aiVideoCloseListener)

        // 将权重视图添加到activity的布局中
        parentView.addView(loadingLocalDialogBinding.root)

        //返回键拦截器
        activity.onBackPressedDispatcher.addCallback(activity, aiVideoLoadingCallback)
    }

    /**
     * Same overlay as aiVideoEnhanceLoadingDialog, plus a countdown. It follows the view model's
     * waitTime and runs LoadingDialogBuilderProgressTimer, and it does not hide the queue,
     * estimate and progress views. Both click handlers cancel that timer along with releasing the
     * player, and the state handler also receives it.
     */
    @Suppress("DEPRECATION")
    fun aiVideoLoadingDialog(activity: FragmentActivity, path: String, loadingListener: LoadingDialog<Int>, handleType: EnhanceType, closeView: () -> Unit = {}) {
        // vm is null when the activity is not a BaseActivityVBind, and then neither release nor
        // the waitTime observation below takes place.
        val vm = (activity as? BaseActivityVBind<*>)?.aiPollVM
        vm?.waitTime?.release()
        Logger.using(this).i("aiVideoLoadingDialog: 媒体类型$path")
        val parentView = activity.findViewById<ViewGroup>(android.R.id.content)
        val loadingLocalDialogBinding = AiVideoLoadingDialogBinding.inflate(LayoutInflater.from(activity))
        //返回键点击事件
        val aiVideoLoadingCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back presses are swallowed while the loading view is shown
            }
        }
        // 监听 Activity 的 ON_RESUME 生命周期事件
        val videoLoadingObserver = LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    startAiVideoCoroutine(activity,loadingLocalDialogBinding)
                }

                else -> {}
            }
        }
        // 为 Activity 添加观察者
        activity.lifecycle.addObserver(videoLoadingObserver)

        // 开始加载动画
        startAiVideoCoroutine(activity,loadingLocalDialogBinding)

        //点击加速
        loadingLocalDialogBinding.incAccelerate.tryNow.setClickListener(LoadingDialogBuilderVideoAccelerateClick(activity, loadingLocalDialogBinding))

        val targetSize = Rect(0, 0, 240.dpToPx(), 240.dpToPx())
        val exoPlayer = Ref.ObjectRef<ExoPlayer?>()
        //视频播放
        if (path.checkImageIsGif()) {
            loadingLocalDialogBinding.loadImage.visibility = View.VISIBLE
            val isz = path.gif2bitmap()
            val scale = targetSize.scaleFactor(isz[0], isz[1])
            Glide.with(activity)
                .load(path)
                .override((isz[0] * scale).toInt(), (isz[1] * scale).toInt())
                .listener(LoadingDialogBuilderVideoImageListener(loadingLocalDialogBinding))
                .into(loadingLocalDialogBinding.loadImage)
        } else {
            loadingLocalDialogBinding.texture.visibility = View.VISIBLE

            val onlineVideoInfo = MediaInfoProvider.instance.getVideoInfo(path)
            val width = onlineVideoInfo.width ?: return
            val height = onlineVideoInfo.height ?: return

            val scale = targetSize.scaleFactor(width.toInt(), height.toInt())

            Logger.using(this).i(
                "aiVideoLoadingDialog: 视频宽高${width} ${height}" +
                        " ,目标宽高 ${width * scale} ${height * scale} 旋转角度${onlineVideoInfo.rotation}"
            )

            TransitionManager.beginDelayedTransition(loadingLocalDialogBinding.root)
            loadingLocalDialogBinding.texture.apply {
                this.layoutParams = (this.layoutParams as FrameLayout.LayoutParams).apply {
                    this.width = (width * scale).toInt()
                    this.height = (height * scale).toInt()
                }
            }
            loadingLocalDialogBinding.texture.setCornerRadius(12.dpToPxFloat())

            //播放视频
            exoPlayer.element = ExoPlayer.Builder(activity).build()
            val mediaItem: MediaItem = MediaItem.Builder().setUri(path).build()
            exoPlayer.element?.setMediaItem(mediaItem)
            exoPlayer.element?.setVideoTextureView(loadingLocalDialogBinding.texture)
            exoPlayer.element?.setVolume(0f)
            exoPlayer.element?.setRepeatMode(1)
            exoPlayer.element?.prepare()
            exoPlayer.element?.play()
        }

        // countdownMax starts at -1, while estimateTime and min start at 0. The same holders go to
        // the wait-time updater, the progress timer and the state handler, so a value written by
        // one is read by the others.
        val countdownMax = Ref.IntRef()
        countdownMax.element = -1
        val estimateTime = Ref.LongRef()
        val min = Ref.LongRef()

        //加载文案
        showWaitTexts(loadingLocalDialogBinding.writeMain, loadingLocalDialogBinding.loadingWaitTv, handleType)

        // createMax starts at 0 and is shared only by the updater and the timer.
        val createMax = Ref.FloatRef()
        // Null emissions are skipped. Each non-null value goes to a fresh updater, but every
        // updater writes into the same three holders.
        vm?.waitTime?.observe { it?.let(LoadingDialogBuilderWaitTimeUpdater(min, estimateTime, createMax)) }

        val loadingCountDownHolder = LoadingDialogBuilderProgressTimer(
            countdownMax,
            estimateTime,
            vm,
            loadingLocalDialogBinding,
            activity,
            createMax,
            min
        )

        // 取消按钮
        loadingLocalDialogBinding.clear.setOnClickListener {
            exoPlayer.element?.pause()
            exoPlayer.element?.release()
            // 从 activity 中删除当前的权重视图
            parentView.removeView(loadingLocalDialogBinding.root)
            // 移除观察者
            activity.lifecycle.removeObserver(videoLoadingObserver)
            // The timer is cancelled together with the player and the view, so it does not keep
            // running after the overlay is gone.
            loadingCountDownHolder.cancel()
            loadingListener.send(1)
            aiVideoLoadingCallback.remove()
            activity.onBackPressed()
        }

        // 去作品
        loadingLocalDialogBinding.goWork.setOnClickListener {
            exoPlayer.element?.pause()
            exoPlayer.element?.release()
            parentView.removeView(loadingLocalDialogBinding.root)
            activity.lifecycle.removeObserver(videoLoadingObserver)
            loadingCountDownHolder.cancel()
            loadingListener.send(1)
            activity.startActivity(
                Intent(activity, WorkActivity::class.java)
            )
            activity.finish()
            aiVideoLoadingCallback.remove()
        }

        val resized = Ref.BooleanRef()
        // 关闭遮罩
        val aiVideoCloseListener =
            LoadingDialogBuilderVideoStateHandler(
                exoPlayer,
                parentView,
                loadingLocalDialogBinding,
                activity,
                videoLoadingObserver,
                loadingCountDownHolder,
                aiVideoLoadingCallback,
                closeView,
                resized,
                countdownMax,
                estimateTime,
                min
            )
        loadingListener.listen(aiVideoCloseListener)

        // 将权重视图添加到activity的布局中
        parentView.addView(loadingLocalDialogBinding.root)

        // The timer starts only after the overlay is attached to the content view.
        loadingCountDownHolder.start()

        //返回键拦截器
        activity.onBackPressedDispatcher.addCallback(activity, aiVideoLoadingCallback)
    }

    /**
     * 显示等待动画
     */
    @SuppressLint("SetTextI18n")
    fun showWaitTexts(writeMain: ViewAnimator, loadingWaitTv: TextView, he: EnhanceType): List<String> {
        // Attaches slide-up animations to the ViewAnimator, sets the intro line for the type, adds
        // one TextView child per message and returns the messages. Types outside the listed cases
        // get an empty list: no children are added and loadingWaitTv keeps its existing text. The
        // four video types produce a single message. Calling this twice on the same ViewAnimator
        // appends a second set of children.
        writeMain.setOutAnimation(writeMain.context, R.anim.slide_up_out)
        writeMain.setInAnimation(writeMain.context, R.anim.slide_up_in)

        val ctx = writeMain.context
        val texts = when (he) {
            EnhanceType.AIPhoto,
            EnhanceType.SD,
            EnhanceType.FACE_CARTOON,
            EnhanceType.Face3D,
            EnhanceType.HandDrawn,
            EnhanceType.PencilStyle,
            EnhanceType.FaceArt,
            EnhanceType.FaceSketch -> {
                loadingWaitTv.text =
                    ctx.getString(R.string.the_transformation_may_take_a_few_seconds) + "\n" + ctx.getString(R.string.please_don_t_quit_the_app)
                listOf(
                    ctx.getString(R.string.transforming_the_image),
                    ctx.getString(R.string.infusing_a_new_aesthetic),
                    ctx.getString(R.string.evoking_a_unique_style),
                    ctx.getString(R.string.enhancing_visual_appeal)
                )
            }

            EnhanceType.FACE_REPAIR -> {
                loadingWaitTv.text =
                    ctx.getString(R.string.the_enhancement_may_take_a_few_seconds) + "\n" + ctx.getString(R.string.please_don_t_quit_the_app)
                listOf(
                    ctx.getString(R.string.uploading_the_photo),
                    ctx.getString(R.string.reconstructing_the_details),
                    ctx.getString(R.string.adding_more_pixels),
                    ctx.getString(R.string.increasing_quality)
                )
            }

            EnhanceType.REMOVE_OBJECT -> {
                loadingWaitTv.text =
                    ctx.getString(R.string.the_restoration_may_take_a_few_seconds) + "\n" + ctx.getString(R.string.please_don_t_quit_the_app)
                listOf(
                    ctx.getString(R.string.initiating_image_restoration),
                    ctx.getString(R.string.meticulously_erasing_imperfections),
                    ctx.getString(R.string.seamlessly_repairing_flaws),
                    ctx.getString(R.string.rediscovering_lost_details)
                )
            }

            EnhanceType.AUTO_BEAUTY -> {
                loadingWaitTv.text =
                    ctx.getString(R.string.the_beautification_may_take_a_few_seconds) + "\n" + ctx.getString(R.string.please_don_t_quit_the_app)
                listOf(
                    ctx.getString(R.string.elevating_skin_radiance),
                    ctx.getString(R.string.unveiling_a_youthful_glow),
                    ctx.getString(R.string.refining_your_natural_beauty),
                    ctx.getString(R.string.embrace_the_art_of_flawlessness)
                )
            }

            EnhanceType.PHOTO_COLOR -> {
                loadingWaitTv.text =
                    ctx.getString(R.string.the_coloring_may_take_a_few_seconds) + "\n" + ctx.getString(R.string.please_don_t_quit_the_app)
                listOf(
                    ctx.getString(R.string.painting_history_with_vivid_hues),
                    ctx.getString(R.string.adding_vibrance_to_the_past),
                    ctx.getString(R.string.watch_as_history_regains_hue),
                    ctx.getString(R.string.witness_the_magic_of_colorization)
                )
            }

            EnhanceType.CreaseRepair -> {
                loadingWaitTv.text =
                    ctx.getString(R.string.the_restoration_may_take_a_few_seconds) + "\n" + ctx.getString(R.string.please_don_t_quit_the_app)
                listOf(
                    ctx.getString(R.string.restoring_the_passage_of_time),
                    ctx.getString(R.string.erasing_the_marks_of_history),
                    ctx.getString(R.string.witness_the_magic_of_blemish_removal),
                    ctx.getString(R.string.experience_the_art_of_restoration)
                )
            }

            EnhanceType.FACE_DYNAMIC -> {
                loadingWaitTv.text =
                    ctx.getString(R.string.the_animation_may_take_a_few_seconds) + "\n" + ctx.getString(R.string.please_don_t_quit_the_app)
                listOf(
                    ctx.getString(R.string.from_static_to_animated_grace),
                    ctx.getString(R.string.evoking_emotion_in_every_frame),
                    ctx.getString(R.string.watch_as_portraits_speak_and_smile),
                    ctx.getString(R.string.experience_the_animated_resurgence_of_portraiture)
                )
            }

            EnhanceType.AI_VIDEO_ENHANCER, EnhanceType.AI_VIDEO_STORY, EnhanceType.AI_VIDEO_RESTYLE, EnhanceType.AI_VIDEO_DANCE -> {
                loadingWaitTv.text = ctx.getString(R.string.creating_ai_video_for_you)
                listOf(
                    ctx.getString(R.string.due_to_the_long_generation_time_please_check_your_work_in_later)
                )
            }

            else -> emptyList()
        }
        texts.forEach {
            val textView = createWaitText(writeMain)
            textView.text = it
            writeMain.addView(textView)
        }
        return texts
    }

    /**
     * 创建等待文本
     */
    fun createWaitText(parent: ViewAnimator): TextView {
        // Builds a full-width message view that is white, bold, centered and up to two lines.
        // Uniform auto-size shrinks the text from 16 sp in 1 sp steps, down to 1 sp, until it
        // fits. Once auto-size is on it sets the size, so textSize 16 is only the starting value.
        return TextView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            textSize = 16f
            maxLines = 2
            minLines = 1
            setAutoSizeTextTypeWithDefaults(android.widget.TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            setAutoSizeTextTypeUniformWithConfiguration(
                1, // minTextSize
                16, // maxTextSize
                1,  // stepGranularity
                TypedValue.COMPLEX_UNIT_SP // unit
            )
            setTypeface(Typeface.DEFAULT_BOLD)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        }
    }

    /**
     * Displays a loading dialog on the given activity with the specified parameters.
     *
     * @param activity The activity where the loading dialog will be displayed.
     * @param loadingListener The loading dialog listener.
     * @param path The path of the media being processed.
     * @param handleType The loading function to be displayed.
     * @param function The callback function to be executed after the loading dialog is displayed.
     */
    @SuppressLint("SetTextI18n")
    fun loadingDialog(
        activity: FragmentActivity,
        loadingListener: LoadingDialog<Int>,
        path: String,
        handleType: EnhanceType,
        function: ((Boolean) -> Unit)? = null
    ) {
        // Photo overlay. It shows a simulated countdown with a random duration, queue and progress
        // text, and the input image. A cancel button appears after 10 s, and the overlay is
        // removed by force after the configured timeout. LoadingCountdownTimer and
        // LoadingStateHandler receive the same Ref holders, so progress, timeout state and
        // teardown all work on one shared set of values.
        Logger.using(this).d("loadingDialog: 进入图片Loading,当前页面是$handleType")

        // 超时加载标记
        val resized = Ref.BooleanRef()
        val countdownMax = Ref.LongRef()
        // countdownMax starts at 0. totalTime is 1.0 and is also passed as progressX0 in the first
        // update, which makes the first queue count equal the whole seconds left.
        val totalTime = Ref.FloatRef()
        totalTime.element = 1.0f
        //计时间隔
        val step = 500

        val loadingLocalDialogBinding = LoadingDialogBinding.inflate(LayoutInflater.from(activity))

        // Pushes helpLine down by the status bar height so it is not drawn under the status bar.
        loadingLocalDialogBinding.helpLine.addTopMargin(com.blankj.utilcode.util.BarUtils.getStatusBarHeight())

        //返回键点击事件
        val loadingCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back presses are swallowed while the loading view is shown
            }
        }
        // 监听 Activity 的 ON_RESUME 生命周期事件
        val loadingObserver = LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    startLoadingCoroutine(activity,loadingLocalDialogBinding)
                }

                else -> {}
            }
        }
        // 为 Activity 添加观察者
        activity.lifecycle.addObserver(loadingObserver)

        // 开始加载动画
        startLoadingCoroutine(activity,loadingLocalDialogBinding)

        loadingLocalDialogBinding.incAccelerate.tryNow.setClickListener(LoadingDialogBuilderAccelerateClick(handleType, activity, loadingLocalDialogBinding))

        //总耗时
        val estimateTime = Ref.LongRef()
        val countdownProgress = Ref.FloatRef()

        // AIPhoto and SD draw 5200..8888 seconds, giving 5,200,000 to 8,888,000 ms with accRatio
        // 0.14. Other types draw 10..30 s, giving 10,000 to 30,000 ms with accRatio 0.85. Example:
        // a 20 s draw first shows 0.85 × 20 = 17 seconds, and a 6000 s draw shows 840 s as 14
        // minutes.
        when (handleType) {
            EnhanceType.AIPhoto,
                -> {
                estimateTime.element = (5200..8888).random() * 1000L
                countdownProgress.element = 0.14f
            }

            EnhanceType.SD -> {
                estimateTime.element = (5200..8888).random() * 1000L
                countdownProgress.element = 0.14f
            }

            else -> {
                estimateTime.element = (10..30).random() * 1000L
                countdownProgress.element = 0.85f
            }
        }


        //进度与等待时间的界面功能展示
        val texts = showWaitTexts(loadingLocalDialogBinding.writeMain, loadingLocalDialogBinding.loadingWaitTv, handleType)

        // First render, before the timer ticks. timeLeft equals totalTime, so ratio is 0 and the
        // bar shows 0%. progressX0 is 1.0, so the queue count is the whole seconds left, for
        // example 20.
        updateQueueProgress(
            loadingLocalDialogBinding,
            activity,
            estimateTime.element,
            countdownProgress.element,
            estimateTime.element,
            resized.element,
            totalTime.element
        )

        // 初始化倒计时
        val timeLeft = Ref.LongRef()
        // Working copy for the countdown, starting at the full estimate. estimateTime itself keeps
        // the original total.
        timeLeft.element = estimateTime.element
        val timeout = Ref.IntRef()

        timeout.element = 8000
        //加载界面倒计时实现
        val countdownTimer = LoadingCountdownTimer(
            step.toLong(),
            estimateTime,
            handleType,
            resized,
            loadingLocalDialogBinding,
            texts,
            totalTime,
            timeLeft,
            countdownMax,
            activity,
            timeout,
            countdownProgress
        )
        // Ticks every step, 500 ms. It starts before the overlay is attached, but the binding it
        // writes to already exists.
        countdownTimer.start()

        //显示图片
        val isz = path.gif2bitmap()
        val size = Rect(0, 0, 240.dpToPx(), 240.dpToPx())
        val scale = size.scaleFactor(isz[0], isz[1])
        Glide.with(activity)
            .load(path)
            .override((isz[0] * scale).toInt(), (isz[1] * scale).toInt())
            .listener(DrawableTransitionListener(loadingLocalDialogBinding))
            .into(loadingLocalDialogBinding.loadImage)

        val parentView = activity.findViewById<ViewGroup>(android.R.id.content)

        // Makes the cancel button visible and enabled. It is posted to run 10 s after setup and is
        // also handed to LoadingStateHandler.
        val hideCancelButtonRun = Runnable {
            loadingLocalDialogBinding.cancelButton.visibility = View.VISIBLE
            loadingLocalDialogBinding.cancelButton.isEnabled = true
        }

        // 移除dialog
        val removeLoadingDialogRun = Runnable {
            // Fallback teardown posted on the root view. It removes the overlay, the observer, the
            // timer and the back callback, but it neither sends to loadingListener nor calls
            // function.
            parentView.removeView(loadingLocalDialogBinding.root)
            activity.lifecycle.removeObserver(loadingObserver)
            countdownTimer.cancel()
            loadingCallback.remove()
        }

        // The button is hidden and disabled first, so repeated taps are ignored. With a non-null
        // key, it posts "close" on the FlowBus channel named by that key and stops the countdown.
        // The overlay itself stays until something else removes it.
        loadingLocalDialogBinding.cancelButton.setOnClickListener {
            loadingLocalDialogBinding.cancelButton.visibility = View.GONE
            loadingLocalDialogBinding.cancelButton.isEnabled = false
            loadingListener.key?.let {
                FlowBus.obtainEventBus<String>(it).post("close")
                countdownTimer.cancel()
            }
        }
        //关闭遮罩
        loadingListener.listen(
            LoadingStateHandler(
                resized,
                handleType,
                totalTime,
                countdownMax,
                loadingLocalDialogBinding,
                hideCancelButtonRun,
                parentView,
                activity,
                loadingObserver,
                countdownTimer,
                loadingCallback,
                function
            )
        )

        loadingLocalDialogBinding.root.postDelayed(hideCancelButtonRun, 10000L)
        // The removal delay is timeoutSeconds × 1000 ms when timeoutSeconds is above 60, so 90
        // gives 90,000 ms. Otherwise it is 300,000 ms: 60 or less gives five minutes, while 61
        // gives 61,000 ms.
        loadingLocalDialogBinding.root.postDelayed(removeLoadingDialogRun, if (AppConfig.timeoutSeconds > 60) AppConfig.timeoutSeconds * 1000 else (5 * 60 * 1000).toLong())
        // 将权重视图添加到activity的布局中
        parentView.addView(loadingLocalDialogBinding.root)

        // Called after addView, so the caller sees the overlay already attached, though the back
        // callback is registered only after this call.
        function?.invoke(true)

        //返回键拦截器
        activity.onBackPressedDispatcher.addCallback(activity, loadingCallback)
    }


}
