/*
 * Setup block for a full-window dialog: it uses the binding's root view as the dialog's content
 * and hands the dialog the activity.
 */
package com.obvinix.photo.enhancer.common.utils

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.databinding.DialogBlindBoxTipsBinding
import com.dalnonia.base.dialog.FullWinDialog

class BlindBoxTipsInit(
    private val binding: DialogBlindBoxTipsBinding,
    private val activity: FragmentActivity
) :
    Function1<FullWinDialog, Unit> {
    override fun invoke(dialog: FullWinDialog) {
        dialog.setContentView(binding.root)
        dialog.setActivity(activity)
    }
}
