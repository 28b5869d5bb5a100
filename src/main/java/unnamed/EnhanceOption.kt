package unnamed

import com.obvinix.photo.enhancer.common.model.FaceBox

/**
 * One enhancement offered for a saved picture: the picture to work on, the feature, whether the
 * user subscribes, the original picture and, for beauty, the faces found in it.
 */
data class EnhanceOption(
    var imagePath: String,
    val enhanceType: EnhanceType,
    val status: Boolean,
    var sourcePath: String,
    val faceBoxes: ArrayList<FaceBox>? = null,
) {
    var originalPath: String
        get() = sourcePath
        set(value) { sourcePath = value }

    val resultPath: String get() = imagePath

    val imageUrl: String get() = imagePath
}
