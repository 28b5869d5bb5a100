/*
 * Builds share intents and starts shares to other apps for files, images, videos, URLs and text.
 * Methods that take a pkg argument first call isAppInstalled, which shows the notice toast when
 * the package is absent; they then return null or call block with -99. Intent builders wrap the
 * send intent in a chooser and pass the receiver's IntentSender on API 22 and up, so the receiver
 * learns the chosen target. Media and file shares branch on mediaType and hand off to
 * MediaShareHelper or FileShareHelper.
 */
package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.obvinix.photo.enhancer.R

object ShareHelper {
    /**
     * Installs a new VM policy built from a fresh builder, replacing any VM policy set before;
     * every uri-based intent builder here calls it first.
     */
    fun enableFileUriExposure() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    fun requestPermission(activity: Activity) {
        FileShareHelper.requestStoragePermission(activity)
    }

    // 检查应用是否安装
    fun isAppInstalled(context: Context?, packageName: String?, notInstalledMessage: String?): Boolean {
        // 使用PackageManager检查应用是否安装
        val packageManager = context?.packageManager
        // 获取已安装的所有应用包名列表
        val installedPackages = packageManager?.getInstalledPackages(0)
        // 遍历已安装的应用包名列表，查看是否包含目标应用包名
        installedPackages?.forEach { packageInfo ->
            if (packageInfo.packageName == packageName) {
                // Stops at the first matching package name; a null packageName never matches an
                // installed package.
                return true
            }
        }

        // 如果应用未安装，显示应用未安装的提示消息
        Toast.makeText(context, notInstalledMessage, Toast.LENGTH_SHORT).show()
        // Also reached when context is null, since the package list is then null and the loop is
        // skipped.
        return false
    }


    /**
     * Returns null after the toast when pkg is missing; otherwise returns a chooser over an
     * ACTION_SEND limited to pkg, carrying uri as the stream with a read grant and the optional
     * text.
     */
    fun createShareIntentForPackage(
        context: Context, uri: Uri, mimeType: String, pkg:
        String, notice: String, receiver: PendingIntent? = null, text: String? = null
    ): Intent? {
        // 检查应用是否安装
        if (!isAppInstalled(context, pkg, notice)) {
            return null
        } else {
            enableFileUriExposure()
            // 应用已安装，继续执行你的逻辑
            val intent = Intent(Intent.ACTION_SEND)
            intent.setPackage(pkg)
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text)
            }
            intent.setType(mimeType)

