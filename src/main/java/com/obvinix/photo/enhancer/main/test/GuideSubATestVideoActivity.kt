/*
 * Shows a guide subscription page with a looping, muted video above weekly and yearly plan rows,
 * loads the plan prices, and starts billing for whichever plan is selected. onCreate builds the
 * view first, which selects the week plan while no plan data exists yet. It then starts the plan
 * query behind a two-second loading cover, and the list observer fills in the models and prices.
 * If the plan data is incomplete, the observer leaves for the main screen instead. Taps on the
 * plan rows or Continue call launchPurchase, which builds the order from selectedModel and logs
 * each billing outcome. selectPlan keeps selectedPlan, planType, selectedModel and both sets of
 * row highlights in step.
 */
package com.obvinix.photo.enhancer.main.test

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityGuideSubAVideoBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.gpay.model.OrderInfo
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.ProviderHolder
import unnamed.UrlProvider
import unnamed.WebLauncher
import unnamed.subLogEvent

/**
 * 视频上下结构
 */
class GuideSubATestVideoActivity : BaseActivityVBind<ActivityGuideSubAVideoBinding>() {
    /**
     * Filled only by the subList observer, by matching planId against the week and year ids from
     * SubHelper. Until then they stay null. A later emission that lacks a matching item keeps the
     * earlier value.
     */
    private var weekModel: SubModel? = null
    private var yearModel: SubModel? = null
    /**
     * The plan that billing uses. It is null from selectPlan(3) in initView until the observer
     * assigns it, so a purchase before prices arrive falls back to the SubHelper product ids.
     */
    private var selectedModel : SubModel? = null
    private var subscribeVm : SubscribeVM? = null

    /**
     * Makes the Continue analytics events fire at most once per activity instance, while every
     * accepted Continue tap still launches a purchase.
     */
    private var continueClicked = false
    /**
     * Either "Week" or "Year" once selectPlan has run. It is appended to the analytics source,
     * giving for example "VideoUpDown_Week".
     */
    private var planType : String? = null

    /**
     * 1：年度方案
     * 3：周方案
     */
    private var selectedPlan = 3

    /**
     * initView runs before initVM, so the default plan is chosen before any SubModel exists. The
     * observer in initVM later re-derives selectedModel from selectedPlan.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initVM()
        EventTracker.logEvent(this, "Subscribe_Page_Open_Guidance", "")
    }

    /**
     * Releases the ExoPlayer and detaches it from the view before the base teardown runs, so the
     * decoder is not kept after the page closes.
     */
    override fun onDestroy() {
        binding.videoView.player?.release()
        binding.videoView.player = null
        super.onDestroy()
    }

