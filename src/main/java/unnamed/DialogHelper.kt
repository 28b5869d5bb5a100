/*
 * Builds simple AlertDialogs on an activity: one sends the user to this app's system settings
 * page, the other shows a titled message with a single closing button. Both return without showing
 * anything once the activity is finishing, and showTips and showMessage are the settings dialog
 * under other names.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.obvinix.photo.enhancer.R

/** Plain message dialogs of the feature pages. */
object DialogHelper {
    /** Shows [message] with a button that opens this app's page in the system settings. */
    fun showSettingTips(activity: Activity, message: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.general_settings) { dialog, _ ->
                dialog.dismiss()
                // Targets the details page with a package URI built from this app's own package
                // name.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", activity.packageName, null)
                // NEW_TASK opens the settings screen in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showTips(activity: Activity, message: String) = showSettingTips(activity, message)

    fun showMessage(activity: Activity, message: String) = showSettingTips(activity, message)

    fun showSuccessDialog(activity: Activity, title: String, message: String, button: String) {
        if (activity.isFinishing) return
        // The button has no listener, so pressing it only closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button, null)
            .show()
    }
}
