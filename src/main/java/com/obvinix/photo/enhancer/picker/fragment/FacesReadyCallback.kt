/*
 * Receives face detection results and always dismisses the host loading first. A status of zero or
 * below starts the no-face flow in a coroutine on the default dispatcher. A positive status
 * returns the item's path and faces straight away.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.common.model.FaceBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import unnamed.PhotoItem as ImageItem

class FacesReadyCallback(
    private val fragment: PhotoPickerFragment,
    private val item: ImageItem,
    private val sourceItem: ImageItem
) : Function2<Int, ArrayList<FaceBox>, Unit> {
    override fun invoke(status: Int, faces: ArrayList<FaceBox>) {
        onFacesParsed(status, faces)
    }

    fun onFacesParsed(status: Int, faces: ArrayList<FaceBox>) {
        fragment.dismissHostLoading()
        if (status <= 0) {
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                // sourceItem is the item uploaded and item is the one returned, so the two paths
                // may differ.
                FaceParseCoroutine(fragment, sourceItem, item, faces).run()
            }
        } else {
            fragment.returnSelectedFaces(item.path, faces)
        }
    }
}
