/*
 * Builds floating discount windows: each method inflates one layout, sets whether its close icon
 * shows, adds its root to the given container, fills in the discount text and returns the binding.
 * Two lifetime variants take a config and work out the percent off themselves, fetching a sale
 * price and an origin price on a background coroutine tied to the activity's lifecycle and writing
 * the result on the main thread. The other variants take a ready-made percent and render it at
 * once as styled text next to a resized clock view. Nothing is stored between calls.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SpanUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import com.obvinix.photo.enhancer.common.widget.DiscountClockView
import com.obvinix.photo.enhancer.databinding.ChristmasLifetimeViewDiscountSuspensionWindowBinding
import com.obvinix.photo.enhancer.databinding.DefLifetimeViewDiscountSuspensionWindowBinding
import com.obvinix.photo.enhancer.databinding.Ny2024WeekViewDiscountSuspensionWindowBinding
import com.obvinix.photo.enhancer.databinding.OriginLifetimeViewDiscountSuspensionWindowBinding
import com.obvinix.photo.enhancer.databinding.ViewDiscountSuspensionWindowBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateless singleton, so each call creates a new view tree; calling twice adds two windows to the
 * container.
 */
object DiscountSuspensionWindowInflater {

    /**
     * Returns as soon as the view is attached, before prices arrive, so tvOff keeps its layout
     * text until the coroutine finishes and stays that way if either price is missing.
     */
    @SuppressLint("SetTextI18n")
    fun inflateChristmasLifetimeWindow(
        activity: FragmentActivity,
        containerView: ViewGroup,
        config: DiscountFloatV2ConfigBean.Config
    ): ChristmasLifetimeViewDiscountSuspensionWindowBinding {
        val binding =
            ChristmasLifetimeViewDiscountSuspensionWindowBinding.inflate(LayoutInflater.from(activity))
        binding.ivCloseSuspensionWindows.visibility =
            if (config.showFwCloseButton) View.VISIBLE else View.GONE
        // The root is attached here, so the window becomes visible before the percent is known.
        containerView.addView(binding.root)
        // Launched in the activity's lifecycleScope, so the lookup is cancelled when the activity
        // is destroyed and no stale write to the binding follows.
        activity.lifecycleScope.launch(Dispatchers.Default) {
            // Both price lookups start before either is awaited, so they run concurrently and the
            // wait is about the slower of the two rather than their sum.
            val asyncPrice = async {
                ProviderHolder.getTracker().getGoodsPrice(
                    activity, Goods(
                        config.lifeTimeProductId,
                        config.lifeTimeProductId,
                        "",
                        config.lifeTimeProductId
                    )
                )
            }
            val originPrice = async {
                ProviderHolder.getTracker().getGoodsPrice(
                    activity, Goods(
                        config.lifeTimeOriginProductId,
                        config.lifeTimeOriginProductId,
                        "",
                        config.lifeTimeOriginProductId
                    )
                )
            }
            val awaitPrice = asyncPrice.await()
            val originPriceValue = originPrice.await()
            // A null first entry falls back to "0", and text that doesn't parse as a float also
            // becomes 0f, so a bad price turns into zero rather than throwing.
            val discount: Float =
                (awaitPrice[0] ?: "0").toFloatOrNull() ?: 0f
            val originDiscount: Float =
                (originPriceValue[0] ?: "0").toFloatOrNull() ?: 0f
            // Truncates toward zero: origin 100 and price 40 give 60, so "60%"; origin 30 and
            // price 19.99 give 33.36…, which shows as "33%".
            val off = ((originDiscount - discount) / originDiscount * 100).toInt()
            // View updates must run on the main thread, so the work switches back to it from
            // Default.
            withContext(Dispatchers.Main) {
                // The percent is written only when both prices parsed to nonzero values; otherwise
                // the label stays unchanged.
                if (discount != 0f && originDiscount != 0f) {
                    binding.tvOff.text = "$off%"
                }
            }

        }
        return binding

    }

    /**
     * Follows the same steps as inflateChristmasLifetimeWindow, differing only in the layout it
     * inflates.
     */
    @SuppressLint("SetTextI18n")
    fun inflateDefLifetimeWindow(
        activity: FragmentActivity,
        containerView: ViewGroup,
        config: DiscountFloatV2ConfigBean.Config
    ): DefLifetimeViewDiscountSuspensionWindowBinding {
        val binding =
            DefLifetimeViewDiscountSuspensionWindowBinding.inflate(LayoutInflater.from(activity))
        binding.ivCloseSuspensionWindows.visibility =
            if (config.showFwCloseButton) View.VISIBLE else View.GONE
        containerView.addView(binding.root)
        activity.lifecycleScope.launch(Dispatchers.Default) {
            val asyncPrice = async {
                ProviderHolder.getTracker().getGoodsPrice(
                    activity, Goods(
                        config.lifeTimeProductId,
                        config.lifeTimeProductId,
                        "",
                        config.lifeTimeProductId
                    )
                )
            }
            val originPrice = async {
                ProviderHolder.getTracker().getGoodsPrice(
                    activity, Goods(
                        config.lifeTimeOriginProductId,
                        config.lifeTimeOriginProductId,
                        "",
                        config.lifeTimeOriginProductId
                    )
                )
            }
            val awaitPrice = asyncPrice.await()
            val originPriceValue = originPrice.await()
            val discount: Float =
                (awaitPrice[0] ?: "0").toFloatOrNull() ?: 0f
            val originDiscount: Float =
                (originPriceValue[0] ?: "0").toFloatOrNull() ?: 0f
            val off = ((originDiscount - discount) / originDiscount * 100).toInt()
            withContext(Dispatchers.Main) {
                if (discount != 0f && originDiscount != 0f) {
                    binding.tvOff.text = "$off%"
                }
            }

        }
        return binding

    }

