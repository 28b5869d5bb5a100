package com.obvinix.photo.enhancer.picker.fragment

import unnamed.HapticUtils

/**
 * Buzzes for 50 ms each time the drag bar is grabbed.
 */
object DelayFiftyMsAction: Function0<Unit> {
    override fun invoke() {
        HapticUtils.vibrate(50L)
    }
}
