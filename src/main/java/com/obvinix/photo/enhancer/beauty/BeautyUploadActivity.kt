/*
 * Lets the user review a photo, optionally crop it, and start the beauty enhancement upload, then
 * opens the save screen with the result. onCreate waits for storage permission, then setupViews
 * takes the image path from a shared URI or an "imgpath" extra, and initViewModel2 connects the
 * view model's LiveData. The confirm step either uploads directly or first plays a rewarded ad,
 * depending on subscription, credits and ad blocking. Progress codes flow from the view model into
 * stateLiveData, and a result path is applied only once the activity is resumed.
 */
package com.obvinix.photo.enhancer.beauty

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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.beauty.vm.BeautyUploadVM
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityBeautyUploadBinding
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import com.dalnonia.base.dialog.BaseDialog
import com.dalnonia.imagecrop.PCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdIdProvider
import unnamed.AdManager
import unnamed.AppPrefs
import unnamed.BitmapSaver
import unnamed.ClickGate
import unnamed.ConsentAdLoader
import unnamed.CornerUtils
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.MathUtils
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.AdEventListener
import unnamed.StoragePaths
import unnamed.UriPathResolver
import unnamed.WatermarkHelper
import com.bumptech.glide.request.RequestOptions
import unnamed.logcat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * imagePath, cropImagePath and cropData hold the current selection; resolveImagePath picks which
 * path is uploaded, and stateLiveData carries progress codes into the loading dialog.
 */
class BeautyUploadActivity : BaseActivityVBind<ActivityBeautyUploadBinding>() {
    lateinit var uploadViewModel: BeautyUploadVM
    lateinit var imagePath: String
    /**
     * Set only by an accepted crop result, and cleared when a new image comes back from the
     * example picker so an old crop is not uploaded with the new image.
     */
    private var cropImagePath: String? = null
    lateinit var showImageView: ImageView
    var dialog: BaseDialog? = null
    /**
     * Set when a shared file under /Android/data/ on API 30 or later is copied, which makes
     * checkFaces skip face detection.
     */
    private var scopedStorageCopy = false
    /**
     * Passed back into ImageCropActivity.startCrop so the cropper reopens with the previous crop.
     */
    private var cropData: PCrop.CropData? = null
    /**
     * Starts at -1; view model status codes, and 10001 when a result path arrives, are pushed into
     * it.
     */
    var stateLiveData = LoadingDialog(-1)
    /**
     * Read from the "isTackPhoto" extra under that exact key, and false when the extra is absent.
     */
    private val isTakePhoto:Boolean by lazy(LazyThreadSafetyMode.NONE) { intent.getBooleanExtra("isTackPhoto", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Covers the case where permission is granted later through the prompt; it runs the same
        // setup as the direct path, on the main thread.
        permissionUtils.registerActivityLauncher(this) { isGranted ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (isGranted) {
                    setupViews()
                    initViewModel2()
                }
            }
        }

        // setupViews must run before initViewModel2, because checkFaces reads imagePath through
        // resolveImagePath and reading an unset lateinit throws.
        if (permissionUtils.requestStoragePermission(this)) {
            setupViews()
            initViewModel2()
        }

        EventTracker.logEvent(this, "Beauty_Review", "")
        EventTracker.logEvent(this, "AllFunction_Review", "")
    }

    override fun onDestroy() {
        // With the reference dropped, later callbacks that call dialog?.dismiss() do nothing.
        dialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the button choice is refreshed when the user comes back to this
        // screen.
        loadAds()
    }

   /**
    * The 32 dp radius is converted by CornerUtils.dp and shared by every rounded preview load.
    */
   private val roundedCornerTransform = RoundedCorners(CornerUtils.dp(32f))
    val glideRoundedOptions: RequestOptions = RequestOptions.bitmapTransform(roundedCornerTransform)

