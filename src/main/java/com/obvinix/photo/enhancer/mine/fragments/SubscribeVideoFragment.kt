/*
 * Shows a subscription paywall with a looping, muted preview video, the weekly and yearly plan
 * prices, and buttons that start an in-app purchase. onCreate reads the launch flags from the host
 * activity's intent and prepares the player. onViewCreated then runs initView, which wires the
 * clicks and selects the weekly plan by default, and then initVM, which observes the plan list and
 * fills weekSubModel and yearSubModel. A plan tap calls selectPlan and then startPurchase, which
 * reads selectedPlan and those models. The billing callbacks log analytics for each outcome and,
 * after a purchase or an owned result, either return RESULT_OK to the caller or leave through the
 * back button's logic.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentSubscribeVideoBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.gpay.model.OrderInfo
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClickGate
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LegalUrls
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.ProviderHolder
import unnamed.UserAttributesUtils
import unnamed.WebLauncher
import unnamed.subLogEvent

/**
 * Every route that leaves the page after restore, purchase or a subscribeState emission calls
 * subscribeBackBtn.performClick(), so the back button's handler is the one shared exit path.
 */
class SubscribeVideoFragment : BaseFragmentVB<FragmentSubscribeVideoBinding>() {

    /**
     * Stays null until initVM's observer receives an entry whose planId equals
     * SubHelper.getPlanIdWeek(). When it is null, startPurchase falls back to SubHelper product
     * ids and sends the string "null" as the plan id.
     */
    private var weekSubModel: SubModel? = null
    /**
     * Filled in the same way as weekSubModel, but matched against SubHelper.getPlanIdYear(). It is
     * also the source of the per-week average price shown under the yearly option.
     */
    private var yearSubModel: SubModel? = null
    private var viewModel: SubscribeVM? = null
    /**
     * Holds "Week" or "Year", set only by selectPlan, and is placed into analytics event names and
     * sources. initView calls selectPlan(3) before any click can happen, so the clicks never see
     * it as null.
     */
    private var period: String? = null
    /**
     * Comes from the intent extra "source". It chooses the back-button route ("Daily"), decides
     * whether the success dialog is shown, and is the fallback Source value in the purchase
     * events.
     */
    private var source: String? = null
    /**
     * When true, the purchase events report Source "Sample", and a successful or owned purchase
     * finishes the activity with RESULT_OK and the extra goHave = 22.
     */
    private var goHave = false
    /**
     * When true and goHave is false, the purchase events report the mapped "_ProEn" source name
     * built inside startPurchase instead of the raw source field.
     */
    private var proEnhance = false
    /**
     * The intent extra "tempName". It is sent as "Template" in the AI-template click events in
     * startPurchase and may be null.
     */
    private var template: String? = null
    private var isSlide = false
    /**
     * Comes from the intent extra "isShowDialog". When true, a successful purchase always goes
     * through the success dialog before the page closes, whatever the source is.
     */
    private var showDialog = false

    // 3 = 周订阅, 1 = 年订阅
    private var selectedPlan = 1
    /**
     * Created in onCreate and released when the host activity reaches ON_DESTROY. initView
     * attaches it to the view and starts playback.
     */
    private var player: ExoPlayer? = null

