/*
 * Shows the VIP no-save dialog with a VipPurchaseAction as its action. checkAds calls this on the
 * main dispatcher when neither the retention nor the ad-block branch applies.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.dalnonia.base.dialog.BaseDialog

fun showDialogCoroutine(activity: FragmentActivity, fragment: SaveAIGCFragment): BaseDialog {
    return DialogBuilder.showVipNoSaveDialog(activity, VipPurchaseAction(fragment, activity))
}
