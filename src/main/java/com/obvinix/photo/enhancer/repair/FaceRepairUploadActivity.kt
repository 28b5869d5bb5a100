/*
 * Lets the user review one face photo, optionally crop it, and send it for face repair through
 * FaceRepairUploadVM after a rewarded ad or a share-to-unlock dialog. The starting image comes
 * from a shared stream (ACTION_SEND) or an "imgpath" extra and is kept in imagePath, while a crop
 * result is kept in cropPath, and resolveImagePath picks which one is uploaded. onCreate runs
 * initView, which binds views and sets imagePath, before detection or any image load can use them.
 * View-model LiveData drives progress, error toasts and the result path. Each result path is shown
 * and handed to OpenSaveActivity only once the activity is resumed.
 */
package com.obvinix.photo.enhancer.repair

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityFaceUploadBinding
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import com.obvinix.photo.enhancer.repair.vm.FaceRepairUploadVM
import com.dalnonia.base.dialog.BaseDialog
import com.dalnonia.imagecrop.PCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdEventListener
import unnamed.AdIdProvider
import unnamed.AdManager
import unnamed.AppPrefs
import unnamed.BitmapSaver
import unnamed.ClickGate
import unnamed.CornerUtils
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.HomeFunctionHelper
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.MathUtils
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.ShareHelper
import unnamed.StoragePaths
import unnamed.UriPathResolver
import unnamed.WatermarkHelper

