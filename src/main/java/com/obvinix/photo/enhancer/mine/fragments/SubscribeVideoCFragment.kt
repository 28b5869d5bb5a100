/*
 * Shows a subscription paywall over a muted, looping background video, offering a weekly and a
 * yearly plan and starting a purchase for the one tapped. onCreate reads launch options from the
 * host activity's intent and builds the player, which is released only when the host activity is
 * destroyed; onViewCreated then binds the views before asking SubscribeVM for the plan list, whose
 * observer fills weekModel, yearModel and the price labels. Each plan row calls selectPlan, which
 * sets planType and periodName, and then launchPurchase, which reads those fields to pick a model
 * and hands an OrderCallback to the billing provider. The callback's outcomes log analytics keyed
 * by goHave, proEnhance and source, and on a paid or owned order either return RESULT_OK to the
 * caller or close the page through the back button's click handler.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentSubscribeCVideoBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.gpay.model.OrderInfo
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AgreementUrls
import unnamed.ClickGate
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.ProviderHolder
import unnamed.UserAttributesUtils
import unnamed.WebPageHelper
import unnamed.subLogEvent

/**
 * Needs a SubscribeActivity host, since initView casts hostActivity to it, and reads every launch
 * option from that activity's intent rather than from fragment arguments.
 */
class SubscribeVideoCFragment : BaseFragmentVB<FragmentSubscribeCVideoBinding>() {

    /**
     * Filled from the plan list by matching planId against SubHelper's week and year ids; a later
     * list that lacks a plan keeps the earlier model.
     */
    private var weekModel: SubModel? = null
    private var yearModel: SubModel? = null
    /**
     * Created in initViewModel scoped to this fragment; the purchase callback uses it to report
     * orders.
     */
    private var viewModel: SubscribeVM? = null
    /**
     * Starts at 1, but initView calls selectPlan(3) before any click, so the week plan is the
     * default.
     */
    private var planType = 1
    /**
     * Null until selectPlan runs; it is appended to every analytics source string, so reading it
     * earlier would yield the text "null".
     */
    private var periodName: String? = null

    /**
     * Launch options copied once in onCreate; goHave and proEnhance take precedence over source
     * when naming the analytics source, in that order.
     */
    private var source: String? = null
    private var goHave = false
    private var proEnhance = false
    private var templateName: String? = null
    private var slide = false
    /**
     * When true, a successful purchase shows the success dialog even for sources outside the fixed
     * list checked in onOrdersLoaded.
     */
    private var showDialog = false

