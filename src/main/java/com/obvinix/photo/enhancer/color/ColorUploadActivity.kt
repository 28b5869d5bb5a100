package com.obvinix.photo.enhancer.color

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.color.vm.ColorUploadVM
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityColorUploadBinding
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.dalnonia.imagecrop.PCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdIdProvider
import unnamed.AdEventListener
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
import unnamed.ParamUtils
import unnamed.StoragePaths
import unnamed.UriPathResolver

/**
 * Colorize upload screen: shows the picked (or shared) photo, offers the crop, and runs the
 * colorize job through [ColorUploadVM] straight away for subscribers and users with uses left, or
 * after a rewarded ad otherwise; the result opens SaveActivity.
 */
class ColorUploadActivity : BaseActivityVBind<ActivityColorUploadBinding>() {
    lateinit var uploadViewModel: ColorUploadVM
    lateinit var imagePath: String
    private var cropImagePath: String? = null
    private lateinit var showImageView: ImageView
    private var cropData: PCrop.CropData? = null
    var stateLiveData = LoadingDialog(-1)
    private val isTakePhoto: Boolean by lazy(LazyThreadSafetyMode.NONE) { intent.getBooleanExtra("isTackPhoto", false) }

    private val glideRoundedOptions: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(CornerUtils.dp(32f)))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionUtils.registerActivityLauncher(this) { isGranted ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (isGranted) {
                    setupViews()
                    initViewModel()
                }
            }
        }
        if (permissionUtils.requestStoragePermission(this)) {
            setupViews()
            initViewModel()
        }
        EventTracker.logEvent(this, "Color_Review", "")
        EventTracker.logEvent(this, "AllFunction_Review", "")
    }

    override fun onResume() {
        super.onResume()
        loadAds()
    }

    /** The ad-gated button stays only for a non-subscriber without uses left where ads are not blocked. */
    private fun loadAds() {
        lifecycleScope.launch(Dispatchers.Default) {
            val direct = ParamUtils.isSubscribe() || ParamUtils.hasCredits(this@ColorUploadActivity)
            withContext(Dispatchers.Main) {
                binding.colorAdsComfimRepairBtn.visibility = if (direct) View.GONE else View.VISIBLE
                binding.colorUploadComfimRepairBtn.visibility = if (direct) View.VISIBLE else View.GONE
            }
            if (!direct) {
                val adUnitId = "ca-app-pub-0000000000000000/0000000001"
                if (AdsController.isAdBlocked(this@ColorUploadActivity, adUnitId, AdIdProvider.getAdId(this@ColorUploadActivity))) {
                    return@launch
                }
            }
            withContext(Dispatchers.Main) {
                binding.colorAdsComfimRepairBtn.visibility = View.GONE
                binding.colorUploadComfimRepairBtn.visibility = View.VISIBLE
            }
        }
    }

    private fun startColor(useGlobalScope: Boolean) {
        LoadingDialogBuilder.show(
            context = this,
            stateLiveData = stateLiveData,
            path = resolveImagePath(),
            from = EnhanceType.PHOTO_COLOR
        )
        uploadViewModel.uploadAnRepair(resolveImagePath(), this, useGlobalScope)
        LogWriter.log("color start : ${resolveImagePath()}")
    }

    private fun showRewardAd() {
        var rewarded = false
        AdManager.with(this)
            .setAdUnitId("ca-app-pub-0000000000000000/0000000002")
            .setListener(object : AdEventListener.AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    if (!rewarded) {
                        EventTracker.logEvent(this@ColorUploadActivity, "AD_incentive_Unfinish", "")
                    }
                }

                override fun onAdLoadFailed(errMsg: String, code: Int) {
                    super.onAdLoadFailed(errMsg, code)
                    dismissLoadingDialog()
                    if (AdManager.canProceedAfterLoadError(code)) startColor(true) else showToastRes(R.string.handle_error_msg_4)
                }

                override fun onAdShowFailed(errMsg: String, code: Int) {
                    super.onAdShowFailed(errMsg, code)
                    if (AdManager.canProceedAfterShowError(code)) startColor(true) else showToastRes(R.string.handle_error_msg_4)
                    dismissLoadingDialog()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissLoadingDialog()
                }

                override fun onUserEarnedReward(amount: Int, type: String) {
                    super.onUserEarnedReward(amount, type)
                    rewarded = true
                    startColor(true)
                    EventTracker.logEvent(this@ColorUploadActivity, "AD_incentive_Finish", "")
                }
            })
            .load()
    }

    private val cropLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // The crop screen reports success with result code 200.
        if (result.resultCode == 200) {
            val data = result.data
            cropData = if (Build.VERSION.SDK_INT >= 33) {
                data?.getSerializableExtra("EXT_RESULT_CROP_DATA", PCrop.CropData::class.java)
            } else {
                data?.getSerializableExtra("EXT_RESULT_CROP_DATA") as? PCrop.CropData
            }
            cropImagePath = data?.getStringExtra("EXT_RESULT_IMAGE_PATH")
            Glide.with(this).load(cropImagePath).apply(glideRoundedOptions).into(showImageView)
        }
    }

    private fun openSaveActivity(newImagePath: String, useType: Int?) {
        val intent = Intent(this, SaveActivity::class.java)
        intent.putExtra("newImagePath", newImagePath)
        intent.putExtra("oldImagePath", resolveImagePath())
        intent.putExtra("handlertype", EnhanceType.PHOTO_COLOR)
        intent.putExtra("type", 2)
        intent.putExtra("title", resources.getString(R.string.main_color_text))
        intent.putExtra("show", useType == 3)
        intent.putExtra("coin", useType == 2)
        intent.putExtra("fromShare", this.intent.action == Intent.ACTION_SEND)
        startActivity(intent)
        finish()
    }

    private fun initViewModel() {
        uploadViewModel = ViewModelProvider(this)[ColorUploadVM::class.java]
        uploadViewModel.resultPath.observe(this) { path ->
            path ?: return@observe
            stateLiveData.setState(10001)
            val useType = uploadViewModel.identityType.value
            // The result opens once the screen is in front again (the loading dialog may cover it).
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && !isFinishing) openSaveActivity(path, useType)
            })
        }
        uploadViewModel.message.observe(this) { s ->
            lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(this@ColorUploadActivity, s, Toast.LENGTH_SHORT).show()
            }
        }
        uploadViewModel.state.observe(this) { state ->
            lifecycleScope.launch(Dispatchers.Main) {
                when (state) {
                    8 -> { stateLiveData.setState(10001); DialogBuilder.showSubOverDialog(this@ColorUploadActivity) }
                    11 -> {
                        stateLiveData.setState(10001)
                        AppPrefs.instance.clearUserData(this@ColorUploadActivity)
                        startActivity(Intent(this@ColorUploadActivity, LoginActivity::class.java))
                    }
                    else -> stateLiveData.setState(state)
                }
            }
        }
        stateLiveData.register("colorActivity")
        FlowBus.obtainEventBus<Any?>("colorActivity").observe(this) {
            uploadViewModel.cancelRepair()
        }
    }

    private fun setupViews() {
        binding.incCrop.root.setOnClickListener {
            ImageCropActivity.startCrop(this, cropLauncher, imagePath, EnhanceType.PHOTO_COLOR.ordinal, cropData)
        }
        binding.colorUploadBackBtn.setOnClickListener { onBackPressed() }
        showImageView = binding.colorUploadSelectImg

        binding.colorAdsComfimRepairBtn.setOnClickListener {
            showDefaultLoading()
            ConsentAdLoader.requestConsent(this) { showRewardAd() }
            EventTracker.logEvent(this, "Color_Review_Click", "")
        }
        binding.colorUploadComfimRepairBtn.setOnClickListener {
            val now = System.currentTimeMillis()
            // Repeated clicks within 1.5 s are ignored.
            if (now - ClickGate.lastClickTime >= 1500) {
                startColor(false)
                ClickGate.lastClickTime = System.currentTimeMillis()
                CoroutineScope(Dispatchers.Default).launch { ParamUtils.isSubscribe() }
            }
        }

        var path: String
        if (intent.action == Intent.ACTION_SEND) {
            val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            path = UriPathResolver.resolvePath(imageUri, this) ?: ""
            // Another app's private folder can't be read by path, so the picture is copied first.
            if (path.contains("/Android/data/") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && imageUri != null) {
                lifecycleScope.launch(Dispatchers.Default) {
                    val bitmap = contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
                    val copy = StoragePaths.imageDir + "hpImg_" + System.currentTimeMillis() + ".JPEG"
                    BitmapSaver.saveBitmap(bitmap, copy, Bitmap.CompressFormat.JPEG, 100)
                    imagePath = copy
                    withContext(Dispatchers.Main) {
                        Glide.with(this@ColorUploadActivity).load(bitmap).apply(glideRoundedOptions).into(showImageView)
                    }
                }
            } else {
                Glide.with(this).load(path).apply(glideRoundedOptions).into(showImageView)
            }
        } else {
            path = intent.getStringExtra("imgpath").toString()
            Glide.with(this).load(path).apply(glideRoundedOptions).into(showImageView)
        }
        imagePath = path
        lifecycleScope.launch(Dispatchers.Default) {
            EventTracker.logPhotoSelected(this@ColorUploadActivity, resolveImagePath(), "Color", isTakePhoto)
        }
    }

    private fun resolveImagePath(): String = cropImagePath?.takeIf { it.isNotEmpty() } ?: imagePath
}
