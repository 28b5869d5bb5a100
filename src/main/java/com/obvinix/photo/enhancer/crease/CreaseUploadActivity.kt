/*
 * Shows a picked or shared photo, lets the user crop it and starts a crease-repair job through
 * CreaseRepairUploadVM, then opens SaveActivity with the result and finishes. The original path is
 * kept in imagePath and the crop output in resultPath, and getTargetPath picks which one every
 * repair, dialog and log call uses. A repair starts in one of two ways: directly, when the user is
 * subscribed or has a free use, or after a rewarded ad. Status, message and result LiveData from
 * the view model drive progressState, which is shared with the loading dialog. In onCreate,
 * initView has to set imagePath before anything calls getTargetPath, and initVM has to create the
 * view model before detectSharedImage uses it.
 */
package com.obvinix.photo.enhancer.crease

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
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
import com.obvinix.photo.enhancer.databinding.ActivityCreaseUploadBinding
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.dalnonia.base.dialog.BaseDialog
import com.dalnonia.imagecrop.PCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.IntentProvider
import unnamed.AdEventListener
import unnamed.AdIdProvider
import unnamed.AdManager
import unnamed.ConsentAdLoader
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.CornerUtils
import unnamed.DebugLog
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.UriPathResolver

class CreaseUploadActivity : BaseActivityVBind<ActivityCreaseUploadBinding>() {
    /**
     * Created in initVM. Every observer, cancel, detect and upload call goes through this
     * instance.
     */
    private lateinit var uploadViewModel: CreaseRepairUploadVM
    private lateinit var showImageView: ImageView
    /**
     * Lateinit. Set in initView, from EXTRA_STREAM for ACTION_SEND or from the "imgpath" extra
     * otherwise, and replaced when a new image comes back through exampleLauncher. Reading it
     * before initView has run throws.
     */
    private lateinit var imagePath: String
    /**
     * Holds the dialog opened for status 7 so that the share result, whichever path returns it,
     * can dismiss it. It is cleared in onDestroy.
     */
    private var loadingDialog2: BaseDialog? = null

    /**
     * Path of the last crop output. When it is non-empty it takes precedence over imagePath, and
     * it is reset to null when a new image is picked.
     */
    private var resultPath: String? = null
    /**
     * Passed back into ImageCropActivity so that cropping again starts from the previous crop
     * settings.
     */
    private var cropData: PCrop.CropData? = null
    /**
     * Shared with every LoadingDialogBuilder.loadingDialog call. The observers below post numeric
     * codes into it, and it starts at -1.
     */
    private var progressState: LoadingDialog<Int> = LoadingDialog(-1)
    /**
     * Read from the launch intent on first use and defaults to false when the extra is absent. Its
     * first use is the image-info log in initView.
     */
    private val isTakePhoto by lazy(LazyThreadSafetyMode.NONE) {
        val value: Any? = IntentProvider.get(this).getBooleanExtra("isTackPhoto", false)
        value as? Boolean ?: false
    }

    /**
     * A 32dp corner radius converted to pixels. It is applied to the first image load and to crop
     * results, but not to an image picked through exampleLauncher.
     */
    private val roundedCorners = RoundedCorners(CornerUtils.dpToPx(32f))
    private val roundedOptions = RequestOptions.bitmapTransform(roundedCorners)

    /**
     * Picks the crop output when there is one. For example, resultPath "/a/crop.jpg" returns that
     * path, while null or "" falls back to imagePath.
     */
    private fun getTargetPath(): String {
        return resultPath?.takeIf { it.isNotEmpty() } ?: imagePath
    }

    /**
     * Only result code 200 is treated as a finished crop. Any other code leaves resultPath and
     * cropData unchanged, so the previous crop stays in effect. From API 33 the typed
     * getSerializableExtra overload is used, and older versions cast the result instead.
     */
    private fun onCropResult(result: ActivityResult) {
        // tag and message are evaluated, nothing is written out
        DebugLog.tag(this)
        StringBuilder().append("cropActivityLauncher: 照片裁切返回结果").append(result.resultCode)
        if (result.resultCode == 200) {
            val path = result.data?.getStringExtra("EXT_RESULT_IMAGE_PATH")
            cropData = if (Build.VERSION.SDK_INT >= 33) {
                result.data?.getSerializableExtra(
                    "EXT_RESULT_CROP_DATA",
                    PCrop.CropData::class.java
                )
            } else {
                result.data?.getSerializableExtra("EXT_RESULT_CROP_DATA") as PCrop.CropData
            }
            DebugLog.tag(this)
            StringBuilder().append("cropActivityLauncher: 返回裁剪数据").append(cropData)
            // If the path extra is missing, resultPath becomes null and getTargetPath falls back
            // to the original image.
            resultPath = path
            Glide.with(this).load(path).apply(roundedOptions).into(showImageView)
        }
    }

