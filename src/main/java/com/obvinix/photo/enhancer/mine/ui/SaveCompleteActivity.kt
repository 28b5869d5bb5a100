/*
 * Shows a just-saved photo or video result with a share grid, and hands the file to a chosen
 * target app. Callers start it through the companion builders, which pack the extras that the lazy
 * properties later read. onCreate runs setupContent, which picks the media type, builds and lays
 * out the share items and starts preview playback. It then wires the title buttons and observes
 * the view model, whose result path feeds a looping muted player and becomes savedPath. Share
 * clicks resolve a file path, wrap it in a Uri, launch the target and log analytics. Lifecycle
 * callbacks pause, resume and release both players.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Patterns
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.broadcastReceiver.ShareSelectReceiver
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.FestivalUIConfigBean
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivitySaveCompleteBinding
import com.obvinix.photo.enhancer.databinding.View1000UsdBinding
import com.obvinix.photo.enhancer.databinding.ViewShareItemBinding
import com.obvinix.photo.enhancer.mine.vm.SaveCompleteVM
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.AppState
import unnamed.DataCacheHelper
import unnamed.DensityUtils
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ShareSelectState
import unnamed.PhotoEventTracker
import unnamed.ShareHelper
import unnamed.ParamUtils
import unnamed.VideoCaches
import unnamed.activityIntent
import com.blankj.utilcode.util.BarUtils
import unnamed.checkIntent
import com.blankj.utilcode.util.ClipboardUtils
import unnamed.dpToPx
import unnamed.eventPointUpload
import com.blankj.utilcode.util.ColorUtils
import unnamed.logTag
import unnamed.putPair
import unnamed.setClickListener
import unnamed.startActivity

/**
 * 保存完成页
 */
class SaveCompleteActivity : BaseActivityVBind<ActivitySaveCompleteBinding>() {

    companion object {

        /**
         * Packs the image result into extras and starts the page. title comes from the model id,
         * trimmed, with spaces turned to underscores: " Neon Glow " becomes "Neon_Glow". With no
         * model the title is "TemplateEmpty".
         */
        fun buildLaunchIntent(context: Context, imagePath: String?, originalImagePath: String?, type: Int, vipFlag: String? = null, baseModel: BaseModel? = null, day: Int = -999999, beautyMode: String? = null): Unit {
            val title = baseModel?.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
            val intent = Intent(context, SaveCompleteActivity::class.java).checkIntent()
            intent.putPair("INTENT_IMAGE_URI" to imagePath)
            intent.putPair("INTENT_ORIGINAL_IMAGE_URI" to originalImagePath)
            if (baseModel != null) {
                intent.putPair("INTENT_TAG" to baseModel.extra)
                intent.putPair("INTENT_BASE_MODEL" to baseModel)
            }
            // EXT_CURR_DAY is written only for 3, so every other day value reaches the page as the
            // reader's default -999999.
            if (day == 3) {
                intent.putPair("EXT_CURR_DAY" to day)
            }
            intent.putPair("type" to type)
            intent.putPair("sid" to beautyMode)
            intent.putPair("isVip" to vipFlag)
            intent.putPair("title" to title)
            intent.startActivity(context)
        }

        /**
         *
         * @param videoUriOrUrl String
         * @param type Int
         * 如果是GIF类型的,videoUriOrUrl是GIF路径, isGif = true
         * 如果是VIDEO类型的,videoUriOrUrl是VIDEO_URL路径, isGif = false
         */
        fun buildVideoIntent(
            context: Context,
            videoUriOrUrl: String,
            type: Int,
            isGif: Boolean
        ): Unit {
            // Only type and the two video extras are set here, so the image, model and tag extras
            // fall back to null or "".
            val intent = Intent(context, SaveCompleteActivity::class.java).checkIntent()
            intent.putPair("type" to type)
            intent.putPair("INTENT_VIDEO_URI_OR_URL" to videoUriOrUrl)
            intent.putPair("INTENT_VIDEO_URI_OR_URL_IS_GIF" to isGif)
            intent.startActivity(context)
        }

    }