            val sender  = receiver?.intentSender
            if(sender == null){
                return Intent.createChooser(intent, "share")
            }else {
                // The three-argument createChooser exists from API 22; below that the receiver is
                // dropped.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent.createChooser(intent, "share", sender)
                } else
                    Intent.createChooser(intent, "share")
            }
        }
    }

    // 创建通用分享Intent
    fun createShareIntent(
        uri: Uri, mimeType: String, receiver: PendingIntent? = null, text: String? = null
    ): Intent {
        // Builds the same send intent as createShareIntentForPackage, but with no target package
        // and no install check, so every matching app is offered.
        enableFileUriExposure()
        val intent = Intent(Intent.ACTION_SEND)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        intent.setType(mimeType)

        val sender  = receiver?.intentSender
        if(sender == null){
            return Intent.createChooser(intent, "share")
        }else {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent.createChooser(intent, "share", sender)
            } else
                Intent.createChooser(intent, "share")
        }
    }

    // 创建邮件分享Intent
    fun createEmailShareIntent(uri: Uri, content: String, receiver: PendingIntent?): Intent {
        enableFileUriExposure()
        // ACTION_SENDTO with mailto: data offers only apps that handle email.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, "")    // 收件人的邮箱地址
        intent.putExtra(Intent.EXTRA_STREAM, uri)    // 添加附件
        // The uri also goes in clipData so the read grant flag covers the attachment for the
        // receiving app.
        intent.clipData = ClipData.newRawUri("", uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_SUBJECT, "") // 邮件主题
        intent.putExtra(Intent.EXTRA_TEXT, content) // 邮件内容

        val sender  = receiver?.intentSender
        if(sender == null){
            return Intent.createChooser(intent, "share")
        }else {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent.createChooser(intent, "share", sender)
            } else
                Intent.createChooser(intent, "share")
        }
    }

    fun shareMedia(
        activity: Activity, pathUri: Uri, pkg: String, notice: String, mediaType: String, tags: List<String>,
        block: (resCode: Int) -> Unit
    ) {

        if (!isAppInstalled(activity, pkg, notice)) {
            block.invoke(-99)
            return
        } else  {
            activity.grantUriPermission(pkg, pathUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val myTags = tags.toMutableList()
            // An empty tag list is replaced by one default tag.
            if (myTags.isEmpty()) {
                myTags.add("#aimarvelsapp")
            }
            when (mediaType) {
                "image/*" -> {
                    MediaShareHelper.shareImage(activity, pathUri, myTags, block)
                }

                "video/*" -> {
                    MediaShareHelper.shareVideo(activity, pathUri, myTags, block)
                }
            }
        }
    }

    /**
     * Unlike shareMedia, passes the tags on as given, with no default tag.
     */
    fun shareUrl(
        activity: Activity, url: String, content: String,
        pkg: String, notice: String, tags: List<String> = emptyList(), block: (resCode: Int) -> Unit
    ) {
        if (!isAppInstalled(activity, pkg, notice)) {
            block.invoke(-99)
            return
        } else {
            MediaShareHelper.shareUrlWithTags(activity, url, content, tags, block)
        }
    }

    fun shareUrlWithoutTags(
        activity: Activity, url: String, content: String,
        pkg: String, notice: String, block: (resCode: Int) -> Unit
    ) {
        if (!isAppInstalled(activity, pkg, notice)) {
            block.invoke(-99)
            return
        } else {
            MediaShareHelper.shareUrlWithoutTags(activity, url, content, block)
        }
    }

    /**
     * @param context 上下文
     * @param text 需要分享的文本
     * @param pkg 目标应用包名
     * @param notice 应用未安装时的提示消息
     * */
    fun createTextShareIntent(
        context: Context, text: String,pkg: String, notice: String
    ):Intent?{
        // Returns null after the toast when pkg is missing; this builder adds no stream and no
        // read grant.
        if (!isAppInstalled(context, pkg, notice)) {
            return null
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.setPackage(pkg)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return Intent.createChooser(intent,"share")
    }

    /**
     * @param text 需要分享的文本
     * */
    fun createPlainTextIntent(text:String): Intent {
        // Offers every app that takes plain text, with no package and no install check.
        val intent = Intent(Intent.ACTION_SEND)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return Intent.createChooser(intent,"share")
    }

    /** Shares an image to one app through the launcher; a toast says so when the app is missing. */
    fun shareImage(activity: Activity, uri: Uri, mimeType: String, pkg: String, receiver: PendingIntent?, launcher: ActivityResultLauncher<Intent>) {
        createShareIntentForPackage(activity, uri, mimeType, pkg, activity.getString(R.string.app_not_install_text), receiver)
            ?.let { launcher.launch(it) }
    }

    fun shareImageByEmail(activity: Activity, uri: Uri, receiver: PendingIntent?, launcher: ActivityResultLauncher<Intent>) {
        // The email body is empty, so uri is the only content.
        launcher.launch(createEmailShareIntent(uri, "", receiver))
    }

    fun shareImageToMore(activity: Activity, uri: Uri, mimeType: String, receiver: PendingIntent?, launcher: ActivityResultLauncher<Intent>) {
        // Offers every app matching mimeType through createShareIntent.
        launcher.launch(createShareIntent(uri, mimeType, receiver))
    }

    fun shareToApp(activity: Activity, packageName: String?, notice: String, block: (resCode: Int) -> Unit) {
        FileShareHelper.shareToApp(activity, packageName, notice, block)
    }

    fun shareFile(
        activity: Activity, path: String,
        notice: String,
        mediaType: String, tags: List<String>,
        block: (resCode: Int) -> Unit
    ) {
        when (mediaType) {
            "image/*" -> {
                FileShareHelper.shareImageFile(activity, path, notice, tags, block)
            }

            "video/*" -> {
                FileShareHelper.shareVideoFile(activity, path, notice, tags, block)
            }
        }

    }

}
