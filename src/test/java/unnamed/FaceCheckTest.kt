package unnamed

import android.graphics.Bitmap
import android.os.Looper
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The pickers' face check runs the native face SDK (FaceDetector2) first and ML Kit
 * (FaceDetectionHelper) when it finds none; both stand-ins answer from the picture's pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceCheckTest {
    /** White, with a skin-toned block at (50,60)-(130,160) when [face]; bytes laid out RGBA as on a device. */
    private fun picture(face: Boolean): Bitmap {
        val bytes = ByteArray(200 * 200 * 4) { -1 }
        if (face) for (y in 60 until 160) for (x in 50 until 130) {
            val i = (y * 200 + x) * 4
            bytes[i] = 224.toByte(); bytes[i + 1] = 172.toByte(); bytes[i + 2] = 120.toByte()
        }
        return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(ByteBuffer.wrap(bytes)) }
    }

    @Test
    fun aSkinTonedAreaIsOneFaceAndABlankPictureNone() {
        var found: Pair<Int, List<IntArray>>? = null
        runBlocking {
            FaceDetector2.detect(RuntimeEnvironment.getApplication(), picture(true)) { n, boxes -> found = n to boxes }
        }
        assertEquals(1, found!!.first)
        assertArrayEquals(intArrayOf(50, 60, 130, 160), found!!.second.single())

        var fallback: Int? = null
        FaceDetectionHelper.detectFaces(picture(false)) { n, _ -> fallback = n }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, fallback)
    }
}
