/*
 * Callback that reruns the fragment's save, which checkAds passes to the retention dialog.
 */
package com.obvinix.photo.enhancer.mine.fragments

class ReloadStateAction(
    private val fragment: SaveAIGCFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.runSave()
    }
}