    /**
     * Reads every launch flag from the host activity's intent before the view exists, so the later
     * methods can rely on the fields. If there is no host activity, the fields keep their defaults
     * and player stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hostActivity?.run {

            setLightStatusBar(false)

            // Only "Daily" triggers the page-open event here. The source value is used again later
            // for navigation and for purchase analytics.
            source = intent.getStringExtra("source")
            goHave = intent.getBooleanExtra("goHave", false)
            proEnhance = intent.getBooleanExtra("proEnhance", false)
            template = intent.getStringExtra("tempName")
            isSlide = intent.getBooleanExtra("isSlide", false)
            showDialog = intent.getBooleanExtra("isShowDialog", false)

            if (source == "Daily") {
                EventTracker.logEvent(this, "Subscribe_Page_Open_Daily", "")
            }
            // The player is built with the activity as context, so its lifetime is tied to the
            // activity through the observer below.
            player = ExoPlayer.Builder(this).build()
            player?.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${this.packageName}/${R.raw.sub_preview}")))
            // Repeat mode 1 is ExoPlayer's REPEAT_MODE_ONE, so the single preview clip loops
            // forever. Volume 0 keeps it silent.
            player?.setRepeatMode(1)
            player?.setVolume(0f)
            // The observer is added to the activity's lifecycle, not the fragment's, so the player
            // is stopped and released only when the activity is destroyed.
            this.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    player?.stop()
                    player?.release()
                }
            })
            // prepare() starts buffering now. initView calls play(), so the first frame can be
            // ready by the time the view is shown.
            player?.prepare()
        }

    }


    /**
     * initView must run first because its selectPlan(3) sets selectedPlan and period. initVM then
     * only fills in the price text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initVM()
    }

    /**
     * The ViewModel is scoped to this fragment, but the LiveData is observed with the activity as
     * lifecycle owner. The observer therefore stays registered for as long as the activity lives.
     */
    private fun initVM() {
        (hostActivity)?.let { activity ->
            viewModel = ViewModelProvider(this)[SubscribeVM::class.java]
            // Each emission re-runs the whole block. Entries are matched by planId, and unknown
            // plan ids are ignored. The models are never cleared, so an empty or null list keeps
            // the values from the last good emission.
            viewModel?.subList?.observe(activity) { skuDetailList ->
                if (!skuDetailList.isNullOrEmpty()) {
                    skuDetailList.forEach { detail ->
                        when (detail.planId) {
                            SubHelper.getPlanIdWeek() -> {
                                weekSubModel = detail
                            }

                            SubHelper.getPlanIdYear() -> {
                                yearSubModel = detail
                            }

                            else -> {}
                        }
                    }
                }

                // A blank weekly price counts as a failed query even when the yearly price is
                // present. The coroutine shows the host's loading, waits 15 seconds, hides it and
                // shows the price-failure dialog. Because it runs in the fragment's
                // lifecycleScope, destroying the fragment cancels it.
                if (weekSubModel?.price.isNullOrEmpty()) {
                    lifecycleScope.launch {
                        showHostDefaultLoading()
                        delay(15 * 1000L)
                        // 隐藏loading
                        dismissHostLoadingIfNeeded()
                        DialogBuilder.showSubPriceFailure(activity)
                    }
                    // ClickGate.lastClickTime is a throttle shared with the legal-link clicks. The
                    // toast and event fire only when at least 1500 ms have passed since the last
                    // stamp. Starting from 0, the difference is the full current time, so the
                    // first call always passes.
                    if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                        showToastRes(R.string.google_service_failure_text)
                        EventTracker.logEvent(activity, "Query_Sub_failure", "")
                        // The stamp is cleared back to 0 after 1.5 s by a coroutine that is not
                        // tied to any lifecycle. Within that window, the link clicks below are
                        // blocked too.
                        ClickGate.lastClickTime = System.currentTimeMillis()
                        // 防止重复提示
                        CoroutineScope(DispatcherHolder.defaultDispatcher).launch {
                            delay(1500L)
                            ClickGate.lastClickTime = 0
                        }
                    }
                } else {
                    EventTracker.logEvent(activity, "Query_Sub_success", "")
                }

                // Shows the price and currency joined by a space. When no weekly model exists yet,
                // both halves are empty and the text is a single space.
                binding.subscribeMonthPriceTv.text =
                    "${weekSubModel?.price ?: ""} ${weekSubModel?.currency ?: ""}"

                // The yearly price is divided by 52 and formatted with two decimals. For example,
                // 29.99 / 52 = 0.5767…, which shows as "0.58". A missing yearly model gives "". A
                // price that cannot be parsed throws NumberFormatException, which is caught and
                // also gives "".
                val week = try {
                    val year = yearSubModel?.price?.toDouble()
                    val week = weekSubModel?.price?.toDouble()

                    year?.run {
                        val pattern = "0.00"
                        val decimalFormat = DecimalFormat(pattern)
                        decimalFormat.format(year / 52.0)
                    } ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                // The average is placed into the sub_week_text format string, and the result is
                // wrapped in parentheses.
                binding.subscribeYearAveragePriceTv.text = getString(
                    R.string.sub_week_text,
                    week
                ).let { "($it)" }

                binding.subscribeYearPriceTv.text =
                    "${yearSubModel?.price ?: ""} ${yearSubModel?.currency ?: ""}"
            }
            // The observer is registered above before the query starts, so the query's result is
            // delivered to it.
            viewModel?.querySub(activity)
            EventTracker.logEvent(activity, "Query_Sub_start", "")
        }

    }


