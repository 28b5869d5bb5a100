/*
 * Builds the no-save dialog from the fragment's rewarded callback and subscribe action. Both must
 * already be set, since the non-null assertions throw NullPointerException otherwise.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.dalnonia.base.dialog.BaseDialog

fun showInterstitialDialogCoroutine(activity: FragmentActivity, fragment: SaveAIGCFragment): BaseDialog {
    return DialogBuilder.buildNoSaveDialog(activity, fragment.rewardedCallback!!, fragment.subscribeAction!!)
}