    /**
     * Crops the original imagePath rather than the previous output, and passes cropData so the
     * earlier crop can be restored.
     */
    private fun onCropClick(v: View) {
        ImageCropActivity.startCrop(
            this, cropLauncher, imagePath, EnhanceType.CreaseRepair.ordinal, cropData
        )
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * Taps within 1500 ms of ClickGate.lastClickTime are ignored. For example, a last click at
     * 10000 and a tap at 11200 gives 1200 < 1500, so the tap is dropped. Once the timer resets the
     * value to 0, any tap passes. After the loading dialog is shown and consent is requested,
     * showRewardAd runs.
     */
    private fun onAdsRepairClick(v: View) {
        if (System.currentTimeMillis() - ClickGate.lastClickTime < 1500L) return
        showDefaultLoading()
        ConsentAdLoader.requestConsent(this) { showRewardAd() }

        val bundle = Bundle().apply {
            putString("Source", "Enhance")
        }
        Analytics.logClickEvent(this, "Descratch_Review_Click", bundle)
        Analytics.logEvent(this, "AllFunction_Review_Click", bundle)
        ClickGate.lastClickTime = System.currentTimeMillis()

        // release the click lock after the debounce interval
        CoroutineScope(Dispatchers.Default).launch {
            delay(1500L)
            ClickGate.lastClickTime = 0L
        }
    }

    /**
     * Uses the same 1500 ms gate as the ad button. startRepair is suspend and checks the
     * subscription, so it runs on Default and switches to Main itself for the dialog.
     */
    private fun onRepairClick(v: View) {
        if (System.currentTimeMillis() - ClickGate.lastClickTime < 1500L) return
        lifecycleScope.launch(Dispatchers.Default) {
            startRepair()
        }
        ClickGate.lastClickTime = System.currentTimeMillis()

        // release the click lock after the debounce interval
        CoroutineScope(Dispatchers.Default).launch {
            delay(1500L)
            ClickGate.lastClickTime = 0L
        }
    }

    /**
     * Registered as a property initializer. AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED.
     */
    private var cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onCropResult)

