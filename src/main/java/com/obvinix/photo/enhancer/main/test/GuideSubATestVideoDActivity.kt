/*
 * Shows a guide subscription page with a muted looping background video, two plan rows (weekly and
 * yearly), restore, agreement links and a delayed close button. On creation, initView wires the UI
 * and preselects the weekly row, then initVM registers a price observer and requests the plan list
 * after a two-second covered loading phase. When the list arrives, the observer stores the weekly
 * and yearly models, fills the price texts and sets selectedModel from selectedTab. Tapping a plan
 * row calls selectType and then startPurchase, which starts billing and logs analytics per
 * outcome. Success, an already-owned result, a failed price query, restore success and the close
 * button all lead to gotoMain.
 */
package com.obvinix.photo.enhancer.main.test

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityGuideSubDVideoBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.gpay.model.OrderInfo
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AgreementUrls
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.ProviderHolder
import unnamed.UserAttributesUtils
import unnamed.WebPageOpener
import unnamed.subLogEvent

/**
 * Activity state is shared between the observer in initVM, the click handlers from initView and
 * the billing callbacks. selectType and the observer both write selectedModel, so whichever runs
 * last decides which plan is bought.
 */
class GuideSubATestVideoDActivity : BaseActivityVBind<ActivityGuideSubDVideoBinding>() {
    /**
     * Set only by the plan-list observer when a model's planId equals SubHelper's weekly plan id;
     * null until the query returns.
     */
    private var weekModel: SubModel? = null
    /**
     * Set only by the plan-list observer when a model's planId equals SubHelper's yearly plan id.
     */
    private var yearModel: SubModel? = null
    private var subscribeVm: SubscribeVM? = null
    /**
     * "Week" or "Year", set by selectType and appended to analytics source strings; null before
     * the first selectType call.
     */
    private var selectedPlan: String? = null
    /**
     * 3 selects the weekly plan and any other value the yearly plan, as decided in selectType and
     * again in the observer.
     */
    private var selectedTab = 3
    /**
     * The model that startPurchase bills for; stays null if a plan row is tapped before the plan
     * list has loaded.
     */
    private var selectedModel: SubModel? = null

    /**
     * Saves the launch date and marks the first guide as shown before opening MainActivity, then
     * finishes so back navigation does not return to this page.
     */
    private fun gotoMain() {
        lifecycleScope.launch(Dispatchers.Main) {
            AppPrefs.instance.saveLaunchDate(this@GuideSubATestVideoDActivity)
            AppPrefs.instance
                .markFirstGuideShown(this@GuideSubATestVideoDActivity)
            launchActivity(MainActivity::class.java)
            finish()
        }
    }

