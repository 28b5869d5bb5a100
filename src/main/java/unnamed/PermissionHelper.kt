/*
 * Checks the storage permissions and, when any are missing, starts a request for exactly those.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Storage permission check of the feature pages. When a permission is missing it asks for the
 * missing ones with [REQUEST_CODE] and answers false; the page goes on from
 * onRequestPermissionsResult.
 */
object PermissionHelper {
    const val REQUEST_CODE = 565

    fun checkPermission(activity: Activity): Boolean {
        val missing = StoragePermissionHelper.STORAGE_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        // The request runs asynchronously, so false means only that the dialog was asked for. The
        // answer arrives later with code 565.
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        return false
    }

    /**
     * Same as checkPermission, so it also requests any missing permissions.
     */
    fun hasPermission(activity: Activity): Boolean = checkPermission(activity)
}
