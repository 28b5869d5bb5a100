/*
 * On DispatcherHolder.mainDispatcher, builds an AdManager request for the activity with a fixed ad
 * unit id. It attaches an EarnedRewardCallback that receives the completion callback, the three
 * LoadingDialog state holders, the enhance option, the container and the storage permission
 * helper. It then starts loading the ad.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.withContext
import unnamed.AdManager
import unnamed.DispatcherHolder
import unnamed.EnhanceOption
import unnamed.LoadingDialog
import unnamed.StoragePermissionHelper

suspend fun showSaveAd(
    activity: FragmentActivity,
    onDone: () -> Unit,
    saveState: LoadingDialog<Boolean>,
    countState: LoadingDialog<Int>,
    option: EnhanceOption,
    container: ViewGroup,
    flagState: LoadingDialog<Boolean>,
    permissions: StoragePermissionHelper
) {
    // Every AdManager builder call runs inside this context switch, so callers can invoke the
    // function from any dispatcher.
    withContext(DispatcherHolder.mainDispatcher) {
        AdManager.with(activity)
            .setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            .setListener(
                EarnedRewardCallback(
                    onDone,
                    saveState,
                    activity,
                    countState,
                    option,
                    container,
                    flagState,
                    permissions
                )
            )
            .load()
    }
}