@Suppress("DEPRECATION") class FaceRepairUploadActivity :
    BaseActivityVBind<ActivityFaceUploadBinding>() {

    /**
     * Assigned in initView, and every Glide load in this class draws into it, so initView must
     * have run before a crop, select or result callback arrives.
     */
    lateinit var showImageView: ImageView
    private lateinit var imagePath: String
    /**
     * Null until a crop returns; once set it takes precedence over imagePath in resolveImagePath.
     */
    private var cropPath: String? = null
    lateinit var uploadViewModel: FaceRepairUploadVM
    var loadingDialog5: BaseDialog? = null
    // 最近一次裁剪返回的裁剪数据，再次打开裁剪页时传回
    private var cropData: PCrop.CropData? = null
    /**
     * One progress holder shared by the loading dialogs built in showRewardAd, the status observer
     * and observePathResult; initView binds it to the "repairActivity" event key.
     */
    val progressState = LoadingDialog(-1)

    /**
     * Computed on first read; it is read only through readTakePhotoFlag, from the photo-selected
     * logging coroutine in initView.
     */
    private val takePhotoFlag by lazy(LazyThreadSafetyMode.NONE) {
        intent.getBooleanExtra("isTackPhoto", false)
    }
    private val roundedCorners = RoundedCorners(CornerUtils.dpToPx(32f))
    val glideOptions = RequestOptions.bitmapTransform(roundedCorners)

    /**
     * Results go to onCropResult, which accepts only result code 200.
     */
    private var cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onCropResult(it) }
    private val selectLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onSelectResult(it) }
    /**
     * Passed to the share-to-unlock dialog in onAdsButtonClick; its result is handled by
     * onShareResult.
     */
    val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onShareResult(it) }

    /**
     * Any return from the share screen counts as a share, because the result code is only logged.
     * The repair button is then clicked in code, so the flow goes through onRepairClick and its
     * 1.5-second gate.
     */
    private fun onShareResult(it: ActivityResult) {
        LogWriter.write("repair upload share result code :${it.resultCode}")
        showToastRes(R.string.share_success_text)
        AppPrefs.instance.markShareAdded(this)
        loadingDialog5?.dismiss()
        binding.faceRepairUploadComfimRepairBtn.performClick()
    }

    /**
     * Acts only on ON_RESUME: it shows the result image with rounded corners and passes the path
     * and the face type captured at registration to OpenSaveActivity. source is not used.
     */
    private fun onLifecycleResume(
        filepath: String,
        integer: Int?,
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_RESUME) {
            lifecycleScope.launch(Dispatchers.Main) {
                Glide.with(this@FaceRepairUploadActivity).load(filepath).apply(glideOptions)
                    .into(showImageView)
                OpenSaveActivity(filepath, integer)
            }
        }
    }

    /**
     * A null or empty crop path falls back to the original: cropPath null with imagePath "/a.jpg"
     * gives "/a.jpg", and cropPath "/c.jpg" gives "/c.jpg".
     */
    fun resolveImagePath(): String = cropPath.orEmpty().ifEmpty { imagePath }

    /**
     * Stores both the cropped file path and the crop data, so later uploads use the cropped file
     * and reopening the crop page can restore the previous crop.
     */
    private fun onCropResult(result: ActivityResult) {
        "cropActivityLauncher: 照片裁切返回结果${result.resultCode}"
        // The crop page reports success with 200, not RESULT_OK; any other code, including a
        // cancel, leaves cropPath and cropData unchanged.
        if (result.resultCode != 200) {
            return
        }
        val data = result.data?.getStringExtra("EXT_RESULT_IMAGE_PATH")
        cropData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33+ 使用带类型的 getSerializableExtra
            result.data?.getSerializableExtra(
                "EXT_RESULT_CROP_DATA",
                PCrop.CropData::class.java
            )
        } else {
            // Before API 33 the untyped call is used and its result is cast to the crop data type.
            result.data?.getSerializableExtra("EXT_RESULT_CROP_DATA") as PCrop.CropData
        }
        "cropActivityLauncher: 返回裁剪数据${cropData}"
        cropPath = data
        Glide.with(this).load(data).apply(glideOptions).into(showImageView)
    }

    /**
     * Handles a re-pick: an example item hands off to ExampleUploadActivity and closes this
     * screen, while a real photo replaces the current image.
     */
    private fun onSelectResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && result.data != null) {
            if (result.data?.getBooleanExtra("isExample", false) == true) {
                val intent = Intent(this, ExampleUploadActivity::class.java)
                intent.putExtra("item", result.data?.getBundleExtra("item"))
                startActivity(intent)
                finish()

            } else {

                imagePath = result.data?.getStringExtra("path").orEmpty()
                // Clears the old crop so that resolveImagePath does not keep returning a crop of
                // the previous photo.
                cropPath = null
                Glide.with(this).load(imagePath).into(showImageView)
                LogWriter.write("repair reselect :${imagePath}")
            }
        }
    }

    private fun readTakePhotoFlag(): Boolean {
        return takePhotoFlag
    }

    /**
     * Each call adds one more observer, which removes itself after its first ON_RESUME, so each
     * result path is loaded once. A new observer is brought up to the
     * current state, so if the activity is already resumed the image loads at once.
     */
    private fun observeLifecycle(filepath: String) {

        val integer = uploadViewModel.faceType.value
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    source.lifecycle.removeObserver(this)
                }
                onLifecycleResume(filepath, integer, source, event)
            }
        })
    }


    /**
     * Creates the view model and wires its LiveData to this screen. Every observer is tied to this
     * activity's lifecycle, so callbacks stop when it is destroyed.
     */
    private fun initViewModel6() {
        uploadViewModel = ViewModelProvider(this).get(FaceRepairUploadVM::class.java)

        // Any event posted under "repairActivity", the same key progressState is bound to, cancels
        // the view model's current work.
        FlowBus.obtainEventBus<Any?>("repairActivity").observe(this) {
            uploadViewModel.cancel()
        }

        // This reads imagePath through resolveImagePath, and initView sets imagePath. In onCreate,
        // initView has run by this point only when permission was already granted; otherwise
        // detection runs after the grant.
        if (::imagePath.isInitialized) {
            detectSharedImage()
        }
        // Each result path goes through observePathResult and is shown only once the activity is
        // resumed.
        val pathLiveData = uploadViewModel.resultPath
        pathLiveData.observe(this) { filepath -> observePathResult(filepath) }

        val errorLiveData = uploadViewModel.errorMessage
        errorLiveData.observe(this) { s -> observeUploadPath(s) }

        val errorCodeLiveData = uploadViewModel.errorCode
        errorCodeLiveData.observe(this@FaceRepairUploadActivity) { integer ->
            observeToastResult(integer)
        }

        // Status values feed progressState, which the loading dialog shares.
        val statusLiveData = uploadViewModel.status
        statusLiveData.observe(this@FaceRepairUploadActivity) { integer ->
            observeProgressResult(integer)
        }
    }

    /**
     * Detection runs only for images shared into the app while the stored API type is 1. A
     * reported type of zero or below counts as failure: an error toast is shown, MainActivity is
     * opened and this screen closes.
     */
    private fun detectSharedImage() {
        if (intent.action == Intent.ACTION_SEND && AppPrefs.instance.getApiType(this) == 1) {
            uploadViewModel.detect(
                this,
                resolveImagePath(),
                { type, _ ->
                    dismissLoadingDialog()
                    if (type <= 0) {
                        showToastRes(R.string.handle_error_msg_1)
                        launchActivity(MainActivity::class.java)
                        finish()
                    }
                }, {
                    // The second callback shows the default loading dialog, which the first
                    // callback dismisses.
                    showDefaultLoading()
                }
            )
        }
    }

    /**
     * The result is not loaded here; observeLifecycle defers it to the next ON_RESUME, so a result
     * that arrives while the app is in the background waits.
     */
    private fun observePathResult(filepath: String) {
        progressState.update(10001)
        observeLifecycle(filepath)
    }

    /**
     * Shows each errorMessage value as a short toast on the main thread.
     */
    private fun observeUploadPath(s: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            Toast.makeText(this@FaceRepairUploadActivity, s, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Error codes are only reported to tracking, as text; a null code is sent as "null".
     */
    private fun observeToastResult(integer: Int?) {
        PhotoEventTracker.logFaceRepairError(integer.toString(), this)
    }

    /**
     * Null statuses are skipped, so progressState keeps its last value.
     */
    private fun observeProgressResult(integer: Int?) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (integer != null) {
                progressState.update(integer)
            }
        }
    }

    /**
     * Order matters: the permission callback is registered before the request. When permission is
     * already granted, initView runs here and initViewModel6 then sees imagePath set. Otherwise
     * initView and detection run together in the grant callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        permissionUtils.registerActivityLauncher(this) { pass ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (pass) {
                    initView()
                    detectSharedImage()
                }
            }
        }

        if (permissionUtils.requestStoragePermission(this)) {
            initView()
        }
        // Runs whether or not permission was granted, so the observers exist before any upload can
        // start.
        initViewModel6()

        val bundle = Bundle()
        bundle.putString("Entrance", if (HomeFunctionHelper.isEnhancerHome()) "Main" else "Sub")
        EventTracker.logBundleEvent(this, "FaceRepair_Review", bundle)
        EventTracker.logEvent(this, "AllFunction_Review", "")

    }

    /**
     * Drops the share dialog reference so it is not held after destruction.
     */
    override fun onDestroy() {
        loadingDialog5 = null
        super.onDestroy()
    }

    /**
     * Ad button visibility is re-evaluated on every resume, because subscription or credits may
     * have changed on another screen.
     */
    override fun onResume() {
        super.onResume()
        loadAds()
    }

    /**
     * Binds the click handlers, then fills imagePath from the launching intent and shows the
     * image.
     */
    fun initView() {
        progressState.bindEvent("repairActivity")

        binding.faceRepairUploadBackBtn.setOnClickListener { onBackClick(it) }

        showImageView = binding.faceRepairUploadSelectImg
        binding.incCrop.root.setOnClickListener { onCropClick(it) }
        binding.faceRepairAdsComfimRepairBtn.setOnClickListener { onAdsButtonClick(it) }
        binding.faceRepairUploadComfimRepairBtn.setOnClickListener { onRepairClick(it) }

        // For a share, the Uri in EXTRA_STREAM is turned into a file path; a null result becomes
        // an empty string.
        val path = if (intent.action == Intent.ACTION_SEND) {
            val rawValue = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            var path = UriPathResolver.resolvePath(rawValue, this) ?: ""
            // On Android 11+ a path inside another app's /Android/data/ folder is copied in the
            // background rather than loaded directly.
            if (path.contains("/Android/data/") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 其他应用私有目录下的图片无法直接读取，先复制一份到本应用目录
                rawValue?.let { uri ->
                    lifecycleScope.launch(Dispatchers.Default) {
                        val inputStream = try { contentResolver.openInputStream(uri) } catch (e: Exception) { null }
                        // If the stream cannot be opened or decoded, the coroutine ends and
                        // imagePath keeps the resolved path.
                        var bitmap: Bitmap = inputStream?.use { BitmapFactory.decodeStream(it) } ?: return@launch
                        path = "${StoragePaths.imageDir}/hpImg_${System.currentTimeMillis()}.JPEG"
                        // The copy is saved at full size before any scaling, so only the displayed
                        // bitmap is reduced.
                        BitmapSaver.save(bitmap, path, Bitmap.CompressFormat.JPEG, 100)
                        val limitWidth = WatermarkHelper.limitWidth(this@FaceRepairUploadActivity)
                        val limitHeight = WatermarkHelper.limitHeight(this@FaceRepairUploadActivity)
                        // Scaling happens when the pixel count exceeds the limit area. With limits
                        // of 1000x1000 and a 4000x2000 bitmap, 8,000,000 is greater than
                        // 1,000,000; the ratios are 0.25 and 0.5, and the smaller, 0.25, gives
                        // 1000x500.
                        if (bitmap.width * bitmap.height > limitWidth * limitHeight) {
                            val widthScale = limitWidth.toFloat() / bitmap.width
                            val heightScale = limitHeight.toFloat() / bitmap.height
                            val scale = MathUtils.min(widthScale, heightScale)
                            val dstWidth = (bitmap.width * scale).toInt()
                            val dstHeight = (bitmap.height * scale).toInt()
                            val scaleBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true)
                            bitmap.recycle()
                            bitmap = scaleBitmap
                        }
                        // Replaces imagePath with the copy once the background work finishes;
                        // until then imagePath holds the resolved path set below.
                        imagePath = path
                        withContext(Dispatchers.Main) {
                            Glide.with(this@FaceRepairUploadActivity).load(bitmap).apply(glideOptions)
                                .into(showImageView)
                        }
                    }

                }
                // Returns the resolved path at once; the copy started above runs later.
                path
            } else {
                Glide.with(this).load(path).apply(glideOptions)
                    .into(showImageView)
                path
            }
        } else {
            intent.getStringExtra("imgpath").toString().also {
                Glide.with(this).load(it).apply(glideOptions).into(showImageView)
            }
        }
        imagePath = path

        // Logs the selection with the crop-aware path and whether the photo was taken with the
        // camera.
        lifecycleScope.launch(Dispatchers.Default) {
            EventTracker.logPhotoSelected(
                this@FaceRepairUploadActivity,
                resolveImagePath(),
                "FaceRepair",
                readTakePhotoFlag()
            )
        }
    }

    /**
     * Subscribers and users with credits get the ad button hidden first. After that, the button is
     * hidden in every case except when the user is not subscribed and AdsController reports the
     * unit as blocked, which returns early and keeps the earlier setting.
     */
    private fun loadAds() {
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.faceRepairAdsComfimRepairBtn.visibility = View.GONE
                }
            } else if (ParamUtils.hasCredits(this@FaceRepairUploadActivity)) {
                withContext(Dispatchers.Main) {
                    binding.faceRepairAdsComfimRepairBtn.visibility = View.GONE
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.faceRepairAdsComfimRepairBtn.visibility = View.VISIBLE
                }
            }
            if (ParamUtils.isSubscribe().not()) {
                val adUnitId = "ca-app-pub-0000000000000000/1111111111"
                val userId = AdIdProvider.getAdId(this@FaceRepairUploadActivity)
                if (AdsController.isAdBlocked(this@FaceRepairUploadActivity, adUnitId, userId)) {
                    return@launch
                }
            }
            withContext(Dispatchers.Main) {
                binding.faceRepairAdsComfimRepairBtn.visibility = View.GONE
            }
        }
    }


    /**
     * Loads a rewarded ad, and the upload starts on the reward, or after a load or show error that
     * AdManager lets through. Each of these paths builds the same loading dialog, calls
     * uploadAnRepair with the resolved path, and logs the start.
     */
    fun showRewardAd() {
        // Set only in onUserEarnedReward; onAdClosed checks it, so a close after a reward is not
        // logged as unfinished.
        var rewardEarned = false
        AdManager.with(this)
            .setAdUnitId("ca-app-pub-0000000000000000/2222222222")
            .setListener(object : AdEventListener.AdListener() {

                override fun onAdClosed() {
                    super.onAdClosed()
                    if (!rewardEarned) {
                        val b = Bundle()
                        b.putString("item_name", "N")
                        EventTracker.logBundleEvent(
                            this@FaceRepairUploadActivity,
                            "FaceRepair_Review_norm",
                            b
                        )
                        EventTracker.logBundleEvent(
                            this@FaceRepairUploadActivity,
                            "AllFunction_Review_norm",
                            b
                        )
                        EventTracker.logEvent(this@FaceRepairUploadActivity, "AD_incentive_Unfinish", "")
                    }
                }

                // The default loading dialog is dismissed first. Then either the repair proceeds
                // without a reward, or the user sees handle_error_msg_4; the failure is tracked
                // either way.
                override fun onAdLoadFailed(message: String, code: Int) {
                    super.onAdLoadFailed(message, code)
                    dismissLoadingDialog()
                    if (AdManager.canProceedAfterLoadError(code)) {
                        LoadingDialogBuilder.loadingDialog(
                            this@FaceRepairUploadActivity,
                            progressState,
                            resolveImagePath(),
                            EnhanceType.FACE_REPAIR
                        )
                        uploadViewModel.uploadAnRepair(resolveImagePath(), this@FaceRepairUploadActivity, true)
                        LogWriter.write("repair start : ${resolveImagePath()}")
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    val params = Bundle()
                    params.putString("item_name", message)
                    params.putInt("ErrorCode", code)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "FaceRepair_Review_norm", params)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "AllFunction_Review_norm", params)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "AllFunction_AD_incentive_fail", params)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "Facerepair_AD_incentive_fail", params)
                }

                // Follows the same rules as a load failure, but the loading dialog is dismissed
                // last.
                override fun onAdShowFailed(message: String, code: Int) {
                    super.onAdShowFailed(message, code)
                    if (AdManager.canProceedAfterShowError(code)) {
                        LoadingDialogBuilder.loadingDialog(
                            this@FaceRepairUploadActivity,
                            progressState,
                            resolveImagePath(),
                            EnhanceType.FACE_REPAIR
                        )
                        uploadViewModel.uploadAnRepair(resolveImagePath(), this@FaceRepairUploadActivity, true)
                        LogWriter.write("repair start : ${resolveImagePath()}")
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    val params = Bundle()
                    params.putString("item_name", message)
                    params.putInt("ErrorCode", code)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "FaceRepair_Review_norm", params)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "AllFunction_Review_norm", params)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "AllFunction_AD_incentive_fail", params)
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "Facerepair_AD_incentive_fail", params)
                    dismissLoadingDialog()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissLoadingDialog()

                    EventTracker.logEvent(this@FaceRepairUploadActivity, "AD_incentive_Loaded", "")
                }

                // Starts the repair and records the reward, then logs the start events with the
                // same Main/Sub entrance rule as onCreate.
                override fun onUserEarnedReward(code: Int, type: String) {
                    super.onUserEarnedReward(code, type)
                    LoadingDialogBuilder.loadingDialog(
                        this@FaceRepairUploadActivity,
                        progressState,
                        resolveImagePath(),
                        EnhanceType.FACE_REPAIR
                    )
                    uploadViewModel.uploadAnRepair(resolveImagePath(), this@FaceRepairUploadActivity, true)
                    LogWriter.write("repair start : ${resolveImagePath()}")
                    rewardEarned = true
                    val b = Bundle()
                    b.putString("item_name", "Y")

                    EventTracker.logBundleEvent(
                        this@FaceRepairUploadActivity,
                        "FaceRepair_Review_norm",
                        b
                    )
                    EventTracker.logBundleEvent(
                        this@FaceRepairUploadActivity,
                        "AllFunction_Review_norm",
                        b
                    )
                    EventTracker.logEvent(this@FaceRepairUploadActivity, "AD_incentive_Finish", "")
                    val i = Bundle()
                    i.putString(
                        "Entrance",
                        if (HomeFunctionHelper.isEnhancerHome()) "Main" else "Sub"
                    )
                    EventTracker.logBundleEvent(this@FaceRepairUploadActivity, "FaceRepair_Repair_Start", i)
                    EventTracker.logEvent(this@FaceRepairUploadActivity, "AllFunction_Photo_Start", "")

                }
            }).load()

    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * ClickGate.lastClickTime is shared, so a click within 1500 ms of the last recorded click is
     * dropped. With a click at t, a click at t+900 is ignored and one at t+1500 goes through.
     */
    private fun onRepairClick(view: View) {
        // 1.5 秒内的重复点击忽略
        if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
            lifecycleScope.launch(Dispatchers.Default) {
                withContext(Dispatchers.Main) {
                    showDefaultLoading()
                    showRewardAd()
                }
            }
            // The timestamp is updated only for accepted clicks, so ignored clicks do not extend
            // the window.
            ClickGate.lastClickTime = System.currentTimeMillis()
            CoroutineScope(Dispatchers.Default).launch {
                LogWriter.write("repair click")
            }
        }
    }

    /**
     * Offers the share-to-unlock path instead of the ad; a finished share comes back through
     * shareLauncher to onShareResult.
     */
    private fun onAdsButtonClick(view: View) {
        showDefaultLoading()
        // The share-to-unlock dialog is kept in
        // loadingDialog5 so onShareResult can dismiss it.
        dismissLoadingDialog()
        loadingDialog5 = DialogBuilder.showDialogUseTimesOverwrite(this, EnhanceType.FACE_REPAIR, subLaunchUtils, launcher = shareLauncher) { }
        // Click events are tagged with the source "Enhance" for both the face-repair and
        // all-function counters.
        val bundle = Bundle()
        bundle.putString("Source", "Enhance")
        EventTracker.logBundleEvent(this, "FaceRepair_Review_Click", bundle)
        EventTracker.logBundleEvent(this, "AllFunction_Review_Click", bundle)
    }

    /**
     * Always crops the original imagePath, never an earlier crop, and passes the last crop data so
     * the crop page can restore it.
     */
    private fun onCropClick(view: View) {
        ImageCropActivity.startCrop(
            this,
            cropLauncher,
            imagePath,
            EnhanceType.FACE_REPAIR.ordinal,
            cropData
        )
    }
}
