/*
 * Checks setOnSingleClickListener against the global ClickGate.lastClickTime. A tap is dropped
 * while less than INTERVAL_MS has passed since the stored time. Setting the field to 0, or a full
 * interval back, reopens the gate. Because the field is shared, clear() resets it before each
 * test.
 */
package unnamed

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ClickGateTest {
    @Before
    fun clear() {
        ClickGate.lastClickTime = 0L
    }

    @Test
    fun aSecondClickWithinTheIntervalIsIgnoredUntilTheGateIsCleared() {
        val view = View(RuntimeEnvironment.getApplication())
        var runs = 0
        view.setOnSingleClickListener { runs++ }

        view.performClick()
        view.performClick()
        assertEquals(1, runs)

        // A job that ends early clears the gate, so the next tap is taken at once.
        ClickGate.lastClickTime = 0
        view.performClick()
        assertEquals(2, runs)
    }

    @Test
    fun aClickOnAnotherScreenClosesTheGateForAll() {
        val view = View(RuntimeEnvironment.getApplication())
        var runs = 0
        view.setOnSingleClickListener { runs++ }

        ClickGate.lastClickTime = System.currentTimeMillis()
        view.performClick()
        assertEquals(0, runs)

        // Moving the stored time one full interval back lets the next tap run.
        ClickGate.lastClickTime = System.currentTimeMillis() - ClickGate.INTERVAL_MS
        view.performClick()
        assertEquals(1, runs)
    }
}