    /**
     * Null when no host activity was present in onCreate; the view binding in initView then
     * attaches no player.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Everything below, including player creation, is skipped when there is no host activity,
        // leaving all launch options at their defaults.
        hostActivity?.let { activity ->
            setLightStatusBar(false)
            source = activity.intent.getStringExtra("source")
            goHave = activity.intent.getBooleanExtra("goHave", false)
            proEnhance = activity.intent.getBooleanExtra("proEnhance", false)
            templateName = activity.intent.getStringExtra("tempName")
            slide = activity.intent.getBooleanExtra("isSlide", false)
            showDialog = activity.intent.getBooleanExtra("isShowDialog", false)
            // Only the "Daily" source logs a page-open event here; the back button also treats
            // this source specially.
            if (source == "Daily") {
                EventTracker.logEvent(activity, "Subscribe_Page_Open_Daily", "")
            }

            //初始化播放器
            player = ExoPlayer.Builder(activity).build()
            //绑定播放资源
            player?.setMediaItem(
                MediaItem.fromUri(Uri.parse("android.resource://${activity.packageName}/2131820558"))
            )
            //设置循环播放
            player?.setRepeatMode(1)
            // Volume 0 keeps the background video silent.
            player?.setVolume(0f)
            //准备播放
            player?.prepare()

            // Observes the activity's lifecycle rather than the fragment's, so the player is
            // stopped and released only when the host activity is destroyed, not when this
            // fragment's view goes away.
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    player?.stop()
                    player?.release()
                }
            })
        }
    }

    /**
     * Views are wired before the view model starts its query, so the price observer always finds
     * the bindings in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    /**
     * Registers the plan list observer before calling querySub, so the result of that query is
     * delivered to it.
     */
    private fun initViewModel() {
        hostActivity?.let { activity ->
            viewModel = ViewModelProvider(this)[SubscribeVM::class.java]
            // Uses the activity as lifecycle owner, so updates stop only when the activity stops,
            // not with the fragment's view.
            viewModel?.subList?.observe(activity) { subList ->
                subList?.forEach { model ->
                    when (model.planId) {
                        SubHelper.getPlanIdWeek() -> weekModel = model
                        SubHelper.getPlanIdYear() -> yearModel = model
                    }
                }

                // True when no week model was matched or its price is empty, which is taken as a
                // failed price query.
                if (weekModel?.price.isNullOrEmpty()) {
                    // Shows a loading indicator for 15 s and then a failure dialog; the coroutine
                    // is in the fragment's lifecycleScope, so leaving the fragment within that
                    // time cancels it and no dialog appears.
                    lifecycleScope.launch {
                        showHostDefaultLoading()
                        delay(15000L)
                        dismissHostLoadingIfNeeded()
                        DialogBuilder.showSubPriceFailure(activity)
                    }
                    // Ignore repeated triggers within 1.5 s
                    if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500) {
                        // ClickGate.lastClickTime is shared with the agreement and policy link
                        // handlers, so opening a link within 1.5 s suppresses this toast and its
                        // event, and vice versa.
                        showToastRes(R.string.google_service_failure_text)
                        EventTracker.logEvent(activity, "Query_Sub_failure", "")
                        ClickGate.lastClickTime = System.currentTimeMillis()
                        // The gate is cleared after 1.5 s on a background coroutine not tied to
                        // any lifecycle, so it resets even if the page closes.
                        CoroutineScope(Dispatchers.Default).launch {
                            delay(1500)
                            ClickGate.lastClickTime = 0L
                        }
                    }
                } else {
                    //订阅信息获取成功
                    EventTracker.logEvent(activity, "Query_Sub_success", "")
                }

                // With no week model both parts are empty, leaving only the separating space.
                binding.subscribeMonthPriceTv.text = "${weekModel?.price ?: ""} ${weekModel?.currency ?: ""}"
                // Computes the yearly price spread over 52 weeks; for a year price "39.99" it
                // gives 39.99 / 52 = 0.769… formatted as "0.77". A missing year model gives an
                // empty string.
                val averagePrice = try {
                    val year = yearModel?.price?.toDouble()
                    val week = weekModel?.price?.toDouble()
                    when {
                        year == null -> ""
                        else -> {
                            // The week price parsed above does not enter this result.
                            val yearPrice = year / 52
                            DecimalFormat("0.00").format(yearPrice)
                        }
                    }
                } catch (e: Exception) {
                    // A price string that does not parse as a Double, such as one using a comma
                    // decimal, ends here and the average label gets an empty value.
                    e.printStackTrace()
                    ""
                }
                // The average is passed as the argument of the sub_week_text format and the result
                // is wrapped in parentheses.
                binding.subscribeYearAveragePriceTv.text = "(${getString(R.string.sub_week_text, averagePrice)})"
                binding.subscribeYearPriceTv.text = "${yearModel?.price ?: ""} ${yearModel?.currency ?: ""}"
            }
            // Starts the query whose result reaches the observer above; the start event is logged
            // right after.
            viewModel?.querySub(activity)
            EventTracker.logEvent(activity, "Query_Sub_start", "")
        }
    }

    /**
     * Binds the video view to the player, wires every button and link, selects the week plan by
     * default and logs the page-show event.
     */
    private fun initView() {
        hostActivity?.let { activity ->
            //player
            binding.videoView.player = player
            // A transparent shutter lets the layout behind show through until the first video
            // frame draws.
            binding.videoView.setShutterBackgroundColor(Color.TRANSPARENT)
            // Hides the playback controls so the video acts only as a background.
            binding.videoView.useController = false
            binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            // Starts playback of the media prepared in onCreate; nothing happens if the player was
            // not created.
            binding.videoView.player?.play()

            // This handler is also the page's common exit: the subscribe-state listener, the
            // restore button and the purchase callbacks call performClick on it.
            binding.subscribeBackBtn.setOnClickListener {
                // RESULT_OK is set only when the caller asked for a photo callback, and before
                // the finish that hands the result to the caller.
                val isPhotoCallback = activity.intent.getBooleanExtra("isPhotoCallBack", false)
                if (isPhotoCallback) {
                    activity.setResult(RESULT_OK)
                }
                // A "Daily" launch opens MainActivity and finishes this page instead of doing a
                // normal back navigation.
                if (source == "Daily") {
                    startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                } else {
                    activity.onBackPressed()
                }
            }

            // Selects the week plan before launching, because launchPurchase reads planType to
            // choose the model; the event source then ends in "Week".
            binding.subscribeWeekLl.setOnClickListener {
                selectPlan(3)
                launchPurchase(false)
                val bundle = Bundle()
                bundle.putString("Source", "VideoEmbed_LR_Week_LeftWeek_$periodName")
                EventTracker.logBundleEvent(activity, "Default_Subscribe_Continue", bundle)
                // The subLogEvent copy of the continue event runs off the main thread.
                lifecycleScope.launch(Dispatchers.Default) {
                    subLogEvent(activity, "Default_Subscribe_Continue_VideoEmbed_LR_Week_LeftWeek_$periodName")
                }
            }

            // Same flow as the week row with planType 1, so the event source ends in "Year".
            binding.subscribeYearLl.setOnClickListener {
                selectPlan(1)
                launchPurchase(false)
                val bundle = Bundle()
                bundle.putString("Source", "VideoEmbed_LR_Week_LeftWeek_$periodName")
                EventTracker.logBundleEvent(activity, "Default_Subscribe_Continue", bundle)
                lifecycleScope.launch(Dispatchers.Default) {
                    subLogEvent(activity, "Default_Subscribe_Continue_VideoEmbed_LR_Week_LeftWeek_$periodName")
                }
            }

            // Throws ClassCastException if the host is another activity; after this line activity
            // is treated as SubscribeActivity.
            activity as SubscribeActivity
            // Any notification from subscribeState closes the page through the back button's
            // handler.
            activity.subscribeState.listen {
                binding.subscribeBackBtn.performClick()
            }

            // Checks subscription status off the main thread, then returns to Main for the toast
            // and for closing the page.
            binding.subscribeRestoreBtn.setOnClickListener {
                lifecycleScope.launch(Dispatchers.Default) {
                    // A positive result closes the page through the back-button path; a negative
                    // one only shows a toast and leaves the page open.
                    val isSubscribe = ParamUtils.isSubscribe()
                    if (isSubscribe) {
                        withContext(Dispatchers.Main) {
                            showToastRes(R.string.guide_sub_restore_ok_text)
                            binding.subscribeBackBtn.performClick()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showToastRes(R.string.guide_sub_restore_failure_text)
                        }
                    }
                }
            }

            // Opens the user agreement page inside the shared 1.5 s ClickGate window, so quick
            // repeated taps on this or the policy link open only one page.
            binding.subscribeUserAgreementTv.setOnClickListener {
                if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500) {
                    WebPageHelper.openWebPage(
                        activity,
                        AgreementUrls.getUserAgreementUrl(activity),
                        getString(R.string.user_agreement)
                    )
                    ClickGate.lastClickTime = System.currentTimeMillis()
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(1500)
                        ClickGate.lastClickTime = 0L
                    }
                }
            }

            // Same gate as the agreement link; the two links and the price-failure toast all share
            // the one timestamp.
            binding.subscribePolicyTv.setOnClickListener {
                if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500) {
                    WebPageHelper.openWebPage(
                        activity,
                        AgreementUrls.getPolicyUrl(activity),
                        getString(R.string.policy_text)
                    )
                    ClickGate.lastClickTime = System.currentTimeMillis()
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(1500)
                        ClickGate.lastClickTime = 0L
                    }
                }
            }

            // Sets the default week plan before logging, so the show event's source ends in "Week"
            // rather than "null".
            selectPlan(3)
            val bundle = Bundle()
            bundle.putString("Source", "VideoEmbed_LR_Week_LeftWeek_$periodName")
            EventTracker.logBundleEvent(activity, "Default_Subscribe_Show", bundle)
            lifecycleScope.launch(Dispatchers.Default) {
                subLogEvent(activity, "Default_Subscribe_Show_VideoEmbed_LR_Week_LeftWeek_$periodName")
            }
        }
    }

    /**
     * Logs the template click event, then in a background coroutine picks the plan model, builds
     * the order callback, starts billing and logs the click events; isContinue only chooses the
     * item_name of the last event, and with false, as both plan rows pass, it is "DoubleClick".
     */
    private fun launchPurchase(isContinue: Boolean) {
        hostActivity?.let { activity ->
            val bundle = Bundle()
            bundle.putString("Template", templateName)
            // Only these three source values log a template click event; any other source logs
            // nothing here.
            when (source) {
                "AIStyle_AIVideo_Tem" -> {
                    EventTracker.logBundleEvent(activity, "AIGC_Video_SubscribeClk", bundle)
                }

                "AIStyle_AIPortrait_Tem" -> {
                    EventTracker.logBundleEvent(activity, "AIGC_Portrait_Tem_SubscribeClk", bundle)
                }

                "AIStyle_AIArt_Tem" -> {
                    EventTracker.logBundleEvent(activity, "AIGC_Art_Tem_SubscribeClk", bundle)
                }

                else -> {}
            }

            // Runs on Dispatchers.Default, so planType is read when the coroutine runs rather than
            // when the row was tapped.
            lifecycleScope.launch(Dispatchers.Default) {
                // planType 3 picks the week model; any other value picks the year model, which may
                // be null if the list has not arrived.
                val model = if (planType == 3) weekModel else yearModel
                // Used as the analytics source only when proEnhance is set and goHave is not;
                // unknown sources fall back to "FaceRepair_ProEn".
                val proSourceEvent = when (source) {
                    "FaceRepair" -> "FaceRepair_ProEn"
                    "Beauty" -> "Beauty_ProEn"
                    "Color" -> "Color_ProEn"
                    "Cartoon" -> "Cartoon_ProEn"
                    else -> "FaceRepair_ProEn"
                }

                // With no model this becomes the string "null", and price and currency become
                // empty strings.
                val currentPlanId = model?.planId.toString()
                val currentPrice = model?.price ?: ""
                val currentCurrency = model?.currency ?: ""

                LogWriter.log("launch InApp Billing $currentPlanId")

                // The callback captures the plan id, price and currency computed above, so every
                // outcome logs the values of the plan chosen at launch.
                val orderCallback = object : OrderCallback {
                    // Shows the disconnect dialog and logs a disconnect event along with the
                    // plan's price parameters.
                    override fun onStart() {
                        //弹出提示弹框
                        DialogBuilder.showDisconnectDialog(activity)
                        LogWriter.log("InApp Billing disconnect")
                        EventTracker.logEvent(activity, "Purchase_Disconnect", currentPlanId)
                        EventTracker.logEventWithParams(activity, currentPlanId, currentPrice, currentCurrency)
                    }

                    // Uses the fragment's context, so the event is skipped once the fragment is
                    // detached.
                    override fun onFinish() {
                        context?.let {
                            EventTracker.logAfEvent(it, "original_click_all")
                        }
                    }

                    // Handles a paid order: reports it, logs plan-specific success events, shows a
                    // toast and then closes the page or returns a result to the caller.
                    override fun onOrdersLoaded(orderList: List<OrderInfo>) {
                        viewModel?.report(activity, orderList, currentPlanId, currentPrice, currentCurrency)
                        LogWriter.log("InApp Billing success")
                        EventTracker.logEvent(activity, "Purchase_Success", currentPlanId)
                        val bundle = Bundle()
                        // User_Type is "New" or "Old" depending on ProviderHolder.isNewApi().
                        bundle.putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")
                        // -1 is the default when the launching intent did not set aiVideoType.
                        val videoType = activity.intent.getIntExtra("aiVideoType", -1)
                        // A model whose planId matches neither plan id, or a null model, logs none
                        // of these plan events, but the toast and exit below still run.
                        when (model?.planId) {
                            SubHelper.getPlanIdYear() -> {
                                when {
                                    goHave -> {
                                        bundle.putString("Source", "Sample")
                                        EventTracker.logBundleEvent(activity, "Subscribe_Success_Year_Original", bundle)
                                    }
                                    proEnhance -> {
                                        bundle.putString("Source", proSourceEvent)
                                        EventTracker.logBundleEvent(activity, "Subscribe_Success_Year_Original", bundle)
                                    }
                                    else -> {
                                        bundle.putString("Source", source)
                                        // Only the plain-source case logs a value event carrying
                                        // the price and currency; the goHave and proEnhance cases
                                        // log a bundle event without a value.
                                        EventTracker.logValueEvent(
                                            activity,
                                            "Subscribe_Success_Year_Original",
                                            bundle,
                                            currentPrice,
                                            currentCurrency
                                        )
                                    }
                                }
                                EventTracker.logAfEvent(activity, "Subscribe2_Success_Year")
                                PhotoEventTracker.logAiVideoSubscribeSuccess(
                                    activity,
                                    videoType,
                                    false
                                )
                                PhotoEventTracker.logSubscribeSuccess(
                                    activity,
                                    source,
                                    false
                                )
                            }

                            SubHelper.getPlanIdWeek() -> {
                                // Free-trial week orders log trial events and value the success
                                // event at "0" instead of the plan price.
                                if (model?.isFreeTrial == true) {
                                    EventTracker.logAfEvent(activity, "Start_Trial_Week")
                                    EventTracker.logAfEvent(activity, "af_start_trial")
                                    when {
                                        goHave -> {
                                            bundle.putString("Source", "Sample")
                                            EventTracker.logBundleEvent(
                                                activity,
                                                "Subscribe_Success_Week_FreeTrail",
                                                bundle
                                            )
                                        }
                                        proEnhance -> {
                                            bundle.putString("Source", proSourceEvent)
                                            EventTracker.logBundleEvent(
                                                activity,
                                                "Subscribe_Success_Week_FreeTrail",
                                                bundle
                                            )
                                        }
                                        else -> {
                                            bundle.putString("Source", source)
                                            EventTracker.logValueEvent(
                                                activity,
                                                "Subscribe_Success_Week_FreeTrail",
                                                bundle,
                                                "0",
                                                currentCurrency
                                            )
                                        }
                                    }
                                } else {
                                    when {
                                        goHave -> {
                                            bundle.putString("Source", "Sample")
                                            EventTracker.logBundleEvent(
                                                activity,
                                                "Subscribe_Success_Week_Original",
                                                bundle
                                            )
                                        }
                                        proEnhance -> {
                                            bundle.putString("Source", proSourceEvent)
                                            EventTracker.logBundleEvent(
                                                activity,
                                                "Subscribe_Success_Week_Original",
                                                bundle
                                            )
                                        }
                                        else -> {
                                            bundle.putString("Source", source)
                                            EventTracker.logValueEvent(
                                                activity,
                                                "Subscribe_Success_Week_Original",
                                                bundle,
                                                currentPrice,
                                                currentCurrency
                                            )
                                        }
                                    }
                                }
                                EventTracker.logAfEvent(activity, "Subscribe2_Success_Week")
                                PhotoEventTracker.logAiVideoSubscribeSuccess(
                                    activity,
                                    videoType,
                                    true
                                )
                                PhotoEventTracker.logSubscribeSuccess(
                                    activity,
                                    source,
                                    true
                                )
                            }
                        }

                        showToastRes(R.string.subscribe_success_text)

                        // The success dialog is shown only for showDialog or these four sources;
                        // the exit logic then runs from the dialog's callback instead of
                        // immediately.
                        if (showDialog ||
                            source == "Daily" ||
                            source == "HomePage" ||
                            source == "WorkBanner" ||
                            source == "Setting"
                        ) {
                            //显示成功弹框
                            DialogBuilder.showSubSucceedDialog(activity) {
                                // With none of goHave, isCallback or isPhotoCallBack set, the page
                                // closes through the back-button handler, which sets no result
                                // because isPhotoCallBack is false here; otherwise RESULT_OK with
                                // a goHave extra of 22 is returned and the activity finishes.
                                if (!goHave && !activity.intent.getBooleanExtra("isCallback", false) &&
                                    !activity.intent.getBooleanExtra("isPhotoCallBack", false)
                                ) {
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        binding.subscribeBackBtn.performClick()
                                    }
                                } else {
                                    val i = Intent()
                                    i.putExtra("goHave", 22)
                                    activity.setResult(RESULT_OK, i)
                                    activity.finish()
                                }
                            }
                        } else {
                            // Same exit rule as inside the dialog callback, applied at once when
                            // no dialog is shown.
                            if (!goHave && !activity.intent.getBooleanExtra("isCallback", false) &&
                                !activity.intent.getBooleanExtra("isPhotoCallBack", false)
                            ) {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    binding.subscribeBackBtn.performClick()
                                }
                            } else {
                                val i = Intent()
                                i.putExtra("goHave", 22)
                                activity.setResult(RESULT_OK, i)
                                activity.finish()
                            }
                        }
                        // finish() does not stop this method, so the paid event below is logged
                        // after either exit path.
                        val bundle1 = Bundle()
                        bundle1.putString("Source", "VideoEmbed_LR_Week_LeftWeek_$periodName")
                        EventTracker.logBundleEvent(activity, "Default_Subscribe_Paid", bundle1)
                        lifecycleScope.launch(Dispatchers.Default) {
                            // Reads the user attributes and re-checks subscription state off the
                            // main thread before logging the paid event.
                            val userAttributes = UserAttributesUtils.getUserAttributes(activity, null)
                            UserAttributesUtils.checkSubState(activity, userAttributes)
                            subLogEvent(activity, "Default_Subscribe_Paid_VideoEmbed_LR_Week_LeftWeek_$periodName")
                        }
                    }

                    // Treats the order as already owned: it is reported like a paid order and uses
                    // the same exit rule, with the success toast shown only on the back-button
                    // path.
                    override fun onOrdersFailed(orderList: List<OrderInfo>) {
                        viewModel?.report(activity, orderList, currentPlanId, currentPrice, currentCurrency)
                        LogWriter.log("InApp Billing owned")
                        EventTracker.logEvent(activity, "Purchase_Owned", currentPlanId)
                        if (!goHave && !activity.intent.getBooleanExtra("isCallback", false) &&
                            !activity.intent.getBooleanExtra("isPhotoCallBack", false)
                        ) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                showToastRes(R.string.subscribe_success_text)
                                binding.subscribeBackBtn.performClick()
                            }
                        } else {
                            val i = Intent()
                            i.putExtra("goHave", 22)
                            activity.setResult(RESULT_OK, i)
                            activity.finish()
                        }
                    }

                    // Shows a failure toast, logs the error text and plan parameters, then logs a
                    // failure event whose name depends on the plan and trial state.
                    override fun onError(error: String?) {
                        showToastRes(R.string.pay_failed_text)
                        LogWriter.log("InApp Billing failure: $error")
                        EventTracker.logEvent(activity, "Purchase_Failure", currentPlanId)
                        EventTracker.logEventWithParams(activity, currentPlanId, currentPrice, currentCurrency)
                        val bundle = Bundle()
                        // As in onOrdersLoaded, an unmatched or null model logs no plan-specific
                        // failure event.
                        when (model?.planId) {
                            SubHelper.getPlanIdYear() -> {
                                when {
                                    // The source is chosen as goHave, then proEnhance, then the
                                    // launch source, in that order.
                                    goHave -> bundle.putString("Source", "Sample")
                                    proEnhance -> bundle.putString("Source", proSourceEvent)
                                    else -> bundle.putString("Source", source)
                                }
                                EventTracker.logBundleEvent(activity, "Subscribe_Failure_Year_Original", bundle)
                            }

                            SubHelper.getPlanIdWeek() -> {
                                if (model?.isFreeTrial == true) {
                                    when {
                                        goHave -> bundle.putString("Source", "Sample")
                                        proEnhance -> bundle.putString("Source", proSourceEvent)
                                        else -> bundle.putString("Source", source)
                                    }
                                    EventTracker.logBundleEvent(activity, "Subscribe_Failure_Week_FreeTrail", bundle)
                                } else {
                                    when {
                                        goHave -> bundle.putString("Source", "Sample")
                                        proEnhance -> bundle.putString("Source", proSourceEvent)
                                        else -> bundle.putString("Source", source)
                                    }
                                    EventTracker.logBundleEvent(activity, "Subscribe_Failure_Week_Original", bundle)
                                }
                            }
                        }
                    }

                    // Mirrors onError for a cancelled purchase, with cancel toast and cancel event
                    // names.
                    override fun onCancel() {
                        showToastRes(R.string.pay_cancel_text)
                        LogWriter.log("InApp Billing cancel")
                        EventTracker.logEvent(activity, "Purchase_Cancel", currentPlanId)
                        EventTracker.logEventWithParams(activity, currentPlanId, currentPrice, currentCurrency)
                        val bundle = Bundle()
                        when (model?.planId) {
                            SubHelper.getPlanIdYear() -> {
                                when {
                                    goHave -> bundle.putString("Source", "Sample")
                                    proEnhance -> bundle.putString("Source", proSourceEvent)
                                    else -> bundle.putString("Source", source)
                                }
                                EventTracker.logBundleEvent(activity, "Subscribe_Cancel_Year_Original", bundle)
                            }

                            SubHelper.getPlanIdWeek() -> {
                                if (model?.isFreeTrial == true) {
                                    when {
                                        goHave -> bundle.putString("Source", "Sample")
                                        proEnhance -> bundle.putString("Source", proSourceEvent)
                                        else -> bundle.putString("Source", source)
                                    }
                                    EventTracker.logBundleEvent(activity, "Subscribe_Cancel_Week_FreeTrail", bundle)
                                } else {
                                    when {
                                        goHave -> bundle.putString("Source", "Sample")
                                        proEnhance -> bundle.putString("Source", proSourceEvent)
                                        else -> bundle.putString("Source", source)
                                    }
                                    EventTracker.logBundleEvent(activity, "Subscribe_Cancel_Week_Original", bundle)
                                }
                            }
                        }
                    }
                }

                // Assigned in every branch of the when below, which Kotlin requires before it is
                // read.
                val type: String
                // Missing model fields fall back to SubHelper's E product id and E year sku, and
                // to an empty offer id.
                ProviderHolder.getProvider().launchBilling(
                    activity,
                    Goods(
                        model?.goodsId ?: SubHelper.getProductIdE(activity),
                        currentPlanId,
                        model?.offerId ?: "",
                        model?.skuId ?: SubHelper.getSkuYearE(activity)
                    ),
                    orderCallback
                )
                // Click events are logged after launchBilling returns, with the plan values
                // captured above.
                EventTracker.logEvent(activity, "Purchase_Click", currentPlanId)
                EventTracker.logInstallEvent(activity, currentPlanId, currentPrice, currentCurrency)
                // planType 1 is the year plan; every other value is treated as week, split by its
                // free-trial flag.
                when (planType) {
                    1 -> {
                        EventTracker.logAfEvent(activity, "Original_Click_Year")
                        type = "Year_Original"
                    }
                    else -> {
                        if (model?.isFreeTrial == true) {
                            EventTracker.logAfEvent(activity, "Trial_Click_Week")
                            type = "Week_FreeTrail"
                        } else {
                            type = "Week_Original"
                            EventTracker.logAfEvent(activity, "Original_Click_Week")
                        }
                    }
                }
                val bundle = Bundle()
                // item_name is "Continue" only when isContinue is true.
                bundle.putString("item_name", if (isContinue) "Continue" else "DoubleClick")
                bundle.putString("Source", type)
                EventTracker.logBundleEvent(activity, "Subscribe_Page_Continue_Default", bundle)
            }
        }
    }

    // 3 selects the weekly plan, 1 the yearly plan
    private fun selectPlan(type: Int) {
        // Only 3 maps to "Week"; any other value, not just 1, maps to "Year".
        planType = type
        periodName = if (type == 3) "Week" else "Year"
    }
}
