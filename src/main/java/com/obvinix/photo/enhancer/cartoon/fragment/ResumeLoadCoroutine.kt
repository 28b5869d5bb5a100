/*
 * Passes the visibility flag to the adapter's updateSelectable without notifying any row.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

class ResumeLoadCoroutine(
    private val fragment: AiPortraitFragment,
    private val visible: Boolean,
) {
    fun run() {
        fragment.adapter.updateSelectable(visible)
    }
}
