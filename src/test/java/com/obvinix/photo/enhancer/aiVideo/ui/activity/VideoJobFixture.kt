/*
 * Prepares what the video job tests share: clip() resets frame scheduling and the app-wide state
 * the editor reads, then writes a small clip file and registers its 3000 ms, 640x384 metadata and
 * a matching track with the media shadows. Tests call clip() before building an activity, so the
 * shadows already know the file when the editor opens it. heldJob() has the test server create a
 * real job through its tourist endpoint and returns the job id. pump() drives the main looper in
 * 20 ms steps while background threads run, and started() uses it to wait for one activity launch.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.Choreographer
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import unnamed.ApiClient
import unnamed.ClickGate
import unnamed.LogWriter

/**
 * What the video job tests share. Robolectric has no media codecs: the clip's metadata and track are given to
 * its media shadows.
 */
internal object VideoJobFixture {
    /** Pauses frames, starts the app's log and grants media access; returns a 3 s, 640x384 clip, long enough for the 2 s minimum. */
    fun clip(app: Application): File {
        // While paused, frames run only as pump() idles the looper clock forward, not at the
        // moment they are posted.
        ShadowChoreographer.setPaused(true)
        // A frame an earlier test left scheduled went with that test's looper queue; still marked, it would keep every
        // later frame (and with them a window's attach) from being scheduled.
        Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }.set(Choreographer.getInstance(), false)
        com.blankj.utilcode.util.Utils.init(app)
        LogWriter.init(app, "1.29.0")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Zeroing the last click time lets a test's first tap pass the click gate even if an
        // earlier test tapped moments before.
        ClickGate.lastClickTime = 0L
        // The tests later compare the trimmed copy against these same 64 bytes.
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Duration is in milliseconds here: 3000 is 3 s, above the 2 s minimum the trim bar keeps.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "384")
        // The extractor's track mirrors the file. KEY_DURATION is in microseconds, so 3_000_000 is
        // the same 3 s, and its sample is the same 64 bytes, so a trim from 0 gives a copy equal
        // to the file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path),
            MediaFormat.createVideoFormat("video/avc", 640, 384).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) },
            ByteArray(64) { it.toByte() })
        return video
    }

    /** A restyle template (fun type 9) as the AI Video tab serves it, its preview on the stand-in at [origin]. */
    fun restyleTemplate(origin: String): AiVideoMaterialDetailData = Gson().fromJson(
        """{"config": "{\"fun_type\": 9, \"template\": \"neon\"}", "file_url": "$origin/files/preview_red.png",
            "preview_url": "", "title": {"translate": {"en": "Neon"}}, "s_id": "31", "video_url": "", "tag": ""}""",
        AiVideoMaterialDetailData::class.java)

    /**
     * A job the backend stand-in at [origin] holds as WAITING. The stand-in accepts no subscriber task, so the job
     * is made on its tourist endpoint, under a mark of its own (a mark has a few tourist uses); a test hands it on as
     * the upload model does when the backend accepts the task.
     */
    fun heldJob(origin: String): String = runBlocking(Dispatchers.IO) {
        val client = ApiClient.instance
        // The video_url is a file the server itself serves, and the nanoTime suffix gives every
        // call a fresh mark. A reply without a string job_id in a map body fails the cast below.
        val res = client.postResult(client.createClient("https://jobs.example", false),
            "/api/v2/tourist/from_site/android/video-enhancer",
            mapOf("video_url" to "$origin/files/preview_blue.png", "mark" to "held${System.nanoTime()}"))
        (res.data as Map<*, *>)["job_id"] as String
    }

    /** Runs the main looper (frames included) with pauses for background threads until [done], within [ms]. */
    fun pump(ms: Long, done: () -> Boolean): Boolean {
        // Wall-clock deadline. Each round idles the looper clock by 20 ms and then sleeps 20 ms of
        // real time, so a 500 ms budget allows at most about 25 rounds.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // done is checked after each idle, so a condition met by the first frames returns
            // without sleeping.
            if (done()) return true
            Thread.sleep(20)
        }
        // False means the deadline passed, and callers wrap the result in assertTrue with a
        // message.
        return false
    }

    fun started(activity: Activity, target: Class<*>, ms: Long = 30_000): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so a launch of any other activity
        // seen while waiting is dropped. next ends up holding the last intent read, or null.
        pump(ms) { next = shadowOf(activity).nextStartedActivity; next?.component?.className == target.name }
        // On a timeout the message shows which class launched last, if any. Once this passes, next
        // is non-null.
        assertEquals(target.name, next?.component?.className)
        return next!!
    }
}
