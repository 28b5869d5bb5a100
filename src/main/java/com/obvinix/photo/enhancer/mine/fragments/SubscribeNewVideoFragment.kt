/*
 * Shows a paywall for the AI video features: a muted background video loops while the user chooses
 * between a yearly plan and a lifetime purchase, then billing starts and each outcome is logged to
 * analytics. onCreate reads the launching intent (source, banner flag, video type) and prepares
 * the player. onViewCreated then wires the views in initView before initViewModel observes the
 * plan list and fills in the prices. The yearModel and lifetimeModel fields are filled by that
 * observer and read later by launchPurchase. selectedPlan and planName are shared by the click
 * handlers, selectPlan and the analytics bundles, and PurchaseCallback reads the fragment's fields
 * back when billing reports a result.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.app.Activity
import android.content.Intent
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
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.ads.config.sub.SubVideoHelper
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentNewVideoSubBinding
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
import unnamed.Analytics
import unnamed.ProviderHolder
import unnamed.ClickGate
import unnamed.EnhanceType
import unnamed.Goods
import unnamed.LegalUrls
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.WebPageLauncher

class SubscribeNewVideoFragment : BaseFragmentVB<FragmentNewVideoSubBinding>() {

    /**
     * Set in initViewModel; PurchaseCallback uses it to report orders, so while it is null the
     * report call is skipped.
     */
    private var viewModel: SubscribeVM? = null
    /**
     * The plan-list entry whose planId equals SubVideoHelper.getPlanIdYear(). It stays null until
     * the list arrives and is not cleared if a later list lacks a match.
     */
    private var yearModel: SubModel? = null
    /**
     * The plan-list entry whose planId equals SubVideoHelper.getPerpetualProduct(). It follows the
     * same null and overwrite rules as yearModel.
     */
    private var lifetimeModel: SubModel? = null
    /**
     * 2 means the yearly plan and 3 means lifetime. Both selectPlan and launchPurchase treat any
     * other value as yearly. It starts at 2, so the yearly plan is preselected.
     */
    private var selectedPlan = 2
    /**
     * Built in onCreate and released when the host activity reaches ON_DESTROY; every use is
     * null-safe in case onCreate returned early.
     */
    private var player: ExoPlayer? = null
    /**
     * The "source" intent extra; it is only sent as the Source value of PurchaseCallback's
     * failure, cancel and success events.
     */
    private var source: String? = null
    /**
     * Chooses the Function value in analytics bundles: "photobanner" when true, "photoclk"
     * otherwise.
     */
    private var photoBanner = false
    /**
     * Filled with getIntExtra using -1 as the default, so it is non-null after onCreate. Since
     * enum ordinals are never negative, -1 matches no EnhanceType and yields item_name
     * "Video_AIGC".
     */
    private var aiVideoType: Int? = null
    /**
     * "Year" or "Lifetime" text written by selectPlan and appended to "AIVideo1_" for the Source
     * value. Before any selectPlan call it is null, which would produce "AIVideo1_null".
     */
    private var planName: String? = null
    /**
     * Opens the privacy policy page titled with policy_text. ClickGate.lastClickTime is shared
     * with the agreement link and the price-failure toast, so a tap within 1.5 s of any of them is
     * ignored.
     */
    private fun onPolicyClick(activity: FragmentActivity, v: View) {
        // Ignore clicks within 1.5 s of the previous one; the gate is reset afterwards
        if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
            WebPageLauncher.open(
                activity,
                LegalUrls.getPrivacyPolicyUrl(activity),
                getString(com.obvinix.photo.enhancer.R.string.policy_text)
            )
            ClickGate.lastClickTime = System.currentTimeMillis()
            // The reset runs in its own scope rather than lifecycleScope, so it still clears the
            // gate if this screen closes within the 1.5 s.
            CoroutineScope(Dispatchers.Default).launch {
                delay(1500L)
                ClickGate.lastClickTime = 0L
            }
        }
    }
    /**
     * Finishes the whole host activity. Restore success, the subscribeState listener and purchase
     * success all reach this through binding.close.performClick().
     */
    private fun onCloseClick(activity: FragmentActivity, v: View) {
        activity.finish()
    }
    /**
     * Uses the same 1.5 s ClickGate timing as onPolicyClick, so tapping either link blocks the
     * other for that window.
     */
    private fun onUserAgreementClick(activity: FragmentActivity, v: View) {
        if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
            WebPageLauncher.open(
                activity,
                LegalUrls.getUserAgreementUrl(activity),
                getString(com.obvinix.photo.enhancer.R.string.user_agreement)
            )
            ClickGate.lastClickTime = System.currentTimeMillis()
            CoroutineScope(Dispatchers.Default).launch {
                delay(1500L)
                ClickGate.lastClickTime = 0L
            }
        }
    }

    /**
     * ParamUtils.isSubscribe() runs on the Default dispatcher. Each branch switches back to Main
     * because toasts and performClick touch views.
     */
    private fun onRestoreClick(v: View) {
        lifecycleScope.launch(Dispatchers.Default) {
            val restored = ParamUtils.isSubscribe()
            if (restored) {
                withContext(Dispatchers.Main) {
                    showToastRes(R.string.guide_sub_restore_ok_text)
                    binding.close.performClick()
                }
            } else {
                withContext(Dispatchers.Main) {
                    showToastRes(R.string.guide_sub_restore_failure_text)
                }
            }
        }
    }

    /**
     * When lifetime is selected, the first tap on the yearly button only switches the selection. A
     * tap while yearly is already selected starts the purchase. Because yearly is preselected, the
     * very first tap buys.
     */
    private fun onYearClick(v: View) {
        if (selectedPlan == 2) {
            launchPurchase()
        } else {
            selectPlan(2)
        }
    }

    /**
     * Unlike the yearly button, a single tap both selects lifetime and starts the purchase.
     */
    private fun onLifetimeClick(v: View) {
        selectPlan(3)
        launchPurchase()
    }

    /**
     * Reapplies the current selection, which refreshes button states and planName, before buying.
     */
    private fun onContinueClick(v: View) {
        selectPlan(selectedPlan)
        launchPurchase()
    }

    /**
     * Bound to the host activity's lifecycle, not the fragment's view, so the player is stopped
     * and released only when the activity is destroyed.
     */
    private fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            player?.stop()
            player?.release()
        }
    }

    /**
     * The ViewModel is scoped to this fragment, but the observer uses the activity as its
     * lifecycle owner. The observer is registered before queryVideoSub is called.
     */
    private fun initViewModel() {
        val activity = getHostActivity() ?: return
        val vm = ViewModelProvider(this).get(SubscribeVM::class.java)
        viewModel = vm

        vm.subList.observe(activity) { list ->
            if (list != null) {
                // Entries whose planId matches neither id are ignored. If two entries share an id,
                // the later one wins.
                for (model in list) {
                    val planId = model.planId
                    if (planId == SubVideoHelper.getPerpetualProduct()) {
                        lifetimeModel = model
                    } else if (planId == SubVideoHelper.getPlanIdYear()) {
                        yearModel = model
                    }
                }
            }

            // Only the yearly price decides between the failure and success paths; a missing
            // lifetime price does not trigger the failure handling.
            val yearPrice = yearModel?.price
            if (yearPrice.isNullOrEmpty()) {
                // No price from the store: show loading, then a failure dialog after 15 s
                lifecycleScope.launch {
                    showHostDefaultLoading()
                    delay(15_000L)
                    dismissHostLoading()
                    DialogBuilder.showSubPriceFailure(activity)
                }
                // Shares the click gate with the legal links. If one of them was tapped within 1.5
                // s, the toast and the Query_Sub_failure event are skipped.
                if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
                    showToastRes(R.string.google_service_failure_text)
                    Analytics.logEvent(activity, "Query_Sub_failure", "")
                    ClickGate.lastClickTime = System.currentTimeMillis()
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(1500L)
                        ClickGate.lastClickTime = 0L
                    }
                }
            } else {
                Analytics.logEvent(activity, "Query_Sub_success", "")
            }

            var weeklyCostText = ""
            try {
                val yearMicros = yearModel?.price?.toDouble()
                val lifetimeMicros = lifetimeModel?.price?.toDouble()
                if (yearMicros != null) {
                    // Weekly equivalent of the yearly price
                    val weeklyCost = yearMicros / 52
                    weeklyCostText = DecimalFormat("0.00").format(weeklyCost)
                }
                lifetimeMicros?.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // With "1.00" and currency "USD" this gives "1.00 USD". When both are missing, only a
            // single space is passed to the string resource.
            val weeklyPriceText = "$weeklyCostText ${yearModel?.currency ?: ""}"
            binding.weekTv.text = getString(R.string.sub_week_text, weeklyPriceText)
            // The yearly line shows the raw price string rather than a formatted number, followed
            // by the currency.
            val yearPriceText = "${yearModel?.price ?: ""} ${yearModel?.currency ?: ""}"
            binding.yearTv.text = getString(R.string.sub_year_text, yearPriceText)
            val lifetimePriceText = "${lifetimeModel?.price ?: ""} ${lifetimeModel?.currency ?: ""}"
            binding.lifetimeTv.text = getString(R.string.sub_lifetime_text, lifetimePriceText)
        }

        // Query_Sub_start is logged only after the query call returns.
        vm.queryVideoSub(activity)
        Analytics.logEvent(activity, "Query_Sub_start", "")
    }

    /**
     * Attaches the player prepared in onCreate, wires all click listeners and logs the show event.
     * The host must be a SubscribeActivity, because the cast below throws otherwise.
     */
    private fun initView() {
        val activity = getHostActivity() ?: return

        binding.videoView.player = player
        binding.videoView.setShutterBackgroundColor(0)
        binding.videoView.useController = false
        binding.videoView.resizeMode = 4

        player?.play()

        // Matches the yearly preselection before selectPlan(2) below sets the same states again.
        binding.yearBtn.isActivated = true
        binding.lifetimeTv.isActivated = false

        binding.close.setOnClickListener { v ->
            onCloseClick(activity, v)
        }
        (activity as SubscribeActivity).subscribeState.listen {
            binding.close.performClick()
        }
        binding.subTestARestoreBtn.setOnClickListener { v ->
            onRestoreClick(v)
        }
        binding.yearBtn.setOnClickListener { v ->
            onYearClick(v)
        }
        binding.lifetimeTv.setOnClickListener { v ->
            onLifetimeClick(v)
        }
        binding.continueBtn.setOnClickListener { v ->
            onContinueClick(v)
        }
        binding.userAgreementTvNew.setOnClickListener { v ->
            onUserAgreementClick(activity, v)
        }
        binding.userPolicyTvNew.setOnClickListener { v ->
            onPolicyClick(activity, v)
        }

        // Called before the show event is logged, so its Source value reads "AIVideo1_Year".
        selectPlan(2)

        val bundle = Bundle()
        if (photoBanner) {
            bundle.putString("Function", "photobanner")
        } else {
            bundle.putString("Function", "photoclk")
        }
        // item_name is "Video_Enhancer" only when aiVideoType equals the AI_VIDEO_ENHANCER
        // ordinal; every other value, including the -1 default, gives "Video_AIGC".
        if (aiVideoType == null || aiVideoType!!.toInt() != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
            bundle.putString("item_name", "Video_AIGC")
        } else {
            bundle.putString("item_name", "Video_Enhancer")
        }
        bundle.putString("Source", "AIVideo1_" + planName)
        Analytics.logBundleEvent(activity, "SubscribeShow_AIVideoTem", bundle)
    }

    /**
     * Logs the continue event on the calling thread, then builds the order and starts billing on
     * the Default dispatcher.
     */
    private fun launchPurchase() {
        val activity = getHostActivity() ?: return

        val bundle = Bundle()
        if (photoBanner) {
            bundle.putString("Function", "photobanner")
        } else {
            bundle.putString("Function", "photoclk")
        }
        if (aiVideoType == null || aiVideoType!!.toInt() != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
            bundle.putString("item_name", "Video_AIGC")
        } else {
            bundle.putString("item_name", "Video_Enhancer")
        }
        bundle.putString("Source", "AIVideo1_" + planName)
        Analytics.logBundleEvent(activity, "SubscribeContinue_AIVideoTem", bundle)

        lifecycleScope.launch(Dispatchers.Default) {
            val selectedModel = when (selectedPlan) {
                2 -> yearModel
                3 -> lifetimeModel
                else -> yearModel
            }

            // The planId is turned into text, so a null model yields the string "null" as the sku.
            val sku = selectedModel?.planId.toString()
            val priceDesc = selectedModel?.price ?: ""
            val priceUnit = selectedModel?.currency ?: ""
            LogWriter.log("launch InApp Billing $sku")

            // When no model is loaded, key and extra fall back to SubHelper values, and name
            // becomes empty.
            val key = selectedModel?.goodsId ?: SubHelper.getProductIdE(activity)
            val name = selectedModel?.offerId ?: ""
            val extra = selectedModel?.skuId ?: SubHelper.getSkuYearE(activity)
            val goods = Goods(key, sku, name, extra)

            // The callback captures sku, price, currency and model at launch time, so changing the
            // selection later does not change how the result is reported.
            val purchaseCallback = PurchaseCallback(this@SubscribeNewVideoFragment, activity, sku, priceDesc, priceUnit, selectedModel)

            // Yearly orders go through getProvider() and lifetime orders through getTracker(). Any
            // other selectedPlan launches nothing, but the events below are still logged.
            when (selectedPlan) {
                2 -> ProviderHolder.getProvider().launchBilling(activity, goods, purchaseCallback)
                3 -> ProviderHolder.getTracker().launchBilling(activity, goods, purchaseCallback)
            }

            Analytics.logEvent(activity, "Purchase_Click", sku)
            Analytics.logPurchaseStart(activity, sku, priceDesc, priceUnit)
        }
    }

    /**
     * Receives the billing outcome for a single launch. It holds the fragment so it can read the
     * intent-derived fields, reach the ViewModel and show toasts.
     */
    private class PurchaseCallback(
        private val fragment: SubscribeNewVideoFragment,
        private val activity: FragmentActivity,
        private val sku: String,
        private val priceDesc: String,
        private val priceUnit: String,
        private val selectedModel: SubModel?
    ) : OrderCallback {

        /**
         * The start callback is handled as a lost billing connection: it shows the disconnect
         * dialog and records a failed purchase.
         */
        override fun onStart() {
            DialogBuilder.showDisconnectDialog(activity)
            LogWriter.log("InApp Billing disconnect")
            Analytics.logEvent(activity, "Purchase_Disconnect", sku)
            Analytics.logPurchaseFailed(activity, sku, priceDesc, priceUnit)
        }

        /**
         * Goes through fragment.context, so nothing is logged if the fragment is detached by then.
         */
        override fun onFinish() {
            fragment.context?.let { Analytics.logSimpleEvent(it, "original_click_all") }
        }

        /**
         * Shows a toast and logs generic failure events for every error. A plan-specific event
         * follows only when the planId matches the yearly or perpetual id; a null model logs just
         * the generic events.
         */
        override fun onError(errorMessage: String?) {
            fragment.showToastRes(R.string.pay_failed_text)
            Analytics.logEvent(activity, "Purchase_Failure", sku)
            Analytics.logPurchaseFailed(activity, sku, priceDesc, priceUnit)
            LogWriter.log("InApp Billing failure: $errorMessage")

            val bundle = Bundle()
            if (fragment.aiVideoType == null || fragment.aiVideoType!!.toInt() != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                bundle.putString("item_name", "Video_AIGC")
            } else {
                bundle.putString("item_name", "Video_Enhancer")
            }
            when (selectedModel?.planId) {
                SubVideoHelper.getPlanIdYear() -> {
                    bundle.putString("Source", fragment.source)
                    Analytics.logBundleEvent(activity, "Subscribe_Failure_Year_Original", bundle)
                }
                SubVideoHelper.getPerpetualProduct() -> {
                    bundle.putString("Source", fragment.source)
                    if (fragment.aiVideoType == null || fragment.aiVideoType!!.toInt() != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                        bundle.putString("item_name", "Video_AIGC")
                    } else {
                        bundle.putString("item_name", "Video_Enhancer")
                    }
                    Analytics.logBundleEvent(activity, "Subscribe_Failure_OTP_Original", bundle)
                }
            }
        }

        /**
         * The yearly cancel bundle carries only Source, while the perpetual bundle also carries
         * item_name.
         */
        override fun onCancel() {
            fragment.showToastRes(R.string.pay_cancel_text)
            LogWriter.log("InApp Billing cancel")
            val bundle = Bundle()
            Analytics.logEvent(activity, "Purchase_Cancel", sku)
            Analytics.logPurchaseFailed(activity, sku, priceDesc, priceUnit)
            when (selectedModel?.planId) {
                SubVideoHelper.getPlanIdYear() -> {
                    bundle.putString("Source", fragment.source)
                    Analytics.logBundleEvent(activity, "Subscribe_Cancel_Year_Original", bundle)
                }
                SubVideoHelper.getPerpetualProduct() -> {
                    bundle.putString("Source", fragment.source)
                    if (fragment.aiVideoType == null || fragment.aiVideoType!!.toInt() != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                        bundle.putString("item_name", "Video_AIGC")
                    } else {
                        bundle.putString("item_name", "Video_Enhancer")
                    }
                    Analytics.logBundleEvent(activity, "Subscribe_Cancel_OTP_Original", bundle)
                }
            }
        }

        /**
         * Orders are reported to the ViewModel first. After that, two bundles are built: bundle
         * (User_Type, item_name, Source) feeds the revenue event for the plan, and paidBundle
         * feeds SubscribePaid_AIVideoTem.
         */
        override fun onOrdersLoaded(orders: List<OrderInfo>) {
            fragment.viewModel?.report(activity, orders, sku, priceDesc, priceUnit)
            LogWriter.log("InApp Billing success")
            val bundle = Bundle()
            bundle.putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")
            if (fragment.aiVideoType == null || fragment.aiVideoType!!.toInt() != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                bundle.putString("item_name", "Video_AIGC")
            } else {
                bundle.putString("item_name", "Video_Enhancer")
            }
            Analytics.logEvent(activity, "Purchase_Success", sku)
            val paidBundle = Bundle()
            if (fragment.photoBanner) {
                paidBundle.putString("Function", "photobanner")
            } else {
                paidBundle.putString("Function", "photoclk")
            }
            if (fragment.aiVideoType == null || fragment.aiVideoType!!.toInt() != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                paidBundle.putString("item_name", "Video_AIGC")
            } else {
                paidBundle.putString("item_name", "Video_Enhancer")
            }
            paidBundle.putString("Source", "AIVideo1_" + fragment.planName)
            Analytics.logBundleEvent(activity, "SubscribePaid_AIVideoTem", paidBundle)
            when (selectedModel?.planId) {
                SubVideoHelper.getPlanIdYear() -> {
                    bundle.putString("Source", fragment.source)
                    Analytics.logRevenueEvent(activity, "Subscribe_Success_Year_Original", bundle, priceDesc, priceUnit)
                    Analytics.logSimpleEvent(activity, "subscribe3_success_year_aivideo")
                    // Adds one event for each known AI video type. Any other aiVideoType, such as
                    // the -1 default, adds none.
                    when (fragment.aiVideoType) {
                        EnhanceType.AI_VIDEO_STORY.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_year_aivideodeforum")
                        EnhanceType.AI_VIDEO_RESTYLE.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_year_aivideostyle")
                        EnhanceType.AI_VIDEO_DANCE.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_year_aivideodance")
                        EnhanceType.AI_VIDEO_ENHANCER.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_year_vidoenhancer")
                    }
                }
                SubVideoHelper.getPerpetualProduct() -> {
                    bundle.putString("Source", fragment.source)
                    Analytics.logRevenueEvent(activity, "Subscribe_Success_OTP_Original", bundle, priceDesc, priceUnit)
                    Analytics.logSimpleEvent(activity, "subscribe3_success_otp_aivideo")
                    when (fragment.aiVideoType) {
                        EnhanceType.AI_VIDEO_STORY.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_otp_aivideodeforum")
                        EnhanceType.AI_VIDEO_RESTYLE.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_otp_aivideostyle")
                        EnhanceType.AI_VIDEO_DANCE.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_otp_aivideodance")
                        EnhanceType.AI_VIDEO_ENHANCER.ordinal ->
                            Analytics.logSimpleEvent(activity, "subscribe3_success_otp_videoenhancer")
                    }
                }
            }
            fragment.showToastRes(R.string.subscribe_success_text)
            // When the launcher set isCallback, the activity returns RESULT_OK with an empty
            // intent and finishes. Otherwise the screen closes through the close button on Main,
            // since it clicks a view.
            if (activity.intent.getBooleanExtra("isCallback", false)) {
                val resultIntent = Intent()
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            } else {
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.showToastRes(R.string.subscribe_success_text)
                    fragment.binding.close.performClick()
                }
            }
        }

        /**
         * The orders are reported the same way as on success and logged as Purchase_Owned. The
         * screen then closes exactly as on success, but without the revenue or per-plan events.
         */
        override fun onOrdersFailed(orders: List<OrderInfo>) {
            fragment.viewModel?.report(activity, orders, sku, priceDesc, priceUnit)
            Analytics.logEvent(activity, "Purchase_Owned", sku)
            LogWriter.log("InApp Billing owned")
            if (activity.intent.getBooleanExtra("isCallback", false)) {
                val resultIntent = Intent()
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            } else {
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.showToastRes(R.string.subscribe_success_text)
                    fragment.binding.close.performClick()
                }
            }
        }
    }

    /**
     * Value 1 only sets planName to "Week" and leaves the views unchanged. Value 3 hides auto and
     * activates lifetime; 2 and every other value show auto and activate yearly. For example,
     * selectPlan(3) makes the Source "AIVideo1_Lifetime".
     */
    private fun selectPlan(planId: Int) {
        selectedPlan = planId
        val selectedText = when (planId) {
            1 -> "Week"
            2 -> {
                binding.auto.visibility = View.VISIBLE
                binding.yearBtn.isActivated = true
                binding.lifetimeTv.isActivated = false
                "Year"
            }
            3 -> {
                binding.yearBtn.isActivated = false
                binding.lifetimeTv.isActivated = true
                binding.auto.visibility = View.GONE
                "Lifetime"
            }
            else -> {
                binding.auto.visibility = View.VISIBLE
                binding.yearBtn.isActivated = true
                binding.lifetimeTv.isActivated = false
                "Year"
            }
        }
        planName = selectedText
    }

    /**
     * Runs before the view exists, so only the player and the intent data are set up here. If
     * there is no host activity, it returns and leaves player null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = getHostActivity() ?: return
        setLightStatusBar(false)

        player = ExoPlayer.Builder(activity).build()
        source = activity.intent.getStringExtra("source")
        photoBanner = activity.intent.getBooleanExtra("isPhotoBanner", false)
        aiVideoType = activity.intent.getIntExtra("aiVideoType", -1)

        // Chooses between two packaged resources by their numeric id; the AI_VIDEO_ENHANCER type
        // gets the second one.
        if (aiVideoType != EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
            val uri = Uri.parse("android.resource://${activity.packageName}/2131820559")
            player?.setMediaItem(MediaItem.fromUri(uri))
        } else {
            val uri = Uri.parse("android.resource://${activity.packageName}/2131820562")
            player?.setMediaItem(MediaItem.fromUri(uri))
        }

        player?.setRepeatMode(1)
        // The video plays muted. The observer registered next releases this player when the
        // activity is destroyed, and prepare() is called last, once the media item and settings
        // are in place.
        player?.setVolume(0.0f)
        activity.lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            onLifecycleEvent(owner, event)
        })
        player?.prepare()
    }

    /**
     * initView runs before initViewModel, so the listeners and the default selection exist before
     * the observer writes prices into the text views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }
}
