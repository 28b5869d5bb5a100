/*
 * Pinterest share click handler that resets share state and asks ShareHelper for a share intent
 * aimed at the com.pinterest package. It launches that intent when one comes back and logs a
 * Result_Page_Share event with the Pinterest label as Source.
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

class SharePinterestClick(
    private val fragmentActivity: FragmentActivity,
    private val uri: Uri,
    private val text: String,
    private val pendingIntent: PendingIntent,
    private val launcher: ActivityResultLauncher<Intent>
) : (View) -> Unit {
    override fun invoke(v: View) {
        DialogBuilder.resetShareState()
        // The app-not-installed string is handed to the helper together with the target package
        // and pending intent.
        val intent = ShareHelper.createShareIntentForPackage(fragmentActivity, uri, text,
            "com.pinterest",
            fragmentActivity.getString(R.string.app_not_install_text),
            pendingIntent)
        // A null intent skips only the launch; the event below is logged either way.
        intent?.let { launcher.launch(it) }

        EventTracker.logBundleEvent(fragmentActivity, "Result_Page_Share", Bundle().apply { putString("Source", fragmentActivity.getString(R.string.share_pinterest_text)) })
    }
}
