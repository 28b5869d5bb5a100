/*
 * Reads one display decision from the config map and either posts a discount event on a shared bus
 * or goes straight to the next handler, so several MainActionBinder steps can run one after
 * another. Call setNextHandler before bindMainActions: while no next handler is set, each `?.`
 * call does nothing and the chain ends here.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.main.ui.MainFragment
import com.obvinix.photo.enhancer.main.vm.MainVM

/**
 * 显示综合优惠活动弹窗
 */
class ComprehensiveDiscountDialogHandler : MainActionBinder {

    private var dialogHandler: MainActionBinder? = null

    override fun bindMainActions(
        activity: FragmentActivity,
        dialogConfig: Map<String, MainVM.DisplayResult>
    ) {
        // The `!!` throws if the map has no entry for this key. Any value not listed below falls
        // into the empty else branch, and the chain stops.
        when (dialogConfig["SHOW_COMPREHENSIVE_DISCOUNT_CFG"]!!) {
            MainVM.DisplayResult.JUST_SHOW -> {
                FlowBus.obtainEventBus<MainFragment.DiscountEvent>(
                    "BUS_COMPREHENSIVE_DIALOG"
                ).post(MainFragment.DiscountEvent().apply {
                    showFloatWindow = false
                    // The next handler runs only when whoever receives this event invokes
                    // onComplete, so the following step waits until the dialog is done.
                    onComplete = {
                        dialogHandler?.bindMainActions(activity, dialogConfig)
                    }
                })
            }

            MainVM.DisplayResult.DONT_SHOW -> {
                dialogHandler?.bindMainActions(activity, dialogConfig)
            }

            // This posts the float-window event and then moves on to the next handler right away,
            // without waiting for the event's onComplete.
            MainVM.DisplayResult.SHOW_FLOAT_WINDOW_DONT_SHOW_DIALOG -> {
                FlowBus.obtainEventBus<MainFragment.DiscountEvent>(
                    "BUS_COMPREHENSIVE_DIALOG"
                ).post(MainFragment.DiscountEvent().apply {
                    showFloatWindow = true
                    onComplete = {
                        dialogHandler?.bindMainActions(activity, dialogConfig)
                    }
                })
                dialogHandler?.bindMainActions(activity, dialogConfig)
            }

            else -> {}
        }


    }

    fun setNextHandler(dialogHandler: MainActionBinder) {
        this.dialogHandler = dialogHandler
    }

}