    /**
     * Adds each binding to glShare at an explicit cell, then places the bubble and adjusts bottom
     * margins by item count. refreshShareGrid empties the grid first, so repeated calls do not
     * pile up children.
     */
    private fun layoutShareItems(items: List<ViewShareItemBinding>): Unit {
        items.forEachIndexed { index, shareItemBinding ->
            // 强制等宽布局
            val rowIndex = index / binding.glShare.columnCount // 当前行号（列满换新行）
            // With a column count of 4, index 5 lands at row 1, column 1.
            val columnIndex = index % binding.glShare.columnCount // 当前列号（循环0~columnCount-1）

            // 创建GridLayout布局参数
            val layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(rowIndex, 1f),      // 行：按行索引设置，权重1表示按比例缩放
                GridLayout.spec(columnIndex, 1f)    // 列：按列索引设置，权重1实现等宽
            ).apply {
                // 将子视图铺满对应的行列网格单元格（水平和垂直都填充）
                setGravity(Gravity.FILL)

            }
            // Grid children are the items' root views, so getChildAt below reaches these same
            // layout params.
            binding.glShare.addView(shareItemBinding.root, layoutParams)
        }

        // 给 Instagram 这一项加气泡（仅当 instagramBinding != null）
        instagramBinding?.let { insta ->
            // 已完成布局则直接定位，否则等下一次布局完成
            if (ViewCompat.isLaidOut(insta.root) && !insta.root.isLayoutRequested) {
                // The item already has its final bounds, so its window position can be read right
                // away.
                positionBubble()
            } else {
                // Before the first layout, getLocationInWindow and width would not give the item's
                // final values, so positioning waits for a layout pass.
                insta.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                        // The listener removes itself first so later relayouts do not reposition
                        // the bubble again.
                        v.removeOnLayoutChangeListener(this)
                        positionBubble()
                    }
                })
            }
        }

        // 根据分享项数量设置底部间距
        val size = binding.glShare.childCount
        // Only counts of 4 and 8 change margins; any other count keeps whatever margins the items
        // already have.
        when (size) {
            4 -> {
                // 重置所有bottomMargin（4个item的场景）
                repeat(binding.glShare.childCount) {
                    val child = binding.glShare.getChildAt(it)
                    (child.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
                }
            }

            // For 8 items only the first columnCount children get the 22dp gap, which separates
            // the first row from the second.
            8 -> {
                // 第一行添加底部间距
                for (it in 0 until binding.glShare.columnCount) {
                    (binding.glShare.getChildAt(it).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DensityUtils.dp2px(22f).toInt()
                }
            }
        }
    }

    // 将气泡水平对齐到 Instagram 分享项
    private fun positionBubble(): Unit {
        // bubbleView is a single lazily inflated view, and adding it to a second parent would
        // throw. The check also stops repeat layouts from adding it twice.
        if (binding.bubbleContainer.indexOfChild(bubbleView) == -1) { // 防止重复添加
            // 计算窗口坐标
            val location = IntArray(2).apply {
                instagramBinding?.root?.getLocationInWindow(this)
            }
            // 获取目标视图宽度
            val targetWidth = instagramBinding?.root?.width ?: 0
            // Example: a target width of 200px and a bubble of 128px give an offset of 36, so
            // marginStart becomes the item's window x minus 36.
            val bubbleWidth = dpToPx(64)
            val bubbleOffset = (targetWidth - bubbleWidth) / 2
            binding.bubbleContainer.addView(bubbleView)
            val bubbleLayoutParams = bubbleView.layoutParams as ViewGroup.MarginLayoutParams
            bubbleLayoutParams.marginStart = location[0] - bubbleOffset

            bubbleView.layoutParams = bubbleLayoutParams
        }
    }

    /**
     * Chooses the mime type used when sharing; see setShareClickListener.
     */
    enum class MediaType {
        IMAGE, VIDEO
    }

    /**
     * lateinit: setupContent assigns it before any share listener reads it, and reading it earlier
     * throws.
     */
    private lateinit var mediaModel: MediaType

    // 保存完成后的文件路径
    private var savedPath: String = ""

    /**
     * NONE skips locking; these values are read on the main thread only.
     */
    private val currDay: Int by lazy(LazyThreadSafetyMode.NONE) { activityIntent.getIntExtra("EXT_CURR_DAY", -999999) }
    private val imageUri: String? by lazy { intent.getStringExtra("INTENT_IMAGE_URI") }
    private val originalImageUri: String? by lazy { intent.getStringExtra("INTENT_ORIGINAL_IMAGE_URI") }
    private val videoUriOrUrl: String? by lazy { intent.getStringExtra("INTENT_VIDEO_URI_OR_URL") }
    private val isGif: Boolean by lazy { intent.getBooleanExtra("INTENT_VIDEO_URI_OR_URL_IS_GIF", false) }
    /**
     * Checks at runtime which interface BaseModel implements and reads the extra the matching way.
     * It throws when BaseModel implements neither.
     */
    private val baseModel: BaseModel? by lazy(LazyThreadSafetyMode.NONE) {
        when {
            Parcelable::class.java.isAssignableFrom(BaseModel::class.java) ->
                activityIntent.getParcelableExtra<Parcelable>("INTENT_BASE_MODEL") as? BaseModel
            Serializable::class.java.isAssignableFrom(BaseModel::class.java) ->
                activityIntent.getSerializableExtra("INTENT_BASE_MODEL") as? BaseModel
            else -> throw IllegalArgumentException("Illegal value type ${BaseModel::class.java} for key \"INTENT_BASE_MODEL\"")
        }
    }
    /**
     * -1 when no type extra was sent.
     */
    private val type: Int by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getIntExtra("type", -1)
    }
    private val tag: String by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getStringExtra("INTENT_TAG") ?: ""
    }
    private val vipFlag: String by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getStringExtra("isVip") ?: ""
    }
    private val title: String by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getStringExtra("title") ?: ""
    }
    private val sid: String by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getStringExtra("sid") ?: ""
    }
    private val viewModel: SaveCompleteVM by lazy { ViewModelProvider(this)[SaveCompleteVM::class.java] }

    /**
     * Read once from the festival cache; it may be null, and the code treats null as no festival.
     */
    private val festivalConfig: FestivalUIConfigBean? by lazy {
        DataCacheHelper.FestivalCache.getConfig2()
    }

    // Instagram 分享项
    private var instagramBinding: ViewShareItemBinding? = null

    /**
     * Set in setupContent; it decides the coloured icon, whether instagramBinding is stored, and
     * so whether a bubble appears.
     */
    private var festivalActive: Boolean = false // 判断是否为节日期间

    /**
     * Filled once in setupContent and reused by every refreshShareGrid call.
     */
    private val shareItems = arrayListOf<ViewShareItemBinding>()


    // 注册分享成功回调
    private val pendingIntent: PendingIntent by lazy {
        //判断系统版本，添加对应FLAG
        val flags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later FLAG_IMMUTABLE is added. With request code 0 and FLAG_UPDATE_CURRENT,
            // every share reuses one broadcast to ShareSelectReceiver.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        PendingIntent.getBroadcast(
            this, 0, Intent(this, ShareSelectReceiver::class.java), flags
        )
    }

    /**
     * 跳转系统App
     */
    private val shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (ShareSelectState.getInstance().isSelected()) { // 接收分享成功的回调
                // The ActivityResult is ignored. Success is judged only by the ShareSelectState
                // singleton.
                showToastRes(R.string.done)
            }
        }

    // Instagram 分享项上方的气泡
    private val bubbleView by lazy {
        // Inflated without a parent; positionBubble attaches it to bubbleContainer.
        View1000UsdBinding.inflate(LayoutInflater.from(this)).root
    }

    /**
     * Order matters here. festivalActive must be known before items are built, and mediaModel must
     * be set before setShareClickListener reads it.
     */
    private fun setupContent(): Unit {
        // Elvis binds tighter than ==, so this compares (day ?: -2) with (count ?: -1). If both
        // are null it compares -2 with -1, which never match.
        festivalActive = if ((festivalConfig?.day ?: -2) == baseModel?.count ?: -1) {
            festivalConfig?.startAct == true && currDay == 2
        } else false

        // 看是视频还是图片
        mediaModel = if (currDay == 3) { // 保存视频
            binding.videoContainer.visibility = View.GONE
            MediaType.VIDEO
        } else if (type == EnhanceType.AIPhoto.ordinal) { // 图集情况
            binding.videoContainer.visibility = View.GONE
            MediaType.IMAGE
        } else if (imageUri != null) {
            binding.videoContainer.visibility = View.GONE
            MediaType.VIDEO
        } else if (videoUriOrUrl != null) {
            // A video extra hides the image container and shows either the Glide preview for a GIF
            // or the player view for a video.
            binding.imageContainer.visibility = View.GONE
            if (isGif) {
                binding.flVideContent.visibility = View.GONE
            } else {
                binding.ivImagePreview.visibility = View.GONE
            }
            MediaType.VIDEO
        } else {
            binding.videoContainer.visibility = View.GONE
            MediaType.IMAGE
        }

        // 分享列表
        if (festivalActive) { // 有活动期切换Instagram图标为彩色
            // This changes the view model's shareIcons list itself, before the bindings below read
            // their icons.
            viewModel.shareIcons.forEach { icon ->
                if (icon.text == R.string.share_instagram_text) {
                    icon.icon = R.mipmap.instagram_rgb_icon
                }
            }
        }
        // Inflated without a parent; layoutShareItems adds each root to glShare.
        viewModel.shareIcons.forEach { shareIcon ->
            ViewShareItemBinding.inflate(LayoutInflater.from(this)).also { itemBinding ->
                if (festivalActive && shareIcon.text == R.string.share_instagram_text) { // 储存 Instagram 分享项的 Binding
                    instagramBinding = itemBinding
                }
                itemBinding.ivIcon.setImageResource(shareIcon.icon)
                itemBinding.tvAppName.setText(shareIcon.text)
                setShareClickListener(itemBinding, shareIcon)
                shareItems += itemBinding
            }
        }
        binding.glShare.setAlignmentMode(GridLayout.ALIGN_BOUNDS)

        // The view model saves the result and later posts its path to result, which observeData
        // plays.
        imageUri?.let { imageUri ->
            viewModel.doSavePagVideo(this, imageUri, originalImageUri, binding, type, currDay)
        }

        videoUriOrUrl?.let { videoUri ->
            if (isGif) {
                Glide.with(this)
                    .load(videoUri)
                    .into(binding.ivImagePreview)
            } else {
                val player = ExoPlayer.Builder(this).setLoadControl(VideoCaches.loadControl).build()
                // Web URLs are read through saveCompleteVideoCache over the default data source;
                // other strings are played directly as a MediaItem.
                if (Patterns.WEB_URL.matcher(videoUri).matches()) {
                    val mediaItem = MediaItem.fromUri(videoUri)
                    val dataSourceFactory = CacheDataSource.Factory()
                        .setCache(VideoCaches.saveCompleteVideoCache)
                        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(this))
                    val source = ProgressiveMediaSource
                        .Factory(dataSourceFactory)
                        .createMediaSource(mediaItem)
                    player.setMediaSource(source)
                } else {
                    val mediaItem = MediaItem.fromUri(videoUri)
                    player.setMediaItem(mediaItem)
                }
                // Looping playback that starts as soon as it is prepared.
                player.repeatMode = Player.REPEAT_MODE_ONE
                player.prepare()
                player.play()
                // Any player already attached to the view is released before the new one replaces
                // it.
                binding.vvVideoPreview.player?.let { player1 ->
                    player1.release()
                    binding.vvVideoPreview.player = null
                }
                binding.vvVideoPreview.player = player
            }
        }
        // Must follow the inflate loop, since it lays out the now-filled shareItems.
        refreshShareGrid()
    }

    override fun onCreate(savedInstanceState: Bundle?): Unit {
        // The coroutine is launched before super.onCreate. It sets FLAG_SECURE, which blocks
        // screenshots, whenever ParamUtils.isSubscribe() is false.
        lifecycleScope.launch {
            if (!ParamUtils.isSubscribe()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.dark_background))
        setupContent()
        bindListeners()
        observeData()
        PhotoEventTracker.logSharePageEvent(this, type)
        // The review dialog shows at most once; the first-review mark is cleared before the dialog
        // opens.
        if (AppPrefs.instance.isFirstReview(this)) {
            AppPrefs.instance.markFirstReviewDone(this)
            DialogBuilder.showReview(this, false)
        }
    }

    private fun bindListeners() {
        // onKeyDown routes the hardware back key through this listener.
        binding.incTitle.ivBack.setOnClickListener { finish() }
        binding.incTitle.ivGoHome.setOnClickListener {
            // 跳转首页模块
            launchActivity(MainActivity::class.java)
            finish()
        }
    }

    private fun observeData(): Unit {

        // Posts an empty string on the KEY_OBJREM_ALREADY_SAVED bus so its subscribers learn the
        // object-removal result was saved.
        if (type == EnhanceType.REMOVE_OBJECT.ordinal) {
            FlowBus.obtainEventBus<String>("KEY_OBJREM_ALREADY_SAVED").post("")
        }

        viewModel.run {
            result.observe(this@SaveCompleteActivity) {
                // A null, empty or "STATE_FAILED" value leaves savedPath as "" and keeps the
                // progress views visible.
                if (!it.isNullOrEmpty() && it != "STATE_FAILED") {
                    savedPath = it

                    // Animates the hiding of the progress views inside imageContainer.
                    TransitionManager.beginDelayedTransition(binding.imageContainer)
                    binding.pagVideo.visibility = View.GONE
                    binding.flPagProgress.visibility = View.GONE

                    val exoPlayer = ExoPlayer.Builder(this@SaveCompleteActivity).build()
                    // The old player is released before the new one replaces it.
                    binding.pagPlayer.player?.release()
                    binding.pagPlayer.player = exoPlayer
                    binding.pagPlayer.setShutterBackgroundColor(Color.TRANSPARENT)
                    // Muted and looped.
                    exoPlayer.volume = 0.0f
                    val mediaItem = MediaItem.fromUri(it)
                    exoPlayer.setMediaItem(mediaItem)
                    exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
                    exoPlayer.prepare()
                    exoPlayer.play()
                }
            }
        }
    }

    // 清空后重新布局分享项
    private fun refreshShareGrid(): Unit {
        // Without this, layoutShareItems would add roots that are already attached, which throws.
        binding.glShare.removeAllViews()
        layoutShareItems(shareItems) // 重新布局
    }


    /**
     * Attaches the click handler for one item. When neither image nor video extra exists it
     * returns early, so that item gets no click action.
     */
    private fun setShareClickListener(itemBinding: ViewShareItemBinding, shareIcon: SaveCompleteVM.ShareIcon): Unit {
        if (imageUri == null && videoUriOrUrl == null) return

        val shareModelMimeType = when (mediaModel) {
            MediaType.IMAGE -> "image/*"
            MediaType.VIDEO -> {
                currDay
                if (isGif) "image/*" else "video/*"
            }
        }
        logTag(this)
        "setShareItemClickEvent: $shareModelMimeType"

        itemBinding.root.setClickListener {
            if (shareIcon.text == R.string.share_instagram_text) {
                // Instagram 先弹出带文案的提示框，确认后复制文案再分享
                val transText = festivalConfig?.shareText?.translate?.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                val tags = tag.split(",")
                val dialogText = StringBuilder()
                dialogText.append(transText ?: "")
                val copyText = StringBuilder()
                copyText.append(transText ?: "")
                // Tags are joined with spaces: tag "a,b" becomes "a b". The dialog puts them on a
                // new line, and the copied text puts them after a space.
                if (tag.trim().isNotEmpty()) {
                    val tagText = if (tags.isEmpty()) {
                        ""
                    } else {
                        tags.joinToString(" ") { it }
                    }
                    dialogText.append("\n")
                    dialogText.append(tagText)
                    copyText.append(" ")
                    copyText.append(tagText)
                }
                // The copy and the share run only from the dialog's confirm callback.
                DialogBuilder.showSuccessPop(this, dialogText.toString()) {
                    ClipboardUtils.copyText(copyText.toString())
                    share(shareIcon, shareModelMimeType)
                }
                // Stops the handler so the share is not started a second time right away.
                return@setClickListener
            }
            share(shareIcon, shareModelMimeType)
        }
    }

    /**
     * 按分享渠道分享当前结果文件并上报事件
     *
     * @param shareIcon 分享渠道
     * @param mediaModelType 分享文件的 mime 类型
     */
    private fun share(shareIcon: SaveCompleteVM.ShareIcon, mediaModelType: String): Unit {
        // AIPhoto shares savedPath on day 3 and imageUri otherwise. Other types share the video
        // extra if present, else savedPath.
        val shareFilePath = if (type == EnhanceType.AIPhoto.ordinal) {
            if (currDay == 3) savedPath else imageUri
        } else {
            videoUriOrUrl ?: savedPath
        }
        // An empty path, for example a save that has not finished, returns before any share or
        // event.
        if (shareFilePath.isNullOrEmpty()) return

        // A path may already be a URI (the video extra may be a web URL) and is shared as it is.
        // Otherwise the authority must match the FileProvider declared as "<package>.fileprovider";
        // getUriForFile throws for paths outside its configured roots.
        val shareFileUri = if (shareFilePath.contains("://")) Uri.parse(shareFilePath) else
            FileProvider.getUriForFile(this, AppUtils.getAppPackageName() + ".fileprovider", File(shareFilePath))

        // getString fills the format placeholders with the app name and a link prefix. Branches
        // below append a package name to that prefix.
        val shareActText = getString(R.string.share_text_content_text, getString(R.string.app_title_name), "https://share.example/photo_enhancer/share.html?source=")

        when (shareIcon.text) {
            R.string.share_facebook_text -> {
                val failedHint = getString(R.string.app_not_install_text)
                // Empty segments are dropped: "a,,b" gives [a, b], and "" gives an empty list.
                val tags: List<String> = tag.split(",").filter { tagT -> tagT.isNotEmpty() }
                // The share event is logged inside ShareHelper's callback, unlike the launcher
                // branches below, which log right after the launch attempt.
                ShareHelper.shareMedia(this, shareFileUri, "com.facebook.katana", failedHint, mediaModelType, tags) {
                    EventTracker.logBundleEvent(this, "Result_Page_Share", Bundle().apply {
                        putString("Source", getString(R.string.share_facebook_text))
                    })
                }
            }

            R.string.share_instagram_text -> {
                val failedHint = getString(R.string.app_not_install_text)
                val intent = ShareHelper.createShareIntentForPackage(
                    this,
                    shareFileUri,
                    mediaModelType,
                    "com.instagram.android",
                    failedHint,
                    pendingIntent,
                    shareActText + "com.instagram.android",
                )
                // A null intent means no launch, but the event below is still logged.
                intent?.let {    //避免跳转应用跳转异常或者无应用跳转
                    shareLauncher.launch(it)
                }
                EventTracker.logBundleEvent(this, "Result_Page_Share", Bundle().apply {
                    putString("Source", getString(R.string.share_instagram_text))
                })
            }

            R.string.share_more_text -> {
                val intent = ShareHelper.createShareIntent(shareFileUri, mediaModelType, pendingIntent, shareActText)
                intent?.let {
                    shareLauncher.launch(it)
                }
                EventTracker.logBundleEvent(this, "Result_Page_Share", Bundle().apply {
                    putString("Source", getString(R.string.share_more_text))
                })
            }

            R.string.share_tiktok_text -> {
                // Grants read access to the Uri for two package names first, because the path is
                // then passed only as a string.
                grantUriPermission("com.zhiliaoapp.musically", shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                grantUriPermission("com.ss.android.ugc.trill", shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val failedHint = getString(R.string.app_not_install_text)
                ShareHelper.shareFile(this, shareFileUri.toString(), failedHint, mediaModelType, emptyList()) {
                    EventTracker.logBundleEvent(this, "Result_Page_Share", Bundle().apply {
                        putString("Source", getString(R.string.share_pinterest_text))
                    })
                }
            }

            R.string.share_whatsapp_text -> {
                val failedHint = getString(R.string.app_not_install_text)
                val intent = ShareHelper.createShareIntentForPackage(
                    this,
                    shareFileUri,
                    mediaModelType,
                    "com.whatsapp",
                    failedHint,
                    pendingIntent,
                    shareActText + "com.whatsapp",
                )
                intent?.let {
                    shareLauncher.launch(it)
                }
                EventTracker.logBundleEvent(this, "Result_Page_Share", Bundle().apply {
                    putString("Source", getString(R.string.share_whatsapp_text))
                })
            }

            else -> {
                // Unlike the share_more_text branch, this intent is built without the share text.
                val intent = ShareHelper.createShareIntent(shareFileUri, mediaModelType, pendingIntent)
                intent?.let {
                    shareLauncher.launch(it)
                }
                EventTracker.logBundleEvent(this, "Result_Page_Share", Bundle().apply {
                    putString("Source", getString(R.string.share_more_text))
                })
            }
        }

        val param = Bundle()
        // Example: vipFlag "1" and title "My Style" on AIPhoto give Template
        // "Portrait_1_My_Style".
        val modelString = title.trim().replace(" ", "_")

        // Only the SD and AIPhoto types send these template events; others skip them.
        if (type == EnhanceType.SD.ordinal) {
            param.putString("Template", "Art_${vipFlag}_${modelString}")
            EventTracker.logBundleEvent(this, "AIGC_Art_Share", param)
            eventPointUpload(this, "AIGC_Art_Share", sid)
            EventTracker.logEvent(this, "AIGC_Photo_ShareClk", "")
        } else if (type == EnhanceType.AIPhoto.ordinal) {
            param.putString("Template", "Portrait_${vipFlag}_${modelString}")
            EventTracker.logBundleEvent(this, "AIGC_Portrait_Share", param)
            eventPointUpload(this, "AIGC_Portrait_Share", sid)
            EventTracker.logEvent(this, "AIGC_Photo_ShareClk", "")
        }

        // 盲盒分享上报
        if (AppState.trimState.first != null) {
            val bundle = Bundle()
            bundle.putString("item_name", AppState.trimState.first)
            bundle.putString("Source", AppState.trimState.second)
            EventTracker.logBundleEvent(this, "BlindBox_Share", bundle)
        }
    }

    /**
     * Back presses go through the same path as the title back button; returning true consumes the
     * key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            binding.incTitle.ivBack.performClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy(): Unit {
        super.onDestroy()
        // Releases the shared VideoCaches cache along with both players.
        VideoCaches.saveCompleteVideoCache.release()
        binding.vvVideoPreview.player?.let { player ->
            player.release()
        }
        binding.vvVideoPreview.player = null
        binding.pagPlayer.player?.release()
        binding.pagPlayer.player = null
    }

    override fun onPause(): Unit {
        super.onPause()
        // The preview and result players are paused here, and onResume resumes them.
        binding.vvVideoPreview.player?.let { player ->
            player.pause()
        }
        binding.pagPlayer.player?.pause()
    }

    /**
     * Resumes both players; a view with no attached player is skipped.
     */
    override fun onResume(): Unit {
        super.onResume()
        binding.vvVideoPreview.player?.let { player ->
            player.play()
        }
        binding.pagPlayer.player?.play()
    }

}
