/*
 * Shows a subscription paywall during the first-run guide. It offers a weekly and a yearly plan in
 * one of two layouts, chosen by a stored page-config value. The user leaves for MainActivity after
 * buying, restoring or closing, or when prices can't be loaded. onCreate wires every click handler
 * first, then starts a 2-second covered wait, after which SubscribeVM is asked for plans; its
 * LiveData observer fills weekModel and yearModel and prints the prices and the yearly saving.
 * selectPlan keeps currentChoosePosition, selectedModel and currentChooseText in step, and
 * launchPurchase reads selectedModel to build the billing request. All logic lives in companion
 * functions that take the activity and change its fields, so every step works on one instance's
 * state.
 */
package com.obvinix.photo.enhancer.main.test

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityGuideSubaBinding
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
import unnamed.LinkProvider
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ParamUtils
import unnamed.ProviderHolder
import unnamed.ScreenUtils
import unnamed.WebLauncher
import unnamed.subLogEvent

class GuideSubATestActivity : BaseActivityVBind<ActivityGuideSubaBinding>() {

    /**
     * weekModel and yearModel are filled only by the plan-list observer in initVM and are never
     * cleared, so a later emission that lacks one plan keeps the earlier model.
     */
    private var weekModel: SubModel? = null
    private var yearModel: SubModel? = null
    /**
     * selectedModel is what launchPurchase bills. It stays null until the plan list arrives,
     * because the selectPlan call at the end of initView runs before any model exists.
     */
    private var selectedModel: SubModel? = null

    private var subscribeVM: SubscribeVM? = null

    /**
     * Set to true on the first Continue tap and not cleared anywhere in this class, so only that
     * first tap logs the Continue events; every tap still reaches launchPurchase.
     */
    private var isPurchasing = false
    /**
     * Holds "Week" or "Year" as set by selectPlan and is appended to the "0_" or "1_" analytics
     * source names, e.g. "1_Year".
     */
    private var currentChooseText: String? = null
    /**
     * Starts on the weekly plan; the observer uses it to pick selectedModel once prices load.
     */
    private var currentChoosePosition = PLAN_ID_WEEK

    companion object {

        /**
         * These two values are only local selection keys compared with currentChoosePosition. Plan
         * models are matched by SubHelper.getPlanIdWeek and getPlanIdYear instead, so changing
         * these numbers doesn't change which product is bought.
         */
        private const val PLAN_ID_WEEK = 3
        private const val PLAN_ID_YEAR = 1

        /**
         * Ends the guide: it records the launch date, marks the first guide as shown, opens
         * MainActivity and finishes. It launches on the main dispatcher, so the billing callbacks
         * and the restore coroutine can call it without switching threads first.
         */
        private fun gotoMain(activity: GuideSubATestActivity) {
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                AppPrefs.instance.saveLaunchDate(activity)
                AppPrefs.instance.markFirstGuideShown(activity)
                activity.launchActivity(MainActivity::class.java)
                activity.finish()
            }
        }

