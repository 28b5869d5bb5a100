/*
 * Checks findClosestSize on sample sources. 1920x1080 and 1080x1920 map to their exact ratios,
 * 1080x1350 (0.8) goes to 3:4, 500x480 goes to 1:1, and a missing width gives null.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import unnamed.VideoSize

/** The editor cuts a video to the output size whose aspect is nearest the source's. */
class VideoEditViewModelTest {
    @Test
    fun theClosestOutputSizeFollowsTheSourceAspect() {
        val vm = VideoEditViewModel()
        assertEquals(VideoSize.Size.RATIO_16_9, vm.findClosestSize(1920, 1080))
        assertEquals(VideoSize.Size.RATIO_9_16, vm.findClosestSize(1080, 1920))
        assertEquals(VideoSize.Size.RATIO_3_4, vm.findClosestSize(1080, 1350))
        assertEquals(VideoSize.Size.RATIO_1_1, vm.findClosestSize(500, 480))
        assertNull(vm.findClosestSize(null, 1080))
    }
}
