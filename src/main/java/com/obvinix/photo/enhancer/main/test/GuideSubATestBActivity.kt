/*
 * Runs the guide-flow paywall that offers a weekly and a yearly subscription plan. On creation the
 * views are wired and the weekly plan is preselected; after a two-second covered wait the view
 * model is asked for plans, and its observer fills the two models, prices and savings text, or
 * leaves for the main screen when either plan is incomplete. Tapping a plan row selects it and at
 * once launches billing with a PurchaseCallback. That callback logs analytics for each outcome and
 * reads the activity's selectedModel and selectedPeriod. On a successful or already-owned order it
 * reports the orders to the view model and calls gotoMain.
 */
package com.obvinix.photo.enhancer.main.test

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityGuideSubBBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.gpay.model.OrderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import kotlin.math.min
import unnamed.Analytics
import unnamed.Analytics2
import unnamed.AppPrefs
import unnamed.JsonHelper
import unnamed.Goods
import unnamed.OrderCallback
import unnamed.ProviderHolder
import unnamed.ScreenUtils
import unnamed.ParamUtils
import unnamed.UrlHelper
import unnamed.WebPageHelper

class GuideSubATestBActivity : BaseActivityVBind<ActivityGuideSubBBinding>() {

    /**
     * Stays null until the plan query returns a weekly plan; a purchase started before then has no
     * model and uses the default ids in linePurchase.
     */
    private var weekModel: SubModel? = null
    private var yearModel: SubModel? = null
    private var selectedModel: SubModel? = null
    /**
     * Holds "Week" or "Year"; PurchaseCallback puts it into the paid event's Source value.
     */
    private var selectedPeriod: String? = null
    /**
     * Holds 3 for weekly, and any other value means yearly; the observer reads it to re-pick
     * selectedModel once the plans have loaded.
     */
    private var selectedPlan = 3

