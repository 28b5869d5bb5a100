/*
 * Writes a 200×200 PNG into the app cache, either all white or with one filled rectangle, and
 * passes its path to PhotoRepository.detectSuspend. The tests then check the face count and the
 * single box it reports. detect runs the suspend call on a background coroutine and blocks the
 * test thread meanwhile. While it waits, it drains Robolectric's paused main looper every 10 ms so
 * work posted there can finish, and it gives up after 20 seconds.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The pickers' face check: PhotoRepository.detectSuspend on a picture file, through the face detectors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoRepositoryFaceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The rectangle spans x 50–130 and y 60–160, an 80×100 block that the first test expects back
     * as the face box. PNG is lossless, so its colour reaches the detector unchanged.
     */
    private fun picture(name: String, face: Boolean): String {
        val bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply {
            drawColor(Color.WHITE)
            if (face) drawRect(50f, 60f, 130f, 160f, android.graphics.Paint().apply { color = Color.rgb(224, 172, 120) })
        }
        val file = File(app.cacheDir, name)
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    private fun detect(path: String): PhotoRepository.FaceResult {
        var result: PhotoRepository.FaceResult? = null
        GlobalScope.launch(Dispatchers.Default) { result = PhotoRepository.detectSuspend(app, path) }
        val end = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < end) {
            // Without this, any task that detection posts to the main looper would never run, and
            // the loop would wait out the full 20 s.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Throws NullPointerException, failing the test, when no result arrived in time.
        return result!!
    }

    @Test
    fun aPictureWithASkinTonedAreaHasOneFaceAtThatArea() {
        val result = detect(picture("face.png", true))
        assertEquals(1, result.faceNumber)
        val box = result.facePoint.single()
        // Each edge may be off by up to 2 px: a left edge of 52 passes, 53 fails.
        for ((got, want) in listOf(box.left to 50, box.top to 60, box.right to 130, box.bottom to 160)) {
            assertTrue("$got vs $want", kotlin.math.abs(got - want) <= 2)
        }
    }

    @Test
    fun aBlankPictureHasNoFaceAfterBothDetectors() {
        val result = detect(picture("blank.png", false))
        assertEquals(0, result.faceNumber)
        assertTrue(result.facePoint.isEmpty())
    }
}
