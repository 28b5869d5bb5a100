/*
 * Click handler that closes the given dialog and opens the system app-details settings screen for
 * the activity's own package.
 */
package com.obvinix.photo.enhancer.common.utils

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalnonia.base.dialog.BaseDialog

class AppSettingsClickListener(
    private val dialog: BaseDialog,
    private val activity: FragmentActivity
) : (View)->Unit {
    override fun invoke(p1: View) {
        dialog.dismiss()
        val intent: Intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
        // Uri.fromParts builds a package: URI from the package name with no fragment, so the
        // settings screen shows this app.
        intent.setData(Uri.fromParts("package", activity.packageName, null as String?))
        activity.startActivity(intent)
    }
}
