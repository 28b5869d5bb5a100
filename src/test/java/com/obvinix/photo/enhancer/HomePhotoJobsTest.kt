package com.obvinix.photo.enhancer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.obvinix.photo.enhancer.crease.CreaseUploadActivity
import com.obvinix.photo.enhancer.example.ExampleSaveActivity
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerVM
import com.obvinix.photo.enhancer.repair.FaceRepairUploadActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StandInRule
import unnamed.ClickGate
import unnamed.EnhanceType
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.PhotoItem
import unnamed.getTempSession

/**
 * The Home photo jobs as the picker hands them on (`imgpath`, `isTackPhoto`, `faceList`): each
 * upload screen's button runs its task on the backend stand-in and opens SaveActivity. Unpaid and
 * with no ad filling, the path each screen takes is the one that runs.
 */
@RunWith(RobolectricTestRunner::class)
class HomePhotoJobsTest {

    private lateinit var photo: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        photo = File(app.cacheDir, "picked.png")
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING)
        ClickGate.lastClickTime = 0L
    }

    /** The upload screen [cls] as the picker's result starts it. */
    private fun <A : Activity> upload(cls: Class<A>): A =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("imgpath", photo.path).putExtra("isTackPhoto", false)
            .putParcelableArrayListExtra("faceList", arrayListOf())).setup().get()

    /** The first activity [activity] starts whose class is [target], within 30 s. */
    private fun started(activity: Activity, target: Class<*>): Intent {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component?.className == target.name) return next
            if (next == null) Thread.sleep(50)
        }
        throw AssertionError("${activity.javaClass.simpleName} never started ${target.simpleName}")
    }

    private fun assertResult(next: Intent, type: EnhanceType) {
        assertEquals(type, next.getSerializableExtra("handlertype"))
        assertEquals(photo.path, next.getStringExtra("oldImagePath"))
        assertEquals(true, File(next.getStringExtra("newImagePath")!!).length() > 0)
    }

    @Test
    fun faceRepairRunsAfterTheUnfilledRewardedAd() {
        val screen = upload(FaceRepairUploadActivity::class.java)
        screen.binding.faceRepairUploadComfimRepairBtn.performClick()
        assertResult(started(screen, SaveActivity::class.java), EnhanceType.FACE_REPAIR)
    }

    @Test
    fun creaseRepairNeedsAFreeUseAndThenRuns() {
        val app = RuntimeEnvironment.getApplication()
        // No free-use record yet: the button opens the subscribe page and starts no task.
        val first = upload(CreaseUploadActivity::class.java)
        first.binding.faceRepairUploadComfimRepairBtn.performClick()
        assertEquals("Descratch_ProEn", started(first, SubscribeActivity::class.java).getStringExtra("source"))

        // The tourist's free uses, fetched as the app does after a task, open the gate.
        getTempSession(CoroutineScope(Dispatchers.IO), app)
        val end = System.currentTimeMillis() + 20_000
        while (!ParamUtils.hasFreeUse(app) && System.currentTimeMillis() < end) Thread.sleep(50)
        ClickGate.lastClickTime = 0L
        val screen = upload(CreaseUploadActivity::class.java)
        screen.binding.faceRepairUploadComfimRepairBtn.performClick()
        assertResult(started(screen, SaveActivity::class.java), EnhanceType.CreaseRepair)
    }

    @Test
    fun aRepairExampleOpensItsBeforeAndAfter() {
        // The picker's example result for the face-repair tile.
        val item = Bundle().apply {
            putInt("resourcesNewId", R.mipmap.repair_examp_demo_one)
            putInt("resourcesOldId", R.mipmap.repair_examp_origin_one)
            putInt("type", EnhanceType.FACE_REPAIR.ordinal)
            putInt("index", -1)
            putString("name", "")
        }
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(ExampleUploadActivity::class.java,
            Intent(app, ExampleUploadActivity::class.java).putExtra("item", item).putExtra("isExample", true)).setup().get()
        screen.binding.exampleUploadComfimRepairBtn.performClick()
        val next = started(screen, ExampleSaveActivity::class.java)
        val save = Robolectric.buildActivity(ExampleSaveActivity::class.java, next).setup().get()
        assertEquals(app.getString(R.string.enhance_ads_text), save.binding.saveTopTitle.text.toString())
        assertNotNull(next.getBundleExtra("item"))
    }

    @Test
    fun thePickerTakesAPhotoUpTo20MbAndRefusesABiggerOne() {
        val app = RuntimeEnvironment.getApplication()
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java)
            .putExtra("type", EnhanceType.FACE_REPAIR.ordinal).putExtra("face", false).putExtra("isGoHave", false)).setup().get()
        val vm = PhotoPickerVM()
        vm.selectItem(PhotoItem(photo.path, size = "21000000"), picker)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(vm.selectedItem.value)
        vm.selectItem(PhotoItem(photo.path, size = "20999999"), picker)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(photo.path, vm.selectedItem.value?.path)
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
