/*
 * Builds and shows promotional purchase dialogs in four variants: two lifetime-offer dialogs that
 * compare a product price with an original price, one that shows a single lifetime price, and a
 * weekly subscription dialog whose layout is picked from the config's discount category. Each show
 * method inflates a view binding and wraps it in a non-cancelable BaseDialog sized from the screen
 * width. It starts a pulsing scale animation on the buy button once that button has a size, and
 * wires buy and close clicks to the small handler methods at the top. Prices are fetched on the IO
 * dispatcher and written to the views back on the main dispatcher. Closing runs the caller's
 * optional function and then floatingWindowStateCallback(0), either from the dialog's dismiss
 * listener or directly from a close handler or timer tick.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import com.obvinix.photo.enhancer.common.widget.DiscountClockView
import com.obvinix.photo.enhancer.databinding.ChristmasViewDiscountBinding
import com.obvinix.photo.enhancer.databinding.ChristmasViewDiscountV2Binding
import com.obvinix.photo.enhancer.databinding.DefaultPerpetualViewDiscountBinding
import com.obvinix.photo.enhancer.databinding.DefaultWeekViewDiscountBinding
import com.obvinix.photo.enhancer.databinding.NewYear2024WeekViewDiscountBinding
import com.obvinix.photo.enhancer.databinding.OriginPerpetualViewDiscountBinding
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields, so every show method builds its own binding and dialog, and each handler
 * receives everything it needs as arguments.
 */
object DiscountDialogHelper {

     /**
      * Registered as the dismiss listener in showOriginPriceDialog. It calls the optional function
      * first, then passes 0 to floatingWindowStateCallback; the DialogInterface argument is not
      * read.
      */
     fun onOriginDialogDismissed(
        function: (() -> Unit)?,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        di: DialogInterface
    ) {
        function?.invoke()
        floatingWindowStateCallback(0)
    }

     /**
      * Forwards the buy click to launchSubCallback and ignores the clicked view.
      */
     fun onOriginBuyClicked(launchSubCallback: () -> Unit, view: View) {
        launchSubCallback()
    }

     /**
      * Dismiss listener for showPerpetualDialog, in the same order: the optional function, then
      * floatingWindowStateCallback(0).
      */
     fun onPerpetualDialogDismissed(
        function: (() -> Unit)?,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        di: DialogInterface
    ) {
        function?.invoke()
        floatingWindowStateCallback(0)
    }

    /**
     * Buy click for the perpetual layout; the view argument is ignored.
     */
    fun onPerpetualBuyClicked(launchSubCallback: () -> Unit, view: View) {
        launchSubCallback()
    }

     /**
      * When a dialog exists, only dismiss is called here, and the callbacks are left to the
      * dismiss listener registered in showPerpetualDialog. When show returned null, the null
      * branch calls function and floatingWindowStateCallback(0) directly. The buy button's
      * repeating scale animation is cancelled in both cases.
      */
     fun onPerpetualCloseClicked(
         dialog: BaseDialog?,
         function: (() -> Unit)?,
         floatingWindowStateCallback: (isShow: Int) -> Unit,
         binding: DefaultPerpetualViewDiscountBinding,
         view: View
    ) {
        dialog?.dismiss()
        if (dialog == null) {
            function?.invoke()
            floatingWindowStateCallback(0)
        }
        binding.tvBuy.animation?.cancel();
    }

     /**
      * Dismiss listener for showChristmasDialog: the optional function, then
      * floatingWindowStateCallback(0).
      */
     fun onChristmasDialogDismissed(
        function: (() -> Unit)?,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        di: DialogInterface
    ) {
        function?.invoke()
        floatingWindowStateCallback(0)
    }

     fun onChristmasBuyClicked(launchSubCallback: () -> Unit, view: View) {
        launchSubCallback();
    }

     /**
      * Same branching as onPerpetualCloseClicked, applied to the Christmas binding's buy button.
      */
     fun onChristmasCloseClicked(
         dialog: BaseDialog?,
         function: (() -> Unit)?,
         floatingWindowStateCallback: (isShow: Int) -> Unit,
         binding: ChristmasViewDiscountBinding,
         view: View
    ) {
        dialog?.dismiss()
        if (dialog == null) {
            function?.invoke()
            floatingWindowStateCallback(0)
        }
        binding.tvBuy.animation?.cancel();
    }

