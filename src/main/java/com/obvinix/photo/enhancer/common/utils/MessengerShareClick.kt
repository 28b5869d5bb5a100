/*
 * Click handler that shares an image URI and text to the com.facebook.orca package. Each click
 * resets DialogBuilder's share state, asks ShareHelper for a share intent, launches that intent
 * through the supplied result launcher, and logs a Result_Page_Share event with the Messenger
 * label as Source. The pending intent and the not-installed message are passed through to
 * ShareHelper unchanged.
 */
package com.obvinix.photo.enhancer.common.utils

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import unnamed.EventTracker
import unnamed.ShareHelper

class MessengerShareClick(
    private val activity: FragmentActivity,
    private val uri: Uri,
    private val text: String,
    private val pendingIntent: PendingIntent,
    launcher: ActivityResultLauncher<Intent>
) : (View) -> Unit {

    private val launcher: ActivityResultLauncher<Intent>

    init {
        this.launcher = launcher
    }

    override fun invoke(it: View) {
        DialogBuilder.resetShareState()
        val intent = ShareHelper.createShareIntentForPackage(
            activity,
            uri,
            text,
            "com.facebook.orca",
            activity.getString(R.string.app_not_install_text),
            pendingIntent
        )
        // When ShareHelper returns null, nothing is launched, but the analytics event below is
        // still logged.
        intent?.let { it1 -> launcher.launch(it1) }
        EventTracker.instance.logBundleEvent(
            activity, "Result_Page_Share", Bundle().apply {
                this.putString("Source", activity.getString(R.string.share_messenger_text))
            })
    }
}
