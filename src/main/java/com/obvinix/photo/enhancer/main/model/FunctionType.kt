package com.obvinix.photo.enhancer.main.model

import androidx.annotation.Keep
import unnamed.JsonKey

@Keep
class FunctionType() {
    /**
     * Null until set, so callers must handle a missing map.
     */
    @JsonKey("api_use_site_map")
    var apiUseSiteMap: ApiUseSiteMap? = null

    /**
     * The keys contain slashes, so each Int is bound through its annotation. Keep stops shrinking
     * from renaming these constructor parameters.
     */
    @Keep
    data class ApiUseSiteMap(
        @JsonKey("Image/FaceCartoon")
        val imageFaceCartoon: Int,
        @JsonKey("Image/FaceRepair")
        val imageFaceRepair: Int,
        @JsonKey("Image/ObjectRemove")
        val imageObjectRemove: Int,
        @JsonKey("Image/PhotoColor")
        val imagePhotoColor: Int,
        @JsonKey("Image/SDStylize")
        val imageSDStylize: Int,
        @JsonKey("Image/SketchStylize")
        val imageSketchStylize: Int,
        @JsonKey("Image/SkinBeautify")
        val imageSkinBeautify: Int,
        @JsonKey("Video/DynamicPhoto")
        val videoDynamicPhoto: Int,
        @JsonKey("Video/AiVideo")
        val VideoAiVideo: Int,
        @JsonKey("Image/Crease")
        val ImageCrease: Int,
        @JsonKey("Image/FaceChange")
        var ImageFaceChange: Int,
    )
}
