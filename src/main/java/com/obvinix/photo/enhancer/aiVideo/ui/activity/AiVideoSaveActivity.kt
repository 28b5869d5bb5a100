/*
 * Shows the merged AI video for one job, lets the user save a copy to shared storage and share it
 * to other apps. On creation it builds one share tile per view-model icon, lays the tiles into a
 * grid, observes the view-model state and asks the view model to merge the job's video. The state
 * LiveData delivers either an expiry or error string, or a local file path. A path turns on the
 * download button, attaches a share action to every tile, sizes the preview and attaches a new
 * ExoPlayer. The preview view holds that player: it is paused and resumed with the lifecycle,
 * released when replaced, and released in onDestroy.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IntRange
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoSaveViewModel
import com.obvinix.photo.enhancer.broadcastReceiver.ShareSelectReceiver
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityAiVideoSaveBinding
import com.obvinix.photo.enhancer.databinding.ViewShareItemBinding
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppState
import unnamed.ScaleUtil
import unnamed.DebugLog
import unnamed.DensityUtils
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.FileUtils
import unnamed.LogWriter
import unnamed.MediaInfoProvider
import unnamed.Analytics
import unnamed.ScreenUtils
import unnamed.ShareHelper
import unnamed.ShareSelectState
import unnamed.StorageDirs
import unnamed.VideoCaches
import unnamed.eventPointUpload
import unnamed.setClickListener

class AiVideoSaveActivity : BaseActivityVBind<ActivityAiVideoSaveBinding>() {
    /**
     * A missing extra gives the literal "EXT_JOB_ID_ERROR", which is still passed to mergeVideo
     * and to the DAO lookups rather than closing the screen.
     */
    private val jobId by lazy { intent.getStringExtra("EXT_JOB_ID") ?: "EXT_JOB_ID_ERROR" }
    private val viewModel by lazy {
        ViewModelProvider(this).get(AiVideoSaveViewModel::class.java)
    }
    private val type by lazy(
        LazyThreadSafetyMode.NONE
        //该模式在单线程中使用时是安全的，但是在多线程中使用时可能会出现问题。
    ) { intent.getIntExtra("type", -1) }
    /**
     * Sent as the "Template" analytics value on both save and share; falls back to
     * "TemplateEmpty".
     */
    private val template by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        intent.getStringExtra("title") ?: "TemplateEmpty"
    }
    /**
     * Passed to eventPointUpload on save and share; an empty string when the extra is missing.
     */
    private val sid by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        intent.getStringExtra("sid") ?: ""
    }
    /**
     * Reported as "Source" in the page-open event from onCreate; defaults to "Work".
     */
    private val comeToType by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        intent.getStringExtra("comeToType") ?: "Work"
    }
    /**
     * Null until the view model delivers a path; the download click and setupShareAction both
     * return early while it is null or empty.
     */
    private var videoPath: String? = null
    /**
     * One binding per view-model share icon, in the same order, so index i matches shareIcons[i]
     * in observeState. updateShareLayout re-adds these same view objects instead of inflating new
     * ones.
     */
    private var shareItems: MutableList<ViewShareItemBinding> = mutableListOf()
    /**
     * Registered during construction, since activity-result launchers must be registered before
     * the activity is started. The result code is ignored: the "done" toast appears only when
     * ShareSelectState reports a selection.
     */
    private val shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (ShareSelectState.getInstance().isSelected()) {
            this.showToastRes(R.string.done)
        }
    }

    /**
     * Broadcast aimed at ShareSelectReceiver, with request code 0, handed to every ShareHelper
     * intent builder. FLAG_IMMUTABLE is added only from API 23, where that flag exists.
     */
    private val pendingIntent by lazy {
        PendingIntent.getBroadcast(
            this,
            0,
            Intent(this, ShareSelectReceiver::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
    }
    /**
     * Set in the media-scanner callback after a save completes. While false, each download click
     * logs the save analytics, so repeated saves are counted only until the first one finishes.
     */
    private var shareSucceeded = false

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With isCloseToWork set, back opens WorkActivity and finishes this screen instead of
        // returning to the previous one.
        if (intent.getBooleanExtra("isCloseToWork", false)) {
            val intent = Intent(
                this,
                WorkActivity::class.java,
            )
            startActivity(intent)
            finish()

        } else {
            super.onBackPressed()

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.dark_background))
        // Share tiles must exist before any state reaches the observer, because the observer pairs
        // shareItems with shareIcons by index. initEvent then starts the merge.
        initShareItems()
        observeState()
        initEvent()
        val bundle = Bundle()
        bundle.putString(
            "Source",
            comeToType
        )
        EventTracker.logBundleEvent(
            this@AiVideoSaveActivity, "AIGC_Video_Savepg", bundle
        )
    }


    /**
     * Opened on first use; only the Instagram and Facebook share paths read from it, on
     * Dispatchers.Default.
     */
    val repairDatabase: RepairDataBase by lazy {
        RepairDataBase.getDatabase(
            this@AiVideoSaveActivity
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the shared save cache and the preview player, then detaches the player from the
        // view.
        VideoCaches.saveCompleteVideoCache.release()
        val player = binding.vvVideoPreview.player
        player?.release()
        binding.vvVideoPreview.setPlayer(null)
    }

    override fun onPause() {
        super.onPause()
        val player = binding.vvVideoPreview.player
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        val player = binding.vvVideoPreview.player
        player?.play()
    }

    /**
     * Each tile goes to row = index / columnCount and col = index % columnCount. For example, with
     * 4 columns index 5 lands at row 1, col 1. Weight 1f on both specs spreads the cells evenly.
     */
    private fun layoutShareGrid(items: List<ViewShareItemBinding>) {
        for ((index, item) in items.withIndex()) {
            val row = index / binding.glShare.columnCount
            val col = index % binding.glShare.columnCount
            val params = GridLayout.LayoutParams(
                GridLayout.spec(row, 1f),
                GridLayout.spec(col, 1f)
            )
            params.setGravity(Gravity.FILL)
            binding.glShare.addView(item.root, params)
        }
        when (binding.glShare.childCount) {
            // With exactly eight tiles, only the first columnCount children, which form the top
            // row, get a 22dp bottom margin to separate the two rows.
            8 -> {
                for (index in (0 until binding.glShare.columnCount)) {
                    val view = binding.glShare.getChildAt(index)
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = DensityUtils.dpToPx(22f).toInt()
                }
            }

            // With four tiles, which is the narrow one-row layout, every bottom margin is reset to
            // 0. Any other count keeps whatever margins the views already have.
            4 -> {
                for (index in (0 until binding.glShare.childCount)) {
                    val view = binding.glShare.getChildAt(index)
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = 0
                }
            }

            else -> {

            }
        }
    }

    private fun initEvent() {
        // The merge starts here, after observeState has already registered the observer that
        // receives its result.
        viewModel.mergeVideo(jobId)
        binding.incTitle.ivBack.setOnClickListener(::onBackClicked)
        binding.incTitle.ivDonwload.root.setClickListener {
            // The save analytics fire before the path check, so a click made while the video is
            // still loading is also counted.
            if (!shareSucceeded) {
                eventPointUpload(
                    this,
                    "AIGC_Video_Save",
                    sid
                )
                val bundle = Bundle()
                bundle.putString(
                    "Template",
                    template

                )
                bundle.putString(
                    "Source",
                    AppState.tempPath
                )
                EventTracker.logBundleEvent(
                    this@AiVideoSaveActivity, "AIGC_Video_Save", bundle
                )
            }
            if (videoPath.isNullOrEmpty()) {
                return@setClickListener
            }
            // The copy runs on the IO dispatcher into the app-name folder under the storage root,
            // named with the click time. Scanning the new file registers it with the media store
            // so galleries can list it. The toast and the flag are set from the scanner callback.
            this@AiVideoSaveActivity.lifecycleScope.launch(Dispatchers.IO) {
                val date = Date()
                val format = SimpleDateFormat("yyyy-MM-dd-hh-mm-ss", Locale.US).format(date)
                val outFile = StorageDirs.getRootPath() + "/" + AppUtils.getAppName() + "/AiVideo_$format.mp4"
                FileUtils.copyFile(videoPath, outFile)
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(outFile),
                    null
                ) { _, _ ->
                    shareSucceeded = true
                    this@AiVideoSaveActivity.showToast(getString(R.string.save_success))
                }
            }
            // Called on every click that has a path, right after launching the copy, without
            // waiting for the copy to finish.
            Analytics.trackFirstCompleteOrSave(
                2,
                this@AiVideoSaveActivity,
                EnhanceType.AI_VIDEO_STORY
            )
        }
        binding.tvReload.setOnClickListener(::onReloadClicked)

    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onReloadClicked(view: View) {
        // Puts the screen back into its loading look (shimmer on, spinner shown, reload panel
        // hidden) before running the merge again.
        binding.flVideContent.startShimmer(true)
        binding.llReloadView.visibility = View.GONE
        binding.flLoading.visibility = View.VISIBLE
        viewModel.mergeVideo(jobId)
    }

    private fun initShareItems() {
        // Zoom mode fills the preview frame; its size is set later from the video's dimensions in
        // observeState.
        binding.vvVideoPreview.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        for (shareIcon in viewModel.shareIcons) {
            val view = ViewShareItemBinding.inflate(LayoutInflater.from(this@AiVideoSaveActivity))
            view.ivIcon.setImageResource(shareIcon.icon)
            view.tvAppName.setText(shareIcon.text)
            shareItems.add(view)
        }
        binding.glShare.setAlignmentMode(GridLayout.ALIGN_BOUNDS)
        // Type 0 picks the narrow or full grid from the screen width.
        updateShareLayout(0)
    }

    private fun observeState() {
        viewModel.stateLiveData.observe(this) {
            // Expired results hide the reload button, so the user sees only the regenerate message
            // and cannot retry here.
            if (it == "STATE_MERGE_EXPIRED") {
                binding.reloadTip.text =
                    getString(R.string.results_have_expired_please_regenerate)
                binding.tvReload.setVisibility(View.GONE)
                binding.flVideContent.hideShimmer()
                binding.flLoading.visibility = View.GONE
                binding.llReloadView.visibility = View.VISIBLE

            } else if (it == "STATE_MERGE_ERROR") {
                binding.reloadTip.text =
                    getString(R.string.failed_to_load_please_try_again_later)


                binding.flVideContent.hideShimmer()
                binding.flLoading.visibility = View.GONE
                binding.tvReload.setVisibility(View.VISIBLE)
                binding.llReloadView.visibility = View.VISIBLE

            } else {
                // Any other value is taken as the local path of the merged video.
                binding.incTitle.ivDonwload.root.setActivated(true)
                videoPath = it

                // Listeners are replaced on every delivery, so each tile always shares the latest
                // path.
                for ((index, view) in shareItems.withIndex()) {
                    setupShareAction(view, viewModel.shareIcons[index])
                }
                val videoInfo = MediaInfoProvider.getVideoInfo(
                    it
                )
                // A zero duration calls mergeVideo again with a second argument of true and
                // returns before building a player. The share tiles above stay wired to this path.
                if (videoInfo.duration == 0.0) {
                    LogWriter.log("The video is damaged, the duration is 0, and it needs to be downloaded again")
                    viewModel.mergeVideo(jobId, true)
                    return@observe
                }
                // Null dimensions become 0. The scale multiplies both sides: for a 1080x1920 video
                // and a scale of 0.5, the preview is set to 540x960.
                val rect = Rect(0, 0, videoInfo.width?.toInt() ?: 0, videoInfo.height?.toInt() ?: 0)
                val helper = ScaleUtil
                val scale = helper.getFitScale(
                    Rect(rect), binding.flVvVideoPreviewContainer.width,
                    binding.flVvVideoPreviewContainer.height
                )
                val params = binding.vvVideoPreview.layoutParams
                params.width = (rect.width() * scale).toInt()
                params.height = (rect.height() * scale).toInt()
                binding.vvVideoPreview.layoutParams = params
                setupVideoPlayer(it)
                binding.flVideContent.hideShimmer()
                binding.flLoading.visibility = View.GONE
            }
        }
    }

    /**
     * Types 1 and 2 clear the grid first, because the same tile views are re-added and Android
     * throws if a view that already has a parent is added again.
     */
    private fun updateShareLayout(@IntRange(from = 0, to = 2) type: Int) {
        when (type) {
            0 -> {
                // Screen width decides the layout: narrower than 480 uses the four-item grid, wider
                // screens show every item.
                if (ScreenUtils.getScreenWidth() < 480) {
                    updateShareLayout(1)
                } else {
                    updateShareLayout(2)
                }
            }

            // Needs at least three share items; the last item fills the fourth slot even when it
            // is also one of the first three.
            1 -> {
                binding.glShare.removeAllViews()

                // The narrow layout shows indices 0, 1, 2 and the last one ("more").
                layoutShareGrid(
                    listOf(
                        shareItems[0],
                        shareItems[1],
                        shareItems[2],
                        shareItems.last(),
                    )
                )
            }

            2 -> {
                binding.glShare.removeAllViews()

                layoutShareGrid(shareItems)
            }
        }
    }

    /**
     * Builds a FileProvider content URI for the current path under the "<package>.fileprovider"
     * authority, picks an action by the icon's text resource id, and installs a click listener
     * that runs the action and then logs the share.
     */
    private fun setupShareAction(
        view: ViewShareItemBinding,
        shareIcon: AiVideoSaveViewModel.ShareIcon
    ) {
        // The local copy lets the null check smart-cast, which the mutable property cannot.
        val videoPath = videoPath
        if (videoPath.isNullOrEmpty()) {
            return
        }
        val fileUri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", File(videoPath))
        // Each branch matches a single string resource id; icons with an unmatched id fall through
        // to the generic share chooser.
        val shareAction: () -> Unit = when (shareIcon.text) {
            in listOf(R.string.share_instagram_text) -> {
                val shareToInsta: () -> Unit = {
                    launchInstagram(this@AiVideoSaveActivity, fileUri, "video/*")
                }
                {
                    // The job record is read off the main thread, then the result is handled on
                    // Main. Only records of type 2 with a non-empty shareTag get the tag dialog;
                    // everything else opens Instagram directly.
                    this@AiVideoSaveActivity.lifecycleScope.launch(Dispatchers.Default) {
                        val videoInfoObj =
                            repairDatabase.aiVideoWorkDao().getByJobId(jobId)
                        withContext(Dispatchers.Main) {
                            if (videoInfoObj != null && videoInfoObj.type == 2) {
                                val text = videoInfoObj.shareTag
                                if (text.isNullOrEmpty()) {
                                    shareToInsta()
                                    return@withContext
                                }
                                // Tags are stored comma-separated and shown space-separated:
                                // "a,b,c" becomes "a b c".
                                val hashTag = text.split(",")
                                val builder = StringBuilder()
                                val dialogBuilder = StringBuilder()
                                val editText = text.trim()
                                // A shareTag of only spaces still passes the null-or-empty check
                                // above, but trims to empty here, so the dialog opens with empty
                                // text.
                                if (editText.isNotEmpty()) {
                                    // split always returns at least one element, so the
                                    // empty-string branch is never taken.
                                    val tags = if (hashTag.isEmpty()) "" else hashTag.joinToString(
                                        " "
                                    ) {
                                        it
                                    }
                                    builder.append(tags)
                                    dialogBuilder.append(tags)
                                }
                                DialogBuilder.showTagDialog(
                                    this@AiVideoSaveActivity,
                                    builder.toString()
                                ) {
                                    // Confirming the dialog puts the same tag text on the
                                    // clipboard before Instagram opens.
                                    ClipboardUtils.copyText(dialogBuilder.toString())
                                    shareToInsta()
                                }
                            } else {
                                shareToInsta()
                            }
                        }
                    }


                }
            }

            in listOf(R.string.share_email_text) -> {
                {
                    // Email is built from a formatted body containing the app title; a null intent
                    // launches nothing, but the share event is still logged.
                    val content = getString(R.string.share_email_content_text, getString(R.string.app_title_name))
                    val intent = ShareHelper.createEmailShareIntent(fileUri, content, pendingIntent)
                    if (intent != null) {
                        shareLauncher.launch(intent)
                    }
                    EventTracker.logBundleEvent(
                        this@AiVideoSaveActivity, "Result_Page_Share", Bundle().apply {
                            putString("Source", getString(R.string.share_email_text))
                        }
                    )
                }
            }

            in listOf(R.string.share_facebook_text) -> {
                {
                    // Empty pieces are dropped, so "a,,b" gives [a, b]; a missing record or tag
                    // gives an empty list. The event is logged from ShareHelper's callback, not
                    // here.
                    this@AiVideoSaveActivity.lifecycleScope.launch(Dispatchers.Default) {
                        val videoInfoObj =  repairDatabase.aiVideoWorkDao().getByJobId(jobId)
                        withContext(Dispatchers.Main) {
                            val tag = videoInfoObj?.shareTag ?: ""
                            val hashTags = tag.split(",").filter { it.isNotEmpty() }
                            ShareHelper.shareMedia(
                                this@AiVideoSaveActivity,
                                fileUri,
                                "com.facebook.katana",
                                getString(R.string.app_not_install_text),
                                "video/*",
                                hashTags
                            ) {
                                EventTracker.logBundleEvent(
                                    this@AiVideoSaveActivity, "Result_Page_Share", Bundle().apply {
                                        putString("Source", getString(R.string.share_facebook_text))
                                    }
                                )
                            }
                        }

                    }

                }
            }

            in listOf(R.string.share_snapchat_text) -> {
                {
                    launchPackageShare(fileUri,
                        "com.snapchat.android",
                        R.string.share_snapchat_text
                    )
                }
            }

            in listOf(R.string.share_messenger_text) -> {
                {
                    launchPackageShare(fileUri,
                        "com.facebook.orca",
                        R.string.share_messenger_text
                    )
                }
            }

            in listOf(R.string.share_twitter_text) -> {
                {
                    launchPackageShare(fileUri,
                        "com.twitter.android",
                        R.string.share_twitter_text
                    )
                }
            }

            in listOf(R.string.share_tiktok_text) -> {
                {
                    // Read access to the content URI is granted to both package names before
                    // sharing, and the URI is passed as a string.
                    grantUriPermission("com.zhiliaoapp.musically", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    grantUriPermission("com.ss.android.ugc.trill", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    ShareHelper.shareFile(
                        this@AiVideoSaveActivity,
                        fileUri.toString(),
                        getString(R.string.app_not_install_text),
                        "video/*",
                        emptyList()
                    ) {
                        EventTracker.logBundleEvent(
                            this@AiVideoSaveActivity, "Result_Page_Share", Bundle().apply {
                                putString("Source", getString(R.string.share_tiktok_text))
                            }
                        )
                    }
                }
            }

            else -> {
                {
                    // The generic chooser path, logged under the "more" label.
                    val intent = ShareHelper.createShareIntent(fileUri, "video/*", pendingIntent)
                    if (intent != null) {
                        shareLauncher.launch(intent)
                    }
                    EventTracker.logBundleEvent(
                        this@AiVideoSaveActivity, "Result_Page_Share", Bundle().apply {
                            putString("Source", getString(R.string.share_more_text))
                        }
                    )
                }
            }

        }
        // The analytics run right after shareAction returns, so asynchronous paths such as
        // Instagram and Facebook are logged before their database lookup completes.
        view.root.setClickListener {
            shareAction()
            EventTracker.logBundleEvent(
                this@AiVideoSaveActivity, "AIGC_Video_Share", Bundle().apply {
                    putString("Template", template)
                }
            )
            eventPointUpload(this@AiVideoSaveActivity, "AIGC_Video_Share", sid)
        }
    }

    /**
     * The lambda is called immediately with this activity; the context parameter is used only to
     * reach its launcher.
     */
    private fun launchInstagram(context: AiVideoSaveActivity, fileUri: Uri, mediaType: String) {
        val shareToInstagram: (Context, Uri, String) -> Unit = { ctx, uri, type ->
            val instagramPckName = "com.instagram.android"
            val intent = ShareHelper.createShareIntentForPackage(
                ctx,
                uri,
                type,
                instagramPckName,
                ctx.getString(R.string.app_not_install_text),
                pendingIntent
            )
            if (intent != null) {
                context.shareLauncher.launch(intent)
            }
            EventTracker.logBundleEvent(
                ctx, "Result_Page_Share", Bundle().apply {
                    putString("Source", ctx.getString(R.string.share_instagram_text))
                }
            )
        }
        shareToInstagram(this, fileUri, mediaType)
    }

    /**
     * Shares to one package through ShareHelper. When it returns null, nothing is launched, but
     * the share event is still logged under the given label.
     */
    private fun launchPackageShare(fileUri: Uri, instagramPckName: String, resId: Int) {
        val intent = ShareHelper.createShareIntentForPackage(
            this,
            fileUri,
            "video/*",
            instagramPckName,
            getString(R.string.app_not_install_text),
            pendingIntent
        )
        if (intent != null) {
            shareLauncher.launch(intent)
        }
        EventTracker.logBundleEvent(
            this@AiVideoSaveActivity, "Result_Page_Share", Bundle().apply {
                putString("Source", getString(resId))
            }
        )
    }

    /**
     * Each call builds a new ExoPlayer on the shared load control. Any player already on the view
     * is released before the new one is attached, so repeated path deliveries do not keep old
     * players alive.
     */
    private fun setupVideoPlayer(videoPath: String) {
        val mediaItem = MediaItem.fromUri(videoPath)

        val exoPlayer =
            ExoPlayer.Builder(this@AiVideoSaveActivity).setLoadControl(VideoCaches.loadControl)
                .build()
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_IDLE -> {
                        DebugLog.log(this)
                    }

                    Player.STATE_BUFFERING -> {
                        DebugLog.log(this)
                    }

                    Player.STATE_READY -> {
                        DebugLog.log(this)
                        // Fades the hidden preview container in the first time the video is ready.
                        // play also runs on every later return to READY.
                        TransitionManager.beginDelayedTransition(binding.flVideContent)
                        binding.flVvVideoPreviewContainer.visibility = View.VISIBLE
                        exoPlayer.play()
                    }

                    Player.STATE_ENDED -> {
                        DebugLog.log(this)
                        // Restart from the beginning a short while after playback ends
                        this@AiVideoSaveActivity.mainHandler.postDelayed({
                            // Seeking moves the player out of ENDED; when it reaches READY again,
                            // the branch above calls play, so the preview loops with a two-second
                            // pause.
                            exoPlayer.seekTo(0)
                        }, 2000L)
                    }
                }
            }
        })
        // Releases the previous player before attaching the new one.
        if (binding.vvVideoPreview.player != null) {
            val player = binding.vvVideoPreview.player
            player?.release()
            binding.vvVideoPreview.setPlayer(null)
        }
        binding.vvVideoPreview.setPlayer(exoPlayer)
    }


    companion object {
    }
}
