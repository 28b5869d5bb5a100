package com.obvinix.photo.enhancer.common.utils

import unnamed.ql2
import unnamed.sl2

/**
 * Sets the total wait time from minutes and moves the elapsed time to match the current progress.
 */
class LoadingDialogBuilderWaitTimeUpdater(
    private val totalMs: sl2,
    private val elapsedMs: sl2,
    private val progressValue: ql2
): (Long) -> Unit {
    override fun invoke(minutes: Long) {
        // Minutes is a Long, so the whole product is computed as a Long.
        totalMs.a = minutes * 60 * 1000
        // Progress is a percentage. For example, 3 minutes gives 180000 total, and progress 40
        // gives 72000 elapsed.
        elapsedMs.a = (progressValue.a * 0.01 * totalMs.a).toLong()
    }
}