    /**
     * The checks run on Default, and every view change switches to Main.
     */
    private fun loadAds() {
        lifecycleScope.launch(Dispatchers.Default) {
            // Subscribers and users with credits get the direct upload button; others get the ad
            // button for now.
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.beautyAdsComfimRepairBtn.visibility = View.GONE
                    binding.beautyUploadComfimRepairBtn.visibility = View.VISIBLE
                }
            } else {
                if (ParamUtils.hasCredits(this@BeautyUploadActivity)) {
                    withContext(Dispatchers.Main) {
                        binding.beautyAdsComfimRepairBtn.visibility = View.GONE
                        binding.beautyUploadComfimRepairBtn.visibility = View.VISIBLE
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        binding.beautyAdsComfimRepairBtn.visibility = View.VISIBLE
                        binding.beautyUploadComfimRepairBtn.visibility = View.GONE
                    }
                }
            }

            // The ad button stays visible only for a non-subscriber without credits whose ad
            // isAdBlocked reports as blocked; in every other case the block below shows the upload
            // button.
            if (!ParamUtils.isSubscribe()) {
                val adUnitId = "ca-app-pub-0000000000000000/0000000001"
                val blocked = AdsController.isAdBlocked(this@BeautyUploadActivity, adUnitId, AdIdProvider.getAdId(this@BeautyUploadActivity))
                if (blocked) {
                    return@launch
                }
            }

