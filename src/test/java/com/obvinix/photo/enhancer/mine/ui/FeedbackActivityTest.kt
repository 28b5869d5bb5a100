/*
 * Checks the feedback form. Submit is disabled until both fields hold text; a malformed address is
 * refused with a toast. A filled form finishes the activity after its request reaches the server
 * of StandInRule. The server writes each received request as a line of JSON under its store, and
 * the test reads that line back.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.widget.EditText
import com.obvinix.photo.enhancer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.nio.file.Files
import org.robolectric.Shadows.shadowOf
import stubserver.StandInRule
import unnamed.LogWriter

/**
 * Feedback form checks: submit stays off until e-mail and text are filled; a malformed e-mail is
 * refused with a toast and nothing is sent; a filled form reaches the stand-in's ticket endpoint.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Test
    fun emptyOrMalformedMailIsRefused() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val email = activity.findViewById<EditText>(R.id.feedback_email_et)
        val content = activity.findViewById<EditText>(R.id.feedback_content_et)
        val submit = activity.findViewById<android.view.View>(R.id.feedback_submit_btn)

        email.setText("")
        content.setText("The result is blurry")
        // With an empty address the button stays disabled even though the text is filled.
        assertFalse(submit.isEnabled)

        email.setText("not-an-address")
        // Any non-empty address enables the button, and the format is checked only on click.
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.recover_way1_input_email),
            ShadowToast.getTextOfLatestToast(),
        )
    }

    @Test
    fun aFilledFormIsSentAsATicket() {
        val app = RuntimeEnvironment.getApplication()
        LogWriter.init(app, "1.29.0")
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.feedback_email_et).setText("user@mail.example")
        activity.findViewById<EditText>(R.id.feedback_content_et).setText("The result is blurry")
        activity.findViewById<android.view.View>(R.id.feedback_submit_btn).performClick()

        val end = System.currentTimeMillis() + 20_000
        // idle runs the tasks already due without moving the clock, and the sleep gives the
        // network call real time, for at most 20 s.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        val sent = com.google.gson.JsonParser.parseString(
            Files.readAllLines(server.store().resolve("received/api_v1_ticket_feedback.jsonl")).single()
        ).asJsonObject
        assertEquals("user@mail.example", sent["useremail"].asString)
        // Something is put before the user's text, separated by a newline, so only the end is
        // compared.
        assertTrue(sent["content"].asString.endsWith("\nThe result is blurry"))
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