        /**
         * Observes the plan list, then starts the query after a 2-second covered wait; the
         * observer dismisses the loading dialog that this wait shows.
         */
        private fun initVM(activity: GuideSubATestActivity) {
            activity.subscribeVM = ViewModelProvider(activity)[SubscribeVM::class.java]
            activity.subscribeVM?.subList?.observe(activity) {
                activity.dismissLoadingDialog()
                // A null or empty list skips the loop and leaves the models as they were. If
                // nothing was ever loaded, the price check below fails and the user is sent to
                // MainActivity.
                if (!it.isNullOrEmpty()) {
                    for (subModel in it) {
                        when (subModel.planId) {
                            SubHelper.getPlanIdWeek() -> {
                                activity.weekModel = subModel
                            }

                            SubHelper.getPlanIdYear() -> {
                                activity.yearModel = subModel
                            }
                        }
                    }
                }
                // All four price and currency fields are required. If any is missing, the paywall
                // is skipped through gotoMain rather than showing a plan without a price.
                if (activity.weekModel?.price != null && activity.weekModel?.currency != null && activity.yearModel?.price != null && activity.yearModel?.currency != null) {
                    EventTracker.instance.logEvent(activity, "Query_Guide_success", "")
                    // Both layouts get the same price texts, so either layout can be the visible
                    // one without a second query.
                    activity.binding.subscribeTestWeekPriceTv.text = activity.weekModel?.price + " " + activity.weekModel?.currency
                    activity.binding.subscribeTestYearPriceTv.text = activity.yearModel?.price + " " + activity.yearModel?.currency

                    activity.binding.subscribeTestWeekPriceTvNew.text = activity.weekModel?.price + " " + activity.weekModel?.currency
                    activity.binding.subscribeTestYearPriceTvNew.text = activity.yearModel?.price + " " + activity.yearModel?.currency

                    // Re-applies the current choice now that the models exist, since the earlier
                    // selectPlan call ran with both models null.
                    activity.selectedModel = if (activity.currentChoosePosition == PLAN_ID_WEEK) activity.weekModel else activity.yearModel

                    var save = "xx%"
                    var averagePrice = ""
                    var weekPrice = 0.00
                    // Both prices are parsed before any math, so a NumberFormatException on either
                    // leaves averagePrice empty and save at its initial text. Worked example: year
                    // "29.99" and week "4.99" give weekPrice 29.99/52 ≈ 0.5767, shown as "0.58".
                    // The saving is (4.99 − 0.5767) / 4.99 × 100 ≈ 88.44, shown as "88%".
                    try {
                        val yearTotalPrice = activity.yearModel?.price?.toDouble()
                        val weekPriceText = activity.weekModel?.price?.toDouble()
                        // The yearly price spread over 52 weeks
                        if (yearTotalPrice != null) {
                            weekPrice = yearTotalPrice / 52
                            val decimalFormat = DecimalFormat("0.00")
                            averagePrice = decimalFormat.format(weekPrice)
                        }

                        if (weekPriceText != null) {
                            // toInt truncates toward zero, so 88.9 becomes 88 and the shown saving
                            // is never rounded up.
                            val saveNum = ((weekPriceText - weekPrice) / weekPriceText * 100.0).toInt()
                            save = "$saveNum%"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // sub_week_text receives the per-week average as its format argument, and the
                    // result is wrapped in parentheses.
                    activity.binding.subscribeTestYearAveragePriceTv.text =
                        "(" + activity.getString(R.string.sub_week_text, averagePrice) + ")"
                    activity.binding.subscribeTestYearSaveText.text =
                        activity.getString(R.string.sub_save_text, save)

                    activity.binding.subscribeTestYearAveragePriceTvNew.text =
                        "(" + activity.getString(R.string.sub_week_text, averagePrice) + ")"
                    activity.binding.subscribeTestYearSaveTextNew.text =
                        activity.getString(R.string.sub_save_text, save)

                } else {
                    // With any price missing, the user goes straight to MainActivity after the
                    // failure is logged.
                    EventTracker.instance.logEvent(activity, "Query_Guide_failure", "")
                    gotoMain(activity)
                }
            }

            // The white cover and the loading dialog are shown for a fixed 2000 ms before the
            // query starts. The cover is hidden before querying, while the dialog stays until the
            // observer dismisses it.
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                activity.binding.coverWhiteView.visibility = View.VISIBLE
                activity.showDefaultLoading()
                delay(2000)
                activity.binding.coverWhiteView.visibility = View.GONE
                activity.subscribeVM?.queryTestSub(activity)
            }

            // Logged at once, before the delayed coroutine above has run, so this event comes
            // about 2 seconds before the actual query.
            EventTracker.instance.logEvent(activity, "Query_Guide_start", "")
        }

        /**
         * Sets up both layouts' listeners, the delayed close button, the restore flow and the
         * gradient size. It then shows only the layout chosen by the page config and preselects
         * the weekly plan.
         */
        private fun initView(activity: GuideSubATestActivity) {
            activity.binding.guideSubAutoImage.setBitmap(
                BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.mipmap.guide_sub_test_bg
                ), false
            )

            // Closing reaches MainActivity through the same gotoMain as a purchase, so the guide
            // is marked as shown either way.
            activity.binding.guideSubTestABackBtn.setOnClickListener {
                gotoMain(activity)
                EventTracker.instance.logEvent(activity, "Subscribe_Page_Close_Guidance", "")
            }

            // The close button is made visible only after the guide_sub_close_time delay from the
            // discount config. delay takes milliseconds, so that value is read as milliseconds.
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                delay(
                    AppPrefs.instance.getDiscountConfig(activity).guide_sub_close_time
                )
                activity.binding.guideSubTestABackBtn.visibility = View.VISIBLE
            }

