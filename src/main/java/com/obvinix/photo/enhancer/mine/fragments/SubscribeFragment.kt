/*
 * Shows the default subscribe page, turns the week and year plans it gets from the view model into
 * price labels, and starts billing for the selected plan. onCreate reads the launch extras from
 * the host activity first, because the back button, the open event and the purchase callback all
 * depend on them. onViewCreated then sets up the clicks and preselects the week plan before it
 * starts the price query. The query answers through the subList observer. The models that observer
 * stores are what startPurchase later sends to the billing provider, together with source.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentSubscribeBinding
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.SubscribeVM
import com.dalnonia.base.component.BaseFragmentVB
import java.text.DecimalFormat
import kotlinx.coroutines.launch
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.Goods
import unnamed.LegalUrls
import unnamed.LogWriter
import unnamed.ProviderHolder
import unnamed.WebLauncher

/**
 * The default subscribe page (config sub1226 other than "4", "5", "6"): week and year plans,
 * restore, legal links. Purchases report through [SubscribeOrderCallback].
 */
class SubscribeFragment : BaseFragmentVB<FragmentSubscribeBinding>() {

    /**
     * Hold the last plan models whose planId matched the week or year id from SubHelper. They stay
     * null until the query answers, and startPurchase falls back to SubHelper product ids while
     * they are null.
     */
    private var weekSubModel: SubModel? = null
    private var yearSubModel: SubModel? = null
    private var viewModel: SubscribeVM? = null

    /** "Week" or "Year" once a plan is selected; part of the event names. */
    var period: String? = null
    /**
     * Taken from the "source" extra. The value "Daily" logs an extra open event and makes back
     * open MainActivity instead of returning.
     */
    var source: String? = null
    var isGoHave = false
    var isProEnhance = false
    var isShowDialog = false
    private var template: String? = null

    // 3 = week, 1 = year
    private var selectedPlan = 3

    val mBinding: FragmentSubscribeBinding get() = binding

    fun getVm(): SubscribeVM? = viewModel

    /**
     * The extras are read before the view exists, so every listener set later sees them. Without a
     * host activity they keep their defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity?.run {
            source = intent.getStringExtra("source")
            isGoHave = intent.getBooleanExtra("goHave", false)
            isProEnhance = intent.getBooleanExtra("proEnhance", false)
            template = intent.getStringExtra("tempName")
            isShowDialog = intent.getBooleanExtra("isShowDialog", false)
            if (source == "Daily") {
                EventTracker.logEvent(this, "Subscribe_Page_Open_Daily", "")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initVM()
    }

    /**
     * Observes before it queries, so the first answer is not missed. The activity is the lifecycle
     * owner, so observing lasts as long as the host activity.
     */
    private fun initVM() {
        hostActivity?.let { activity ->
            viewModel = ViewModelProvider(this)[SubscribeVM::class.java]
            viewModel?.subList?.observe(activity) { skuDetailList ->
                skuDetailList?.forEach { detail ->
                    when (detail.planId) {
                        SubHelper.getPlanIdWeek() -> weekSubModel = detail
                        SubHelper.getPlanIdYear() -> yearSubModel = detail
                        else -> {}
                    }
                }
                // Only the week price decides success or failure. A missing year price still
                // counts as success.
                if (weekSubModel?.price.isNullOrEmpty()) {
                    lifecycleScope.launch { DelayedDismissContinuation(activity) }
                    showToastRes(R.string.google_service_failure_text)
                    EventTracker.logEvent(activity, "Query_Sub_failure", "")
                } else {
                    EventTracker.logEvent(activity, "Query_Sub_success", "")
                }
                // A missing price or currency becomes an empty part, so with no week model the
                // label is a single space.
                binding.subscribeMonthPriceTv.text =
                    "${weekSubModel?.price ?: ""} ${weekSubModel?.currency ?: ""}"
                // The yearly price spread over 52 weeks.
                val week = try {
                    // A year price of "59.99" becomes 59.99 / 52 = 1.1536…, shown as "1.15". A
                    // price that does not parse as a double, such as "59,99", falls into the catch
                    // and gives an empty value.
                    yearSubModel?.price?.toDouble()?.let { DecimalFormat("0.00").format(it / 52.0) } ?: ""
                } catch (e: Exception) {
                    ""
                }
                binding.subscribeYearAveragePriceTv.text = "(${getString(R.string.sub_week_text, week)})"
                binding.subscribeYearPriceTv.text =
                    "${yearSubModel?.price ?: ""} ${yearSubModel?.currency ?: ""}"
            }
            viewModel?.querySub(activity)
            EventTracker.logEvent(activity, "Query_Sub_start", "")
        }
    }

