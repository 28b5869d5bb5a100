package unnamed

import android.Manifest
import android.app.Application
import android.os.Looper
import com.obvinix.photo.enhancer.R
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StandInRule

/** AI tasks sent by the app's request chain (ModuleChain) to the stand-in backend (stubs/server). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskRoundTripTest {

    /** Records what the chain reports; [done] once a result, an error or a failure code came. */
    private class Recorder : EventCallback {
        /**
         * Callbacks write here while run's loop reads it, so a concurrent map and a volatile flag
         * let the loop see writes made on other threads.
         */
        val events = ConcurrentHashMap<String, Any>()
        @Volatile var done = false
        /**
         * A repeated key overwrites the earlier value; only puts with end set stop run's wait.
         */
        private fun put(k: String, v: Any, end: Boolean = false) { events[k] = v; if (end) done = true }
        override fun onStart() {}
        override fun onName(viewName: String?) = put("name", viewName ?: "", true)
        override fun onCode(code: Int, viewName: String?) = put("code", code, true)
        override fun onPause() {}
        override fun onResume() {}
        override fun onVolume(viewName: Int) = put("volume", viewName, true)
        override fun onSeek(seek: Int) = put("seek", seek, true)
        override fun onMute(mute: Boolean) = put("mute", mute, true)
        override fun onErrorCode(errorCode: Int, desc: String?) = put("error", errorCode, true)
        override fun onRange(min: Long, max: Long) {}
        override fun onReady() {}
        override fun onComplete() {}
        override fun onRelease() {}
        /**
         * pairB is stored before pair, because pair sets done and run may return at once, so both
         * values are present when it does.
         */
        override fun onPair(code: String, viewName: String) { put("pairB", viewName); put("pair", code, true) }
        /**
         * Neither this nor onIndex ends the wait; the photo test reads the index value only after
         * pair has ended it.
         */
        override fun onOptionalPair(code: String?, response: String) = put("uploaded", code ?: "")
        override fun onIndex(currentIndex: Int) = put("index", currentIndex)
        override fun onStop() {}
    }

    private lateinit var input: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        com.blankj.utilcode.util.Utils.init(app)
        // The app's first screen sets the log folder up before any task runs.
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        input = File(app.cacheDir, "input.png")
        Files.copy(Paths.get("stubs/server/files/preview_blue.png"), input.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        // Both resets drop state a previous test left behind, such as the authorization header
        // added in refusedTasksReachTheCallbackWithTheirCodes.
        OssClientManager.release()
        HeaderManager.instance.clearHeaders()
    }

    /**
     * The endpoint path goes into sessionKey. maxFileSize is 1 shl 20, that is 1048576 bytes.
     */
    private fun <T : BaseModel2> task(model: T, status: Int, path: String, file: String = input.path): T = model.apply {
        localPath = file
        this.status = status
        taskType = 2
        sessionKey = path
        // The nanoTime suffix gives each run its own name, so repeated uploads within one test do
        // not share one.
        name = "in_${System.nanoTime()}"
        ossPrefix = "TEST"
        country = "US"
        inputFormats = listOf("png")
        outputFormats = listOf("png")
        maxFileSize = 1 shl 20
        maxDimension = 4000
        minDimension = 8
    }

    /**
     * Tourist tasks use an ItemState labelled with mark, status 0 and the face-repair path unless
     * the caller overrides them.
     */
    private fun tourist(mark: String, status: Int = 0, path: String = "/api/v4/tourist/image/face-repair") =
        task(ItemState().apply { label = mark }, status, path)

    /** Runs [params] down the chain the app builds, pumping the main looper until it reports. */
    private fun run(params: BaseModel2): Map<String, Any> {
        val recorder = Recorder()
        ModuleChain().build(RuntimeEnvironment.getApplication()).handleRequest(params, recorder)
        // The wait gives up after 30 seconds. Each pass idles the main looper so work posted there
        // can run and report.
        val end = System.currentTimeMillis() + 30_000
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // On a timeout the message lists whatever events did arrive.
        assertTrue("chain answered: ${recorder.events}", recorder.done)
        return recorder.events
    }

    /**
     * The whole body is read; a response without one throws at the !! rather than returning empty
     * bytes.
     */
    private fun fetch(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun photoTaskUploadsCreatesReportsProgressAndReturnsItsResult() {
        val events = run(tourist("round-trip", status = 4, path = "/api/v3/tourist/photo-color"))
        // A progress index of 50 arrives before the result URL that ends the run.
        assertEquals(50, events["index"])
        val result = events["pair"] as String
        assertTrue(result, result.startsWith(server.origin()))
        assertArrayEquals(input.readBytes(), fetch(result))
    }

    @Test
    fun videoTaskGivesAJobThatJobStatusCompletesWithTheUpload() {
        val events = run(tourist("video", status = 13, path = "/api/v2/tourist/from_site/android/video-enhancer"))
        val jobId = events["pair"] as String
        val client = ApiClient.instance
        val builder = client.createClient("https://jobs.example", false)
        // The same job is polled twice; the first answer is WAITING and the second COMPLETED,
        // carrying res_url.
        val states = (1..2).map {
            val res = kotlinx.coroutines.runBlocking { client.postResult(builder, "/api/v2/job-status", mapOf("job_ids" to listOf(jobId))) }
            (res.data as List<*>).single() as Map<*, *>
        }
        assertEquals(listOf("WAITING", "COMPLETED"), states.map { it["status"] })
        assertArrayEquals(input.readBytes(), fetch(states[1]["res_url"] as String))
    }

    @Test
    fun refusedTasksReachTheCallbackWithTheirCodes() {
        val vip = task(TaskResultParams(), 0, "/api/v4/vip/image/face-repair")
        assertEquals(403100, run(vip)["error"])
        val voucher = task(TaskResultParams().apply { cancelled = true; taskId = "order-1" }, 0, "/api/v4/vip/image/face-repair")
        assertEquals(404100, run(voucher)["error"])
        // Without an authorization header this trial path is refused with 401; after the header is
        // added the same path gives 403201.
        assertEquals(401, run(task(ImageType(), 0, "api/v2/trial/image/skin-beautify"))["error"])
        HeaderManager.instance.addHeader("authorization", "signed-in")
        assertEquals(403201, run(task(ImageType(), 0, "api/v2/trial/image/skin-beautify"))["error"])
        // Three tourist runs under one label succeed and the fourth is refused with 403200.
        repeat(3) { assertTrue(run(tourist("quota")).containsKey("pair")) }
        assertEquals(403200, run(tourist("quota"))["error"])

        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.handle_error_msg_3), ResultChecker.handleErrorMessage(403200, context))
        assertEquals(context.getString(R.string.handle_error_msg_4), ResultChecker.handleErrorMessage(403100, context))
    }

    @Test
    fun failedUploadsReportTheirCode() {
        // A local path that does not exist is reported through onSeek with 1001, not as an error.
        assertEquals(1001, run(tourist("gone").apply { localPath = input.path + ".missing" })["seek"])
        val origin = System.getProperty("pe.backend")
        // Port 1 on the loopback address is used so nothing answers, and the chain reports
        // ApiClient.NO_RESPONSE.
        System.setProperty("pe.backend", "http://127.0.0.1:1")
        try {
            assertEquals(ApiClient.NO_RESPONSE, run(tourist("offline"))["code"])
        } finally {
            System.setProperty("pe.backend", origin)
        }
    }

    @Test
    fun aHostThatDoesNotResolveGetsNoAddressesFromTheUploadsDns() {
        // The OSS upload client resolves through HostResolver; a failed name must fail, not reach other servers.
        val result = runCatching { HostResolver().lookup("no-such-host.invalid") }
        // runCatching keeps the thrown exception, so the check is on its type rather than on any
        // returned list.
        assertTrue("$result", result.exceptionOrNull() is java.net.UnknownHostException)
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
