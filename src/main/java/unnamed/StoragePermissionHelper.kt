/*
 * Handles storage and media permission requests and sends the user to notification settings. The
 * companion holds the permission list for the platform version, a notification check, and a
 * suspend request built on PermissionUtils. The instance methods rely on AndroidX result
 * launchers: a register method must run first, because AndroidX requires registration before the
 * host is started. After that, the request methods launch the launcher only when a permission is
 * missing. The outcome reaches the block given at registration, or, for settings, the callback
 * given to openNotificationSettings.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.PermissionUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class StoragePermissionHelper {
    companion object {
        @JvmStatic
        val STORAGE_PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        // 检查通知权限状态
        fun isNotificationEnabled(context: Context?): Boolean {
            // A null context throws NullPointerException because of the !! operator.
            return NotificationManagerCompat.from(context!!).areNotificationsEnabled()
        }

        /**
         * The coroutine stays suspended until PermissionUtils calls either onGranted or onDenied.
         */
        suspend fun requestStoragePermissionAsync(): Boolean = suspendCoroutine { cont ->
            PermissionUtils.permission(*STORAGE_PERMISSIONS)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        cont.resume(true)
                    }

                    override fun onDenied() {
                        cont.resume(false)
                    }
                }).request()
        }

    }

    // 注册权限请求的Launcher
    private var photoPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var fragmentPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * This is set by openNotificationSettings and read when the settings screen returns.
     */
    private var resultCallback: ((Boolean) -> Unit)? = null

    // 注册通知设置launcher
    fun registerSettingsLauncher(activity: FragmentActivity) {
        // The result code is ignored, and the notification state is checked again instead, so
        // returning with the back button still reports the real state.
        settingsLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // 用户从设置返回后，重新检查权限状态
            val granted = isNotificationEnabled(activity)
            resultCallback?.invoke(granted)
        }
    }

    // 注册Fragment的Launcher
    fun registerFragmentLauncher(
        fragment: Fragment?,
        block: (granted: Boolean) -> Unit
    ) {
        // A null fragment leaves the launcher null, so requestFragmentStoragePermission will
        // launch nothing. Each call replaces the previous launcher.
        fragmentPermissionLauncher = fragment?.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            "registerStorageLauncher: ${permissions.entries}"
            var grantedCount = 0
            for ((_, granted) in permissions) {
                if (granted) {
                    grantedCount++
                } else {
                    // 原始权限未授予，检查是否需要显示解释
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale check always uses READ_EXTERNAL_STORAGE, whichever
                        // permission was denied. Any denial ends in false, so this early return
                        // only stops the loop sooner.
                        if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            block(false)
                            return@registerForActivityResult
                        }
                    }
                }
            }
            // If one of two permissions is granted, 1 != 2 gives false. An empty result map gives
            // 0 == 0, which is true.
            block(grantedCount == permissions.entries.size)
        }
    }

    // 注册Activity的Launcher
    fun registerActivityLauncher(
        activity: FragmentActivity?,
        block: (granted: Boolean) -> Unit
    ) {
        photoPermissionLauncher = activity?.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            var grantedCount = 0
            for ((_, granted) in permissions) {
                if (granted) {
                    grantedCount++
                } else {
                    // 原始权限未授予，检查是否需要显示解释
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The Activity variant uses the same counting and the same early false as
                        // the Fragment variant.
                        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            block(false)
                            return@registerForActivityResult
                        }
                    }
                }
            }
            block(grantedCount == permissions.entries.size)
        }
    }

    // 请求Activity存储权限
    fun requestStoragePermission(
        activity: Activity?
    ): Boolean {
        // Runtime permissions do not exist before Android M, so the method reports them as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }

        val missing = mutableListOf<String>()
        STORAGE_PERMISSIONS.forEach { permission ->
            val hasPermission = activity?.let {
                // A null activity makes hasPermission null, so the permission is counted as
                // missing.
                it.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            }
            if (hasPermission != true) {
                missing.add(permission)
            }
        }

        if (missing.isEmpty()) {
            return true
        }

        // The full list is requested, not only the missing entries. A false return means the
        // answer arrives later through the registered block. If no launcher was registered,
        // nothing happens.
        photoPermissionLauncher?.launch(STORAGE_PERMISSIONS)
        return false
    }

    // 请求Fragment存储权限
    fun requestFragmentStoragePermission(
        fragment: Fragment?
    ): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }

        val missing = mutableListOf<String>()
        STORAGE_PERMISSIONS.forEach { permission ->
            val hasPermission = fragment?.let {
                // A detached fragment, whose activity is null, makes this comparison false, so the
                // permission is treated as missing.
                it.activity?.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            }
            if (hasPermission != true) {
                missing.add(permission)
            }
        }

        if (missing.isEmpty()) {
            return true
        }

        // The same rules apply as in the Activity request: false means the answer is pending, and
        // a null launcher shows nothing.
        fragmentPermissionLauncher?.launch(STORAGE_PERMISSIONS)
        return false
    }

    // 打开通知设置界面
    fun openNotificationSettings(activity: FragmentActivity, callback: ((Boolean) -> Unit)?) {
        // Each call overwrites the callback, so only the most recent caller receives the result.
        resultCallback = callback

        try {
            // On Android O and later the package is passed through EXTRA_APP_PACKAGE; on earlier
            // versions it is passed as the "app_package" and "app_uid" extras.
            val intent = Intent().apply {
                // 根据系统版本打开不同的通知设置页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra("app_package", activity.packageName)
                    putExtra("app_uid", activity.applicationInfo.uid)
                }
            }

            // Settings open only while notifications are off. If they are already on, the callback
            // is never invoked.
            if (!isNotificationEnabled(activity)) {
                settingsLauncher?.launch(intent)
            }
        } catch (e: Exception) {
            // 如果打开通知设置失败，打开应用详情页
            val intent = Intent().apply {
                // If building or launching the first intent throws, the app details screen is
                // opened instead, under the same enabled check.
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
            }
            if (!isNotificationEnabled(activity)) {
                settingsLauncher?.launch(intent)
            }
        }
    }
}
