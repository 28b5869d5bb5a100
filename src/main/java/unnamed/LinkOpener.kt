package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a page in the app's web screen with its title ("url" and "title" extras, as the banner
 * clicks pass them). The screen is named, not linked, so this does not wait for it to build.
 */
object LinkOpener {
    private const val WEB_ACTIVITY = "com.obvinix.photo.enhancer.common.widget.WebActivity"

    fun open(context: Context, url: String?, title: String?) {
        val intent = Intent().setClassName(context, WEB_ACTIVITY)
            .putExtra("url", url)
            .putExtra("title", title)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openUrl(context: Context, url: String?, title: String?) = open(context, url, title)

    fun openWeb(context: Context, url: String?, title: String?) = open(context, url, title)

    fun openWebPage(context: Context, url: String?, title: String?) = open(context, url, title)

    /** The app's page in the store app, or in the browser when no store app is there. */
    fun openMarket(context: Context) {
        val pkg = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }
}

/** Older names of [LinkOpener]. */
typealias WebLauncher = LinkOpener

typealias WebPageHelper = LinkOpener

typealias WebPageLauncher = LinkOpener

typealias WebPageOpener = LinkOpener
