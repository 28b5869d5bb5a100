/*
 * Runs a subscription guide screen that loops a muted local video behind a choice between a weekly
 * and a yearly plan, then sends the user to MainActivity. Start-up order matters: initView builds
 * the player and listeners and selects the weekly plan while no prices exist yet. initVM then
 * observes subList, waits two seconds and triggers queryTestSub, and the observer fills in prices
 * or leaves the screen. A plan tap sets selectedPlan, selectedModel and planType, then starts
 * billing with a PurchaseCallback that reads selectedModel and planType back when the result
 * arrives. Every exit goes through gotoMain.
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
import com.obvinix.photo.enhancer.databinding.ActivityGuideSubBVideoBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import java.text.DecimalFormat
import unnamed.AgreementLinks
import unnamed.AppPrefs
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ProviderHolder
import unnamed.WebPageLauncher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.subLogEvent
import kotlinx.coroutines.withContext

/**
 * These values are only compared with selectedPlan, so all that matters is that the two differ.
 */
private const val PLAN_WEEK = 3
private const val PLAN_YEAR = 1

class GuideSubATestVideoBActivity : BaseActivityVBind<ActivityGuideSubBVideoBinding>() {

    /**
     * This is the plan that gets billed, and PurchaseCallback also reads it when a result arrives.
     * It stays null until the query returns both plans.
     */
    internal var selectedModel: SubModel? = null

    private var weekModel: SubModel? = null

    private var yearModel: SubModel? = null

    internal var subscribeVM: SubscribeVM? = null
    internal var planType: String? = null

