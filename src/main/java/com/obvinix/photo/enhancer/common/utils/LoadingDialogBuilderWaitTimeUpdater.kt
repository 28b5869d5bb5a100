package com.obvinix.photo.enhancer.common.utils

import kotlin.jvm.internal.Ref.FloatRef
import kotlin.jvm.internal.Ref.LongRef

/**
 * Sets the total wait time from minutes and moves the elapsed time to match the current progress.
 */
class LoadingDialogBuilderWaitTimeUpdater(
    private val totalMs: LongRef,
    private val elapsedMs: LongRef,
    private val progressValue: FloatRef
): (Long) -> Unit {
    override fun invoke(minutes: Long) {
        // Minutes is a Long, so the whole product is computed as a Long.
        totalMs.element = minutes * 60 * 1000
        // Progress is a percentage. For example, 3 minutes gives 180000 total, and progress 40
        // gives 72000 elapsed.
        elapsedMs.element = (progressValue.element * 0.01 * totalMs.element).toLong()
    }
}
