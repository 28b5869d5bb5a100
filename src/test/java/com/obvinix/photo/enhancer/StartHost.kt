/*
 * Runs the app's launch once for a shell script and records where it ends. start reads its
 * settings from the environment, follow builds the launcher and every activity it goes on to start
 * until starts stop, and the activity reached is reported by its class, its visible texts and a
 * PNG of its window. The report goes to standard output and to a text file beside the PNG.
 */
package com.obvinix.photo.enhancer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The start command's host (tools/start.sh), not a test: Robolectric creates the manifest's
 * Application (PhotoEnhancerApp) and starts the launcher (WelcomeActivity), then every activity
 * the app starts, as a phone would, until no new one comes. It prints the activity reached and
 * its visible texts and writes a PNG of its screen. Settings come from the environment:
 * PE_BACKEND (the backend stand-in's origin, set as -Dpe.backend), PE_LAUNCH (`first`, or `later`
 * for a user who saw the guide and opened the app earlier today), PE_SCREENSHOT (the PNG path).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartHost {

    @Test
    fun start() {
        // Set before the launcher is built, so code that reads pe.backend during the launch sees
        // it.
        System.getenv("PE_BACKEND")?.let { System.setProperty("pe.backend", it) }
        val app = RuntimeEnvironment.getApplication()
        if (System.getenv("PE_LAUNCH") == "later") {
            // What an earlier launch today leaves behind: the guide shown and today's launch date.
            val prefs = Class.forName("unnamed.AppPrefs")
            val companion = prefs.getField("Companion").get(null)
            val instance = companion.javaClass.getMethod("getInstance").invoke(companion)
            for (name in listOf("markFirstGuideShown", "saveLaunchDate")) {
                prefs.getMethod(name, android.content.Context::class.java).invoke(instance, app)
            }
        }
        // The manifest's launcher intent; !! fails the run if the app declares none.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val reached = follow(launcher)
        val texts = visibleTexts(reached.window.decorView)
        val shot = File(System.getenv("PE_SCREENSHOT") ?: "target/start-screen.png")
        screenshot(reached, shot)
        val report = buildString {
            append("start: reached ${reached.javaClass.name}\n")
            texts.forEach { append("  $it\n") }
            append("start: screenshot ${shot.absolutePath}\n")
        }
        print(report)
        // The text file's name is the PNG path with .txt added, for example
        // target/start-screen.png.txt.
        File(shot.path + ".txt").writeText(report)
    }

    /**
     * Starts [first] and each activity started after it, running the main looper and the clock,
     * until 3 s pass with no new activity (20 s at most). Returns the top unfinished activity.
     */
    private fun follow(first: Intent): Activity {
        // Frames only as the clock moves, so the screens' endless animations can't hold up an idle looper.
        ShadowChoreographer.setPaused(true)
        val started = ArrayList<Activity>()
        // The class named in the intent's component is loaded by name and built with the intent
        // itself, so its extras arrive as sent.
        started += Robolectric.buildActivity(Class.forName(first.component!!.className) as Class<Activity>, first)
            .setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 20_000
        // Each new activity resets quietSince, so the loop ends 3 s after the last start or at the
        // 20 s limit, whichever comes first.
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3_000) {
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            val next = app.nextStartedActivity ?: continue
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            started += Robolectric.buildActivity(cls, next).setup().get()
            quietSince = System.currentTimeMillis()
        }
        looper.idleFor(Duration.ofMillis(50))
        // Activities that finished on the way are skipped: with WelcomeActivity finished and one
        // screen open, that screen is returned; if all have finished, the last one built is.
        return started.lastOrNull { !it.isFinishing } ?: started.last()
    }

    private fun visibleTexts(view: View): List<String> = when {
        // A hidden view removes its whole subtree, since isShown is false for any view under a
        // hidden parent.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        // Newlines become spaces so that each text fills one report line.
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace('\n', ' '))
        else -> emptyList()
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A window never laid out has zero size, so it is measured and laid out at the display's
        // pixel size before drawing.
        if (root.width == 0 || root.height == 0) {
            val metrics = activity.resources.displayMetrics
            root.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Parent directories are made first so that the output stream can create the file.
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
