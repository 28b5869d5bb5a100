/*
 * Checks the trim bar's length limits by driving TimelineView with real touch events. The view is
 * laid out so its track is exactly 1000 px, with one handle width on each side, which places a
 * selection percent p at x = p * 1000 plus a handle offset. The test sets a 20 s duration with a
 * 10 s maximum and a 2 s minimum, then drags the handles past both limits. It reads
 * startEndPercent and the listener's last value.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The trim bar of the video editor keeps the clip between its minimum and maximum length. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimelineViewTest {

    /**
     * Sends down, move and up at the same y, 10 ms apart, to the given view. Each event is
     * recycled after dispatch, since obtain() takes it from a pool.
     */
    private fun drag(view: View, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(
            MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10f, 0),
            MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10f, 0),
            MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10f, 0),
        ).forEach { view.dispatchTouchEvent(it); it.recycle() }
    }

    @Test
    fun handlesKeepTheSelectionBetweenTheMinimumAndMaximumClip() {
        val app = RuntimeEnvironment.getApplication()
        com.blankj.utilcode.util.Utils.init(app)
        val timeline = TimelineView(app)
        // The test takes each handle to be 24 dp, converted to pixels at the test's density.
        val handle = 24 * timeline.resources.displayMetrics.density
        val track = 1000f
        // The width leaves exactly 1000 px of track between the two handles.
        val width = (track + 2 * handle).toInt()
        timeline.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        timeline.layout(0, 0, width, 100)
        val changes = mutableListOf<Pair<Float, Float>>()
        timeline.setOnSelectTimeChangeListener { changes.add(it) }

        // A 20 s video trimmed to at most 10 s and at least 2 s: the selection opens on the first 10 s.
        timeline.setDuration(20.0, 10f, 2f)
        // The end is the maximum over the duration: 10 / 20 = 0.5.
        assertEquals(0f to 0.5f, timeline.startEndPercent)

        // Dragging the end handle to the far right pulls the start along: still 10 s.
        val index = timeline.getChildAt(1)
        // Starts at the middle of the end handle, 1.5 handle widths right of the selection end's
        // track x, and ends at the track's right edge. The events go to the child held in index.
        drag(index, 0.5f * track + handle * 1.5f, track + handle)
        val (start, end) = timeline.startEndPercent
        assertEquals(1f, end, 1e-4f)
        assertEquals(0.5f, end - start, 1e-4f)

        // Dragging the start handle onto the end stops 2 s before it.
        drag(index, start * track + handle / 2, end * track + handle / 2)
        val (start2, end2) = timeline.startEndPercent
        assertEquals(end, end2, 1e-4f)
        assertEquals(0.1f, end2 - start2, 1e-4f)
        // The listener's last report matches the final selection.
        assertEquals(timeline.startEndPercent, changes.last())
    }
}