    private var viewModel: SubscribeVM? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initViewModel4()
        Analytics2.logEvent(this, "Subscribe_Page_Open_Guidance", "")
    }

    private fun initViewModel4() {
        viewModel = ViewModelProvider(this)[SubscribeVM::class.java]
        // Runs on each emission; a later emission overwrites the matching model, and plans
        // matching neither id are ignored.
        viewModel?.subList?.observe(this) { subModels ->
            dismissLoadingDialog()
            subModels?.forEach {
                if (it.planId == SubHelper.getPlanIdWeek()) {
                    weekModel = it
                } else if (it.planId == SubHelper.getPlanIdYear()) {
                    yearModel = it
                }
            }

            // Leaves the guide whenever either plan lacks a price or currency, so the price views
            // below are only filled from complete data.
            if (weekModel?.price == null || weekModel?.currency == null || yearModel?.price == null || yearModel?.currency == null) {
                // 拉取失败
                Analytics2.logEvent(this, "Query_Guide_failure", "")
                gotoMain()
                return@observe
            }
            Analytics2.logEvent(this, "Query_Guide_success", "")
            binding.subscribeTestWeekPriceTvNew.text = "${weekModel?.price} ${weekModel?.currency}"
            binding.subscribeTestYearPriceTvNew.text =
                "${getString(R.string.total)} ${yearModel?.price} ${yearModel?.currency}"

            // Needed because selectPlan ran in initView before any model existed, which left
            // selectedModel null.
            selectedModel = if (selectedPlan == 3) weekModel else yearModel

            // Yearly price spread over 52 weeks, and how much it saves against the weekly plan
            val (averagePrice, savePercent) = try {
                val totalD = yearModel?.price?.toDouble()
                val weekD = weekModel?.price?.toDouble()
                var saveDesc = "xx%"

                val week = totalD?.let { it / 52 }
                // Two fixed decimals, e.g. a yearly price of 29.99 gives 29.99 / 52 = 0.5767,
                // shown as "0.58".
                val averagePrice = week?.let { DecimalFormat("0.00").format(it) } ?: ""

                if (weekD != null && week != null) {
                    // With weekly 4.99 and the 0.5767 weekly average, (4.99 - 0.5767) / 4.99 * 100
                    // = 88.44, and toInt truncates it to "88%"; it turns negative if the yearly
                    // average is above the weekly price.
                    saveDesc = (((weekD) - (week)) / (weekD) * 100).toInt().toString() + "%"
                }

                averagePrice to saveDesc
            } catch (e: Exception) {
                e.printStackTrace()
                "" to "xx%"
            }

            binding.subscribeTestYearAveragePriceTvNew.text =
                "$averagePrice ${yearModel?.currency}"
            binding.subscribeTestYearAveragePriceTv.text = getString(R.string.subscribe_week_text)
            binding.subscribeTestYearSaveTextNew.text =
                getString(R.string.sub_save_text, savePercent)

        }

        // Covers the page with the white view and the loading dialog for two seconds before
        // querying; the observer dismisses the dialog when results arrive.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.coverWhiteView.visibility = View.VISIBLE
            showDefaultLoading()
            delay(2000)
            binding.coverWhiteView.visibility = View.GONE
            viewModel?.queryTestSub(this@GuideSubATestBActivity)
        }
        // Logged straight away, two seconds before the query itself runs.
        Analytics2.logEvent(this, "Query_Guide_start", "")
    }

    /**
     * Saves the launch date, marks the first guide as shown, opens MainActivity and finishes. It
     * is launched on Main, so billing callbacks can call it from any thread; each call starts a
     * new navigation.
     */
    private fun gotoMain() {
        lifecycleScope.launch(Dispatchers.Main) {
            AppPrefs.instance.saveLaunchDate(this@GuideSubATestBActivity)
            AppPrefs.instance.markFirstGuideShown(this@GuideSubATestBActivity)
            launchActivity(MainActivity::class.java)
            finish()
        }
    }

    private fun initView() {
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.guide_sub_test_bg)
        binding.guideSubAutoImage.setBitmap(
            bitmap,
            false
        )
        binding.guideSubTestABackBtn.setOnClickListener {
            gotoMain()
            Analytics2.logEvent(this@GuideSubATestBActivity, "Subscribe_Page_Close_Guidance", "")
        }
        // Keeps the close button hidden until the configured delay has passed, read by delay as
        // milliseconds.
        lifecycleScope.launch(Dispatchers.Main) {
            val config = AppPrefs.instance.getDiscountConfig(this@GuideSubATestBActivity)
            delay(config.guide_sub_close_time)
            binding.guideSubTestABackBtn.visibility = View.VISIBLE
        }

        binding.guideSubTestARestoreBtn.setOnClickListener {
            // Checks the subscription on a background dispatcher, then switches to Main for the
            // toast and navigation; only a positive result leaves the page.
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
        // Posted so it runs after layout. The width is the screen width and the height is capped
        // at 5/3 of it, e.g. 1080 x 2400 gives min(2400, 1800) = 1800.
        binding.guideSubGradientView.post {
            val width = ScreenUtils.getScreenWidth().toFloat()
            val height = min(ScreenUtils.getScreenHeight().toFloat(), 5 / 3f * width)
            val lp = FrameLayout.LayoutParams(width.toInt(), height.toInt())
            binding.guideSubGradientView.layoutParams = lp
        }
        binding.guideTestUserAgreementTvNew.setOnClickListener {
            WebPageHelper.open(
                this, UrlHelper.getUserAgreementUrl(this), getString(R.string.user_agreement)
            )
        }
        binding.guideTestUserPolicyTvNew.setOnClickListener {
            WebPageHelper.open(
                this, UrlHelper.getPrivacyPolicyUrl(this), getString(R.string.policy_text)
            )
        }
        // There is no separate continue step: a row tap selects the plan and starts the purchase.
        binding.subscribeTestWeekLlNew.setOnClickListener {
            selectPlan(3)
            linePurchase()
            Analytics2.logEvent(this, "Subscribe_Page_Continue_Guidance", "")
        }
        binding.subscribeTestYearLlNew.setOnClickListener {
            selectPlan(1)
            linePurchase()
            Analytics2.logEvent(this, "Subscribe_Page_Continue_Guidance", "")
        }


        binding.contentNew.visibility = View.VISIBLE
        // Rebuilds the selector so the weekly row comes first and the yearly container second.
        binding.subscribeTypeSelectLlNew.removeAllViews()
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestWeekLlNew)
        binding.subscribeTypeSelectLlNew.addView(binding.subscribeTestYearFlNew)
        // Preselects weekly; selectedModel is still null here until the observer reassigns it.
        selectPlan(3)
    }


    /**
     * Reads selectedModel once on a background dispatcher. If no model is set, subType becomes the
     * string "null" and price and currency are empty.
     */
    private fun linePurchase() {
        lifecycleScope.launch(Dispatchers.Default) {
            val subType = selectedModel?.planId.toString()
            val price = selectedModel?.price ?: ""
            val currencyCode = selectedModel?.currency ?: ""
            Analytics.log("launch InApp Billing at guide test $subType")
            // A missing model falls back to the default product, plan, offer and variant ids.
            val productId = selectedModel?.goodsId ?: SubHelper.getProductIdE(this@GuideSubATestBActivity)
            val planId = selectedModel?.planId ?: SubHelper.getDefaultPlanId(this@GuideSubATestBActivity)
            val offerId = selectedModel?.offerId ?: SubHelper.getDefaultOfferId(this@GuideSubATestBActivity)
            val skuId = selectedModel?.skuId ?: SubHelper.getProductIdEVariant(this@GuideSubATestBActivity)
            // The events below are logged right after launchBilling returns, whatever the purchase
            // outcome turns out to be.
            ProviderHolder.getProvider().launchBilling(
                this@GuideSubATestBActivity,
                Goods(productId, planId, offerId, skuId),
                PurchaseCallback(this@GuideSubATestBActivity, subType, price, currencyCode)
            )
            Analytics2.logEvent(this@GuideSubATestBActivity, "Purchase_Click", subType)
            Analytics2.logPurchaseClick(this@GuideSubATestBActivity, subType, price, currencyCode)
            // Anything but the yearly id, including "null", is counted as a weekly click, split by
            // the model's free-trial flag.
            if (subType == SubHelper.getPlanIdYear()) {
                Analytics2.logAfEvent(this@GuideSubATestBActivity, "Original_Click_Year")
            } else {
                val isTrial = selectedModel?.isFreeTrial ?: false
                if (isTrial) {
                    Analytics2.logAfEvent(this@GuideSubATestBActivity, "Trial_Click_Week")
                } else {
                    Analytics2.logAfEvent(this@GuideSubATestBActivity, "Original_Click_Week")
                }
            }
        }
    }


    /**
     * Carries the plan id, price and currency captured at click time. Its outcome handlers read
     * activity.selectedModel live instead, which can differ if another row was tapped in the
     * meantime.
     */
    private class PurchaseCallback(
        private val activity: GuideSubATestBActivity, private val subType: String, price: String, currency: String
    ) : OrderCallback {

        private val price = price
        private val currency = currency

        /**
         * Handled as a billing disconnect: it shows the disconnect dialog and logs a failed
         * purchase with the captured values.
         */
        override fun onStart() {
            DialogBuilder.showDisconnectDialog(activity)
            Analytics.log("InApp Billing disconnect")
            Analytics2.logEvent(activity, "Purchase_Disconnect", subType)
            Analytics2.logPurchaseFail(activity, subType, price, currency)

        }

        override fun onFinish() {
            Analytics2.logAfEvent(activity, "original_click_all")
        }

        /**
         * Reports the orders to the view model, logs success and revenue events, then uploads the
         * paid marker and leaves for the main screen.
         */
        override fun onOrdersLoaded(orderList: List<OrderInfo>) {
            activity.viewModel?.report(
                activity, orderList, subType, price, currency
            )
            Analytics.log("InApp Billing success")
            Analytics2.logEvent(activity, "Purchase_Success", subType)
            val bundle = Bundle().apply {
                putString(
                    "Source",
                    "Guidance"
                )
                putString(
                    "User_Type",
                    if (ProviderHolder.isNewApi()) "New" else "Old",
                )

            }
            val selectedModel = activity.selectedModel
            // A plan id that is neither yearly nor weekly, or a null model, logs no revenue event;
            // the shared events below still run.
            when (selectedModel?.planId) {
                SubHelper.getPlanIdYear() -> {
                    Analytics2.logRevenueEvent(activity, "Subscribe_Success_Year_Original", bundle, price, currency)
                }

                SubHelper.getPlanIdWeek() -> {
                    val isTrial = selectedModel?.isFreeTrial ?: false
                    if (isTrial) {
                        Analytics2.logAfEvent(
                            activity,
                            "Start_Trial_Week"
                        )
                        Analytics2.logAfEvent(activity, "af_start_trial")
                        // A free-trial week logs revenue "0" instead of the plan price.
                        Analytics2.logRevenueEvent(
                            activity,
                            "Subscribe_Success_Week_FreeTrail",
                            bundle,
                            "0",
                            currency
                        )
                    } else {
                        Analytics2.logRevenueEvent(
                            activity,
                            "Subscribe_Success_Week_Original",
                            bundle,
                            price,
                            currency
                        )
                    }
                }
            }
            val bundle1 = Bundle()
            // The prefix flips on the page config: "1" gives "0_", anything else gives "1_". For
            // example, config "1" with the weekly plan gives "0_Week", and an unset period gives
            // "0_null".
            val subName = if (AppPrefs.instance.getPageConfig(activity) == "1") {
                "0_${activity.selectedPeriod}"
            } else {
                "1_${activity.selectedPeriod}"
            }
            bundle1.putString("Source", subName)
            Analytics2.logBundleEvent(activity, "Guidance_SubscribeTest_Paid", bundle1)
            // Runs the upload on a background dispatcher so navigation below is not held up.
            activity.lifecycleScope.launch(Dispatchers.Default) {
                JsonHelper.upload(
                    activity, "Guidance_SubscribeTest_Paid_$subName"
                )
            }
            activity.gotoMain()
        }

        /**
         * Reports the returned orders like a success and logs them as owned, then leaves for the
         * main screen without revenue events.
         */
        override fun onOrdersFailed(orderList: List<OrderInfo>) {
            activity.viewModel?.report(activity, orderList, subType, price, currency)
            Analytics.log("InApp Billing owned")
            Analytics2.logEvent(activity, "Purchase_Owned", subType)
            activity.gotoMain()
        }

        /**
         * Shows the payment-failed toast and logs failure events per plan; the page stays open for
         * another attempt.
         */
        override fun onError(message: String?) {
            val activity = activity
            activity.showToastRes(
                R.string.pay_failed_text
            )
            Analytics.log("InApp Billing failure: $message")
            Analytics2.logEvent(activity, "Purchase_Failure", subType)
            Analytics2.logPurchaseFail(activity, subType, price, currency)
            val bundle = Bundle().apply {
                putString("Source", "Guidance")
            }
            val selectedModel = activity.selectedModel
            when (selectedModel?.planId) {
                SubHelper.getPlanIdYear() -> {
                    Analytics2.logBundleEvent(activity, "Subscribe_Failure_Year_Original", bundle)
                }

                SubHelper.getPlanIdWeek() -> {
                    val isTrial = selectedModel?.isFreeTrial ?: false
                    if (isTrial) {
                        Analytics2.logBundleEvent(activity, "Subscribe_Failure_Week_FreeTrail", bundle)
                    } else {
                        Analytics2.logBundleEvent(activity, "Subscribe_Failure_Week_Original", bundle)
                    }
                }
            }
        }

        /**
         * Like onError, it stays on the page and only logs, using cancel event names per plan and
         * trial flag.
         */
        override fun onCancel() {
            val activity = activity

            activity.showToastRes(R.string.pay_cancel_text)
            Analytics.log("InApp Billing cancel")
            Analytics2.logEvent(activity, "Purchase_Cancel", subType)
            Analytics2.logPurchaseFail(activity, subType, price, currency)
            val bundle = Bundle().apply { putString("Source", "Guidance") }
            val selectedModel = activity.selectedModel
            when (selectedModel?.planId) {
                SubHelper.getPlanIdYear() -> {
                    Analytics2.logBundleEvent(activity, "Subscribe_Cancel_Year_Original", bundle)
                }

                SubHelper.getPlanIdWeek() -> {
                    val isTrial = selectedModel?.isFreeTrial ?: false
                    if (isTrial) {
                        Analytics2.logBundleEvent(activity, "Subscribe_Cancel_Week_FreeTrail", bundle)
                    } else {
                        Analytics2.logBundleEvent(activity, "Subscribe_Cancel_Week_Original", bundle)
                    }
                }
            }
        }
    }

    /**
     * Any value other than 3 selects the yearly plan. It copies whichever model is loaded at call
     * time, so a call before the query finishes stores null.
     */
    private fun selectPlan(plan: Int) {
        selectedPlan = plan
        if (plan == 3) {
            selectedModel = weekModel
            selectedPeriod = "Week"
        } else {
            selectedModel = yearModel
            selectedPeriod = "Year"
        }
    }
}
