/*
 * Generic share click handler that resets the share state, builds a share intent from the URI,
 * text and pending intent, and launches it through the result launcher. It then logs a
 * Result_Page_Share event tagged with the localized more label.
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

class ShareMoreClick(
    private val uri: Uri,
    private val text: String,
    private val pendingIntent: PendingIntent,
    private val launcher: ActivityResultLauncher<Intent>,
    private val fragmentActivity: FragmentActivity
) : (View) -> Unit {
    override fun invoke(v: View) {
        DialogBuilder.resetShareState()
        val intent = ShareHelper.createShareIntent(uri, text, pendingIntent)
        // No launch happens when no intent is built; logging still runs.
        intent?.let { launcher.launch(it) }

        EventTracker.logBundleEvent(fragmentActivity, "Result_Page_Share", Bundle().apply { putString("Source", fragmentActivity.getString(R.string.share_more_text)) })
    }
}
