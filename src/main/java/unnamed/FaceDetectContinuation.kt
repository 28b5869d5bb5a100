/*
 * Adapts a face-detection callback, which receives a face count and a list of face boxes, to a
 * coroutine continuation that waits for a String.
 */
package unnamed

import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.FaceBox
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FaceDetectContinuation(
    private val path: String,
    private val model: SDModel,
    private val continuation: Continuation<String>
): (Int, ArrayList<FaceBox>) -> Unit {

    override fun invoke(count: Int, list: ArrayList<FaceBox>) {
        onFaceDetectResult(count, list)
    }

    fun onFaceDetectResult(count: Int, list: ArrayList<FaceBox>) {
        // When the count is positive, the boxes are cropped and saved first and the continuation
        // then resumes with model.errorMessage, which throws NullPointerException if that message
        // is null. A count of zero or less resumes with the original path unchanged.
        if (count > 0) {
            PhotoRepository.cropAndSave(path, list, model)
            continuation.resume(model.errorMessage!!)
        } else {
            continuation.resume(path)
        }
    }
}
