/*
 * Runs the video editor end to end against one test server shared by the class. editor() builds
 * VideoEditActivity as the picker would and lays it out. confirmTrim() taps through the trim and
 * feeds the shadows the copy's size and frame. Each test then waits on the upload view model's
 * LiveData. The refused case checks the copy, the stored object and the error. The accepted cases
 * inject a job id the server holds, wait for the work row, then wait for the save screen to start.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoEnhancerUploadVM
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoRestyleUploadVM
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.clip
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.heldJob
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.pump
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.restyleTemplate
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.started
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import stubserver.StandInRule
import unnamed.EnhanceType

/**
 * The video task as the editor runs it: VideoEditActivity started as the picker starts it (behind
 * the picker's subscription check), the trim confirmed under the loading dialog, the trimmed copy
 * uploaded and the task posted to the backend stand-in; a task the backend holds is stored and
 * polled from the loading dialog until its result opens the save screen. Robolectric has no media codecs: the clip's metadata, track
 * and frames are given to its media shadows.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTaskJobTest {

    /**
     * Read on each use, since Robolectric supplies a new application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var video: File

    @Before
    fun setUp() {
        // Registers the clip with the media shadows before any activity reads it, and resets the
        // shared app state.
        video = clip(app)
    }

    /**
     * Its preview URL points at this class's server, so the template is built per call, once the
     * server is running.
     */
    private fun template() = restyleTemplate(server.origin())

    /**
     * VideoEditActivity as the picker starts it: for a restyle template, or for the video enhancer
     * (Home's tile gives no template), laid out as on a screen.
     */
    private fun editor(type: EnhanceType = EnhanceType.AI_VIDEO_RESTYLE): VideoEditActivity {
        val intent = Intent(app, VideoEditActivity::class.java)
            .putExtra("EXT_INPUT_VIDEO_PATH", video.path).putExtra("type", type.ordinal)
        if (type == EnhanceType.AI_VIDEO_RESTYLE) intent.putExtra("EXT_INPUT_AI_VIDEO_TEMP", template())
        // setup() takes the activity through create, start, resume and visible, so it is showing
        // before the manual layout below.
        val editor = Robolectric.buildActivity(VideoEditActivity::class.java, intent).setup().get()
        // The trim bar takes its bounds from the first layout pass.
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Lays out the window at exactly 1080x1920 px, so the views have a phone's size when the
        // trim bar reads its bounds.
        editor.window.decorView.apply { measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920) }
        // A condition that is never true just drives frames and background work for the whole 500
        // ms.
        pump(500) { false }
        return editor
    }

    /**
     * Confirms the trim as the user does: the export names its copy at once, and the copy's size
     * and frame are given to the shadows before the main looper hands the copy on to the frame
     * step. Returns the copy once the loading dialog shows over the editor.
     */
    private fun confirmTrim(editor: VideoEditActivity): File {
        // The export writes its copy into video_crop under the view model's folder, and watching
        // that folder is how the test learns the copy's name.
        val crops = File(editor.videoEditViewModel.videoFileFolder, "video_crop")
        editor.binding.tvDone.performClick()
        // Done opens the confirm dialog, and its confirm button starts the export.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confim).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Sleeps without pumping, since the copy is named before the looper moves on. listFiles()
        // returns null while the folder is missing, which isNullOrEmpty treats as still waiting.
        while (crops.listFiles().isNullOrEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        // single() fails the test if the folder is still empty after 10 s or holds more than one
        // file.
        val copy = crops.listFiles()!!.single()
        // The shadows answer per path, so the copy needs its own size and a frame at time 0. The
        // clip's entries do not apply to it.
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "384")
        ShadowMediaMetadataRetriever.addFrame(copy.path, 0L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))
        // The texture view belongs to the loading dialog, so finding it means the dialog is up.
        assertTrue("the loading dialog shows", pump(10_000) { editor.findViewById<View>(R.id.texture) != null })
        return copy
    }

    @Test
    fun aConfirmedTrimIsUploadedAndPostedAsARestyleTaskWhichTheBackendRefusesForAnUnpaidUser() {
        val editor = editor()
        val copy = confirmTrim(editor)
        // Same store as the editor, so this returns the editor's existing upload view model if it
        // made one.
        val upload = ViewModelProvider(editor)[AiVideoRestyleUploadVM::class.java]
        // A non-null error code marks the backend's answer, and 30 s covers the upload and the
        // post.
        assertTrue("the task was answered", pump(30_000) { upload.errorCodeLiveData.value != null })

        // The trimmed copy holds the clip's sample (the trim starts at 0) and went to the object store.
        assertEquals(ByteArray(64) { it.toByte() }.toList(), copy.readBytes().toList())
        // The editor hands on the copy's path unchanged, so the uploaded file is the one just
        // compared.
        assertEquals(copy.path, editor.croppedVideoPath)
        // Uploads land as files under the server's store directory. The _VIDEO_ part of the name
        // picks the video, and single() requires exactly one.
        val stored = server.store().toFile().walk().filter { it.isFile && it.name.contains("_VIDEO_") }.toList()
        assertEquals(copy.readBytes().toList(), stored.single().readBytes().toList())
        // Video tasks take the subscriber endpoint; the backend's purchase check refuses an unpaid user.
        assertEquals(403100, upload.errorCodeLiveData.value)
        assertEquals(7, upload.statusLiveData.value)
        // A refused task leaves no work row. Room queries are run off the main thread, hence
        // Dispatchers.IO.
        assertTrue(runBlocking(Dispatchers.IO) { RepairDataBase.getDatabase(app).aiVideoWorkDao().getAll().isEmpty() })
    }

    @Test
    fun anAcceptedTaskIsStoredAndPolledUntilItsResultOpensTheSaveScreen() {
        val editor = editor()
        confirmTrim(editor)
        val upload = ViewModelProvider(editor)[AiVideoRestyleUploadVM::class.java]
        assertTrue("the task was answered", pump(30_000) { upload.errorCodeLiveData.value != null })
        // The job is made only after the refusal has arrived, so the acceptance injected below is
        // the latest value the view model holds.
        val jobId = heldJob(server.origin())
        // Setting the LiveData as the upload model would hands the job id to the editor, which
        // stores the work and starts polling.
        upload.uploadResultLiveData.value = jobId to 1
        val dao = RepairDataBase.getDatabase(app).aiVideoWorkDao()
        // Queries the database between looper rounds until the row for this job id appears.
        assertTrue("the work was stored", pump(10_000) { runBlocking(Dispatchers.IO) { dao.getByJobId(jobId) != null } })
        // The poll view model tracks the same job id the row was stored under.
        assertEquals(jobId, editor.aiPollVM.getCurrentJobId())

        // The loading dialog polls the stored work: the first poll finds WAITING and starts the
        // 15 s loop, whose next poll finds the job completed.
        val save = started(editor, AiVideoSaveActivity::class.java, 40_000)
        // The dialog's texture view is gone once the result has arrived.
        assertNull("the loading dialog closed", editor.findViewById<View>(R.id.texture))
        assertEquals(jobId, save.getStringExtra("EXT_JOB_ID"))
        // The title is the template's English title, Neon, with a Style_ prefix, and the sid is
        // its s_id, 31.
        assertEquals("Style_Neon", save.getStringExtra("title"))
        assertEquals("31", save.getStringExtra("sid"))
        // The stored result URL is the one heldJob sent as video_url, so the job completed with
        // its own input as output.
        assertEquals(server.origin() + "/files/preview_blue.png", runBlocking(Dispatchers.IO) { dao.getByJobId(jobId)!!.generatedVideoUrl })
    }

    @Test
    fun anAcceptedEnhancerTaskWithoutATemplateIsStoredAndItsResultOpensTheEnhancerSaveScreen() {
        val editor = editor(EnhanceType.AI_VIDEO_ENHANCER)
        confirmTrim(editor)
        // The enhancer path has its own upload view model, whose LiveData are named errorCode and
        // uploadResult.
        val upload = ViewModelProvider(editor)[AiVideoEnhancerUploadVM::class.java]
        assertTrue("the task was answered", pump(30_000) { upload.errorCode.value != null })
        val jobId = heldJob(server.origin())
        upload.uploadResult.value = jobId to 1
        val dao = RepairDataBase.getDatabase(app).aiVideoWorkDao()
        assertTrue("the work was stored", pump(10_000) { runBlocking(Dispatchers.IO) { dao.getByJobId(jobId) != null } })
        val save = started(editor, AiVideoEnhancerSaveActivity::class.java, 40_000)
        assertEquals(jobId, save.getStringExtra("EXT_JOB_ID"))
        // -1 as the default makes a missing type extra fail the check.
        assertEquals(EnhanceType.AI_VIDEO_ENHANCER.ordinal, save.getIntExtra("type", -1))
    }

    /** The save screen on a phone's pixel width (411 dp at xxhdpi, 1233 px) lays out every share target. */
    @Test @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theSaveScreenOnAPhoneShowsEveryShareTarget() {
        // The job id matches no stored work; only the layout of the share grid is checked.
        val save = Robolectric.buildActivity(AiVideoSaveActivity::class.java,
            Intent(app, AiVideoSaveActivity::class.java).putExtra("EXT_JOB_ID", "none")).setup().get()
        // Every share target is a child of glShare, five in all.
        assertEquals(5, save.binding.glShare.childCount)
    }

    companion object {
        /**
         * One server for the whole class: JUnit starts it before the first test and stops it after
         * the last, and server reads it through the rule.
         */
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