    /**
     * Binds the player to the view, wires every click, then selects the weekly plan and logs the
     * page-show events.
     */
    private fun initView() {

        // A transparent shutter avoids a solid block before the first frame. The controller is
        // hidden, and resizeMode 4 is AspectRatioFrameLayout's RESIZE_MODE_ZOOM, which fills the
        // view and crops the overflow.
        binding.videoView.setPlayer(player)
        binding.videoView.setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
        binding.videoView.useController = false
        binding.videoView.resizeMode = 4
        // The player was prepared in onCreate. Playback starts here, once a surface is attached.
        player?.play()

        hostActivity?.let { activity ->
            // 点击返回按钮
            binding.subscribeBackBtn.setOnClickListener {
                // isPhotoCallBack asks for a RESULT_OK on exit, set before the finish that hands
                // it to the caller.
                if (activity.intent.getBooleanExtra("isPhotoCallBack", false)) {
                    activity.setResult(Activity.RESULT_OK)
                }
                // With source "Daily", back opens MainActivity and finishes this activity instead
                // of popping back. Every other source uses the normal back handling. Restore,
                // purchase success and subscribeState all reach this branch through performClick.
                if (source == "Daily") {
                    startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                } else {
                    activity.onBackPressed()
                }
            }

            // Tapping the weekly row both selects the plan and starts the purchase at once.
            // selectPlan has to run first, so that startPurchase and the "_${period}" event names
            // see 3 and "Week".
            binding.subscribeMonthLl.setOnClickListener {
                selectPlan(3)

                startPurchase(false)
                val bundle = Bundle()
                bundle.putString("Source", "VideoEmbed_UD_Week_UpWeek_${period}")
                EventTracker.logBundleEvent(
                    activity,
                    "Default_Subscribe_Continue",
                    bundle
                )
                // The per-click subscription log runs on the default dispatcher, off the main
                // thread.
                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    subLogEvent(
                        activity,
                        "Default_Subscribe_Continue_VideoEmbed_UD_Week_UpWeek_${period}"
                    )
                }
            }

            // Same flow as the weekly row, but selectPlan(1) makes startPurchase pick yearSubModel
            // and sets period to "Year".
            binding.subscribeYearLl.setOnClickListener {
                selectPlan(1)

                startPurchase(false)
                val bundle = Bundle()
                bundle.putString("Source", "VideoEmbed_UD_Week_UpWeek_${period}")
                EventTracker.logBundleEvent(
                    activity,
                    "Default_Subscribe_Continue",
                    bundle
                )
                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    subLogEvent(
                        activity,
                        "Default_Subscribe_Continue_VideoEmbed_UD_Week_UpWeek_${period}"
                    )
                }
            }

            (activity as SubscribeActivity).subscribeState.observe {
                // The host is cast to SubscribeActivity without a check, so this fragment must be
                // hosted there. Any emission of subscribeState closes the page through the back
                // button's logic.
                binding.subscribeBackBtn.performClick()
            }

