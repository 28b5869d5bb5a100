/*
 * Counts faces in a bitmap with ML Kit's accurate detector, with contours, landmarks and
 * classification off. It reports the count and one bounding box per face through an asynchronous
 * callback. A null bitmap or a detection failure reports zero faces and an empty list.
 */
package unnamed

import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions

object FaceDetectionHelper {
    fun detectFaces(bitmap: Bitmap?, callback: (faceCount: Int, coordinates: List<IntArray>) -> Unit) {
        if (bitmap == null) {
            callback(0, ArrayList())
            return
        }

        // A new detector client is created on every call.
        val detector = FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .build()
        )
        val inputImage = InputImage.fromBitmap(bitmap, 0)

        detector.process(inputImage)
            .addOnSuccessListener { faces ->
                val coords = faces.map { face ->
                    val bounds = face.boundingBox
                    // Each array holds left, top, right and bottom. For example, a box from (10,
                    // 20) to (110, 140) gives [10, 20, 110, 140].
                    intArrayOf(bounds.left, bounds.top, bounds.right, bounds.bottom)
                }
                callback(faces.size, coords)
            }
            .addOnFailureListener {
                callback(0, ArrayList())
            }
            .addOnCompleteListener {
                // Runs after both success and failure, so the caller must not use the bitmap once
                // detection ends.
                bitmap.recycle()
            }
    }
}
