/*
 * Loads the referenced list into the adapter with the flag true and posts true on the bottom-more
 * bus, the opposite of hideMoreSeedsCoroutine. A null list throws.
 */
package com.obvinix.photo.enhancer.mine.utils

import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import kotlin.jvm.internal.Ref

internal fun saveSeedMoreTrueCoroutine(adapter: SaveSeedAdapter, listRef: Ref.ObjectRef<List<SaveSeedModel>?>) {
    adapter.updateData(listRef.element!!, true, needClear = false)
    FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE").post(true)
}
