/*
 * Email share click handler that resets share state, builds an email intent from the image URI and
 * a body string with the app name inserted, launches that intent, and logs the share event.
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

class ShareEmailClick(
    private val uri: Uri,
    private val fragmentActivity: FragmentActivity, 
    private val pendingIntent: PendingIntent,
    private val launcher: ActivityResultLauncher<Intent>
) : (View) -> Unit {
    override fun invoke(v: View) {
        DialogBuilder.resetShareState()
        val emailText = fragmentActivity.getString(R.string.share_email_content_text, fragmentActivity.getString(R.string.app_title_name))
        val intent = ShareHelper.createEmailShareIntent(uri, emailText,pendingIntent)
        // A null intent skips the launch, but the event below is still logged.
        intent?.let { launcher.launch(it) }

        // Source holds the localized email label.
        EventTracker.logBundleEvent(fragmentActivity, "Result_Page_Share", Bundle().apply { putString("Source", fragmentActivity.getString(R.string.share_email_text)) })
    }
}
