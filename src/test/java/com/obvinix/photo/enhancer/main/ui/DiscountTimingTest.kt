/*
 * Drives Home under Robolectric to check the week offer against the time since it was last shown.
 * Each test seeds that time in AppPrefs and launches MainActivity. It then hands
 * LimitedTimeDialogHandler the MainVM results that ask for the float window only, so the test
 * chooses what Home is told. Returns to Home are pause and resume, and the day's return count is
 * raised first when the return comes from a result page.
 */
package com.obvinix.photo.enhancer.main.ui

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.main.vm.MainVM
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPrefs
import unnamed.LimitedTimeDialogHandler
import unnamed.LogWriter

/**
 * The week offer's 10 minutes on Home, counted from when it was last shown: while they run, the
 * first return from a result page of the day brings the offer back, and it closes when they end;
 * once they are over, Home hides the float window and shows no offer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DiscountTimingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        // With frames paused, Choreographer work runs only as idle moves the looper clock, so
        // every wait below is counted in looper steps.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Moves the main looper ms/50 steps of 50 ms each, so 500 gives 10 steps and anything under 50
     * does nothing; the 2 ms sleep gives other threads real time between steps.
     */
    private fun idle(ms: Long) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(2)
    }

    /** Home with the week offer last shown [agoMs] ago, after MainVM's result "float window only". */
    private fun home(agoMs: Long): ActivityController<MainActivity> {
        // Stored before launch so Home reads it on its first start: 9 minutes back leaves the
        // window running, 11 minutes back has ended it.
        AppPrefs.instance.setLastDisplayTime(app, System.currentTimeMillis() - agoMs)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val end = System.currentTimeMillis() + 15_000
        // Polls one 50 ms step at a time, for at most 15 s of wall time, until the float window is
        // inflated, because floatWindow() and the assertions read that view.
        while (home.get().findViewById<View>(R.id.fl_discount_suspension_window) == null && System.currentTimeMillis() < end) idle(50)
        LimitedTimeDialogHandler().bindMainActions(home.get(), mapOf(
            "SHOW_LIMITED_TIME_DISCOUNT_CFG" to MainVM.DisplayResult.SHOW_FLOAT_WINDOW_DONT_SHOW_DIALOG,
            "SHOW_COMPREHENSIVE_DISCOUNT_CFG" to MainVM.DisplayResult.DONT_SHOW,
        ))
        // Half a second of looper time lets the bound results reach the views before the caller
        // checks them.
        idle(500)
        return home
    }

    /**
     * Reads the float window's visibility, and fails with a null error if the view is not in the
     * layout.
     */
    private fun ActivityController<MainActivity>.floatWindow() =
        get().findViewById<View>(R.id.fl_discount_suspension_window).visibility

    /** Back on Home; [fromResult]: from a result page, which counts the day's returns. */
    private fun ActivityController<MainActivity>.comeBack(fromResult: Boolean) {
        // The count goes up before pause and resume, so the resume already sees this return.
        if (fromResult) AppPrefs.instance.incrementDiscountShowsAgain(app)
        pause().resume()
        idle(500)
    }

    /**
     * Takes the most recent dialog that is still showing and holds a buy button; null when no such
     * dialog is open.
     */
    private fun weekOffer(): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tv_buy) != null }

    @Test
    fun whileTheMinutesRunTheOfferComesBackOnceAndClosesWhenTheyEnd() {
        // Last shown 9 minutes ago, so under one minute of the 10 is left.
        val home = home(9 * 60_000L)
        assertEquals(View.VISIBLE, home.floatWindow())
        // Not due: a return that is not from a result page brings no offer.
        home.comeBack(fromResult = false)
        assertNull(weekOffer())
        assertEquals(View.VISIBLE, home.floatWindow())
        // Running: the first return from a result page shows the offer with the time left.
        home.comeBack(fromResult = true)
        val offer = weekOffer()!!
        idle(1500)
        val expires = offer.findViewById<android.widget.TextView>(R.id.discountCountdown).text.toString()
        // With under a minute left, the countdown text must contain 0: followed by 10 to 59
        // seconds.
        assertTrue(expires, Regex(".*0:[1-5]\\d.*").matches(expires))
        assertEquals(View.GONE, home.floatWindow())
        // Expired: the offer closes and the float window stays hidden.
        idle(61_000)
        assertTrue(!offer.isShowing)
        assertEquals(View.GONE, home.floatWindow())
    }

    @Test
    fun afterTheTenMinutesHomeHidesTheWindowAndShowsNoOffer() {
        // 11 minutes is past the 10, so even a return from a result page brings no offer.
        val home = home(11 * 60_000L)
        home.comeBack(fromResult = true)
        assertNull(weekOffer())
        assertEquals(View.GONE, home.floatWindow())
    }
}
