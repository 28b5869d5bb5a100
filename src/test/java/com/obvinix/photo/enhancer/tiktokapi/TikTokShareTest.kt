/*
 * Checks ShareHelper.shareFile against a package manager that first lacks and then has the target
 * app, and checks that TikTokEntryActivity requests a permission when it starts. The same call is
 * made twice on one activity, and both callbacks append to one list, so the second assertion sees
 * both codes in order.
 */
package com.obvinix.photo.enhancer.tiktokapi

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.ShareHelper

/** Sharing a saved video to TikTok: refused with the notice when it isn't installed, sent to it when it is. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TikTokShareTest {
    @Test
    fun aVideoGoesToTikTokOnlyWhenItIsInstalled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A content URI under the app's fileprovider authority. The test only checks that it is
        // passed through unchanged as EXTRA_STREAM.
        val video = "content://${activity.packageName}.fileprovider/cache/story.mp4"
        val codes = mutableListOf<Int>()

        ShareHelper.shareFile(activity, video, "TikTok is not installed", "video/*", listOf("#tag")) { codes += it }
        // With the app absent, the callback receives -99 and the given message is shown as a
        // toast.
        assertEquals(listOf(-99), codes)
        assertEquals("TikTok is not installed", ShadowToast.getTextOfLatestToast())

        val pkg = "com.zhiliaoapp.musically"
        val launcher = ComponentName(pkg, "$pkg.Main")
        shadowOf(activity.packageManager).apply {
            // Registering a MAIN/LAUNCHER activity for the package is enough for the second call
            // to send the file, with callback code 0.
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        ShareHelper.shareFile(activity, video, "TikTok is not installed", "video/*", listOf("#tag")) { codes += it }
        assertEquals(listOf(-99, 0), codes)
        // The share goes out as ACTION_SEND, restricted to that package and carrying the URI as
        // EXTRA_STREAM.
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(pkg, sent.`package`)
        assertEquals(Uri.parse(video), sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun theTikTokCallbackAsksForMediaAccess() {
        val activity = Robolectric.buildActivity(TikTokEntryActivity::class.java).setup().get()
        // Checks only that some permission was requested during setup, not which one.
        assertNotNull(shadowOf(activity).lastRequestedPermission)
    }
}
