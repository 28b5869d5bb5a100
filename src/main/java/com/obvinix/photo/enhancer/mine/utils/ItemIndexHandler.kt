/*
 * Singleton callback of type (Int) -> Unit whose invoke passes the index straight to onItemIndex.
 */
package com.obvinix.photo.enhancer.mine.utils

object ItemIndexHandler : (Int) -> Unit {
    override fun invoke(i: Int) {
        onItemIndex(i)
    }

    fun onItemIndex(i: Int) {
    }
}
