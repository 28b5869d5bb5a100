/*
 * Robolectric tests for the Mine page's list items and account flows. Screens open through `open`,
 * which records each controller for `tearDown`; after every opening and tap, `frames` advances the
 * paused main looper so posted work and layout run. `mineRow` opens Mine and taps the row with a
 * given label. The test then takes the intent Mine started from its shadow and opens that screen
 * with it, as the app would. Results are read from the started intents, from toasts and dialogs,
 * and from state stored through AppPrefs and LanguageHelper.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.WebActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.UserData
import unnamed.AppPrefs
import unnamed.LanguageHelper
import unnamed.LogWriter

/** The Mine page's items: redeem code, language, tell a friend, Q&A, Google login with no Play services, sign-out. */
@RunWith(RobolectricTestRunner::class)
class MineActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        LogWriter.init(app, "1.29.0")
    }

    /**
     * Gives the main looper 250 ms in 50 ms steps; with the Choreographer paused, this is what
     * lets layout and posted runnables happen.
     */
    private fun frames() {
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    /**
     * Controllers of the screens opened through `open`, oldest first; the sign-out test relies on
     * index 0 being Mine.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Closes this test's screens: the app's bus outlives a test and would reach them. */
    @After
    fun tearDown() = opened.reversed().forEach { it.pause().stop().destroy() }

    /**
     * setup() drives create, start and resume, and `frames` then lets the new page lay out before
     * the caller looks at it.
     */
    private fun <A : Activity> open(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get().also { frames() }

    /** Taps the Mine list's row labelled [label]; returns the page. */
    private fun mineRow(label: Int): MineActivity {
        val mine = open(MineActivity::class.java)
        // Only rows attached as children are searched, and single() needs exactly one match, so
        // the label must be on screen and unique.
        val list = mine.findViewById<RecyclerView>(R.id.rv_function)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.iv_name)?.text?.toString() == mine.getString(label) }
            .performClick()
        frames()
        return mine
    }

    @Test
    fun aRedeemCodeOpensTheStoresRedeemPage() {
        val mine = mineRow(R.string.mine_redeem_text)
        // The redeem row shows a dialog; as the newest dialog it is the one the code is typed
        // into.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit).setText("ABC123")
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()

        val web = shadowOf(mine).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // The typed code is passed as the `code` query parameter of the store's redeem URL, opened
        // in WebActivity.
        assertEquals("https://play.google.com/redeem?code=ABC123", web.getStringExtra("url"))
    }

    @Test
    fun languageChoiceIsStoredAndAppliedToPages() {
        val mine = mineRow(R.string.set_language)
        // The language page is opened with the intent Mine started.
        val setting = open(SettingLanguageActivity::class.java, shadowOf(mine).nextStartedActivity)
        val list = setting.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.content).text.toString() == "Bahasa Indonesia" }
            .findViewById<CheckBox>(R.id.checkbox).performClick()
        setting.findViewById<View>(R.id.done).performClick()
        assertTrue(setting.isFinishing)
        // Robolectric's recreate of the open pages on the bus event fails in its own window code
        // (null view root), so the pages close before it and a page opened now stands for one rebuilt.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // The list is emptied after those pages are destroyed, so `tearDown` does not destroy them
        // a second time.
        opened.clear()
        frames()

        assertEquals("in", AppPrefs.instance.getLanguage(app))
        // A Mine page opened after the change reports Bahasa Indonesia as its current language.
        assertEquals("Bahasa Indonesia", LanguageHelper.getCurrentLanguage(open(MineActivity::class.java)))
    }

    @Test
    fun aLanguageIsTakenAtTheFirstTapWhenTheScrolledListIsRebuilt() {
        // This first instance is not added to `opened` because it is destroyed by hand below.
        val before = Robolectric.buildActivity(SettingLanguageActivity::class.java).setup().also { frames() }
        // Scrolls deep into the list so the saved state records a scrolled position.
        before.get().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(13)
        frames()
        // As when the screen turns: the page is rebuilt from its saved state, the list at its last row.
        val state = Bundle().also { before.saveInstanceState(it) }
        before.pause().stop().destroy()
        // setup(state) creates the new page from the saved bundle, as the system does after a
        // rotation.
        val setting = Robolectric.buildActivity(SettingLanguageActivity::class.java).setup(state).also { opened += it }.get()
        frames()
        val list = setting.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling back to the top brings the Indonesian row into view so it can be found and
        // tapped.
        list.scrollToPosition(0)
        frames()
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.content).text.toString() == "Bahasa Indonesia" }
            .findViewById<CheckBox>(R.id.checkbox).performClick()
        setting.findViewById<View>(R.id.done).performClick()
        // The page finishing after one checkbox tap and Done shows that the first tap on the
        // rebuilt list was taken.
        assertTrue(setting.isFinishing)
    }

    @Test
    fun tellAFriendSharesTheAppText() {
        val mine = mineRow(R.string.tell_friend)
        val chooser = shadowOf(mine).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent is wrapped in the chooser's EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", send.type)
        // Formatting with an empty last argument yields the fixed text before the link; the shared
        // text must start with it and end with the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(
            mine.getString(R.string.share_text_content_text, mine.getString(R.string.app_title_name), "")))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(mine.packageName))
    }

    @Test
    fun qAndAListsItsEntries() {
        val mine = mineRow(R.string.q_a)
        val qa = open(QAActivity::class.java, shadowOf(mine).nextStartedActivity)
        val list = qa.findViewById<RecyclerView>(R.id.recyclerView)
        // The list holds four entries; tapping the first one's header must make its content view
        // visible.
        assertEquals(4, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals(qa.getString(R.string.qa_1), first.findViewById<TextView>(R.id.title).text.toString())
        first.findViewById<View>(R.id.content_layout).performClick()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.content).visibility)
    }

    @Test
    fun signingOutClearsTheUserAndMineShowsLoginAgain() {
        // Stores a signed-in user built from JSON holding only a name and an email.
        AppPrefs.instance.setUserData(app, Gson().fromJson("""{"name":"Ann","email":"ann@example.com"}""", UserData::class.java))
        val mine = open(MineActivity::class.java)
        mine.findViewById<View>(R.id.mine_usermanger_layout).performClick()
        val out = open(LoginOutActivity::class.java, shadowOf(mine).nextStartedActivity)
        // The sign-out page shows the stored email.
        assertEquals("ann@example.com", out.findViewById<TextView>(R.id.loginout_username).text.toString())
        out.findViewById<View>(R.id.login_out_btn).performClick()
        frames()

        assertNull(AppPrefs.instance.getUserData(app))
        assertEquals(out.getString(R.string.loginoutok), ShadowToast.getTextOfLatestToast())
        assertTrue(out.isFinishing)
        // opened.first() is Mine's controller; pausing and resuming it runs its resume path again
        // with the user already cleared.
        opened.first().pause().resume()
        frames()
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.mine_login_btn).visibility)
    }

    @Test
    fun googleLoginWithNoPlayServicesReportsTheFailure() {
        val mine = open(MineActivity::class.java)
        mine.findViewById<android.view.View>(R.id.mine_login_btn).performClick()
        val login = open(LoginActivity::class.java, shadowOf(mine).nextStartedActivity)
        login.findViewById<android.view.View>(R.id.login_google_btn).performClick()

        // The library's sign-in screen, with no Play services, answers at once.
        val signIn = shadowOf(login).nextStartedActivityForResult.intent
        // That screen is opened by the class name in the intent, and with no Play services it has
        // already finished by the time it opens.
        val hub = open(Class.forName(signIn.component!!.className).asSubclass(Activity::class.java), signIn)
        assertTrue(hub.isFinishing)
        // Its result code and intent are handed back to the login page as an activity result.
        shadowOf(login).receiveResult(signIn, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)
        frames()
        assertEquals(login.getString(R.string.login_error_text), ShadowToast.getTextOfLatestToast())
        // After the failure toast, the login page stays open.
        assertFalse(login.isFinishing)
    }
}
