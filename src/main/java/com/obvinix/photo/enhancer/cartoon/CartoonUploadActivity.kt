/*
 * Shows a picked photo for one of six cartoon styles and starts the style job, either directly for
 * subscribers and users with credits, or after a rewarded ad. onCreate waits for storage
 * permission. initView then reads the image path and style index from the intent and wires the
 * buttons, and initViewModel3 hooks up CartoonUploadVM's LiveData. Status codes coming back from
 * the view model are turned into loadingStatus codes by handleIdentityCode, and a result path
 * opens SaveActivity once the activity is resumed. selectedIndex and imagePath are shared state
 * read by every start path, so initView must run before any of those paths.
 */
package com.obvinix.photo.enhancer.cartoon

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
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
import com.obvinix.photo.enhancer.cartoon.vm.CartoonUploadVM
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityCartoonUploadBinding
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.EnhanceType
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.ConsentAdLoader
import unnamed.CountryResolver
import unnamed.DensityUtils
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.UriPathResolver
import unnamed.activityIntent
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlin.LazyThreadSafetyMode

class CartoonUploadActivity : BaseActivityVBind<ActivityCartoonUploadBinding>() {
    /**
     * Style index from the "selectedIndex" extra, expected in 0..5. It indexes styleTitles, and
     * for 0..4 also viewModel.styleTags. Index 5 means an empty style. A value outside 0..5 throws
     * at the styleTitles lookup in initData.
     */
    private var selectedIndex = 0
    private lateinit var selectImageView: ImageView
    /**
     * Set only in initData. Every start path and showImage read it, so they all depend on initView
     * having run first.
     */
    private lateinit var imagePath: String
    /**
     * Assigned in initViewModel3. The repair, reward and observer code all reach the view model
     * through this field.
     */
    private lateinit var uploadViewModel: CartoonUploadVM
    /**
     * Holds the dialog opened for status 7, so that both share callbacks can dismiss it. It is
     * cleared in onDestroy, which turns any later dialog?.dismiss() into a no-op.
     */
    private var dialog: BaseDialog? = null
    /**
     * Six titles, in the same order as selectedIndex. They are used for the header, the upload
     * label and the SaveActivity title.
     */
    private val styleTitles = listOf(
        R.string.change_style_tab0,
        R.string.change_style_tab1,
        R.string.change_style_tab2,
        R.string.change_style_tab3,
        R.string.change_style_tab4,
        R.string.change_style_tab5
    )

