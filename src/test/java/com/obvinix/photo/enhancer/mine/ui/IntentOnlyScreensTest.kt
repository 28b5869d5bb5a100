/*
 * Robolectric tests for screens that are reached only through an intent: each test opens
 * activities with `open`, checks their text, views or started intents, and taps controls to see
 * what they do. `open` builds an activity to the resumed state, records its controller in `opened`
 * and advances the main looper, and `tearDown` destroys every recorded screen after the test. Work
 * that finishes later, such as list loads, database reads or a request reaching the stub server,
 * is waited for with `until`. `setUp` pauses the Choreographer, so frames advance only as the
 * tests move the looper's clock.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.LanguageSettingActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.beauty.BeautyActivity
import com.obvinix.photo.enhancer.cartoon.CartoonActivity
import com.obvinix.photo.enhancer.color.ColorActivity
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.common.widget.CompareView
import com.obvinix.photo.enhancer.common.widget.WebActivity
import com.obvinix.photo.enhancer.main.guide.GuideActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestBActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoBActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoCActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoDActivity
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.repair.FaceRepairActivity
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubserver.StandInRule
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.LogWriter

/** The screens only an intent reaches: each opens with its own content, and the ones with a job of their own do it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IntentOnlyScreensTest {
    /**
     * A getter, so each use calls RuntimeEnvironment.getApplication() afresh instead of keeping
     * one instance in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the controllers of every screen opened through `open`, in the order they were opened,
     * so `tearDown` can destroy them.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        LogWriter.init(app, "1.29.0")
    }

    /**
     * Destroys in reverse order of opening, so a screen opened from another, such as the details
     * page opened from history, goes before the one that started it.
     */
    @After
    fun tearDown() = opened.reversed().forEach { it.pause().stop().destroy() }

    /** Runs the main looper (and background threads) until [done] holds, 10 s at most. */
    private fun until(done: () -> Boolean) {
        // The looper is idled before the first check, so even a condition that already holds gets
        // one 50 ms step of posted work.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        // Past the deadline the condition is checked once more, so a success that lands at the
        // last moment still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done())
    }

    /**
     * With no intent given it starts the class bare, with no extras. setup() drives create, start
     * and resume, and the five 50 ms idles (250 ms of looper time) let posted work and layout
     * settle before the caller looks at views.
     */
    private fun <A : Activity> open(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
            .also { repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Takes the next intent the screen started and removes it from the shadow's queue, so calling
     * it twice gives two different intents.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity

    @Test
    fun eachScreenOpensWithItsOwnContent() {
        // The expected text is "V" followed by the same version string that setUp passes to
        // LogWriter.init.
        assertEquals("V1.29.0", open(AboutActivity::class.java).text(R.id.about_version_tv))

        val agreement = open(AgreementActivity::class.java)
        assertTrue(agreement.text(R.id.tv_info).startsWith("AI face changing agreement"))
        // Continue starts disabled; the agreement test below shows the switch enabling it.
        assertFalse(agreement.findViewById<View>(R.id.btn_continue).isEnabled)

        val coins = open(BuyCoinsActivity::class.java)
        // The expected text is formatted from the stored user's coins; if no user is stored,
        // `?.coins` is null and both sides are formatted with that same null.
        assertEquals(coins.getString(R.string.coins_now_count, AppPrefs.instance.getUserData(coins)?.coins), coins.text(R.id.buy_coins_count_tv))

        val language = open(LanguageSettingActivity::class.java)
        val rows = language.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("English", (rows.getChildAt(0).findViewById<TextView>(R.id.content)).text.toString())

        val login = open(LoginActivity::class.java)
        assertEquals(login.getString(R.string.login_policy_text), login.text(R.id.login_policy_tv))

        for (intro in listOf(GuideSubATestActivity::class.java, GuideSubATestBActivity::class.java,
            GuideSubATestVideoActivity::class.java, GuideSubATestVideoBActivity::class.java,
            GuideSubATestVideoCActivity::class.java, GuideSubATestVideoDActivity::class.java)) {
            // Each of the six guide variants must show the new weekly price view, and the class's
            // simple name is the failure message, which names the variant that failed.
            assertTrue(intro.simpleName, open(intro).findViewById<View>(R.id.subscribe_test_week_price_tv_new).isShown)
        }
    }

    @Test
    fun eachFunctionIntroShowsItsDemosInTheCompareViewOnScreen() {
        for (page in listOf(BeautyActivity::class.java, CartoonActivity::class.java, ColorActivity::class.java, FaceRepairActivity::class.java)) {
            // Only the direct children of the layout's root view group are searched, so a
            // CompareView nested deeper is not found.
            val views = (open(page).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).children
            // singleOrNull gives null when there are no CompareViews or more than one, and the
            // following assertion then fails for that page.
            val compare = views.filterIsInstance<CompareView>().singleOrNull()
            assertTrue(page.simpleName, compare?.isShown == true && compare.height > 0)
            val first = compare!!.beforeImage
            assertNotNull(first)
            // The first RecyclerView among the children is taken as the demo list; scrolling to
            // position 1 makes its holder be bound, which `until` waits for.
            val demos = views.filterIsInstance<RecyclerView>().first().apply { scrollToPosition(1) }
            until { demos.findViewHolderForAdapterPosition(1) != null }
            demos.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.test_item).performClick()
            // Tapping the second demo must put a different image object into the compare view;
            // this compares references, not pixels.
            assertNotSame(first, compare.beforeImage)
        }
    }

    @Test
    fun aboutOpensThePrivacyPolicyPage() {
        val about = open(AboutActivity::class.java)
        about.findViewById<View>(R.id.about_policy_tv).performClick()
        val web = about.next()
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals(about.getString(R.string.policy_text), web.getStringExtra("title"))
        assertTrue(web.getStringExtra("url")!!.contains("privacy-policy"))
    }

    @Test
    fun agreementContinuesOnlyWithTheSwitchOnAndAnswersAgreed() {
        val agreement = open(AgreementActivity::class.java)
        val cont = agreement.findViewById<View>(R.id.btn_continue)
        agreement.findViewById<View>(R.id.switch_agreement).performClick()
        assertTrue(cont.isEnabled)
        cont.performClick()
        // The result code 1 is Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(agreement).resultCode)
        assertTrue(shadowOf(agreement).resultIntent.getBooleanExtra("RESULT_IS_AGREE", false))
        assertTrue(agreement.isFinishing)
    }

    @Test
    fun languageChoiceIsStoredAndTheFirstRunGoesOnToTheGuide() {
        val page = open(LanguageSettingActivity::class.java)
        val rows = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is expected to be Bahasa Indonesia, whose stored language code is checked to be
        // "in" below.
        val row = rows.getChildAt(1)
        assertEquals("Bahasa Indonesia", row.findViewById<TextView>(R.id.content).text.toString())
        row.findViewById<CheckBox>(R.id.checkbox).performClick()
        page.findViewById<View>(R.id.btn_comfim).performClick()

        assertEquals("in", AppPrefs.instance.getLanguage(page))
        assertEquals(GuideActivity::class.java.name, page.next().component?.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun historyRowOpensItsDetailsWithBothPictures() {
        fun png(name: String) = File(app.cacheDir, name).apply {
            // Writes a blank 60 by 80 PNG into the cache directory and returns its path, so the
            // history row points at real files.
            outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.path
        val new = png("new.png")
        val old = png("old.png")
        // The insert runs on a separate thread that is joined, so the row exists before the screen
        // opens and the main thread does no database work. The row's values lead to the color
        // title and PHOTO_COLOR checked below.
        Thread { RepairDataBase.getDatabase(app).historyDao()
            .insert(HistoryData(0, "", new, old, 2, System.currentTimeMillis(), 3, 3)) }.apply { start(); join() }

        val history = open(HistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.history_list)
        // The list fills in after the screen opens, so the test waits until a row's title view
        // exists.
        until { list.findViewById<View>(R.id.title_text) != null }
        assertEquals(history.getString(R.string.main_color_text), list.findViewById<TextView>(R.id.title_text).text.toString())
        list.getChildAt(0).performClick()

        val intent = history.next()
        assertEquals(EnhanceType.PHOTO_COLOR, intent.getSerializableExtra("handlertype"))
        assertEquals(new, intent.getStringExtra("newImagePath"))
        // The details page is opened with the intent history started, just as the app would open
        // it.
        val details = open(HistoryDetailsActivity::class.java, intent)
        assertEquals(history.getString(R.string.main_color_text), details.text(R.id.history_details_top_title))
        assertNotNull(details.findViewById<CompareView>(R.id.history_image).beforeImage)
    }

    @Test
    fun buyCoinsListsTheGoodsRefusesTheBuyAndOpensThePurchaseHistory() {
        val coins = open(BuyCoinsActivity::class.java)
        val goods = coins.findViewById<RecyclerView>(R.id.coin_list_recycle_view)
        // The goods appear after loading; once there are three rows they must read 100, 500 and
        // 1200 coins in order.
        until { goods.childCount == 3 }
        assertEquals(listOf("100", "500", "1200"), (0 until 3).map { goods.getChildAt(it).findViewById<TextView>(R.id.buy_goods_coins_count_tv).text.toString() })
        val balance = coins.text(R.id.buy_coins_count_tv)
        coins.findViewById<View>(R.id.buy_coins_btn).performClick()
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // After the buy tap and 250 ms of looper time the balance text is unchanged, so the tap
        // did not add coins.
        assertEquals(balance, coins.text(R.id.buy_coins_count_tv))
        coins.findViewById<View>(R.id.buy_coins_history_btn).performClick()
        val intent = coins.next()
        assertEquals(BuyHistoryActivity::class.java.name, intent.component?.className)
        val history = open(BuyHistoryActivity::class.java, intent)
        assertTrue(history.findViewById<View>(R.id.buy_history_list).isShown)
    }

    @Test
    fun tenTapsOnLoginOpenTheRedeemDialogThatSendsTheCode() {
        // A temp mark of "User1" is stored before the login page opens.
        AppPrefs.instance.setTempMark(app, TempMark().apply { mark = "User1" })
        val login = open(LoginActivity::class.java)
        val kol = login.findViewById<View>(R.id.kol)
        // Ten taps on the `kol` view are what bring up the redeem dialog.
        repeat(10) { kol.performClick() }
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit).setText("ABC123")
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()

        // The stub server's store file for the redeem call, in JSON Lines form with one line per
        // request received.
        val sent = standIn.server.store().resolve("received/api_voucher-code_redeem.jsonl")
        until { Files.exists(sent) && Files.size(sent) > 0 }
        // single() requires exactly one request, and that request must carry the typed code.
        assertTrue(Files.readAllLines(sent).single().contains("\"code\":\"ABC123\""))
    }

    companion object {
        /**
         * As a ClassRule, one stub server serves the whole class; it starts before the first test
         * and stops after the last.
         */
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
