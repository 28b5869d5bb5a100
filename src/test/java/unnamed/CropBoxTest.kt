/*
 * Drags corners of a RectBoxView laid out at 1000 x 1000 through handleTouchEvent and reads the
 * box back with getBoxRectF. The value returned on ACTION_DOWN is 2 at the bottom-right corner and
 * 0 at the top-left. With a fixed 1:1 ratio, the dragged corner keeps the box square and inside
 * the view. Without it, a drag past the opposite side stops at the 100 dp minimum.
 */
package unnamed

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The crop box of the crop screen (PCrop's RectBoxView) as a corner is dragged. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CropBoxTest {

    private fun touch(view: RectBoxView, action: Int, x: Float, y: Float): Int {
        val t = SystemClock.uptimeMillis()
        return view.handleTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    private fun laidOutBox(): RectBoxView = RectBoxView(RuntimeEnvironment.getApplication()).apply {
        // Laying out fits the (square) box to the view: 1000 x 1000 at the origin.
        layout(0, 0, 1000, 1000)
    }

    @Test
    fun fixedRatioHoldsAndTheBoxStaysInsideTheView() {
        val box = laidOutBox()
        box.enableFixedAspectRatio = true
        box.aspectRatio = 1f to 1f
        assertEquals(2, touch(box, MotionEvent.ACTION_DOWN, 1000f, 1000f))
        // Dragging to (600, 800) would give 600 x 800. The ratio trims it to 600 x 600, the
        // smaller side.
        touch(box, MotionEvent.ACTION_MOVE, 600f, 800f)
        var r = box.getBoxRectF()
        // The bottom-right corner moved; the top-left stays and the box is square again.
        assertEquals(0f, r.left, 0.5f)
        assertEquals(0f, r.top, 0.5f)
        assertEquals(r.width(), r.height(), 0.5f)
        assertEquals(600f, r.width(), 0.5f)
        // A drag beyond the view is clamped, so right and bottom stay at most 1000.
        touch(box, MotionEvent.ACTION_MOVE, 1500f, 1200f)
        r = box.getBoxRectF()
        assertTrue("$r", r.right <= 1000f && r.bottom <= 1000f)
        assertEquals(r.width(), r.height(), 0.5f)
    }

    @Test
    fun freeBoxKeepsItsMinimumSize() {
        val box = laidOutBox()
        val min = dpToPxFloat(100)
        assertEquals(0, touch(box, MotionEvent.ACTION_DOWN, 0f, 0f))
        // Dragging the top-left corner to x 990 would leave a box 10 px wide. Its left therefore
        // stops at 1000 minus the minimum, while y 300 is taken as is.
        touch(box, MotionEvent.ACTION_MOVE, 990f, 300f)
        val r = box.getBoxRectF()
        assertEquals(min, r.width(), 0.5f)
        assertEquals(300f, r.top, 0.5f)
        assertEquals(1000f, r.right, 0.5f)
    }
}