    /**
     * Registers the plan-list observer before the query is started, so the result of queryTestSub
     * is delivered to it.
     */
    private fun initVM() {
        subscribeVm = ViewModelProvider(this).get(SubscribeVM::class.java)
        subscribeVm?.subList?.observe(this) {
            dismissLoadingDialog()
            // A null list skips the loop. Items matching neither plan id are ignored, and the null
            // checks below then decide whether the page can stay.
            it?.forEach { item ->
                if (item.planId == SubHelper.getPlanIdWeek()) {
                    weekModel = item
                } else if (item.planId == SubHelper.getPlanIdYear()) {
                    yearModel = item
                }
            }
            // All four values must be present to render both rows. Any missing value ends the
            // guide through gotoMain, so a failed query never leaves the user on an empty page.
            if (weekModel?.price != null && weekModel?.currency != null && yearModel?.price != null && yearModel?.currency != null) {
                EventTracker.logEvent(this, "Query_Guide_success", "")
                binding.subscribeTestWeekPriceTv.text =
                    weekModel?.price + " " + weekModel?.currency
                binding.subscribeTestYearPriceTv.text =
                    yearModel?.price + " " + yearModel?.currency

                binding.subscribeTestWeekPriceTvNew.text =
                    weekModel?.price + " " + weekModel?.currency
                binding.subscribeTestYearPriceTvNew.text =
                    yearModel?.price + " " + yearModel?.currency

                // Re-syncs the model with the highlighted row, because selectPlan ran before the
                // models existed and left selectedModel null.
                selectedModel = if (selectedPlan == 3) weekModel else yearModel

                var averagePrice = ""
                try {
                    val yearPrice = yearModel?.price?.toDouble()
                    val weekPrice = weekModel?.price?.toDouble()
                    // Weekly equivalent of the yearly price: the year price divided by 52 weeks,
                    // rounded to two decimals. For example, 49.99 / 52 = 0.9613…, shown as "0.96".
                    averagePrice = "${yearPrice?.let { price ->
                        ((DecimalFormat("0.00"))
                            .format(price / 52))
                    } ?: ""}"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The same texts go to both the original and the "New" row variants, so whichever
                // container is visible shows current prices.
                binding.subscribeTestYearAveragePriceTv.text =
                    "(${getString(R.string.sub_week_text, averagePrice)})"
                binding.subscribeTestYearSaveText.text = getString(R.string.most_popular)

                binding.subscribeTestYearAveragePriceTvNew.text =
                    "(${getString(R.string.sub_week_text, averagePrice)})"
                binding.subscribeTestYearSaveTextNew.text = getString(R.string.most_popular)

            } else {
                EventTracker.logEvent(this, "Query_Guide_failure", "")
                gotoMain()
            }
        }

        // Shows a white cover and the loading dialog for 2000 ms before querying. The dialog is
        // dismissed in the subList observer, not here, so it stays up until a result arrives.
        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
            binding.coverWhiteView.visibility = View.VISIBLE

            showDefaultLoading()
            delay(2000)

