/*
 * Drives AiPollVM through two polling rounds against the server that StandInRule starts. A job
 * posted to the video-enhancer endpoint is recorded as an AiVideoWorkData row and a HistoryData
 * row that share its job id, and each running call reads the job status and updates both rows. The
 * first round leaves the history row in state 3 with no video url and one active job. The second
 * sets state 1, copies the history imageUrl into generatedVideoUrl, drops the active count to 0
 * and posts one notification. A job id the server never issued ends with itemType 5 and state 2.
 */
package com.obvinix.photo.enhancer.work

import android.app.NotificationManager
import android.content.Context
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StandInRule
import unnamed.ApiClient

/** AI video polling against the stand-in backend: job-status turns a waiting work into a result or a failure. */
@RunWith(RobolectricTestRunner::class)
class AiPollVMTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** A video job as the stand-in creates it for an enhancer task. */
    private fun newJob(): String {
        // Posts through ApiClient's own client and reads job_id from the response data. The casts
        // throw if data is not a map or job_id is not a string.
        val client = ApiClient.instance
        val builder = client.createClient("https://jobs.example", false)
        val res = runBlocking {
            client.postResult(builder, "/api/v2/tourist/from_site/android/video-enhancer",
                mapOf("video_url" to server.origin() + "/files/preview_blue.png", "mark" to "mark"))
        }
        return (res.data as Map<*, *>)["job_id"] as String
    }

    /** The manifest's PhotoEnhancerApp holds the prefs that polling counts in; its log is set up as at start. */
    @Before
    fun initApp() {
        // Runs before every test, so Utils and LogWriter are set up before any code under test is
        // called.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        unnamed.LogWriter.init(RuntimeEnvironment.getApplication(), "1.29.0")
    }

    /** Room refuses the main thread, as the app's own polling runs on IO. */
    @Test
    fun aWaitingJobBecomesACompletedWorkWithANotification() = runBlocking(Dispatchers.IO) {
        val db = RepairDataBase.getDatabase(context)
        val jobId = newJob()
        // The work and history rows carry the same job id, and the assertions below look each row
        // up by that id.
        db.aiVideoWorkDao().insert(AiVideoWorkData(0, jobId, 1, "", null, "", 0, 0, 0, "", "", null))
        db.historyDao().insert(HistoryData(0, "test", "", "", 18, 0, 1, 3, jobId))
        val vm = AiPollVM(db)

        vm.running(context, "mark")
        // After the first round the history row keeps state 3, the value it was inserted with.
        // ifEmpty makes an empty url count as no url.
        assertEquals(3, db.historyDao().findByJobId(jobId)!!.state)
        assertNull(db.aiVideoWorkDao().getByJobId(jobId)!!.generatedVideoUrl?.ifEmpty { null })
        // The running count that TempPreViewActivity holds against the concurrency limit.
        assertEquals(1, vm.getActiveCount())

        // The second round finds the job finished, and the history row's imageUrl becomes the
        // work's video url.
        vm.running(context, "mark")
        val done = db.historyDao().findByJobId(jobId)!!
        assertEquals(1, done.state)
        assertEquals(done.imageUrl, db.aiVideoWorkDao().getByJobId(jobId)!!.generatedVideoUrl)
        assertEquals(0, vm.getActiveCount())
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The shadow notification manager holds every notification posted in this test, so exactly
        // one was posted.
        assertEquals(1, shadowOf(nm).allNotifications.size)
        Unit
    }

    @Test
    fun anUnknownJobBecomesAFailedWork() = runBlocking(Dispatchers.IO) {
        val db = RepairDataBase.getDatabase(context)
        // "gone" was never posted to the server, so its status lookup fails.
        db.aiVideoWorkDao().insert(AiVideoWorkData(0, "gone", 1, "", null, "", 0, 0, 0, "", "", null))
        db.historyDao().insert(HistoryData(0, "test", "", "", 18, 0, 1, 3, "gone"))
        AiPollVM(db).running(context, "mark")
        val failed = db.historyDao().findByJobId("gone")!!
        // The history row, inserted with 18 and state 3, is changed to itemType 5 and state 2.
        assertEquals(5, failed.itemType)
        assertEquals(2, failed.state)
        Unit
    }

    companion object {
        /**
         * As a class rule, one server serves both tests. server reads it through a getter because
         * the rule sets it only in before().
         */
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
