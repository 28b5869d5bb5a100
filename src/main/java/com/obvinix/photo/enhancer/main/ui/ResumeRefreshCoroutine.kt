/*
 * Posts true on the FlowBus BUS_BACKGROUND channel each time it is invoked.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.common.FlowBus

internal class ResumeRefreshCoroutine {
    operator fun invoke() {
        FlowBus.with<Boolean>("BUS_BACKGROUND").post(true)
    }
}
