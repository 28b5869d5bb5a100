/*
 * Serves as a Boolean callback that logs a paid-subscription event, then reloads the adapter from
 * the shared list with the flag true and posts true on the bottom-more bus.
 */
package com.obvinix.photo.enhancer.mine.utils

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.ValueRef
import unnamed.EventTracker

class PaidSubscribeCallback(private val activity: FragmentActivity, private val adapter: SaveSeedAdapter, private val listRef: ValueRef<MutableList<SaveSeedModel>?>) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {

        EventTracker.logEvent(activity, "AIGC_Photo_Subscribe_Paid", "")

        // The list must be set before this runs. A null value throws here, after the event has
        // already been logged, and the callback's argument is ignored.
        adapter.updateData(listRef.value!!, true, needClear = false)
        FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE").post(true)
    }
}
