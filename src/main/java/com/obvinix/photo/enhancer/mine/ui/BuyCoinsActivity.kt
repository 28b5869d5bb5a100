/*
 * Shows the user's coin balance and a two-column grid of coin packages, and runs an in-app
 * purchase for the selected package. onCreate builds the views before attaching view-model
 * observers, because those observers write into countTv and goodsAdapter. A tap on the buy button
 * passes the selected package to BillingManager with a PurchaseCallback. When orders come back,
 * the callback hands them to the view model's recharge. The recharge observer then either consumes
 * the token and reloads the balance, or shows a failure dialog whose refresh button calls
 * checkRecharge.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ActivityBuyCoinsBinding
import com.obvinix.photo.enhancer.mine.adapter.CoinGoodsAdapter
import com.obvinix.photo.enhancer.mine.model.CoinsBean
import com.obvinix.photo.enhancer.mine.vm.BuyCoinsVM
import com.dalnonia.base.component.BaseActivityVB
import com.dalnonia.base.dialog.BaseDialog
import com.dalnonia.gpay.model.OrderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.BillingManager
import unnamed.ClickGate
import unnamed.EventTracker
import unnamed.Analytics
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.AppPrefs

class BuyCoinsActivity : BaseActivityVB<ActivityBuyCoinsBinding>() {

    /**
     * Nullable and read with safe calls, so a purchase callback that fires without a view model
     * skips recharge silently.
     */
    private var viewModel: BuyCoinsVM? = null
    /**
     * lateinit is set in initView; the userCoins observer would throw if it ran before initView.
     */
    private lateinit var countTv: TextView
    private var goodsAdapter: CoinGoodsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreenStatusBar()
        initView()
        initVM()
        LogWriter.log("buy coins page")
        EventTracker.logEvent(this, "Purchase_Page", "")
    }


    private fun initVM() {
        viewModel = ViewModelProvider(this)[BuyCoinsVM::class.java]
        // Every coin-list result dismisses the loading dialog, including a null result, which
        // leaves the grid unchanged.
        viewModel?.coinsLiveData?.observe(this) {
            dismissLoadingDialog()
            it?.let {
                goodsAdapter?.resetData(it.toMutableList())
            }
        }
        viewModel?.recharge?.observe(this) {
            // Only payStatus 1 counts as success; any other value, or a null result, takes the
            // failure branch.
            if (it?.payStatus == 1) {
                lifecycleScope.launch {
                    EventTracker.logEvent(this@BuyCoinsActivity, "Recharge_Success", "")
                    LogWriter.log("recharge complete")
                    // Consuming the purchase token lets the same coin product be bought again.
                    BillingManager.instance.consumeToken(it.token)
                    // The loading dialog shown by the purchase callback stays up through this
                    // three-second wait until the userCoins observer dismisses it.
                    delay(3000)
                    viewModel?.getUserCoins(this@BuyCoinsActivity)
                }
            } else {
                LogWriter.log("recharge failure")
                dismissLoadingDialog()
                showRechargeFailureDialog()
                EventTracker.logEvent(this@BuyCoinsActivity, "Recharge_Failure", "0")
            }
        }
        viewModel?.userCoins?.observe(this) {
            dismissLoadingDialog()
            if (it != null) {
                // The balance text is refreshed only from a non-null result; a null result leaves
                // the old count and shows a network error toast.
                countTv.text = getString(R.string.coins_now_count, it.coins)
            } else {
                showToast(getString(R.string.network_error))
            }
        }
        viewModel?.getCoinsList()
        // Shown after the fetch starts; the coinsLiveData observer hides it.
        showDefaultLoading()
    }

    private fun initView() {
        binding.buyCoinsBackBtn.setOnClickListener { onBackPressed() }
        countTv = binding.buyCoinsCountTv
        // The first balance comes from locally stored user data, which can be null, and is
        // replaced once getUserCoins reports.
        countTv.text = getString(
            R.string.coins_now_count,
            AppPrefs.instance.getUserData(this)?.coins
        )
        binding.buyCoinsHistoryBtn.setOnClickListener {
            launchActivity(BuyHistoryActivity::class.java)
        }
        binding.coinListRecycleView.apply {
            layoutManager = GridLayoutManager(this@BuyCoinsActivity, 2)
            goodsAdapter = CoinGoodsAdapter(mutableListOf())
            adapter = goodsAdapter
        }
        binding.buyCoinsBtn.setOnClickListener {
            // Ignore repeated taps within 1.5 seconds
            if (System.currentTimeMillis() - ClickGate.lastClickTime < 1500L)
                return@setOnClickListener
            // The timestamp below is stored on this tap even when the coroutine returns early for
            // an empty product id.
            lifecycleScope.launch(Dispatchers.Main) {
                LogWriter.log("launch InApp Billing")
                val coinsBean = goodsAdapter?.getSelectedItem()
                val productId = coinsBean?.id.toString()
                // A nonempty id is the only precondition checked before billing starts; the
                // outcome arrives later through PurchaseCallback.
                if (productId.isEmpty()) {
                    showToastRes(R.string.pay_failed_text)
                    return@launch
                }
                BillingManager.instance.purchase(
                    this@BuyCoinsActivity,
                    productId,
                    PurchaseCallback(this@BuyCoinsActivity, productId, coinsBean)
                )
                EventTracker.logEvent(this@BuyCoinsActivity, "Purchase_Click", productId)
                Analytics.logPurchaseClick(
                    this@BuyCoinsActivity,
                    coinsBean?.id.toString(),
                    coinsBean?.google_price,
                    coinsBean?.google_currency
                )
            }
            // The gate is set here and cleared to 0 after 1.5 seconds on an IO coroutine, so later
            // taps pass the check again.
            ClickGate.lastClickTime = System.currentTimeMillis()
            CoroutineScope(Dispatchers.IO).launch {
                delay(1500L)
                ClickGate.lastClickTime = 0L
            }
        }
    }

    private fun showRechargeFailureDialog() {
        val failureDialogView = View.inflate(this, R.layout.dialog_recharge_failure, null)
        // Not cancelable, so the user must pick cancel or refresh to close it.
        val failureDialog = BaseDialog.Builder(this)
            .setView(failureDialogView)
            .setCancelable(false)
            .build()
        failureDialogView.findViewById<TextView>(R.id.recharge_failure_cancel_btn)
            .setOnClickListener { failureDialog.dismiss() }
        failureDialogView.findViewById<TextView>(R.id.recharge_failure_refresh_btn)
            .setOnClickListener {
                failureDialog.dismiss()
                // Loading stays visible until checkRecharge triggers one of the observers that
                // dismiss it.
                showDefaultLoading()
                viewModel?.checkRecharge(this)
            }
        failureDialog.showDialog()
    }

    /**
     * Bridges billing results back into the activity. It keeps the product id and package so it
     * can tag each event and analytics call with them. Success and owned results both go on to
     * recharge; cancel, error and onStart record a purchase failure.
     */
    class PurchaseCallback(
        private val activity: BuyCoinsActivity,
        private val productId: String,
        private val bean: CoinsBean?
    ) : OrderCallback {
        override fun onCancel() {
            // Cancel dismisses any loading dialog and never calls recharge.
            activity.dismissLoadingDialog()
            LogWriter.log("InApp Billing cancel")
            EventTracker.logEvent(activity, "Purchase_Cancel", productId)
            Analytics.logPurchaseFail(
                activity,
                bean?.id.toString(),
                bean?.google_price,
                bean?.google_currency
            )
        }

        /**
         * New and already-owned purchases both pass their orders to recharge, and the
         * outcome comes back through the recharge observer.
         */
        override fun onOrdersLoaded(orderList: List<OrderInfo>) {
            activity.showDefaultLoading()
            // The loading shown here is cleared by the recharge observer's failure branch or, on
            // success, by the userCoins observer.
            activity.viewModel?.recharge(activity, orderList)
            LogWriter.log("InApp Billing success")
            EventTracker.logEvent(activity, "Purchase_Success", productId)
            EventTracker.logInfoEvent(
                activity,
                bean?.google_price,
                bean?.google_currency
            )
        }

        override fun onOrdersFailed(orderList: List<OrderInfo>) {
            activity.showDefaultLoading()
            activity.viewModel?.recharge(activity, orderList)
            EventTracker.logEvent(activity, "Purchase_Owned", productId)
            LogWriter.log("InApp Billing owned")
        }

        override fun onError(msg: String?) {
            // Shows a failure toast without touching the loading dialog.
            activity.showToastRes(R.string.pay_failed_text)
            LogWriter.log("InApp Billing failure: $msg")
            EventTracker.logEvent(activity, "Purchase_Failure", productId)
            Analytics.logPurchaseFail(
                activity,
                bean?.id.toString(),
                bean?.google_price,
                bean?.google_currency
            )
        }

        override fun onStart() {
            // Clears the loading dialog and records the same purchase failure analytics as cancel
            // and error.
            activity.dismissLoadingDialog()
            LogWriter.log("InApp Billing disconnect")
            EventTracker.logEvent(activity, "Purchase_Disconnect", productId)
            Analytics.logPurchaseFail(
                activity,
                bean?.id.toString(),
                bean?.google_price,
                bean?.google_currency
            )
        }

        /** The purchase screen opened; the outcome follows through the other callbacks. */
        override fun onFinish() {}
    }
}
