/*
 * Shows a generated face-animation video, lets the user pick another effect from a horizontal
 * preview list to generate again, and saves the current result to the device. The current job
 * number, result video URL and config hash live in intent extras. Setters write them and the read
 * functions read them back, so a new generation replaces them in place. A new generation decodes
 * the cropped face image, saves a PNG copy and hands it to the upload view model, whose path
 * observer stores the new URL and job code and reloads the player. Saving runs from the save icon
 * through the ad check and storage permission to the save view model, whose result observer closes
 * the dialog and updates the flags. A lifecycle observer pauses, resumes and releases both
 * players.
 */
package com.obvinix.photo.enhancer.dynamic

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.ProgressAdditionalView
import com.obvinix.photo.enhancer.databinding.ActivityFaceDynamicSaveBinding
import com.obvinix.photo.enhancer.databinding.ItemDynamicPreBinding
import com.obvinix.photo.enhancer.dynamic.adapter.DynamicPreviewAdapter
import com.obvinix.photo.enhancer.dynamic.vm.FaceDynamicUploadVM
import com.obvinix.photo.enhancer.dynamic.vm.SaveDynamicVM
import com.obvinix.photo.enhancer.mine.ui.SaveCompleteActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.SaveVM
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdIdProvider
import unnamed.AdsManager
import unnamed.LogWriter
import android.graphics.BitmapFactory
import unnamed.BitmapSaver
import unnamed.ConfigHasher
import unnamed.EventTracker
import unnamed.StoragePaths
import unnamed.EnhanceType
import unnamed.StoragePermissionHelper
import unnamed.ParamUtils
import unnamed.SaveType
import unnamed.ScaleUtil
import unnamed.UsageChecker
import unnamed.VideoCaches
import unnamed.VideoSize
import unnamed.intentOf
import unnamed.logTag
import unnamed.setOnSingleClickListener
import unnamed.setViewEnabled

/**
 * The layout binding comes from the generic base class, and the players, adapter and view models
 * are created lazily on first use.
 */
class FaceDynamicSaveActivity : BaseActivityVBind<ActivityFaceDynamicSaveBinding>() {

    /**
     * Holds whichever dialog is currently blocking input, either the save dialog or the
     * usage-limit share dialog; the save result, the share result and onDestroy each dismiss it.
     */
    var loadingDialog3: BaseDialog? = null

    /**
     * A single instance, observed in onCreate, so a permission grant that arrives after check has
     * returned still triggers a save.
     */
    private val storageGuard = SaveGuard()

    /** Storage access for saving; see [SaveGuard]. */
    fun saveGuard() = storageGuard

    /**
     * check is true when storage access is held; otherwise it asks for it and is false, and a
     * grant that arrives later is posted as true.
     */
    class SaveGuard : MutableLiveData<Boolean>() {
        /**
         * Returns true only when every storage permission is already granted. Otherwise it asks on
         * the main thread and returns false even if the user grants, posting true instead, so the
         * caller does not save and the onCreate observer saves exactly once.
         */
        suspend fun check(activity: FragmentActivity): Boolean {
            if (StoragePermissionHelper.STORAGE_PERMISSIONS.all {
                    ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
                }) return true
            val granted = withContext(Dispatchers.Main) { StoragePermissionHelper.requestStoragePermissionAsync() }
            if (granted) postValue(true)
            return false
        }
    }

    /**
     * Falls back to an empty string when the extra is absent; the NONE mode adds no locking, so
     * the value is not guarded against two threads reading it first at once.
     */
    val oldImagePath: String by lazy(LazyThreadSafetyMode.NONE) {
        intentOf(this).getStringExtra("oldImagePath") ?: ""
    }
    /**
     * Path of the cropped face image; it is decoded for each new generation and shown in the
     * progress view, and is empty when the extra is missing.
     */
    private val oldCropFaceImagePath: String by lazy(LazyThreadSafetyMode.NONE) {
        intentOf(this).getStringExtra("oldCropFaceImagePath") ?: ""
    }

    /**
     * Both view models are scoped to this activity through ViewModelProvider.
     */
    val saveDynamicVM: SaveDynamicVM by lazy { ViewModelProvider(this)[SaveDynamicVM::class.java] }
    val uploadVM by lazy { ViewModelProvider(this)[FaceDynamicUploadVM::class.java] }

