package com.obvinix.photo.enhancer.picker.fragment

import unnamed.TimedAction

/**
 * Passes the fixed 50L to TimedAction.run each time it is invoked.
 */
object DelayFiftyMsAction: Function0<Unit> {
    override fun invoke() {
        TimedAction.run(50L)
    }
}
