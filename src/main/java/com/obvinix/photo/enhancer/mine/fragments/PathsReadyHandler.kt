/*
 * Stores the original image path and save source on the fragment first, then loads the comparison
 * images from those same values.
 */
package com.obvinix.photo.enhancer.mine.fragments

internal class PathsReadyHandler(
    private val fragment: SaveCompareFragment // Captured variable: SaveCompareFragment.this
) : Function2<String, String?, Unit> {

    override fun invoke(oldPath: String, saveSource: String?) {
        fragment.oldImagePath = oldPath
        fragment.saveSource = saveSource
        fragment.loadCompareImages(oldPath, saveSource)
    }
}