    /**
     * The save format passed to saveToPhone; only GIF changes the flag handed to the result
     * screen, and saving the current result before a subscribed generation forces VideoNoWater.
     */
    var outputType: SaveType = SaveType.VideoNoWater

    /**
     * These three mirror intent extras written by the setters below; the read functions go to the
     * extras, not to these fields.
     */
    private var tempConfigId: String = ""
    private var jobNum: String = ""
    private var newUrl: String = ""

    /**
     * Once true, later taps on the save icon skip the ad check and save at once.
     */
    var rewardedAdReady = false
    /**
     * False until a save succeeds and again after each new generation; while false the back button
     * shows the retention dialog instead of leaving.
     */
    private var finishAllowed = false
    /**
     * Cleared to suppress the result screen for one silent save and set back to true after each
     * successful save.
     */
    private var shouldShowResult = true
    /**
     * Set only after an upload has been started by startFaceDynamic.
     */
    private var hasGenerated = false

    var progressView: ProgressAdditionalView? = ProgressAdditionalView()

    /**
     * Whatever result code comes back, it re-reads the subscription state and, for subscribers,
     * saves the current result silently before starting a new generation.
     */
    private var saveResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        lifecycleScope.launch(Dispatchers.Default) {
            checkAndStartFaceDynamic(ParamUtils.isSubscribe())
        }
    }

    /**
     * The success toast and the share hook run for any result code; afterwards the usage dialog is
     * closed and a new generation starts.
     */
    val shareResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        LogWriter.log("dynamic upload share result code :${result.resultCode}")
        showToastRes(R.string.share_success_text)

        AdsManager.getInstance().onShareSuccess(this)

        loadingDialog3?.dismiss()
        startFaceDynamic()
    }

    /**
     * Plays the current result; previewPlayer plays the sample of the selected effect, and both
     * are released on ON_DESTROY.
     */
    private val mainPlayer: ExoPlayer by lazy { ExoPlayer.Builder(this).build() }

    val previewPlayer: ExoPlayer by lazy { ExoPlayer.Builder(this).build() }

    val previewAdapter: DynamicPreviewAdapter by lazy {
        DynamicPreviewAdapter()
    }
    /**
     * Stays 0 by 0 until the main player first reports the ready state.
     */
    private var videoSize = VideoSize(0, 0)

    /**
     * Shows a toast only when the launched screen returns RESULT_OK.
     */
    private val doneLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                showToastRes(R.string.done)
            }
        }

    /**
     * initViews runs first because it prepares the main player, which initListeners then attaches
     * the loading-indicator listener to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initObservers()
        initListeners()

        // Fires when SaveGuard posts true after a late permission grant.
        saveGuard().observe(this) { allowed: Boolean ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (allowed) {
                    save()
                }
            }
        }
        // Mode 1 logs the completion events when the page opens; mode 2 is logged after a
        // successful save.
        trackFirstComplete(1)
        EventTracker.logEvent(
            this,
            "AllFunction_Savepg",
            ""
        )
        AdsManager.getInstance().onSavePageOpened(this)
    }

    /**
     * The dialog is dismissed before super so it is not left attached to a destroyed window.
     */
    override fun onDestroy() {
        loadingDialog3?.dismiss()
        loadingDialog3 = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The subscription check runs off the main thread and only the visibility change goes back to
     * Main; subscribers do not see the watermark bubble.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.bubbleLayout.visibility = View.GONE
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.bubbleLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Streams the URL from the newUrl extra through the shared preview cache, so replays and the
     * preview list reuse downloaded data; repeat mode 1 loops the single item.
     */
    private fun initPlayer() {
        val mediaItem = MediaItem.fromUri(readNewUrl())
        val cacheDataSourceFactory =
            CacheDataSource.Factory()
                .setCache(VideoCaches.faceDynamicPreviewCache)
                .setUpstreamDataSourceFactory(DefaultDataSource.Factory(this))
        val mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem)
        mainPlayer.setMediaSource(mediaSource)
        mainPlayer.setVideoTextureView(binding.dynamicPlayVideo)
        mainPlayer.setRepeatMode(1)
        mainPlayer.prepare()
        mainPlayer.play()
        mainPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // 3: ready
                if (playbackState == 3) {
                    val width = mainPlayer.videoSize.width
                    val height = mainPlayer.videoSize.height
                    logTag(this)
                    "onPlaybackStateChanged: $width $height"
                    videoSize = VideoSize(width ?: 0, height ?: 0)

                    refreshTextureViewPosition()
                }
            }
        })
    }

    /**
     * The back button has three outcomes: from a share link it opens MainActivity and finishes,
     * after a save it goes back normally, otherwise it offers to save or exit.
     */
    private fun initViews() {
        binding.dynamicSaveTopTitle.setText(intent.getStringExtra("title"))

        val fromShare = intent.getBooleanExtra("fromShare", false)
        binding.dynamicSaveBackBtn.setOnClickListener {
            if (fromShare) {
                launchActivity(MainActivity::class.java)
                finish()
            } else {
                if (finishAllowed) {
                    onBackPressed()
                } else {
                    DialogBuilder.showShareRetention(this, stillExiting = {
                        finish()
                    }, savePhoto = { save() })
                }
            }
        }

        // Played at once from the URL passed in the intent; a new generation calls it again with
        // the updated extra.
        initPlayer()

        binding.videoPreView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.videoPreView.adapter = previewAdapter
    }

    private fun initObservers() {
        // Called with 0 and false before the observers below are registered.
        ViewModelProvider(this)[SaveVM::class.java].getCoinsPayOk(0, this, false)
        // A null URL means the save failed; any other value is a saved result.
        saveDynamicVM.saveResult.observe(this) { url ->
            loadingDialog3?.dismiss()
            if (url != null) {
                if (shouldShowResult) {
                    // The GIF flag tells the result screen which kind of media it shows.
                    SaveCompleteActivity.buildVideoIntent(
                        this,
                        url,
                        EnhanceType.FACE_DYNAMIC.ordinal,
                        outputType == SaveType.GIF
                    )
                }
                // Restores the default so the next save shows its result, and allows a plain back
                // press now that the result is stored.
                shouldShowResult = true
                finishAllowed = true
                lifecycleScope.launch(Dispatchers.Default) {
                    trackFirstComplete(2)
                }
            } else {
                showToastRes(R.string.save_fail)
            }
        }

        // Only the first category's detail list feeds the adapter; the continue button is then
        // rechecked against the newly loaded details.
        uploadVM.materialLiveData.observe(this) { bean ->
            lifecycleScope.launch(Dispatchers.Default) {
                withContext(Dispatchers.Main) {
                    previewAdapter.setList(bean?.effect?.category?.get(0)?.detail)
                    updateContinueButton()
                }
            }
        }

        // Requested after the material observer is in place, so the loaded list reaches the
        // adapter.
        uploadVM.getDynamicMaterial()
        uploadVM.run {
            // Each delivery carries the new video URL and its job code from a finished generation.
            pathsLiveData.observe(this@FaceDynamicSaveActivity) { (url, code) ->
                resumeAndHideProgress()
                applyDynamicInput(url, code)
            }

            messageLiveData.observe(this@FaceDynamicSaveActivity) { message ->
                lifecycleScope.launch(Dispatchers.Main) {
                    resumeAndHideProgress()
                    Toast.makeText(this@FaceDynamicSaveActivity, message, Toast.LENGTH_SHORT).show()
                }
            }

            // codeLiveData has two observers: this one logs the failure code, and the one below
            // resumes playback and shows an error toast.
            codeLiveData.observe(this@FaceDynamicSaveActivity) {
                EventTracker.logEvent(
                    this@FaceDynamicSaveActivity,
                    "Dynamic_Failure",
                    it.toString(),
                )
            }

            // Upload progress values go straight to the progress view.
            progressLiveData.observe(this@FaceDynamicSaveActivity) { progress ->
                progressView?.updateProgress(progress)
            }
            codeLiveData.observe(this@FaceDynamicSaveActivity) { code ->
                lifecycleScope.launch(Dispatchers.Main) {
                    resumeAndHideProgress()
                    showToastRes(R.string.handle_error_msg_1)
                }
            }
        }
    }

    /**
     * The hash of the selected effect's config becomes tempConfigId before updateContinueButton
     * runs, so regenerating with the same effect is disabled: if the selection hashes to H,
     * tempConfigId becomes H and the comparison matches. setNewUrl writes the extra that
     * initPlayer reads next, so the order matters. finishAllowed goes false because the new result
     * is not saved yet.
     */
    private fun applyDynamicInput(url: String, code: String) {
        logTag(this@FaceDynamicSaveActivity)
        val hash = ConfigHasher.hash(findCurrentDetail()?.config ?: "")
        setTempConfigId(hash ?: "")

        setNewUrl(url)
        setJobNum(code)

        finishAllowed = false
        updateContinueButton()
        initPlayer()
    }

    /**
     * Exceptions are only printed, so a call after the players are released does not crash.
     */
    fun resumeAndHideProgress() {
        try {
            mainPlayer.play()
            previewPlayer.play()
            progressView?.hideCancelButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When saveCurrent is true, the current result is saved without showing the result screen
     * before anything else. Then UsageChecker picks one of three callbacks: start at once, show
     * the usage dialog whose share launcher or callback starts generation, or show the limit
     * dialog.
     */
    internal suspend fun checkAndStartFaceDynamic(saveCurrent: Boolean) {
        if (saveCurrent) {
            withContext(Dispatchers.Main) {
                val dialog = DialogBuilder.builderSaveDialog(this@FaceDynamicSaveActivity)
                outputType = SaveType.VideoNoWater
                shouldShowResult = false
                saveDynamicVM.saveToPhone(this@FaceDynamicSaveActivity, readJobNum(), outputType, readNewUrl())
                dialog.dismiss()
            }
        }
        UsageChecker.checkUsage(
            this,
            EnhanceType.FACE_DYNAMIC,
            {
                startFaceDynamic()
            },
            {
                loadingDialog3 = DialogBuilder.showDialogUseTimesOverwrite(
                    this,
                    EnhanceType.FACE_DYNAMIC,
                    subLaunchUtils,
                    launcher = shareResultLauncher,
                    function = {
                        startFaceDynamic()
                    },
                    block = {}
                )
            },
            {
                DialogBuilder.showDialogLimitZeroOverwrite(this, EnhanceType.FACE_DYNAMIC, subLaunchUtils)
            }
        )
    }

    /**
     * A second listener on the main player: state 2 is buffering and shows the loading indicator,
     * state 3 is ready and hides it.
     */
    private fun initListeners() {
        mainPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // 3: ready, 2: buffering
                if (playbackState == 3) {
                    logTag(this)
                    binding.videoLoading.visibility = View.GONE
                } else if (playbackState == 2) {
                    logTag(this)
                    binding.videoLoading.visibility = View.VISIBLE
                }
            }
        })

        binding.saveIcon.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main) {
                loadRewardedAds()
            }
        }

        // Rechecks the continue button, then plays the clicked item's sample in that row's
        // texture.
        previewAdapter.setOnItemClickListener { adapter, view, position ->
            updateContinueButton()
            bindPreviewItem(view, position)
        }

        // Opens the subscription page with source WaterMark and sort 4, then logs the opening with
        // Dynamic as its source.
        binding.bubbleLayout.setOnClickListener {
            val intent = Intent(this, SubscribeActivity::class.java)
            intent.putExtra("source", "WaterMark")
            intent.putExtra("sort", 4)
            startActivity(intent)
            val bundle = Bundle().apply {
                putString("Source", "Dynamic")
            }
            EventTracker.logBundleEvent(
                this,
                "Subscribe_Page_Open_WaterMark",
                bundle
            )
        }

        // The single-click listener keeps repeated taps from starting several checks; nothing is
        // saved first here.
        binding.continueGenerate.setOnSingleClickListener {
            lifecycleScope.launch(Dispatchers.Default) {
                checkAndStartFaceDynamic(false)
            }
        }

        lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    previewPlayer.play()
                    mainPlayer.play()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    previewPlayer.pause()
                    mainPlayer.pause()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    previewPlayer.release()
                    mainPlayer.release()
                }

                else -> {

                }
            }
        })
    }

    /**
     * The dialog is stored in loadingDialog3 so the saveResult observer can dismiss it; the job
     * number and URL come from the intent extras.
     */
    fun save() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadingDialog3 = DialogBuilder.builderSaveDialog(this@FaceDynamicSaveActivity)
            saveDynamicVM.saveToPhone(this@FaceDynamicSaveActivity, readJobNum(), outputType, readNewUrl())
        }
    }

    /**
     * If isAdBlocked returns true, it saves only when storage access is already held; otherwise
     * SaveGuard saves later after a grant. If it returns false, it sets rewardedAdReady, saves on
     * Main and logs the ad source.
     */
    fun loadRewardedAds() {
        if (rewardedAdReady) {
            save()
            return
        }
        lifecycleScope.launch(Dispatchers.Default) {
            val activity = this@FaceDynamicSaveActivity
            if (AdsController.isAdBlocked(
                    activity,
                    "ca-app-pub-0000000000000000/0000000000",
                    AdIdProvider.getAdId(activity)
                )
            ) {
                if (saveGuard().check(activity)) {
                    save()
                    val bundle = Bundle()
                    bundle.putString("Source", "Save_Default")
                    EventTracker.logBundleEvent(activity, "AllFunction_Photo_Save_Pop", bundle)
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                rewardedAdReady = true
                save()
            }
            val bundle = Bundle()
            bundle.putString("Source", "Save_AD")
            EventTracker.logBundleEvent(activity, "AllFunction_Photo_Save_Pop", bundle)
        }
    }


    /**
     * If the container has not finished layout, a one-shot listener waits for the next layout pass
     * and removes itself before measuring. Either branch sizes the texture container to the video
     * size times the fitScale factor, truncated to whole pixels: a 720 by 1280 video at scale 1.5
     * gets 1080 by 1920.
     */
    fun refreshTextureViewPosition() {
        val container = binding.dynamicVideoFl
        if (!ViewCompat.isLaidOut(container) || container.isLayoutRequested) {
            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)

                    val scale =
                        ScaleUtil.fitScale(
                            Rect(0, 0, videoSize.width, videoSize.height),
                            view.width,
                            view.height
                        )

                    logTag(this@FaceDynamicSaveActivity)
                    "refreshTextureViewPosition: 可用大小 ${view.width} ${view.height}"

                    val textureContainer = binding.textureContainer
                    val lp = textureContainer.layoutParams
                    val w = (videoSize.width * scale).toInt()
                    val h = (videoSize.height * scale).toInt()

                    lp.width = w
                    lp.height = h

                    logTag(lp)
                    "refreshTextureViewPosition: wh is $w $h -> ${lp.width} ${lp.height}"
                    textureContainer.layoutParams = lp
                }
            })
        } else {
            val scale =
                ScaleUtil.fitScale(
                    Rect(0, 0, videoSize.width, videoSize.height),
                    container.width,
                    container.height
                )

            logTag(this@FaceDynamicSaveActivity)
            "refreshTextureViewPosition: 可用大小 ${container.width} ${container.height}"

            val textureContainer = binding.textureContainer
            val lp = textureContainer.layoutParams
            val w = (videoSize.width * scale).toInt()
            val h = (videoSize.height * scale).toInt()

            lp.width = w
            lp.height = h

            logTag(lp)
            "refreshTextureViewPosition: wh is $w $h -> ${lp.width} ${lp.height}"
            textureContainer.layoutParams = lp
        }

    }

    /**
     * Returns at once if the progress view is already showing; playback pauses while the progress
     * view, with the face image, covers loadContainer.
     */
    fun showProgress() {
        try {
            if (progressView?.isShowing == true) {
                return
            }
            mainPlayer.pause()
            previewPlayer.pause()
            progressView?.imageUrl = readCropFaceImagePath()
            progressView?.show(this, binding.loadContainer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With needWaterMark the work runs in GlobalScope and outlives this activity; by default
     * lifecycleScope cancels it on destroy. A face image that cannot be decoded ends with an error
     * toast. Each run writes a new PNG named by the current time, and the upload uses the
     * currently selected effect.
     */
    fun startFaceDynamic(needWaterMark: Boolean = false) {
        (if (needWaterMark) GlobalScope else lifecycleScope).launch(Dispatchers.Default) {
            showDefaultLoading()
            val bitmap = BitmapFactory.decodeFile(readCropFaceImagePath())
            if (bitmap == null) {
                dismissLoadingDialog()
                showToastRes(R.string.handle_error_msg_1)
                return@launch
            }
            val path = StoragePaths.imageDir + "/hpImg_cut_" + System.currentTimeMillis() + ".PNG"
            BitmapSaver.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100)
            // Upload failures arrive through the VM's message and code observers.
            uploadVM.uploadAnRepair(path, findCurrentDetail(), this@FaceDynamicSaveActivity)
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                // Set once the upload has started, before the progress view is shown.
                hasGenerated = true
                showProgress()
            }
        }
    }

    /**
     * Reads the extra, which setTempConfigId keeps in step with the field.
     */
    fun readTempConfigId(): String {
        return intentOf(this).getStringExtra("tempConfigId") ?: ""
    }

    fun readOldImagePath() = oldImagePath

    private fun readCropFaceImagePath() = oldCropFaceImagePath


    /**
     * Empty when no result URL has been passed in or set yet.
     */
    private fun readNewUrl() = intentOf(this).getStringExtra("newUrl") ?: ""

    /**
     * Uses the first category like the adapter does; the sample plays muted and looping, and the
     * data source uses the application context.
     */
    fun bindPreviewItem(view: View, position: Int) {
        val detail =
            uploadVM.materialLiveData.value?.effect?.category?.get(0)?.detail?.get(position)
        if (detail != null) {
            val cacheDataSourceFactory =
                CacheDataSource.Factory()
                    .setCache(VideoCaches.faceDynamicPreviewCache)
                    .setUpstreamDataSourceFactory(DefaultDataSource.Factory(PhotoEnhancerApp.instance!!))
            previewPlayer.setVolume(0.0f)
            previewPlayer.setRepeatMode(1)
            val mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(detail.videoUrl))
            previewPlayer.setMediaSource(mediaSource)
            previewPlayer.prepare()
            previewPlayer.play()
            val binding = ItemDynamicPreBinding.bind(view)
            previewPlayer.setVideoTextureView(binding.texture)
        }
    }

    /**
     * Holds the job code of the latest generation once setJobNum has run.
     */
    private fun readJobNum() = intentOf(this).getStringExtra("jobNum") ?: ""

    /**
     * Returns null while the materials are not loaded or have no first category.
     */
    fun findCurrentDetail(): Detail? {
        return uploadVM.materialLiveData.value
            ?.effect
            ?.category
            ?.get(0)
            ?.detail
            ?.get(previewAdapter.selectedPosition)
    }

    /**
     * Writing the extra as well lets readJobNum and later saves see the new code.
     */
    private fun setJobNum(code: String) {
        this.jobNum = code
        intent.putExtra("jobNum", code)
    }

    /**
     * initPlayer and save read this extra, so it must be set before either runs.
     */
    private fun setNewUrl(url: String) {
        newUrl = url
        intent.putExtra("newUrl", url)
    }

    /**
     * The continue button compares the selected effect's hash against this extra.
     */
    private fun setTempConfigId(hash: String) {
        tempConfigId = hash
        intent.putExtra("tempConfigId", hash)
    }

    /**
     * A null or empty hash, for example before materials load, leaves the button as it was; a hash
     * equal to tempConfigId disables it, any other enables it.
     */
    fun updateContinueButton() {
        val hash = ConfigHasher.hash(findCurrentDetail()?.config ?: "")
        if (hash.isNullOrEmpty()) return
        if (hash == readTempConfigId()) {
            setViewEnabled(binding.continueGenerate, false)
        } else {
            setViewEnabled(binding.continueGenerate, true)
        }
    }

    /**
     * Mode 1 logs the completion pair, any other mode the save pair, each for both all features
     * and this feature.
     */
    fun trackFirstComplete(mode: Int) {
        EventTracker.logAfFirstEvent(
            this,
            if (mode == 1) "First_Complete_All" else "First_Save_All"
        )

        EventTracker.logAfFirstEvent(
            this,
            if (mode == 1) "First_Complete_Dynamic" else "First_Save_Dynamic"
        )
    }

}
