/*
 * Shows a subscription paywall with a muted, looping background video and two plans, week and
 * year. onCreate reads launch extras from the host activity's intent and builds the player.
 * onViewCreated then wires the views, selects the week plan by default and observes the view
 * model's plan list to fill in prices. Tapping an already selected plan card, or the continue
 * button, calls startPurchase, which builds a Goods from the chosen plan and hands an
 * OrderCallback to the billing provider. The callback's outcome methods log analytics and either
 * finish the host with a result or leave through the back button's handler, while the shared
 * ClickGate timestamp throttles the continue, legal-link and price-failure paths to one action per
 * 1.5 seconds.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentSubscribeBVideoBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.gpay.model.OrderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClickGate
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LegalLinks
import unnamed.LinkOpener
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.ProviderHolder
import unnamed.UserAttributesUtils
import unnamed.subLogEvent
import java.text.DecimalFormat

class SubscribeVideoBFragment : BaseFragmentVB<FragmentSubscribeBVideoBinding>() {


    /**
     * Set by the plan-list observer when an entry's planId equals SubHelper's week plan id. It
     * stays null until then, so the price text and purchase fall back to empty strings or
     * SubHelper defaults.
     */
    private var weekPlan: SubModel? = null

    /**
     * Set by the plan-list observer when an entry's planId equals SubHelper's year plan id. It
     * also feeds the weekly average price.
     */
    private var yearPlan: SubModel? = null

    /**
     * Holds "Week" or "Year" and is written only by selectPeriod. It is appended to the
     * VideoUpDown analytics sources, so it must be set before initView logs the show event.
     */
    private var periodType: String? = null

    private var viewModel: SubscribeVM? = null

    /**
     * Comes from the "source" extra. It picks the Daily-specific back navigation and the analytics
     * names, and it decides whether success shows a dialog first.
     */
    private var source: String? = null

    /**
     * When true, a successful or owned purchase finishes the host with RESULT_OK and a goHave
     * extra of 22, and analytics report Source as "Sample".
     */
    private var goHave = false

    /**
     * Used only when goHave is false: analytics Source becomes the flag derived from source in
     * startPurchase.
     */
    private var proEnhance = false

    /**
     * Sent as the "Template" parameter of the AIGC click events in startPurchase.
     */
    private var templateName: String? = null

    private var isSlide = false

    /**
     * When true, success shows DialogBuilder's success dialog before navigating, whatever the
     * source is.
     */
    private var showDialog = false

    /**
     * Built in onCreate, attached to the view in initView and released when the host activity is
     * destroyed.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a host activity, all setup is skipped, so the player stays null and every extra
        // keeps its default.
        val ctx = hostActivity ?: return

        setLightStatusBar(false)
        source = ctx.intent.getStringExtra("source")
        goHave = ctx.intent.getBooleanExtra("goHave", false)
        proEnhance = ctx.intent.getBooleanExtra("proEnhance", false)
        templateName = ctx.intent.getStringExtra("tempName")
        isSlide = ctx.intent.getBooleanExtra("isSlide", false)
        showDialog = ctx.intent.getBooleanExtra("isShowDialog", false)
        if (source == "Daily") {
            EventTracker.logEvent(ctx, "Subscribe_Page_Open_Daily", "")
        }

        // 初始化 ExoPlayer
        player = ExoPlayer.Builder(ctx).build().apply {
            // Plays the bundled raw video through an android.resource URI built from the package
            // name and resource id.
            setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${ctx.packageName}/${R.raw.sub_video}")))
            // One item repeating at zero volume makes a silent background loop. prepare loads the
            // media here so the play call in initView can start it.
            repeatMode = Player.REPEAT_MODE_ONE
            volume = 0f
            prepare()
        }
        // Observes the host activity's lifecycle, not the fragment's, so the player lives until
        // the activity itself is destroyed.
        ctx.lifecycle.addObserver(LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            onLifecycleEvent(event)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView runs first, so selectPeriod has set selectedPlan and the bindings are wired
        // before any price arrives.
        initView()
        initViewModel()
    }

    private fun onLifecycleEvent(event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Playback is stopped before the player's resources are released.
            player?.stop()
            player?.release()
        }
    }

    private fun initViewModel() {
        val ctx = hostActivity ?: return

        // The view model is scoped to this fragment, so the query and its LiveData are owned by
        // it.
        viewModel = ViewModelProvider(this)[SubscribeVM::class.java]
        // The host activity is the lifecycle owner of this observer. Each emission overwrites
        // weekPlan or yearPlan by matching planId, and entries matching neither id are ignored. A
        // null or empty list keeps the earlier plans.
        viewModel?.subList?.observe(ctx) {
            if (!it.isNullOrEmpty()) {
                for (bean in it) {
                    if (bean.planId == SubHelper.getPlanIdWeek()) {
                        weekPlan = bean
                    } else if (bean.planId == SubHelper.getPlanIdYear()) {
                        yearPlan = bean
                    }
                }
            }
            // A missing week price counts as a failed query. Host loading shows for 15 seconds and
            // then the price failure dialog appears; both run in the fragment's lifecycleScope, so
            // they stop if the fragment is destroyed first.
            if (weekPlan?.price.isNullOrEmpty()) {
                lifecycleScope.launch {
                    showHostDefaultLoading()
                    delay(15000L)
                    dismissHostLoadingIfNeeded()
                    DialogBuilder.showSubPriceFailure(ctx)
                }
                // The toast and failure event run at most once per 1.5 seconds. The gate is
                // stamped, then reset to 0 on a background scope, and that reset also reopens the
                // gate for every other handler that shares ClickGate.
                if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                    showToastRes(R.string.google_service_failure_text)
                    EventTracker.logEvent(ctx, "Query_Sub_failure", "")
                    ClickGate.lastClickTime = System.currentTimeMillis()
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(1500L)
                        ClickGate.lastClickTime = 0L
                    }
                }
            } else {
                EventTracker.logEvent(ctx, "Query_Sub_success", "")
            }
            // Text is "price currency". With a null plan both parts are empty and the view shows a
            // single space.
            binding.subscribeMonthPriceTv.text =
                "${weekPlan?.price ?: ""} ${weekPlan?.currency ?: ""}"
            var weekPrice = ""
            try {
                val year = yearPlan?.price?.toDouble()
                val weekPrice2 = weekPlan?.price?.toDouble()

                if (year != null) {
                    val price = year / 52
                    weekPrice = DecimalFormat("0.00").format(price)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The average goes into the sub_week_text format string and is wrapped in parentheses.
            binding.subscribeYearAveragePriceTv.text = "(${getString(R.string.sub_week_text,weekPrice)})"
            binding.subscribeYearPriceTv.text =
                "${yearPlan?.price ?: ""} ${yearPlan?.currency ?: ""}"
        }
        // The query starts after the observer is attached, so its result reaches the observer
        // above.
        viewModel?.querySub(ctx)
        EventTracker.logEvent(ctx, "Query_Sub_start", "")
    }


    private fun initView() {
        val ctx = hostActivity ?: return


        // 绑定播放器到 PlayerView
        binding.videoView.player = player
        // A transparent shutter lets the layout behind show through until the first frame renders.
        binding.videoView.setShutterBackgroundColor(Color.TRANSPARENT)
        binding.videoView.useController = false
        // ZOOM crops the video to fill the view while keeping its aspect ratio.
        binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        // 开始播放
        binding.videoView.player?.play()

        // 返回按钮
        binding.subscribeBackBtn.setOnClickListener {
            // RESULT_OK goes before the finish that hands it to the caller.
            if (ctx.intent.getBooleanExtra("isPhotoCallBack", false)) {
                ctx.setResult(Activity.RESULT_OK)
            }
            // From the Daily source, back opens MainActivity and finishes the host instead of
            // doing a normal back press.
            if (source == "Daily") {
                startActivity(Intent(ctx, MainActivity::class.java))
                ctx.finish()
            } else {
                ctx.onBackPressed()
            }
        }

        // 周订阅点击
        binding.subscribeMonthLl.setOnClickListener {
            // A first tap on the week card only selects it. A tap on the card that is already
            // selected buys directly, with isContinue false so it is logged as "DoubleClick". This
            // path does not check ClickGate.
            if (selectedPlan == 3) {
                startPurchase(false)
            } else {
                selectPeriod(3) // 3是周订阅，1是年订阅
            }

        }

        // 年订阅
        binding.subscribeYearLl.setOnClickListener {

            // Same two-step behaviour as the week card, using 1 for the year plan.
            if (selectedPlan == 1) {
                startPurchase(false)
            } else {
                selectPeriod(1)
            }
        }

        (ctx as SubscribeActivity).subscribeState.listen {
            // When SubscribeActivity's subscribeState fires, the fragment leaves through the back
            // button's handler, so result and navigation match a manual back. The cast throws
            // ClassCastException under any other host activity.
            binding.subscribeBackBtn.performClick()
        }
        // 继续按钮
        binding.subscribeContinueBtn.setOnClickListener {
            // Uses the shared 1.5 second gate, so a continue tap right after a legal-link tap, or
            // after a price-failure toast, is ignored.
            if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                startPurchase(true)
                if (ctx.intent.getBooleanExtra("isCallback", false)) {
                    val bundle = Bundle()
                    if (ctx.intent.getBooleanExtra("isSelectFile", false)) {
                        bundle.putString(
                            "Source", "Select_file"
                        )
                    } else {
                        bundle.putString(
                            "Source", "Select_template"
                        )
                    }
                }
                // Source becomes "VideoUpDown_Week" or "VideoUpDown_Year" from the current
                // periodType.
                val bundle = Bundle()
                bundle.putString(
                    "Source", "VideoUpDown_$periodType"
                )
                EventTracker.logBundleEvent(ctx, "Default_Subscribe_Continue", bundle)
                // subLogEvent runs on the Default dispatcher inside the fragment's lifecycleScope.
                lifecycleScope.launch(Dispatchers.Default) {
                    subLogEvent(ctx, "Default_Subscribe_Continue_VideoUpDown_$periodType")
                }
                // The gate is stamped after the purchase is launched. The reset runs on a new
                // CoroutineScope not tied to the fragment, so it still clears the gate after the
                // fragment is gone.
                ClickGate.lastClickTime = System.currentTimeMillis()
                // 1.5秒后恢复 lastClickTime，避免永久阻止
                CoroutineScope(Dispatchers.Default).launch {
                    kotlinx.coroutines.delay(1500L)
                    ClickGate.lastClickTime = 0
                }
            }
        }

        // 恢复购买
        binding.subscribeRestoreBtn.setOnClickListener {

            // The subscription check runs off the main thread. Toasts and the back-button click
            // switch back to Main, and a restored subscription leaves through the back handler.
            lifecycleScope.launch(Dispatchers.Default) {

                val subscribe = ParamUtils.isSubscribe()

                if (subscribe) {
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

        // 用户协议
        binding.subscribeUserAgreementTv.setOnClickListener {
            if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                // Opens the agreement link under the same shared 1.5 second gate as the continue
                // button.
                val url = LegalLinks.userAgreementUrl(ctx)
                val title = getString(R.string.user_agreement)
                LinkOpener.open(ctx, url, title)
                ClickGate.lastClickTime = System.currentTimeMillis()
                // 1.5秒后恢复 lastClickTime，避免永久阻止
                CoroutineScope(Dispatchers.Default).launch {
                    kotlinx.coroutines.delay(1500L)
                    ClickGate.lastClickTime = 0
                }
            }
        }

        // 隐私政策
        binding.subscribePolicyTv.setOnClickListener {
            if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                // Opens the policy link with the same gating as the agreement link.
                val url = LegalLinks.policyUrl(ctx)
                val title = getString(R.string.policy_text)
                LinkOpener.open(ctx, url, title)
                ClickGate.lastClickTime = System.currentTimeMillis()
                // 1.5秒后恢复 lastClickTime，避免永久阻止
                CoroutineScope(Dispatchers.Default).launch {
                    kotlinx.coroutines.delay(1500L)
                    ClickGate.lastClickTime = 0
                }
            }
        }

        // 默认选择周订阅
        selectPeriod(3)

        // Logged after the default selection, so the first show event reports Source
        // "VideoUpDown_Week".
        val bundle = Bundle()
        bundle.putString("Source", "VideoUpDown_$periodType")
        EventTracker.logBundleEvent(ctx, "Default_Subscribe_Show", bundle)

        lifecycleScope.launch(Dispatchers.Default) {
            subLogEvent(ctx, "Default_Subscribe_Show_VideoUpDown_$periodType")
        }
    }

    /**
     * 3 means week and any other value means year. The initial 1 is replaced by selectPeriod(3) in
     * initView. startPurchase picks weekPlan only when the value is 3.
     */
    private var selectedPlan = 1
    /**
     * Logs the AIGC click event on the caller's thread, then does the rest in a Default coroutine.
     * That coroutine resolves the plan, launches billing with a callback holding the plan's id,
     * amount and currency, and logs click events.
     */
    private fun startPurchase(isContinue: Boolean) {
        val ctx = hostActivity ?: return
        val bundle = Bundle()
        bundle.putString(
            "Template", templateName
        )
        // Only the three AIStyle sources log an AIGC click event; any other source, including
        // null, logs nothing here.
        when (source) {
            "AIStyle_AIVideo_Tem" -> EventTracker.logBundleEvent(
                ctx, "AIGC_Video_SubscribeClk", bundle
            )

            "AIStyle_AIPortrait_Tem" -> EventTracker.logBundleEvent(
                ctx, "AIGC_Portrait_Tem_SubscribeClk", bundle
            )

            "AIStyle_AIArt_Tem" -> EventTracker.logBundleEvent(
                ctx, "AIGC_Art_Tem_SubscribeClk", bundle
            )
        }

        lifecycleScope.launch(Dispatchers.Default) {
            // The plan is read when the coroutine runs and captured by the callback. A later
            // change of selection does not change which plan the outcome events describe.
            val s = if (selectedPlan == 3) weekPlan else yearPlan
            // The flag is used only on the proEnhance branches. Any source other than Cartoon,
            // Color or Beauty, including null, maps to "FaceRepair_ProEn".
            val flag = when (source) {
                "Cartoon" -> "Cartoon_ProEn"
                "Color" -> "Color_ProEn"
                "Beauty" -> "Beauty_ProEn"
                else -> "FaceRepair_ProEn"
            }
            // A null plan turns planId into the string "null" through string templating, while
            // amount and currency become empty.
            val planId = "${s?.planId}"
            val planAmount = "${s?.price ?: ""}"
            val planCurrency = "${s?.currency ?: ""}"
            LogWriter.log("launch InApp Billing $planId")
            // With no loaded plan, the product and sku ids fall back to SubHelper's defaults and
            // the offer id is empty.
            val goods = Goods(
                /* productId = */ s?.goodsId ?: SubHelper.getProductIdE(ctx),
                /* planId = */ planId,
                /* offerId = */ s?.offerId ?: "",
                /* skuId = */ s?.skuId ?: SubHelper.getSkuYearE(ctx)
            )
            val billingService = ProviderHolder.getProvider()
            // Every outcome method logs analytics. onOrdersLoaded and onOrdersFailed also decide
            // where the user goes next; onError and onCancel leave the page open.
            val orderCallback = object : OrderCallback {
                override fun onStart() {
                    // onStart shows the disconnect dialog and logs Purchase_Disconnect along with
                    // the plan figures.
                    DialogBuilder.showDisconnectDialog(ctx)
                    LogWriter.log("InApp Billing disconnect")
                    EventTracker.logEvent(ctx, "Purchase_Disconnect", planId)
                    EventTracker.logEventWithParams(
                        ctx,
                        planId, planAmount, planCurrency
                    )
                }

                override fun onFinish() {
                    // Uses the fragment's context, which is null after detach, so the event is
                    // then skipped.
                    context?.let {
                        EventTracker.logAfEvent(it, "original_click_all")
                    }
                }

                override fun onOrdersLoaded(orderList: List<OrderInfo>) {
                    // The order list and plan figures are passed to the view model's report.
                    // onOrdersFailed does the same.
                    viewModel?.report(ctx, orderList, planId, planAmount, planCurrency)
                    LogWriter.log("InApp Billing success")
                    EventTracker.logEvent(ctx, "Purchase_Success", planId)
                    val paymentBundle = Bundle()
                    paymentBundle.putString(
                        "User_Type",
                        if (ProviderHolder.isNewApi()) "New" else "Old"
                    )
                    val aiVideoType = ctx.intent.getIntExtra("aiVideoType", -1)
                    // The event name follows the captured plan. Year logs Year_Original. Week logs
                    // FreeTrail or Original by isFreeTrial. A plan matching neither id, including
                    // a null plan, logs none of these but still shows the toast and navigates.
                    if (s?.planId == SubHelper.getPlanIdYear()) {
                        // Source priority is goHave as "Sample", then proEnhance as the flag, then
                        // the raw source. Only the last branch logs a value event with amount and
                        // currency.
                        if (goHave) {
                            paymentBundle.putString(
                                "Source", "Sample"
                            )
                            EventTracker.logBundleEvent(
                                ctx, "Subscribe_Success_Year_Original", paymentBundle
                            )
                        } else if (proEnhance) {
                            paymentBundle.putString(
                                "Source", flag
                            )
                            EventTracker.logBundleEvent(ctx, "Subscribe_Success_Year_Original", paymentBundle)
                        } else {
                            paymentBundle.putString(
                                "Source", source
                            )
                            EventTracker.logValueEvent(
                                ctx,
                                "Subscribe_Success_Year_Original",
                                paymentBundle, planAmount, planCurrency
                            )
                        }

                        EventTracker.logAfEvent(ctx, "Subscribe2_Success_Year")
                        PhotoEventTracker.logAiVideoSubscribeSuccess(ctx, aiVideoType, false)
                        PhotoEventTracker.logSubscribeSuccess(ctx, source, false)
                    } else if (s?.planId == SubHelper.getPlanIdWeek()) {
                        // s is non-null here because its planId matched, so the smart cast allows
                        // direct access.
                        if (s.isFreeTrial) {
                            EventTracker.logAfEvent(ctx, "Start_Trial_Week")
                            EventTracker.logAfEvent(ctx, "af_start_trial")
                            if (goHave) {
                                paymentBundle.putString(
                                    "Source", "Sample"
                                )
                                EventTracker.logBundleEvent(
                                    ctx, "Subscribe_Success_Week_FreeTrail", paymentBundle
                                )
                            } else if (proEnhance) {
                                paymentBundle.putString(
                                    "Source", flag
                                )
                                EventTracker.logBundleEvent(ctx, "Subscribe_Success_Week_FreeTrail", paymentBundle)
                            } else {
                                paymentBundle.putString(
                                    "Source", source
                                )
                                // A free trial reports a value of "0" instead of the plan price.
                                EventTracker.logValueEvent(
                                    ctx,
                                    "Subscribe_Success_Week_FreeTrail",
                                    paymentBundle, "0",
                                    planCurrency
                                )
                            }
                        } else {
                            if (goHave) {
                                paymentBundle.putString(
                                    "Source", "Sample"
                                )
                                EventTracker.logBundleEvent(
                                    ctx, "Subscribe_Success_Week_Original", paymentBundle
                                )
                            } else if (proEnhance) {
                                paymentBundle.putString(
                                    "Source", flag
                                )
                                EventTracker.logBundleEvent(ctx, "Subscribe_Success_Week_Original", paymentBundle)
                            } else {
                                paymentBundle.putString(
                                    "Source", source
                                )
                                EventTracker.logValueEvent(
                                    ctx,
                                    "Subscribe_Success_Week_Original",
                                    paymentBundle, planAmount, planCurrency
                                )
                            }
                        }
                        EventTracker.logAfEvent(ctx, "Subscribe2_Success_Week")
                        PhotoEventTracker.logAiVideoSubscribeSuccess(ctx, aiVideoType, true)
                        PhotoEventTracker.logSubscribeSuccess(ctx, source, true)
                    }
                    showToastRes(R.string.subscribe_success_text)
                    // Without showDialog, and for any source other than Daily, HomePage,
                    // WorkBanner or Setting, the page navigates at once. Otherwise the success
                    // dialog's callback makes the same choice.
                    if (!showDialog && source != "Daily" && source != "HomePage" && source != "WorkBanner" && source != "Setting") {
                        // Callers that asked for a result, through goHave, isCallback or
                        // isPhotoCallBack, get RESULT_OK with goHave set to 22 and the host
                        // finishes. Others go back through the back button's handler.
                        if (goHave || ctx.intent.getBooleanExtra(
                                "isCallback",
                                false
                            ) || ctx.intent.getBooleanExtra("isPhotoCallBack", false)
                        ) {
                            ctx.setResult(
                                Activity.RESULT_OK,
                                Intent().apply { putExtra("goHave", 22) })
                            ctx.finish()
                        } else {
                            lifecycleScope.launch(Dispatchers.Main) {
                                binding.subscribeBackBtn.performClick()
                            }
                        }

                    } else {
                        DialogBuilder.showSubSucceedDialog(ctx) {
                            if (!goHave && !ctx.intent.getBooleanExtra(
                                    "isCallback",
                                    false
                                ) && !ctx.intent.getBooleanExtra("isPhotoCallBack", false)
                            ) {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    binding.subscribeBackBtn.performClick()
                                }
                            } else {
                                ctx.setResult(
                                    Activity.RESULT_OK,
                                    Intent().apply { putExtra("goHave", 22) })
                                ctx.finish()
                            }
                        }
                    }

                    // The paid event is logged after navigation has been started. User attributes
                    // are then re-read and checkSubState runs on the Default dispatcher.
                    val bundle = Bundle()
                    bundle.putString(
                        "Source", "VideoUpDown_$periodType")
                    EventTracker.logBundleEvent(ctx, "Default_Subscribe_Paid", bundle)
                    lifecycleScope.launch(Dispatchers.Default) {
                        val user = UserAttributesUtils.getUserAttributes(ctx, null)
                        UserAttributesUtils.checkSubState(ctx, user)
                        subLogEvent(ctx, "Default_Subscribe_Paid_VideoUpDown_$periodType")
                    }
                }

                // Failed orders are handled as already owned. After Purchase_Owned is logged,
                // navigation follows the success rules but without the dialog, and the success
                // toast shows only on the back-button path.
                override fun onOrdersFailed(orderList: List<OrderInfo>) {
                    viewModel?.report(ctx, orderList, planId, planAmount, planCurrency)
                    LogWriter.log("InApp Billing owned")
                    EventTracker.logEvent(ctx, "Purchase_Owned", planId)
                    if (!goHave && !ctx.intent.getBooleanExtra(
                            "isCallback",
                            false
                        ) && !ctx.intent.getBooleanExtra("isPhotoCallBack", false)
                    ) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            showToastRes(R.string.subscribe_success_text)
                            binding.subscribeBackBtn.performClick()
                        }
                    } else {
                        ctx.setResult(
                            Activity.RESULT_OK,
                            Intent().apply { putExtra("goHave", 22) })
                        ctx.finish()
                    }
                }

                override fun onError(reason: String?) {
                    showToastRes(R.string.pay_failed_text)
                    LogWriter.log("InApp Billing failure: $reason")
                    // Failure keeps the page open. After the toast, the log lines and the
                    // parameter event, only the Subscribe_Failure event below is added.
                    EventTracker.logEvent(ctx, "Purchase_Failure", planId)
                    EventTracker.logEventWithParams(
                        ctx,
                        planId, planAmount, planCurrency
                    )
                    val paymentBundle = Bundle()
                    // Source priority here matches the success path.
                    if (s?.planId == SubHelper.getPlanIdYear()) {
                        if (goHave) {
                            paymentBundle.putString(
                                "Source", "Sample"
                            )
                        } else if (proEnhance) {
                            paymentBundle.putString(
                                "Source", flag
                            )
                        } else {
                            paymentBundle.putString(
                                "Source", source
                            )
                        }
                        EventTracker.logBundleEvent(
                            ctx, "Subscribe_Failure_Year_Original", paymentBundle
                        )
                    } else if (s?.planId == SubHelper.getPlanIdWeek()) {
                        if (goHave) {
                            paymentBundle.putString(
                                "Source", "Sample"
                            )
                        } else if (proEnhance) {
                            paymentBundle.putString(
                                "Source", flag
                            )
                        } else {
                            paymentBundle.putString(
                                "Source", source
                            )
                        }
                        // The week failure event is FreeTrail or Original, chosen by the plan's
                        // isFreeTrial.
                        if (s.isFreeTrial) {
                            EventTracker.logBundleEvent(
                                ctx, "Subscribe_Failure_Week_FreeTrail", paymentBundle
                            )
                        } else {
                            EventTracker.logBundleEvent(
                                ctx, "Subscribe_Failure_Week_Original", paymentBundle
                            )
                        }
                    }
                }

                // Cancelling mirrors onError, but with the cancel toast and the Cancel event
                // names.
                override fun onCancel() {
                    showToastRes(R.string.pay_cancel_text)
                    LogWriter.log("InApp Billing cancel")
                    EventTracker.logEvent(ctx, "Purchase_Cancel", planId)
                    EventTracker.logEventWithParams(
                        ctx,
                        planId, planAmount, planCurrency
                    )
                    val paymentBundle = Bundle()
                    if (s?.planId == SubHelper.getPlanIdYear()) {
                        if (goHave) {
                            paymentBundle.putString(
                                "Source", "Sample"
                            )
                        } else if (proEnhance) {
                            paymentBundle.putString(
                                "Source", flag
                            )
                        } else {
                            paymentBundle.putString(
                                "Source", source
                            )
                        }
                        EventTracker.logBundleEvent(
                            ctx, "Subscribe_Cancel_Year_Original", paymentBundle
                        )
                    } else if (s?.planId == SubHelper.getPlanIdWeek()) {
                        if (goHave) {
                            paymentBundle.putString(
                                "Source", "Sample"
                            )
                        } else if (proEnhance) {
                            paymentBundle.putString(
                                "Source", flag
                            )
                        } else {
                            paymentBundle.putString(
                                "Source", source
                            )
                        }
                        if (s.isFreeTrial) {
                            EventTracker.logBundleEvent(
                                ctx, "Subscribe_Cancel_Week_FreeTrail", paymentBundle
                            )
                        } else {
                            EventTracker.logBundleEvent(
                                ctx, "Subscribe_Cancel_Week_Original", paymentBundle
                            )
                        }
                    }
                }
            }
            // Billing is launched from the Default coroutine. The click and install events are
            // logged as soon as this call returns, not when an outcome arrives.
            billingService.launchBilling(ctx, goods, orderCallback)
            EventTracker.logEvent(ctx, "Purchase_Click", planId)
            EventTracker.logInstallEvent(ctx, planId, planAmount, planCurrency)

            // This local source shadows the field. It holds the click label "Year_Original",
            // "Week_FreeTrail" or "Week_Original", based on the current selectedPlan and the
            // captured plan's trial flag.
            val source = if (selectedPlan == 1) {
                EventTracker.logAfEvent(ctx, "Original_Click_Year")
                "Year_Original"
            } else {
                if (s?.isFreeTrial == true) {
                    EventTracker.logAfEvent(ctx, "Trial_Click_Week")
                    "Week_FreeTrail"
                } else {
                    EventTracker.logAfEvent(ctx, "Original_Click_Week")
                    "Week_Original"
                }
            }
            val bundle = Bundle()
            bundle.putString(
                "item_name", if (isContinue) "Continue" else "DoubleClick"
            )
            bundle.putString(
                "Source", source
            )
            EventTracker.logBundleEvent(ctx, "Subscribe_Page_Continue_Default", bundle)
        }
    }

    /**
     * 3 selects the week plan and any other value selects the year plan. Both cards and both icons
     * get their selected state, so exactly one plan is marked. No purchase or event is triggered
     * here.
     */
    private fun selectPeriod(type: Int) {
        selectedPlan = type
        when (type) {
            3 -> {
                periodType = "Week"
                binding.subscribeMonthLl.isSelected = true
                binding.selectWeekIcon.isSelected = true
                binding.selectYearIcon.isSelected = false
                binding.subscribeYearLl.isSelected = false
            }

            else -> {
                periodType = "Year"
                binding.subscribeMonthLl.isSelected = false
                binding.selectWeekIcon.isSelected = false
                binding.selectYearIcon.isSelected = true
                binding.subscribeYearLl.isSelected = true
            }
        }
    }
}