     /**
      * showDiscountDialog registers no dismiss listener, so this handler calls function and
      * floatingWindowStateCallback(0) itself right after dismissing. It then cancels the pulse on
      * tvBuy. Its dialog parameter is non-null, unlike the other close handlers.
      */
     fun onDiscountCloseClicked(
        discountDialog: BaseDialog, function: (() -> Unit)?,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        tvBuy: TextView,
        view: View
    ) {
        discountDialog.dismiss()
        function?.invoke()
        floatingWindowStateCallback(0)
        tvBuy.animation?.cancel()
    }

     /**
      * Buy click for every weekly layout, routed to launchSubCallback.
      */
     fun onDiscountBuyClicked(launchSubCallback: () -> Unit, view: View) {
        launchSubCallback();
    }

     /**
      * Same branching as onPerpetualCloseClicked; the callbacks come from onOriginDialogDismissed
      * when a dialog exists.
      */
     fun onOriginCloseClicked(
         dialog: BaseDialog?,
         function: (() -> Unit)?,
         floatingWindowStateCallback: (isShow: Int) -> Unit,
         binding: OriginPerpetualViewDiscountBinding,
         view: View
    ) {
        dialog?.dismiss()
        if (dialog == null) {
            function?.invoke()
            floatingWindowStateCallback(0)
        }
        binding.tvBuy.animation?.cancel();
    }

    /**
     * Concatenates elements 0 and 1 when both are non-null and otherwise returns an empty string.
     * For example, ["x", "y"] gives "xy" and ["x", null] gives "". It indexes 1 without a size
     * check, so every array passed in needs at least two elements.
     */
    private fun Array<String?>.join(): String {
        return if (this[0] != null && this[1] != null) this[0] + this[1] else ""
    }

