/*
 * Runs the Home photo jobs end to end: setUp copies one PNG into the cache and installs it as the
 * picker's only photo, then each test builds MainActivity, goes through the picker to an upload
 * screen, clicks its button and checks the intent of the screen that follows. No activity starts
 * on its own; started drains the intents an activity sent until the wanted class appears, and the
 * test builds that activity from that intent. ClickGate.lastClickTime is zeroed before each
 * simulated tap, and fetchFreeUses runs before an upload that needs a free use.
 */
package com.obvinix.photo.enhancer

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.os.Looper
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.crease.CreaseUploadActivity
import com.obvinix.photo.enhancer.main.model.UseTime
import com.obvinix.photo.enhancer.example.ExampleSaveActivity
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.mine.ui.FilterActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerVM
import com.obvinix.photo.enhancer.picker.PickerFixture
import com.obvinix.photo.enhancer.repair.FaceRepairUploadActivity
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StandInRule
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.EnhanceType
import unnamed.HomeFunctions
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.PhotoItem
import unnamed.getTempSession

/**
 * The Home photo jobs as the user runs them: Home's tile, the picker (the test media store), the
 * photo tapped; each upload screen's button runs its task on the backend stand-in and opens SaveActivity. Unpaid and
 * with no ad filling, the path each screen takes is the one that runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomePhotoJobsTest {

    /**
     * The photo every test picks; its path is what assertResult and the filter check expect as the
     * source image.
     */
    private lateinit var photo: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        LogWriter.init(app, "1.29.0")
        // With the choreographer paused, frames are drawn only when idleFor moves the looper
        // clock, so looping animations never keep the main looper busy.
        ShadowChoreographer.setPaused(true)
        photo = File(app.cacheDir, "picked.png")
        // REPLACE_EXISTING lets each test's setUp overwrite the copy left by the test before,
        // instead of failing because the target exists.
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING)
        PickerFixture.install(listOf(photo))
        // Zero as the gate's last click time means the first simulated tap of a test is never
        // dropped as coming too soon after another.
        ClickGate.lastClickTime = 0L
    }

    /** Home, its top tile (face repair) clicked. */
    private fun home(): MainActivity = main().also { main ->
        PickerFixture.await("the top tile") { main.findViewById<View>(R.id.inc_banner) }.performClick()
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The free uses the tourist is given, fetched as the app does after a task. */
    private fun fetchFreeUses(type: EnhanceType) {
        getTempSession(CoroutineScope(Dispatchers.IO), RuntimeEnvironment.getApplication())
        // The fetch launched above runs on the IO dispatcher without being awaited; this block
        // yields non-null only once ParamUtils.isTypeFreeAllowed answers false for type, and the
        // wait ends there.
        PickerFixture.await("the free uses") { true.takeIf { !ParamUtils.isTypeFreeAllowed(RuntimeEnvironment.getApplication(), type) } }
    }

    /** The upload screen [cls] as the user reaches it: from [main] through the picker, the photo tapped. */
    private fun <A : Activity> upload(main: MainActivity, cls: Class<A>): A {
        PickerFixture.choose(main, photo.path)
        // A user's tap on the screen comes more than the click gate's second after the tile's.
        ClickGate.lastClickTime = 0L
        // started finds the intent main sent for cls, and building from that intent gives the
        // screen the extras the app passed.
        return Robolectric.buildActivity(cls, started(main, cls)).setup().get()
    }

    /** The first activity [activity] starts whose class is [target], within 30 s. */
    private fun started(activity: Activity, target: Class<*>): Intent {
        val end = System.currentTimeMillis() + 30_000
        val seen = mutableListOf<String?>()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Reading nextStartedActivity removes the intent from the shadow's queue, so intents
            // for other classes are consumed and only recorded.
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component?.className == target.name) return next
            // The sleep comes only when nothing was started, giving work on other threads real
            // time before the next round.
            if (next == null) Thread.sleep(50) else seen.add(next.component?.shortClassName)
        }
        throw AssertionError("${activity.javaClass.simpleName} never started ${target.simpleName}, only $seen; toast ${ShadowToast.getTextOfLatestToast()} dialogs ${ShadowDialog.getShownDialogs().filter { it.isShowing }}")
    }

    /**
     * Checks the job type, that oldImagePath is the picked photo and that the file named by
     * newImagePath is not empty; a missing newImagePath fails on !!.
     */
    private fun assertResult(next: Intent, type: EnhanceType) {
        assertEquals(type, next.getSerializableExtra("handlertype"))
        assertEquals(photo.path, next.getStringExtra("oldImagePath"))
        assertEquals(true, File(next.getStringExtra("newImagePath")!!).length() > 0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun faceRepairRunsAfterTheUnfilledRewardedAd() {
        fetchFreeUses(EnhanceType.FACE_REPAIR)
        val screen = upload(home(), FaceRepairUploadActivity::class.java)
        screen.binding.faceRepairUploadComfimRepairBtn.performClick()
        val result = started(screen, SaveActivity::class.java)
        assertResult(result, EnhanceType.FACE_REPAIR)

        // On the save page the free red filter is applied: the compare shows the picked photo left
        // of its divider, under "Before", and the filtered result right of it, under "After".
        val save = Robolectric.buildActivity(SaveActivity::class.java, result).setup().get()
        // The tool is polled until it has a click listener, because performClick on a view without
        // one does nothing.
        val tool = PickerFixture.await("the filter tool") { save.findViewById<View>(R.id.bottom_filter_function).takeIf { it.hasOnClickListeners() } }
        ClickGate.lastClickTime = 0L
        tool.performClick()
        val pick = started(save, FilterActivity::class.java)
        val filter = Robolectric.buildActivity(FilterActivity::class.java, pick).setup().get()
        // findViewHolderForAdapterPosition returns null until the list has laid out position 1,
        // the item clicked here, so the wait covers the list's first layout.
        PickerFixture.await("the free pack") { filter.findViewById<RecyclerView>(R.id.rv_filter_selector).findViewHolderForAdapterPosition(1) }.itemView.performClick()
        PickerFixture.await("the pack's preview") { filter.binding.filterViewManager.currFilterPath }
        filter.findViewById<View>(R.id.iv_yes).performClick()
        PickerFixture.await("the filter's result") { filter.takeIf { it.isFinishing } }
        // Robolectric does not carry a result between activities built by hand, so the filter's
        // result code and intent are delivered to save for the pick intent.
        shadowOf(save).receiveResult(pick, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        val compare = save.findViewById<View>(R.id.compare_view)
        val picked = BitmapFactory.decodeFile(photo.path).getPixel(0, 0)
        PickerFixture.await("the picked photo left and the red result right") {
            // Each poll draws the compare view into a fresh bitmap and samples its middle row at a
            // quarter and at three quarters of its width, for example x = 100 and x = 300 for a
            // 400-pixel view; the right sample must equal rgb(0xC8, 0x3C, 0x3C) exactly.
            Bitmap.createBitmap(compare.width, compare.height, Bitmap.Config.ARGB_8888).also { compare.draw(Canvas(it)) }.takeIf {
                it.getPixel(it.width / 4, it.height / 2) == picked && it.getPixel(it.width * 3 / 4, it.height / 2) == Color.rgb(0xC8, 0x3C, 0x3C)
            }
        }
    }

    @Test
    fun creaseRepairNeedsAFreeUseAndThenRuns() {
        val app = RuntimeEnvironment.getApplication()
        // The crease tile is found by its title text, read from HomeFunctions so that the lookup
        // follows the string resource.
        val crease = app.getString(HomeFunctions.creaseRepair().titleRes)
        // No free-use record yet: the picker offers the subscribe page and hands no photo on.
        val first = main()
        PickerFixture.tile(first, crease)
        val picker = PickerFixture.open(first)
        PickerFixture.tap(picker, photo.path)
        // The newest showing dialog that holds the subscribe button is the limit dialog; await
        // retries until such a dialog is shown.
        val limit = PickerFixture.await("the limit dialog") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tips_buy_subscribe_btn) != null } }
        limit.findViewById<View>(R.id.tips_buy_subscribe_btn).performClick()
        val sub = started(picker, SubscribeActivity::class.java)
        assertEquals(ParamUtils.getTypeName(EnhanceType.CreaseRepair), sub.getStringExtra("source"))
        assertEquals(false, picker.isFinishing)

        // With the free uses fetched, the picked photo reaches the screen and the job runs.
        fetchFreeUses(EnhanceType.CreaseRepair)
        val main = main()
        PickerFixture.tile(main, crease)
        val screen = upload(main, CreaseUploadActivity::class.java)
        screen.binding.faceRepairUploadComfimRepairBtn.performClick()
        assertResult(started(screen, SaveActivity::class.java), EnhanceType.CreaseRepair)
    }

    @Test
    fun theUseLimitDialogSharesTheLogoToTikTok() {
        // The three free face repairs used up, as the app stores the counts it fetched.
        val app = RuntimeEnvironment.getApplication()
        // Gson fills UseTime from the JSON keys; the counts are then saved through AppPrefs in a
        // TempMark with its mark set.
        AppPrefs.instance.setTempMark(app, TempMark().apply {
            mark = "m"; useTime = Gson().fromJson("""{"face_uses_times":0,"face_max_uses_times":3}""", UseTime::class.java)
        })
        val picker = PickerFixture.open(home())
        PickerFixture.tap(picker, photo.path)
        val tiktok = PickerFixture.await("the use-limit dialog") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(R.id.share_app_text_tiktok_btn) }
        tiktok.performClick()
        // While no activity of that package is known to the package manager, the first tap shows
        // the not-installed toast instead of sharing.
        assertEquals(true, ShadowToast.showedToast(app.getString(R.string.app_not_install_text)))

        val pkg = "com.ss.android.ugc.trill"
        val launcher = ComponentName(pkg, "$pkg.Main")
        // A launcher activity with a MAIN/LAUNCHER filter makes the package count as installed for
        // the second tap.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        tiktok.performClick()
        // generateSequence drains the picker's started activities and stops at the first null, so
        // while no ACTION_SEND is queued the block yields null and await tries again.
        val sent = PickerFixture.await("the share to TikTok") { generateSequence { shadowOf(picker).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SEND } }
        assertEquals(listOf(Intent.ACTION_SEND, pkg, "image/*"), listOf(sent.action, sent.`package`, sent.type))
        val logo = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("hpImg_photo_enhancer_logo.png", logo.lastPathSegment)
        // The image behind the shared Uri must decode to the same width as app_logo_large, which
        // ties the file to that resource without comparing bytes.
        assertEquals(BitmapFactory.decodeResource(app.resources, R.mipmap.app_logo_large).width,
            BitmapFactory.decodeStream(app.contentResolver.openInputStream(logo)).width)
    }

    @Test
    fun aRepairExampleOpensItsBeforeAndAfter() {
        // The face-repair picker's first example cell.
        val app = RuntimeEnvironment.getApplication()
        val main = home()
        val picker = PickerFixture.open(main)
        PickerFixture.tap(picker, "the first example") { it.resourcesNewId == R.mipmap.repair_examp_demo_one }
        PickerFixture.handBack(main, picker)
        val screen = Robolectric.buildActivity(ExampleUploadActivity::class.java, started(main, ExampleUploadActivity::class.java)).setup().get()
        screen.binding.exampleUploadComfimRepairBtn.performClick()
        val next = started(screen, ExampleSaveActivity::class.java)
        val save = Robolectric.buildActivity(ExampleSaveActivity::class.java, next).setup().get()
        assertEquals(app.getString(R.string.enhance_ads_text), save.binding.saveTopTitle.text.toString())
        assertEquals(R.mipmap.repair_examp_demo_one, next.getBundleExtra("item")!!.getInt("resourcesNewId"))
    }

    @Test
    fun thePickerTakesAPhotoUpTo20MbAndRefusesABiggerOne() {
        val app = RuntimeEnvironment.getApplication()
        // The picker is built straight from an intent that carries the job type as an ordinal plus
        // the face and isGoHave flags, with no Home behind it.
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java)
            .putExtra("type", EnhanceType.FACE_REPAIR.ordinal).putExtra("face", false).putExtra("isGoHave", false)).setup().get()
        val vm = PhotoPickerVM()
        // size is a byte count given as a string: 21000000 is refused and 20999999, one byte less,
        // is taken, which puts the limit between the two.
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
