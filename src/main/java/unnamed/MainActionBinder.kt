/*
 * Declares one hook binding a string-keyed map of MainVM results to an activity.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.main.vm.MainVM

interface MainActionBinder {

    fun bindMainActions(
        activity: FragmentActivity,
        registerActions: Map<String, MainVM.DisplayResult>,
    )

}
