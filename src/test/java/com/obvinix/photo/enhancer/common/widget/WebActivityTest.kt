/*
 * Opens a page through PolicyNavigator and takes the intent it starts from the shadow application.
 * It then builds WebActivity from that intent to check the title view and the URL the WebView
 * loaded.
 */
package com.obvinix.photo.enhancer.common.widget

import android.app.Application
import android.widget.TextView
import android.webkit.WebView
import com.obvinix.photo.enhancer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.PolicyNavigator

/** Legal pages and banner links open in WebActivity with the page's URL and title. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebActivityTest {
    @Test
    fun aLegalLinkOpensItsPageWithItsTitle() {
        val app = RuntimeEnvironment.getApplication()
        PolicyNavigator.openWebPage(app, "https://example.org/privacy", "Privacy")
        // nextStartedActivity returns the launch PolicyNavigator made and removes it from the
        // queue.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)

        // Building from the captured intent gives the activity the same extras the navigator set.
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("Privacy", activity.findViewById<TextView>(R.id.web_activity_title).text.toString())
        val web = activity.findViewById<WebView>(R.id.web_view)
        // The shadow records the last URL passed to load, so the page itself is never fetched.
        assertEquals("https://example.org/privacy", shadowOf(web).lastLoadedUrl)
    }
}