            withContext(Dispatchers.Main) {
                binding.beautyAdsComfimRepairBtn.visibility = View.GONE
                binding.beautyUploadComfimRepairBtn.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The upload starts when the reward is earned, or when AdManager allows a load or show error
     * to pass through. rewarded records whether the reward came before the ad closed.
     */
    fun showRewardAd() {
        var rewarded = false
        AdManager.with(this)
            .setAdUnitId("ca-app-pub-0000000000000000/0000000002")
            .setListener(object : AdEventListener.AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    // A close without a reward logs the "N" item and the unfinished event.
                    if (!rewarded) {
                        val bundle = Bundle()
                        bundle.putString("item_name", "N")
                        EventTracker.logBundleEvent(
                            this@BeautyUploadActivity,
                            "Beauty_Review_norm",
                            bundle
                        )
                        EventTracker.logBundleEvent(
                            this@BeautyUploadActivity,
                            "AllFunction_Review_norm",
                            bundle
                        )
                        EventTracker.logEvent(
                            this@BeautyUploadActivity,
                            "AD_incentive_Unfinish",
                            ""
                        )
                    }
                }

                override fun onAdLoadFailed(errMsg: String, code: Int) {
                    super.onAdLoadFailed(errMsg, code)
                    dismissLoadingDialog()
                    // Some load error codes still let the upload go ahead exactly as after a
                    // reward; all other codes end with an error toast.
                    if (AdManager.canProceedAfterLoadError(code)) {
                        LogWriter.log("ads error jump:${code}")
                        // The dialog opens before the upload so that status codes sent through
                        // stateLiveData have a dialog to appear in.
                        LoadingDialogBuilder.loadingDialog(
                            this@BeautyUploadActivity,
                            stateLiveData,
                            resolveImagePath(),
                            EnhanceType.AUTO_BEAUTY
                        )
                        uploadViewModel.uploadAnRepair(
                            resolveImagePath(),
                            this@BeautyUploadActivity,
                            true
                        )
                        LogWriter.log("beauty start : ${resolveImagePath()}")
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }

                    val bundle = Bundle().apply {
                        putString("item_name", errMsg)
                        putInt("ErrorCode", code)
                    }
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "Beauty_Review_norm", bundle)
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "AllFunction_Review_norm", bundle)
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "AllFunction_AD_incentive_fail", bundle)
                }

                override fun onAdShowFailed(errMsg: String, code: Int) {
                    super.onAdShowFailed(errMsg, code)
                    // Same pass-through rule as a load failure, but decided by
                    // canProceedAfterShowError, and here the loading dialog is dismissed only
                    // after the events are logged.
                    if (AdManager.canProceedAfterShowError(code)) {
                        LogWriter.log("ads error jump:${code}")
                        LoadingDialogBuilder.loadingDialog(
                            this@BeautyUploadActivity,
                            stateLiveData,
                            resolveImagePath(),
                            EnhanceType.AUTO_BEAUTY
                        )
                        uploadViewModel.uploadAnRepair(
                            resolveImagePath(),
                            this@BeautyUploadActivity,
                            true
                        )
                        LogWriter.log("beauty start : ${resolveImagePath()}")
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }

                    val bundle = Bundle().apply {
                        putString("item_name", errMsg)
                        putInt("ErrorCode", code)
                    }
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "Beauty_Review_norm", bundle)
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "AllFunction_Review_norm", bundle)
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "AllFunction_AD_incentive_fail", bundle)
                    dismissLoadingDialog()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Hides the default loading shown by the ad button click once the ad is ready.
                    dismissLoadingDialog()
                    EventTracker.logEvent(this@BeautyUploadActivity, "AD_incentive_Loaded", "")
                }

                override fun onUserEarnedReward(amount: Int, type: String) {
                    super.onUserEarnedReward(amount, type)
                    // Set before the upload starts so that a later onAdClosed skips the unfinished
                    // events.
                    rewarded = true
                    LoadingDialogBuilder.loadingDialog(
                        this@BeautyUploadActivity,
                        stateLiveData,
                        resolveImagePath(),
                        EnhanceType.AUTO_BEAUTY
                    )
                    // Passes true, as every ad path does; the direct upload button passes false.
                    uploadViewModel.uploadAnRepair(
                        resolveImagePath(),
                        this@BeautyUploadActivity,
                        true
                    )
                    LogWriter.log("beauty start : ${resolveImagePath()}")

                    val bundle = Bundle().apply {
                        putString("item_name", "Y")
                    }
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "Beauty_Review_norm", bundle)
                    EventTracker.logBundleEvent(this@BeautyUploadActivity, "AllFunction_Review_norm", bundle)
                    EventTracker.logEvent(this@BeautyUploadActivity, "AD_incentive_Finish", "")
                    EventTracker.logEventAll(this@BeautyUploadActivity, "Beauty_Repair_Start", "")
                    EventTracker.logEvent(this@BeautyUploadActivity, "AllFunction_Photo_Start", "")
                }
            })
            .load()
    }

    /**
     * An "isExample" result forwards the "item" bundle and "isGoHave" flag to
     * ExampleUploadActivity and closes this screen; any other OK result replaces the image.
     */
    private val exampleLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        if (result.resultCode == RESULT_OK && data != null) {
            val isExample = data.getBooleanExtra("isExample", false)
            if (isExample) {
                val intent = Intent(this, ExampleUploadActivity::class.java)
                intent.putExtra("item", data.getBundleExtra("item"))
                intent.putExtra("isGoHave", data.getBooleanExtra("isGoHave", false))
                startActivity(intent)
                finish()
            } else {
                // A missing "path" becomes an empty string. This preview load does not apply the
                // rounded options.
                imagePath = data.getStringExtra("path") ?: ""
                cropImagePath = null
                Glide.with(this).load(imagePath).into(showImageView)
                LogWriter.log("beauty reselect :${imagePath}")
            }
        }
    }

    /**
     * Defers the result until the activity is resumed, so the save screen opens only with this
     * screen in front. identityType is read at call time, not at resume.
     */
    private fun observeResumeWithPath(filePath: String) {
        val state = uploadViewModel.identityType.value
        lateinit var observer: LifecycleEventObserver
        observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Removing itself before doing the work makes the observer run only once, even if
                // the activity resumes again later.
                lifecycle.removeObserver(observer)
                lifecycleScope.launch(Dispatchers.Main) {
                    dialog?.dismiss()
                    if (state != null) {
                        stateLiveData.setState(state)
                    }
                    Glide.with(this@BeautyUploadActivity).load(filePath).apply(glideRoundedOptions).into(showImageView)
                    // The save screen gets the result path and the identity state captured
                    // earlier.
                    OpenSaveActivity(this@BeautyUploadActivity, filePath, state)
                }
            }
        }
        // An observer added while the activity is already resumed gets ON_RESUME at once. The
        // observer removes itself on its first resume, so it applies the state and image once.
        lifecycle.addObserver(observer)
    }

    /**
     * Every result code is treated as a finished share: toast, share mark, dialog dismissed, then
     * a programmatic click on the upload button.
     */
    val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        LogWriter.log("beauty upload share result code :${it.resultCode}")
        showToastRes(R.string.share_success_text)
        AppPrefs.instance.markShareAdded(this)
        dialog?.dismiss()
        // This click goes through the ClickGate check, so it starts no upload if the last accepted
        // click was less than 1500 ms ago.
        binding.beautyUploadComfimRepairBtn.performClick()
    }

    /**
     * Only result code 200 is accepted; any other code keeps the previous crop path and crop data.
     */
    private var cropLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        logcat {
            "cropActivityLauncher: 照片裁切返回结果${result.resultCode}"
        }
        if (result.resultCode == 200) {
            val data = result.data
            val resultImageCropPath = data?.getStringExtra("EXT_RESULT_IMAGE_PATH")

           // The typed getSerializableExtra overload exists only from API 33; older versions use
           // the untyped call and a cast.
           cropData = if (Build.VERSION.SDK_INT >= 33) {
                data?.getSerializableExtra("EXT_RESULT_CROP_DATA", PCrop.CropData::class.java)
            } else {
                data?.getSerializableExtra("EXT_RESULT_CROP_DATA") as PCrop.CropData
            }

            logcat { "cropActivityLauncher: 返回裁剪数据${cropData}" }
            // From here on resolveImagePath returns this crop output, unless it is null or empty.
            cropImagePath = resultImageCropPath
            Glide.with(this).load(resultImageCropPath).apply(glideRoundedOptions).into(showImageView)
        }
    }

    /**
     * Gets the view model scoped to this activity, runs the face check for shared images, then
     * connects the observers.
     */
    fun initViewModel2() {
        uploadViewModel = ViewModelProvider(this).get(BeautyUploadVM::class.java)
        // Only images shared through ACTION_SEND are face-checked; paths passed as an extra are
        // not.
        if (intent.action == Intent.ACTION_SEND) {
            checkFaces()
        }
        uploadViewModel.resultPath.observe(this) {
            // Progress is set to 10001 at once, while the result itself waits in
            // observeResumeWithPath for the next resume.
            stateLiveData.setState(10001)
            observeResumeWithPath(it)
        }

        // Each error message dismisses the dialog and is shown as a toast.
        uploadViewModel.errorMessage.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                dialog?.dismiss()
                Toast.makeText(this@BeautyUploadActivity, it, Toast.LENGTH_SHORT).show()
            }
        }

        uploadViewModel.errorCode.observe(this) {
            PhotoEventTracker.logBeautyError(it.toString(), this)
        }

        uploadViewModel.status.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                stateLiveData.setState(it)
            }
        }

        // stateLiveData is registered under "beautyActivity", the same key FlowBus observes below;
        // any event on that key cancels the view model's work.
        stateLiveData.register("beautyActivity")
        FlowBus.obtainEventBus<Any?>("beautyActivity").observe(this) {
            uploadViewModel.cancel()
        }
    }

    /**
     * Sets the click listeners, then resolves imagePath from the launching intent; every later
     * step reads that field.
     */
    fun setupViews() {

        binding.incCrop.root.setOnClickListener {
            ImageCropActivity.startCrop(this, cropLauncher,
                imagePath, EnhanceType.AUTO_BEAUTY.ordinal,cropData
            )
        }

        binding.beautyUploadBackBtn.setOnClickListener {
            onBackPressed()
        }

        showImageView = binding.beautyUploadSelectImg

        // Shows loading first; the reward ad is requested only from the consent callback.
        binding.beautyAdsComfimRepairBtn.setOnClickListener {
            showDefaultLoading()
            ConsentAdLoader.requestConsent(this) { showRewardAd() }
            val bundle = Bundle().apply { putString("Source", "Enhance") }
            EventTracker.logEventAllBundle(this, "Beauty_Review_Click", bundle)
            EventTracker.logBundleEvent(this, "AllFunction_Review_Click", bundle)
        }

        binding.beautyUploadComfimRepairBtn.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // ignore repeated clicks within 1.5 s
            if (currentTime - ClickGate.lastClickTime >= 1500) {
                // The upload starts with false, meaning it came from the button and not from an ad
                // path, inside the same main-thread block that opens the dialog.
                lifecycleScope.launch(Dispatchers.Default) {
                    withContext(Dispatchers.Main) {
                        LoadingDialogBuilder.loadingDialog(
                            this@BeautyUploadActivity,
                            stateLiveData,
                            resolveImagePath(),
                            EnhanceType.AUTO_BEAUTY
                        )
                        uploadViewModel.uploadAnRepair(
                            resolveImagePath(),
                            this@BeautyUploadActivity,
                            false
                        )
                    }
                }
                // The time is stored when the upload is launched, so the gate counts from this
                // click and not from when the upload finishes.
                ClickGate.lastClickTime = System.currentTimeMillis()
                CoroutineScope(Dispatchers.Default).launch {
                    ParamUtils.isSubscribe()
                }
            }
        }

        var path = ""
        if (intent.action == Intent.ACTION_SEND) {
            // A URI that cannot be read or resolved leaves the path empty.
            val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            path = UriPathResolver.resolvePath(imageUri, this) ?: ""

            // files in another app's private folder cannot be read by path, so copy them
            if (path.contains("/Android/data/") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                scopedStorageCopy = true
                if (imageUri != null) {
                    lifecycleScope.launch(Dispatchers.Default) {
                        val inputStream = contentResolver.openInputStream(imageUri)
                        // If decoding fails, the coroutine stops here: no copy is saved and no
                        // preview is loaded.
                        var bitmap = BitmapFactory.decodeStream(inputStream) ?: return@launch
                        path = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                        // The copy is saved as a full-size JPEG at quality 100 before any scaling,
                        // so only the preview uses the smaller bitmap.
                        BitmapSaver.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100)

                        val sw = WatermarkHelper.getScreenWidth(this@BeautyUploadActivity)
                        val sh = WatermarkHelper.getScreenHeight(this@BeautyUploadActivity)
                        // Downscales only when the pixel count exceeds the screen's. Example:
                        // 4000×3000 on a 1080×2400 screen gives 12M against 2.59M, with ratios
                        // 1080/4000=0.27 and 2400/3000=0.8; the factor MathUtils.minScale returns
                        // is applied to both sides.
                        if (bitmap.width * bitmap.height > sw * sh) {
                            val scale = MathUtils.minScale(sw.toFloat() / bitmap.width, sh.toFloat() / bitmap.height)
                            val scaled = Bitmap.createScaledBitmap(
                                bitmap,
                                (bitmap.width * scale).toInt(),
                                (bitmap.height * scale).toInt(),
                                true
                            )
                            // The full-size bitmap is freed once the scaled preview replaces it,
                            // because the copy has already been saved.
                            bitmap.recycle()
                            bitmap = scaled
                        }

                        // imagePath now points to the saved copy, so the upload reads that file.
                        imagePath = path
                        withContext(Dispatchers.Main) {
                            Glide.with(this@BeautyUploadActivity).load(bitmap).apply(glideRoundedOptions).into(showImageView)
                        }
                    }
                }
            } else {
                Glide.with(this).load(path).apply(glideRoundedOptions).into(showImageView)
            }
        } else {
            // toString on a missing extra gives the text "null", not an empty string.
            path = intent.getStringExtra("imgpath").toString()
            Glide.with(this).load(path).apply(glideRoundedOptions).into(showImageView)
        }
        // Runs right after the copy coroutine is launched, so it first stores the resolved path,
        // and the copy step later replaces it with the copy's path.
        imagePath = path

        // Logs the selection with the path resolveImagePath returns at this moment.
        lifecycleScope.launch(Dispatchers.Default) {
            EventTracker.logPhotoSelected(this@BeautyUploadActivity, resolveImagePath(), "Beauty", takePhotoFlag())
        }
    }

    /**
     * Skipped for copied files. The second lambda shows loading; the result callback hides it, and
     * a count of zero or less shows a toast, opens MainActivity and finishes.
     */
    fun checkFaces() {
        if (!scopedStorageCopy) {
            uploadViewModel.detect(this, resolveImagePath(),{count, _ ->
                dismissLoadingDialog()
                if (count <= 0) {
                    showToastRes(R.string.handle_error_msg_1)
                    launchActivity(MainActivity::class.java)
                    finish()
                }
            }) {
                showDefaultLoading()
            }
        }
    }

    /**
     * Prefers a non-empty crop path; for example, with no crop yet it returns imagePath.
     */
    private fun resolveImagePath(): String {
        return if (cropImagePath.isNullOrEmpty()) imagePath else cropImagePath!!
    }
    private fun takePhotoFlag(): Boolean {
        return isTakePhoto
    }

}