    /**默认-1*/
    private val loadingStatus = LoadingDialog<Int>(-1)
    /**
     * Read from the "isTackPhoto" extra on first use. It is only passed to the photo-selected
     * event.
     */
    private val isTakePhoto by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getBooleanExtra("isTackPhoto", false)
    }

    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->

            if (result.resultCode == RESULT_OK && result.data != null) {
                val isExample = result.data?.getBooleanExtra("isExample", false)!!
                if (isExample) {
                    val intent = Intent(this, ExampleUploadActivity::class.java).apply {
                        putExtra("item", result.data?.getBundleExtra("item"))
                    }
                    startActivity(intent)
                    finish()
                } else {
                    imagePath = result.data?.getStringExtra("path") ?: ""
                    Glide.with(this).load(imagePath).into(selectImageView)
                    LogWriter.log("cartoon reselect :$imagePath")
                }
            }
        }

    /**
     * Handed to the status-7 dialog as its launcher. Any return from the share screen counts as
     * success, whatever result.resultCode says. It then marks the share, closes the dialog and
     * clicks the confirm button again to retry the job. That retry passes through onRepairClick's
     * 1.5 s gate like any other click.
     */
    private val shareLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogWriter.log("cartoon upload share result code :${result.resultCode}")
            showToastRes(R.string.share_success_text)
            AppPrefs.instance.markShareAdded(this)
            dialog?.dismiss()
            binding.cartoonUploadConfirmRepairBtn.performClick()
        }

    /**
     * Listeners go first because initClickListener assigns selectImageView, and initData loads the
     * image into it. Swapping the two calls would throw on the uninitialized lateinit.
     */
    private fun initView() {
        initClickListener()//设置点击监听
        initData()//初始化数据
    }

    private fun initClickListener() {
        binding.apply {
            cartoonUploadBackBtn.setOnClickListener { onBackClick()}
            selectImageView=cartoonUploadSelectImg

            // The review button takes the ad-supported path (consent, rewarded ad, then
            // startRewardRepair).
            cartoonAdsComfimRepairBtn.setOnClickListener {
                onReviewClick(this@CartoonUploadActivity)
            }
            // The confirm button takes the subscription or credit path through onRepairClick and
            // initView3.
            cartoonUploadConfirmRepairBtn.setOnClickListener {

                onRepairClick(this@CartoonUploadActivity)
            }

        }
    }


    private fun initData() {
        // Rounds the preview corners by 32 dp, converted to pixels for this device.
        val options = RequestOptions.bitmapTransform(
            RoundedCorners(DensityUtils.dp2px(32f))
        )
        selectedIndex = intent.getIntExtra("selectedIndex",0)
        // A shared image arrives as a SEND stream Uri and is resolved to a file path, giving ""
        // when the Uri is missing or cannot be resolved. Otherwise the path comes from the
        // "imgpath" extra. If that extra is absent, toString() on null yields the text "null".
        imagePath = if(intent.action == "android.intent.action.SEND"){
            val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            UriPathResolver.resolvePath(uri, this).orEmpty()
        }else{
            intent.getStringExtra("imgpath").toString()
        }
        Glide.with(this).load(imagePath).apply(options).into(selectImageView)
        binding.cartoonUploadTitleTv.text = getString(styleTitles[selectedIndex])
        //事件埋点
        lifecycleScope.launch(Dispatchers.Default) {
            EventTracker.logPhotoSelected(this@CartoonUploadActivity, imagePath, "Cartoon", isTakePhoto, selectedIndex)
        }
    }


    private fun onBackClick(){
        onBackPressed()
    }

    /**
     * Shows the loading dialog first. The ad listener callbacks (loaded, load failed, show failed)
     * are what dismiss it. The rewarded ad is only requested inside the consent callback. The two
     * review-click events are logged at once, tagged with Source "Enhance", whether or not an ad
     * ever shows.
     */
    private fun onReviewClick(activity: CartoonUploadActivity) = with(activity) {
        showDefaultLoading()
        ConsentAdLoader.requestConsent(this) {
            retryRewardAd()
        }

        val logBundle = Bundle().apply {
            putString("Source", "Enhance")
        }
        EventTracker.logBundleEvent(this, "Cartoon_Review_Click", logBundle)
        EventTracker.logBundleEvent(this, "AllFunction_Review_Click", logBundle)
    }



    //发起超清修复
    private fun onRepairClick(activity: CartoonUploadActivity) = with(activity) {
        // Debounces taps through ClickGate.lastClickTime. For example, a tap at 1000 ms stores
        // 1000, and a tap at 2200 ms gives 1200 < 1500 and is ignored. The delayed reset to 0 lets
        // the next tap through after 1.5 s.
        val now = System.currentTimeMillis()

        // ignore repeated clicks within 1.5 seconds
        if (now - ClickGate.lastClickTime < 1_500L) return@with

        // initView3 is suspending and checks subscription and credits, so it runs on the Default
        // dispatcher.
        lifecycleScope.launch(Dispatchers.Default) {
            initView3()
        }
        ClickGate.lastClickTime = System.currentTimeMillis()
        // This scope is not tied to the activity lifecycle, so the reset still runs after the
        // activity is destroyed.
        CoroutineScope(Dispatchers.Default).launch {
            delay(1_500L)
            ClickGate.lastClickTime = 0L
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission result is handled on the main thread. A grant runs the same initView and
        // initViewModel3 pair as the branch below. A denial opens the settings dialog keyed by
        // FACE_CARTOON's ordinal.
        permissionUtils.registerActivityLauncher(this) { ok ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (ok) {
                    initView()
                    initViewModel3()
                } else {
                    DialogBuilder.openPermissionSettingDialog(this@CartoonUploadActivity, EnhanceType.FACE_CARTOON.ordinal)
                }
            }
        }
        // When the permission is already held, initView runs here, before initViewModel3, so
        // imagePath and selectedIndex are set before detect and the loggers read them. Otherwise
        // initView and initViewModel3 wait for the permission callback.
        if (permissionUtils.requestStoragePermission(this)) {
            initView()
            initViewModel3()
        }
        // When the permission was not yet held, initView has not run at this point. selectedIndex
        // is then still 0, and "0" is what gets logged.
        var logBundle = Bundle().apply {
            putString("Function", selectedIndex.toString())
        }
        EventTracker.logBundleEvent(this, "Cartoon_Review", logBundle)
        EventTracker.logEvent(this, "AllFunction_Review", "")
    }

    private fun initViewModel3() {
        // The view model is scoped to this activity, so the same instance survives a configuration
        // change.
        uploadViewModel = ViewModelProvider(this)[CartoonUploadVM::class.java]
        loadingStatus.bindEvent("cartoonActivity")
        // Any value posted on the "cartoonActivity" FlowBus channel (the key loadingStatus is
        // bound to) cancels the running upload. The value itself is ignored.
        FlowBus.obtainEventBus<String>("cartoonActivity").observe(this) {
            uploadViewModel.cancelUpload()
        }
        // Only shared images are checked up front. A count at or below zero shows an error, opens
        // MainActivity and finishes this screen. The second lambda shows the loading dialog while
        // detection runs.
        if (intent.action == "android.intent.action.SEND") {
            uploadViewModel.detect(this, imagePath, { count, _ ->
                dismissLoadingDialog()
                if (count <= 0) {
                    showToastRes(R.string.handle_error_msg_1)
                    launchActivity(MainActivity::class.java)
                    finish()
                }
            }, {
                showDefaultLoading()
            })
        }


        // Posts 10001 to close the progress state. Navigation is then handed to observeResultPath
        // rather than done here.
        uploadViewModel.resultPath.observe(this) {
            loadingStatus.postStatus(10001)
            observeResultPath(it)


        }

        // The error text is shown on the main thread after the loading state is set to 10001.
        uploadViewModel.errorMessage.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                loadingStatus.postStatus(10001)
                showToast(it)
            }

        }

        // The error code value is not read. Each emission only logs a failure event tagged with
        // the current style index.
        uploadViewModel.errorCode.observe(this) {
            var logBundle = Bundle().apply {
                putString("Function",  selectedIndex.toString())
            }
            EventTracker.logBundleEvent(this, "Cartoon_Repair_Failure", logBundle)
        }
        uploadViewModel.status.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                handleIdentityCode(it)
            }
        }
    }

    override fun onDestroy() {
        // Drops the dialog reference so that a late share callback cannot dismiss a dialog from a
        // destroyed activity.
        dialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from SubscribeActivity re-reads subscription and
        // credit state and updates the buttons.
        loadAds()
    }

    private fun observeResultPath(filepath: String) {
        // identityType is captured when the result arrives, not when the image is finally shown.
        val identityType=uploadViewModel.identityType.value

        // A newly added LifecycleEventObserver is replayed the events up to the current state. If
        // the activity is already resumed, ON_RESUME fires immediately and SaveActivity opens now.
        // If the activity is in the background, the observer waits for the next resume.
        this.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        showImage(this@CartoonUploadActivity,filepath,identityType)
                    }
                }
            }
        )

    }


    /**
     * Maps view model status codes onto loadingStatus codes. 2 posts 10005, 3 and 5 post 10000,
     * and every other listed code posts 10001. Codes 7 to 12 also show a dialog, toast, log or
     * navigation. Null and unlisted codes do nothing.
     */
    private fun handleIdentityCode(code: Int?) {
        when (code) {
            2 -> {
                loadingStatus.postStatus(10005)
            }

            1, 4, 6 -> {
                loadingStatus.postStatus(10001)
            }

            3, 5 -> {
                loadingStatus.postStatus(10000)
            }

            7 -> {
                loadingStatus.postStatus(10001)
                // Status 7 keeps the dialog so the result block can close it. A block result of 0
                // repeats shareLauncher's success path, ending in a re-click of the confirm
                // button. Any other result only shows a failure toast.
                dialog = DialogBuilder.showDialogUseTimesOverwrite(
                    this,
                    EnhanceType.FACE_CARTOON,
                    subLaunchUtils,
                    launcher = shareLauncher,
                    block = { result ->
                        lifecycleScope.launch(Dispatchers.Main) {
                            if (result == 0) {
                                showToastRes(R.string.share_success_text)
                                AppPrefs.instance.markShareAdded(this@CartoonUploadActivity)
                                dialog?.dismiss()
                                binding.cartoonUploadConfirmRepairBtn.performClick()
                            } else {
                                showToastRes(R.string.share_failure_text)
                            }
                        }
                    }
                )
            }

            8 -> {
                loadingStatus.postStatus(10001)
                // Status 8 shows the subscription-over dialog.
                DialogBuilder.showSubOverDialog(this)
            }

            9 -> {
                loadingStatus.postStatus(10001)
                showToast(resources.getString(R.string.use_have_cancel))
                // Status 9 shows a cancel toast and logs a cancel event with the style index.
                var logBundle = Bundle().apply {
                    putString("Function", selectedIndex.toString())
                }
                EventTracker.logBundleEvent(this, "Cartoon_Repair_Cancel", logBundle)
            }

            10 -> {
                loadingStatus.postStatus(10001)
                // Status 10 opens the same permission settings dialog that onCreate shows on
                // denial.
                DialogBuilder.openPermissionSettingDialog(this, EnhanceType.FACE_CARTOON.ordinal)
            }

            11 -> {
                loadingStatus.postStatus(10001)
                // Status 11 wipes stored user data before sending the user to LoginActivity.
                AppPrefs.instance.clearUserData(this)
                startActivity(Intent(this, LoginActivity::class.java))
            }

            12 -> {
                loadingStatus.postStatus(10001)
                // Status 12 shows the generic error toast.
                showToastRes(R.string.handle_error_msg_4)
            }
        }
    }


    /**
     * Passes both the old and new paths plus the style to SaveActivity, then finishes so Back does
     * not return here. "show" is true only for identityType 3, and "coin" only for 2. "fromShare"
     * repeats the SEND check.
     */
    private fun showImage(activity: CartoonUploadActivity,filePath: String, identityType: Int?) = with(activity){
        val intent = Intent(this@CartoonUploadActivity, SaveActivity::class.java).apply {
            putExtra("newImagePath", filePath)
            putExtra("oldImagePath", imagePath)
            // Indexes 0 to 4 map to their own enhance types, and any other index falls through to
            // FaceSketch. For example, selectedIndex 5 maps to FaceSketch.
            putExtra("handlertype", when(selectedIndex){
                0->EnhanceType.FACE_CARTOON
                1->EnhanceType.Face3D
                2->EnhanceType.HandDrawn
                3->EnhanceType.PencilStyle
                4->EnhanceType.FaceArt
                else->EnhanceType.FaceSketch
            })
            putExtra("selectedIndex", selectedIndex)
            putExtra("type", 2)
            putExtra("title", getString(styleTitles[selectedIndex]))
            putExtra("show", identityType == 3 )
            putExtra("coin", identityType == 2)
            putExtra("fromShare", activity.intent.action == "android.intent.action.SEND")
        }
        startActivity(intent)
        finish()
    }


    /**
     * Runs on the Default dispatcher from onRepairClick. A user with neither a subscription nor
     * credits is sent to SubscribeActivity. That branch logs four events and returns without
     * starting any job.
     */
    private suspend fun initView3() {
        val isVip = ParamUtils.isSubscribe()
        if (!isVip && !ParamUtils.hasCredits(this@CartoonUploadActivity)) {
            val intent = Intent(this@CartoonUploadActivity, SubscribeActivity::class.java).apply {
                putExtra("source", "AIStyle_AIArt_Tem")
                putExtra("sort", 5)
                putExtra("proEnhance", true)
            }
            startActivity(intent)
            val logBundle = Bundle().apply {
                putString("Source", "Cartoon_ProEn")
            }
            EventTracker.logBundleEvent(this@CartoonUploadActivity, "Subscribe_Page_Open_ProEn", logBundle)
            val reviewBundle = Bundle().apply {
                putString("Source", "Pro Enhance_nonVIP")
            }
            EventTracker.logBundleEvent(this@CartoonUploadActivity, "Cartoon_Review_Click", reviewBundle)
            EventTracker.logBundleEvent(this@CartoonUploadActivity, "AllFunction_Review_Click", reviewBundle)
            val subscribeBundle = Bundle().apply {
                putString("Source", "ProEn")
            }
            EventTracker.logBundleEvent(this@CartoonUploadActivity, "Subscribe_Page_Open_All", subscribeBundle)
            return
        }

        // The dialog must be built on the main thread. It receives loadingStatus, which the status
        // handlers later post to.
        withContext(Dispatchers.Main) {
            LoadingDialogBuilder.loadingDialog(
                this@CartoonUploadActivity, loadingStatus, imagePath, EnhanceType.FACE_CARTOON
            )
        }
        // This call runs back on the Default dispatcher once withContext returns.
        uploadAndRepairFromView()
    }

    private fun uploadAndRepairFromView() {
        val viewModel = uploadViewModel
        // The style has to be set on the view model before uploadAnRepair reads it. Index 5 clears
        // it. Index 2, for example, takes styleTags[2] with the tab2 title.
        if (selectedIndex == 5) {
            viewModel.style = ""
        }else{
            viewModel.style = viewModel.styleTags[selectedIndex]
        }
        // This is the subscription or credit path, so it omits the trailing true that
        // startRewardRepair passes.
        viewModel.uploadAnRepair(
            this.imagePath,
            getString(styleTitles[selectedIndex]), this, selectedIndex
        )

        LogWriter.log("cartoon start : $selectedIndex===$imagePath")
        var logBundle = Bundle().apply {
            putString("Source", "Pro Enhance_VIP")
        }
        // The review-click events here carry Source "Pro Enhance_VIP", which tells them apart from
        // the ad path's "Enhance" tag.
        EventTracker.logBundleEvent(this, "Cartoon_Review_Click", logBundle)
        EventTracker.logBundleEvent(this, "AllFunction_Review_Click", logBundle)
    }

    // shows the progress dialog and starts the cartoon task after the rewarded ad
    private fun startRewardRepair() {
        // Repeats uploadAndRepairFromView's style choice, but marks the call with true and logs no
        // review-click events. It runs on whatever thread the ad callback uses.
        LoadingDialogBuilder.loadingDialog(this, loadingStatus, imagePath, EnhanceType.FACE_CARTOON)
        if (selectedIndex == 5) {
            uploadViewModel.style = ""
        } else {
            uploadViewModel.style = uploadViewModel.styleTags[selectedIndex]
        }
        uploadViewModel.uploadAnRepair(
            imagePath,
            getString(styleTitles[selectedIndex]), this, selectedIndex, true
        )
        LogWriter.log("cartoon start : $selectedIndex===$imagePath")
    }

    private fun retryRewardAd() {
        // set once the user has earned the reward
        var rewarded = false
        val adUnitId = "YOUR_REWARDED_AD_UNIT_ID"
        AdManager.with(this).setAdUnitId(adUnitId)
            .setListener(object : AdEventListener.AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    if (!rewarded) {
                        val logBundle = Bundle().apply {
                            putString("item_name", "N")
                        }
                        EventTracker.logBundleEvent(this@CartoonUploadActivity, "Cartoon_Review_norm", logBundle)
                        EventTracker.logBundleEvent(this@CartoonUploadActivity, "AllFunction_Review_norm", logBundle)
                        EventTracker.logEvent(this@CartoonUploadActivity, "AD_incentive_Unfinish", "")
                    }
                }

                // Dismisses the loading dialog first. If AdManager allows proceeding for this
                // error code, the job starts without any reward. Otherwise the user only sees an
                // error toast. The same three failure events are logged in both cases.
                override fun onAdLoadFailed(msg: String, code: Int) {
                    super.onAdLoadFailed(msg, code)
                    dismissLoadingDialog()
                    if (AdManager.canProceedAfterLoadError(code)) {
                        startRewardRepair()
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    val logBundle = Bundle().apply {
                        putString("item_name", msg)
                        putInt("ErrorCode", code)
                    }
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "Cartoon_Review_norm", logBundle)
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "AllFunction_Review_norm", logBundle)
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "AllFunction_AD_incentive_fail", logBundle)
                }

                // Same decision as a load failure, but the loading dialog is dismissed last, after
                // the events are logged.
                override fun onAdShowFailed(msg: String, code: Int) {
                    super.onAdShowFailed(msg, code)
                    if (AdManager.canProceedAfterShowError(code)) {
                        startRewardRepair()
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    val logBundle = Bundle().apply {
                        putString("item_name", msg)
                        putInt("ErrorCode", code)
                    }
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "Cartoon_Review_norm", logBundle)
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "AllFunction_Review_norm", logBundle)
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "AllFunction_AD_incentive_fail", logBundle)
                    dismissLoadingDialog()
                }

                override fun onAdLoaded() {
                    // Only closes the loading dialog and logs. The job waits for
                    // onUserEarnedReward.
                    super.onAdLoaded()
                    dismissLoadingDialog()
                    EventTracker.logEvent(this@CartoonUploadActivity, "AD_incentive_Loaded", "")
                }

                override fun onUserEarnedReward(amount: Int, type: String) {
                    super.onUserEarnedReward(amount, type)
                    // The job starts before the flag is set. Both steps happen inside this
                    // callback, so onAdClosed still sees the flag.
                    startRewardRepair()
                    rewarded = true
                    val logBundle = Bundle().apply {
                        putString("item_name", "Y")
                    }
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "Cartoon_Review_norm", logBundle)
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "AllFunction_Review_norm", logBundle)
                    EventTracker.logEvent(this@CartoonUploadActivity, "AD_incentive_Finish", "")
                    val startBundle = Bundle().apply {
                        putString("Function", selectedIndex.toString())
                    }
                    EventTracker.logBundleEvent(this@CartoonUploadActivity, "Cartoon_Repair_Start", startBundle)
                    EventTracker.logEvent(this@CartoonUploadActivity, "AllFunction_Photo_Start", "")
                }
             }).load()
    }

    private fun loadAds() {
        // Three UI states. A subscriber sees the pro icon and text with the no-ads note and ad
        // button hidden. A user with credits sees the plain text and no icon, note or ad button.
        // Anyone else sees the icon, pro text, note and ad review button.
        lifecycleScope.launch(Dispatchers.Default) {
            val isVip = ParamUtils.isSubscribe()
            if (isVip) {
                withContext(Dispatchers.Main){
                    binding.cartoonProIcon.visibility=View.VISIBLE
                    binding.cartoonProTv.text = getString(R.string.pro_cartoonize)
                    binding.cartoonProNoadsTv.visibility =View.GONE
                    binding.cartoonAdsComfimRepairBtn.visibility=View.GONE
                }
            } else if (ParamUtils.hasCredits(this@CartoonUploadActivity)) {
                withContext(Dispatchers.Main){
                    binding.cartoonProIcon.visibility=View.GONE
                    binding.cartoonProTv.text = getString(R.string.cartoonize)
                    binding.cartoonProNoadsTv.visibility =View.GONE
                    binding.cartoonAdsComfimRepairBtn.visibility=View.GONE
                }
            } else {
                withContext(Dispatchers.Main){
                    binding.cartoonProIcon.visibility=View.VISIBLE
                    binding.cartoonProTv.text = getString(R.string.pro_cartoonize)
                    binding.cartoonProNoadsTv.visibility =View.VISIBLE
                    binding.cartoonAdsComfimRepairBtn.visibility=View.VISIBLE
                }
            }
            // For non-subscribers, a country where AdsController reports the ad as blocked returns
            // early and leaves the banner's visibility as it is. Subscribers, and non-subscribers
            // in other countries, get the banner hidden.
            if (!ParamUtils.isSubscribe()) {
                val country = CountryResolver.getCountry(this@CartoonUploadActivity)
                if (AdsController.isAdBlocked( this@CartoonUploadActivity, "YOUR_BANNER_AD_UNIT_ID", country)) {
                    return@launch
                }

            }
            withContext(Dispatchers.Main){
                binding.cartoonUploadBannerAds.visibility=View.GONE
            }
        }

    }
}
