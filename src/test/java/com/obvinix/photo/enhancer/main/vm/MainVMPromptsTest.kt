/*
 * Launches MainActivity and waits for the prompts MainVM drives. The update prompt is checked by
 * pushing a progress value into the activity's MainVM and then following the store link. The
 * lapsed-subscription prompt is checked by seeding the stored config and the launch subscription
 * state before Home starts.
 */
package com.obvinix.photo.enhancer.main.vm

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPrefs
import unnamed.LogWriter
import unnamed.UserAttributesUtils

/** MainVM's prompts on Home: the app update, and the question asked when a subscription lapsed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainVMPromptsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LogWriter.init(app, "1.29.0")
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Moves the main looper 50 ms at a time, with a 20 ms real sleep, until done holds or ms of
     * wall time pass.
     */
    private fun idleUntil(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Returns the most recent dialog that is still showing and contains the view with this id, or
     * null.
     */
    private fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun theUpdatePromptShowsOnlyWhenTheUpdateCheckReportsAndOpensTheStore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The store's update check (a stand-in here) finds no newer version: no prompt.
        idleUntil(3_000) { false }
        assertNull(dialogWith(R.id.btn_update_now))
        // Progress as the update check reports it to MainVM.
        ViewModelProvider(main)[MainVM::class.java].progress.postValue(1)
        idleUntil(5_000) { dialogWith(R.id.btn_update_now) != null }
        dialogWith(R.id.btn_update_now)!!.findViewById<View>(R.id.btn_update_now).performClick()
        // Drains every started activity until the queue returns null, then keeps the last view
        // intent.
        val market = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.action == Intent.ACTION_VIEW }
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), market?.data)
    }

    @Test
    fun aSubscriptionThatLapsedSinceTheLastLaunchIsAskedWhyWhenTheConfigAllows() {
        val config = JsonParser.parseString(Gson().toJson(AppPrefs.instance.getDiscountConfig(app))).asJsonObject
        // The flag is written into the stored config before launch, so Home reads it on start.
        config.addProperty("isShowSubCancelDialog", true)
        app.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE).edit()
            .putString("limited_time_discount_config", config.toString()).commit()
        // The last launch found an auto-renewing subscription; billing now finds none.
        UserAttributesUtils.setLaunchUbState(app, 1)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil(15_000) { dialogWith(R.id.not_used_often) != null }
        assertNotNull(dialogWith(R.id.not_used_often))
        // After the check, Home has moved the launch state from 1 to 3.
        assertEquals(3, UserAttributesUtils.getLaunchUbState(app))
    }
}
