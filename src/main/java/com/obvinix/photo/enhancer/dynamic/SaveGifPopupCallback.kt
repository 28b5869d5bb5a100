/*
 * Handles choosing GIF output in the save popup. It logs events, marks the output type, and either
 * saves at once for subscribers or opens the subscription page first. The subscription check runs
 * on a background dispatcher, while the final logging after the launch runs immediately without
 * waiting for it.
 */
package com.obvinix.photo.enhancer.dynamic

import android.os.Bundle
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.SaveType

class SaveGifPopupCallback(private val activity: FaceDynamicSaveActivity) : (PopupWindow) -> Unit {
    override fun invoke(popw: PopupWindow) {
        val source = Bundle().apply { putString("Source", "Gif") }
        EventTracker.logEventAllBundle(activity, "Dynamic_Save", source)
        // Set before the coroutine launches, so it is already GIF when either save path runs.
        activity.outputType = SaveType.GIF

        activity.lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    // Without permission the popup stays open and nothing is saved.
                    if (unnamed.PermissionHelper.checkPermission(activity)) {
                        popw.dismiss()
                        activity.save()
                        val posBundle = Bundle().apply { putString("Source", "Save_VIP") }
                        EventTracker.logBundleEvent(activity, "AllFunction_Photo_Save_Pop", posBundle)
                    }
                }
            } else {
                val bundle = Bundle().apply {
                    putString("source", "Dynamic_Gif")
                    putInt("sort", 4)
                    putBoolean("isCallback", true)
                }
                // The popup is dismissed and the save runs only when the callback reports true.
                activity.subLaunchUtils.launchSubscribe(activity, bundle) {
                    if (it) {
                        popw.dismiss()
                        activity.save()
                    }
                }
                EventTracker.logEvent(activity, "Subscribe_Page_Open_Gif", "")
            }
        }

        val logSource = Bundle().apply { putString("Source", "Gif") }
        EventTracker.logBundleEvent(activity, "AllFunction_Photo_Save", logSource)
        activity.trackFirstComplete(2)
    }
}
