package com.obvinix.photo.enhancer.objrem.fragment

import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.AppPrefs
import unnamed.CoroutineBuilders
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker

/**
 * Logs the review "go" event, then shows the share dialog for [path].
 *
 * On a result of 0 a success toast is shown, the share is marked in [AppPrefs], the progress
 * dialog is dismissed and [FragmentObjRemPreView.processSelection] runs; any other result shows
 * a failure toast.
 */
class ShowShareDialogAction(
    private val view: FragmentObjRemPreView,
    private val path: String,
) : () -> Unit {

    override fun invoke() {
        // Without a bound activity, nothing is logged and no dialog is shown.
        EventTracker.logEvent(
            view.readBindActivity() ?: return,
            "Remove_Review_Go_Times", ""
        )
        // The dialog is stored so the result callback can dismiss it later.
        view.writeProgressDialog(
            DialogBuilder.showDialogUseTimesOverwrite(
                view.readBindActivity() ?: return,
                EnhanceType.REMOVE_OBJECT, view.readBindActivity()?.subLaunchUtils ?: return,
                launcher = view.readShareLauncher(),
                block = { type ->
                    CoroutineBuilders.launch(view.lifecycleScope, DispatcherHolder.mainDispatcher) {
                        if (type == 0) {
                            view.showToastRes(R.string.share_success_text)
                            // The activity is read again here; if it is gone, the share is not
                            // marked, the dialog stays open and processSelection is skipped.
                            AppPrefs.instance
                                .markShareAdded(view.readBindActivity() ?: return@launch)
                            view.readProgressDialog()?.dismiss()
                            view.processSelection(path)
                        } else {
                            view.showToastRes(R.string.share_failure_text)
                        }
                    }
                },
            )
        )
    }
}
