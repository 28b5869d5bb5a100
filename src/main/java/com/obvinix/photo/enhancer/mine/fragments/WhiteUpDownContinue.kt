/*
 * Logs a continue tap on the white up-down layout twice: a shared continue event with a "Source"
 * bundle entry, then an event whose name embeds layout and period.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import unnamed.EventTracker
import unnamed.subLogEvent

private suspend fun SubscribeFragment.WhiteUpDownContinue(act: FragmentActivity) {
    val bundle = Bundle()
    bundle.putString("Source", "WhiteUpDown_$period")
    EventTracker.logBundleEvent(act, "Default_Subscribe_Continue", bundle)

    val buTrackEvent = "Default_Subscribe_Continue_WhiteUpDown_$period"
    subLogEvent(act, buTrackEvent)
}
