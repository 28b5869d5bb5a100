/*
 * Pushes the shared seed list into the adapter with the given expanded flag; a null adapter or
 * list throws when execute runs.
 */
package com.obvinix.photo.enhancer.mine.utils

import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.ValueRef

class SeedRefreshCoroutine(
    val ada: SaveSeedAdapter?,
    val mData: ValueRef<MutableList<SaveSeedModel>?>,
    val expanded: Boolean
) {
    suspend fun execute () {
        ada!!.updateData(mData.value!!, expanded, false)
    }
}
