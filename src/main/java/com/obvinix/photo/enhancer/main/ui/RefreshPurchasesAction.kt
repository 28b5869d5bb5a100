/*
 * Posts true on the BUS_BACKGROUND FlowBus channel; one shared companion instance is used and it
 * keeps no state.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.common.FlowBus

private class RefreshPurchasesAction {
    operator fun invoke() {
        FlowBus.with<Boolean>("BUS_BACKGROUND").post(true)
    }
    companion object {
        val instance = RefreshPurchasesAction()
    }
}
