/*
 * Shows the home screen: a hero banner over a two-column grid of function cards, plus discount
 * promotions. Each card button goes through one click handler to an opener. The opener records the
 * chosen function in selectedImage, selectedType and isFaceSelected, then launches the photo
 * picker once storage permission is granted. pickerLauncher reads that state when the picker
 * returns and starts the function's editor, or the example upload screen. Discount events on
 * FlowBus set dialogModel (0 for the week subscription flow, 1 for lifetime offers) and then show
 * a dialog or a pulsing floating window whose countdown DiscountManager drives. Card bindings are
 * created lazily once per fragment and reused whenever the view is rebuilt, so initView detaches
 * and re-registers them each time.
 */
package com.obvinix.photo.enhancer.main.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StyleRes
import androidx.core.view.doOnLayout
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.obvinix.photo.enhancer.common.model.materialApiBean.Translate
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.DiscountClockView
import com.obvinix.photo.enhancer.databinding.FragmentMainBinding
import com.obvinix.photo.enhancer.databinding.ViewMainFunctionImageItemBinding
import com.obvinix.photo.enhancer.databinding.ViewMainFunctionImageOnlyItemBinding
import com.obvinix.photo.enhancer.databinding.ViewMainFunctionSecondaryBannerBinding
import com.obvinix.photo.enhancer.databinding.ViewMainFunctionStayTunedBinding
import com.obvinix.photo.enhancer.databinding.ViewMainFunctionVideoItemBinding
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.main.adapter.HomeFunctionAdapter
import com.obvinix.photo.enhancer.main.adapter.SpaceItemDecoration
import com.obvinix.photo.enhancer.main.model.ImageModel
import com.obvinix.photo.enhancer.mine.ui.MineActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.LogWriter
import unnamed.BillingProvider
import unnamed.DiscountDialogHelper
import unnamed.DiscountSuspensionWindowInflater
import unnamed.DiscountManager
import unnamed.EntranceTracker
import unnamed.DataCacheHelper
import unnamed.FestivalTabUi
import unnamed.EnhanceType
import unnamed.HomeBannerConfig
import unnamed.HomeFunctions
import unnamed.PickerAccessChecker
import unnamed.ScreenUtils
import unnamed.ParamUtils
import unnamed.SubscriptionProduct
import unnamed.dpToPx
import unnamed.dpToPxFloat
import unnamed.formatTemplateName
import unnamed.eventPointUpload
import unnamed.setMarginTop
import unnamed.setCornerRadius
import unnamed.statusBarHeight

/**
 * The root views come from `binding` (a FragmentMainBinding). The card views live in separate lazy
 * bindings that HomeFunctionAdapter places into the grid.
 */
class MainFragment : BaseFragmentVB<FragmentMainBinding>() {

    /**
     * Payload for the BUS_LTD_DIALOG and BUS_COMPREHENSIVE_DIALOG events. When showFloatWindow is
     * true, the floating window is shown instead of a dialog. onComplete is handed to the dialog
     * as its dismiss callback and is unused on the window path.
     */
    class DiscountEvent {
        var showFloatWindow = false
        var onComplete: (() -> Unit)? = null
    }