    /**
     * Handles RESULT_OK only when data is present. An "isExample" result hands the "item" bundle
     * to ExampleUploadActivity and finishes this screen. Any other result replaces imagePath and
     * clears resultPath so the old crop no longer overrides the new image.
     */
    private val exampleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                if (result.data?.getBooleanExtra("isExample", false) == true) {
                    val intent = Intent(this, ExampleUploadActivity::class.java)
                    intent.putExtra("item", result.data?.getBundleExtra("item"))
                    startActivity(intent)
                    finish()
                } else {
                    imagePath = result.data?.getStringExtra("path").orEmpty()
                    resultPath = null
                    Glide.with(this).load(imagePath).into(showImageView)
                    LogWriter.log("crease reselect :$imagePath")
                }
            }
        }

    /**
     * Passed to the status-7 dialog, and its result is handled by onShareResult.
     */
    private val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ::onShareResult
    )

    /**
     * Every result code is treated as a completed share: the share is marked and the dialog
     * dismissed. Then the repair button is clicked again, so the retry goes through onRepairClick
     * and its 1500 ms gate.
     */
    private fun onShareResult(result: ActivityResult) {
        LogWriter.log("crease repair upload share result code :${result.resultCode}")
        showToastRes(R.string.share_success_text)
        AppPrefs.instance.markShareAdded(this)
        loadingDialog2?.dismiss()

        binding.faceRepairUploadComfimRepairBtn.performClick()
    }

    override fun onDestroy() {
        loadingDialog2 = null
        super.onDestroy()
    }

    /**
     * Runs each time the screen returns, so a subscription bought in SubscribeActivity updates the
     * pro labels and ad slot.
     */
    override fun onResume() {
        super.onResume()
        loadAds()
    }

    /**
     * The permission callback is registered first. If permission is already held, initView runs at
     * once and initVM later triggers shared-image detection. If permission is granted later, the
     * callback runs initView and detectSharedImage itself. A denial opens the settings dialog
     * instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionUtils.registerActivityLauncher(this) { result ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (result) {
                    initView()
                    detectSharedImage()
                } else {
                    DialogBuilder.openPermissionSettingDialog(
                        this@CreaseUploadActivity, EnhanceType.FACE_REPAIR.ordinal
                    )
                }
            }
        }
        if (permissionUtils.requestStoragePermission(this)) {
            initView()
        }
        // Runs on every create, even before permission is granted, so uploadViewModel exists
        // before a later grant calls detectSharedImage.
        initVM()
        Analytics.logValueEvent(this, "Descratch_Review", "")
    }

    /**
     * Does not navigate immediately. It adds an observer that acts on ON_RESUME. If the activity
     * is already resumed, LifecycleRegistry replays ON_RESUME to the new observer right away;
     * otherwise navigation waits until the user returns. identityType is captured now. A value of
     * 3 sets "show", 2 sets "coin", and null or any other value leaves both false.
     */
    private fun observeResumeResult(filepath: String) {
        val useType = uploadViewModel.identityType.value
        this@CreaseUploadActivity.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val intent = Intent(
                            this@CreaseUploadActivity, SaveActivity::class.java
                        ).apply {
                            putExtra("newImagePath", filepath)
                            putExtra("oldImagePath", getTargetPath())
                            putExtra("handlertype", EnhanceType.CreaseRepair)
                            putExtra("type", 1)
                            putExtra(
                                "title",
                                this@CreaseUploadActivity.resources.getString(R.string.crease_repair)
                            )
                            putExtra("show", useType != null && useType == 3)
                            putExtra("coin", useType != null && useType == 2)
                            putExtra(
                                "fromShare",
                                this@CreaseUploadActivity.intent.action == Intent.ACTION_SEND
                            )
                        }
                        startActivity(intent)
                        finish()
                    }
                }
            }
        )
    }

    private fun initVM() {
        uploadViewModel = ViewModelProvider(this).get(CreaseRepairUploadVM::class.java)
        // Any event on the "repairActivity" bus cancels the running task. initView gives
        // progressState the same key.
        FlowBus.obtainEventBus<Any?>("repairActivity").observe(this) {
            uploadViewModel.cancelTask()
        }

        // imagePath is set here only when permission was already held; otherwise detection runs
        // after the grant.
        if (::imagePath.isInitialized) detectSharedImage()

        // Posts 10001 first, then defers opening SaveActivity until the screen is resumed.
        uploadViewModel.resultPath.observe(this, Observer {
            progressState.postProgress(10001)
            observeResumeResult(it)
        })

        uploadViewModel.message.observe(this, Observer {
            lifecycleScope.launch(Dispatchers.Main) {
                showMessage(it)
            }
        })

        // Error codes are only logged here. The user-facing feedback comes from the status and
        // message observers.
        uploadViewModel.errorCode.observe(this, Observer {
            Analytics.logValueEvent(this, "Descratch_Failure", it.toString())
        })

        uploadViewModel.status.observe(this, Observer {
            lifecycleScope.launch(Dispatchers.Main) {
                observeStatus(it)
            }
        })
    }

    /**
     * Runs only for ACTION_SEND launches when getApiType returns 1. The second callback shows the
     * default loading dialog and the first dismisses it. An uploadState of 0 or below shows an
     * error toast, opens MainActivity and finishes this screen, while any positive value leaves
     * the user here.
     */
    private fun detectSharedImage() {
        val action_send = (intent.action == Intent.ACTION_SEND)
        if (action_send && AppPrefs.instance.getApiType(this) == 1) {
            uploadViewModel.detect(this, getTargetPath(), { uploadState, detectType ->
                val flag = uploadState > 0
                dismissLoadingDialog()
                if (!flag) {
                    showToastRes(R.string.handle_error_msg_1)
                    launchActivity(MainActivity::class.java)
                    finish()
                }
            }, {
                showDefaultLoading()
            })
        }
    }

    /**
     * Posts 10001 before showing the text.
     */
    private fun showMessage(it: String) {
        progressState.postProgress(10001)
        showToast(it)
    }

    /**
     * Status 2 posts 10005. Statuses 3 and 5 post 10000. Statuses 1, 4, 6 and 7 through 12 post
     * 10001, and 7 through 12 also take a follow-up action. Null and any unlisted value do
     * nothing.
     */
    private fun observeStatus(it: Int?) {
        when (it) {
            2 -> {
                progressState.postProgress(10005)
            }

            1 -> {
                progressState.postProgress(10001)
            }

            4 -> {
                progressState.postProgress(10001)
            }

            3 -> {
                progressState.postProgress(10000)
            }

            5 -> {
                progressState.postProgress(10000)
            }

            6 -> {
                progressState.postProgress(10001)
            }

            7 -> {
                progressState.postProgress(10001)
                // The dialog is kept in loadingDialog2 so that onShareResult or this callback can
                // dismiss it.
                loadingDialog2 = DialogBuilder.showDialogUseTimesOverwrite(
                    this@CreaseUploadActivity,
                    EnhanceType.FACE_REPAIR,
                    subLaunchUtils,
                    launcher = shareLauncher
                ) { code ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Code 0 repeats what onShareResult does: mark the share, dismiss the
                        // dialog and click repair again. Any other code only shows a failure
                        // toast.
                        if (code == 0) {
                            showToastRes(R.string.share_success_text)
                            AppPrefs.instance.markShareAdded(this@CreaseUploadActivity)
                            loadingDialog2?.dismiss()
                            binding.faceRepairUploadComfimRepairBtn.performClick()
                        } else {
                            showToastRes(R.string.share_failure_text)
                        }
                    }
                }
            }

            8 -> {
                progressState.postProgress(10001)
                DialogBuilder.showSubOverDialog(this)
            }

            9 -> {
                progressState.postProgress(10001)
                showToast(this@CreaseUploadActivity.resources.getString(R.string.use_have_cancel))
                Analytics.logValueEvent(this, "Descratch_Cancel", "")
            }

            10 -> {
                progressState.postProgress(10001)
                DialogBuilder.openPermissionSettingDialog(this, EnhanceType.FACE_REPAIR.ordinal)
            }

            // Clears stored user data and opens LoginActivity without finishing this screen.
            11 -> {
                progressState.postProgress(10001)
                AppPrefs.instance.clearUserData(this)
                startActivity(Intent(this, LoginActivity::class.java))
            }

            12 -> {
                progressState.postProgress(10001)
                showToastRes(R.string.handle_error_msg_4)
            }
        }
    }

    /**
     * Click handlers are attached before imagePath is resolved. The event key is set here, before
     * any repair can post progress.
     */
    private fun initView() {
        binding.incCrop.root.setOnClickListener { v ->
            onCropClick(v)
        }
        progressState.setEventKey("repairActivity")
        binding.faceRepairUploadBackBtn.setOnClickListener { v ->
            onBackClick(v)
        }
        showImageView = binding.faceRepairUploadSelectImg

        binding.faceRepairAdsComfimRepairBtn.setOnClickListener { v ->
            onAdsRepairClick(v)
        }

        binding.faceRepairUploadComfimRepairBtn.setOnClickListener { v ->
            onRepairClick(v)
        }

        if (intent.action == Intent.ACTION_SEND) {
            // An unreadable or missing stream leaves imagePath as an empty string.
            val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            imagePath = UriPathResolver.resolvePath(uri, this).orEmpty()
        } else {
            imagePath = intent.getStringExtra("imgpath").toString()
        }
        Glide.with(this).load(getTargetPath()).apply(roundedOptions).into(showImageView)

        // Logs the image info off the main thread. getTargetPath equals imagePath here, because no
        // crop has happened yet.
        lifecycleScope.launch(Dispatchers.Default) {
            Analytics.logImageInfo(
                this@CreaseUploadActivity, getTargetPath(), "CreaseRepair", isTakePhoto
            )
        }
    }

    /**
     * There are three header states. Subscribers get the "PRO" title and the pro icon, no-ads text
     * and ad button are hidden. Free-use users get the plain title with the same views hidden.
     * Everyone else sees the "PRO" title, the icon, the no-ads text and the ad button.
     */
    private fun loadAds() {
        lifecycleScope.launch(Dispatchers.Default) {
            val isHasPurchase = ParamUtils.isSubscribe()
            if (isHasPurchase) {
                withContext(Dispatchers.Main) {
                    binding.faceRepairProIcon.visibility = View.GONE
                    binding.faceRepairProTv.text = "PRO ${getString(R.string.crease_repair)}"
                    binding.faceRepairProNoadsTv.visibility = View.GONE
                    binding.faceRepairAdsComfimRepairBtn.visibility = View.GONE
                }
            } else if (ParamUtils.hasFreeUse(this@CreaseUploadActivity)) {
                withContext(Dispatchers.Main) {
                    binding.faceRepairProIcon.visibility = View.GONE
                    binding.faceRepairProTv.text = getString(R.string.crease_repair)
                    binding.faceRepairProNoadsTv.visibility = View.GONE
                    binding.faceRepairAdsComfimRepairBtn.visibility = View.GONE
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.faceRepairProIcon.visibility = View.VISIBLE
                    binding.faceRepairProTv.text = "PRO ${getString(R.string.crease_repair)}"
                    binding.faceRepairProNoadsTv.visibility = View.VISIBLE
                    binding.faceRepairAdsComfimRepairBtn.visibility = View.VISIBLE
                }
            }
            // the ad slot stays only for non-VIP users whose ad could be loaded
            if (!ParamUtils.isSubscribe()) {
                if (AdsController.isAdBlocked(
                        this@CreaseUploadActivity,
                        "<UPLOAD_PAGE_AD_UNIT_ID>",
                        AdIdProvider.getAdId(this@CreaseUploadActivity),
                    )
                ) {
                    return@launch
                }
            }
            withContext(Dispatchers.Main) {
                binding.faceRepairUploadAds.visibility = View.GONE
            }
        }
    }

    /**
     * Starts a repair when the reward is earned, or after a show or load error that AdManager
     * allows to proceed. An error it rejects shows a toast instead. Each start opens the shared
     * loading dialog and then calls uploadAnRepair with 2, the same argument startRepair uses.
     */
    private fun showRewardAd() {
        // Local to one ad request. onAdClosed reads it to decide whether to log an unfinished
        // view.
        var isRewarded = false    //广告播放状态标志
        AdManager.with(this).setAdUnitId("<REWARDED_AD_UNIT_ID>")
            .setListener(object : AdEventListener.AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissLoadingDialog()
                    Analytics.logValueEvent(this@CreaseUploadActivity, "AD_incentive_Loaded", "")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    if (!isRewarded) {
                        val bundle = Bundle().apply {
                            putString("item_name", "N")
                        }
                        Analytics.logEvent(this@CreaseUploadActivity, "Descratch_Review_norm", bundle)
                        Analytics.logEvent(this@CreaseUploadActivity, "AllFunction_Review_norm", bundle)
                        Analytics.logValueEvent(this@CreaseUploadActivity, "AD_incentive_Unfinish", "")
                    }
                }

                override fun onUserEarnedReward(coins: Int, type: String) {
                    super.onUserEarnedReward(coins, type)
                    LoadingDialogBuilder.loadingDialog(
                        this@CreaseUploadActivity,
                        progressState,
                        getTargetPath(),
                        EnhanceType.CreaseRepair
                    )
                    uploadViewModel.uploadAnRepair(
                        getTargetPath(), this@CreaseUploadActivity, 2
                    )
                    LogWriter.log("crease repair start : ${getTargetPath()}")
                    // Set only after the repair has started. A close that follows the reward sees
                    // true and logs nothing.
                    isRewarded = true //广告播放完成

                    val bundle = Bundle().apply {
                        putString(
                            "item_name",
                            "Y",
                        )
                    }
                    Analytics.logEvent(this@CreaseUploadActivity, "Descratch_Review_norm", bundle)
                    Analytics.logEvent(this@CreaseUploadActivity, "AllFunction_Review_norm", bundle)
                    Analytics.logValueEvent(this@CreaseUploadActivity, "AD_incentive_Finish", "")
                    Analytics.logValueEvent(this@CreaseUploadActivity, "AllFunction_Photo_Start", "")
                }

                override fun onAdShowFailed(msg: String, errorCode: Int) {
                    super.onAdShowFailed(msg, errorCode)
                    dismissLoadingDialog()
                    if (AdManager.canProceedAfterShowError(errorCode)) {
                        LoadingDialogBuilder.loadingDialog(
                            this@CreaseUploadActivity,
                            progressState,
                            getTargetPath(),
                            EnhanceType.CreaseRepair
                        )
                        uploadViewModel.uploadAnRepair(
                            getTargetPath(), this@CreaseUploadActivity, 2
                        )
                        LogWriter.log("crease repair start : ${getTargetPath()}")
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    // The failure message is sent as the item name and the error code is logged
                    // beside it, whether or not the repair proceeded.
                    val bundle = Bundle().apply {
                        putString(
                            "item_name",
                            msg,
                        )
                        putInt("ErrorCode", errorCode)
                    }
                    Analytics.logEvent(this@CreaseUploadActivity, "Descratch_Review_norm", bundle)
                    Analytics.logEvent(this@CreaseUploadActivity, "AllFunction_Review_norm", bundle)
                    Analytics.logEvent(this@CreaseUploadActivity, "AllFunction_AD_incentive_fail", bundle)
                    Analytics.logValueEvent(this@CreaseUploadActivity, "Descratch_Start", "")
                }

                override fun onAdLoadFailed(msg: String, errorCode: Int) {
                    super.onAdLoadFailed(msg, errorCode)
                    if (AdManager.canProceedAfterLoadError(errorCode)) {
                        LoadingDialogBuilder.loadingDialog(
                            this@CreaseUploadActivity,
                            progressState,
                            getTargetPath(),
                            EnhanceType.CreaseRepair
                        )
                        uploadViewModel.uploadAnRepair(
                            getTargetPath(), this@CreaseUploadActivity, 2
                        )
                        LogWriter.log("crease repair start : ${getTargetPath()}")
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    val bundle = Bundle().apply {
                        putString(
                            "item_name",
                            msg,
                        )
                        putInt("ErrorCode", errorCode)
                    }
                    Analytics.logEvent(this@CreaseUploadActivity, "Descratch_Review_norm", bundle)
                    Analytics.logEvent(this@CreaseUploadActivity, "AllFunction_Review_norm", bundle)
                    Analytics.logEvent(this@CreaseUploadActivity, "AllFunction_AD_incentive_fail", bundle)

                    // Dismisses the default loading dialog that onAdsRepairClick showed, since no
                    // ad will load to dismiss it.
                    dismissLoadingDialog()
                }

            })
            .load()
    }

    /**
     * Runs on Default. A user with neither a subscription nor a free use is sent to
     * SubscribeActivity with the "Descratch_ProEn" source, sort 8 and proEnhance extras, and no
     * repair starts.
     */
    private suspend fun startRepair() {
        val hasSub = ParamUtils.isSubscribe()
        if (!hasSub && !ParamUtils.hasFreeUse(this)) {
            val intent = Intent(this, SubscribeActivity::class.java)
            intent.putExtra("source", "Descratch_ProEn")
            intent.putExtra("sort", 8)
            intent.putExtra("proEnhance", true)
            startActivity(intent)
            Analytics.logClickEvent(
                this,
                "Descratch_Review_Click",
                bundleOf("Source" to "Pro Enhance_nonVIP")
            )
            Analytics.logEvent(
                this,
                "Subscribe_Page_Open_ProEn",
                bundleOf("Source" to "Descratch")
            )
            Analytics.logEvent(
                this,
                "Subscribe_Page_Open_All",
                bundleOf("Source" to "ProEn")
            )
            return
        }
        // The dialog has to be created on the main thread, and it is shown before the upload
        // begins so progressState updates have a visible target.
        withContext(Dispatchers.Main) {
            LoadingDialogBuilder.loadingDialog(
                this@CreaseUploadActivity,
                progressState,
                getTargetPath(),
                EnhanceType.CreaseRepair
            )
        }
        // Called from the background coroutine. The result, status and message come back through
        // the LiveData observers set up in initVM.
        uploadViewModel.uploadAnRepair(getTargetPath(), this, 2)
        LogWriter.log("crease repair start : ${getTargetPath()}")
        Analytics.logValueEvent(this, "Descratch_Start", "")
        Analytics.logClickEvent(
            this,
            "Descratch_Review_Click",
            bundleOf("Source" to "Pro Enhance_VIP")
        )
    }


}
