/*
 * Click handler that starts the subscribe flow and closes this dialog only if that flow reports a
 * confirmed result through its callback.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalnonia.base.dialog.BaseDialog
import unnamed.SubscribeLauncher

class OpenNestedConfirmClick(
    private val launcher: SubscribeLauncher,
    private val activity: FragmentActivity,
    private val dialog: BaseDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The second parameter keeps its default value.
        launcher.launchSubscribe(
            activity,
            callback = DismissOnConfirmCallback(dialog),
        )
    }
}
