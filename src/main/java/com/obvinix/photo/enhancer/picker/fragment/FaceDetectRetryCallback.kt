/*
 * Callback that, when invoked, hands the stored path and face boxes back to the fragment through
 * returnSelectedFaces.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.common.model.FaceBox

class FaceDetectRetryCallback(
    private val fragment: PhotoPickerFragment,
    private val path: String,
    private val faceBoxes: ArrayList<FaceBox>,
) : (Boolean) -> Unit {

    override fun invoke(ok: Boolean) {
        retryFaceDetect(ok)
    }

    private fun retryFaceDetect(ok: Boolean) {
        fragment.returnSelectedFaces(path, faceBoxes)
    }
}
