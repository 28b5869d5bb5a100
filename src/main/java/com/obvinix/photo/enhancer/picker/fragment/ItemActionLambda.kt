/*
 * Holds an item, flag and premium and passes them to doParameterProcessing when invoked.
 */
package com.obvinix.photo.enhancer.picker.fragment

import unnamed.PhotoItem

class ItemActionLambda(
    private val fragment: PhotoPickerFragment,
    private val item: PhotoItem,
    private val flag: Boolean,
    private val premium: Boolean?
) : Function0<Unit> {
    override fun invoke() {
        fragment.doParameterProcessing(item, flag, premium)
    }
}
