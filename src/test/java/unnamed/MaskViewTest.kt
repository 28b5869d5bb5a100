/*
 * Draws on a MaskView with a 100 x 100 mask and a 10 px pen, and reads the alpha channel of
 * getMaskBitmapAlpha. Pen mode 1 paints, mode 2 erases, and mode 3 fills a closed lasso only on
 * commitPenPath. The view matrix maps view coordinates back to mask coordinates before drawing.
 * setStrokeList rebuilds the mask from just the strokes it is given, and null leaves the mask
 * empty.
 */
package unnamed

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Brush mask building of the object-removal editor (pen, eraser, lasso, rebuild for undo). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MaskViewTest {
    /**
     * ushr 24 keeps the top byte of the ARGB pixel, the alpha, from 0 to 255.
     */
    private fun alpha(b: Bitmap, x: Int, y: Int) = b.getPixel(x, y) ushr 24

    private fun line(x0: Float, y0: Float, x1: Float, y1: Float) = Path().apply { moveTo(x0, y0); lineTo(x1, y1) }

    private fun maskView(viewMatrix: Matrix = Matrix()) = MaskView(RuntimeEnvironment.getApplication()).apply {
        setMaskSize(100, 100)
        setSyncTotalMatrix(viewMatrix)
        setPenSize(10f)
    }

    @Test
    fun brushStrokeLandsInImageCoordinatesAndEraserClearsIt() {
        // The image is shown at twice its size, shifted by 20 px: view x 60 is image x 20.
        val view = Matrix().apply { postScale(2f, 2f); postTranslate(20f, 20f) }
        val mask = maskView(view)
        mask.setPenMode(1)
        // The line from view (60, 120) to (180, 120) maps to mask (20, 50) to (80, 50), since (60
        // - 20) / 2 = 20, (180 - 20) / 2 = 80 and (120 - 20) / 2 = 50. Points 30 px below it or
        // past its end stay clear.
        mask.drawLassoPath(line(60f, 120f, 180f, 120f))
        val bitmap = mask.getMaskBitmapAlpha()!!
        assertTrue(alpha(bitmap, 40, 50) > 0)
        assertEquals(0, alpha(bitmap, 40, 80))
        assertEquals(0, alpha(bitmap, 90, 50))

        mask.setPenMode(2)
        mask.drawLassoPath(line(60f, 120f, 180f, 120f))
        // The same bitmap object is read again, so the eraser changed the mask in place.
        assertEquals(0, alpha(bitmap, 40, 50))
    }

    @Test
    fun lassoFillsOnlyWhenCommitted() {
        val mask = maskView()
        mask.setPenMode(3)
        val loop = Path().apply { moveTo(20f, 20f); lineTo(80f, 20f); lineTo(80f, 80f); lineTo(20f, 80f) }
        mask.drawPenPath(loop)
        // While the path is open, its inside at (50, 50) stays clear.
        assertEquals(0, alpha(mask.getMaskBitmapAlpha()!!, 50, 50))
        loop.close()
        mask.drawPenPath(loop)
        mask.commitPenPath()
        assertTrue(alpha(mask.getMaskBitmapAlpha()!!, 50, 50) > 0)
        // (10, 10) lies outside the 20 to 80 square.
        assertEquals(0, alpha(mask.getMaskBitmapAlpha()!!, 10, 10))
    }

    @Test
    fun strokeListRebuildsTheMaskAsAnUndoStepHadIt() {
        val mask = maskView()
        mask.setPenMode(1)
        val first = RevokeStep.Stroke(line(10f, 10f, 90f, 10f), Matrix(), mask.getMaskPathPaint())
        val second = RevokeStep.Stroke(line(10f, 90f, 90f, 90f), Matrix(), mask.getMaskPathPaint())
        mask.setStrokeList(listOf(first, second))
        assertTrue(alpha(mask.getMaskBitmapAlpha()!!, 50, 90) > 0)

        // Dropping the second stroke clears the line at y 90 but keeps the one at y 10.
        mask.setStrokeList(listOf(first))
        assertTrue(alpha(mask.getMaskBitmapAlpha()!!, 50, 10) > 0)
        assertEquals(0, alpha(mask.getMaskBitmapAlpha()!!, 50, 90))

        mask.setStrokeList(null)
        assertEquals(0, alpha(mask.getMaskBitmapAlpha()!!, 50, 10))
    }
}
