/*
 * Walks the image-feedback form through Robolectric by tapping views by id and idling the main
 * looper after each tap, and reads the fragment in the container to learn which step the form is
 * on. Reports go to the class rule's server, which appends one JSON line per request to a
 * per-endpoint file in its store. The upload finishes off the main thread, so the tests poll that
 * file while still idling the looper. The server is shared by every test in the class, so the
 * second test counts lines before submitting instead of expecting exactly one.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.fragments.imageFeedBackFgm.ImageFeedBack3QFragment
import com.obvinix.photo.enhancer.mine.fragments.imageFeedBackFgm.ImageFeedBackStep1Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StandInRule
import unnamed.LogWriter
import java.nio.file.Files

/**
 * Reporting a bad image from the save page: a reason picked, a comment typed and submit reach the
 * stand-in's user-feedback endpoint; with no reason picked, next leaves the form on its first step.
 */
@RunWith(RobolectricTestRunner::class)
class ImageFeedBackActivityTest {
    /**
     * LogWriter is initialised before the activity is built. The build runs setup through resume,
     * and the idle then runs fragment transactions posted during creation so the reason list
     * exists when looked up.
     */
    private fun start(): ImageFeedBackActivity {
        LogWriter.init(RuntimeEnvironment.getApplication(), "1.29.0")
        val activity = Robolectric.buildActivity(ImageFeedBackActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Returns whatever fragment occupies the container, or null if none, so a test can tell the
     * form's step by its class.
     */
    private fun ImageFeedBackActivity.current() = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * The idle after the click runs whatever the click posted, such as a fragment swap or a
     * request, before the caller asserts.
     */
    private fun ImageFeedBackActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPickedReasonAndCommentAreSentAsAReport() {
        val activity = start()
        val reasons = activity.findViewById<RecyclerView>(R.id.reason)
        // A measure and layout at a fixed size makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition returns null and the !! throws.
        reasons.measure(0, 0); reasons.layout(0, 0, 1080, 1920)
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // "image has flaws"
        activity.click(R.id.next)
        // The comment field is filled after the first next, on the step that shows it; the second
        // next moves on to the step holding submit.
        activity.findViewById<EditText>(R.id.input).setText("Extra fingers")
        activity.click(R.id.next)
        activity.click(R.id.submit)

        val file = server.store().resolve("received/api_user-feedback.jsonl")
        // The wait lasts up to 20 seconds and ends once the file exists with content; each round
        // idles the looper so callbacks from the upload can run.
        val end = System.currentTimeMillis() + 20_000
        while ((!Files.exists(file) || Files.size(file) == 0L) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(activity.current() is ImageFeedBack3QFragment)
        // single() requires exactly one line in the received file, so this test expects to be the
        // only sender so far.
        val sent = com.google.gson.JsonParser.parseString(Files.readAllLines(file).single()).asJsonObject
        assertEquals("Extra fingers", sent["feedback_content"].asString)
        // toString() on the raw element lets the check pass whether the field holds a string or an
        // array containing the tag.
        assertTrue(sent["feedback_type_content"].toString().contains("Image_has_flaws"))
    }

    @Test
    fun aReasonPickedBeforeBrieflyLeavingTheAppIsStillSent() {
        LogWriter.init(RuntimeEnvironment.getApplication(), "1.29.0")
        val screen = Robolectric.buildActivity(ImageFeedBackActivity::class.java).setup()
        val activity = screen.get()
        val reasons = activity.findViewById<RecyclerView>(R.id.reason)
        reasons.measure(0, 0); reasons.layout(0, 0, 1080, 1920)
        reasons.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // "wrong body type"
        // The same activity instance is stopped and restarted without being recreated, so the
        // picked reason has to survive the stop and start.
        screen.pause().stop().restart().start().resume()
        activity.click(R.id.next)
        activity.click(R.id.next)
        val file = server.store().resolve("received/api_user-feedback.jsonl")
        // Counting lines first lets the wait notice this test's report even if the shared server
        // already holds reports from earlier tests.
        val sentBefore = if (Files.exists(file)) Files.readAllLines(file).size else 0
        activity.click(R.id.submit)

        val end = System.currentTimeMillis() + 20_000
        while ((!Files.exists(file) || Files.readAllLines(file).size == sentBefore) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        // last() reads the newest line, which is this test's report.
        assertTrue(Files.readAllLines(file).last().contains("Wrong_body_type"))
    }

    @Test
    fun nextWithNoReasonStaysOnTheFirstStep() {
        val activity = start()
        // With no reason chosen, the tap must not change the fragment in the container.
        activity.click(R.id.next)
        assertTrue(activity.current() is ImageFeedBackStep1Fragment)
    }

    companion object {
        /**
         * As a class rule it wraps the whole class once, so all three tests talk to one server.
         */
        @ClassRule @JvmField val standIn = StandInRule()
        /**
         * A getter, so each use reads the rule's server at call time rather than at class load.
         */
        private val server get() = standIn.server
    }
}
