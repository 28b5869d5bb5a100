package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.content.Intent
import android.view.View
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialEffectData
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.fragment.PhotoPickerFragment
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.clip
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.pump
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.restyleTemplate
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoJobFixture.started
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StandInRule
import unnamed.ApiClient
import unnamed.EnhanceType
import unnamed.PhotoItem

/**
 * The AI Video jobs as the tab starts them: a restyle template (fun type 9) in TempPreViewActivity,
 * the picker it opens for an unpaid user, and the running-task limit polled on the backend stand-in.
 * Robolectric has no media codecs: the picked clip's metadata and track are given to its media shadows.
 */
@RunWith(RobolectricTestRunner::class)
class AiVideoJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var video: File

    @Before
    fun setUp() {
        video = clip(app)
    }

    private fun template() = restyleTemplate(server.origin())

    /** TempPreViewActivity with the extras the AI Video tab gives it. */
    private fun preview(): TempPreViewActivity {
        val all = AIVideoMaterialData(AiVideoMaterialEffectData(listOf(AiVideoMaterialEffectData.Category(listOf(template())))))
        val screen = Robolectric.buildActivity(TempPreViewActivity::class.java, Intent(app, TempPreViewActivity::class.java)
            .putExtra("EXT_ALL_AI_VIDEO_TEMP", all).putExtra("EXT_ALL_AI_VIDEO_TEMP_INDEX", 0).putExtra("face", false))
            .setup().get()
        // The pager's page (and with it the chosen template) comes with the first layout pass.
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        screen.window.decorView.apply { measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920) }
        pump(500) { false }
        return screen
    }

    @Test
    fun anUnpaidUserPickingAVideoForATemplateIsSentToTheSubscribePage() {
        val screen = preview()
        screen.binding.tvUseThis.performClick()
        val pickerIntent = started(screen, PhotoPickerActivity::class.java)
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, pickerIntent).setup().get()
        pump(500) { false }
        val fragment = picker.supportFragmentManager.fragments.filterIsInstance<PhotoPickerFragment>().single()
        // What a tap on the clip's cell calls.
        fragment.selectItem(PhotoItem(video.path, videoTime = 3000), false, false)
        val subscribe = started(picker, SubscribeActivity::class.java)
        assertEquals(EnhanceType.AI_VIDEO_RESTYLE.ordinal, subscribe.getIntExtra("aiVideoType", -1))
        assertEquals(7, subscribe.getIntExtra("sort", -1))
    }

    @Test
    fun atTheRunningTaskLimitATemplateOffersTheWorksListInsteadOfThePicker() {
        val screen = preview()
        // Two jobs the stand-in still holds as WAITING, polled as the app does: the default limit is 2.
        val db = RepairDataBase.getDatabase(app)
        runBlocking(Dispatchers.IO) {
            repeat(2) {
                val client = ApiClient.instance
                val res = client.postResult(client.createClient("https://jobs.example", false),
                    "/api/v2/tourist/from_site/android/video-enhancer",
                    mapOf("video_url" to server.origin() + "/files/preview_blue.png", "mark" to "limit"))
                val jobId = (res.data as Map<*, *>)["job_id"] as String
                db.aiVideoWorkDao().insert(AiVideoWorkData(0, jobId, 1, "", null, "", 0, 0, 0, "", "", null))
                db.historyDao().insert(HistoryData(0, "test", "", "", 18, 0, 1, 3, jobId))
            }
            screen.aiPollVM.running(app, "limit")
        }
        assertEquals(2, screen.aiPollVM.getActiveCount())

        screen.binding.tvUseThis.performClick()
        assertNull(shadowOf(screen).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_creation).performClick()
        assertEquals(WorkActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