    /**
     * Kept apart from selectedModel so the observer can pick the matching model again after prices
     * arrive, since setPlan first ran while both models were null.
     */
    private var selectedPlan: Int = PLAN_WEEK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run before initVM so the default plan and the listeners exist before
        // prices can arrive.
        initView()
        initVM()
        EventTracker.logEvent(this, "Subscribe_Page_Open_Guidance", "")
    }

    private fun initVM() {
        subscribeVM = ViewModelProvider(this).get(SubscribeVM::class.java)

        // Entries are matched by planId and any other ids are ignored. A plan missing from a later
        // emission keeps the model an earlier emission stored.
        subscribeVM?.subList?.observe(this) {
            dismissLoadingDialog()
            it?.forEach {
                when (it.planId) {
                    SubHelper.getPlanIdWeek() -> weekModel = it
                    SubHelper.getPlanIdYear() -> yearModel = it
                }
            }
            // All four values must be present. If any is missing, the guide is skipped and the
            // user goes straight to the main screen.
            if (weekModel?.price != null && weekModel?.currency != null && yearModel?.price != null && yearModel?.currency != null) {
                EventTracker.logEvent(this@GuideSubATestVideoBActivity, "Query_Guide_success", "")
                binding.subscribeTestWeekPriceTvNew.text = weekModel?.price + " " + weekModel?.currency
                binding.subscribeTestYearPriceTvNew.text =
                    getString(R.string.total) + " " + yearModel?.price + " " + yearModel?.currency
                // This resolves the selection again, because the earlier setPlan call in initView
                // stored a null model.
                selectedModel = if (selectedPlan == PLAN_WEEK) weekModel else yearModel
                var calcYearPrice = ""
                var saveText = "xx%"
                // Weekly average of the yearly plan and its saving against the weekly plan
                try {
                    val dm1 = yearModel?.price?.toDouble()
                    val dm2 = weekModel?.price?.toDouble()
                    dm1?.let { dm ->
                        calcYearPrice =
                            DecimalFormat("0.00").format(dm1 / 52)
                        dm2?.let {
                            // With a weekly price of "4.99", (4.99 − 0.769) / 4.99 × 100 = 84.58,
                            // which toInt truncates to "84%".
                            saveText = (((it - (dm / 52)) / it) * 100).toInt()
                                .toString() + "%"
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.subscribeTestYearAveragePriceTvNew.text =
                    "$calcYearPrice " + yearModel?.currency
                binding.subscribeTestYearAveragePriceTv.text =
                    getString(R.string.subscribe_week_text)
                binding.subscribeTestYearSaveTextNew.text =
                    getString(R.string.sub_save_text, saveText)
            } else {
                EventTracker.logEvent(this@GuideSubATestVideoBActivity, "Query_Guide_failure", "")
                gotoMain()
            }
        }

        // The white cover hides the page for two seconds before the query runs. The loading dialog
        // shown here is dismissed by the subList observer.
        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
            binding.coverWhiteView.visibility = View.VISIBLE
            showDefaultLoading()
            delay(2000L)
            binding.coverWhiteView.visibility = View.GONE
            subscribeVM?.queryTestSub(this@GuideSubATestVideoBActivity)
        }
        EventTracker.logEvent(this, "Query_Guide_start", "")
    }

    private fun initView() {
        // The player created here is released and detached in onDestroy.
        binding.videoView.player = ExoPlayer.Builder(this).build()
        binding.videoView.player?.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://" + packageName + "/" + com.obvinix.photo.enhancer.R.raw.guide_test_video)))
        // Repeat mode 1 is Player.REPEAT_MODE_ONE in ExoPlayer, so the single video loops.
        binding.videoView.player?.setRepeatMode(1)
        binding.videoView.player?.setVolume(0f)
        binding.videoView.player?.prepare()
        binding.videoView.setShutterBackgroundColor(Color.TRANSPARENT);
        binding.videoView.useController = false
        binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        binding.videoView.player?.play()
        binding.guideSubTestABackBtn.setOnClickListener {
            onBackClick(it)
        }
        // The close button only appears after the configured delay
        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
            // The configured value is passed to delay as milliseconds. Because the coroutine runs
            // in lifecycleScope, it is cancelled if the activity is destroyed first.
            val subCloseTime =
                AppPrefs.instance.getDiscountConfig(this@GuideSubATestVideoBActivity).guide_sub_close_time.toLong()
            delay(subCloseTime)
            binding.guideSubTestABackBtn.visibility = View.VISIBLE
        }
        binding.guideSubTestARestoreBtn.setOnClickListener {
            onRestoreClick(it)
        }
        binding.guideTestUserAgreementTvNew.setOnClickListener {
            onUserAgreementClick(it)
        }
        binding.guideTestUserPolicyTvNew.setOnClickListener {
            onPolicyClick(it)
        }
        binding.subscribeTestWeekLlNew.setOnClickListener {
            onWeekClick(it)
        }
        binding.subscribeTestYearLlNew.setOnClickListener {
            onYearClick(it)
        }
        // The container is emptied and refilled so the weekly row comes before the yearly frame.
        binding.subscribeTypeSelectLlNew.run {
            removeAllViews()
            addView(binding.subscribeTestWeekLlNew)
            addView(binding.subscribeTestYearFlNew)
        }
        // At this point selectedModel is still null, since no prices have loaded.
        setPlan(PLAN_WEEK)

        val bundle = Bundle()
        bundle.putString("Source", "VideoEmbed")
        EventTracker.logBundleEvent(this, "SubscribeTest_Show_1_17", bundle)

        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            subLogEvent("SubscribeTest_Show_1_17_VideoEmbed")
        }
    }

    private fun launchPurchase() {
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            // If nothing is selected, planId is null and this becomes the string "null". That
            // string is passed on to the callback and to the events.
            val type = selectedModel?.planId.toString()
            val price = selectedModel?.price ?: ""
            val currency = selectedModel?.currency ?: ""
            LogWriter.log("launch InApp Billing at guide test $type")
            // If no model is loaded, the SubHelper product and SKU ids are used instead.
            val productId = selectedModel?.goodsId ?: SubHelper.getProductIdE(this@GuideSubATestVideoBActivity)
            val offerId = selectedModel?.offerId ?: ""
            val productVariantId = selectedModel?.skuId ?: SubHelper.getSkuYearE(this@GuideSubATestVideoBActivity)
            // Type, price and currency are fixed in the callback at this point.
            ProviderHolder.getProvider().launchBilling(
                this@GuideSubATestVideoBActivity,
                Goods(productId, type, offerId, productVariantId),
                PurchaseCallback(
                    this@GuideSubATestVideoBActivity,
                    type,
                    price,
                    currency
                )
            )
            EventTracker.logEvent(this@GuideSubATestVideoBActivity, "Purchase_Click", type)
            EventTracker.logInstallEvent(
                this@GuideSubATestVideoBActivity,
                type,
                price,
                currency
            )
            if (type == SubHelper.getPlanIdYear()) {
                EventTracker.logAfEvent(
                    this@GuideSubATestVideoBActivity,
                    "Original_Click_Year"
                )
            } else {
                // Non-yearly plans are split by isFreeTrial, so a null selectedModel ends up in
                // the Original_Click_Week branch.
                if (selectedModel?.isFreeTrial == true) {
                    EventTracker.logAfEvent(
                        this@GuideSubATestVideoBActivity,
                        "Trial_Click_Week"
                    )
                } else {
                    EventTracker.logAfEvent(
                        this@GuideSubATestVideoBActivity,
                        "Original_Click_Week"
                    )
                }
            }
        }
    }

    /**
     * planType holds the label that the "VideoEmbed_" sources use in this file and in
     * PurchaseCallback.
     */
    private fun setPlan(plan: Int) {
        selectedPlan = plan
        if (selectedPlan == PLAN_WEEK) {
            planType = "Week"
            selectedModel = weekModel
        } else {
            planType = "Year"
            selectedModel = yearModel
        }
    }

    /**
     * Every exit path uses this method, which records the launch date and the first-guide flag
     * before opening MainActivity and closing the guide. It runs on the main dispatcher because it
     * starts an activity and calls finish.
     */
    internal fun gotoMain() {
        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
            AppPrefs.instance.saveLaunchDate(this@GuideSubATestVideoBActivity)
            AppPrefs.instance.markFirstGuideShown(this@GuideSubATestVideoBActivity)
            launchActivity(MainActivity::class.java)
            finish()
        }
    }

    private fun onBackClick(view: View) {
        gotoMain()
        EventTracker.logEvent(this, "Subscribe_Page_Close_Guidance", "")
    }

    /**
     * The subscription check runs on the default dispatcher, and the toasts switch back to main.
     * Only a confirmed subscription leaves the page.
     */
    private fun onRestoreClick(view: View) {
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

    private fun onUserAgreementClick(view: View) {
        WebPageLauncher.open(
            this,
            AgreementLinks.getUserAgreementUrl(this),
            getString(R.string.user_agreement)
        )
    }

    private fun onPolicyClick(view: View) {
        WebPageLauncher.open(
            this,
            AgreementLinks.getPrivacyPolicyUrl(this),
            getString(R.string.policy_text)
        )
    }

    /**
     * setPlan must come before launchPurchase so that selectedModel and planType match the tapped
     * row.
     */
    private fun onWeekClick(view: View) {
        setPlan(PLAN_WEEK)
        launchPurchase()

        val source = "VideoEmbed_$planType"
        val bundle = Bundle()
        bundle.putString("Source", source)
        EventTracker.logBundleEvent(this, "SubscribeTest_Continue_1_17", bundle)

        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            subLogEvent("SubscribeTest_Continue_1_17_$source")
        }
    }

    /**
     * This mirrors onWeekClick, except that it also logs Subscribe_Page_Continue_Guidance.
     */
    private fun onYearClick(view: View) {
        setPlan(PLAN_YEAR)
        launchPurchase()

        val source = "VideoEmbed_$planType"
        val bundle = Bundle()
        bundle.putString("Source", source)
        EventTracker.logBundleEvent(this, "SubscribeTest_Continue_1_17", bundle)

        EventTracker.logEvent(this, "Subscribe_Page_Continue_Guidance", "")
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            subLogEvent("SubscribeTest_Continue_1_17_$source")
        }
    }

    /**
     * The player is released before super.onDestroy, while the binding is still in use.
     */
    override fun onDestroy() {
        binding.videoView.player?.release()
        binding.videoView.player = null
        super.onDestroy()
    }
}
