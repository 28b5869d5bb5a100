/*
 * Shares a saved image or video to the first installed of two target package names by sending an
 * ACTION_SEND intent with a content URI and a text of hashtags. The caller learns the outcome only
 * through the integer block. When neither app is present, ShareHelper is also given the notice
 * before -99 is reported. shareToApp handles a null path and sends no tags.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares a saved file to TikTok (either of its two package names) through ACTION_SEND, hashtags in
 * the text. The block gets 0 once TikTok is opened, -99 when it isn't installed, -1 on failure.
 */
object FileShareHelper {
    /**
     * Checked in order, so the first name wins when both apps are installed.
     */
    private val PACKAGES = listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")

    /** Asks for read access to the saved media when it isn't granted yet. */
    fun requestStoragePermission(activity: Activity) {
        // From Android 13 on, media read access is split by type, so images need READ_MEDIA_IMAGES
        // there; older versions use the storage permission.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 0, and the answer arrives in the activity's permission-result
            // callback.
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 0)
        }
    }

    /**
     * An app counts as installed when it has a launchable entry; from Android 11 on, this lookup
     * also depends on package visibility.
     */
    private fun installed(activity: Activity, pkg: String): Boolean =
        activity.packageManager.getLaunchIntentForPackage(pkg) != null

    /** Shares the picture at [path] (the use-limit dialog's saved logo) to TikTok; no picture answers -1. */
    fun shareToApp(activity: Activity, path: String?, notice: String, block: (resCode: Int) -> Unit) =
        if (path == null) block.invoke(-1) else share(activity, path, "image/*", notice, emptyList(), block)

    private fun share(activity: Activity, path: String, type: String, notice: String, tags: List<String>, block: (resCode: Int) -> Unit) {
        val pkg = PACKAGES.firstOrNull { installed(activity, it) }
        if (pkg == null) {
            // Passes the first package name and the notice to ShareHelper, then reports -99.
            ShareHelper.isAppInstalled(activity, PACKAGES[0], notice)
            block.invoke(-99)
            return
        }
        // A path may already be a content:// or file:// URI (the save pages pass either).
        val uri = if (path.contains("://")) Uri.parse(path) else
            FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(path))
        // Plain paths go through the app's FileProvider under the packageName.fileprovider
        // authority, which must have a path entry covering the file. The intent is addressed to
        // the chosen package only. Tags are joined with single spaces, so ["#a", "#b"] gives "#a
        // #b", and an empty list gives an empty text. The grant flag lets the target read the
        // content URI.
        val intent = Intent(Intent.ACTION_SEND).setPackage(pkg).setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, tags.joinToString(" "))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
            // 0 means the activity was started, not that the share was completed.
            block.invoke(0)
        } catch (e: ActivityNotFoundException) {
            // Only a missing activity for the intent is mapped to -1 here.
            block.invoke(-1)
        }
    }

    fun shareImageFile(activity: Activity, path: String, notice: String, tags: List<String>, block: (resCode: Int) -> Unit) =
        share(activity, path, "image/*", notice, tags, block)

    fun shareVideoFile(activity: Activity, path: String, notice: String, tags: List<String>, block: (resCode: Int) -> Unit) =
        share(activity, path, "video/*", notice, tags, block)
}
