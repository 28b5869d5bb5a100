/*
 * Turns lifecycle resume and stop events into FlowBus posts. On resume it posts on_resume only
 * after a stop, then always posts true on BUS_BACKGROUND.
 */
package com.obvinix.photo.enhancer.common.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.obvinix.photo.common.FlowBus

class ApplicationObserver : LifecycleObserver {
    /**
     * Starts true, so the first resume posts no on_resume.
     */
    var isForeground = true

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!isForeground) {
            FlowBus.obtainEventBus<String>("baseActivity").post("on_resume")
            isForeground = true
        }
        FlowBus.obtainEventBus<Boolean>("BUS_BACKGROUND").post(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        isForeground = false
        FlowBus.obtainEventBus<String>("baseActivity").post("on_stop")
    }
}
