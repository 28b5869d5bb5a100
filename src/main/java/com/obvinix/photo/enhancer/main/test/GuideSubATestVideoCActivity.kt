/*
 * Shows a subscription guide screen over a muted, looping background video, loads the week and
 * year plans, and starts a purchase when either plan row is tapped. onCreate runs initView before
 * initVm, so the player, click handlers and default week selection are set before the plan query
 * starts. The query itself runs only after two seconds behind a white cover and a loading dialog.
 * The observer on the view model's plan list fills weekSub and yearSub and shows their prices,
 * plus a per-week figure for the year plan; if a price or currency is missing it goes to the main
 * screen instead. selectPlan keeps selectedPlan, planType and selectedSub in step, and
 * launchPurchase reads selectedSub to build the billing request and to route its callbacks to
 * events and navigation.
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
import com.obvinix.photo.enhancer.databinding.ActivityGuideSubCVideoBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.gpay.model.OrderInfo
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.ProviderHolder
import unnamed.UserAttributesUtils
import unnamed.WebPageOpener
import unnamed.WebUrlHelper
import unnamed.subLogEvent

class GuideSubATestVideoCActivity : BaseActivityVBind<ActivityGuideSubCVideoBinding>() {

    /**
     * Set only by the plan list observer and kept across later emissions, because the fields are
     * never cleared.
     */
    private var weekSub: SubModel? = null
    private var yearSub: SubModel? = null
    /**
     * Points at weekSub or yearSub. It is set by selectPlan and again by the observer, and stays
     * null until the plan list has arrived.
     */
    private var selectedSub: SubModel? = null
    private var subscribeVm: SubscribeVM? = null

    /**
     * Either "Week" or "Year" once selectPlan has run. It is appended to the analytics tags built
     * in the click handlers and in onOrdersLoaded.
     */
    private var planType: String? = null
    /**
     * A value of 3 means the week plan and any other value means the year plan. It starts at 3 so
     * the week plan is chosen by default.
     */
    private var selectedPlan = 3

    /**
     * Records the launch date and the first-guide flag, then opens MainActivity and finishes this
     * screen. It is reached from the back button, a successful restore, a purchase success, an
     * owned purchase and a failed plan query.
     */
    private fun gotoMain() {
        lifecycleScope.launch(Dispatchers.Main) {
            AppPrefs.instance.saveLaunchDate(this@GuideSubATestVideoCActivity)
            AppPrefs.instance.markFirstGuideShown(this@GuideSubATestVideoCActivity)
            launchActivity(MainActivity::class.java)
            finish()
        }
    }

    private fun initVm() {
        // The view model is scoped to this activity, so the observer and launchPurchase share the
        // same instance.
        subscribeVm = ViewModelProvider(this@GuideSubATestVideoCActivity)[SubscribeVM::class.java]
        // Each emission first dismisses the loading dialog. A null list skips the loop, and models
        // whose plan id matches neither plan are ignored; if several match, the last one wins.
        subscribeVm?.subList?.observe(this@GuideSubATestVideoCActivity) {
            dismissLoadingDialog()
            it?.forEach { subModel ->
                if (subModel.planId == SubHelper.getPlanIdWeek()) {
                    weekSub = subModel
                } else if (subModel.planId == SubHelper.getPlanIdYear()) {
                    yearSub = subModel
                }
            }
            // All four values must be non-null to show prices. Otherwise the failure event is
            // logged and the screen is left.
            if (weekSub?.price != null && weekSub?.currency != null && yearSub?.price != null && yearSub?.currency != null) {
                EventTracker.logEvent(this, "Query_Guide_success", "")
                binding.subscribeTestWeekPriceTvNew.text = "${weekSub?.price} ${weekSub?.currency}"
                binding.subscribeTestYearPriceTvNew.text = "${yearSub?.price} ${yearSub?.currency}"
                // Re-derives the selection because selectPlan(3) already ran in initView, before
                // any data existed, and left selectedSub null.
                selectedSub = if (selectedPlan == 3) weekSub else yearSub
                var yearSubAveragePrice = ""
                try {
                    val yearSubPrice = yearSub?.price?.toDouble()
                    val weekSubPrice = weekSub?.price?.toDouble()
                    yearSubPrice?.let {
                        // The year price is divided by 52 weeks: for example "29.99" gives 29.99 /
                        // 52 = 0.5767, formatted as "0.58". DecimalFormat follows the default
                        // locale, so the decimal separator may be a comma.
                        yearSubAveragePrice =
                            DecimalFormat("0.00").format(it / 52)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The average is wrapped in parentheses through the sub_week_text resource. If
                // parsing failed, the resource gets an empty string.
                val yearText = "(${getString(R.string.sub_week_text, yearSubAveragePrice)})"
                binding.subscribeTestYearAveragePriceTv.text = yearText
            } else {
                // 订阅信息获取不全
                EventTracker.logEvent(this, "Query_Guide_failure", "")
                gotoMain()
            }
        }

        // Covers the screen and shows loading for 2000 ms before querying. If the activity is
        // destroyed during the delay, lifecycleScope cancels the coroutine and no query is made.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.coverWhiteView.visibility = View.VISIBLE
            showDefaultLoading()
            delay(2000)
            binding.coverWhiteView.visibility = View.GONE
            subscribeVm?.queryTestSub(this@GuideSubATestVideoCActivity)
        }
        // Logged at once, before the delayed query actually runs.
        EventTracker.logEvent(this, "Query_Guide_start", "")
    }

    private fun initView() {
        binding.videoView.apply {
            // The player is created here and attached to the PlayerView; onDestroy stops and
            // releases it.
            player = ExoPlayer.Builder(this@GuideSubATestVideoCActivity).build()
            player?.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://$packageName/${R.raw.intro_sub_bg}")))
            // Repeat mode 1 loops the single item, and volume 0 mutes it.
            player?.setRepeatMode(1)
            player?.setVolume(0f)
            player?.prepare()
            // A shutter color of 0 is transparent. Resize mode 4 is the zoom mode, which fills the
            // view and crops the video.
            setShutterBackgroundColor(0)
            useController = false
            resizeMode = 4
            player?.play()
        }
        // Navigation is started before the close event is logged.
        binding.guideSubTestABackBtn.setOnClickListener {
            gotoMain()
            EventTracker.logEvent(
                this@GuideSubATestVideoCActivity,
                "Subscribe_Page_Close_Guidance",
                ""
            )
        }
        // The back button becomes visible only after guide_sub_close_time milliseconds, taken from
        // the discount config.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(AppPrefs.instance.getDiscountConfig(this@GuideSubATestVideoCActivity).guide_sub_close_time)
            binding.guideSubTestABackBtn.visibility = View.VISIBLE
        }
        binding.guideSubTestARestoreBtn.setOnClickListener {
            // The subscription check runs on the Default dispatcher, and the toasts and navigation
            // switch back to Main. On failure the screen stays open.
            lifecycleScope.launch(Dispatchers.Default) {
                if (ParamUtils.isSubscribe()) {
                    withContext(Dispatchers.Main) {
                        showToastRes(R.string.guide_sub_restore_ok_text)
                        gotoMain()
                    }

                } else {
                    withContext(Dispatchers.Main) {
                        showToastRes(R.string.guide_sub_restore_failure_text)
                    }
                }
            }
        }

        binding.guideTestUserAgreementTvNew.setOnClickListener {
            val url = WebUrlHelper.getUserAgreementUrl(this@GuideSubATestVideoCActivity)
            val title = getString(R.string.user_agreement)
            WebPageOpener.open(this@GuideSubATestVideoCActivity, url, title)
        }
        binding.guideTestUserPolicyTvNew.setOnClickListener {
            val url = WebUrlHelper.getPolicyUrl(this@GuideSubATestVideoCActivity)
            val title = getString(R.string.policy_text)
            WebPageOpener.open(this@GuideSubATestVideoCActivity, url, title)
        }

        // selectPlan runs before launchPurchase so the purchase reads the week model. The tag is
        // built afterwards, so planType is already "Week".
        binding.subscribeTestWeekLlNew.setOnClickListener {
            selectPlan(3)
            launchPurchase()
            var tag = "VideoEmbed_UD_Week_UpWeek_$planType"
            val bundle = Bundle().apply {
                putString("Source", tag)
            }
            EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"SubscribeTest_Continue_1_17", bundle)
            EventTracker.logEvent(this@GuideSubATestVideoCActivity, "Subscribe_Page_Continue_Guidance", "")
            lifecycleScope.launch(Dispatchers.Default) {
                subLogEvent(this@GuideSubATestVideoCActivity,"SubscribeTest_Continue_1_17_$tag")
            }
        }
        // Mirrors the week handler. Here selectPlan(1) sets planType to "Year", so the tag ends in
        // "_Year".
        binding.subscribeTestYearLlNew.setOnClickListener {
            selectPlan(1)
            launchPurchase()
            var tag = "VideoEmbed_UD_Week_UpWeek_$planType"
            val bundle = Bundle().apply {
                putString("Source", tag)
            }
            EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"SubscribeTest_Continue_1_17", bundle)
            EventTracker.logEvent(this@GuideSubATestVideoCActivity, "Subscribe_Page_Continue_Guidance", "")
            lifecycleScope.launch(Dispatchers.Default) {
                subLogEvent(this@GuideSubATestVideoCActivity,"SubscribeTest_Continue_1_17_$tag")
            }
        }

        // Both rows are detached from the container and added back in a fixed order: the week row,
        // then the year frame. addView throws if the child still has a parent, so removeAllViews
        // must come first.
        binding.subscribeTypeSelectLlNew.removeAllViews()
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestWeekLlNew)
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestYearFlNew)
        // 默认选中周
        selectPlan(3)

        // The show event uses the tag without a plan suffix.
        var tag = "VideoEmbed_UD_Week_UpWeek"
        val bundle = Bundle().apply {
            putString("Source", tag)
        }
        EventTracker.logBundleEvent(this,"SubscribeTest_Show_1_17", bundle)
        lifecycleScope.launch(Dispatchers.Default) {
            subLogEvent(this@GuideSubATestVideoCActivity,"SubscribeTest_Show_1_17_$tag")
        }
    }

    private fun launchPurchase() {
        // The whole purchase flow runs on the Default dispatcher. If selectedSub is null,
        // productId becomes the string "null" and the price and currency become empty.
        lifecycleScope.launch(Dispatchers.Default) {
            val productId = selectedSub?.planId.toString()
            val productDetails = selectedSub?.price ?: ""
            val productCurrency = selectedSub?.currency ?: ""
            LogWriter.log("launch InApp Billing at guide test $productId")
            val inAppBillingManager = ProviderHolder.getProvider()
            // goodsId and skuId fall back to the SubHelper product ids when they are missing, and
            // offerId falls back to an empty string.
            inAppBillingManager.launchBilling(
                this@GuideSubATestVideoCActivity,
                Goods(
                    selectedSub?.goodsId ?: SubHelper.getProductIdE(this@GuideSubATestVideoCActivity),
                    productId,
                    selectedSub?.offerId ?: "",
                    selectedSub?.skuId ?: SubHelper.getProductIdEVariant(this@GuideSubATestVideoCActivity)
                ),
                object : OrderCallback {
                    // Shows the disconnect dialog and logs a disconnect event together with the
                    // product id, price and currency.
                    override fun onStart() {
                        DialogBuilder.showDisconnectDialog(this@GuideSubATestVideoCActivity)
                        LogWriter.log("InApp Billing disconnect")
                        EventTracker.logEvent(
                            this@GuideSubATestVideoCActivity,
                            "Purchase_Disconnect", productId
                        )
                        EventTracker.logEventWithParams(
                            this@GuideSubATestVideoCActivity,
                            productId,
                            productDetails,
                            productCurrency
                        )
                    }

                    override fun onFinish() {
                        EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"original_click_all")
                    }

                    // On success the orders are reported to the view model, plan-specific value
                    // events are logged, the user's subscription state is rechecked, and the
                    // screen is left.
                    override fun onOrdersLoaded(orderList: List<OrderInfo>) {
                        subscribeVm?.report(
                            this@GuideSubATestVideoCActivity,
                            orderList,
                            productId,
                            productDetails,
                            productCurrency
                        )
                        LogWriter.log("InApp Billing success")
                        EventTracker.logEvent(
                            this@GuideSubATestVideoCActivity,
                            "Purchase_Success",
                            productId
                        )

                        val bundle = Bundle().apply {
                            putString("Source", "Guidance")
                            // User_Type is set to "New" or "Old" from ProviderHolder.isNewApi.
                            if (ProviderHolder.isNewApi()) {
                                putString("User_Type","New")
                            } else {
                                putString("User_Type","Old")
                            }
                        }

                        // The event is chosen by the selected plan id; a model matching neither id
                        // logs no plan event here.
                        if (selectedSub?.planId == SubHelper.getPlanIdYear()) {
                            EventTracker.logValueEvent(
                                this@GuideSubATestVideoCActivity,
                                "Subscribe_Success_Year_Original",
                                bundle,
                                productDetails,
                                productCurrency
                            )
                            EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"Subscribe1_Success_Year")
                        } else if (selectedSub?.planId == SubHelper.getPlanIdWeek()) {
                            // A free-trial week logs a value of "0" instead of the price.
                            if (selectedSub?.isFreeTrial == true) {
                                EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"Start_Trial_Week")
                                EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"af_start_trial")
                                EventTracker.logValueEvent(
                                    this@GuideSubATestVideoCActivity,
                                    "Subscribe_Success_Week_FreeTrail",
                                    bundle,
                                    "0",
                                    productCurrency
                                )
                            } else {
                                EventTracker.logValueEvent(
                                    this@GuideSubATestVideoCActivity,
                                    "Subscribe_Success_Week_Original",
                                    bundle,
                                    productDetails,
                                    productCurrency
                                )
                            }
                            EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"Subscribe1_Success_Week")
                        }

                        var tag1 = "VideoEmbed_UD_Week_UpWeek_$planType"
                        val bundle1 = Bundle().apply {
                            putString("Source", tag1)
                        }
                        EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,
                            "SubscribeTest_Paid_1_17", bundle1)

                        // The attribute check and the paid event run on Default, launched just
                        // before gotoMain.
                        lifecycleScope.launch(Dispatchers.Default) {
                            val userAttributes = UserAttributesUtils.getUserAttributes(this@GuideSubATestVideoCActivity, null)
                            UserAttributesUtils.checkSubState(this@GuideSubATestVideoCActivity, userAttributes)
                            subLogEvent(this@GuideSubATestVideoCActivity,"SubscribeTest_Paid_1_17_$tag1")
                        }

                        gotoMain()
                    }

                    // Reports the orders and leaves the screen like a success, but logs only the
                    // owned event and no plan-specific events.
                    override fun onOrdersFailed(orderList: List<OrderInfo>) {
                        subscribeVm?.report(
                            this@GuideSubATestVideoCActivity,
                            orderList,
                            productId,
                            productDetails,
                            productCurrency
                        )
                        LogWriter.log("InApp Billing owned")
                        EventTracker.logEvent(
                            this@GuideSubATestVideoCActivity,
                            "Purchase_Owned", productId
                        )
                        gotoMain()
                    }

                    // Stays on the screen after the toast. The failure event is picked by plan id
                    // and trial flag, and nothing plan-specific is logged when selectedSub is
                    // null.
                    override fun onError(message: String?) {
                        showToastRes(R.string.pay_failed_text)
                        LogWriter.log("InApp Billing failure: $message")
                        EventTracker.logEvent(
                            this@GuideSubATestVideoCActivity,
                            "Purchase_Failure", productId
                        )
                        EventTracker.logEventWithParams(
                            this@GuideSubATestVideoCActivity,
                            productId,
                            productDetails,
                            productCurrency
                        )

                        val bundle = Bundle().apply {
                            putString("Source", "Guidance")
                        }
                        if (selectedSub?.planId == SubHelper.getPlanIdYear()) {
                            EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"Subscribe_Failure_Year_Original", bundle)
                        } else if (selectedSub?.planId == SubHelper.getPlanIdWeek()) {
                            if (selectedSub?.isFreeTrial == true) {
                                EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"Subscribe_Failure_Week_FreeTrail", bundle)
                            } else {
                                EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"Subscribe_Failure_Week_Original", bundle)
                            }
                        }
                    }

                    // Handles cancel the same way as onError, with cancel events and a different
                    // toast.
                    override fun onCancel() {
                        showToastRes(R.string.pay_cancel_text)
                        LogWriter.log("InApp Billing cancel")
                        EventTracker.logEvent(
                            this@GuideSubATestVideoCActivity,
                            "Purchase_Cancel", productId
                        )
                        EventTracker.logEventWithParams(
                            this@GuideSubATestVideoCActivity,
                            productId,
                            productDetails,
                            productCurrency
                        )

                        val bundle = Bundle().apply {
                            putString("Source", "Guidance")
                        }
                        if (selectedSub?.planId == SubHelper.getPlanIdYear()) {
                            EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"Subscribe_Cancel_Year_Original", bundle)
                        } else if (selectedSub?.planId == SubHelper.getPlanIdWeek()) {
                            if (selectedSub?.isFreeTrial == true) {
                                EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"Subscribe_Cancel_Week_FreeTrail", bundle)
                            } else {
                                EventTracker.logBundleEvent(this@GuideSubATestVideoCActivity,"Subscribe_Cancel_Week_Original", bundle)
                            }
                        }
                    }
                })
            // These events are logged once launchBilling returns, with the same id, price and
            // currency captured above.
            EventTracker.logEvent(this@GuideSubATestVideoCActivity, "Purchase_Click", productId)
            EventTracker.logInstallEvent(this@GuideSubATestVideoCActivity,productId, productDetails, productCurrency)
            // Compares the string id with the year plan id. Any other value, including "null",
            // falls into the week branch.
            if (productId == SubHelper.getPlanIdYear()) {
                EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"Original_Click_Year")
            } else {
                if (selectedSub?.isFreeTrial == true) {
                    EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"Trial_Click_Week")
                } else {
                    EventTracker.logAfEvent(this@GuideSubATestVideoCActivity,"Original_Click_Week")
                }
            }
        }
    }

    /**
     * Before the plan list has loaded this sets selectedSub to null. The observer later fills it
     * in from selectedPlan.
     */
    private fun selectPlan(index: Int) {
        selectedPlan = index
        if (selectedPlan == 3) {
            planType = "Week"
            selectedSub = weekSub
        } else {
            planType = "Year"
            selectedSub = yearSub
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first: it calls selectPlan(3), so selectedPlan is set before the
        // observer reads it.
        initView()
        initVm()
        EventTracker.logEvent(this@GuideSubATestVideoCActivity, "Subscribe_Page_Open_Guidance", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases the player created in initView, so it does not outlive the activity.
        binding.videoView.player?.stop()
        binding.videoView.player?.release()
    }
}
