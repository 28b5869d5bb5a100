/*
 * Lets the user pick one face in a photo, browse looping video templates and start a server job
 * that turns the face into an animated clip, then hands the result to FaceDynamicSaveActivity.
 * onCreate gets the ViewModel and, once storage permission is granted, runs initView and then
 * observeViewModel in that order. The image comes either from a share intent (resolved, sometimes
 * copied, then face-detected) or from extras with face boxes already found, and layoutCutImage
 * fits it into the crop container. The confirm button runs startRepair, directly for subscribers
 * or credit holders and after a rewarded ad otherwise. startRepair uploads a face crop or the
 * whole image, and when pathsLiveData delivers the result, registerResumeSave opens the save
 * screen on the next resume. The face list, mImagePath, repairImagePath, the adapter's selected
 * position and the single ExoPlayer are shared across these steps.
 */
package com.obvinix.photo.enhancer.dynamic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.widget.ProgressAdditionalView
import com.obvinix.photo.enhancer.databinding.ActivityFaceDynamicUploadBinding
import com.obvinix.photo.enhancer.databinding.ItemDynamicPreBinding
import com.obvinix.photo.enhancer.dynamic.adapter.DynamicPreviewAdapter
import com.obvinix.photo.enhancer.dynamic.vm.FaceDynamicUploadVM
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdEventListener
import unnamed.AdIdProvider
import unnamed.AdManager
import unnamed.AppPrefs
import unnamed.BitmapSaver
import unnamed.ConfigHasher
import unnamed.CacheTrimmer
import unnamed.DensityUtils
import unnamed.DialogHelper
import unnamed.DispatcherHolder
import unnamed.EmptyCoroutineScope
import unnamed.EventTracker
import unnamed.ListUtils2
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.StoragePaths
import unnamed.UriPathResolver
import unnamed.VideoCaches
import com.blankj.utilcode.util.VolumeUtils
import unnamed.WatermarkHelper
import unnamed.formatTemplateName
import unnamed.setCornerRadius
import unnamed.setClickListener

class FaceDynamicUploadActivity : BaseActivityVBind<ActivityFaceDynamicUploadBinding>() {
    /**
     * Assigned first thing in onCreate, before any other member reads it.
     */
    lateinit var mUploadViewModel: FaceDynamicUploadVM
    /**
     * Set by initView on every path before observeViewModel reads it, and replaced by pickLauncher
     * and by the share-copy coroutine.
     */
    lateinit var mImagePath: String

    /**
     * Dismissed by the share, reward and subscribe paths just before startRepair, and cleared in
     * onDestroy so later callbacks skip it.
     */
    internal var dialog: BaseDialog? = null

    /**
     * Face boxes for the current image. Each detection or reselection replaces the whole list. Its
     * size decides whether startRepair uploads a face crop (one or more boxes) or the whole image
     * (none).
     */
    internal val list = ArrayList<FaceBox>()
    /**
     * Created up front and set to null in onDestroy, so every later call through ?. does nothing.
     */
    var progressView: ProgressAdditionalView? = ProgressAdditionalView()