    /**
     * Inflates and attaches only; it fetches no prices and sets no discount text, so whatever the
     * layout shows stays as it is.
     */
    fun inflateOriginLifetimeWindow(
        activity: FragmentActivity,
        containerView: ViewGroup,
        config: DiscountFloatV2ConfigBean.Config
    ): OriginLifetimeViewDiscountSuspensionWindowBinding {
        val binding =
            OriginLifetimeViewDiscountSuspensionWindowBinding.inflate(LayoutInflater.from(activity))
        binding.ivCloseSuspensionWindows.visibility =
            if (config.showFwCloseButton) View.VISIBLE else View.GONE
        containerView.addView(binding.root)
        return binding
    }


    /**
     * Reuses the Christmas lifetime layout but takes the percent from the caller, so no coroutine
     * or price lookup is involved and the text is set before returning.
     */
    fun inflateChristmasCountdownView(
        context: Context,
        containerView: ViewGroup,
        discountPercent: Int,
        showCloseButton: Boolean
    ): ChristmasLifetimeViewDiscountSuspensionWindowBinding {
        val binding =
            ChristmasLifetimeViewDiscountSuspensionWindowBinding.inflate(LayoutInflater.from(context))
        // Looked up by id rather than through the binding and used with safe calls below, so if
        // the layout lacks either view that step is skipped instead of crashing.
        val tvOff = binding.root.findViewById<TextView>(R.id.tv_off)
        val cvDiscountClock = binding.root.findViewById<DiscountClockView>(R.id.cv_discount_clock)
        binding.ivCloseSuspensionWindows.visibility =
            if (showCloseButton) View.VISIBLE else View.GONE
        containerView.addView(binding.root)
        // The clock is resized and given its small background only after the root has joined the
        // container.
        cvDiscountClock?.setSizeAndBackground(5f, 5f, R.mipmap.bg_clock_small)

        // The number and the percent sign are appended as two parts with the same size, so a
        // percent of 25 shows as "25%" in 20dp text.
        val span = SpanUtils()
        span.append("$discountPercent").setFontSize(20, true)
        span.append("%").setFontSize(20, true)
        tvOff?.text = span.create()

        return binding
    }

    /**
     * Same steps as inflateChristmasCountdownView applied to the Ny2024 week layout.
     */
    fun inflateNy2024WeekView(
        context: Context,
        containerView: ViewGroup,
        discountPercent: Int,
        showCloseButton: Boolean
    ): Ny2024WeekViewDiscountSuspensionWindowBinding {
        val binding =
            Ny2024WeekViewDiscountSuspensionWindowBinding.inflate(LayoutInflater.from(context))
        val tvOff = binding.root.findViewById<TextView>(R.id.tv_off)
        val cvDiscountClock = binding.root.findViewById<DiscountClockView>(R.id.cv_discount_clock)
        binding.ivCloseSuspensionWindows.visibility =
            if (showCloseButton) View.VISIBLE else View.GONE
        containerView.addView(binding.root)
        cvDiscountClock?.setSizeAndBackground(5f, 5f, R.mipmap.bg_clock_small)

        val span = SpanUtils()
        span.append("$discountPercent").setFontSize(20, true)
        span.append("%").setFontSize(20, true)
        tvOff?.text = span.create()

        return binding
    }

    /**
     * Same steps again for the plain discount layout; callers pass a percent they already
     * computed.
     */
    fun inflateDiscountView(
        context: Context,
        containerView: ViewGroup,
        discountPercent: Int,
        showCloseButton: Boolean
    ): ViewDiscountSuspensionWindowBinding {
        val binding = ViewDiscountSuspensionWindowBinding.inflate(LayoutInflater.from(context))
        val tvOff = binding.root.findViewById<TextView>(R.id.tv_off)
        val cvDiscountClock = binding.root.findViewById<DiscountClockView>(R.id.cv_discount_clock)
        binding.ivCloseSuspensionWindows.visibility =
            if (showCloseButton) View.VISIBLE else View.GONE
        containerView.addView(binding.root)
        cvDiscountClock?.setSizeAndBackground(5f, 5f, R.mipmap.bg_clock_small)
        val span = SpanUtils()
        span.append("$discountPercent").setFontSize(20, true)
        span.append("%").setFontSize(20, true)
        tvOff?.text = span.create()
        // The binding is returned so the caller can keep using the inflated views.
        return binding
    }
}
