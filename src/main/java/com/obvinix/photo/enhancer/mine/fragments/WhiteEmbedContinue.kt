/*
 * Logs a continue tap on the white embedded layout twice: a shared "Default_Subscribe_Continue"
 * event whose bundle carries the layout and period, then a per-layout event.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import unnamed.EventTracker
import unnamed.subLogEvent

internal suspend fun SubscribeFragment.WhiteEmbedContinue(act: FragmentActivity) {
    val bundle = Bundle()
    bundle.putString("Source", "WhiteEmbed_$period")
    EventTracker.logBundleEvent(act, "Default_Subscribe_Continue", bundle)

    val buTrackEvent = "Default_Subscribe_Continue_WhiteEmbed_$period"
    subLogEvent(act, buTrackEvent)
}