    /**
     * The observer is registered before the query coroutine starts, so the result of queryTestSub
     * is not missed.
     */
    private fun initVM() {
        subscribeVm = ViewModelProvider(this).get(SubscribeVM::class.java)
        // Each emission hides the loading dialog that the delayed coroutine below opened.
        subscribeVm?.subList?.observe(this) { list ->
            dismissLoadingDialog()
            // Models whose planId matches neither the weekly nor the yearly id are ignored; on
            // duplicates the last matching model wins.
            list?.forEach { model ->
                when (model.planId) {
                    SubHelper.getPlanIdWeek() -> weekModel = model
                    SubHelper.getPlanIdYear() -> yearModel = model
                }
            }
            // The page only continues if both plans have a price and a currency; otherwise the
            // failure is logged and the user goes straight to the main screen.
            if (weekModel?.price == null || weekModel?.currency == null || yearModel?.price == null || yearModel?.currency == null) {
                EventTracker.logEvent(this,"Query_Guide_failure","")
                gotoMain()
            } else {
                EventTracker.logEvent(this,"Query_Guide_success","")
                binding.subscribeTestWeekPriceTvNew.text =
        weekModel?.price + " " + weekModel?.currency
                // Rederives the selection because selectType(3) in initView ran before the models
                // existed and stored a null model.
                selectedModel = if (selectedTab == 3) weekModel else yearModel
                var priceAvg = ""
                try {
                    val priceYear = yearModel?.price?.toDouble()
                    // a weekly price that cannot be parsed leaves the average empty
                    weekModel?.price?.toDouble()
                    if (priceYear != null) {
                        // Shows the yearly price spread over 52 weeks, rounded to two decimals;
                        // e.g. "29.99" gives 29.99 / 52 = 0.5767, formatted as "0.58".
                        priceAvg = DecimalFormat("0.00").format(priceYear / 52)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.subscribeTestYearAveragePriceTvNew.text =
        yearModel?.price + " " + yearModel?.currency
                binding.subscribeTestYearAveragePriceTv.text =
        getString(R.string.sub_week_text, priceAvg)
            }
        }
        // Covers the page with a white view and a loading indicator for two seconds before the
        // plan query is sent, so the price texts are not shown before they are filled.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.coverWhiteView.visibility = View.VISIBLE
            showDefaultLoading()
            delay(2000)
            binding.coverWhiteView.visibility = View.GONE
                subscribeVm?.queryTestSub(this@GuideSubATestVideoDActivity)
        }
        // Logged when initVM runs, which is before the delayed query is actually sent.
        EventTracker.logEvent(this,"Query_Guide_start","")
    }

    /**
     * Sets up the video, links, restore and close actions, and the two plan rows, then preselects
     * the weekly plan and logs a page-show event.
     */
    private fun initView() {
        // The player made here is released and cleared in onDestroy; the video is a raw resource
        // played muted and without controls.
        binding.videoView.player = ExoPlayer.Builder(this).build()
        binding.videoView.player?.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://$packageName/${R.raw.purchase_guidance_4_17}")))
        binding.videoView.player?.setRepeatMode(1)
        binding.videoView.player?.setVolume(0f)
        binding.videoView.player?.prepare()
        binding.videoView.setShutterBackgroundColor(0x00000000)
        binding.videoView.useController = false
        binding.videoView.resizeMode = 4
        binding.videoView.player?.play()
        // Leaving by the close button logs after gotoMain has only queued its coroutine, so the
        // event is still sent from this activity.
        binding.guideSubTestABackBtn.setOnClickListener {
                    gotoMain()
            EventTracker.logEvent(this,"Subscribe_Page_Close_Guidance","")
        }
        // The close button stays hidden until the configured guide_sub_close_time delay, read in
        // milliseconds by delay, has passed.
        lifecycleScope.launch(Dispatchers.Main) {
                    val config = AppPrefs.instance.getDiscountConfig(this@GuideSubATestVideoDActivity)
                    delay(config.guide_sub_close_time)
                    binding.guideSubTestABackBtn.visibility = View.VISIBLE
        }
        // The subscription check runs on the Default dispatcher, and the toast and navigation
        // switch back to Main; only a confirmed subscription leaves the page.
        binding.guideSubTestARestoreBtn.setOnClickListener {
                    lifecycleScope.launch(Dispatchers.Default) {
            val isSubscribe = ParamUtils.isSubscribe()
            withContext(Dispatchers.Main) {
                if (isSubscribe) {
                    showToastRes(R.string.guide_sub_restore_ok_text)
                    gotoMain()
                } else {
                    showToastRes(R.string.guide_sub_restore_failure_text)
                }
            } 
        }
        }
        binding.guideTestUserAgreementTvNew.setOnClickListener {
                    WebPageOpener.open(
                        this,
            AgreementUrls.userAgreement(this),
            getString(R.string.user_agreement)
                    )
        }
        binding.guideTestUserPolicyTvNew.setOnClickListener {
                    WebPageOpener.open(
                        this,
            AgreementUrls.policyUrl(this),
            getString(R.string.policy_text)
                    )
        }
        // selectType must run before startPurchase so that selectedModel and selectedPlan refer to
        // the tapped plan; the source string then ends in "_Week".
        binding.subscribeTestWeekLlNew.setOnClickListener {
                    selectType(3)
                    startPurchase()
            val source = "VideoEmbed_LR_Week_LeftWeek_${selectedPlan}"
            val bundle = Bundle().apply { putString("Source", source) }
            EventTracker.logBundleEvent(this,"SubscribeTest_Continue_1_17",bundle)
            EventTracker.logEvent(this,"Subscribe_Page_Continue_Guidance","")
            lifecycleScope.launch(Dispatchers.Default) {
                subLogEvent("SubscribeTest_Continue_1_17_$source")
            }
        }
        // The same flow as the weekly row with type 1, so selectedPlan becomes "Year" and the
        // source string ends in "_Year".
        binding.subscribeTestYearLlNew.setOnClickListener {
                    selectType(1)
                    startPurchase()
            val source = "VideoEmbed_LR_Week_LeftWeek_${selectedPlan}"
            val bundle = Bundle().apply { putString("Source", source) }
            EventTracker.logBundleEvent(this,"SubscribeTest_Continue_1_17",bundle)
            EventTracker.logEvent(this,"Subscribe_Page_Continue_Guidance","")
            lifecycleScope.launch(Dispatchers.Default) {
                subLogEvent("SubscribeTest_Continue_1_17_$source")
            }
        }
        // Rebuilds the container so the weekly row comes before the yearly frame, whatever order
        // the layout file declares.
        binding.subscribeTypeSelectLlNew.removeAllViews()
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestWeekLlNew)
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestYearFlNew)
        // Preselects the weekly plan; selectedModel stays null until the plan list arrives and the
        // observer sets it again.
        selectType(3)
        val source = "VideoEmbed_LR_Week_LeftWeek"
        val bundle =  Bundle().apply { putString("Source", source) }
        EventTracker.logBundleEvent(this,"SubscribeTest_Show_1_17",bundle)
        lifecycleScope.launch(Dispatchers.Default) {
            subLogEvent("SubscribeTest_Show_1_17_$source")
        }
    }

    /**
     * Builds a billing request from selectedModel and starts it on the Default dispatcher; the
     * result comes back through the OrderCallback, whose outcomes decide whether the user leaves
     * the page.
     */
    private fun startPurchase() {
            lifecycleScope.launch(Dispatchers.Default) {
                // If no model is loaded yet, string templating turns the null planId into the text
                // "null", and the ids below fall back to SubHelper's product ids and an empty
                // offer id.
                val sub_id_str = "${selectedModel?.planId}"
                val sub_price_code = selectedModel?.price?:""
                val sub_price_code_unit = selectedModel?.currency?:""
                LogWriter.append2("launch InApp Billing at guide test $sub_id_str")
                val baseId = selectedModel?.goodsId ?: SubHelper.getProductIdE(this@GuideSubATestVideoDActivity)
                val planId = selectedModel?.offerId ?: ""
                val productId = selectedModel?.skuId ?: SubHelper.getProductIdEVariant(this@GuideSubATestVideoDActivity)
                // The Goods arguments are the base product id, the plan id text, the offer id and
                // the product variant id, in that order.
                ProviderHolder.getProvider().launchBilling(this@GuideSubATestVideoDActivity,
                    Goods(baseId,sub_id_str,planId,productId), object : OrderCallback{
                        // onStart is handled as a billing disconnect: it shows the disconnect
                        // dialog and logs the disconnect together with the plan's price data.
                        override fun onStart() {
                            DialogBuilder.showDisconnectDialog(this@GuideSubATestVideoDActivity)
                            LogWriter.append2("InApp Billing disconnect")
                            EventTracker.logEvent(this@GuideSubATestVideoDActivity,"Purchase_Disconnect",sub_id_str)
                            EventTracker.logEventWithParams(this@GuideSubATestVideoDActivity,sub_id_str,sub_price_code,sub_price_code_unit)
                        }

                        override fun onFinish() {
                    EventTracker.logAfEvent(
                        this@GuideSubATestVideoDActivity,
                        "original_click_all"
                    )
                        }

                        // A completed purchase is reported to the view model, then logged per plan
                        // and trial state, and finally the user is sent to the main screen.
                        override fun onOrdersLoaded(purchases: List<OrderInfo>) {
                            subscribeVm?.report(this@GuideSubATestVideoDActivity, purchases,sub_id_str,sub_price_code,sub_price_code_unit)
                            LogWriter.append2("InApp Billing success")
                            EventTracker.logEvent(this@GuideSubATestVideoDActivity,"Purchase_Success",sub_id_str)
                            val bundle = Bundle().apply { putString("Source", "Guidance") }
                            bundle.putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")
                            // selectedModel is read at callback time rather than captured at
                            // launch, so the events follow the current selection; a planId
                            // matching neither plan logs no plan-specific event.
                            when(selectedModel?.planId){
                                SubHelper.getPlanIdWeek()->{
                                    if (selectedModel?.isFreeTrial == true) {
                                        EventTracker.logAfEvent(
                                            this@GuideSubATestVideoDActivity,
                                            "Start_Trial_Week"
                                        )
                                        EventTracker.logAfEvent(
                                            this@GuideSubATestVideoDActivity,
                                            "af_start_trial"
                                        )
                                        EventTracker.logValueEvent(
                                            this@GuideSubATestVideoDActivity,
                                            "Subscribe_Success_Week_FreeTrail",
                                            bundle,
                                            "0",
                                            sub_price_code_unit,
                                        )
                                    } else {
                                        EventTracker.logValueEvent(
                                this@GuideSubATestVideoDActivity,
                                "Subscribe_Success_Week_Original",
                                bundle,
                                            sub_price_code,
                                            sub_price_code_unit,
                                        )
                                    }
                            EventTracker.logAfEvent(
                        this@GuideSubATestVideoDActivity,
                        "Subscribe1_Success_Week"
                    )
                                }
                                SubHelper.getPlanIdYear() ->{
                                    EventTracker.logValueEvent(
                                    this@GuideSubATestVideoDActivity,
                                    "Subscribe_Success_Year_Original",
                                    bundle,
                                        sub_price_code,
                                        sub_price_code_unit,
                                    )
                                    EventTracker.logAfEvent(
                        this@GuideSubATestVideoDActivity,
                        "Subscribe1_Success_Year"
                    )
                                }
                            }
                            // selectedPlan is also read at callback time, e.g.
                            // "VideoEmbed_LR_Week_LeftWeek_Year" after a yearly purchase.
                            val source = "VideoEmbed_LR_Week_LeftWeek_${selectedPlan}"
                            val bundle1 =  Bundle().apply { putString("Source", source) }
                            EventTracker.logBundleEvent(this@GuideSubATestVideoDActivity,"SubscribeTest_Paid_1_17",bundle1)
                            // The user-attribute refresh and the paid event run in the background
                            // and do not hold up gotoMain below.
                            lifecycleScope.launch(Dispatchers.Default) {
                                val attributes = UserAttributesUtils.getUserAttributes(this@GuideSubATestVideoDActivity, null)
                                UserAttributesUtils.checkSubState(this@GuideSubATestVideoDActivity, attributes)
                                subLogEvent("SubscribeTest_Paid_1_17_$source")
                            }
                            gotoMain()
                        }

                        // This outcome is logged as "owned": the orders are still reported and the
                        // user moves on as if subscribed.
                        override fun onOrdersFailed(purchases: List<OrderInfo>) {
                            subscribeVm?.report(this@GuideSubATestVideoDActivity, purchases,sub_id_str,sub_price_code,sub_price_code_unit)
                            LogWriter.append2("InApp Billing owned")
                            EventTracker.logEvent(this@GuideSubATestVideoDActivity,"Purchase_Owned",sub_id_str)
                            gotoMain()
                        }

                        // After an error the user stays on the page and can try again; only toasts
                        // and per-plan failure events are produced.
                        override fun onError(error: String?) {
                            showToastRes(R.string.pay_failed_text)
                            LogWriter.append2("InApp Billing failure: $error")
                            EventTracker.logEvent(this@GuideSubATestVideoDActivity,"Purchase_Failure",sub_id_str)
                            EventTracker.logEventWithParams(this@GuideSubATestVideoDActivity,sub_id_str,sub_price_code,sub_price_code_unit)
                    val bundle = Bundle().apply { putString("Source", "Guidance") }
                            when(selectedModel?.planId){
                                SubHelper.getPlanIdWeek()->{
                                    if (selectedModel?.isFreeTrial == true) {
                                        EventTracker.logBundleEvent(
                                            this@GuideSubATestVideoDActivity,
                                            "Subscribe_Failure_Week_FreeTrail",
                                            bundle
                                        )
                                    } else {
                                        EventTracker.logBundleEvent(
                                this@GuideSubATestVideoDActivity,
                                "Subscribe_Failure_Week_Original",
                                            bundle
                                        )
                                    }
                                }
                                SubHelper.getPlanIdYear() ->{
                                    EventTracker.logBundleEvent(
                                    this@GuideSubATestVideoDActivity,
                                    "Subscribe_Failure_Year_Original",
                                    bundle
                                    )
                                }
                            }
                        }

                        // A cancelled purchase also keeps the user on the page, with per-plan
                        // cancel events using the same plan and trial split as success and
                        // failure.
                        override fun onCancel() {
                            showToastRes(R.string.pay_cancel_text)
                            LogWriter.append2("InApp Billing cancel")
                            EventTracker.logEvent(this@GuideSubATestVideoDActivity,"Purchase_Cancel",sub_id_str)
                            EventTracker.logEventWithParams(this@GuideSubATestVideoDActivity,sub_id_str,sub_price_code,sub_price_code_unit)
                            val bundle = Bundle().apply { putString("Source", "Guidance") }

                            when (selectedModel?.planId) {
                                SubHelper.getPlanIdWeek() -> {
                                    if (selectedModel?.isFreeTrial == true) {
                                        EventTracker.logBundleEvent(
                                            this@GuideSubATestVideoDActivity,
                                            "Subscribe_Cancel_Week_FreeTrail",
                                            bundle
                                        )

                                    } else {
                                        EventTracker.logBundleEvent(
                                this@GuideSubATestVideoDActivity,
                                "Subscribe_Cancel_Week_Original",
                                            bundle
                                        )
                                    }
                                }

                                SubHelper.getPlanIdYear() -> {
                                    EventTracker.logBundleEvent(
                                    this@GuideSubATestVideoDActivity,
                                    "Subscribe_Cancel_Year_Original",
                                    bundle
                                    )
                                }
                            }
                        }

                    })
                // These click events are sent right after launchBilling returns, independent of
                // any callback outcome.
                EventTracker.logEvent(this@GuideSubATestVideoDActivity,"Purchase_Click",sub_id_str)
                EventTracker.logInstallEvent(this@GuideSubATestVideoDActivity,sub_id_str,sub_price_code,sub_price_code_unit)

                // Only the yearly plan id takes the first branch; any other id, including the
                // "null" text, is logged as a weekly click, split by the trial flag.
                when(sub_id_str){
                    SubHelper.getPlanIdYear() -> {
                    EventTracker.logAfEvent(
                        this@GuideSubATestVideoDActivity,
                        "Original_Click_Year"
                    )
                    }
                    else -> {
                        if (selectedModel?.isFreeTrial == true) {
                            EventTracker.logAfEvent(
                            this@GuideSubATestVideoDActivity,
                            "Trial_Click_Week"
                        )
                        }else{
                        EventTracker.logAfEvent(
                            this@GuideSubATestVideoDActivity,
                            "Original_Click_Week"
                        )
                        }
                    }
                }
            }


    }

    /**
     * Type 3 means weekly and every other value means yearly; selectedModel copies whichever model
     * is loaded at that moment, possibly null.
     */
    private fun selectType(type: Int) {
        selectedTab = type
        when(type) {
            3 -> {
                selectedPlan = "Week"
                    selectedModel = weekModel
            }
            else -> {
                selectedPlan = "Year"
                    selectedModel = yearModel
                }
            }

        }

    /**
     * initView runs before initVM so that selectedTab is already set when the plan-list observer
     * reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initVM()
            EventTracker.logEvent(this,"Subscribe_Page_Open_Guidance","")
    }

    /**
     * Releases the player before super.onDestroy and detaches it from the view so the video
     * resources are freed with the page.
     */
    override fun onDestroy() {
        binding.videoView.player?.release()
        binding.videoView.player = null
        super.onDestroy()
    }

}