    /**
     * Shows the lifetime offer dialog. It compares the discounted lifetime product with the
     * original lifetime product and writes the percentage saved and both prices once they load.
     * The returned dialog may be null, which the close handler accounts for.
     */
    fun showPerpetualDialog(
        discountConfig: DiscountFloatV2ConfigBean.Config,
        activity: FragmentActivity,
        @StyleRes themeRes: Int,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        launchSubCallback: () -> Unit,
        function: (() -> Unit)?
    ): BaseDialog? {
        val binding: DefaultPerpetualViewDiscountBinding =
            DefaultPerpetualViewDiscountBinding.inflate(LayoutInflater.from(activity))
        // Width is 90% of the screen, so a 1080 px screen gives 972. The dialog is shown inside
        // the build chain, before the animation and click handlers below are attached.
        val dialog = BaseDialog.Builder(activity).setView(binding.root)
            .setWidth((ScreenUtils.getScreenWidth() * 0.9F).toInt())
            .setOnDismissListener { di -> onPerpetualDialogDismissed(function, floatingWindowStateCallback, di) }
            .setStyle(themeRes).setCancelable(false).build().show()

        // The pulse pivots on the button's center, so its width and height must be known. If the
        // view is laid out with no pending layout request, the animation starts now; otherwise it
        // waits for the next layout pass.
        binding.tvBuy.let { view ->
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                // Scales both axes from 100% to 90% around the center. With 500 ms per leg,
                // infinite repeats and REVERSE mode, the button shrinks and grows back once per
                // second.
                val scaleAnimation = ScaleAnimation(
                    1.0f, 0.9f, 1.0f, 0.9f, view.width / 2F, view.height / 2f
                )
                scaleAnimation.duration = 500
                scaleAnimation.repeatCount = Animation.INFINITE
                scaleAnimation.repeatMode = Animation.REVERSE
                view.animation = scaleAnimation
                binding.tvBuy.animation.start()
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removing the listener first means the animation is set up once, on the
                        // first layout change, rather than rebuilt on every later relayout.
                        view.removeOnLayoutChangeListener(this)
                        val scaleAnimation = ScaleAnimation(
                            1.0f, 0.9f, 1.0f, 0.9f, view.width / 2F, view.height / 2f
                        )
                        scaleAnimation.duration = 500
                        scaleAnimation.repeatCount = Animation.INFINITE
                        scaleAnimation.repeatMode = Animation.REVERSE
                        view.animation = scaleAnimation
                        binding.tvBuy.animation.start()
                    }
                })
            }
        }
        binding.tvBuy.setOnClickListener { view -> onPerpetualBuyClicked(launchSubCallback, view) }

        // The close handler captures the dialog returned by show, which decides whether it
        // dismisses or calls the callbacks itself.
        binding.ivCloseDialog.setOnClickListener { view ->
            onPerpetualCloseClicked(dialog, function, floatingWindowStateCallback, binding, view)
        }
        // Runs in the activity's lifecycleScope on the IO dispatcher, so the price lookups stay
        // off the main thread and are tied to the activity.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // The lifetime product ID fills productId, subId and planId alike, with an empty offer
            // ID. originAccount repeats the pattern with the original product's ID.
            val account = ProductAccount(
                productId = discountConfig.lifeTimeProductId,
                subId = discountConfig.lifeTimeProductId,
                subOfferId = "",
                planId = discountConfig.lifeTimeProductId,
            )
            val originAccount = ProductAccount(
                productId = discountConfig.lifeTimeOriginProductId,
                subId = discountConfig.lifeTimeOriginProductId,
                subOfferId = "",
                planId = discountConfig.lifeTimeOriginProductId,
            )
            // Both async lookups start before either await, so the two price requests run
            // concurrently.
            val accountPlanPrices: Deferred<Array<String?>> =
                async { ProviderHolder.getTracker().getGoodsPrice(activity, account) }
            val originAccountPlanPrices: Deferred<Array<String?>> =
                async { ProviderHolder.getTracker().getGoodsPrice(activity, originAccount) }
            val prices: Array<String?> = accountPlanPrices.await()
            val originPrices: Array<String?> = originAccountPlanPrices.await()
            // Debug text only; nothing reads it
            val tag = this.TAG
            val message = "showB5DiscountDialog: prices -> ${prices[0]}  originPrices->${originPrices[1]}"
            // Element 0 is parsed as a float: null becomes "0" and unparsable text becomes 0F. A
            // zero in either price skips the view update, so the layout's inflated text stays.
            val price = (prices[0] ?: "0").toFloatOrNull() ?: 0F
            val originPrice = (originPrices[0] ?: "0").toFloatOrNull() ?: 0F
            // Percentage saved, truncated toward zero. With a price of 4.99 and an original of
            // 9.99, (5.00 / 9.99) * 100 = 50.05, which is written as "50%". This is only computed
            // when both prices are non-zero, which also rules out dividing by zero.
            val quote = if (price != 0F && originPrice != 0F) {
                (((originPrice - price) / originPrice) * 100).toInt()
            } else ""
            // Views are only touched after switching back to the main dispatcher.
            withContext(Dispatchers.Main) {
                if (price != 0F && originPrice != 0F) {
                    binding.tvOff.text = "$quote%"
                    // The string template receives the joined original price first and the joined
                    // current price second.
                    binding.tvQuote.text =
                        String.format(
                            activity.resources.getString(R.string.original_price_is_now),
                            with(DiscountDialogHelper) { originPrices.join() },
                            with(DiscountDialogHelper) { prices.join() })

                }
            }
        }
        // A null return is possible. The close handler then calls the callbacks directly instead
        // of relying on a dismiss listener.
        return dialog;

    }

    /**
     * Same flow as showPerpetualDialog on the Christmas layout; only the way the discount figure
     * is written differs.
     */
    fun showChristmasDialog(
        discountConfig: DiscountFloatV2ConfigBean.Config,
        activity: FragmentActivity,
        @StyleRes themeRes: Int,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        launchSubCallback: () -> Unit,
        function: (() -> Unit)?
    ): BaseDialog? {

        val binding: ChristmasViewDiscountBinding =
            ChristmasViewDiscountBinding.inflate(LayoutInflater.from(activity))
        val dialog = BaseDialog.Builder(activity).setView(binding.root)
            .setWidth((ScreenUtils.getScreenWidth() * 0.9F).toInt())
            .setOnDismissListener { di -> onChristmasDialogDismissed(function, floatingWindowStateCallback, di) }
            .setStyle(themeRes).setCancelable(false).build().show()

        binding.tvBuy.let { view ->
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                val scaleAnimation = ScaleAnimation(
                    1.0f, 0.9f, 1.0f, 0.9f, view.width / 2F, view.height / 2f
                )
                scaleAnimation.duration = 500
                scaleAnimation.repeatCount = Animation.INFINITE
                scaleAnimation.repeatMode = Animation.REVERSE
                view.animation = scaleAnimation
                binding.tvBuy.animation.start()
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        val scaleAnimation = ScaleAnimation(
                            1.0f, 0.9f, 1.0f, 0.9f, view.width / 2F, view.height / 2f
                        )
                        scaleAnimation.duration = 500
                        scaleAnimation.repeatCount = Animation.INFINITE
                        scaleAnimation.repeatMode = Animation.REVERSE
                        view.animation = scaleAnimation
                        binding.tvBuy.animation.start()
                    }
                })
            }
        }
        binding.tvBuy.setOnClickListener { view -> onChristmasBuyClicked(launchSubCallback, view) }
        binding.ivCloseDialog.setOnClickListener { view ->
            onChristmasCloseClicked(dialog, function, floatingWindowStateCallback, binding, view)
        }
        // Fetches the same two lifetime prices concurrently, as in showPerpetualDialog.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val account = ProductAccount(
                productId = discountConfig.lifeTimeProductId,
                subId = discountConfig.lifeTimeProductId,
                subOfferId = "",
                planId = discountConfig.lifeTimeProductId,
            )
            val originAccount = ProductAccount(
                productId = discountConfig.lifeTimeOriginProductId,
                subId = discountConfig.lifeTimeOriginProductId,
                subOfferId = "",
                planId = discountConfig.lifeTimeOriginProductId,
            )
            val accountPlanPrices: Deferred<Array<String?>> =
                async { ProviderHolder.getTracker().getGoodsPrice(activity, account) }
            val originAccountPlanPrices: Deferred<Array<String?>> =
                async { ProviderHolder.getTracker().getGoodsPrice(activity, originAccount) }
            val prices: Array<String?> = accountPlanPrices.await()
            val originPrices: Array<String?> = originAccountPlanPrices.await()
            // Debug text only; nothing reads it
            val tag = this.TAG
            val message = "showB5DiscountDialog: prices -> ${prices[0]}  originPrices->${originPrices[1]}"
            val price = (prices[0] ?: "0").toFloatOrNull() ?: 0F
            val originPrice = (originPrices[0] ?: "0").toFloatOrNull() ?: 0F
            val quote = if (price != 0F && originPrice != 0F) {
                (((originPrice - price) / originPrice) * 100).toInt()
            } else ""
            withContext(Dispatchers.Main) {
                if (price != 0F && originPrice != 0F) {
                    // Unlike the perpetual layout, tvOff takes only the number, e.g. "50", and
                    // offSymbol carries the percent sign and OFF on two lines.
                    binding.tvOff.text = "$quote"
                    binding.offSymbol.text = "%\nOFF";
                    // offSymbol is right-aligned when BaseActivityVBind.isRtl() returns true and
                    // left-aligned otherwise, and vertically centered in both cases.
                    if (BaseActivityVBind.isRtl()) {
                        binding.offSymbol.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL;
                    } else {
                        binding.offSymbol.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL;
                    }
                    binding.tvQuote.text =
                        String.format(
                            activity.resources.getString(R.string.original_price_is_now),
                            with(DiscountDialogHelper) { originPrices.join() },
                            with(DiscountDialogHelper) { prices.join() })
                }
            }
        }
        return dialog;

    }

    /**
     * Shows the weekly subscription dialog and returns a CountdownTimer. The layout comes from
     * discountCategory, and the dialog is shown only after its views, clicks, animation and price
     * job are set up. The timer's tick handler keeps the expiry text current and closes the dialog
     * on a tick of -1L. No dismiss listener is registered, so the closing callbacks are called
     * explicitly.
     */
    @SuppressLint("SetTextI18n")
    fun showDiscountDialog(
        discountConfig: DiscountFloatV2ConfigBean.Config,
        activity: FragmentActivity,
        @StyleRes themeRes: Int,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        launchSubCallback: () -> Unit,
        function: (() -> Unit)?
    ): CountdownTimer<Long> {

        // 95% of the screen width, e.g. 1080 px gives 1026, wider than the 90% the other dialogs
        // use.
        val dialogWidth = (ScreenUtils.getScreenWidth() * 0.95F).toInt()

        // Each view handle is a val assigned exactly once in every when branch, so any new branch
        // must assign all of them or the code will not compile.
        val include: View
        val ivCloseDialog: ImageView
        val tvOff: TextView
        val remainingPlacesView: TextView?
        val clockView: DiscountClockView?
        val tvBuy: TextView
        val tvOfferExpiresText: TextView?
        val tvPlanPrice: TextView
        // 1: default week layout, 2: holiday layouts
        val discountViewType: Int
        // christmas_week and new_year_2024_week select the holiday layouts. Any other value,
        // including unknown categories, falls back to the default week layout, the only one that
        // supplies an expiry text view.
        when (discountConfig.discountCategory) {
            "christmas_week" -> {
                // The holiday layouts put the percent sign and OFF in offSymbol, so tvOff later
                // receives the offer value without a percent sign.
                ChristmasViewDiscountV2Binding.inflate(
                    LayoutInflater.from(activity)
                ).let { dialogBinding ->
                    dialogBinding.offSymbol.text = "%\nOFF";
                    // Alignment follows BaseActivityVBind.isRtl(), as in showChristmasDialog.
                    if (BaseActivityVBind.isRtl()) {
                        dialogBinding.offSymbol.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL;
                    } else {
                        dialogBinding.offSymbol.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL;
                    }
                    include = dialogBinding.root
                    ivCloseDialog = dialogBinding.ivCloseDialog
                    tvOff = dialogBinding.tvOff
                    remainingPlacesView = null
                    clockView = null
                    tvBuy = dialogBinding.tvBuy
                    tvOfferExpiresText = null
                    tvPlanPrice = dialogBinding.tvPlanPrice
                    discountViewType = 2;
                }
            }
            "new_year_2024_week" -> {
                // Same setup as the Christmas branch, on the New Year layout.
                NewYear2024WeekViewDiscountBinding.inflate(
                    LayoutInflater.from(activity)
                ).let { dialogBinding ->
                    dialogBinding.offSymbol.text = "%\nOFF";
                    if (BaseActivityVBind.isRtl()) {
                        dialogBinding.offSymbol.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL;
                    } else {
                        dialogBinding.offSymbol.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL;
                    }
                    include = dialogBinding.root
                    ivCloseDialog = dialogBinding.ivCloseDialog
                    tvOff = dialogBinding.tvOff
                    remainingPlacesView = null
                    clockView = null
                    tvBuy = dialogBinding.tvBuy
                    tvOfferExpiresText = null
                    tvPlanPrice = dialogBinding.tvPlanPrice
                    discountViewType = 2;
                }
            }
            else -> {
                // Default layout: type 1, with discountCountdown used as the expiry text view.
                DefaultWeekViewDiscountBinding.inflate(
                    LayoutInflater.from(activity),
                ).let { dialogBinding ->
                    include = dialogBinding.root
                    ivCloseDialog = dialogBinding.ivCloseDialog
                    tvOff = dialogBinding.tvOff
                    remainingPlacesView = null
                    clockView = null
                    tvBuy = dialogBinding.tvBuy
                    tvOfferExpiresText = dialogBinding.discountCountdown
                    tvPlanPrice = dialogBinding.tvPlanPrice
                    discountViewType = 1;
                }
            }
        }
        // Built but not shown yet; dialog.show() comes after the handlers and the price job.
        val dialog = BaseDialog.Builder(activity)
            .setView(include)
            .setWidth(dialogWidth)
            .setStyle(themeRes)
            .setCancelable(false)
            .build()

        // The offer value is bold, and type 1 appends a percent sign. An offerProportion of 50
        // shows as "50%" on the default layout and as "50" beside offSymbol on the holiday
        // layouts.
        val sb = SpanUtils()
        sb.append(
            "${discountConfig.offerProportion}${if (discountViewType == 1) "%" else ""}",
        ).setBold()
        tvOff.text = sb.create()

        if (clockView != null) {
            clockView.setTime(
                OfferTimer.remainingMillis / 1000 / 60,
                OfferTimer.remainingMillis / 1000 % 60
            )
        }
        // Only the default layout sets this view. Minutes and seconds are not zero-padded, so
        // 125000 ms remaining shows as 2:5.
        if (tvOfferExpiresText != null) {
            tvOfferExpiresText.text =
                activity.resources.getString(R.string.this_offer_expires_in, "${OfferTimer.remainingMillis / 1000 / 60}:${OfferTimer.remainingMillis / 1000 % 60}")
        }
        // Highlighted limited-places text; it is not shown on any view
        val stringB =
            String.format(activity.resources.getString(R.string.today_special_offer_is_limited_to_places), "1000")
        val span = SpannableString(stringB)
        val start = span.indexOf("1000")
        val end = start + 4
        span.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.dark_background)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        // Closing goes through onDiscountCloseClicked, which dismisses the dialog, runs the
        // callbacks and stops the pulse.
        ivCloseDialog!!.setOnClickListener { view -> onDiscountCloseClicked(dialog, function, floatingWindowStateCallback, tvBuy, view) }
        tvBuy.setOnClickListener { view -> onDiscountBuyClicked(launchSubCallback, view) }
        tvBuy.let {
            // Same layout-dependent start of the one-second pulse as in the lifetime dialogs.
            if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) {
                val scaleAnimation = ScaleAnimation(
                    1.0f, 0.9f, 1.0f, 0.9f, it.width / 2F, it.height / 2f
                )
                scaleAnimation.duration = 500
                scaleAnimation.repeatCount = Animation.INFINITE
                scaleAnimation.repeatMode = Animation.REVERSE
                it.animation = scaleAnimation
                tvBuy.animation.start()
            } else {
                it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // One-shot listener, removed before the animation is built.
                        view.removeOnLayoutChangeListener(this)
                        val scaleAnimation = ScaleAnimation(
                            1.0f, 0.9f, 1.0f, 0.9f, view.width / 2F, view.height / 2f
                        )
                        scaleAnimation.duration = 500
                        scaleAnimation.repeatCount = Animation.INFINITE
                        scaleAnimation.repeatMode = Animation.REVERSE
                        view.animation = scaleAnimation
                        tvBuy.animation.start()
                    }
                })
            }
        }
        // Both accounts share the product, plan and SKU IDs. Only the discounted account carries
        // subOfferId, so the two lookups give the offer price and the regular price of one plan.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val account = ProductAccount(
                productId = discountConfig.subProductId,
                subId = discountConfig.subPlanId,
                subOfferId = discountConfig.subOfferId,
                planId = discountConfig.subSkuId,
            )
            val originAccount = ProductAccount(
                productId = discountConfig.subProductId,
                subId = discountConfig.subPlanId,
                subOfferId = "",
                planId = discountConfig.subSkuId,
            )
            // These two calls run one after the other, not concurrently, and go through
            // getProvider rather than getTracker. Their results go straight into join, so a null
            // element in either array leaves an empty string in the text.
            val accountPlanPrices = ProviderHolder.getProvider().getDiscountPrice(activity, account)
            val originAccountPlanPrices = ProviderHolder.getProvider().getGoodsPrice(activity, originAccount)
            // The template receives the discounted price first and the regular price second.
            val text = String.format(
                activity.resources.getString(R.string.first_week_then_week),
                with(DiscountDialogHelper) { accountPlanPrices.join() },
                with(DiscountDialogHelper) { originAccountPlanPrices.join() })
            withContext(Dispatchers.Main) {
                tvPlanPrice.text = text
            }
        }
        // Shown only now, after every handler is attached.
        dialog.show()

        // Created with 0L. This method only registers the tick handler and returns the timer to
        // the caller.
        val timer = CountdownTimer(0L)
        timer.setOnTick {
            // Any value other than -1L counts as a live tick; for 125000 ms, minutes = 2 and
            // seconds = 5. The expiry text is rebuilt from OfferTimer.remainingMillis, not from
            // the tick value.
            if (it != -1L) {
                val minutes = it / 1000 / 60
                val seconds = it / 1000 % 60
                clockView?.setTime(minutes, seconds)
                tvOfferExpiresText?.text = activity.resources.getString(
                    R.string.this_offer_expires_in,
                    "${OfferTimer.remainingMillis / 1000 / 60}" + ":${OfferTimer.remainingMillis / 1000 % 60}"
                )
                val remaining = SpanUtils()
                remaining.append(activity.resources.getString(R.string.remaining_places))
                remaining.append(OfferTimer.remainingPlaces.toString()).setForegroundColor(ColorUtils.getColor(R.color.dark_background)).setBold()
                remainingPlacesView?.text = remaining.create();
            } else {
                // A tick of -1L closes the dialog. Because this dialog has no dismiss listener,
                // function and floatingWindowStateCallback(0) are called here, and then the pulse
                // is cancelled.
                dialog.dismiss()
                function?.invoke()
                floatingWindowStateCallback(0)
                tvBuy.animation?.cancel();
            }
        }
        // Whoever holds this timer drives the tick handler, including the -1L close path.
        return timer
    }

    /**
     * Shows the single-price lifetime dialog. It has the same dialog, pulse and click setup as
     * showPerpetualDialog but fetches only the lifetime product's price, writing it to tvQuote
     * when element 0 parses to a non-zero number.
     */
    @SuppressLint("SetTextI18n")
    fun showOriginPriceDialog(
        discountConfig: DiscountFloatV2ConfigBean.Config,
        activity: FragmentActivity,
        @StyleRes themeRes: Int,
        floatingWindowStateCallback: (isShow: Int) -> Unit,
        launchSubCallback: () -> Unit,
        function: (() -> Unit)?
    ): BaseDialog? {
        val binding: OriginPerpetualViewDiscountBinding = OriginPerpetualViewDiscountBinding.inflate(LayoutInflater.from(activity))
        // Width is 90% of the screen, and the dialog is shown within the build chain. Its dismiss
        // listener calls onOriginDialogDismissed.
        val dialog: BaseDialog? = BaseDialog.Builder(activity).setView(binding.root)
            .setWidth((ScreenUtils.getScreenWidth() * 0.9F).toInt())
            .setOnDismissListener { di -> onOriginDialogDismissed(function, floatingWindowStateCallback, di) }
            .setStyle(themeRes).setCancelable(false).build().show()
        binding.tvBuy.let { view ->
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                val scaleAnimation = ScaleAnimation(
                    1.0f, 0.9f, 1.0f, 0.9f, view.width / 2F, view.height / 2f
                )
                scaleAnimation.duration = 500
                scaleAnimation.repeatCount = Animation.INFINITE
                scaleAnimation.repeatMode = Animation.REVERSE
                view.animation = scaleAnimation
                binding.tvBuy.animation.start()
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        val scaleAnimation = ScaleAnimation(
                            1.0f, 0.9f, 1.0f, 0.9f, view.width / 2F, view.height / 2f
                        )
                        scaleAnimation.duration = 500
                        scaleAnimation.repeatCount = Animation.INFINITE
                        scaleAnimation.repeatMode = Animation.REVERSE
                        view.animation = scaleAnimation
                        binding.tvBuy.animation.start()
                    }
                })
            }
        }
        binding.tvBuy.setOnClickListener { view -> onOriginBuyClicked(launchSubCallback, view) }
        binding.ivCloseDialog.setOnClickListener { view ->
            onOriginCloseClicked(dialog, function, floatingWindowStateCallback, binding, view)
        }
        // One tracker lookup on the IO dispatcher, with the lifetime ID in every account field.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val account = ProductAccount(
                productId = discountConfig.lifeTimeProductId,
                subId = discountConfig.lifeTimeProductId,
                subOfferId = "",
                planId = discountConfig.lifeTimeProductId,
            )
            val prices = ProviderHolder.getTracker().getGoodsPrice(activity, account)
            // Null or unparsable text becomes 0F, which skips the update below.
            val price = (prices[0] ?: "0").toFloatOrNull() ?: 0F
            withContext(Dispatchers.Main) {
                if (price != 0F) {
                    // A zero price leaves tvQuote with its inflated text; otherwise it shows
                    // elements 0 and 1 joined.
                    binding.tvQuote.text = with(DiscountDialogHelper) { prices.join() }
                }
            }
        }
        // May be null; onOriginCloseClicked then calls the callbacks itself.
        return dialog;

    }
}
