/*
 * Checks ParamUtils under the real PhotoEnhancerApp against AppPrefs state that each test sets. In
 * getApiPath, tiers 1, 2 and 3 pick the vip, trial and tourist paths. sharedType 3 moves photo
 * colour to v3, and the last two arguments choose among the AI photo paths. getParams returns a
 * different class per tier: ItemState for a tourist, ImageType for a user with coins and
 * TaskResultParams for a virtual order. isTimeEnough runs one of three callbacks from the stored
 * use counts, the share flag and the coin balance. onWorker runs these calls off the main thread
 * while it idles the main looper.
 */
package unnamed

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.common.model.UserData
import com.obvinix.photo.enhancer.main.model.UseTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The rules ParamUtils applies before a task is sent: which tier's parameters getParams builds,
 * which api path each type and tier gets, and which callback isTimeEnough runs. The billing
 * stand-in answers unpaid, so only the stored virtual order makes a user a subscriber here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PhotoEnhancerApp::class)
class ParamUtilsTest {
    companion object {
        // The app's start installs CrashLogger, which would end the JVM on a later test's background error.
        private var handler: Thread.UncaughtExceptionHandler? = null
        /**
         * The default handler is saved before any test starts the app and restored after the
         * class, so CrashLogger's handler does not outlive these tests.
         */
        @BeforeClass @JvmStatic fun keepHandler() { handler = Thread.getDefaultUncaughtExceptionHandler() }
        @AfterClass @JvmStatic fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    private val context get() = RuntimeEnvironment.getApplication()

    // isTimeEnough answers on Dispatchers.Main, so the call runs on a worker while the main
    // looper is idled here.
    private fun <T> onWorker(block: suspend () -> T): T {
        // Dispatchers.Default keeps the call off the test thread. The loop idles the main looper
        // every 5 ms so continuations posted to Main run; a plain blocking wait on this thread
        // would leave them unrun.
        val result = CoroutineScope(Dispatchers.Default).async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The result has already completed, so runBlocking only unwraps it or rethrows its
        // exception.
        return runBlocking { result.await() }
    }

    private fun userWithCoins(coins: Int) {
        // Replaces the stored user with a new UserData that holds only the coin count.
        AppPrefs.instance.setUserData(context, UserData().apply { this.coins = coins })
    }

    @Test
    fun apiPathFollowsTypeAndTier() {
        // Photo colour: vip and tourist switch to v3 with sharedType 3; the trial never does.
        assertEquals("/api/v3/vip/photo-color", ParamUtils.getApiPath(1, EnhanceType.PHOTO_COLOR, 3, null, null))
        assertEquals("api/v2/vip/image/photocolor", ParamUtils.getApiPath(1, EnhanceType.PHOTO_COLOR, 1, null, null))
        assertEquals("api/v2/trial/image/photocolor", ParamUtils.getApiPath(2, EnhanceType.PHOTO_COLOR, 3, null, null))
        assertEquals("/api/v3/tourist/photo-color", ParamUtils.getApiPath(3, EnhanceType.PHOTO_COLOR, 3, null, null))
        // Types without a trial path send the trial tier to the tourist path.
        assertEquals("api/image/tourist/face-animator", ParamUtils.getApiPath(2, EnhanceType.FACE_DYNAMIC, 0, null, null))
        assertEquals("api/v2/trial/image/facecartoon", ParamUtils.getApiPath(2, EnhanceType.Face3D, 0, null, null))
        // AI photo: video wins over face swap; only faceSwap 0 is the iti path.
        assertEquals("/api/android/vip/face-swap-enhance", ParamUtils.getApiPath(1, EnhanceType.AIPhoto, 0, 0, true))
        assertEquals("/api/android/vip/face-change-iti", ParamUtils.getApiPath(1, EnhanceType.AIPhoto, 0, 0, false))
        assertEquals("/api/android/tourist/face-change-tti", ParamUtils.getApiPath(3, EnhanceType.AIPhoto, 0, null, false))
        // Crease repair shares the face-repair endpoint.
        assertEquals("/api/v4/vip/image/face-repair", ParamUtils.getApiPath(1, EnhanceType.CreaseRepair, 0, null, null))
    }

    @Test
    fun getParamsChoosesTheTierOfTheUser() {
        // A stored tourist mark keeps fetchMark from asking the server.
        AppPrefs.instance.setTempMark(context, TempMark().apply { mark = "mark" })
        // Nobody signed in: tourist parameters on the tourist path.
        val tourist = onWorker { ParamUtils.getParams(context, EnhanceType.AUTO_BEAUTY, 0) }
        // The class of the result shows which tier was chosen, and apiPath is then read from it.
        assertTrue(tourist is ItemState)
        assertEquals("api/v2/tourist/image/skin-beautify", tourist.apiPath)

        // A user with coins gets the trial path paid by coins...
        userWithCoins(5)
        val coins = onWorker { ParamUtils.getParams(context, EnhanceType.AUTO_BEAUTY, 0) }
        assertTrue(coins is ImageType)
        assertEquals("api/v2/trial/image/skin-beautify", coins.apiPath)
        // ...but coins never pay for the listed types, which stay on the tourist path.
        val dynamic = onWorker { ParamUtils.getParams(context, EnhanceType.FACE_DYNAMIC, 0) }
        assertTrue(dynamic is ItemState)
        assertEquals("api/image/tourist/face-animator", dynamic.apiPath)

        // A stored virtual order (voucher) makes the user a subscriber: vip path, order id sent.
        AppPrefs.instance.setVirtualOrderId(context, "order-42")
        val vip = onWorker { ParamUtils.getParams(context, EnhanceType.AUTO_BEAUTY, 0) }
        assertTrue(vip is TaskResultParams)
        assertEquals("api/v2/vip/image/skin-beautify", vip.apiPath)
        // The order id travels in the taskId field of TaskResultParams.
        assertEquals("order-42", vip.taskId)
    }

    @Test
    fun isTimeEnoughRunsTheCallbackOfTheUsersQuota() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // outcome records which of the three callbacks ran. An empty string would mean none ran
        // before the worker finished.
        fun outcome(type: EnhanceType): String = onWorker {
            var called = ""
            ParamUtils.isTimeEnough(activity, type, { called = "time" }, { called = "user" }, { called = "temp" })
            called
        }
        // Stores a TempMark whose UseTime Gson parses from the given JSON, replacing any earlier
        // mark.
        fun counts(json: String) = AppPrefs.instance.setTempMark(activity,
            TempMark().apply { mark = "mark"; useTime = Gson().fromJson(json, UseTime::class.java) })
        // No quota data counts as a zero maximum: the limit-zero callback.
        assertEquals("temp", outcome(EnhanceType.AUTO_BEAUTY))
        // Free uses left: the task goes on.
        counts("""{"skin_max_uses_times":3,"skin_uses_times":2}""")
        // With a maximum of 3, skin_uses_times 2 goes on and 0 does not, so the field acts as the
        // uses left.
        assertEquals("time", outcome(EnhanceType.AUTO_BEAUTY))
        // Uses spent and no share today: the user is offered the share; once shared, it goes on.
        counts("""{"skin_max_uses_times":3,"skin_uses_times":0}""")
        assertEquals("user", outcome(EnhanceType.AUTO_BEAUTY))
        // Once a share is recorded, the spent quota goes on.
        AppPrefs.instance.markShareAdded(activity)
        assertEquals("time", outcome(EnhanceType.AUTO_BEAUTY))
        // Consuming the share leaves the coin checks below starting from spent uses and no share.
        AppPrefs.instance.markShareConsumed(activity)
        // Coins let a user go on, except for the types coins never cover.
        userWithCoins(3)
        assertEquals("time", outcome(EnhanceType.AUTO_BEAUTY))
        // REMOVE_OBJECT still gets the share callback with 3 coins, as one of the types coins
        // never cover.
        assertEquals("user", outcome(EnhanceType.REMOVE_OBJECT))
    }
}