    private fun initView() {
        hostActivity?.let { activity ->
            binding.subscribeBackBtn.setOnClickListener {
                // Callers that asked for a photo callback get RESULT_OK whenever the page is left
                // this way, whether or not anything was bought.
                if (activity.intent.getBooleanExtra("isPhotoCallBack", false)) {
                    activity.setResult(Activity.RESULT_OK)
                }
                if (source == "Daily") {
                    startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                } else {
                    activity.onBackPressed()
                }
            }
            // The row named month stands for the week plan (3). The year row stands for plan 1.
            binding.subscribeMonthLl.setOnClickListener { selectPlan(3) }
            binding.subscribeYearLl.setOnClickListener { selectPlan(1) }
            binding.subscribeContinueBtn.setOnClickListener {
                startPurchase()
                lifecycleScope.launch { WhiteEmbedContinue(activity) }
            }
            (activity as? SubscribeActivity)?.subscribeState?.observe {
                binding.subscribeBackBtn.performClick()
            }
            binding.subscribeRestoreBtn.setOnClickListener {
                // The restore check runs on DispatcherHolder's default dispatcher, not on the main
                // thread.
                lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    SubscriptionCheckCoroutine(this@SubscribeFragment).invoke(this)
                }
            }
            binding.subscribeUserAgreementTv.setOnClickListener {
                WebLauncher.openWebPage(activity, LegalUrls.userAgreementUrl(activity), getString(R.string.user_agreement))
            }
            binding.subscribePolicyTv.setOnClickListener {
                WebLauncher.openWebPage(activity, LegalUrls.privacyPolicyUrl(activity), getString(R.string.policy_text))
            }
            // The week plan is preselected, so period is set before any purchase or event needs
            // it.
            selectPlan(3)
            val bundle = Bundle()
            bundle.putString("Source", "WhiteEmbed")
            EventTracker.logBundleEvent(activity, "Default_Subscribe_Show", bundle)
        }
    }

    private fun startPurchase() {
        hostActivity?.let { activity ->
            val subModel = if (selectedPlan == 3) weekSubModel else yearSubModel
            val planId = "${subModel?.planId}"
            LogWriter.log("launch InApp Billing $planId")
            val product = subModel?.goodsId ?: SubHelper.getProductIdE(activity)
            val offerId = subModel?.offerId ?: ""
            val skuId = subModel?.skuId ?: SubHelper.getProductIdEVariant(activity)
            lifecycleScope.launch {
                ProviderHolder.getProvider().launchBilling(
                    activity,
                    Goods(product, planId, offerId, skuId),
                    SubscribeOrderCallback(
                        this@SubscribeFragment, activity, planId, subModel?.price ?: "", subModel?.currency ?: "", subModel, source,
                    ),
                )
            }
        }
    }

    private fun selectPlan(index: Int) {
        selectedPlan = index
        // Any index other than 3 counts as the year plan. Both rows are updated, so exactly one
        // shows as selected.
        period = if (index == 3) "Week" else "Year"
        binding.subscribeMonthLl.isSelected = index == 3
        binding.subscribeYearLl.isSelected = index != 3
    }

    companion object {
        fun isGoHave(fragment: SubscribeFragment): Boolean = fragment.isGoHave
    }
}

/**
 * Top-level forwarder to the fragment's restore-success member, so code outside the class can
 * reach it.
 */
internal fun restoreSuccessResult(fragment: SubscribeFragment) = fragment.RestoreSuccessResult()

internal fun restoreFailedResult(fragment: SubscribeFragment) = fragment.RestoreFailureResult()
