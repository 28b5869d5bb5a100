/*
 * Passes an empty Intent and then null to handleSignInIntent and counts how often the login
 * callback runs. Both calls must leave the count at zero.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign-in with no Play services: the result carries no account, so no login is started. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleSignInHelperTest {
    @Test
    fun aFailedSignInStartsNoLogin() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var logins = 0
        // An Intent with no extras carries no sign-in result.
        GoogleSignInHelper.instance.handleSignInIntent(activity, Intent()) { logins++ }
        GoogleSignInHelper.instance.handleSignInIntent(activity, null) { logins++ }
        assertEquals(0, logins)
    }
}
