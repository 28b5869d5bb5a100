/*
 * Callback that, on true, makes the intent's extras with show set false the fragment's arguments
 * and posts true on two FlowBus buses; false does nothing.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import com.obvinix.photo.common.FlowBus

class SaveResultHandler(
    private val intent: Intent,
    private val saveAIGCFragment: SaveAIGCFragment
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            val intent = intent.extras
            // Without extras, the arguments become null.
            intent?.putBoolean("show", false)
            saveAIGCFragment.arguments = intent
            FlowBus.obtainEventBus<Boolean?>("BUS_SAVE_ACTIVITY_BOTTOM_SEED").post(true)
            FlowBus.obtainEventBus<Boolean?>("BUS_SAVE_ACTIVITY_BOTTOM_MORE").post(true)
        }
    }
}
