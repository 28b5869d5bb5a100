/*
 * One step in a chain of handlers, driven by the limited-time discount entry in dialogConfig. For
 * JUST_SHOW it posts a discount event on the bus and defers the next handler until the event's
 * onComplete runs. For DONT_SHOW it passes control on at once. Any other result stops the chain.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.main.ui.MainFragment
import com.obvinix.photo.enhancer.main.vm.MainVM

class LimitedTimeDialogHandler : MainActionBinder {
    var nextHandler: MainActionBinder? = null
    override fun bindMainActions(
        activity: FragmentActivity,
        dialogConfig: Map<String, MainVM.DisplayResult>
    ) {
        // The key must be present in the map, or the !! throws NullPointerException.
        when (dialogConfig["SHOW_LIMITED_TIME_DISCOUNT_CFG"]!!) {
            MainVM.DisplayResult.JUST_SHOW -> {
                val eventBus = FlowBus.obtainEventBus<MainFragment.DiscountEvent>("BUS_LTD_DIALOG")
                eventBus.post(MainFragment.DiscountEvent().apply {
                    onComplete = {
                        nextHandler?.bindMainActions(activity, dialogConfig)
                    }
                    showFloatWindow = false
                })
            }
            MainVM.DisplayResult.DONT_SHOW -> {
                nextHandler?.bindMainActions(activity, dialogConfig)
            }
            MainVM.DisplayResult.SHOW_FLOAT_WINDOW_DONT_SHOW_DIALOG -> {
                FlowBus.obtainEventBus<MainFragment.DiscountEvent>("BUS_LTD_DIALOG")
                    .post(MainFragment.DiscountEvent().apply {
                        showFloatWindow = true
                        onComplete = {
                            nextHandler?.bindMainActions(activity, dialogConfig)
                        }
                    })
                nextHandler?.bindMainActions(activity, dialogConfig)
            }
            else -> {
            }
        }
    }
}
