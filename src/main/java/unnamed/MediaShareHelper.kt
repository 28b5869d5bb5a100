/*
 * Builds ACTION_SEND intents for an image, a video or text, limited to one package so no other app
 * can take the share. It reports through the block whether the activity could be started. Every
 * public method ends in send.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Shares media or a link to the Facebook app with hashtags, through a plain ACTION_SEND (the
 * hashtags go in the text). The block gets 0 once the app is opened, -1 when it can't be.
 */
object MediaShareHelper {
    private const val PKG = "com.facebook.katana"

    /**
     * 0 means only that the activity started, not that anything was posted. Only
     * ActivityNotFoundException, thrown when the package is missing or can't take the intent,
     * becomes -1; other exceptions reach the caller.
     */
    private fun send(activity: Activity, intent: Intent, block: (resCode: Int) -> Unit) {
        intent.setPackage(PKG)
        try {
            activity.startActivity(intent)
            block.invoke(0)
        } catch (e: ActivityNotFoundException) {
            block.invoke(-1)
        }
    }

    /**
     * Tags are joined with single spaces, so ["#a", "#b"] gives "#a #b". The read grant lets the
     * receiving app open a content URI.
     */
    private fun media(uri: Uri, type: String, tags: List<String>) = Intent(Intent.ACTION_SEND)
        .setType(type)
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_TEXT, tags.joinToString(" "))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    fun shareImage(activity: Activity, uri: Uri, tags: List<String>, block: (resCode: Int) -> Unit) =
        send(activity, media(uri, "image/*", tags), block)

    fun shareVideo(activity: Activity, uri: Uri, tags: List<String>, block: (resCode: Int) -> Unit) =
        send(activity, media(uri, "video/*", tags), block)

    /**
     * The text is content, url, then the tags, with empty parts dropped: content "", url "u" and
     * tags ["#x"] give "u #x".
     */
    fun shareUrlWithTags(activity: Activity, url: String, content: String, tags: List<String>, block: (resCode: Int) -> Unit) =
        send(activity, Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, listOf(content, url).plus(tags).filter { it.isNotEmpty() }.joinToString(" ")), block)

    fun shareUrlWithoutTags(activity: Activity, url: String, content: String, block: (resCode: Int) -> Unit) =
        shareUrlWithTags(activity, url, content, emptyList(), block)
}
