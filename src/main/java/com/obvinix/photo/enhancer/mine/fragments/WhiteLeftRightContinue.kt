/*
 * Logs a continue tap on the white left-right layout twice: if period renders as "year", the
 * shared event gets source "WhiteLeftRight_year", then a per-layout event follows.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import unnamed.EventTracker
import unnamed.subLogEvent

private suspend fun SubscribeFragment.WhiteLeftRightContinue(act: FragmentActivity) {
    val bundle = Bundle()
    bundle.putString("Source", "WhiteLeftRight_$period")
    EventTracker.logBundleEvent(act, "Default_Subscribe_Continue", bundle)

    val buTrackEvent = "Default_Subscribe_Continue_WhiteLeftRight_$period"
    subLogEvent(act, buTrackEvent)
}
