/*
 * Drives a video trim-and-crop screen and then sends a frame of the result to one of three upload
 * flows chosen by the `type` extra. onCreate runs initView, observeViewModel and setupListeners in
 * that order. initView reads the clip's metadata, sets the timeline limits for the video type and
 * starts an ExoPlayer on the preview texture, then builds the ratio, rotate and flip buttons. The
 * crop result leads to a last-frame extraction, which opens a loading dialog and starts an upload.
 * Upload results store taskId, and a matching work-state bus event opens the save screen.
 * selectedCrop, the flip flags, rotationDegrees, taskId and waitTime are shared across these
 * callbacks.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.graphics.applyCanvas
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.VolumeUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoEnhancerUploadVM
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoRestyleUploadVM
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoStoryUploadVM
import com.obvinix.photo.enhancer.aiVideo.vm.VideoEditViewModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.ParamModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityVideoEditBinding
import com.obvinix.photo.enhancer.databinding.ViewImageCropItemBinding
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.AppState
import unnamed.BitmapSaver
import unnamed.formatTemplateName
import unnamed.CoroutineJob
import unnamed.CropConfig
import unnamed.DebugLog
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.FileNameUtils
import unnamed.LoadingDialog
import unnamed.MediaInfoProvider
import unnamed.RatioUtils
import unnamed.ScaleUtil
import unnamed.VideoInfo
import unnamed.VideoSize
import unnamed.dpToPx
import unnamed.dpToPxFloat

/**
 * Hosts the preview, the timeline and the crop overlay; the `binding` it uses comes from
 * BaseActivityVBind.
 */
class VideoEditActivity : BaseActivityVBind<ActivityVideoEditBinding>() {

    /**
     * Stays null until initView builds it; onPause pauses it and onDestroy stops and releases it,
     * so every later use goes through a safe call.
     */
    internal var player: ExoPlayer? = null