            // The subscription check runs on the default dispatcher. The toast and the back click
            // switch to the main dispatcher because they touch views.
            binding.subscribeRestoreBtn.setOnClickListener {
                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    if (ParamUtils.isSubscribe()) {
                        withContext(DispatcherHolder.mainDispatcher) {
                            showToastRes(R.string.guide_sub_restore_ok_text)
                            binding.subscribeBackBtn.performClick()
                        }
                    } else {
                        withContext(DispatcherHolder.mainDispatcher) {
                            showToastRes(R.string.guide_sub_restore_failure_text)
                        }
                    }
                }
            }

            // 点击用户协议
            binding.subscribeUserAgreementTv.setOnClickListener {
                // Uses the same 1500 ms ClickGate stamp as the price-failure toast. A tap within
                // 1.5 s of either is ignored, and the stamp is cleared to 0 afterwards.
                if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                    val link = LegalUrls.userAgreementUrl(activity)
                    WebLauncher.openWebPage(activity, link, getString(R.string.user_agreement))
                    ClickGate.lastClickTime = System.currentTimeMillis()
                    // 防止重复点击
                    CoroutineScope(DispatcherHolder.defaultDispatcher).launch {
                        delay(1500L)
                        ClickGate.lastClickTime = 0
                    }
                }
            }

            // 点击隐私政策
            binding.subscribePolicyTv.setOnClickListener {
                // Throttled exactly like the user-agreement link and shares the same stamp, so
                // tapping one link briefly blocks the other.
                if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                    val link = LegalUrls.privacyPolicyUrl(activity)
                    WebLauncher.openWebPage(activity, link, getString(R.string.policy_text))
                    ClickGate.lastClickTime = System.currentTimeMillis()
                    // 防止重复点击
                    CoroutineScope(DispatcherHolder.defaultDispatcher).launch {
                        delay(1500L)
                        ClickGate.lastClickTime = 0
                    }
                }
            }

            // Weekly is the default selection. This call is what first sets period, before any
            // click handler can read it.
            selectPlan(3)
            val bundle = Bundle()
            bundle.putString("Source", "VideoEmbed_UD_Week_UpWeek")
            EventTracker.logBundleEvent(activity, "Default_Subscribe_Show", bundle)
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                subLogEvent(activity, "Default_Subscribe_Show_VideoEmbed_UD_Week_UpWeek ")
            }
        }
    }


    /**
     * isContine only changes the "item_name" of the final continue event ("Continue" or
     * "DoubleClick"). Both row clicks pass false.
     */
    private fun startPurchase(isContine: Boolean) {
        hostActivity?.let { activity ->
            val bundle = Bundle()
            bundle.putString("Template", template)

            // Only the three AI-template sources log a template click carrying the Template extra.
            // Any other source logs nothing here.
            when (source) {
                "AIStyle_AIVideo_Tem" -> EventTracker.logBundleEvent(
                    activity,
                    "AIGC_Video_SubscribeClk", bundle
                )

                "AIStyle_AIPortrait_Tem" -> EventTracker.logBundleEvent(
                    activity,
                    "AIGC_Portrait_Tem_SubscribeClk", bundle
                )

                "AIStyle_AIArt_Tem" -> EventTracker.logBundleEvent(
                    activity,
                    "AIGC_Art_Tem_SubscribeClk", bundle
                )

                else -> {}
            }

            // Building the goods and launching billing happen on the default dispatcher. The
            // callbacks below capture planId, price, priceUnit, subModel and the local source.
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                // selectedPlan 3 picks the weekly model. Any other value picks the yearly model,
                // matching selectPlan, where anything other than 3 means "Year".
                val subModel =
                    if (selectedPlan == 3) weekSubModel else yearSubModel

                val source = when (source) {
                    "Cartoon" -> "Cartoon_ProEn"
                    "FaceRepair" -> "FaceRepair_ProEn"
                    "Color" -> "Color_ProEn"
                    "Beauty" -> "Beauty_ProEn"
                    else -> "FaceRepair_ProEn"
                }
                // String interpolation turns a null model's planId into the literal text "null",
                // and that text is what the billing events then carry.
                val planId = "${subModel?.planId}"
                val price = subModel?.price ?: ""
                val priceUnit = subModel?.currency ?: ""
                LogWriter.log("launch InApp Billing $planId")
                // Missing model values fall back to SubHelper's product id and its variant. The
                // local basePlanId is filled from the model's offerId, and the local offerId from
                // its skuId.
                val product = subModel?.goodsId ?: SubHelper.getProductIdE(activity)
                val basePlanId = subModel?.offerId ?: ""
                val offerId = subModel?.skuId ?: SubHelper.getProductIdEVariant(activity)
                val goods = Goods(product, planId, basePlanId, offerId)
                ProviderHolder.getProvider().launchBilling(
                    activity, goods, object : OrderCallback {
                        // onStart is handled as the disconnected-billing case: it shows the
                        // disconnect dialog and logs Purchase_Disconnect along with the plan,
                        // price and currency.
                        override fun onStart() {
                            DialogBuilder.showDisconnectDialog(activity)
                            LogWriter.log("InApp Billing disconnect")
                            EventTracker.apply {
                                logEvent(activity, "Purchase_Disconnect", planId)
                                logEventWithParams(activity, planId, price, priceUnit)
                            }
                        }

                        // context is null once the fragment is detached, and in that case the
                        // analytics event is skipped.
                        override fun onFinish() {
                            context?.let {
                                EventTracker.logAfEvent(
                                    it,
                                    "original_click_all"
                                )
                            }
                        }

                        // The success path reports the orders to the ViewModel first, then logs
                        // the per-plan events, shows the toast, navigates, and logs the paid
                        // events.
                        override fun onOrdersLoaded(orderList: List<OrderInfo>) {
                            viewModel?.report(activity, orderList, planId, price, priceUnit)
                            LogWriter.log("InApp Billing success")
                            EventTracker.apply {
                                logEvent(activity, "Purchase_Success", planId)
                                val bundle = Bundle()
                                bundle.putString(
                                    "User_Type",
                                    if (ProviderHolder.isNewApi()) "New" else "Old"
                                )
                                // -1 is the default when the caller passed no aiVideoType extra.
                                val aiVideoType =
                                    activity.intent.getIntExtra("aiVideoType", -1)
                                // The branch uses the purchased model's planId, not selectedPlan.
                                // An unknown planId skips the per-plan events but still gets the
                                // toast and the navigation. Source precedence is: goHave gives
                                // "Sample", then proEnhance gives the mapped name, otherwise the
                                // raw source is used.
                                when (subModel?.planId) {
                                    SubHelper.getPlanIdWeek() -> {
                                        if (subModel?.isFreeTrial == true) {
                                            logAfEvent(
                                                activity,
                                                "Start_Trial_Week"
                                            )
                                            logAfEvent(
                                                activity,
                                                "af_start_trial"
                                            )
                                            if (goHave) {
                                                bundle.putString(
                                                    "Source",
                                                    "Sample"
                                                )
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Success_Week_FreeTrail",
                                                    bundle
                                                )
                                            } else if (proEnhance) {
                                                bundle.putString("Source", source)
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Success_Week_FreeTrail",
                                                    bundle
                                                )
                                            } else {
                                                bundle.putString(
                                                    "Source",
                                                    this@SubscribeVideoFragment.source
                                                )
                                                // Only the branch without goHave or proEnhance logs
                                                // a value event. The value is "0" for a free trial
                                                // and the real price for paid plans. For example, a
                                                // weekly trial opened with source "Daily" logs
                                                // Subscribe_Success_Week_FreeTrail with Source
                                                // "Daily" and value "0".
                                                logValueEvent(
                                                    activity,
                                                    "Subscribe_Success_Week_FreeTrail",
                                                    bundle, "0", priceUnit
                                                )
                                            }
                                        } else {
                                            if (goHave) {
                                                bundle.putString("Source", "Sample")
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Success_Week_Original",
                                                    bundle
                                                )
                                            } else if (proEnhance) {
                                                bundle.putString("Source", source)
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Success_Week_Original",
                                                    bundle
                                                )
                                            } else {
                                                bundle.putString(
                                                    "Source",
                                                    this@SubscribeVideoFragment.source
                                                )
                                                logValueEvent(
                                                    activity,
                                                    "Subscribe_Success_Week_Original",
                                                    bundle,
                                                    price,
                                                    priceUnit
                                                )
                                            }
                                        }
                                        logAfEvent(activity, "Subscribe2_Success_Week")
                                        PhotoEventTracker.logAiVideoSubscribeSuccess(activity, aiVideoType, isWeek = true)
                                        // 记录订阅成功事件
                                        PhotoEventTracker.logSubscribeSuccess(activity, this@SubscribeVideoFragment.source, isWeek = true)
                                    }

                                    // The yearly plan has no free-trial branch in this handler.
                                    // Every yearly success is logged as "Original".
                                    SubHelper.getPlanIdYear() -> {
                                        if (goHave) {
                                            bundle.putString("Source", "Sample")
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Success_Year_Original",
                                                bundle
                                            )
                                        } else if (proEnhance) {
                                            bundle.putString("Source", source)
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Success_Year_Original",
                                                bundle
                                            )
                                        } else {
                                            bundle.putString(
                                                "Source",
                                                this@SubscribeVideoFragment.source
                                            )
                                            logValueEvent(
                                                activity,
                                                "Subscribe_Success_Year_Original",
                                                bundle,
                                                price,
                                                priceUnit
                                            )
                                        }
                                        logAfEvent(activity, "Subscribe2_Success_Year")
                                        PhotoEventTracker.logAiVideoSubscribeSuccess(activity, aiVideoType, isWeek = false)
                                        // 记录订阅成功事件
                                        PhotoEventTracker.logSubscribeSuccess(activity, this@SubscribeVideoFragment.source, isWeek = false)
                                    }

                                    else -> {}
                                }
                                // This shows for every successful order, before the navigation
                                // choice below.
                                showToastRes(R.string.subscribe_success_text)
                                // 订阅成功，如果是从每日推送进入的，则跳到首页
                                if (showDialog || this@SubscribeVideoFragment.source == "Daily" ||
                                    this@SubscribeVideoFragment.source == "HomePage" ||
                                    this@SubscribeVideoFragment.source == "WorkBanner" ||
                                    this@SubscribeVideoFragment.source == "Setting"
                                ) {
                                    // With showDialog, or a source of Daily, HomePage, WorkBanner
                                    // or Setting, navigation waits for the success dialog's
                                    // callback. The choice inside that callback is the same as in
                                    // the else branch.
                                    DialogBuilder.showSubSucceedDialog(activity) {
                                        // Callers that asked for a result (goHave, isCallback or
                                        // isPhotoCallBack) get RESULT_OK with extra goHave = 22,
                                        // and the activity finishes. Everyone else leaves through
                                        // the back button.
                                        if (goHave || activity.intent.getBooleanExtra(
                                                "isCallback",
                                                false
                                            )
                                            || activity.intent.getBooleanExtra("isPhotoCallBack", false)
                                        ) {
                                            val intent = Intent()
                                            intent.putExtra("goHave", 22)
                                            activity.setResult(
                                                Activity.RESULT_OK,
                                                intent
                                            )
                                            activity.finish()
                                        } else {
                                            // The back click is posted to the main dispatcher
                                            // because it touches views.
                                            lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                                                binding.subscribeBackBtn.performClick()
                                            }
                                        }
                                    }
                                } else {
                                    // Same result rule as inside the dialog callback, applied
                                    // right away when no success dialog is shown.
                                    if (goHave || activity.intent.getBooleanExtra("isCallback", false)
                                        || activity.intent.getBooleanExtra("isPhotoCallBack", false)
                                    ) {
                                        val intent = Intent()
                                        intent.putExtra("goHave", 22)
                                        activity.setResult(Activity.RESULT_OK, intent)
                                        activity.finish()
                                    } else {
                                        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                                            binding.subscribeBackBtn.performClick()
                                        }
                                    }
                                }

                                // The paid event uses the period chosen by the last selectPlan
                                // call.
                                val bundle1 = Bundle()
                                bundle1.putString(
                                    "Source",
                                    "VideoEmbed_UD_Week_UpWeek_${period}"
                                )
                                logBundleEvent(
                                    activity,
                                    "Default_Subscribe_Paid",
                                    bundle1
                                )

                                // Refreshes the user attributes and checks the subscription state
                                // off the main thread, then logs the paid event with the period
                                // suffix.
                                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                                    val jsonInfo = UserAttributesUtils.getUserAttributes(activity, null)
                                    UserAttributesUtils.checkSubState(activity, jsonInfo)
                                    subLogEvent(
                                        activity,
                                        "Default_Subscribe_Paid_VideoEmbed_UD_Week_UpWeek_${period}"
                                    )
                                }
                            }

                        }

                        // This branch is logged as an already-owned purchase, and its navigation
                        // follows the success rule: result callers get RESULT_OK with goHave = 22,
                        // and the others see the success toast and go back. It shows no success
                        // dialog and logs no per-plan events.
                        override fun onOrdersFailed(orderList: List<OrderInfo>) {

                            viewModel?.report(activity, orderList, planId, price, priceUnit)
                            LogWriter.log("InApp Billing owned")
                            EventTracker.logEvent(activity, "Purchase_Owned", planId)
                            if (goHave || activity.intent.getBooleanExtra("isCallback", false)
                                || activity.intent.getBooleanExtra("isPhotoCallBack", false)
                            ) {
                                val intent = Intent()
                                intent.putExtra("goHave", 22)
                                activity.setResult(Activity.RESULT_OK, intent)
                                activity.finish()
                            } else {
                                // The toast and the back click are switched to the main dispatcher
                                // here because the billing work was started on the default
                                // dispatcher.
                                lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                                    showToastRes(R.string.subscribe_success_text)
                                    binding.subscribeBackBtn.performClick()
                                }
                            }
                        }

                        // The page stays open after a failure. Only the toast, the logs and the
                        // per-plan failure events happen here.
                        override fun onError(exception: String?) {
                            showToastRes(R.string.pay_failed_text)
                            LogWriter.log("InApp Billing failure: $exception")
                            EventTracker.apply {
                                logEvent(activity, "Purchase_Failure", planId)
                                logEventWithParams(activity, planId, price, priceUnit)
                                val bundle = Bundle()
                                // Same plan and source branching as the success handler, except
                                // that all three source cases use logBundleEvent with no price
                                // value.
                                when (subModel?.planId) {
                                    SubHelper.getPlanIdWeek() -> {
                                        if (subModel?.isFreeTrial == true) {
                                            if (goHave) {
                                                bundle.putString(
                                                    "Source", "Sample"
                                                )
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Failure_Week_FreeTrail",
                                                    bundle
                                                )
                                            } else if (proEnhance) {
                                                bundle.putString("Source", source)
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Failure_Week_FreeTrail",
                                                    bundle
                                                )
                                            } else {
                                                bundle.putString(
                                                    "Source",
                                                    this@SubscribeVideoFragment.source
                                                )
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Failure_Week_FreeTrail",
                                                    bundle
                                                )
                                            }
                                        } else {
                                            if (goHave) {
                                                bundle.putString("Source", "Sample")
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Failure_Week_Original",
                                                    bundle
                                                )
                                            } else if (proEnhance) {
                                                bundle.putString("Source", source)
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Failure_Week_Original",
                                                    bundle
                                                )
                                            } else {
                                                bundle.putString(
                                                    "Source",
                                                    this@SubscribeVideoFragment.source
                                                )
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Failure_Week_Original",
                                                    bundle
                                                )
                                            }
                                        }
                                    }

                                    SubHelper.getPlanIdYear() -> {
                                        if (goHave) {
                                            bundle.putString("Source", "Sample")
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Failure_Year_Original",
                                                bundle
                                            )
                                        } else if (proEnhance) {
                                            bundle.putString("Source", source)
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Failure_Year_Original",
                                                bundle
                                            )
                                        } else {
                                            bundle.putString(
                                                "Source",
                                                this@SubscribeVideoFragment.source
                                            )
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Failure_Year_Original",
                                                bundle
                                            )
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }

                        // The page also stays open on cancel. The plan and source branching
                        // mirrors onError, using the "Cancel" event names.
                        override fun onCancel() {
                            showToastRes(R.string.pay_cancel_text)
                            LogWriter.log("InApp Billing cancel")
                            EventTracker.apply {
                                logEvent(activity, "Purchase_Cancel", planId)
                                logEventWithParams(activity, planId, price, priceUnit)
                                val bundle = Bundle()
                                when (subModel?.planId) {
                                    SubHelper.getPlanIdWeek() -> {
                                        if (subModel?.isFreeTrial == true) {
                                            if (goHave) {
                                                bundle.putString("Source", "Sample")
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Cancel_Week_FreeTrail",
                                                    bundle
                                                )
                                            } else if (proEnhance) {
                                                bundle.putString("Source", source)
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Cancel_Week_FreeTrail",
                                                    bundle
                                                )
                                            } else {
                                                bundle.putString(
                                                    "Source",
                                                    this@SubscribeVideoFragment.source
                                                )
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Cancel_Week_FreeTrail",
                                                    bundle
                                                )
                                            }
                                        } else {
                                            if (goHave) {
                                                bundle.putString("Source", "Sample")
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Cancel_Week_Original",
                                                    bundle
                                                )
                                            } else if (proEnhance) {
                                                bundle.putString("Source", source)
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Cancel_Week_Original",
                                                    bundle
                                                )
                                            } else {
                                                bundle.putString(
                                                    "Source",
                                                    this@SubscribeVideoFragment.source
                                                )
                                                logBundleEvent(
                                                    activity,
                                                    "Subscribe_Cancel_Week_Original",
                                                    bundle
                                                )
                                            }
                                        }
                                    }

                                    SubHelper.getPlanIdYear() -> {
                                        if (goHave) {
                                            bundle.putString("Source", "Sample")
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Cancel_Year_Original",
                                                bundle
                                            )
                                        } else if (proEnhance) {
                                            bundle.putString("Source", source)
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Cancel_Year_Original",
                                                bundle
                                            )
                                        } else {
                                            bundle.putString(
                                                "Source",
                                                this@SubscribeVideoFragment.source
                                            )
                                            logBundleEvent(
                                                activity,
                                                "Subscribe_Cancel_Year_Original",
                                                bundle
                                            )
                                        }
                                    }

                                    else -> {}
                                }
                            }

                        }

                    }
                )
                // These click events run right after launchBilling is called from this coroutine.
                // They are chosen by selectedPlan, while the callbacks above are chosen by
                // subModel's planId.
                EventTracker.apply {
                    logEvent(activity, "Purchase_Click", planId)
                    logInstallEvent(activity, planId, price, priceUnit)
                    // selectedPlan 1 maps to "Year_Original". Any other value is treated as
                    // weekly, split by isFreeTrial: true gives "Week_FreeTrail", false or a
                    // missing model gives "Week_Original".
                    val fromValue = when (selectedPlan) {
                        1 -> {
                            logAfEvent(activity, "Original_Click_Year")
                            "Year_Original"
                        }

                        else -> {
                            if (subModel?.isFreeTrial == true) {
                                logAfEvent(activity, "Trial_Click_Week")
                                "Week_FreeTrail"
                            } else {
                                logAfEvent(activity, "Original_Click_Week")
                                "Week_Original"
                            }
                        }
                    }
                    val bundle = Bundle()
                    // isContine is false from both callers, so this item_name is always
                    // "DoubleClick".
                    bundle.putString("item_name", if (isContine) "Continue" else "DoubleClick")
                    bundle.putString("Source", fromValue)
                    logBundleEvent(activity, "Subscribe_Page_Continue_Default", bundle)
                }

            }
        }
    }

    // 选中订阅选项
    private fun selectPlan(index: Int) {
        // The value must be 3 or 1 to match startPurchase and the fromValue mapping. For example,
        // selectPlan(3) sets selectedPlan = 3 and period = "Week".
        selectedPlan = index
        // Any index other than 3 yields "Year", so selectPlan(1) gives "Year", which then appears
        // in event names such as "..._UpWeek_Year".
        this.period = if (index == 3) {
            "Week"
        } else {
            "Year"
        }
    }
}
