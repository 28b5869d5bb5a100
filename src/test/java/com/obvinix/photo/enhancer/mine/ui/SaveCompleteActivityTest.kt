/*
 * Drives the page shown after a save through Robolectric. The extension helper taps the share
 * grid's More cell and follows the chooser down to the stream it shares. The tests open the page
 * from the intent that buildVideoIntent starts on a plain activity, after initialising the utility
 * library and LogWriter. The review tests then work the dialog that appears on opening. The
 * feedback test reads what the class-wide server stored, polling until a whole line has been
 * written, so it relies on one server living for the whole class.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obvinix.photo.enhancer.R
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StandInRule
import unnamed.EnhanceType
import unnamed.LogWriter

/** Taps the page's "More" share: a chooser for an ACTION_SEND of [type] whose stream is a FileProvider uri; gives the bytes it reads. */
internal fun SaveCompleteActivity.shareWithMore(type: String): ByteArray {
    // The More cell is found by its label, not its position; single fails if no cell, or more than
    // one, carries that text.
    val grid = findViewById<android.view.ViewGroup>(R.id.gl_share)
    val more = (0 until grid.childCount).map { grid.getChildAt(it) }
        .single { it.findViewById<TextView>(R.id.tv_app_name).text == getString(R.string.share_more_text) }
    more.performClick()

    // The tap starts a chooser rather than the send itself, so the send intent has to be unwrapped
    // from the chooser's EXTRA_INTENT.
    val chooser = shadowOf(this).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals(type, send.type)
    val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    assertEquals("com.obvinix.photo.enhancer.fileprovider", uri.authority)
    // Reading through the content resolver makes the provider resolve the uri, so the returned
    // bytes come from the provider serving it, not from the file path directly.
    return contentResolver.openInputStream(uri)!!.use { it.readBytes() }
}

/** The page after a save, opened as the dynamic save page opens it for a GIF. */
@RunWith(RobolectricTestRunner::class)
class SaveCompleteActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by open and read afterwards by the file-share test to compare bytes.
     */
    private lateinit var gif: File

    /**
     * While frames are paused, frame callbacks run only as a test moves the main looper, so the
     * page's animations do not advance on their own.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun open(): SaveCompleteActivity {
        com.blankj.utilcode.util.Utils.init(app)
        LogWriter.init(app, "1.29.0")
        gif = File(app.cacheDir, "story.gif")
        // Whatever bytes the copy holds are what the share must return; REPLACE_EXISTING lets
        // every test rewrite the same cache file.
        Files.copy(Paths.get("stubs/server/files/preview_red.png"), gif.toPath(), StandardCopyOption.REPLACE_EXISTING)
        val saving = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The page is not built directly: the intent that buildVideoIntent starts from the plain
        // activity is taken off that activity's shadow and used to build the page, as a caller
        // would launch it.
        SaveCompleteActivity.buildVideoIntent(saving, gif.path, EnhanceType.FACE_DYNAMIC.ordinal, true)
        val intent = shadowOf(saving).nextStartedActivity
        return Robolectric.buildActivity(SaveCompleteActivity::class.java, intent).setup().get()
    }

    @Test
    fun moreSharesTheFileThroughTheFileProvider() {
        val activity = open()
        assertArrayEquals(gif.readBytes(), activity.shareWithMore("image/*"))
    }

    @Test
    fun moreSharesAWebVideoAsItsUrl() {
        com.blankj.utilcode.util.Utils.init(app)
        LogWriter.init(app, "1.29.0")
        // Here the path is an http URL on the class's server and the last flag is false, whereas
        // open passes a local file and true.
        val url = server.origin() + "/files/result.mp4"
        val saving = Robolectric.buildActivity(Activity::class.java).setup().get()
        SaveCompleteActivity.buildVideoIntent(saving, url, EnhanceType.FACE_DYNAMIC.ordinal, false)
        val activity = Robolectric.buildActivity(SaveCompleteActivity::class.java, shadowOf(saving).nextStartedActivity).setup().get()
        val grid = activity.findViewById<android.view.ViewGroup>(R.id.gl_share)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_app_name).text == app.getString(R.string.share_more_text) }
            .performClick()
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("video/*", send.type)
        // A web video is shared as the URL itself rather than through the FileProvider, so the
        // stream extra equals the parsed URL.
        assertEquals(Uri.parse(url), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun theFirstReviewsLowStarsAndTextGoToTheFeedbackEndpoint() {
        open()
        // Opening the page shows the review dialog, which is picked up as the latest dialog.
        val dialog = ShadowDialog.getLatestDialog()
        // The second star is what makes the stored feedback type App_Rating_2, as checked below.
        dialog.findViewById<View>(R.id.rating_start_iv2).performClick()
        dialog.findViewById<EditText>(R.id.review_content_et).setText("The colours are wrong")
        dialog.findViewById<View>(R.id.btn_review).performClick()

        val received = server.store().resolve("received/api_user-feedback.jsonl")
        val end = System.currentTimeMillis() + 20_000
        // Waits up to 20 seconds for the stored file to exist and end with a newline, so a
        // half-written line is never parsed. Each round runs the main looper and sleeps so the
        // upload on other threads can progress.
        while (!(Files.exists(received) && Files.readString(received).endsWith("\n")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        // single fails if more than one feedback line was stored.
        val sent = com.google.gson.JsonParser.parseString(Files.readAllLines(received).single()).asJsonObject
        assertEquals("App_Rating_2", sent["feedback_type_content"].asString)
        assertEquals("The colours are wrong", sent["feedback_content"].asString)
    }

    @Test
    fun fourOrFiveStarsHandTheSheetToPlaysReviewAndLowStarsKeepTheNote() {
        open()
        val dialog = ShadowDialog.getLatestDialog()
        val note = dialog.findViewById<View>(R.id.review_content_et)
        dialog.findViewById<View>(R.id.rating_start_iv3).performClick()
        // With three stars the note field stays visible.
        assertTrue(note.isShown)
        dialog.findViewById<View>(R.id.rating_start_iv5).performClick()
        // The looper is run so the dismissal after five stars takes effect; the hand-off to in-app
        // review is seen only as a PlayCore log line mentioning requestInAppReview.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") })
    }

    companion object {
        /**
         * A class rule, so one server is shared by every test in the class.
         */
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
