/*
 * Each helper builds one transaction and commits it with commitAllowingStateLoss. That queues the
 * transaction for the main thread instead of running it at once, and it does not throw after the
 * host has saved its state, though such a change can be lost on restore. replace is only another
 * name for replaceFragment.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Fragment transactions the screens share; each commits allowing state loss. */
object FragmentReplacer {
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    fun replace(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) =
        replaceFragment(fragmentManager, fragment, containerId)

    /** Adds the fragment once; a fragment already added stays as it is. */
    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) {
        if (fragment.isAdded) return
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    /** Removes the fragment from the manager that holds it; one that isn't added is left alone. */
    fun removeFragment(fragment: Fragment) {
        if (!fragment.isAdded) return
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /** Shows [show] and hides [hide], both added to the same manager. */
    fun switchFragment(show: Fragment, hide: Fragment) {
        // The manager comes from whichever fragment is added. When show is not added yet, hide's
        // manager is used, so hide must then be added, or parentFragmentManager throws.
        val manager = if (show.isAdded) show.parentFragmentManager else hide.parentFragmentManager
        manager.beginTransaction().hide(hide).show(show).commitAllowingStateLoss()
    }
}