            activity.binding.guideSubTestARestoreBtn.setOnClickListener {
                // The subscription check runs on the default dispatcher. The toast and the
                // navigation switch back to main because they touch the UI.
                activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    val isSubscribe = ParamUtils.isSubscribe()
                    if (isSubscribe) {
                        withContext(DispatcherHolder.mainDispatcher) {
                            activity.showToastRes(R.string.guide_sub_restore_ok_text)
                            gotoMain(activity)
                        }
                    } else {
                        withContext(DispatcherHolder.mainDispatcher) {
                            activity.showToastRes(R.string.guide_sub_restore_failure_text)
                        }
                    }
                }
            }

            // Posted to the view's message queue, so it runs after the current setup pass;
            // adjustGradientLayout then replaces the view's layout params.
            activity.binding.guideSubGradientView.post {
                adjustGradientLayout(activity)
            }

            activity.binding.guideTestUserAgreementTv.setOnClickListener {
                val url =
                    LinkProvider.getAgreementUrl(activity)
                WebLauncher.open(
                    activity,
                    url,
                    activity.getString(R.string.user_agreement)
                )
            }

            activity.binding.guideTestUserPolicyTv.setOnClickListener {
                val url =
                    LinkProvider.getPolicyUrl(activity)

                WebLauncher.open(
                    activity,
                    url,
                    activity.getString(R.string.policy_text)
                )
            }

            // A tap on an unselected plan only selects it; a tap on the plan that is already
            // selected starts billing directly.
            activity.binding.subscribeTestWeekLl.setOnClickListener {
                if (activity.currentChoosePosition == PLAN_ID_WEEK) {
                    launchPurchase(activity)
                } else {
                    selectPlan(activity, PLAN_ID_WEEK)
                }
            }

            activity.binding.subscribeTestYearLl.setOnClickListener {
                if (activity.currentChoosePosition == PLAN_ID_YEAR) {
                    launchPurchase(activity)
                } else {
                    selectPlan(activity, PLAN_ID_YEAR)
                }
            }

            // Read once here. "1" chooses the old layout and the "0_" analytics prefix; any other
            // value chooses the new layout and "1_". selectPlan and launchPurchase read the config
            // again on their own.
            val pageConfig = AppPrefs.instance.getPageConfig(activity)
            activity.binding.guideSubTestContinueTv.setOnClickListener {
                // Ignore clicks within 1.5 s of the previous one
                if (System.currentTimeMillis() - ClickGate.lastClickTime < 1500L) return@setOnClickListener

                // The Continue analytics run only while isPurchasing is false; the purchase below
                // runs regardless.
                if (!activity.isPurchasing) {
                    activity.isPurchasing = true
                    val bundle = Bundle()
                    val sourceName: String?
                    if (pageConfig == "1") {
                        sourceName = "0_" + activity.currentChooseText
                        bundle.putString("Source", sourceName)
                    } else {
                        sourceName = "1_" + activity.currentChooseText
                        bundle.putString("Source", sourceName)
                    }
                    EventTracker.instance.logBundleEvent(
                        activity,
                        "Guidance_SubscribeTest_Continue",
                        bundle
                    )
                    // subLogEvent runs off the main thread, and the event name embeds the source,
                    // e.g. "Guidance_SubscribeTest_Continue_0_Week".
                    activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) { subLogEvent(activity, "Guidance_SubscribeTest_Continue_$sourceName") }
                }
                launchPurchase(activity)

                EventTracker.instance.logEvent(activity, "Subscribe_Page_Continue_Guidance", "")

                // Worked example: a tap at t = 10 000 ms stores 10 000, and a tap at 11 000 is
                // only 1 000 ms later, so it is dropped. After 1 500 ms the coroutine resets the
                // time to 0, so the next tap passes. That reset runs in a standalone
                // CoroutineScope, not one tied to the activity lifecycle.
                ClickGate.lastClickTime = System.currentTimeMillis()
                CoroutineScope(DispatcherHolder.defaultDispatcher).launch {
                    delay(1500L)
                    ClickGate.lastClickTime = 0
                }
            }

            // The "New" views repeat the old layout's handlers. Only the layout chosen below is
            // visible, because the other is set to GONE, so only one set can be tapped.
            activity.binding.guideTestUserAgreementTvNew.setOnClickListener {
                val url = LinkProvider.getAgreementUrl(activity)
                WebLauncher.open(
                    activity,
                    url,
                    activity.getString(R.string.user_agreement)
                )
            }

            activity.binding.guideTestUserPolicyTvNew.setOnClickListener {
                val url =
                    LinkProvider.getPolicyUrl(activity)
                WebLauncher.open(
                    activity,
                    url,
                    activity.getString(R.string.policy_text)
                )
            }

            activity.binding.subscribeTestWeekLlNew.setOnClickListener {
                if (activity.currentChoosePosition == PLAN_ID_WEEK) {
                    launchPurchase(activity)
                } else {
                    selectPlan(activity, PLAN_ID_WEEK)
                }
            }

            activity.binding.subscribeTestYearLlNew.setOnClickListener {
                if (activity.currentChoosePosition == PLAN_ID_YEAR) {
                    launchPurchase(activity)
                } else {
                    selectPlan(activity, PLAN_ID_YEAR)
                }
            }

            // Uses the same gate, logging and purchase flow as guideSubTestContinueTv, for the new
            // layout.
            activity.binding.guideSubTestContinueTvNew.setOnClickListener {
                // Ignore clicks within 1.5 s of the previous one
                if (System.currentTimeMillis() - ClickGate.lastClickTime < 1500L) return@setOnClickListener

                if (!activity.isPurchasing) {
                    activity.isPurchasing = true
                    val bundle = Bundle()
                    val sourceName: String?
                    if (pageConfig == "1") {
                        sourceName = "0_" + activity.currentChooseText
                        bundle.putString("Source", sourceName)
                    } else {
                        sourceName = "1_" + activity.currentChooseText
                        bundle.putString("Source", sourceName)
                    }
                    EventTracker.instance.logBundleEvent(
                        activity,
                        "Guidance_SubscribeTest_Continue",
                        bundle
                    )
                    activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) { subLogEvent(activity, "Guidance_SubscribeTest_Continue_$sourceName") }
                }
                launchPurchase(activity)

                EventTracker.instance.logEvent(activity, "Subscribe_Page_Continue_Guidance", "")

                ClickGate.lastClickTime = System.currentTimeMillis()
                CoroutineScope(DispatcherHolder.defaultDispatcher).launch {
                    delay(1500L)
                    ClickGate.lastClickTime = 0
                }
            }

            // Only one content block is shown. Its plan rows are removed and re-added to the
            // selector in week-then-year order, so that order holds here.
            val bundle = Bundle()
            if (pageConfig == "1") {
                activity.binding.contentOld.visibility = View.VISIBLE
                activity.binding.contentNew.visibility = View.GONE

                activity.binding.subscribeTypeSelectLl.removeAllViews()
                activity.binding.subscribeTypeSelectLl.addView(activity.binding.subscribeTestWeekLl)
                activity.binding.subscribeTypeSelectLl.addView(activity.binding.subscribeTestYearFl)
                bundle.putString("Source", "0")
                EventTracker.instance.logBundleEvent(
                    activity,
                    "Guidance_SubscribeTest_Show",
                    bundle
                )
                activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) { subLogEvent(activity, "Guidance_SubscribeTest_Show_0") }
            } else {
                activity.binding.contentOld.visibility = View.GONE
                activity.binding.contentNew.visibility = View.VISIBLE

                activity.binding.subscribeTypeSelectLlNew.removeAllViews()
                activity.binding.subscribeTypeSelectLlNew.addView(activity.binding.subscribeTestWeekLlNew)
                activity.binding.subscribeTypeSelectLlNew.addView(activity.binding.subscribeTestYearFlNew)
                bundle.putString("Source", "1")
                EventTracker.instance.logBundleEvent(
                    activity,
                    "Guidance_SubscribeTest_Show",
                    bundle
                )
                activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) { subLogEvent(activity, "Guidance_SubscribeTest_Show_1") }
            }

            // Runs last, so the styling applied by selectPlan targets the layout that was just
            // made visible, and currentChooseText is set before any tap can read it.
            selectPlan(activity, PLAN_ID_WEEK)
        }

        /**
         * Any position other than PLAN_ID_WEEK is treated as yearly. It updates the three
         * selection fields together and restyles only the layout that matches the page config: the
         * old layout swaps backgrounds and checkbox images, while the new one toggles isSelected
         * and text colours.
         */
        private fun selectPlan(activity: GuideSubATestActivity, position: Int) {
            activity.apply {
                this.currentChoosePosition = position
                if (position == PLAN_ID_WEEK) {
                    selectedModel = weekModel
                    this.currentChooseText = "Week"
                    if (AppPrefs.instance.getPageConfig(activity) == "1") {
                        binding.subscribeTestWeekLl.setBackgroundResource(R.drawable.guide_sub_trial_open_bg)
                        binding.subscribeTestWeekIv.setImageResource(R.mipmap.checkbox_select)
                        binding.subscribeTestYearLl.setBackgroundResource(R.drawable.guide_sub_trial_bg)
                        binding.subscribeTestYearIv.setImageResource(R.mipmap.checkbox_normal)
                    } else {
                        binding.subscribeTestWeekLlNew.isSelected = true
                        binding.subscribeTestYearLlNew.isSelected = false
                        binding.weeklyTvNew.setTextColor(
                            resources.getColor(
                                R.color.gradient_purple,
                                null
                            )
                        )
                        binding.subscribeTestWeekPriceTvNew.setTextColor(
                            resources.getColor(
                                R.color.text_black,
                                null
                            )
                        )
                        binding.yearlyTvNew.setTextColor(resources.getColor(R.color.black_99, null))
                        binding.subscribeTestYearPriceTvNew.setTextColor(
                            resources.getColor(
                                R.color.black_99,
                                null
                            )
                        )
                        binding.subscribeTestYearAveragePriceTvNew.setTextColor(
                            resources.getColor(
                                R.color.black_99,
                                null
                            )
                        )
                    }
                } else {
                    selectedModel = yearModel
                    this.currentChooseText = "Year"
                    if (AppPrefs.instance.getPageConfig(activity) == "1") {
                        binding.subscribeTestWeekLl.setBackgroundResource(R.drawable.guide_sub_trial_bg)
                        binding.subscribeTestWeekIv.setImageResource(R.mipmap.checkbox_normal)
                        binding.subscribeTestYearLl.setBackgroundResource(R.drawable.guide_sub_trial_open_bg)
                        binding.subscribeTestYearIv.setImageResource(R.mipmap.checkbox_select)
                    } else {
                        binding.subscribeTestWeekLlNew.isSelected = false
                        binding.subscribeTestYearLlNew.isSelected = true
                        binding.weeklyTvNew.setTextColor(
                            resources.getColor(
                                R.color.black_99,
                                null
                            )
                        )
                        binding.subscribeTestWeekPriceTvNew.setTextColor(
                            resources.getColor(
                                R.color.black_99,
                                null
                            )
                        )
                        binding.yearlyTvNew.setTextColor(
                            resources.getColor(
                                R.color.gradient_purple,
                                null
                            )
                        )
                        binding.subscribeTestYearPriceTvNew.setTextColor(
                            resources.getColor(
                                R.color.text_black,
                                null
                            )
                        )
                        binding.subscribeTestYearAveragePriceTvNew.setTextColor(
                            resources.getColor(
                                R.color.text_black,
                                null
                            )
                        )
                    }
                }
            }
        }

        /**
         * Builds a Goods request from selectedModel, starts billing on the default dispatcher and
         * routes each OrderCallback outcome to analytics. Success and already-owned results leave
         * for MainActivity, while error and cancel keep the user on the paywall.
         */
        private fun launchPurchase(activity: GuideSubATestActivity) {
            activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                // planId is nullable, so with no selected model this becomes the string "null".
                val productId = activity.selectedModel?.planId.toString()
                val priceText = activity.selectedModel?.price ?: ""
                val currencyText = activity.selectedModel?.currency ?: ""

                LogWriter.log("launch InApp Billing at guide test $productId")

                // When the model lacks goodsId or skuId, these fall back to
                // SubHelper.getProductIdE and getProductIdEVariant; a missing offerId becomes an
                // empty string.
                val sub = Goods(
                    activity.selectedModel?.goodsId ?: SubHelper.getProductIdE(activity),
                    productId,
                    activity.selectedModel?.offerId ?: "",
                    activity.selectedModel?.skuId ?: SubHelper.getProductIdEVariant(activity)
                )

                ProviderHolder.getProvider().launchBilling(
                    activity, sub, object : OrderCallback {
                        // onStart shows the disconnect dialog and logs Purchase_Disconnect along
                        // with the product and price details.
                        override fun onStart() {
                            DialogBuilder.showDisconnectDialog(activity)
                            LogWriter.log("InApp Billing disconnect")
                            EventTracker.instance.logEvent(activity, "Purchase_Disconnect", productId)
                            EventTracker.instance.logEventWithParams(activity, productId, priceText, currencyText)
                        }

                        override fun onFinish() {
                            EventTracker.instance.logAfEvent(activity, "original_click_all")
                        }

                        // Reports the orders to SubscribeVM first, then logs the plan-specific
                        // success events, and finally leaves the paywall through gotoMain.
                        override fun onOrdersLoaded(orders: List<OrderInfo>) {
                            activity.subscribeVM?.report(activity, orders, productId, priceText, currencyText)
                            LogWriter.log("InApp Billing success")
                            EventTracker.instance.logEvent(
                                activity,
                                "Purchase_Success",
                                productId
                            )

                            val bundle = Bundle()
                            bundle.putString("Source", "Guidance")
                            bundle.putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")

                            // Yearly purchases log the full price as the value. Weekly ones log
                            // "0" when the model is a free trial and the price otherwise.
                            if (activity.selectedModel?.planId == SubHelper.getPlanIdYear()) {
                                EventTracker.instance.logValueEvent(
                                    activity,
                                    "Subscribe_Success_Year_Original",
                                    bundle,
                                    priceText,
                                    currencyText
                                )
                            } else if (activity.selectedModel?.planId == SubHelper.getPlanIdWeek()) {
                                if (activity.selectedModel?.isFreeTrial == true) {
                                    EventTracker.instance.logAfEvent(activity, "Start_Trial_Week")
                                    EventTracker.instance.logAfEvent(activity, "af_start_trial")
                                    EventTracker.instance.logValueEvent(
                                        activity,
                                        "Subscribe_Success_Week_FreeTrail",
                                        bundle,
                                        "0",
                                        currencyText
                                    )
                                } else {
                                    EventTracker.instance.logValueEvent(
                                        activity,
                                        "Subscribe_Success_Week_Original",
                                        bundle,
                                        priceText,
                                        currencyText
                                    )
                                }
                            }

                            // Rebuilds the source name at payment time from the page config and
                            // currentChooseText, e.g. "1_Week", in the same form as the name
                            // logged on Continue.
                            val forTestBundle = Bundle()
                            val sourceName: String?
                            val pageConfig = AppPrefs.instance.getPageConfig(activity)
                            if (pageConfig == "1") {
                                sourceName = "0_" + activity.currentChooseText
                                forTestBundle.putString("Source", sourceName)
                            } else {
                                sourceName = "1_" + activity.currentChooseText
                                forTestBundle.putString("Source", sourceName)
                            }
                            EventTracker.instance.logBundleEvent(
                                activity,
                                "Guidance_SubscribeTest_Paid",
                                forTestBundle
                            )
                            activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) { subLogEvent(activity, "Guidance_SubscribeTest_Paid_$sourceName") }

                            gotoMain(activity)
                        }

                        // Handled as already owned: the orders are reported just as on success,
                        // and the user also leaves for MainActivity.
                        override fun onOrdersFailed(orders: List<OrderInfo>) {
                            activity.subscribeVM?.report(activity, orders, productId, priceText, currencyText)
                            LogWriter.log("InApp Billing owned")
                            EventTracker.instance.logEvent(
                                activity,
                                "Purchase_Owned",
                                productId
                            )
                            gotoMain(activity)
                        }

                        // An error only shows a toast and logs events, so the user stays on the
                        // page and can tap again.
                        override fun onError(errMsg: String?) {
                            activity.showToastRes(R.string.pay_failed_text)
                            LogWriter.log("InApp Billing failure: $errMsg")
                            EventTracker.instance.logEvent(
                                activity,
                                "Purchase_Failure",
                                productId
                            )
                            EventTracker.instance.logEventWithParams(activity, productId, priceText, currencyText)
                            val bundleError = Bundle()

                            bundleError.putString("Source", "Guidance")
                            // A selectedModel that matches neither plan id logs no plan-specific
                            // failure event.
                            if (activity.selectedModel?.planId == SubHelper.getPlanIdYear()) {
                                EventTracker.instance.logBundleEvent(
                                    activity,
                                    "Subscribe_Failure_Year_Original",
                                    bundleError
                                )
                            } else if (activity.selectedModel?.planId == SubHelper.getPlanIdWeek()) {
                                if (activity.selectedModel?.isFreeTrial == true) {
                                    EventTracker.instance.logBundleEvent(
                                        activity,
                                        "Subscribe_Failure_Week_FreeTrail",
                                        bundleError
                                    )
                                } else {
                                    EventTracker.instance.logBundleEvent(
                                        activity,
                                        "Subscribe_Failure_Week_Original",
                                        bundleError
                                    )
                                }
                            }
                        }

                        // Follows the same steps as the error path, using the Cancel event names.
                        override fun onCancel() {
                            activity.showToastRes(R.string.pay_cancel_text)
                            LogWriter.log("InApp Billing cancel")
                            EventTracker.instance.logEvent(
                                activity,
                                "Purchase_Cancel",
                                productId
                            )
                            EventTracker.instance.logEventWithParams(activity, productId, priceText, currencyText)
                            val bundleCancel = Bundle()

                            bundleCancel.putString("Source", "Guidance")
                            if (activity.selectedModel?.planId == SubHelper.getPlanIdYear()) {
                                EventTracker.instance.logBundleEvent(
                                    activity,
                                    "Subscribe_Cancel_Year_Original",
                                    bundleCancel
                                )
                            } else if (activity.selectedModel?.planId == SubHelper.getPlanIdWeek()) {
                                if (activity.selectedModel?.isFreeTrial == true) {
                                    EventTracker.instance.logBundleEvent(
                                        activity,
                                        "Subscribe_Cancel_Week_FreeTrail",
                                        bundleCancel
                                    )
                                } else {
                                    EventTracker.instance.logBundleEvent(
                                        activity,
                                        "Subscribe_Cancel_Week_Original",
                                        bundleCancel
                                    )
                                }
                            }
                        }
                    }
                )

                // These are logged after launchBilling returns, still on the default dispatcher.
                EventTracker.instance.logEvent(activity, "Purchase_Click", productId)
                EventTracker.instance.logInstallEvent(activity, productId, priceText, currencyText)
                // productId is the string form of planId. Anything that doesn't equal
                // SubHelper.getPlanIdYear(), including "null", takes the weekly branch.
                if (productId == SubHelper.getPlanIdYear()) {
                    EventTracker.instance.logAfEvent(activity, "Original_Click_Year")
                } else {
                    if (activity.selectedModel?.isFreeTrial == true) {
                        EventTracker.instance.logAfEvent(activity, "Trial_Click_Week")
                    } else {
                        EventTracker.instance.logAfEvent(activity, "Original_Click_Week")
                    }
                }
            }
        }

        /**
         * Sizes the gradient view to the full screen width, with its height capped at 5:3 of that
         * width. For example, a 1080×2400 screen gives a cap of 1800, so the view is 1080×1800; on
         * a 1080×1600 screen the height stays 1600.
         */
        private fun adjustGradientLayout(activity: GuideSubATestActivity) {
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            // Height is capped at 5:3 of the screen width
            val maxAllowedHeight = screenWidth * (5f / 3f)
            val finalHeight = minOf(screenHeight.toFloat(), maxAllowedHeight)
            val layoutParams = FrameLayout.LayoutParams(screenWidth.toInt(), finalHeight.toInt())
            activity.binding.guideSubGradientView.layoutParams = layoutParams
        }

    }

    /**
     * initView runs before initVM, so the layout, listeners and default weekly choice are in place
     * before the plan query and its observer touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView(this)
        initVM(this)
        EventTracker.instance.logEvent(this, "Subscribe_Page_Open_Guidance", "")
    }
}