    /**
     * False when the intent has no such extra; only used as the take-photo flag for
     * logPhotoSelected.
     */
    private val extra: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        intent.getBooleanExtra("isTackPhoto", false)
    }

    /**
     * Its selectedPosition picks the template that currentDetail and startRepair use.
     */
    internal val adapter by lazy { DynamicPreviewAdapter() }

    /**
     * Built on first use with the shared VideoCaches load control. One instance serves every
     * preview and is released by the ON_DESTROY observer set up in initView.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(this)
            .setLoadControl(VideoCaches.loadControl)
            .build()
    }

    /**
     * The file actually sent for processing, either the saved face crop or the full image. It is
     * passed on as oldCropFaceImagePath.
     */
    internal var repairImagePath = ""

    private fun getTakePhotoFlag(): Boolean {
        return extra
    }

    /**
     * Handles a reselect result only when it is RESULT_OK and carries data. Otherwise the screen
     * stays as it was.
     */
    private val pickLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val isExpenlai = data.getBooleanExtra("isExample", false)
                // An example pick forwards the "item" bundle to ExampleUploadActivity and closes
                // this screen instead of loading a new image.
                if (isExpenlai) {
                    val intentss = Intent(this, ExampleUploadActivity::class.java)
                    intentss.putExtra("item", result.data?.getBundleExtra("item"))
                    intent.putExtra("isGoHave", result.data?.getBooleanExtra("isGoHave", false))
                    startActivity(intentss)
                    finish()
                } else {
                    // A missing path becomes an empty string. The list is then refilled from the
                    // returned faces, or emptied when none came back.
                    mImagePath = result.data?.getStringExtra("path") ?: ""
                    list.clear()
                    val faceList = result.data?.getParcelableArrayListExtra<FaceBox>("faceList")
                    list.addAll(faceList ?: arrayListOf())
                    // Layout is posted so the container has its measured size. After that the
                    // ViewModel is told about the new image's size.
                    postCutImageLayout()
                    mUploadViewModel.imageSize(mImagePath)
                    LogWriter.log("dynamic reselect :$mImagePath")
                }
            }
        }
    }

    /**
     * Fits the bitmap to the container only when it has more pixels than the container. It uses
     * the smaller of the two ratios so the aspect is kept. Example: container 1000x800 and bitmap
     * 4000x3000 give ratios 0.25 and 0.2667, so min 0.25 yields 1000x750. A face box
     * (400,300,800,700) then becomes (100,75,200,175).
     */
    private fun layoutCutImage() {
        val containerWidth = binding.dynamicCutImageFl.width
        val containerHeight = binding.dynamicCutImageFl.height
        // A null result here makes the !! on the next line throw.
        var resourceBitmap: Bitmap? = WatermarkHelper.loadBitmap(mImagePath)
        val resourceBitmapSize = resourceBitmap!!.width * resourceBitmap!!.height
        val containerBitmapSize = containerWidth * containerHeight
        if (resourceBitmapSize > containerBitmapSize) {
            val min =
                ListUtils2.min(
                    containerWidth.toFloat() / resourceBitmap!!.width,
                    containerHeight.toFloat() / resourceBitmap!!.height
                )
            val newBitmap = Bitmap.createScaledBitmap(
                resourceBitmap,
                (resourceBitmap!!.width * min).toInt(),
                (resourceBitmap!!.height * min).toInt(),
                true
            )
            // Ratios are taken from the real integer sizes after truncation, not from min, so the
            // boxes match the pixels actually produced.
            val scaleX = newBitmap.width.toFloat() / resourceBitmap!!.width
            val scaleY = newBitmap.height.toFloat() / resourceBitmap!!.height
            // The full-size original is freed once the scaled copy exists. Only resourceBitmap is
            // used from here on.
            resourceBitmap!!.recycle()
            resourceBitmap = newBitmap
            // 修改资源图框
            val modifyFaceBox = RectF()
            // The first face box is moved into the scaled bitmap's coordinates so the crop lines
            // up with the shown image. This step is skipped when the list holds no box.
            if (list.isNotEmpty()) {
                modifyFaceBox.left = list[0].left * scaleX
                modifyFaceBox.top = list[0].top * scaleY
                modifyFaceBox.right = list[0].right * scaleX
                modifyFaceBox.bottom = list[0].bottom * scaleY
                list[0].left = modifyFaceBox.left.toInt()
                list[0].top = modifyFaceBox.top.toInt()
                list[0].right = modifyFaceBox.right.toInt()
                list[0].bottom = modifyFaceBox.bottom.toInt()
            }
        }
        // Passes the container size together with the bitmap (scaled or original).
        binding.faceDynamicUploadSelectImg.showBitmap(
            containerWidth,
            containerHeight,
            resourceBitmap!!
        )
        // Posted so the crop view is set up after the image view has laid out. The choose hint
        // shows only when at least one face exists.
        binding.faceDynamicUploadSelectImg.post {
            binding.dynamicUploadChooseTv.visibility =
                if (list.size >= 1) View.VISIBLE else View.INVISIBLE
            binding.faceDynamicCutoutView.showCropForFaces(
                containerWidth, containerHeight, list, resourceBitmap!!
            )
        }
    }

    /**
     * 等待裁剪容器布局完成后再初始化图片和裁剪框
     */
    private fun postCutImageLayout() {
        binding.dynamicCutImageFl.post { layoutCutImage() }
    }


    /**
     * Treats any returning result as a completed share. It marks the share, closes the dialog and
     * starts processing.
     */
    internal val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        LogWriter.log("dynamic upload share result code :${it.resultCode}")
        showToastRes(R.string.share_success_text)
        AppPrefs.instance.markShareAdded(this)
        dialog?.dismiss()
        startRepair()
    }

    /**
     * Failures while dismissing are printed, not thrown, so observers calling this keep running.
     */
    private fun dismissProgress() {
        try {
            progressView?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the template at the adapter's selected position in the first category. Null links
     * yield null, but an index past the list end still throws.
     */
    internal fun currentDetail() =
        mUploadViewModel.materialLiveData.value?.effect?.category?.get(0)?.detail?.get(adapter.selectedPosition)

    /**
     * Nulling these first makes late callbacks that use ?. on them do nothing.
     */
    override fun onDestroy() {
        dialog = null
        progressView = null
        super.onDestroy()
    }

    private fun observeViewModel() {
        // True shows the HD row and shows the tip only once, since the tip flag is cleared as it
        // is shown. The switch icon comes from openedHd, checked off the main thread and applied
        // on it.
        mUploadViewModel.largeImageLiveData.observe(this) { flag ->
            if (flag) {
                binding.dynamicUploadOpenHdLl.visibility = View.VISIBLE
                if (AppPrefs.instance.isHdTips(this)) {
                    binding.dynamicUploadOpenHdTips.visibility = View.VISIBLE
                    AppPrefs.instance.disableHdTips(this)
                }
                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    if (ParamUtils.openedHd(this@FaceDynamicUploadActivity)) {
                        withContext(DispatcherHolder.mainDispatcher) {
                            binding.dynamicUploadOpenHdSwitch.setImageResource(R.mipmap.switch_open)
                        }
                    } else {
                        withContext(DispatcherHolder.mainDispatcher) {
                            binding.dynamicUploadOpenHdSwitch.setImageResource(R.mipmap.switch_close)
                        }
                    }
                }
            } else {
                binding.dynamicUploadOpenHdLl.visibility = View.GONE
            }
        }
        // Expects at least two entries, the result URL first and the job number second. The save
        // screen is queued for the next resume.
        mUploadViewModel.pathsLiveData.observe(this) { paths ->
            dismissProgress()
            registerResumeSave(paths[0], paths[1])
        }
        // Null or empty messages are dropped. Others appear in a dialog, and any failure showing
        // it is printed.
        mUploadViewModel.messageLiveData.observe(this) { msg ->

            lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                if (msg.isNullOrEmpty()) return@launch
                try {
                    DialogHelper.showSuccessDialog(
                        this@FaceDynamicUploadActivity, getString(R.string.dialog_common_title),
                        msg, getString(R.string.dialog_item_btn_ok)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Logs a failure with the template label, "Y_" or "N_" for VIP or not plus the formatted
        // English title. For example, a VIP template titled Smile gives "Y_" followed by the
        // formatted name, and the code is logged as item_name.
        mUploadViewModel.codeLiveData.observe(this) { code ->
            val bundle = Bundle()
            val detail = currentDetail()
            val toLanguage = formatTemplateName(detail?.title?.translate?.en)
            bundle.putString(
                "Template",
                "${if (detail?.isVipTemp() == true) "Y" else "N"}_${toLanguage}"
            )
            bundle.putString("item_name", "$code")
            EventTracker.logBundleEvent(this, "Dynamic_Failure", bundle)
        }
        // Forwards each progress value to the overlay while it exists.
        mUploadViewModel.progressLiveData.observe(this) {
            progressView?.updateProgress(it)
        }
        // Only step 1 is handled. After 1000 ms it re-runs face detection when faces are present,
        // or shows an error toast otherwise.
        mUploadViewModel.stepLiveData.observe(this) { step ->
            lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                when (step) {
                    1 -> {
                        binding.dynamicCutImageFl.postDelayed({
                            if (list.size >= 1) {
                                detectFaces()
                            } else {
                                showToastRes(R.string.handle_error_msg_1)
                            }
                        }, 1000)
                    }
                }
            }
        }
        // Reports the initial image's size. Reselection repeats this call in pickLauncher.
        mUploadViewModel.imageSize(mImagePath)
        // Only 400 is logged, as a pull failure. 200 and 300 do nothing.
        mUploadViewModel.statusLiveData.observe(this) { code ->
            if (code == 200 || code == 300) {
            } else if (code == 400) {
                EventTracker.logEvent(this, "Dynamic_Pull_Failure", "")
            }
        }
        // A missing link in the first category ends the update. Otherwise the adapter is filled
        // and, after the list lays out, its first child starts playing as position 0.
        mUploadViewModel.materialLiveData.observe(this) { dynamic ->
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                val items = dynamic?.effect?.category?.get(0)?.detail ?: return@launch
                withContext(DispatcherHolder.mainDispatcher) {
                    adapter.setList(items)
                    binding.videoPreView.post {
                        binding.videoPreView.getChildAt(0)?.let { playPreview(it, 0) }
                    }
                }
            }
        }

        // Requested after every observer is attached, so the materials result has a receiver.
        mUploadViewModel.getDynamicMaterial()
    }

    private fun initView() {
        // Template previews scroll sideways.
        binding.videoPreView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.videoPreView.adapter = adapter
        binding.faceDynamicUploadSelectImg.setCornerRadius(
            DensityUtils.dpToPx(
                12f
            )
        )

        binding.faceDynamicUploadBackBtn.setOnClickListener {
            onBackPressed()
        }

        // Subscribers and credit holders start right away. Everyone else gets a loading dialog
        // while the rewarded ad loads, and its callbacks decide whether processing starts.
        binding.faceDynamicUploadComfimRepairBtn.setClickListener {
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                if (ParamUtils.isSubscribe() || ParamUtils.hasCredits(this@FaceDynamicUploadActivity)) {
                    withContext(DispatcherHolder.mainDispatcher) {
                        startRepair()
                    }
                } else {
                    withContext(DispatcherHolder.mainDispatcher) {
                        showDefaultLoading()
                        loadRewardAd()
                    }
                }
            }

        }


        // A shared image arrives as an EXTRA_STREAM Uri and goes through face detection. Extras
        // from inside the app already carry faces.
        if (intent.action == Intent.ACTION_SEND) {
            val intentUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            mImagePath = UriPathResolver.resolvePath(intentUri, this) ?: ""
            // On Android 11 and later, a path under /Android/data/ is read through the content
            // resolver and saved as a new JPEG in the app's image directory before detection runs.
            if (mImagePath.contains("/Android/data/") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intentUri?.let {
                    lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                        val bitmap = BitmapFactory.decodeStream(
                            contentResolver.openInputStream(it)
                        )
                        // A timestamped name keeps each copy separate. The saved file becomes the
                        // working image.
                        mImagePath =
                            StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                        BitmapSaver.saveBitmap(
                            bitmap,
                            mImagePath,
                            Bitmap.CompressFormat.JPEG,
                            100
                        )
                        bitmap.recycle()
                        withContext(DispatcherHolder.mainDispatcher) {
                            dismissLoadingDialog()
                            detectFaces()
                        }
                    }
                }
            } else {
                // The resolved path is used directly, and an unresolved Uri gives an empty path.
                mImagePath = UriPathResolver.resolvePath(intentUri, this) ?: ""
                detectFaces()
            }
        } else {
            // Boxes found earlier arrive with the image, so no detection runs and only layout is
            // needed.
            list.clear()
            val faceList = intent.getParcelableArrayListExtra<FaceBox>("faceList")
            list.addAll(faceList ?: arrayListOf())
            mImagePath = "${intent.getStringExtra("imgpath")}"
            postCutImageLayout()
        }
        // Logs with the path as it stands now, which in the copy branch is the resolved path
        // before the copy replaces it.
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            EventTracker.logPhotoSelected(this@FaceDynamicUploadActivity, mImagePath, "Dynamic", getTakePhotoFlag())
        }

        // Only non-subscribers react. They go to the subscribe screen, and its callback turns the
        // icon on and confirms with a toast. A tap by a subscriber does nothing here.
        binding.dynamicUploadOpenHdSwitch.setOnClickListener {
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                if (!ParamUtils.isSubscribe()) {
                    withContext(DispatcherHolder.mainDispatcher) {
                        val intent = Intent(this@FaceDynamicUploadActivity, SubscribeActivity::class.java)
                        intent.putExtra("isCallback", true)
                        intent.putExtra("source", "HD_Retouch")
                        subLaunchUtils.launchIntent(intent) {
                            lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                                binding.dynamicUploadOpenHdSwitch.setImageResource(R.mipmap.switch_open)
                                showToastRes(R.string.ultra_hd_enabled_toast_text)
                            }
                        }
                    }
                }
            }
        }

        // For subscribers, the saved HD flag sets both the icon and whether the tip shows.
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            if (ParamUtils.isSubscribe()) {
                withContext(DispatcherHolder.mainDispatcher) {
                    if (AppPrefs.instance
                            .isUploadImgHdFlag(this@FaceDynamicUploadActivity)
                    ) {
                        binding.dynamicUploadOpenHdSwitch.setImageResource(R.mipmap.switch_open)
                        binding.dynamicUploadOpenHdTips.visibility = View.GONE
                    } else {
                        binding.dynamicUploadOpenHdSwitch.setImageResource(R.mipmap.switch_close)
                        binding.dynamicUploadOpenHdTips.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Cancelling from the overlay cancels the ViewModel's running task.
        progressView?.setListener(object : ProgressAdditionalView.CancelListener {
            override fun onCancel() {
                mUploadViewModel.cancelTask()
            }
        })

        // The first height reported becomes the base. Later layouts scale the image and crop views
        // by the new height over that base, for example 1000 then 800 gives 0.8.
        var originScaleHeight = -1
        binding.dynamicCutImageFl.viewTreeObserver.addOnGlobalLayoutListener {
            val newScaleHeight = binding.dynamicCutImageFl.height
            if (originScaleHeight == -1) {
                originScaleHeight = newScaleHeight
            }
            val currentScale = newScaleHeight / originScaleHeight.toFloat()
            binding.faceDynamicUploadSelectImg.scaleX = currentScale
            binding.faceDynamicUploadSelectImg.scaleY = currentScale
            binding.faceDynamicCutoutView.scaleX = currentScale
            binding.faceDynamicCutoutView.scaleY = currentScale
        }

        // 1 is ExoPlayer's repeat-one mode, so each preview loops.
        player.setRepeatMode(1)
        // Checked plays at the music stream's volume as a fraction of its maximum, for example 6
        // of 15 gives 0.4. Unchecked mutes. Each change is saved for the next visit.
        binding.toggleMute.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                AppPrefs.instance.setFaceDynamicVolumeFlag(true)
                val newVolume = VolumeUtils.getVolume(
                    AudioManager.STREAM_MUSIC
                ) / VolumeUtils.getMaxVolume(
                    AudioManager.STREAM_MUSIC
                ).toFloat()
                player.setVolume(newVolume)
            } else {
                AppPrefs.instance.setFaceDynamicVolumeFlag(false)
                player.setVolume(0f)
            }
        }
        // Set after the listener is attached so a saved enabled state also reaches the player. A
        // muted state is applied directly, since it may not change the toggle.
        binding.toggleMute.isChecked = AppPrefs.instance.isFaceDynamicVolumeEnabled()
        if (!binding.toggleMute.isChecked) player.setVolume(0f)
        // Plays the tapped template into the tapped item's view.
        adapter.setOnItemClickListener { _, view, position ->
            playPreview(view, position)
        }

        // Pauses on ON_PAUSE and releases on ON_DESTROY. Nothing restarts playback on resume.
        lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    player.pause()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    player.release()
                }

                else -> {

                }
            }
        })
    }

    /**
     * Once the subscribe screen returns, subscription is checked again, and only a subscriber gets
     * the dialog dismissed and processing started.
     */
    internal fun openSubscribe() {
        val intent = Intent(this@FaceDynamicUploadActivity, SubscribeActivity::class.java)
        intent.putExtra("isCallback", true)
        intent.putExtra("source", "Dynamic_Tem_Review")
        subLaunchUtils.launchIntent(intent) {
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                if (ParamUtils.isSubscribe()) {
                    withContext(DispatcherHolder.mainDispatcher) {
                        dialog?.dismiss()
                        startRepair()
                    }
                }
            }
        }
    }

    /**
     * Runs on every onResume. Subscribers and credit holders get the ads banner and others get
     * adsNomal. Either one shows for 6000 ms after loading, then is destroyed and hidden, and any
     * load error hides it at once. The closing check returns early for a non-subscriber whose ad
     * is blocked. In every other case adsNomal stops observing the lifecycle.
     */
    fun loadAds() {
        // 订阅、广告
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            if (ParamUtils.isSubscribe() || ParamUtils.hasCredits(this@FaceDynamicUploadActivity)) {
                withContext(DispatcherHolder.mainDispatcher) {
                    binding.ads.enableObservers(this@FaceDynamicUploadActivity, lifecycle)
                    binding.ads.disableAutoLoad()
                    binding.ads.setOnAdLoadedListener {
                        binding.adsRl.visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.ads.destroy()
                            binding.adsRl.visibility = View.GONE
                        }, 6000)
                    }
                    binding.ads.setOnAdLoadErrorListener {
                        binding.ads.destroy()
                        binding.adsRl.visibility = View.GONE
                    }
                    AdsController.showSmartBanner(
                        this@FaceDynamicUploadActivity,
                        activityScope = this@FaceDynamicUploadActivity,
                        xmlAdView = binding.ads
                    )
                }
            } else {
                withContext(DispatcherHolder.mainDispatcher) {
                    binding.adsNomal.enableObservers(this@FaceDynamicUploadActivity, lifecycle)
                    binding.adsNomal.disableAutoLoad()
                    binding.adsNomal.setOnAdLoadedListener {
                        binding.adsRl.visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed({
                            binding.adsNomal.destroy()
                            binding.adsRl.visibility = View.GONE
                        }, 6000)
                    }
                    binding.adsNomal.setOnAdLoadErrorListener {
                        binding.adsNomal.destroy()
                        binding.adsRl.visibility = View.GONE
                    }
                    AdsController.showSmartBanner(
                        this@FaceDynamicUploadActivity,
                        activityScope = this@FaceDynamicUploadActivity,
                        xmlAdView = binding.adsNomal
                    )
                }
            }
            if (!ParamUtils.isSubscribe() && AdsController.isAdBlocked(
                    this@FaceDynamicUploadActivity,
                    "YOUR_BANNER_AD_UNIT_ID",
                    AdIdProvider.getAdId(this@FaceDynamicUploadActivity)
                )
            ) return@launch
            withContext(DispatcherHolder.mainDispatcher) {
                binding.adsNomal.disableObservers()
            }
        }
    }
    /**
     * rewarded is captured by the listener, so onAdClosed can tell a finished view from an
     * unfinished one. A reward grants 2 credits, and so do load or show errors that AdManager lets
     * proceed. Each grant that succeeds then dismisses the dialog and starts processing.
     */
    private fun loadRewardAd() {
        var rewarded = false
        AdManager.with(this)
            .setAdUnitId("YOUR_REWARDED_AD_UNIT_ID")
            .setListener(object : AdEventListener.AdListener() {
                override fun onUserEarnedReward(rewardAmount: Int, rewardType: String) {
                    super.onUserEarnedReward(rewardAmount, rewardType)
                    lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                        if (ParamUtils.addCredits(this@FaceDynamicUploadActivity, 2)) withContext(
                            DispatcherHolder.mainDispatcher
                        ) {
                            showToastRes(R.string.coins_free_add)
                            AppPrefs.instance
                                .markShareAdded(this@FaceDynamicUploadActivity)
                            dialog?.dismiss()
                            startRepair()
                        }
                    }
                    // Set before the credit coroutine finishes, so the close callback never logs
                    // this view as unfinished.
                    rewarded = true
                    val bundle = Bundle()
                    bundle.putString("item_name", "Y")
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "Dynamic_Review_norm",
                        bundle
                    )
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "AllFunction_Review_norm",
                        bundle
                    )
                    EventTracker.logEvent(
                        this@FaceDynamicUploadActivity,
                        "AD_incentive_Finish",
                        ""
                    )
                }

                // The loading dialog closes first. Errors that may not proceed only show a toast,
                // and every error is logged with its message and code.
                override fun onAdLoadFailed(
                    errorMessage: String,
                    errorCode: Int
                ) {
                    super.onAdLoadFailed(errorMessage, errorCode)
                    dismissLoadingDialog()
                    if (AdManager.canProceedAfterLoadError(errorCode)) {
                        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                            if (ParamUtils.addCredits(this@FaceDynamicUploadActivity, 2)) withContext(
                                DispatcherHolder.mainDispatcher
                            ) {
                                showToastRes(R.string.coins_free_add)
                                AppPrefs.instance
                                    .markShareAdded(this@FaceDynamicUploadActivity)
                                dialog?.dismiss()
                                startRepair()
                            }
                        }
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    val bundle = Bundle()
                    bundle.putString("item_name", errorMessage)
                    bundle.putInt("ErrorCode", errorCode)
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "Dynamic_Review_norm",
                        bundle
                    )
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "AllFunction_Review_norm",
                        bundle
                    )
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "AllFunction_AD_incentive_fail",
                        bundle
                    )
                }

                // Logs "N" only when no reward was earned during this ad.
                override fun onAdClosed() {
                    super.onAdClosed()
                    if (!rewarded) {
                        val bundle = Bundle()
                        bundle.putString("item_name", "N")
                        EventTracker.logBundleEvent(
                            this@FaceDynamicUploadActivity,
                            "Dynamic_Review_norm",
                            bundle
                        )
                        EventTracker.logBundleEvent(
                            this@FaceDynamicUploadActivity,
                            "AllFunction_Review_norm",
                            bundle
                        )
                        EventTracker.logEvent(
                            this@FaceDynamicUploadActivity,
                            "AD_incentive_Unfinish",
                            ""
                        )
                    }
                }

                // Mirrors the load-error path, but the loading dialog is closed after logging
                // instead of before.
                override fun onAdShowFailed(
                    errorMessage: String,
                    errorCode: Int
                ) {
                    super.onAdShowFailed(errorMessage, errorCode)
                    if (AdManager.canProceedAfterShowError(errorCode)) {
                        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                            if (ParamUtils.addCredits(this@FaceDynamicUploadActivity, 2)) withContext(
                                DispatcherHolder.mainDispatcher
                            ) {
                                showToastRes(R.string.coins_free_add)
                                AppPrefs.instance
                                    .markShareAdded(this@FaceDynamicUploadActivity)
                                dialog?.dismiss()
                                startRepair()
                            }
                        }
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    val bundle = Bundle()
                    bundle.putString("item_name", errorMessage)
                    bundle.putInt("ErrorCode", errorCode)
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "Dynamic_Review_norm",
                        bundle
                    )
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "AllFunction_Review_norm",
                        bundle
                    )
                    EventTracker.logBundleEvent(
                        this@FaceDynamicUploadActivity,
                        "AllFunction_AD_incentive_fail",
                        bundle
                    )
                    dismissLoadingDialog()
                }

                // Closes the loading dialog opened by the confirm button once the ad is ready.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissLoadingDialog()
                    EventTracker.logEvent(
                        this@FaceDynamicUploadActivity,
                        "AD_incentive_Loaded",
                        ""
                    )
                }
            })
            .load()
    }

    /**
     * Looks up the template by position in the same first-category list the adapter shows, and
     * does nothing if the lookup is null. Video comes through faceDynamicPreviewCache, so a
     * replayed template can be served from disk.
     */
    internal fun playPreview(
        view: View,
        position: Int
    ) {
        val detail =
            mUploadViewModel.materialLiveData.value?.effect?.category?.get(0)?.detail?.get(position)
        detail?.let {
            val dataSourceFactory = CacheDataSource.Factory()
                .setCache(VideoCaches.faceDynamicPreviewCache)
                .setUpstreamDataSourceFactory(DefaultDataSource.Factory(PhotoEnhancerApp.instance!!))
            player.setRepeatMode(1)
            player.setMediaSource(
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(detail.videoUrl))
            )
            player.prepare()
            player.play()
            // The player draws into the given item's texture. Each call moves the one player's
            // output to the newest view.
            val viewHolderBinding = ItemDynamicPreBinding.bind(view)
            player.setVideoTextureView(
                viewHolderBinding.texture
            )
        }
    }

    /**
     * On the next resume (at once when in front) the result opens FaceDynamicSaveActivity and this
     * screen closes. identity is read once, when the observer is registered.
     */
    private fun registerResumeSave(url: String, num: String) {
        val identity = mUploadViewModel.identityTypeLiveData.value
        lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                        LogWriter.log("dynamic result : $num, $identity")
                    }
                    // The observer stays attached, so every later resume fires it. The isFinishing
                    // check stops a second launch once finish has run. tempConfigId is the hashed
                    // template config, or empty when either is missing.
                    if (!isFinishing) {
                        startActivity(Intent(this, FaceDynamicSaveActivity::class.java).putExtra("newUrl", url)
                            .putExtra("oldImagePath", mImagePath).putExtra("oldCropFaceImagePath", repairImagePath)
                            .putExtra("tempConfigId", ConfigHasher.hash(currentDetail()?.config ?: "") ?: "")
                            .putExtra("title", getString(R.string.main_face_dynamic_text)).putExtra("jobNum", num)
                            .putExtra("fromShare", intent.action == Intent.ACTION_SEND))
                        finish()
                    }
                }

                else -> {

                }
            }
        })
    }
    /**
     * Returns early while the overlay is already up, so repeated calls do not stack it.
     */
    internal fun showProgress() {
        try {
            if (progressView?.isShowing == true) return
            progressView?.imageUrl = mImagePath
            progressView?.show(this, binding.loadContainer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * The preview is paused first. With fromShare true the work runs in EmptyCoroutineScope
     * instead of lifecycleScope, so closing this screen does not cancel it.
     */
    internal fun startRepair(fromShare: Boolean = false) {
        player.pause()
        (if (fromShare) EmptyCoroutineScope else lifecycleScope).launch(DispatcherHolder.mainDispatcher) {
            val detail = currentDetail()
            val toLanguage = formatTemplateName(detail?.title?.translate?.en)
            val isVipTemp = if (detail?.isVipTemp() == true) "Y" else "N"
            val bundle = Bundle()
            bundle.putString("Template", "${isVipTemp}_${toLanguage}")
            // With faces, the crop region is saved as a PNG and detected again, and only a
            // positive code uploads it. Without faces, the whole image is uploaded with no
            // detection.
            if (list.size >= 1) {
                showDefaultLoading()
                // A null crop closes the loading dialog, shows an error and stops before anything
                // is saved.
                val cutout = binding.faceDynamicCutoutView.getCutBounds()
                if (cutout == null) {
                    dismissLoadingDialog()
                    showToastRes(R.string.handle_error_msg_1)
                    return@launch
                }
                val cutPath =
                    StoragePaths.imageDir + "/hpImg_cut_" + System.currentTimeMillis() + ".PNG"
                // The PNG is written off the main thread. Detection only starts once the file
                // exists.
                withContext(DispatcherHolder.defaultDispatcher) {
                    BitmapSaver.saveBitmap(
                        cutout,
                        cutPath,
                        Bitmap.CompressFormat.PNG,
                        100
                    )
                }
                // The first lambda gets the result. A code of 0 or less means no face and shows an
                // error. The second lambda shows the loading dialog.
                mUploadViewModel.detect(
                    this@FaceDynamicUploadActivity,
                    cutPath,
                    { code, _ ->
                        dismissLoadingDialog()
                        if (code <= 0) {
                            showToastRes(R.string.handle_error_msg_1)
                        } else {
                            showProgress()
                            repairImagePath = cutPath
                            // currentDetail is read again here, so a template picked during
                            // detection is the one uploaded.
                            mUploadViewModel.uploadAnRepair(cutPath, currentDetail(), this@FaceDynamicUploadActivity)
                            EventTracker.logEventAllBundle(
                                this@FaceDynamicUploadActivity,
                                "Dynamic_Start",
                                bundle
                            )
                        }
                    },
                    {
                        showDefaultLoading()
                    }
                )
            } else {
                // With no faces, the original image is uploaded as is and recorded as
                // repairImagePath.
                showProgress()
                repairImagePath = mImagePath
                mUploadViewModel.uploadAnRepair(mImagePath, currentDetail(), this@FaceDynamicUploadActivity)
                LogWriter.log("dynamic start : $mImagePath")
                EventTracker.logEventAllBundle(
                    this@FaceDynamicUploadActivity,
                    "Dynamic_Start",
                    bundle
                )
            }
        }
    }

    /**
     * initView must run before observeViewModel, because observeViewModel reads mImagePath. Both
     * run here when permission is already held, or later in the launcher callback when it is
     * granted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUploadViewModel = ViewModelProvider(this)[FaceDynamicUploadVM::class.java]
        permissionUtils.registerActivityLauncher(
            this
        ) { granted ->
            lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                if (granted) {
                    initView()
                    observeViewModel()
                }
            }
        }
        if (permissionUtils.requestStoragePermission(this)) {
            initView()
            observeViewModel()
        }
        EventTracker.logEvent(
            this,
            "Dynamic_Review",
            ""
        )
        EventTracker.logEvent(
            this,
            "AllFunction_Review",
            ""
        )
        // Trims cached data if CacheTrimmer decides it is needed.
        CacheTrimmer.getInstance().trimIfNeed()
    }

    /**
     * Subscribers lose the ad frame and VIP row. They see the HD row only while the selected image
     * is visible, with the icon from the saved flag. Others get the ad frame and VIP row and no HD
     * row. The banner logic runs again on every resume.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            if (ParamUtils.isSubscribe()) {
                withContext(DispatcherHolder.mainDispatcher) {
                    binding.adsFl.visibility = View.GONE
                    if (binding.faceDynamicUploadSelectImg.visibility == View.VISIBLE) {
                        binding.dynamicUploadOpenHdLl.visibility = View.VISIBLE
                    } else {
                        binding.dynamicUploadOpenHdLl.visibility = View.GONE
                    }
                    binding.dynamicUploadOpenHdSwitch.setImageResource(if (AppPrefs.instance
                            .isUploadImgHdFlag(this@FaceDynamicUploadActivity)
                    ) R.mipmap.switch_open else R.mipmap.switch_close)
                    binding.vipBackLl.visibility = View.GONE
                }
            } else {
                withContext(DispatcherHolder.mainDispatcher) {
                    binding.adsFl.visibility = View.VISIBLE
                    binding.vipBackLl.visibility = View.VISIBLE
                    binding.dynamicUploadOpenHdLl.visibility = View.GONE
                }
            }
        }

        loadAds()
    }
    /**
     * Replaces the face list with the detection result even on failure. A code of 0 or less shows
     * an error, opens MainActivity and closes this screen. Success lays the image out again.
     */
    private fun detectFaces() {
        mUploadViewModel.detect(
            this@FaceDynamicUploadActivity,
            mImagePath, { code, faceBoxes ->
                dismissLoadingDialog()
                list.clear()
                list.addAll(faceBoxes)
                if (code <= 0) {
                    showToastRes(R.string.handle_error_msg_1)
                    launchActivity(MainActivity::class.java)
                    finish()
                } else {
                    postCutImageLayout()
                }
            }, {
                showDefaultLoading()
            }
        )
    }
}
