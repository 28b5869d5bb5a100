/*
 * Runs with the plain Application, so none of the app's own startup runs, and maps six fixed
 * resource numbers to type/entry names that must match the list in order.
 */
package com.obvinix.photo.enhancer

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home and subscription pages play raw videos by number; each number must name a raw video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RawIdsTest {
    @Test
    fun theNumbersInTheCodeNameTheirRawVideos() {
        val res = RuntimeEnvironment.getApplication().resources
        val named = listOf(2131820544, 2131820555, 2131820558, 2131820559, 2131820560, 2131820562)
            .map { res.getResourceTypeName(it) + "/" + res.getResourceEntryName(it) }
        assertEquals(
            listOf("raw/ai_video_dance", "raw/main_dynamic_video_new", "raw/sub_video", "raw/sub_preview",
                "raw/video_enhancer_guide", "raw/purchase_dialog_preview"),
            named
        )
        // Reading one byte of raw/main_dynamic_video_new shows that the number opens real data,
        // not only a name.
        res.openRawResource(2131820555).use { it.read() }
    }
}