    /**
     * Set only by the week dialog (model 0) in showDiscountDialog, where it copies each countdown
     * tick into the dialog's countdown value. It stays null until that dialog has been shown, so
     * ticks then update only the clock view.
     */
    private var onTickCallback: ((Long) -> Unit)? = null
    /**
     * Runs from the countdown's finish callback after the window has been hidden. The week dialog
     * sets it to reset the dialog timer, but only while the fragment is still added.
     */
    private var onFinishCallback: (() -> Unit)? = null
    /**
     * Re-entry guard for the purchase flows in launchSub and showPromoDialog. While it is true, a
     * second request returns at once. launchSub clears it inside the purchase callback;
     * showPromoDialog clears it on the main thread after purchaseLifetime returns.
     */
    internal var discountShown = false
    /**
     * Assigned only by showDefaultWeekFloatWindow. With the Christmas or New Year week window, or
     * any lifetime window, it stays null and tick updates skip it.
     */
    private var discountClockView: DiscountClockView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The permission result callback is registered here, before the view exists. A grant
        // launches the picker for selectedType, which is the type the opener recorded just before
        // it asked for permission. A denial does nothing.
        permissionUtils.registerFragmentLauncher(this) { granted ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (granted) {
                    launchPhotoPicker(selectedType)
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // These two video cards get their players in setupVideoPlayer. Their bindings live as long
        // as the fragment, so the players are stopped and released only here, not when the view is
        // destroyed. The hero banner's player is released separately by its view lifecycle
        // observer.
        faceDynamicBannerBinding.mainFunctionIv.player?.stop()
        faceDynamicBannerBinding.mainFunctionIv.player?.release()
        videoEnhancerBannerBinding.mainFunctionIv.player?.stop()
        videoEnhancerBannerBinding.mainFunctionIv.player?.release()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the card videos and stops the floating window's pulse; onResume resumes both.
        faceDynamicBannerBinding.mainFunctionIv.player?.pause()
        videoEnhancerBannerBinding.mainFunctionIv.player?.pause()
        binding.flDiscountSuspensionWindow.clearAnimation()
    }


    override fun onResume() {
        super.onResume()
        // Checks the subscription off the main thread and switches back to it to toggle the
        // subscribe button: hidden when subscribed, visible otherwise.
        lifecycleScope.launch(Dispatchers.IO) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.mainSubBtn.visibility = View.GONE
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.mainSubBtn.visibility = View.VISIBLE
                }
            }
        }

        // Restarts the pulse only when the window is showing. onPause cleared the animation, so
        // without this a visible window would stay still after returning.
        if (binding.flDiscountSuspensionWindow.visibility == View.VISIBLE) {
            binding.flDiscountSuspensionWindow.clearAnimation()
            binding.flDiscountSuspensionWindow.startAnimation(createPulseAnimation())
        }
        faceDynamicBannerBinding.mainFunctionIv.player?.play()
        videoEnhancerBannerBinding.mainFunctionIv.player?.play()
        // The dialog is shown again only when the stored count is exactly 1. The count is
        // incremented first, so later resumes skip this branch once it moves off 1. Even then, the
        // dialog appears only while the countdown is active, with the floating window hidden and
        // the current dialogModel used.
        val number = AppPrefs.instance.getDiscountShowsAgainCount(requireContext())
        if (number == 1) {
            AppPrefs.instance.incrementDiscountShowsAgain(requireContext())
            if (DiscountManager.isCountdownActive()) {
                setDiscountWindowVisibility(View.GONE)
                showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation)
            }
        }

        // Called on every resume, so the tick and finish callbacks are registered again each time
        // the screen comes back.
        startDiscountCountdown()
        lifecycleScope.launch(Dispatchers.IO) {
            ParamUtils.isSubscribe()
        }
        // Refreshes the works-library indicator, which shows whether any AI task is still running.
        refreshHomeData()
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives as long as the fragment
     * rather than its view.
     */
    internal val subscribeVm: SubscribeVM by lazy {
        ViewModelProvider(this).get(SubscribeVM::class.java)
    }
    /**
     * The ImageModel of the last opened function. When the picker returns, its activityClassName
     * becomes the target class of the editor intent.
     */
    private var selectedImage: ImageModel? = null
    /**
     * Holds a EnhanceType ordinal once a function has been opened. A restored bundle always
     * carries it, because onSaveInstanceState writes all five keys.
     */
    internal var selectedType: Int = -1
    /**
     * Sent to the picker as the "face" extra. The beauty and dynamic openers set it to true; the
     * other openers set it to false.
     */
    private var isFaceSelected = true
    /**
     * Set by the "even_go_have" bus event just before a launch. launchPhotoPicker sends it as an
     * extra and then resets it, so the flag applies to a single launch only.
     */
    private var isGoHave: Boolean = false
    /**
     * Read once per fragment. Every discount method reads config[0], so the list needs at least
     * one entry, or those calls throw IndexOutOfBoundsException.
     */
    private val discountConfig: DiscountFloatV2ConfigBean by lazy {
        DiscountManager.floatConfig()
    }
    /**
     * Card bindings are inflated lazily without a parent and kept for the fragment's lifetime. The
     * same instances are reused when the view is recreated, which is why initView detaches their
     * roots before handing them to the adapter again.
     */
    private val secondaryBannerBinding by lazy {
        ViewMainFunctionSecondaryBannerBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val enhancerBannerBinding by lazy {
        ViewMainFunctionImageItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val autoBeautyBannerBinding by lazy {
        ViewMainFunctionImageItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val objRemBannerBinding by lazy {
        ViewMainFunctionImageItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val photoColorBannerBinding by lazy {
        ViewMainFunctionImageItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    /**
     * The two video card bindings get an ExoPlayer in setupVideoPlayer. The lifecycle callbacks
     * pause, play and release that player.
     */
    private val faceDynamicBannerBinding by lazy {
        ViewMainFunctionVideoItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val videoEnhancerBannerBinding by lazy {
        ViewMainFunctionVideoItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val aiVideoDanceBannerBinding by lazy {
        ViewMainFunctionImageOnlyItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val creaseRepairBannerBinding by lazy {
        ViewMainFunctionImageItemBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val stayTunedBannerBinding by lazy {
        ViewMainFunctionStayTunedBinding.inflate(LayoutInflater.from(requireContext()))
    }
    /**
     * The ordered list the grid adapter shows. Its first entry is the secondary banner, followed
     * by the cards named in homeFunctionOrder2 after its first element. The span lookup reads its
     * size to decide whether the last card spans both columns.
     */
    private var functionBindings = mutableListOf<ViewBinding>()
    /**
     * The first entry picks the hero banner's text, images and tap target. The remaining entries
     * pick the grid cards in order. It is read once per fragment, and an empty list makes every
     * first() call throw NoSuchElementException.
     */
    private val homeFunctionOrder2: List<String> by lazy {
        AppPrefs.instance.getDiscountConfig(requireContext()).getHomeFunctionOrder()
    }

    // Runs once the fragment is attached when a discount request arrives earlier
    private var pendingAction: () -> Unit = {}

    /**
     * -1 means no discount is active, 0 selects the week subscription dialog and windows, and 1
     * selects the lifetime dialog and windows. It is saved and restored with the instance state,
     * so the floating window can be rebuilt after recreation.
     */
    internal var dialogModel: Int = -1

    /**
     * Each lifetime dialog replaces this with a lambda that dismisses it; until then it does
     * nothing.
     */
    internal var dismissDiscountDialog: () -> Unit = {}

    /**
     * Writes the selection state before asking for permission, because the permission callback in
     * onCreateView reads selectedType. If permission is already granted, the picker opens at once.
     * The open events are logged whether or not permission was granted, as long as the host
     * activity exists; the "Entrance" value comes from whether remove-object is the main banner
     * function.
     */
    private fun openRemoveObjectEditor(bundle: Bundle) {
        selectedImage = HomeFunctions.removeObject()
        isFaceSelected = false
        selectedType = EnhanceType.REMOVE_OBJECT.ordinal
        if (permissionUtils.requestFragmentStoragePermission(this)) {
            launchPhotoPicker(selectedType)
            LogWriter.log("main select image $selectedImage")
        }
        val activity = getHostActivity() ?: return
        context?.let { it1 ->
            val bundleTemp = Bundle()
            val entrance = if (HomeBannerConfig.isRemoveObjectMain()) "Main" else "Sub"
            bundleTemp.putString("Entrance", entrance)
            Analytics.trackEvent(it1, "Remove_Open", bundleTemp)
        }
        bundle.putString("Source", "Object")
        Analytics.logEvent(activity, "AllFunction_Open", bundle)
    }

    /**
     * Unlike the remove-object opener, the open events here are logged only when permission is
     * already granted and the picker launches right away. A permission prompt skips them.
     */
    private fun openColorEditor(bundle: Bundle) {
        isFaceSelected = false
        selectedImage = HomeFunctions.photoColor()
        selectedType = EnhanceType.PHOTO_COLOR.ordinal
        if (permissionUtils.requestFragmentStoragePermission(this)) {
            launchPhotoPicker(selectedType)
            val activity = getHostActivity() ?: return
            Analytics.logEvent(activity, "Color_Open", "")
            bundle.putString("Source", "Color")
            Analytics.logEvent(activity, "AllFunction_Open", bundle)
        }
    }

    /**
     * Same pattern as the color opener, but with the face flag set to true, so the picker is told
     * a face is expected.
     */
    private fun openBeautyEditor(bundle: Bundle) {
        selectedImage = HomeFunctions.autoBeauty()
        isFaceSelected = true
        selectedType = EnhanceType.AUTO_BEAUTY.ordinal
        if (permissionUtils.requestFragmentStoragePermission(this)) {
            launchPhotoPicker(selectedType)
            val activity = getHostActivity() ?: return
            Analytics.logEvent(activity, "Beauty_Open", "")
            bundle.putString("Source", "Beauty")
            Analytics.logEvent(activity, "AllFunction_Open", bundle)
        }
    }

    /**
     * The check events are logged only when the picker launches immediately. The open events are
     * logged on every tap that has a host activity, even while the permission prompt is showing.
     */
    private fun openDynamicEditor(bundle: Bundle) {
        selectedImage = HomeFunctions.faceDynamic()
        isFaceSelected = true
        selectedType = EnhanceType.FACE_DYNAMIC.ordinal
        if (permissionUtils.requestFragmentStoragePermission(this)) {
            launchPhotoPicker(selectedType)
            Analytics.logEvent(context, "AllFunction_Check", "")
            Analytics.trackSimpleEvent(context, "Dynamic_Check", "")
            LogWriter.log("main select image ${HomeFunctions.faceDynamic()}")
        }
        val activity = getHostActivity() ?: return
        Analytics.trackSimpleEvent(activity, "Dynamic_Open", "")
        bundle.putString("Source", "Dynamic")
        Analytics.logEvent(activity, "AllFunction_Open", bundle)
    }

    /**
     * Logs the click first and returns early when the fragment is not attached to an activity.
     * launchPhotoPicker then restricts this picker to video.
     */
    private fun openVideoEnhancerEditor(bundle: Bundle) {
        selectedImage = HomeFunctions.videoEnhancer()
        isFaceSelected = false
        selectedType = EnhanceType.AI_VIDEO_ENHANCER.ordinal
        val activity = getActivity() ?: return
        Analytics.logEvent(activity, "VideoEn_Clk", "")
        if (permissionUtils.requestFragmentStoragePermission(this)) {
            launchPhotoPicker(selectedType)
        }
    }

    /**
     * requireContext throws if the fragment is detached, so this opener must only run from
     * attached UI events.
     */
    private fun openCleanScreenEditor(bundle: Bundle) {
        Analytics.logEvent(requireContext(), "Descratch_Open", "")
        selectedImage = HomeFunctions.creaseRepair()
        isFaceSelected = false
        selectedType = EnhanceType.CreaseRepair.ordinal
        if (permissionUtils.requestFragmentStoragePermission(this)) {
            launchPhotoPicker(selectedType)
        }
        val activity = getHostActivity() ?: return
        bundle.putString("Source", "Descratch")
        Analytics.logEvent(activity, "AllFunction_Open", bundle)
    }

    /**
     * The "Entrance" value records whether face repair is the hero banner's function ("Main") or a
     * grid card ("Sub").
     */
    private fun openFaceRepairEditor(bundle: Bundle) {
        selectedImage = HomeFunctions.faceRepair()
        isFaceSelected = false
        selectedType = EnhanceType.FACE_REPAIR.ordinal
        if (permissionUtils.requestFragmentStoragePermission(this)) {
            launchPhotoPicker(selectedType)
            val activity = getHostActivity() ?: return
            val bundleTemp = Bundle()
            val entrance = if (HomeBannerConfig.isFaceRepairMain()) "Main" else "Sub"
            bundleTemp.putString("Entrance", entrance)
            Analytics.logEvent(activity, "FaceRepair_Open", bundleTemp)
            bundle.putString("Source", "FaceRepair")
            Analytics.logEvent(activity, "AllFunction_Open", bundle)
        }
    }

    /**
     * Runs on an IO coroutine. It takes the cached dance material, or the built-in one below when
     * none is cached, and logs the open and template events. It then compares the running AI task
     * count with videoConcurrencyLimit: at or over the limit, a dialog offers the works page;
     * otherwise, if PickerAccessChecker allows it, the picker starts directly. That direct start
     * means the result never reaches pickerLauncher. Example: with a limit of 2, two active tasks
     * show the dialog and one active task opens the picker.
     */
    private fun clickAiVideoDance(bundle: Bundle) {
        EntranceTracker.source = "Home"
        lifecycleScope.launch(Dispatchers.IO) {
            // Falls back to a built-in dance template when no material is cached
            val material = AppPrefs.instance.getMainPageVideoConfig(requireContext())
                ?: AiVideoMaterialDetailData(
                    "{\n        \"id\": \"04dfb796-4026-4eea-be3b-6ef7d1688a39\",\n        \"fun_type\": 7,\n        \"gender\": 3,\n        \"seed\": [1],\n        \"cfg\": 3.5,\n        \"steps\": 25,\n        \"length\": 7,\n        \"video_kps_id\": \"video_0003\",\n        \"size\": [640, 960],\n        \"preview\": [640, 854]\n}",
                    "",
                    "",
                    Title(Translate(en = "kemusan")),
                    "1708595172slpdq",
                    ""
                )
            // The return@launch inside this block ends the whole coroutine when the activity is
            // null, so the concurrency check and the picker are skipped as well.
            context?.let { context ->
                val openBundle = Bundle()
                openBundle.putString("Source", EntranceTracker.source)
                Analytics.logEvent(context, "AIGC_Video_Dance_Open", openBundle)
                val templateName = formatTemplateName(material.title.translate.en)
                val templateBundle = Bundle()
                templateBundle.putString("Template", "Dance_$templateName")
                templateBundle.putString("Source", EntranceTracker.source)
                Analytics.logEvent(context, "AIGC_Video_Tem_Clk", templateBundle)
                val hostActivity = activity ?: return@launch
                eventPointUpload(hostActivity, "AIGC_Video_Tem_Clk", material.sid)
            }
            // If the activity is not a BaseActivityVBind or has no aiPollVM, the count falls back
            // to Int.MAX_VALUE, so any limit counts as reached and the dialog is shown.
            val runningTaskCount =
                (activity as? BaseActivityVBind<*>)?.aiPollVM?.getActiveCount() ?: Int.MAX_VALUE
            if (runningTaskCount >= AppPrefs.instance.getDiscountConfig(requireContext()).videoConcurrencyLimit) {
                activity?.let {
                    DialogBuilder.noSubscribeAiExit(it) {
                        startActivity(Intent(requireContext(), MineActivity::class.java))
                    }
                }
                return@launch
            }
            if (PickerAccessChecker.check()) {
                val context = context ?: return@launch
                PhotoPickerActivity.start(context, EnhanceType.AI_VIDEO_DANCE, material)
            }
        }
    }

    /**
     * Saves the five selection and discount keys that onViewCreated reads back. The picker and the
     * permission callback need this state after process death.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("onSaveSelect", selectedImage)
        outState.putInt("onSaveType", selectedType)
        outState.putBoolean("onSaveIsFace", isFaceSelected)
        outState.putBoolean("onSaveIsGoHave", isGoHave)
        outState.putInt("dialogModel", dialogModel)
    }

    /**
     * Restores the state first, because initView and showFloatWindowByType read it. Click
     * listeners are bound only after initView has set up the card bindings. pendingAction runs
     * after the float window setup so that a discount request queued while the fragment was
     * detached is applied. FlowBus observers are registered last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            // On API 33 and up, the typed getParcelable overload is used; older versions fall back
            // to the deprecated untyped call.
            selectedImage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("onSaveSelect", ImageModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable("onSaveSelect")
            }
            // Defaults to 0 rather than -1 when the key is missing from the bundle.
            selectedType = it.getInt("onSaveType", 0)
            isFaceSelected = it.getBoolean("onSaveIsFace", true)
            isGoHave = it.getBoolean("onSaveIsGoHave", false)
            dialogModel = it.getInt("dialogModel", dialogModel)
        }
        initView()
        bindClickListeners()
        showFloatWindowByType()
        pendingAction.invoke()
        observeFlowBus()
    }

    /**
     * Every observer is owned by viewLifecycleOwner, so each one stops when the view is destroyed
     * and is registered again on the next onViewCreated.
     */
    private fun observeFlowBus() {
        FlowBus.with<Boolean>("BUS_ENABLE_FESTIVAL_UI").observe(viewLifecycleOwner) {
            setTryNowStyles()
        }
        FlowBus.with<FlowBus.KeyedValue<Int>>("main_fragment").observe(viewLifecycleOwner) {
            when (it.key) {
                "even_go_have" -> {
                    isGoHave = true
                    // value!! assumes the sender always supplies a type; a null value throws
                    // NullPointerException here.
                    launchPhotoPicker(it.value!!)
                }

                "even_try_now" -> {
                    // performClick sends the press through onFunctionButtonClick, the same path as
                    // a real tap. Values 0, 1 and 2 map to the hero banner, auto beauty and photo
                    // color; any other value is ignored.
                    when (it.value) {
                        0 -> binding.incBanner.mainFunctionBtn.performClick()
                        1 -> autoBeautyBannerBinding.mainFunctionBtn.performClick()
                        2 -> photoColorBannerBinding.mainFunctionBtn.performClick()
                    }
                }
            }
        }
        FlowBus.with<DiscountEvent>("BUS_LTD_DIALOG").observe(viewLifecycleOwner) {
            // dialogModel must be set before the call, because showDiscountDialog and
            // showFloatWindowByType both read it to choose the week variants.
            dialogModel = 0
            checkSubscriptionAndShow(it.showFloatWindow, it.onComplete)
            showFloatWindowByType()
        }

        //综合活动弹窗
        FlowBus.with<DiscountEvent>("BUS_COMPREHENSIVE_DIALOG").observe(viewLifecycleOwner) {
            // Switches to the lifetime variants. The later showFloatWindowByType call then
            // inflates the window matching config[0]'s category.
            dialogModel = 1
            showComprehensiveDiscountDialogOrFloatWindow(it.showFloatWindow, it.onComplete)
            showFloatWindowByType()
        }
        FlowBus.with<Boolean>("BUS_MINE_WORK_UPDATE").observe(viewLifecycleOwner) {
            refreshHomeData()
        }

        // This observer uses the view lifecycle as owner, so it stays active as long as the view
        // does.
        getHostActivity()?.let {
            // Maps ad banner codes to openers: 1 face repair, 2 beauty, 3 color, 4 dynamic, 6
            // remove object, 9 crease repair, 10 video enhancer. Codes 5, 7 and 8 are forwarded to
            // the activity bus, as 1 for code 5 and 3 for codes 7 and 8. Any other code is
            // ignored.
            FlowBus.with<Int>("BUS_MINE_ADS_BANNER_FUN").observe(viewLifecycleOwner) { function ->
                val bundle = Bundle()
                when (function) {
                    1 -> openFaceRepairEditor(bundle)
                    2 -> openBeautyEditor(bundle)
                    3 -> openColorEditor(bundle)
                    4 -> openDynamicEditor(bundle)
                    5 -> FlowBus.with<Int>("BUS_MAIN_ACTIVITY_ADS_BANNER").post(1)
                    6 -> openRemoveObjectEditor(bundle)
                    7 -> FlowBus.with<Int>("BUS_MAIN_ACTIVITY_ADS_BANNER").post(3)
                    8 -> FlowBus.with<Int>("BUS_MAIN_ACTIVITY_ADS_BANNER").post(3)
                    9 -> openCleanScreenEditor(bundle)
                    10 -> openVideoEnhancerEditor(bundle)
                }
            }
        }
    }

    /**
     * Starts the week subscription purchase for the offer described by config[0]. Both the
     * fragment's attachment and discountShown are checked first, so taps while a purchase is
     * running do nothing. The billing calls run on IO and use requireActivity, which throws if the
     * fragment detaches before they run.
     */
    private fun launchSub() {
        getActivity() ?: return
        if (discountShown) return
        discountShown = true
        val bundle = Bundle().apply { putString("Source", "DIscount") }
        Analytics.logEvent(requireContext(), "Subscribe_Page_Open_All", bundle)
        lifecycleScope.launch(Dispatchers.IO) {
            val config = discountConfig.config[0]
            val product = SubscriptionProduct(
                config.subProductId,
                config.subPlanId,
                config.subOfferId,
                config.subSkuId
            )
            val prices = BillingProvider.client().queryPrices(requireActivity(), product)
            BillingProvider.client().purchase(requireActivity(), product) {
                discountShown = false
            }
        }
    }

    private fun bindClickListeners() {
        // The empty listener still makes the title bar clickable, so taps on it are consumed
        // instead of reaching the views scrolled underneath.
        binding.llTitle.setOnClickListener { }
        // The title background fades in over the first half of the hero banner's height. Example:
        // with a 600 px banner, scrolling 150 px gives 150 / 300 = 0.5 for the title and 0.3 for
        // the cards. The divisor is integer-halved before the float division.
        binding.mainFunctionContainerScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
            val alpha = v.scrollY.toFloat() / (binding.incBanner.root.height / 2)
            // 设置背景透明度
            binding.titleBg.alpha = alpha
            setItemsAlpha(alpha - 0.2f)
        })
        // Every function button shares one handler, and onFunctionButtonClick tells them apart by
        // view identity.
        binding.mainSubBtn.setOnClickListener(this::onFunctionButtonClick)
        binding.incBanner.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        secondaryBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        enhancerBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        autoBeautyBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        objRemBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        photoColorBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        faceDynamicBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        creaseRepairBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        aiVideoDanceBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
        videoEnhancerBannerBinding.mainFunctionBtn.setOnClickListener(this::onFunctionButtonClick)
    }

    /**
     * Applies the festival look to the hero and secondary banners. It runs on the festival bus
     * event and from initView when the cached festival config has show set to true.
     */
    private fun setTryNowStyles() {
        FestivalTabUi.setupTryNowButton(
            binding.incBanner.tvTryNow,
            binding.incBanner.ivTryNowBg
        )
        FestivalTabUi.setupTryNowButton2(
            secondaryBannerBinding.tryNow,
            secondaryBannerBinding.ivTryNowBg
        )
        FestivalTabUi.loadAiPhotoView(secondaryBannerBinding.mainFunctionIv)

        FestivalTabUi.addAiPhotoLeft(secondaryBannerBinding.root)
        FestivalTabUi.addAiPhotoRight(secondaryBannerBinding.root)
    }

    /**
     * Takes a View only so that it fits View.OnClickListener as a method reference.
     */
    private fun openMineActivity(view: View) {
        startActivity(Intent(context, MineActivity::class.java))
    }

    /**
     * Every function opener except the AI video dance launches the picker through here. For the
     * video enhancer, the picker is limited to videos and given a minimum duration extra of 2000.
     * isGoHave is cleared after the launch, so a go-have request affects only this one picker.
     */
    internal fun launchPhotoPicker(type: Int) {
        pickerLauncher.launch(Intent(context, PhotoPickerActivity::class.java).apply {
            if (type == EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                this.putExtra("EXT_ENABLE_ONLY_VIDEO_SELECT", true)
                this.putExtra("EXT_LIMIT_MIN_VIDEO_DURATION", 2000)
            }
            putExtra("type", type)
            putExtra("face", isFaceSelected)
            putExtra("isGoHave", isGoHave)

        })
        isGoHave = false
        LogWriter.log("main select image $selectedImage")

    }

    /**
     * Registered in a property initializer, which runs before the fragment is created, as activity
     * result registration requires. Only RESULT_OK with data is handled. Normal picks go to the
     * class named by selectedImage, with the path and face list. Example picks go to
     * ExampleUploadActivity with the item bundle. The "isTakePhoto" result is forwarded under the
     * key "isTackPhoto".
     */
    private val pickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    val pickerType = data.getIntExtra("type", -1)
                    // Only crease repair logs whether the picture came from the camera or the
                    // gallery.
                    if (pickerType == EnhanceType.CreaseRepair.ordinal) {
                        val isTakePhoto = data.getBooleanExtra("isTakePhoto", false)
                        val bundle = Bundle()
                        bundle.putString("item_name", if (isTakePhoto) "Camera" else "Photo")
                        Analytics.logEvent(requireContext(), "Descratch_Photo_Selected", bundle)
                    }

                    val intent = Intent()
                    intent.putExtra("isTackPhoto", data.getBooleanExtra("isTakePhoto", false))
                    if (!data.getBooleanExtra("isExample", false)) {
                        // If selectedImage or its activityClassName is null, no class is set on
                        // the intent.
                        selectedImage?.activityClassName?.let {
                            intent.setClassName(context?.packageName ?: "", it)
                        }
                        val path = data.getStringExtra("path")
                        val faceList = data.getParcelableArrayListExtra<Parcelable>("faceList")
                        intent.putExtra("imgpath", path)
                        intent.putExtra("isExample", false)
                        intent.putExtra("isGoHave", result.data?.getBooleanExtra("isGoHave", false))
                        intent.putParcelableArrayListExtra("faceList", faceList)
                        startActivity(intent)
                        LogWriter.log("main select :$path")
                    } else {
                        val map = data.getBundleExtra("item")
                        intent.setClassName(
                            context?.packageName ?: "",
                            ExampleUploadActivity::class.java.name
                        )
                        intent.putExtra("isExample", true)
                        intent.putExtra("isGoHave", result.data?.getBooleanExtra("isGoHave", false))
                        intent.putExtra("item", map)
                        startActivity(intent)
                        LogWriter.log("main select example")
                    }
                }
            }
        }

    /**
     * Marks the works-library button as selected while any AI task is active. The count falls back
     * to 0 when the host activity isn't a BaseActivityVBind, and the view update switches back to
     * the main thread.
     */
    private fun refreshHomeData() {
        val activity = getHostActivity() ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val runningTaskCount =
                (activity as? BaseActivityVBind<*>)?.aiPollVM?.getActiveCount() ?: 0
            withContext(Dispatchers.Main) {
                binding.worksLibrary.isSelected = runningTaskCount > 0
            }
        }
    }

    /**
     * titles is a pair of string resources for homeFunctionOrder2's first entry: first is the
     * title, second the description. A video banner hides the description, but its text is still
     * set.
     */
    private fun updateBannerTitles() {
        val titles = HomeBannerConfig.bannerTexts(homeFunctionOrder2.first())
        binding.incBanner.mainFunctionTitleTv.text = getString(titles.first)
        if (HomeBannerConfig.isVideoBanner()) {
            binding.incBanner.mainFunctionDescribeTv.visibility = View.GONE
        }
        binding.incBanner.mainFunctionDescribeTv.text = getString(titles.second)
    }

    /**
     * A video banner plays a looping, muted local video whose player is released when the view
     * lifecycle is destroyed. An image banner feeds two decoded resource bitmaps from bannerImages
     * into the compare view. Only one of the two child views is made visible, depending on the
     * banner kind.
     */
    private fun setBannerImageByRemoteConfig() {
        val bannerImageByRemoteConfig = HomeBannerConfig.bannerImages(homeFunctionOrder2.first())
        if (HomeBannerConfig.isVideoBanner()) {
            binding.incBanner.bannerMainVideo.visibility = View.VISIBLE
            context?.let { context ->
                val bannerMainVideo = binding.incBanner.bannerMainVideo
                val player = ExoPlayer.Builder(context).build()
                player.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${context.packageName}/2131820560")))
                player.setVolume(0f)
                player.setRepeatMode(1)
                player.prepare()
                player.play()
                // This player is created per view, so it is tied to the view lifecycle rather than
                // to onDestroy like the card players.
                viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        player.stop()
                        player.release()
                    }
                })
                bannerMainVideo.player = player
            }
        } else {
            binding.incBanner.bannerMainCompare.visibility = View.VISIBLE
            binding.incBanner.bannerMainCompare.setBitmaps(
                BitmapFactory.decodeResource(resources, bannerImageByRemoteConfig.first),
                BitmapFactory.decodeResource(resources, bannerImageByRemoteConfig.second)
            )
        }
    }

    /**
     * Turns each tick from milliseconds into minutes and seconds. Example: 125000 ms is 125 s,
     * shown as 2 minutes and 5 seconds. When the countdown finishes, the window is hidden before
     * onFinishCallback runs.
     */
    private fun startDiscountCountdown() {
        DiscountManager.startCountdown({ millis ->
            val seconds = millis / 1000
            val minutes = seconds / 60
            val remainSeconds = seconds % 60
            discountClockView?.setTime(minutes, remainSeconds)
            onTickCallback?.invoke(millis)
        }, {
            setDiscountWindowVisibility(View.GONE)
            onFinishCallback?.invoke()
        })
    }

    /**
     * When config[0].showFloatWindow is false, the window is forced hidden whatever visibility was
     * asked for. Clearing the animation before starting a new pulse stops two animations from
     * stacking on the window.
     */
    internal fun setDiscountWindowVisibility(visibility: Int) {
        if (!discountConfig.config[0].showFloatWindow) {
            binding.flDiscountSuspensionWindow.clearAnimation()
            binding.flDiscountSuspensionWindow.visibility = View.GONE
            return
        }
        if (visibility == View.VISIBLE) {
            binding.flDiscountSuspensionWindow.visibility = View.VISIBLE
            binding.flDiscountSuspensionWindow.clearAnimation()
            binding.flDiscountSuspensionWindow.startAnimation(createPulseAnimation())
        } else {
            binding.flDiscountSuspensionWindow.clearAnimation()
            binding.flDiscountSuspensionWindow.visibility = View.GONE
        }
    }

    /**
     * Scales from 1.0 to 1.1 on both axes, pivoting on the top-right corner (x at 1.0 and y at 0.0
     * of the view's own size). The window therefore grows left and down. Each 500 ms leg reverses,
     * so one full pulse takes 1 second and repeats forever.
     */
    private fun createPulseAnimation(): ScaleAnimation {
        val animation = ScaleAnimation(
            1.0f, 1.1f, 1.0f, 1.1f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 500L
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        return animation
    }

    /**
     * If the fragment isn't added yet, the show action is stored instead of run, and onViewCreated
     * runs it later. Only one action is kept, so a second early event replaces the first.
     */
    private fun showComprehensiveDiscountDialogOrFloatWindow(showWindow: Boolean, onDismiss: (() -> Unit)?) {
        val action = {
            if (showWindow) {
                setDiscountWindowVisibility(View.VISIBLE)
            } else {
                showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation, onDismiss)
            }
        }
        if (isAdded) {
            action.invoke()
        } else {
            pendingAction = action
        }
    }

    /**
     * Only the five image compare cards fade with scrolling. The video, dance and secondary cards
     * keep their look. The caller passes the title alpha minus 0.2, so the cards start at -0.2 at
     * the top.
     */
    private fun setItemsAlpha(alpha: Float) {
        autoBeautyBannerBinding.mainFunctionIv.animAlpha = alpha
        photoColorBannerBinding.mainFunctionIv.animAlpha = alpha
        objRemBannerBinding.mainFunctionIv.animAlpha = alpha
        creaseRepairBannerBinding.mainFunctionIv.animAlpha = alpha
        enhancerBannerBinding.mainFunctionIv.animAlpha = alpha
    }

    /**
     * Loads the last display time from preferences into DiscountManager before anything is shown,
     * so the countdown is based on it. The application instance is assumed to exist (!!). The rest
     * behaves like the comprehensive path.
     */
    private fun checkSubscriptionAndShow(showWindow: Boolean, onDismiss: (() -> Unit)?) {
        val startTime = AppPrefs.instance
            .getLastDisplayTime(PhotoEnhancerApp.getInstance()!!.applicationContext)
        DiscountManager.updateStartTime(startTime)
        val action = {
            if (showWindow) {
                setDiscountWindowVisibility(View.VISIBLE)
            } else {
                showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation, onDismiss)
            }
        }
        if (isAdded) {
            action.invoke()
        } else {
            pendingAction = action
        }
    }

    /**
     * Maps the offer category to analytics labels. Unknown categories are logged with the literal
     * strings "null" and "Null".
     */
    internal fun reportOtpSuccess(config: DiscountFloatV2ConfigBean.Config) {
        val bundle = Bundle()
        val source: String
        val itemName: String
        when (config.discountCategory) {
            "price-lifetime" -> {
                source = "OriginalOTP-2"
                itemName = "Original"
            }
            "17-lifetime" -> {
                source = "DIscountOTP"
                itemName = "DefaultDiscount"
            }
            else -> {
                source = "null"
                itemName = "Null"
            }
        }
        bundle.putString("Source", source)
        bundle.putString("item_name", itemName)
        Analytics.logEvent(requireContext(), "OTP_Success", bundle)
    }

    /**
     * Model 0 opens the week dialog. Its continue action starts the subscription purchase, and its
     * countdown is linked to the DiscountManager ticks through onTickCallback and
     * onFinishCallback. Model 1 picks one of three lifetime dialogs by config[0]'s category, and
     * continue starts the lifetime purchase. Any other model or category shows nothing. In every
     * dialog, the first callback re-shows the floating window.
     */
    internal fun showDiscountDialog(model: Int, @StyleRes animStyle: Int, onDismiss: (() -> Unit)? = null) {
        val config = discountConfig.config[0]
        when (model) {
            0 -> {
                val countdown = DiscountDialogHelper.showDiscountDialog(
                    config,
                    requireActivity(),
                    animStyle,
                    { setDiscountWindowVisibility(View.VISIBLE) },
                    {
                        launchSub()
                        reportWeekEvent("DiscountDeal_Continue")
                    },
                    onDismiss
                )
                onTickCallback = { remaining -> countdown.value = remaining }
                onFinishCallback = {
                    if (isAdded) {
                        // ResetTimerAction is built with the countdown and this fragment and then
                        // invoked. The isAdded check keeps it from running after the fragment has
                        // left its activity.
                        ResetTimerAction(countdown, this)()
                    }
                }
            }
            1 -> when (config.discountCategory) {
                "price-lifetime" -> {
                    val dialog = DiscountDialogHelper.showOriginPriceDialog(
                        config,
                        requireActivity(),
                        animStyle,
                        { setDiscountWindowVisibility(View.VISIBLE) },
                        {
                            showPromoDialog(config)
                            reportLifetimeEvent("DiscountDeal_Continue")
                        },
                        onDismiss
                    )
                    // Saved so that other code can close this lifetime dialog later. The helper
                    // may return null, in which case the lambda does nothing.
                    dismissDiscountDialog = { dialog?.dismiss() }
                }
                "christmas_lifetime" -> {
                    val dialog = DiscountDialogHelper.showChristmasDialog(
                        config,
                        requireActivity(),
                        animStyle,
                        { setDiscountWindowVisibility(View.VISIBLE) },
                        {
                            showPromoDialog(config)
                            reportLifetimeEvent("DiscountDeal_Continue")
                        },
                        onDismiss
                    )
                    dismissDiscountDialog = { dialog?.dismiss() }
                }
                "17-lifetime" -> {
                    val dialog = DiscountDialogHelper.showPerpetualDialog(
                        config,
                        requireActivity(),
                        animStyle,
                        { setDiscountWindowVisibility(View.VISIBLE) },
                        {
                            showPromoDialog(config)
                            reportLifetimeEvent("DiscountDeal_Continue")
                        },
                        onDismiss
                    )
                    dismissDiscountDialog = { dialog?.dismiss() }
                }
            }
        }
    }

    /**
     * Builds a source such as "Default_OTP_<product id>" for the 17-lifetime category. Unknown
     * categories are used as they are, in place of the label.
     */
    internal fun reportLifetimeEvent(event: String) {
        val bundle = Bundle()
        val config = discountConfig.config[0]
        val category = when (config.discountCategory) {
            "price-lifetime" -> "None"
            "christmas_lifetime" -> "Christmas"
            "17-lifetime" -> "Default"
            else -> config.discountCategory
        }
        bundle.putString("Source", "${category}_OTP_${config.lifeTimeProductId}")
        Analytics.logEvent(requireContext(), event, bundle)
    }

    /**
     * Builds a source such as "NewYear_Week_<offer id>". The event is skipped entirely when there
     * is no host activity.
     */
    internal fun reportWeekEvent(event: String) {
        val activity = getHostActivity() ?: return
        val bundle = Bundle()
        val config = discountConfig.config[0]
        val category = when (config.discountCategory) {
            "new_year_2024_week" -> "NewYear"
            "def_week" -> "Default"
            "christmas_week" -> "Christmas"
            else -> config.discountCategory
        }
        bundle.putString("Source", "${category}_Week_${config.subOfferId}")
        Analytics.logEvent(activity, event, bundle)
    }

    /**
     * Opens the subscription page in slide mode and logs two open events, the second with a
     * Home_Page source.
     */
    private fun openSubscribePage() {
        val intent = Intent(context, SubscribeActivity::class.java)
        intent.putExtra("source", "HomePage")
        intent.putExtra("isSlide", true)
        startActivity(intent)
        Analytics.logEvent(requireContext(), "Subscribe_Page_Open_Home_Page", "")
        val bundle = Bundle()
        bundle.putString("Source", "Home_Page")
        Analytics.logEvent(requireContext(), "Subscribe_Page_Open_All", bundle)
    }

    /**
     * Tapping the window body shows the dialog for the current dialogModel and hides the window.
     * The close button only hides it.
     */
    private fun showChristmasWeekFloatWindow(config: DiscountFloatV2ConfigBean.Config) {
        val windowBinding = DiscountSuspensionWindowInflater.inflateChristmasCountdownView(
            requireContext(),
            binding.flDiscountSuspensionWindow,
            config.offerProportion,
            config.showFwCloseButton
        )
        windowBinding.root.setOnClickListener {
            showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation)
            setDiscountWindowVisibility(View.GONE)
        }
        windowBinding.ivCloseSuspensionWindows.setOnClickListener {
            setDiscountWindowVisibility(View.GONE)
        }
    }

    private fun showNewYearWeekFloatWindow(config: DiscountFloatV2ConfigBean.Config) {
        val windowBinding = DiscountSuspensionWindowInflater.inflateNy2024WeekView(
            requireContext(),
            binding.flDiscountSuspensionWindow,
            config.offerProportion,
            config.showFwCloseButton
        )
        windowBinding.root.setOnClickListener {
            showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation)
            setDiscountWindowVisibility(View.GONE)
        }
        windowBinding.ivCloseSuspensionWindows.setOnClickListener {
            setDiscountWindowVisibility(View.GONE)
        }
    }

    /**
     * The only window whose clock view is kept, so countdown ticks update the displayed minutes
     * and seconds only for this layout.
     */
    private fun showDefaultWeekFloatWindow(config: DiscountFloatV2ConfigBean.Config) {
        val windowBinding = DiscountSuspensionWindowInflater.inflateDiscountView(
            requireContext(),
            binding.flDiscountSuspensionWindow,
            config.offerProportion,
            config.showFwCloseButton
        )
        windowBinding.root.setOnClickListener {
            showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation)
            setDiscountWindowVisibility(View.GONE)
        }
        discountClockView = windowBinding.cvDiscountClock
        windowBinding.ivCloseSuspensionWindows.setOnClickListener {
            setDiscountWindowVisibility(View.GONE)
        }
    }

    /**
     * Only inflates the window content for dialogModel and config[0]'s category and wires its
     * clicks. Whether the window is shown is decided by setDiscountWindowVisibility. Week
     * categories without a match fall back to the default window. Lifetime categories without a
     * match inflate nothing.
     */
    private fun showFloatWindowByType() {
        if (dialogModel == -1) {
            setDiscountWindowVisibility(View.GONE)
            return
        }
        val config = discountConfig.config[0]
        when (dialogModel) {
            0 -> when (config.discountCategory) {
                "new_year_2024_week" -> showNewYearWeekFloatWindow(config)
                "def_week" -> showDefaultWeekFloatWindow(config)
                "christmas_week" -> showChristmasWeekFloatWindow(config)
                else -> showDefaultWeekFloatWindow(config)
            }
            1 -> when (config.discountCategory) {
                "price-lifetime" -> {
                    val windowBinding = DiscountSuspensionWindowInflater.inflateOriginLifetimeWindow(
                        requireActivity(),
                        binding.flDiscountSuspensionWindow,
                        config
                    )
                    windowBinding.root.setOnClickListener {
                        showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation)
                        setDiscountWindowVisibility(View.GONE)
                    }
                    windowBinding.ivCloseSuspensionWindows.setOnClickListener {
                        setDiscountWindowVisibility(View.GONE)
                    }
                }
                "christmas_lifetime" -> {
                    val windowBinding = DiscountSuspensionWindowInflater.inflateChristmasLifetimeWindow(
                        requireActivity(),
                        binding.flDiscountSuspensionWindow,
                        config
                    )
                    windowBinding.root.setOnClickListener {
                        showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation)
                        setDiscountWindowVisibility(View.GONE)
                    }
                    windowBinding.ivCloseSuspensionWindows.setOnClickListener {
                        setDiscountWindowVisibility(View.GONE)
                    }
                }
                "17-lifetime" -> {
                    val windowBinding = DiscountSuspensionWindowInflater.inflateDefLifetimeWindow(
                        requireActivity(),
                        binding.flDiscountSuspensionWindow,
                        config
                    )
                    windowBinding.root.setOnClickListener {
                        showDiscountDialog(dialogModel, R.style.DiscountDialogAnimation)
                        setDiscountWindowVisibility(View.GONE)
                    }
                    windowBinding.ivCloseSuspensionWindows.setOnClickListener {
                        setDiscountWindowVisibility(View.GONE)
                    }
                }
            }
        }
    }

    private fun initView() {
        // The bottom padding keeps the last grid row clear of the activity's tab bar, and the
        // status bar height pushes the title controls below the status bar.
        binding.rvFunctionContainer.updatePadding(bottom = MainActivity.tabHeight)
        binding.llTitle.updatePadding(top = statusBarHeight())
        binding.mainSubBtn.setMarginTop(statusBarHeight())
        binding.worksLibrary.setMarginTop(statusBarHeight())
        updateBannerTitles()
        binding.incBanner.tvTryNow.text = SpanUtils().append(getString(R.string.main_try_now_text))
            .appendSpace(2)
            .appendImage(R.drawable.icon_try_now, 2).create()
        // Banner media is attached only after the banner root has been laid out. The compare view
        // joins the view lifecycle at the same point.
        binding.incBanner.root.doOnLayout {
            // The compare view is added as an observer of the view lifecycle, so it follows the
            // view rather than the fragment.
            viewLifecycleOwner.lifecycle.addObserver(binding.incBanner.bannerMainCompare)
            setBannerImageByRemoteConfig()
        }
        binding.incBanner.root.setCornerRadius(dpToPxFloat(10))
        // Sets the banner's top margin to the title bar's measured height, so the banner starts
        // just below it. The height is only known after layout.
        binding.llTitle.doOnLayout {
            binding.incBanner.root.setMarginTop(it.height)
        }

        secondaryBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.aiStyle().titleRes)
        secondaryBannerBinding.mainFunctionDescribeTv.text =
            getString(HomeFunctions.aiStyle().describeRes)
        autoBeautyBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.autoBeauty().titleRes)
        photoColorBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.photoColor().titleRes)
        faceDynamicBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.faceDynamic().titleRes)
        objRemBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.removeObject().titleRes)
        creaseRepairBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.creaseRepair().titleRes)
        enhancerBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.faceRepair().titleRes)
        aiVideoDanceBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.aiVideoDance().titleRes)
        videoEnhancerBannerBinding.mainFunctionTitleTv.text =
            getString(HomeFunctions.videoEnhancer().titleRes)
        secondaryBannerBinding.mainFunctionIv.setImageBitmap(
            BitmapFactory.decodeResource(resources, HomeFunctions.aiStyle().imageRes)
        )
        enhancerBannerBinding.mainFunctionIv.setBitmaps(
            HomeFunctions.faceRepair().originRes, HomeFunctions.faceRepair().enhancedRes
        )
        autoBeautyBannerBinding.mainFunctionIv.setBitmaps(
            HomeFunctions.autoBeauty().originRes, HomeFunctions.autoBeauty().enhancedRes
        )
        photoColorBannerBinding.mainFunctionIv.setBitmaps(
            HomeFunctions.photoColor().originRes, HomeFunctions.photoColor().enhancedRes
        )
        objRemBannerBinding.mainFunctionIv.setBitmaps(
            HomeFunctions.removeObject().originRes, HomeFunctions.removeObject().enhancedRes
        )
        creaseRepairBannerBinding.mainFunctionIv.setBitmaps(
            HomeFunctions.creaseRepair().originRes, HomeFunctions.creaseRepair().enhancedRes
        )
        val mainFunctionIv = aiVideoDanceBannerBinding.mainFunctionIv
        mainFunctionIv.setCornerRadius(
            mainFunctionIv.resources.getDimension(R.dimen.home_item_round)
        )
        val data = AppPrefs.instance.getMainPageVideoConfig(requireContext())
        val posterUrl = data?.previewUrl
        val movUrl = data?.videoUrl
        if (data != null) {
            // Loads the cached preview image. If that fails, it loads the video URL as the error
            // fallback. The bundled image is shown while loading and is used directly when no
            // config is cached.
            Glide.with(mainFunctionIv).load(posterUrl).error(movUrl)
                .placeholder(R.mipmap.webp_hoem_ai_video_dance).into(mainFunctionIv)
        } else {
            Glide.with(mainFunctionIv)
                .load(R.mipmap.webp_hoem_ai_video_dance).into(mainFunctionIv)
        }

        // Called on every view creation. setupVideoPlayer releases any player the reused binding
        // still holds before attaching a new one.
        setupVideoPlayer(faceDynamicBannerBinding, EnhanceType.FACE_DYNAMIC)

        setupVideoPlayer(videoEnhancerBannerBinding, EnhanceType.AI_VIDEO_ENHANCER)
        // The gradient runs from the text's top to its height, so it must be built after layout,
        // when the view height is known.
        stayTunedBannerBinding.tvHomeStayTuned.doOnLayout { view ->
            stayTunedBannerBinding.tvHomeStayTuned.paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                view.height.toFloat(),
                intArrayOf(
                    Color.parseColor("#B8A2F5"),
                    Color.parseColor("#AFE8EE")
                ),
                floatArrayOf(
                    0f, 1f
                ),
                Shader.TileMode.CLAMP
            )
        }
        // The list is cleared and rebuilt so a repeated initView does not add the same bindings
        // twice. addSubFunction skips names it doesn't recognise.
        functionBindings.clear()
        functionBindings.add(secondaryBannerBinding)
        val subFunctionOrder = homeFunctionOrder2.subList(1, homeFunctionOrder2.size)
        homeFunctionOrder2.subList(1, homeFunctionOrder2.size).forEach {
            addSubFunction(
                functionBindings,
                it
            )
        }
        // Reused bindings may still be attached to the previous view's grid items, and a View
        // can't be added to a second parent. Their roots are detached before the adapter gets
        // them.
        functionBindings.forEach { (it.root.parent as? ViewGroup)?.removeView(it.root) }
        // Vertical scrolling is turned off because the outer NestedScrollView scrolls the page;
        // the grid only lays out its cards.
        val gridLayoutManager = object : GridLayoutManager(requireContext(), 2) {
            override fun canScrollVertically(): Boolean = false
        }
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With an odd number of items, the last one spans both columns. Example: 5 items
                // fill positions 0–3 in pairs and position 4 takes the full row; with 6 items,
                // every item takes one column.
                return if (position == functionBindings.size - 1 && functionBindings.size % 2 == 1) {
                    2
                } else {
                    1
                }
            }

        }
        binding.rvFunctionContainer.layoutManager = gridLayoutManager
        // The name says width, but the value comes from 23% of the screen height and is only used
        // for the secondary banner image height. Example: 2400 × 0.23 = 552, and 552 × 0.8 gives
        // 441.
        val widthDp = ScreenUtils.screenHeight() * 0.23f
        val widthFullDp = ScreenUtils.screenWidth()
        val marginDp = 12
        // Example: a screen width of 1080 with dpToPx(12) = 36 and dpToPx(22) = 66 gives r = 108
        // and l = (1080 - 108) / 2 + 66 = 552. That height is applied to every card container
        // below.
        val r = dpToPx(marginDp) * 3
        // Two items per row with three margins across the screen width
        val l = (widthFullDp - r) / 2.0f + dpToPx(22)

        secondaryBannerBinding.mainFunctionIv.layoutParams.height =
            (widthDp.toInt() * 0.8).toInt()
        val itemHeight = l.toInt()
        faceDynamicBannerBinding.mainFunctionVideoContainer.layoutParams.height = itemHeight
        aiVideoDanceBannerBinding.mainFunctionContainer.layoutParams.height = itemHeight
        stayTunedBannerBinding.mainStayTunedContainer.layoutParams.height = itemHeight
        autoBeautyBannerBinding.mainFunctionContainer.layoutParams.height = itemHeight
        objRemBannerBinding.mainFunctionContainer.layoutParams.height = itemHeight
        photoColorBannerBinding.mainFunctionContainer.layoutParams.height = itemHeight
        creaseRepairBannerBinding.mainFunctionContainer.layoutParams.height = itemHeight
        enhancerBannerBinding.mainFunctionContainer.layoutParams.height = itemHeight

        // The spacing decoration is given the current locale.
        binding.rvFunctionContainer.addItemDecoration(SpaceItemDecoration(BaseActivityVBind.getCurrentLocale()))
        binding.rvFunctionContainer.adapter = HomeFunctionAdapter().apply {
            this.setItems(functionBindings)
        }

        binding.worksLibrary.setOnClickListener(this::openMineActivity)

        val festivalUIConfig = DataCacheHelper.FestivalCache.getConfig2()
        if (festivalUIConfig?.show == true) {
            setTryNowStyles()
        }
    }

    /**
     * Each call builds a new looping player for the card. Any player the reused binding already
     * holds is stopped and released first. Corners are rounded with the home_item_round radius
     * through an outline, and clipToOutline makes that outline clip the video. Types without a
     * branch get a player with no media item.
     */
    private fun setupVideoPlayer(itemBinding: ViewMainFunctionVideoItemBinding, type: EnhanceType) {
        itemBinding.mainFunctionIv.player?.stop()
        itemBinding.mainFunctionIv.player?.release()
        val player = ExoPlayer.Builder(requireContext()).build()
        itemBinding.mainFunctionIv.player = player
        itemBinding.mainFunctionIv.setShutterBackgroundColor(Color.TRANSPARENT)
        itemBinding.mainFunctionIv.setResizeMode(4)
        itemBinding.mainFunctionIv.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is read each time the outline is requested rather than cached.
                val dimension = resources.getDimension(R.dimen.home_item_round)
                outline.setRoundRect(0, 0, view.width, view.height, dimension)
            }
        }
        itemBinding.mainFunctionIv.clipToOutline = true
        when (type) {
            EnhanceType.FACE_DYNAMIC -> {
                player.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${context?.packageName}/2131820555")))
            }
            EnhanceType.AI_VIDEO_DANCE -> {
                player.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${context?.packageName}/2131820544")))
            }
            EnhanceType.AI_VIDEO_ENHANCER -> {
                player.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${context?.packageName}/2131820560")))
            }
            else -> {
            }
        }
        player.setRepeatMode(1)
        player.prepare()
        player.play()
    }

    /**
     * Maps function names from the configured order to their card bindings. Unrecognised names add
     * nothing.
     */
    private fun addSubFunction(
        viewBinds: MutableList<ViewBinding>,
        function: String,
    ) {
        when (function) {
            "objrem" -> viewBinds.add(objRemBannerBinding)
            "autoBeauty" -> viewBinds.add(autoBeautyBannerBinding)
            "aiVideoDance" -> viewBinds.add(aiVideoDanceBannerBinding)

            "photoColor" -> viewBinds.add(photoColorBannerBinding)
            "creaseRepair" -> viewBinds.add(creaseRepairBannerBinding)
            "faceDynamic" -> viewBinds.add(faceDynamicBannerBinding)
            "videoEnhancer" -> viewBinds.add(videoEnhancerBannerBinding)
            "enhancer" -> viewBinds.add(enhancerBannerBinding)
        }
    }

    private fun onFunctionButtonClick(view: View) {
        val bundle = Bundle()
        // when compares the clicked view with each binding's button, so only buttons wired in
        // bindClickListeners reach a branch.
        when (view) {
            binding.incBanner.mainFunctionBtn -> openFirstFunction(bundle)
            enhancerBannerBinding.mainFunctionBtn -> openFaceRepairEditor(bundle)
            autoBeautyBannerBinding.mainFunctionBtn -> openBeautyEditor(bundle)
            photoColorBannerBinding.mainFunctionBtn -> openColorEditor(bundle)
            faceDynamicBannerBinding.mainFunctionBtn -> openDynamicEditor(bundle)
            objRemBannerBinding.mainFunctionBtn -> openRemoveObjectEditor(bundle)
            creaseRepairBannerBinding.mainFunctionBtn -> openCleanScreenEditor(bundle)
            aiVideoDanceBannerBinding.mainFunctionBtn -> clickAiVideoDance(bundle)

            videoEnhancerBannerBinding.mainFunctionBtn -> openVideoEnhancerEditor(bundle)
            binding.mainSubBtn -> {
                openSubscribePage()
            }
            // The secondary banner starts no picker. It posts the "for_you" route on the bus and
            // logs the open with an AIStyle source.
            secondaryBannerBinding.mainFunctionBtn -> {
                FlowBus.with<String>("BUS_ROUTING_ADDRESS").post("for_you")
                val activity = getHostActivity() ?: return
                bundle.putString("Source", "AIStyle")
                Analytics.logEvent(activity, "AllFunction_Open", bundle)
            }

        }
    }

    /**
     * Only the enhancer, videoEnhancer and objrem entries are handled. Any other first entry makes
     * a hero banner tap do nothing.
     */
    private fun openFirstFunction(bundle: Bundle) {
        when (homeFunctionOrder2.first()) {
            "enhancer" -> openFaceRepairEditor(bundle)
            "videoEnhancer" -> openVideoEnhancerEditor(bundle)
            "objrem" -> openRemoveObjectEditor(bundle)
        }
    }

    /**
     * Runs the lifetime purchase on IO and then returns to the main thread. There it clears
     * discountShown and logs OTP success only when the purchase reports true. requireActivity
     * throws if the fragment detaches before the IO block runs.
     */
    private fun showPromoDialog(data: DiscountFloatV2ConfigBean.Config) {
        getActivity() ?: return
        if (discountShown) return
        discountShown = true

        lifecycleScope.launch(Dispatchers.IO) {
            val purchased = BillingProvider.client().purchaseLifetime(requireActivity(), data.lifeTimeProductId)
            withContext(Dispatchers.Main) {
                discountShown = false
                if (purchased) {
                    reportOtpSuccess(data)
                }
            }
        }
    }

}
