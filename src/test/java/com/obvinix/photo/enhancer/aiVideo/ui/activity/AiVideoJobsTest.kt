package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.dalnonia.imagecrop.PCrop
import com.obvinix.photo.enhancer.aiVideo.AiVideoDanceView
import com.obvinix.photo.enhancer.aiVideo.AiVideoDeformView
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiVideoComplexFragment
import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.AiVideoPageAdapter
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoDanceUploadVM
import com.obvinix.photo.enhancer.aiVideo.vm.AiViewComplexViewModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoComplexMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialEffectData
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.PickerFixture
import com.obvinix.photo.enhancer.picker.fragment.PhotoPickerFragment
import com.obvinix.photo.enhancer.picker.fragment.submitAiVideo
import com.obvinix.photo.enhancer.work.activity.WorkActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StandInRule
import unnamed.AiVideoMaterialCache
import unnamed.ApiClient
import unnamed.ClickGate
import unnamed.EnhanceType
import unnamed.HomeFunctions
import unnamed.PhotoItem
import unnamed.formatTemplateName

/**
 * The AI Video jobs as the tab starts them: its story (fun type 2) and restyle (fun type 9) templates
 * in TempPreViewActivity, the picker it opens for an unpaid user, and the running-task limit polled on
 * the backend stand-in; a photo picked for a story template or for Home's dance tile runs its task.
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

    /** TempPreViewActivity with the extras the AI Video tab gives it (by default for the restyle template alone). */
    private fun preview(intent: Intent = Intent(app, TempPreViewActivity::class.java)
        .putExtra("EXT_ALL_AI_VIDEO_TEMP", AIVideoMaterialData(AiVideoMaterialEffectData(listOf(AiVideoMaterialEffectData.Category(listOf(template()))))))
        .putExtra("EXT_ALL_AI_VIDEO_TEMP_INDEX", 0).putExtra("face", false)): TempPreViewActivity {
        val screen = Robolectric.buildActivity(TempPreViewActivity::class.java, intent).setup().get()
        // The pager's page (and with it the chosen template) comes with the first layout pass.
        layOut(screen)
        pump(500) { false }
        return screen
    }

    /** A layout pass as on a screen (frames are paused). */
    private fun layOut(activity: Activity) {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        activity.window.decorView.apply {
            measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920); viewTreeObserver.dispatchOnGlobalLayout()
        }
    }

    /** MainActivity's AI Video tab (its third) selected: its grid, once it lists the stand-in's "Neon" template. */
    private fun videoTabList(main: MainActivity): RecyclerView {
        main.findViewById<TabLayout>(R.id.main_tab).getTabAt(2)!!.select()
        var list: RecyclerView? = null
        assertTrue("the tab's templates", pump(30_000) {
            layOut(main)
            // With frames paused the window may not be attached, so the list's own layout report stands in
            // for the traversal's (the tab gives the list its adapter on it).
            list = main.supportFragmentManager.fragments.filterIsInstance<AiVideoComplexFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.contentRV)?.also { it.viewTreeObserver.dispatchOnGlobalLayout() }
                ?.takeIf { rv -> (rv.adapter as? AiVideoPageAdapter)?.data?.any { it?.title?.translate?.en == "Neon" } == true }
            list != null
        })
        return list!!
    }

    /** The AI Video tab (MainActivity's third) lists the stand-in's video templates; a tile opens its preview. */
    @Test
    fun theTabsStoryAndRestyleTemplatesEachOpenTheirPreviewAndThenThePickerForTheirType() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = videoTabList(main)
        val adapter = list.adapter as AiVideoPageAdapter
        for ((name, type) in listOf("Story" to EnhanceType.AI_VIDEO_STORY, "Neon" to EnhanceType.AI_VIDEO_RESTYLE)) {
            val position = adapter.data.indexOfFirst { it?.title?.translate?.en == name } + adapter.headerLayoutCount
            (list.layoutManager as StaggeredGridLayoutManager).scrollToPositionWithOffset(position, 0)
            var tile: View? = null
            assertTrue(name, pump(10_000) { layOut(main); tile = list.findViewHolderForAdapterPosition(position)?.itemView; tile != null })
            tile!!.performClick()
            // The tile starts the preview from Dispatchers.Default, which walks the window's views: the main thread
            // waits for it without laying them out.
            val end = System.currentTimeMillis() + 10_000
            while (shadowOf(main).peekNextStartedActivity() == null && System.currentTimeMillis() < end) Thread.sleep(20)
            val screen = preview(started(main, TempPreViewActivity::class.java))
            screen.binding.tvUseThis.performClick()
            val picker = started(screen, PhotoPickerActivity::class.java)
            assertEquals(type.ordinal, picker.getIntExtra("type", -1))
            assertEquals(name, picker.getParcelableExtra<AiVideoMaterialDetailData>("EXT_INPUT_AI_VIDEO_TEMP")!!.title.translate.en)
        }
    }

    /** A load-more page of the AI Video tab joins the grid's list after the first page. */
    @Test
    fun aLoadMorePageOfTheTabJoinsItsList() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = videoTabList(main)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<AiVideoComplexFragment>().first()
        val next = template().copy(sid = "next-page")
        ViewModelProvider(tab)[AiViewComplexViewModel::class.java].secondMaterialLiveData.value =
            AIVideoComplexMaterialData(AiVideoMaterialEffectData(listOf(AiVideoMaterialEffectData.Category(listOf(next)))))
        val adapter = list.adapter as AiVideoPageAdapter
        assertTrue(adapter.data.any { it?.sid == "next-page" })
    }

    /** A load-more page the backend fails leaves the tab loading more pages and its cached templates. */
    @Test
    fun aFailedLoadMorePageLeavesTheTabLoadingMoreAndItsCachedTemplates() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val adapter = videoTabList(main).adapter as AiVideoPageAdapter
        val tab = main.supportFragmentManager.fragments.filterIsInstance<AiVideoComplexFragment>().first()
        val vm = ViewModelProvider(tab)[AiViewComplexViewModel::class.java]
        var answered = false
        vm.secondMaterialLiveData.observeForever { answered = true }
        System.setProperty("pe.backend", "http://127.0.0.1:1") // nothing listens there
        try {
            // What the tab's load-more asks for.
            vm.requestAiVideoMaterialData(mutableMapOf("aiVideo-index" to 2), 10, false)
            assertTrue(pump(10_000) { answered })
        } finally {
            System.setProperty("pe.backend", server.origin())
        }
        pump(500) { false }
        assertEquals(0, adapter.footerLayoutCount)
        assertTrue(AiVideoMaterialCache.readMaterialCache()!!.category[0].detail.any { it.title.translate.en == "Neon" })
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

    /**
     * A photo picked for Home's dance tile and for the tab's story template, behind the subscription check (the
     * test calls what the picker calls for a subscriber's pick): the cost dialog's confirm posts it as a task,
     * which the backend refuses for an unpaid user; a task the backend holds is polled until its result opens
     * the save screen.
     */
    @Test
    fun aPhotoPickedForTheDanceTileOrAStoryTemplateIsPostedAndAHeldTaskOpensTheSaveScreen() = pickForDanceAndStory(512, 512)

    /** As above for a 2:1 photo (no preset ratio): the crop page's ✓ and its cost dialog hand the crop back to the picker. */
    @Test @Config(qualifiers = "w411dp-h891dp") // a phone's height: the crop frame takes what the rows below leave
    fun aWidePhotoForTheDanceTileOrAStoryTemplateGoesThroughTheCropPageToItsTask() = pickForDanceAndStory(1000, 500)

    private fun pickForDanceAndStory(width: Int, height: Int) {
        val photo = File(app.cacheDir, "face.png")
        photo.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PickerFixture.install(listOf(photo))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerFixture.tile(main, app.getString(HomeFunctions.aiVideoDance().titleRes))
        val story = template().copy(config = "{\"fun_type\": 2}")
        val screen = preview(Intent(app, TempPreViewActivity::class.java).putExtra("EXT_ALL_AI_VIDEO_TEMP",
            AIVideoMaterialData(AiVideoMaterialEffectData(listOf(AiVideoMaterialEffectData.Category(listOf(story))))))
            .putExtra("EXT_ALL_AI_VIDEO_TEMP_INDEX", 0).putExtra("face", false))
        for ((from, prefix) in listOf(main to "Dance_", screen to "Deforum_")) {
            if (from == screen) screen.binding.tvUseThis.performClick()
            val controller = Robolectric.buildActivity(PhotoPickerActivity::class.java, started(from, PhotoPickerActivity::class.java)).setup()
            val picker = controller.get()
            val fragment = picker.supportFragmentManager.fragments.filterIsInstance<PhotoPickerFragment>().single()
            PickerFixture.listed(picker)
            fragment.submitAiVideo(fragment.photoAdapter!!.data.first { it.path == photo.path })
            val crop = if (width == height) null else started(picker, ImageCropActivity::class.java)
                .let { asked -> asked to Robolectric.buildActivity(ImageCropActivity::class.java, asked).setup().get() }
            crop?.second?.let { page ->
                assertTrue("the crop frame", pump(10_000) { page.findViewById<View>(R.id.PCrop).height > 0 })
                page.findViewById<View>(R.id.iv_yes).performClick()
            }
            var confirm: View? = null
            assertTrue("the cost dialog", pump(10_000) {
                confirm = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.tv_confim); confirm != null })
            ClickGate.lastClickTime = 0L
            confirm!!.performClick()
            crop?.let { (asked, page) ->
                assertTrue("the crop", pump(10_000) { page.isFinishing })
                shadowOf(picker).receiveResult(asked, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            }
            // The story view's task, or the dance view's (its model is the view's own).
            var task: Pair<MutableLiveData<Int>, MutableLiveData<Pair<String, Int>>>? = null
            assertTrue("the task was answered", pump(30_000) {
                task = when (val view = fragment.binding.cartoonSdFl.children.firstOrNull()) {
                    is AiVideoDeformView -> view.aiVideoVM.let { it.codeLiveData to it.resultLiveData }
                    is AiVideoDanceView -> ViewModelProvider(view)[AiVideoDanceUploadVM::class.java].let { it.errorCodeData to it.uploadResult }
                    else -> null
                }
                task?.first?.value != null })
            assertEquals(403100, task!!.first.value)
            val jobId = heldJob(server.origin())
            task!!.second.value = jobId to 1
            val save = started(picker, AiVideoSaveActivity::class.java, 40_000)
            assertEquals(jobId, save.getStringExtra("EXT_JOB_ID"))
            val temp = picker.intent.getParcelableExtra<AiVideoMaterialDetailData>("EXT_INPUT_AI_VIDEO_TEMP")!!
            assertEquals(prefix + formatTemplateName(temp.title.translate.en), save.getStringExtra("title"))
            assertEquals(temp.sid, save.getStringExtra("sid"))
            // The next pick comes from another picker, which alone then hears the work's state.
            controller.pause().stop().destroy()
        }
    }

    /** A 2:1 photo for a story template: the crop page's rotate item turns the picture a quarter turn (it stands 1:2). */
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun theCropPagesRotateItemTurnsTheWidePhotoUpright() {
        val photo = File(app.cacheDir, "wide.png")
        photo.outputStream().use { Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PickerFixture.install(listOf(photo))
        val screen = preview(Intent(app, TempPreViewActivity::class.java).putExtra("EXT_ALL_AI_VIDEO_TEMP",
            AIVideoMaterialData(AiVideoMaterialEffectData(listOf(AiVideoMaterialEffectData.Category(listOf(template().copy(config = "{\"fun_type\": 2}")))))))
            .putExtra("EXT_ALL_AI_VIDEO_TEMP_INDEX", 0).putExtra("face", false))
        screen.binding.tvUseThis.performClick()
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started(screen, PhotoPickerActivity::class.java)).setup().get()
        val fragment = picker.supportFragmentManager.fragments.filterIsInstance<PhotoPickerFragment>().single()
        PickerFixture.listed(picker)
        fragment.submitAiVideo(fragment.photoAdapter!!.data.first { it.path == photo.path })
        val page = Robolectric.buildActivity(ImageCropActivity::class.java, started(picker, ImageCropActivity::class.java)).setup().get()
        val crop = page.findViewById<PCrop>(R.id.PCrop)
        assertTrue("the crop frame", pump(10_000) { crop.height > 0 })
        val before = PCrop.imageViewOf(crop).imageRect()
        assertTrue("$before", before.width() > before.height())
        // The rotate item comes first in the row under the frame.
        page.findViewById<ViewGroup>(R.id.llImageOperation).getChildAt(0).performClick()
        val after = PCrop.imageViewOf(crop).imageRect()
        assertEquals("$after", 2f, after.height() / after.width(), 0.01f)
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