    /**
     * Longest clip in seconds allowed for the current video type, set in initView; it stays 0 for
     * any type that branch does not match.
     */
    internal var maxClipDuration: Float = 0f
    /**
     * Mirror state of the preview; rotateVideo reads both flags so a later rotation keeps the
     * mirror sign on its new scale.
     */
    internal var isVerticalFlip: Boolean = false
    internal var isHorizontalFlip: Boolean = false
    /**
     * Wait value observed by the loading dialog: it starts at -1, takes values from the wait-time
     * bus, and is set to 10001 when the matching work-state event arrives.
     */
    internal val waitTime: LoadingDialog<Int> = LoadingDialog(-1)
    /**
     * Path delivered by cropResult; it is recorded after the last-frame request is issued for the
     * same file.
     */
    internal var croppedVideoPath: String? = null
    /**
     * Small last-frame path from lastFrameResult; the story upload sends this file rather than the
     * full frame.
     */
    internal var lastFrameMiniPath: String? = null
    /**
     * Id of the current upload, taken from the first element of an upload result pair; work-state
     * bus events are only handled when their value equals it.
     */
    private var taskId: String? = null
    /**
     * Template detail passed in the intent; it may be null, and the story upload dereferences it
     * with `!!`.
     */
    internal val materialDetail by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<AiVideoMaterialDetailData>("EXT_INPUT_AI_VIDEO_TEMP")
    }
    /**
     * Ordinal of an EnhanceType; it defaults to -1, so a missing extra falls through to every else
     * branch.
     */
    internal val videoType by lazy(LazyThreadSafetyMode.NONE) { intent.getIntExtra("type", -1) }
    /**
     * The three upload view models are scoped to this activity; only the one matching videoType is
     * asked to upload, but all three are observed.
     */
    private val storyUploadVM by lazy { ViewModelProvider(this)[AiVideoStoryUploadVM::class.java] }
    private val restyleUploadVM by lazy { ViewModelProvider(this)[AiVideoRestyleUploadVM::class.java] }
    private val enhancerUploadVM by lazy { ViewModelProvider(this)[AiVideoEnhancerUploadVM::class.java] }
    /**
     * Holds thumbnails, crop and last-frame results, and the chosen video path checked by the Done
     * button.
     */
    internal val videoEditViewModel by lazy { ViewModelProvider(this)[VideoEditViewModel::class.java] }
    /**
     * Falls back to a fixed marker string when the extra is missing, so the player and metadata
     * calls receive a non-null path.
     */
    internal val inputVideoPath by lazy { intent.getStringExtra("EXT_INPUT_VIDEO_PATH") ?: "VIDEO_PATH_ERROR" }
    /**
     * Crop ratio in use; it is null if findClosestSize finds nothing and is later compared by
     * equality with cropRatios entries and CropConfig.Ratio.free().
     */
    internal var selectedCrop: VideoSize.Size? = null

    /**
     * Rotate, horizontal and vertical buttons are inflated once; onPreviewItemClick tells them
     * apart by comparing the clicked view with each root.
     */
    private val rotateItem by lazy {
        ViewImageCropItemBinding.inflate(LayoutInflater.from(this@VideoEditActivity)).also {
            it.ivButton.setImageResource(R.drawable.icon_image_crop_rotate)
            it.tvText.text = getString(R.string.rotate)
        }
    }


    private val horizontalItem by lazy {
        ViewImageCropItemBinding.inflate(LayoutInflater.from(this@VideoEditActivity)).also {
            it.ivButton.setImageResource(R.drawable.icon_image_crop_horizontal)
            it.tvText.text = getString(R.string.horizontal)
        }
    }

    private val verticalItem by lazy {
        ViewImageCropItemBinding.inflate(LayoutInflater.from(this@VideoEditActivity)).also {
            it.ivButton.setImageResource(R.drawable.icon_image_crop_vertical)
            it.tvText.text = getString(R.string.vertical)
        }
    }

    /**
     * Parallel to cropRatios by index: setupCropSizeItems adds one binding per ratio, and
     * selectCropSize uses the shared index to highlight one of them.
     */
    private val cropItems =
        mutableListOf<ViewImageCropItemBinding>()
    /**
     * The restyle type gets its own ratio list; story, enhancer and any other value use the
     * default list.
     */
    private val cropRatios by lazy {
        when (videoType) {
            EnhanceType.AI_VIDEO_STORY.ordinal -> {
                CropConfig.Ratio.defaultRatios()
            }

            EnhanceType.AI_VIDEO_RESTYLE.ordinal -> {
                CropConfig.Ratio.restyleRatios()
            }

            else -> {
                CropConfig.Ratio.defaultRatios()
            }
        }
    }
    /**
     * Set at the start of initView; the layout listener, rotateVideo, selectCropSize and the
     * enhancer upload all read it afterwards.
     */
    internal lateinit var videoInfo: VideoInfo
    /**
     * Fit scale last computed by rotateVideo, using swapped dimensions for quarter turns.
     */
    internal var previewScale: Float = 1f
    /**
     * Accumulates 90 per rotate tap without wrapping, for example 0, 90, 180, 270, 360;
     * rotateVideo only tests it modulo 180.
     */
    internal var rotationDegrees: Float = 0f
    @SuppressLint("SetTextI18n")
    private fun initView() {
        binding.tvTitle.text =
            getString(R.string.trim_video)

        // Must run first, because every later step reads width, height or duration from it.
        videoInfo = MediaInfoProvider.getVideoInfo(inputVideoPath)

        // setDuration receives the clip duration, the maximum selectable span and the minimum
        // span: story uses 10 s and 2 s, enhancer 120 s and 2 s, and restyle takes both limits
        // from preferences. Any other type skips setDuration.
        when (videoType) {
            EnhanceType.AI_VIDEO_STORY.ordinal -> {
                binding.videoCropHelpBar.visibility = View.VISIBLE
                maxClipDuration = 10f
                videoInfo.duration?.let {
                    binding.timeLine.setDuration(
                        it,
                        10f,
                        2f
                    )
                }
            }

            // The enhancer keeps the full frame, so cropping is disabled and the ratio help bar is
            // hidden.
            EnhanceType.AI_VIDEO_ENHANCER.ordinal -> {
                maxClipDuration = 120f
                videoInfo.duration?.let {
                    binding.timeLine.setDuration(
                        it,
                        120f,
                        2f
                    )
                }
                binding.cropIndex.setCropEnabled(false)
                binding.videoCropHelpBar.visibility = View.GONE
                EventTracker.logEvent(
                    this, "VideoEn_Video_Crop_Show", ""
                )
            }

            // The restyle limits come from stored preferences, so they can differ between runs
            // without any change here.
            EnhanceType.AI_VIDEO_RESTYLE.ordinal -> {
                val restyle = AppPrefs.instance.getAiVideoRestyle()
                val maxDuration = restyle.maxDuration.toFloat()
                val minDuration = restyle.minDuration.toFloat()
                maxClipDuration = maxDuration
                videoInfo.duration?.let {
                    binding.timeLine.setDuration(
                        it,
                        maxDuration,
                        minDuration
                    )
                }
                DebugLog.tag(this@VideoEditActivity)
                // Restyle also turns off the crop box and hides the ratio bar, even though
                // cropRatios gives it its own list.
                binding.cropIndex.setCropEnabled(false)
                binding.videoCropHelpBar.visibility = View.GONE
            }

        }

        // The player renders straight into the TextureView, which lets rotation, scale and
        // mirroring be applied to the view itself.
        val player = ExoPlayer.Builder(this).build()
        val mediaItem: MediaItem = MediaItem.Builder().setUri(inputVideoPath).build()
        player.setMediaItem(mediaItem)
        player.setVideoTextureView(binding.texturePreview)

        player.prepare() // 准备播放器
        player.play() // 开始播放
        this.player = player // Keep reference

        // The container size is only valid after layout. If it is already laid out the preview is
        // sized now; otherwise a one-shot listener sizes it on the first layout pass and then
        // removes itself.
        if (ViewCompat.isLaidOut(binding.flPlayerContainer) && !binding.flPlayerContainer.isLayoutRequested) {
            // The texture is set to the video size times the fit scale; if getFitScale returns 0.5
            // for a 1920x1080 clip, the preview becomes 960x540.
            val scale = ScaleUtil.getFitScale(
                Rect(0, 0, videoInfo.width?.toInt() ?: 0, videoInfo.height?.toInt() ?: 0),
                binding.flPlayerContainer.width,
                binding.flPlayerContainer.height
            )
            val layoutParams = binding.texturePreview.layoutParams
            layoutParams.width = ((videoInfo.width?.toFloat() ?: 0f) * scale).toInt()
            layoutParams.height = ((videoInfo.height?.toFloat() ?: 0f) * scale).toInt()
            binding.texturePreview.layoutParams = layoutParams
        } else {
            binding.flPlayerContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    val scale = ScaleUtil.getFitScale(
                        Rect(0, 0, videoInfo.width?.toInt() ?: 0, videoInfo.height?.toInt() ?: 0),
                        v.width,
                        v.height
                    )
                    val layoutParams = binding.texturePreview.layoutParams
                    layoutParams.width = ((videoInfo.width?.toFloat() ?: 0f) * scale).toInt()
                    layoutParams.height = ((videoInfo.height?.toFloat() ?: 0f) * scale).toInt()
                    binding.texturePreview.layoutParams = layoutParams
                }
            })
        }


        // Starts from the ratio closest to the video's own dimensions and sets the crop box to it
        // when one is found.
        selectedCrop = videoEditViewModel.findClosestSize(videoInfo.width, videoInfo.height)
        if (selectedCrop != null) {
            binding.cropIndex.resetCropBox(selectedCrop!!.width, selectedCrop!!.height, videoInfo)
        }
        // Runs after selectedCrop is set, because building the ratio items highlights and scrolls
        // to the entry equal to it.
        setupCropSizeItems()
    }

    /**
     * Drops a zero fraction for labels: 16.0 returns the Int 16, while 2.5 stays a Float, so a
     * label reads "16:9" rather than "16.0:9.0".
     */
    private fun formatNumber(number: Float): Number {
        val intValue = number.toInt()
        return if (intValue.toFloat() == number) intValue else number
    }

    @SuppressLint("SetTextI18n")
    private fun setupCropSizeItems() {
        binding.llImageOperation.apply {
            addView(rotateItem.root)
            addView(horizontalItem.root)
            addView(verticalItem.root)
            verticalItem.root.setOnClickListener { onPreviewItemClick(it) }
            horizontalItem.root.setOnClickListener { onPreviewItemClick(it) }
            rotateItem.root.setOnClickListener { onPreviewItemClick(it) }
        }
        cropRatios.forEachIndexed { index, ratio ->
            val divisor = RatioUtils.gcd(Pair(ratio.width, ratio.height)).toFloat()
            val (scaledWidth, scaledHeight) = Pair(ratio.width / divisor, ratio.height / divisor)

            val itemBinding = ViewImageCropItemBinding.inflate(LayoutInflater.from(this)).apply {
                val paintBar = Paint().apply {
                    setColor(Color.WHITE)
                    setStyle(Paint.Style.STROKE)
                    setStrokeWidth(2.dpToPxFloat())
                }

                // The free ratio uses a bitmap resource; every fixed ratio gets an outline drawn
                // at runtime.
                when (ratio) {
                    CropConfig.Ratio.free() -> {// 自由裁剪
                        ivButton.setImageBitmap(
                            BitmapSaver.decodeResource(R.mipmap.icon_image_crop_free_size)
                        )
                        tvText.text = getString(R.string.free_model)
                    }

                    else -> {
                        // A 24dp bitmap is shifted in by 2dp, so the outline fits a 20dp square.
                        // The longer side spans 20dp and the shorter side is centred: for 9:16 the
                        // width is 9/16*20 = 11.25dp with a 4.375dp offset.
                        val bitmap = Bitmap.createBitmap(
                            24.dpToPx(), 24.dpToPx(), Bitmap.Config.ARGB_8888
                        ).applyCanvas {
                            translate(2.dpToPxFloat(), 2.dpToPxFloat())
                            if (scaledWidth <= scaledHeight) {
                                val width = (scaledWidth / scaledHeight) * 20.dpToPxFloat()
                                val offset = (20.dpToPxFloat() - width) / 2
                                drawRoundRect(
                                    RectF(offset, 0f, width + offset, 20.dpToPxFloat()),
                                    2.dpToPxFloat(),
                                    2.dpToPxFloat(),
                                    paintBar
                                )
                            } else {
                                val height = (scaledHeight / scaledWidth) * 20.dpToPxFloat()
                                val offset = (20.dpToPxFloat() - height) / 2
                                drawRoundRect(
                                    RectF(0f, offset, 20.dpToPxFloat(), offset + height),
                                    2.dpToPxFloat(),
                                    2.dpToPxFloat(),
                                    paintBar
                                )
                            }
                        }
                        ivButton.setImageBitmap(bitmap)
                        tvText.text =
                            "${formatNumber(scaledWidth)}:${formatNumber(scaledHeight)}"
                    }
                }

            }
            binding.sizeGroup.addView(itemBinding.root)
            cropItems.add(itemBinding)
            // Only the entry equal to selectedCrop is pre-selected; the help bar then scrolls by
            // item width times (index + 3), so index 2 with 60px items scrolls to 300px.
            if (ratio == selectedCrop) {
                selectCropSize(index)
                binding.videoCropHelpBar.apply {
                    // Measured widths are only real after layout, so the scroll waits for a
                    // one-shot layout listener when the bar has not been laid out yet.
                    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                        binding.videoCropHelpBar.scrollTo(
                            itemBinding.root.width * index + itemBinding.root.width * 3, 0
                        )
                    } else {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                v.removeOnLayoutChangeListener(this)
                                binding.videoCropHelpBar.scrollTo(
                                    index * itemBinding.root.width
                                            + itemBinding.root.width * 3, 0
                                )
                            }
                        })
                    }
                }
            }
            // Each button captures its own index, which selectCropSize uses for both cropRatios
            // and cropItems.
            itemBinding.root.setOnClickListener {
                selectCropSize(index)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupListeners() {
        // Mutable holder shared by the player listener and the timeline handler, so a range chosen
        // on the timeline is visible to the playback code; it starts at 0 to 0.
        val timeRange = Ref.ObjectRef<Pair<Float, Float>>()
        timeRange.element = 0f to 0f

        // When checked, the volume follows the system music stream as a fraction, for example 7 of
        // 15 gives about 0.47; when unchecked the player is silenced.
        binding.toggleMute.setOnCheckedChangeListener { _, isChecked ->
            DebugLog.tag(this)
            if (isChecked) {
                player?.setVolume(
                    VolumeUtils.getVolume(AudioManager.STREAM_MUSIC).toFloat() /
                            VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC)
                )
            } else {
                player?.setVolume(0f)
            }
        }
        binding.btnBack.setOnClickListener { onBackPressed() }
        // Holder for the playback job, passed into PlayingChangedListener so it can keep or
        // replace the running job across play-state changes.
        val timer = Ref.ObjectRef<CoroutineJob?>()

        player?.addListener(PlayingChangedListener(timer, this, timeRange))

        binding.timeLine.setOnSelectTimeChangeListener(TimeRangeChangedHandler(timeRange, this))

        // Playback pauses while the timeline is being dragged and resumes on release.
        binding.timeLine.setOnUp {
            player?.play()
        }
        binding.timeLine.setOnDown {
            player?.pause()
        }
        binding.tvDone.setOnClickListener {
            // Done does nothing until the view model has a video path; otherwise it opens the
            // type-specific dialog whose action drives the next step.
            if (videoEditViewModel.videoPath == null) return@setOnClickListener

            DialogBuilder.builderAiVideoDialog(
                this,
                videoType,
                VideoEditSetupAction(this)
            )
        }
    }

    /**
     * Registers every result observer before any upload can start; it also asks for the timeline
     * thumbnails.
     */
    private fun observeViewModel() {
        videoEditViewModel.thumbnailLiveData.observe(this) { message ->
            binding.timeLine.addThumbnail(message)
        }
        // Requests 10 thumbnails; each one arrives through thumbnailLiveData and is appended to
        // the timeline.
        videoEditViewModel.getVideoThumbnails(
            inputVideoPath,
            this,
            10
        )
        // A failure marker only closes the loading dialog; any other value is the cropped file
        // path and continues to last-frame extraction.
        videoEditViewModel.cropResult.observe(this) { filePath ->
            if (filePath == "STATE_CROP_VIDEO_FAIL") {
                dismissLoadingDialog()
                return@observe
            }
            val showName = formatTemplateName(materialDetail?.title?.translate?.en)
            // Builds the analytics template name from a type prefix, the formatted title and, when
            // a range pair is set, its integer ends: "Style", "X" and 5.7 to 10.2 give
            // "Style_X_5-10".
            val prefixRes = when (videoType) {
                EnhanceType.AI_VIDEO_DANCE.ordinal -> {
                    "Dance"
                }

                EnhanceType.AI_VIDEO_STORY.ordinal -> {
                    "Deforum"
                }

                EnhanceType.AI_VIDEO_RESTYLE.ordinal -> {
                    "Style"
                }

                else -> {
                    "Deforum"
                }
            }
            val select = AppState.pairState.value
            val templateName = if (select == null) {
                "${prefixRes}_${showName}"
            } else {
                "${prefixRes}_${showName}_${select.first.toInt()}-${select.second.toInt()}"
            }

            EventTracker.logBundleEvent(
                this,
                "AIGC_Video_Crop_Done",
                Bundle().apply {
                    putString("Source", "Video")
                    putString("Template", templateName)
                })

            // Needs selectedCrop to be non-null here; the last frame is produced at that crop size
            // and arrives through lastFrameResult.
            videoEditViewModel.getVideoLastFrame(filePath, selectedCrop!!)
            croppedVideoPath = filePath
        }

        // The result is a map holding a full-size and a mini-size frame path; null means
        // extraction failed, and the dialog is closed.
        videoEditViewModel.lastFrameResult.observe(this) { pair ->
            if (pair == null) {
                dismissLoadingDialog()
                return@observe
            }
            lastFrameMiniPath = pair["MAP_VALUE_KEY_LAST_FRAME_MINI_SIZE"]
            val lastFrame = pair["MAP_VALUE_KEY_LAST_FRAME"]
            // Upload size is the selected crop's width and height, not the source video's.
            val size = intArrayOf(selectedCrop!!.width, selectedCrop!!.height)
            // Playback stops and the preview is hidden while the type's loading dialog covers the
            // screen.
            player?.pause()
            binding.texturePreview.visibility = View.INVISIBLE
            // Story uploads the mini frame with the template file URL, restyle uploads the full
            // frame with the template detail, and enhancer sends a ParamModel. Other types open no
            // dialog and start no upload.
            when (videoType) {
                EnhanceType.AI_VIDEO_STORY.ordinal -> {
                    LoadingDialogBuilder.aiVideoLoadingDialog(
                        this,
                        lastFrame!!,
                        waitTime,
                        EnhanceType.values()[videoType], ShowPreviewAction1(this)
                    )
                    storyUploadVM.uploadAnRepair(
                        lastFrameMiniPath!!, this, size, materialDetail!!.fileUrl,
                        materialDetail?.title?.translate?.en ?: "TemplateEmpty"
                    )
                }

                EnhanceType.AI_VIDEO_RESTYLE.ordinal -> {
                    DebugLog.tag(this)
                    LoadingDialogBuilder.aiVideoLoadingDialog(
                        this,
                        lastFrame!!,
                        waitTime,
                        EnhanceType.values()[videoType], ShowPreviewAction2(this)
                    )
                    restyleUploadVM.uploadAnRepair(
                        lastFrame,
                        this,
                        materialDetail,
                        size,
                        materialDetail?.title?.translate?.en ?: "TemplateEmpty"
                    )
                }

                EnhanceType.AI_VIDEO_ENHANCER.ordinal -> {
                    LoadingDialogBuilder.aiVideoEnhanceLoadingDialog(
                        this,
                        lastFrame!!,
                        waitTime,
                        EnhanceType.values()[videoType], ShowPreviewAction3(this)
                    )

                    // originalExtension is the extension FileNameUtils returns for the frame file,
                    // with a dot added; the output extension is always ".mp4".
                    val file = File(lastFrame)
                    enhancerUploadVM.uploadAnRepair(this, ParamModel().apply {
                        videoUrl = lastFrame
                        aiVideoMaterialDetailData = materialDetail
                        originalExtension = ".${FileNameUtils.getFileExtension(file)}"
                        extension = ".mp4"
                        // The enhancer sends the source video's resolution, unlike the other two
                        // types, which send the crop size.
                        resolution =
                            intArrayOf(
                                videoInfo.width!!.toInt(),
                                videoInfo.height!!.toInt()
                            )
                    })
                }
            }
            // Runs after every branch, including types that started nothing.
            dismissLoadingDialog()
        }

        // The three view-model blocks share one pattern: wait times feed waitTime, a result stores
        // taskId and saves a work record on a background dispatcher, and messages and state codes
        // are handled on the main thread.
        with(storyUploadVM) {
            // Wait times of 5 or less are raised to 10 before display: 3 becomes 10, while 30
            // stays 30.
            FlowBus.obtainEventBus<Int>("BUS_VIDEO_WAIT_TIME").register(this@VideoEditActivity) { time ->
                if (time <= 5) {
                    waitTime.update(10)
                } else
                    waitTime.update(time)
            }

            resultLiveData.observe(this@VideoEditActivity) { pair ->
                val itemName = pair.first
                val time = pair.second
                // taskId must be set here, because the work-state bus below ignores any event
                // whose value differs from it.
                taskId = pair.first
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Default,
                    block = { this@VideoEditActivity.saveWorkRecordJob(itemName) }
                )
                val bundle = Bundle()
                bundle.putString("item_name", itemName)
                bundle.putString("Time", time.toString())
                EventTracker.logBundleEvent(this@VideoEditActivity, "AIVideo_Upload_Succeed", bundle)
            }
            messageLiveData.observe(this@VideoEditActivity) { message ->
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { this@VideoEditActivity.uploadErrorJob(message) }
                )
            }
            // Error codes from this view model are passed to a handler that ignores them; states
            // go to handleErrorCodeJob instead.
            codeLiveData.observe(this@VideoEditActivity, NoOpIntegerHandler2::invoke)
            stateLiveData.observe(this@VideoEditActivity) { code ->
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { this@VideoEditActivity.handleErrorCodeJob(code) }
                )
            }
        }

        with(restyleUploadVM) {
            FlowBus.obtainEventBus<Int>("BUS_VIDEO_WAIT_TIME").register(this@VideoEditActivity) { time ->
                if (time <= 5) {
                    waitTime.update(10)
                } else
                    waitTime.update(time)
            }

            uploadResultLiveData.observe(this@VideoEditActivity) { pair ->
                val itemName = pair.first
                val time = pair.second
                taskId = pair.first
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Default,
                    block = { this@VideoEditActivity.saveWorkRecordJob(itemName) }
                )
                val bundle = Bundle()
                bundle.putString("item_name", itemName)
                bundle.putString("Time", time.toString())
                EventTracker.logBundleEvent(this@VideoEditActivity, "AIVideo_Upload_Succeed", bundle)
            }
            messageLiveData.observe(this@VideoEditActivity) { message ->
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { this@VideoEditActivity.uploadErrorJob(message) }
                )
            }
            errorCodeLiveData.observe(this@VideoEditActivity, IgnoreIntegerCallback::invoke)
            statusLiveData.observe(this@VideoEditActivity) { code ->
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { this@VideoEditActivity.handleErrorCodeJob(code) }
                )
            }

        }

        with(enhancerUploadVM) {
            FlowBus.obtainEventBus<Int>("BUS_VIDEO_WAIT_TIME").register(this@VideoEditActivity) { time ->
                if (time <= 5) {
                    waitTime.update(10)
                } else
                    waitTime.update(time)
            }

            // This view model's result is nullable, and the `!!` on the pair assumes it never
            // delivers null.
            uploadResult.observe(this@VideoEditActivity) { pair ->
                val itemName = pair!!.first
                val time = pair.second
                taskId = pair.first
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Default,
                    block = { this@VideoEditActivity.saveWorkRecordJob(itemName) }
                )
                val bundle = Bundle()
                bundle.putString("item_name", itemName)
                bundle.putString("Time", time.toString())
                EventTracker.logBundleEvent(this@VideoEditActivity, "AIVideo_Upload_Succeed", bundle)
            }
            message.observe(this@VideoEditActivity) { message ->
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { this@VideoEditActivity.uploadErrorJob(message) }
                )
            }

            errorCode.observe(this@VideoEditActivity, NoOpIntegerHandler::invoke)
            stage.observe(this@VideoEditActivity) { code ->
                this@VideoEditActivity.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = { this@VideoEditActivity.handleErrorCodeJob(code) }
                )
            }
        }

        // Reacts only to events for the current taskId: success sets waitTime to 10001 and opens
        // the matching save screen, error sets it too and shows a toast, and other keys are
        // ignored.
        FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("Bus_WORK_STATE").register(this@VideoEditActivity) { keyedValue ->
            if (keyedValue.value == taskId) {
                when (keyedValue.key) {
                    "EVEN_WORK_SUCCEED" -> {
                        waitTime.update(10001)
                        // Enhancer results go to their own save screen with the job id; the other
                        // types also pass the template name and the template sid.
                        if (videoType == EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                            startActivity(
                                Intent(
                                    this,
                                    AiVideoEnhancerSaveActivity::class.java
                                ).apply {
                                    putExtra("EXT_JOB_ID", aiPollVM.getCurrentJobId())
                                    putExtra("type", videoType)
                                    putExtra("comeToType", "Wait")
                                }
                            )
                        } else {
                            // Rebuilds the same template name as the crop handler, so the save
                            // screen title matches the logged analytics name.
                            val showName = formatTemplateName(materialDetail?.title?.translate?.en)
                            val prefixRes = when (videoType) {
                                EnhanceType.AI_VIDEO_DANCE.ordinal -> {
                                    "Dance"
                                }

                                EnhanceType.AI_VIDEO_STORY.ordinal -> {
                                    "Deforum"
                                }

                                EnhanceType.AI_VIDEO_RESTYLE.ordinal -> {
                                    "Style"
                                }

                                else -> {
                                    "Deforum"
                                }
                            }
                            val select = AppState.pairState.value
                            val templateName = if (select == null) {
                                "${prefixRes}_${showName}"
                            } else {
                                "${prefixRes}_${showName}_${select.first.toInt()}-${select.second.toInt()}"
                            }
                            startActivity(
                                Intent(
                                    this,
                                    AiVideoSaveActivity::class.java
                                ).apply {
                                    putExtra("EXT_JOB_ID", aiPollVM.getCurrentJobId())
                                    putExtra("title", templateName)
                                    putExtra("sid", materialDetail?.sid)
                                    putExtra("type", videoType)
                                    putExtra("comeToType", "Wait")
                                }
                            )
                        }
                    }

                    "EVEN_WORK_ERROR" -> {
                        waitTime.update(10001)
                        // The error event always shows the same string resource, whatever the
                        // cause.
                        showToast(getString(R.string.noface))
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * 设置图片裁剪比例
     * @param i
     */
    private fun selectCropSize(i: Int) {
        selectedCrop = cropRatios[i]
        cropItems.forEachIndexed { index, item ->
            if (index == i) {
                item.ivButton.apply {
                    setBackgroundColor(Color.WHITE)
                    drawable.setTint(Color.BLACK)
                }
            } else {
                item.ivButton.apply {
                    setBackgroundColor(Color.parseColor("#1AFFFFFF"))
                    drawable.setTint(Color.WHITE)
                }
            }
        }
        // Drag mode 1 is used for the free ratio, 2 for a fixed ratio
        if (selectedCrop == CropConfig.Ratio.free()) {
            binding.cropIndex.setDragDropMode(1)
        } else {
            binding.cropIndex.setDragDropMode(2)
            binding.cropIndex.updateCropRatio(
                selectedCrop!!.width,
                selectedCrop!!.height,
                videoInfo
            )
        }
    }

    /**
     * 水平翻转
     * @param b
     */
    private fun setHorizontalFlip(b: Boolean) {
        isHorizontalFlip = b
        binding.texturePreview.scaleX =
            if (b) -abs(binding.texturePreview.scaleX) else abs(binding.texturePreview.scaleX)
    }

    /**
     * Same as the horizontal flip but on scaleY.
     */
    private fun setVerticalFlip(b: Boolean) {
        isVerticalFlip = b
        binding.texturePreview.scaleY =
            if (b) -abs(binding.texturePreview.scaleY) else abs(binding.texturePreview.scaleY)
    }

    /**
     * 点击编辑选项
     * @param view
     */
    private fun onPreviewItemClick(view: View) {
        when (view) {
            verticalItem.root -> {
                setVerticalFlip(!isVerticalFlip)
            }

            horizontalItem.root -> {
                setHorizontalFlip(!isHorizontalFlip)
            }

            rotateItem.root -> {
                rotateVideo(rotationDegrees + 90)
            }
        }
    }

    /**
     * 旋转视频
     * @param f
     */
    private fun rotateVideo(f: Float) {
        rotationDegrees = f
        val scale = ScaleUtil.getFitScale(
            Rect(0, 0, videoInfo.width?.toInt() ?: 0, videoInfo.height?.toInt() ?: 0),
            binding.flPlayerContainer.width,
            binding.flPlayerContainer.height
        )
        previewScale = scale

        val layoutParams = binding.texturePreview.layoutParams
        var width = ((videoInfo.width?.toFloat() ?: 0f) * previewScale).toInt()
        var height = ((videoInfo.height?.toFloat() ?: 0f) * previewScale).toInt()

        var scaleX = 1f
        var scaleY = 1f

        // True for 90, 270, 450 and so on. With a 1920x1080 clip and a swapped fit scale of 0.5,
        // the layout becomes 540x960, scaleX is about 1.78 and scaleY is 0.5625, so the rotated
        // picture is 540 wide and 960 tall on screen.
        if (f % 180 != 0f) {
            val scale2 = ScaleUtil.getFitScale(
                Rect(0, 0, videoInfo.height?.toInt() ?: 0, videoInfo.width?.toInt() ?: 0),
                binding.flPlayerContainer.width,
                binding.flPlayerContainer.height
            )
            previewScale = scale2

            width = ((videoInfo.height?.toFloat() ?: 0f) * previewScale).toInt()
            height = ((videoInfo.width?.toFloat() ?: 0f) * previewScale).toInt()
            scaleX = height.toFloat() / width.toFloat()
            scaleY = width.toFloat() / height.toFloat()
        }


        layoutParams.width = width
        layoutParams.height = height
        binding.texturePreview.layoutParams = layoutParams

        binding.texturePreview.rotation = f
        // The flips are reapplied as signs on the new magnitudes; otherwise each rotation would
        // reset a mirrored preview.
        binding.texturePreview.scaleX =
            if (isHorizontalFlip) -abs(scaleX) else abs(scaleX)
        binding.texturePreview.scaleY =
            if (isVerticalFlip) -abs(scaleY) else abs(scaleY)

        // The crop box is rebuilt against the new preview size after a rotation when a ratio is
        // selected.
        selectedCrop?.let { binding.cropIndex.resetCropBox(it.width, it.height, videoInfo) }
    }

    /**
     * initView must come first, because observeViewModel and setupListeners depend on videoInfo,
     * selectedCrop and the player it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        observeViewModel()
        setupListeners()
    }

    /**
     * Stops and releases the player so its decoder and surface are freed when the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release() // Release resources
    }

    companion object {}

    /**
     * Pauses playback whenever the screen leaves the foreground; nothing here resumes it
     * automatically.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()  // 确保暂停播放
    }
}
