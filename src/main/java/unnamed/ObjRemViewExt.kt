/*
 * Extension helpers for logging, control state, fragment loading and click listeners.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Debug log line tagged with the caller. */
fun Any.logD(message: String) = DebugLog.log("${DebugLog.tag(this)}: $message")

/** Enables or disables a control, dimming it while disabled. */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.4f
}

/** Puts [fragment] into [containerId] unless it is already added. */
fun FragmentManager.loadFragment(fragment: Fragment, containerId: Int) {
    if (fragment.isAdded) return
    // The isAdded check stops a second add of the same fragment. Committing now leaves it added
    // before this returns, and allowing state loss keeps the commit from throwing after the state
    // is saved.
    beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss()
}

/** Runs [block] on each click of this view. */
fun View.onClick(block: (View) -> Unit) = setOnClickListener(block)
