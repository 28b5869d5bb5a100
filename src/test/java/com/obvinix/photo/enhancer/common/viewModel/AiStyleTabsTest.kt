/*
 * Checks the AI Style tab categories through the event bus. answer() subscribes as a resumed owner
 * and runs the request, then idles the main looper until the bus delivers a result or 20 s pass.
 * One test lets the class's server answer and reads the category cache. The other points the
 * backend at a closed port and expects a failure with the cache left empty.
 */
package com.obvinix.photo.enhancer.common.viewModel

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obvinix.photo.common.FlowBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StandInRule
import unnamed.AppPrefs

/**
 * The AI Style tab's categories: fetched from the stand-in's materials, cached, and announced on
 * BUS_CATEGORY_REQUEST, which AiStyleFragment follows to build its pages or show its reload page.
 */
@RunWith(RobolectricTestRunner::class)
class AiStyleTabsTest {

    /** The next BUS_CATEGORY_REQUEST answer after [ask], as AiStyleFragment receives it. */
    private fun answer(ask: () -> Unit): String? {
        // A resumed owner lets the bus deliver at once. Destroying it afterwards ties off the
        // subscription, so later answers do not land in this call's variable.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        var answer: String? = null
        FlowBus.obtainEventBus<String>("BUS_CATEGORY_REQUEST").register(owner) { answer = it }
        // Idles once so the registration is settled before the request can answer.
        shadowOf(Looper.getMainLooper()).idle()
        ask()
        val end = System.currentTimeMillis() + 20_000
        // The loop stops at the first answer; null after 20 s reaches the caller's assert.
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        owner.lifecycle.currentState = Lifecycle.State.DESTROYED
        return answer
    }

    @Test
    fun tabsComeFromTheBackendIntoTheCache() {
        // The answer string is compared as the fragment would receive it.
        assertEquals("SuccessNeedToUpdate", answer { MaterialViewModel().getTabCategory(isInitializing = true) })
        val tabs = AppPrefs.instance.getCategoryTabCache()!!
        assertEquals(listOf("For You", "Portrait", "Art"), tabs.map { it.title?.translate?.en })
        // Only the first tab has more set.
        assertEquals(listOf(true, false, false), tabs.map { it.more })
    }

    @Test
    fun reloadTapAsksAgainAndAFailureLeavesTheCacheEmpty() {
        // The backend origin is read from this property.
        System.setProperty("pe.backend", "http://127.0.0.1:9") // nothing listens there
        try {
            assertEquals("Failed", answer { MaterialViewModel().setLoading(true) })
            assertNull(AppPrefs.instance.getCategoryTabCache())
        } finally {
            // Restored even when an assert fails, so the class's other test still reaches the
            // server.
            System.setProperty("pe.backend", server.origin())
        }
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
        private val server get() = standIn.server
    }
}