            binding.coverWhiteView.visibility = View.GONE
            subscribeVm?.queryTestSub(this@GuideSubATestVideoActivity)
        }
        // Logged as soon as the coroutine is launched, before the 2000 ms delay has passed and
        // before the query starts.
        EventTracker.logEvent(this, "Query_Guide_start", "")
    }

    private fun initView() {
        binding.tvPurchaseInstructions.requestFocus()
        // The player loads a raw resource through an android.resource URI and is set to repeat
        // mode 1, ExoPlayer's repeat-one mode, with volume 0. Playback starts once the view
        // settings are applied.
        binding.videoView.player = ExoPlayer.Builder(this).build()
        binding.videoView.player?.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://$packageName/" + R.raw.purchase_dialog_preview)))
        binding.videoView.player?.setRepeatMode(1)
        binding.videoView.player?.setVolume(0f)
        binding.videoView.player?.prepare()
        binding.videoView.setShutterBackgroundColor(Color.TRANSPARENT)
        binding.videoView.useController = false
        binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        binding.videoView.player?.play()

        // 关闭返回
        binding.guideSubTestABackBtn.setOnClickListener {
            gotoMain()
            EventTracker.logEvent(this, "Subscribe_Page_Close_Guidance", "")
        }
        // The close button only becomes visible after guide_sub_close_time milliseconds, a delay
        // read from the discount config.
        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
            delay(AppPrefs.instance.getDiscountConfig(this@GuideSubATestVideoActivity).guide_sub_close_time)
            binding.guideSubTestABackBtn.visibility = View.VISIBLE
        }

        binding.guideSubTestARestoreBtn.setOnClickListener {
            // The subscription check runs on the default dispatcher. Both outcomes switch back to
            // main before touching toasts or navigation. Only a positive result leaves the page.
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                if (ParamUtils.isSubscribe()) {
                    withContext(DispatcherHolder.mainDispatcher) {
                        showToastRes(R.string.guide_sub_restore_ok_text)
                        gotoMain()
                    }
                } else {
                    withContext(DispatcherHolder.mainDispatcher) {
                        showToastRes(R.string.guide_sub_restore_failure_text)
                    }
                }
            }
        }

        binding.guideTestUserAgreementTvNew.setOnClickListener {
            WebLauncher.openWeb(
                this,
                url = UrlProvider.getUserAgreementUrl(this),
                title = getString(R.string.user_agreement)
            )
        }

        binding.guideTestUserPolicyTvNew.setOnClickListener {
            WebLauncher.openWeb(
                this,
                url = UrlProvider.getPolicyUrl(this),
                title = getString(R.string.policy_text)
            )
        }
        // Two-tap behaviour: tapping an unselected row only selects it, and tapping the row that
        // is already selected starts the purchase. The original and "New" rows share this rule.
        binding.subscribeTestWeekLl.setOnClickListener {
            if (selectedPlan == 3)
                launchPurchase()
            else
                selectPlan(3)
        }
        binding.subscribeTestYearLl.setOnClickListener {
            if (selectedPlan == 1)
                launchPurchase()
            else
                selectPlan(1)
        }
        binding.subscribeTestWeekLlNew.setOnClickListener {
            if (selectedPlan == 3)
                launchPurchase()
            else
                selectPlan(3)
        }
        binding.subscribeTestYearLlNew.setOnClickListener {
            if (selectedPlan == 1)
                launchPurchase()
            else
                selectPlan(1)
        }
        binding.guideSubTestContinueTvNew.setOnClickListener {
            // ClickGate.lastClickTime is shared state outside this class. A tap passes only if at
            // least 1500 ms have passed since the last accepted tap. For example, an accept at
            // t=1000 blocks a tap at t=2000, since 1000 < 1500.
            if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500) {
                if (!continueClicked) {
                    continueClicked = true
                    val des = "VideoUpDown_$planType"
                    val bundle = Bundle()
                    bundle.putString("Source", des)
                    // The source combines the fixed layout name with the plan type current at the
                    // first tap. A later plan change does not re-log this event.
                    EventTracker.logBundleEvent(this, "SubscribeTest_Continue_1_17", bundle)
                    lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                        subLogEvent(
                            this@GuideSubATestVideoActivity,
                            "SubscribeTest_Continue_1_17_${des}"
                        )
                    }
                }

                launchPurchase()
                EventTracker.logEvent(this, "Subscribe_Page_Continue_Guidance", "")

                // Records the accepted tap. The detached coroutine below then resets the time to 0
                // after 1500 ms, so the gate reopens even if the clock check would still block.
                ClickGate.lastClickTime = System.currentTimeMillis()
                // A standalone scope is not tied to the lifecycle, so the reset still happens if
                // the activity finishes within the 1500 ms.
                val scope = CoroutineScope(DispatcherHolder.defaultDispatcher)
                scope.launch {
                    delay(1500)
                    ClickGate.lastClickTime = 0L
                }
            }
        }

        // Only the "New" container is shown. It is cleared and refilled so the week row comes
        // before the year row.
        binding.subscribeTypeSelectLlNew.visibility = View.VISIBLE
        binding.subscribeTypeSelectLl.visibility = View.GONE

        binding.subscribeTypeSelectLlNew.removeAllViews()
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestWeekLlNew)
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestYearLlNew)

        val bundle = Bundle()
        bundle.putString("Source", "VideoUpDown")
        EventTracker.logBundleEvent(this, "SubscribeTest_Show_1_17", bundle)
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            subLogEvent(
                this@GuideSubATestVideoActivity,
                "SubscribeTest_Show_1_17_VideoUpDown"
            )
        }

        // Week is the default highlighted plan, set before any price is known.
        selectPlan(3)
    }

    private fun gotoMain() {
        // Runs on the main dispatcher, so billing callbacks and background work can call it. The
        // launch date and the first-guide flag are saved before MainActivity starts and this page
        // finishes.
        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
            AppPrefs.instance.saveLaunchDate(this@GuideSubATestVideoActivity)
            AppPrefs.instance.markFirstGuideShown(this@GuideSubATestVideoActivity)
            launchActivity(MainActivity::class.java)
            finish()
        }
    }

    private fun launchPurchase() {

        // planId, price and currency are captured once here, and the callbacks log with these
        // captured values. The when blocks inside the callbacks instead read selectedModel at the
        // time each callback runs.
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            val activity = this@GuideSubATestVideoActivity
            // With no model selected, planId becomes the string "null", because toString on a null
            // receiver returns "null".
            val planId = selectedModel?.planId.toString()
            val price = selectedModel?.price?:""
            val currency = selectedModel?.currency?:""

            LogWriter.log("launch InApp Billing at guide test $planId")

            // Without a loaded model, product and sku ids come from SubHelper, and the offer id is
            // empty.
            val productId = selectedModel?.goodsId ?: SubHelper.getProductIdE(activity)
            val offerId = selectedModel?.offerId ?: ""
            val skuId = selectedModel?.skuId ?: SubHelper.getProductIdEVariant(activity)

            val goods = Goods(productId, planId, offerId, skuId)
            ProviderHolder.getProvider().launchBilling(activity, goods, object : OrderCallback{

                // Despite its name, this callback shows the disconnect dialog and logs
                // Purchase_Disconnect together with the plan parameters.
                override fun onStart() {
                    DialogBuilder.showDisconnectDialog(activity)
                    LogWriter.log("InApp Billing disconnect")
                    EventTracker.logEvent(activity, "Purchase_Disconnect", planId)
                    EventTracker.logEventWithParams(activity, planId, price, currency)
                }

                override fun onFinish() {
                    EventTracker.logAfEvent(activity, "original_click_all")
                }

                // Reports the orders through the view model, then logs a value event per plan. A
                // free-trial week logs the value "0" instead of the price. A planId matching
                // neither plan skips the value event. The page then always logs the paid event and
                // leaves.
                override fun onOrdersLoaded(orderList: List<OrderInfo>) {
                    subscribeVm?.report(activity,orderList, planId, price, currency)
                    LogWriter.log("InApp Billing success")
                    EventTracker.logEvent(activity, "Purchase_Success", planId)
                    val bundle1 = Bundle()
                    bundle1.putString("Source", "Guidance")
                    bundle1.putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")
                    when (selectedModel?.planId) {
                        SubHelper.getPlanIdYear() -> {
                            EventTracker.logValueEvent(
                                activity,
                                "Subscribe_Success_Year_Original",
                                bundle1,
                                price,
                                currency
                            )
                        }
                        SubHelper.getPlanIdWeek() -> {
                            if (selectedModel?.isFreeTrial == true) {
                                EventTracker.logAfEvent(activity, "Start_Trial_Week")
                                EventTracker.logAfEvent(activity, "af_start_trial")
                                EventTracker.logValueEvent(
                                    activity,
                                    "Subscribe_Success_Week_FreeTrail",
                                    bundle1,
                                    "0",
                                    currency
                                )
                            } else {
                                EventTracker.logValueEvent(
                                    activity,
                                    "Subscribe_Success_Week_Original",
                                    bundle1,
                                    price,
                                    currency
                                )
                            }
                        }
                    }
                    val bundle2 = Bundle()
                    val des2 = "VideoUpDown_$planType"
                    bundle2.putString("Source", des2)
                    EventTracker.logBundleEvent(activity, "SubscribeTest_Paid_1_17", bundle2)
                    activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                        subLogEvent(activity, "SubscribeTest_Paid_1_17_${des2}")
                    }
                    gotoMain()
                }

                // Also reports the orders, but logs them as already owned. It then leaves for the
                // main screen without the paid events.
                override fun onOrdersFailed(orderList: List<OrderInfo>) {
                    subscribeVm?.report(activity,orderList, planId, price, currency)
                    LogWriter.log("InApp Billing owned")
                    EventTracker.logEvent(activity, "Purchase_Owned", planId)
                    gotoMain()
                }

                // Keeps the user on the page with a failure toast. The per-plan event name mirrors
                // the success branches: year, free-trial week or original week.
                override fun onError(s: String?) {
                    activity.showToastRes(R.string.pay_failed_text)
                    LogWriter.log("InApp Billing failure: $s")
                    EventTracker.logEvent(activity, "Purchase_Failure", planId)
                    EventTracker.logEventWithParams(activity, planId, price, currency)
                    val bundle = Bundle()
                    bundle.putString("Source", "Guidance")
                    when (selectedModel?.planId) {
                        SubHelper.getPlanIdYear() -> {
                            EventTracker.logBundleEvent(
                                activity,
                                "Subscribe_Failure_Year_Original",
                                bundle
                            )
                        }

                        SubHelper.getPlanIdWeek() -> {
                            if (selectedModel?.isFreeTrial == true) {
                                EventTracker.logBundleEvent(
                                    activity,
                                    "Subscribe_Failure_Week_FreeTrail",
                                    bundle
                                )
                            } else {
                                EventTracker.logBundleEvent(
                                    activity,
                                    "Subscribe_Failure_Week_Original",
                                    bundle
                                )
                            }
                        }
                    }
                }

                // Same shape as onError, but with cancel toast and event names. The user stays on
                // the page and can pick another plan or retry.
                override fun onCancel() {
                    activity.showToastRes(R.string.pay_cancel_text)
                    LogWriter.log("InApp Billing cancel")
                    EventTracker.logEvent(activity, "Purchase_Cancel", planId)
                    EventTracker.logEventWithParams(activity, planId, price, currency)
                    val bundle = Bundle()
                    bundle.putString("Source", "Guidance")
                    when (selectedModel?.planId) {
                        SubHelper.getPlanIdYear() -> {
                            EventTracker.logBundleEvent(
                                activity,
                                "Subscribe_Cancel_Year_Original",
                                bundle
                            )
                        }

                        SubHelper.getPlanIdWeek() -> {
                            if (selectedModel?.isFreeTrial == true) {
                                EventTracker.logBundleEvent(
                                    activity,
                                    "Subscribe_Cancel_Week_FreeTrail",
                                    bundle
                                )
                            } else {
                                EventTracker.logBundleEvent(
                                    activity,
                                    "Subscribe_Cancel_Week_Original",
                                    bundle
                                )
                            }
                        }
                    }
                }
            })

            // These click events are logged right after launchBilling is called, whatever its
            // later outcome.
            EventTracker.logEvent(activity, "Purchase_Click", planId)
            // af点击
            EventTracker.logInstallEvent(activity, planId, price, currency)
            // Uses the captured planId, so any id other than the year id, including "null", is
            // counted as a week click. The week click is split by the free-trial flag.
            if (planId == SubHelper.getPlanIdYear()) {
                EventTracker.logAfEvent(activity, "Original_Click_Year")
            } else {
                if (selectedModel?.isFreeTrial == true) {
                    EventTracker.logAfEvent(activity, "Trial_Click_Week")
                } else {
                    EventTracker.logAfEvent(activity, "Original_Click_Week")
                }
            }
        }
    }

    /**
     * Any value other than 3 is treated as the year plan. Both the original and "New" rows get
     * their selected state, so the drawable state matches in either layout.
     */
    private fun selectPlan(plan: Int){
        selectedPlan = plan
        if(plan == 3){
            planType = "Week"
            selectedModel = weekModel
            binding.subscribeTestWeekLlNew.isSelected = true
            binding.subscribeTestYearLlNew.isSelected = false
            binding.subscribeTestWeekLl.isSelected = true
            binding.subscribeTestYearLl.isSelected = false
        } else {
            planType = "Year"
            selectedModel = yearModel
            binding.subscribeTestWeekLlNew.isSelected = false
            binding.subscribeTestYearLlNew.isSelected = true
            binding.subscribeTestWeekLl.isSelected = false
            binding.subscribeTestYearLl.isSelected = true
        }
    }
}
