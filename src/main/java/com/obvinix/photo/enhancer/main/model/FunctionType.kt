/*
 * Maps the JSON object under "api_use_site_map" to one integer per image or video feature path,
 * such as "Image/FaceRepair". Gson fills apiUseSiteMap by reflection, so the field stays null when
 * the key is absent. @Keep keeps the class and field names from being stripped or renamed, so that
 * lookup still works.
 */
package com.obvinix.photo.enhancer.main.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class FunctionType() {
    @SerializedName("api_use_site_map")
    var apiUseSiteMap: ApiUseSiteMap? = null

    @Keep
    data class ApiUseSiteMap(
        @SerializedName("Image/FaceCartoon")
        val imageFaceCartoon: Int,
        @SerializedName("Image/FaceRepair")
        val imageFaceRepair: Int,
        @SerializedName("Image/ObjectRemove")
        val imageObjectRemove: Int,
        @SerializedName("Image/PhotoColor")
        val imagePhotoColor: Int,
        @SerializedName("Image/SDStylize")
        val imageSDStylize: Int,
        @SerializedName("Image/SketchStylize")
        val imageSketchStylize: Int,
        @SerializedName("Image/SkinBeautify")
        val imageSkinBeautify: Int,
        @SerializedName("Video/DynamicPhoto")
        val videoDynamicPhoto: Int,
        @SerializedName("Video/AiVideo")
        val VideoAiVideo: Int,
        @SerializedName("Image/Crease")
        val ImageCrease: Int,
        @SerializedName("Image/FaceChange")
        var ImageFaceChange: Int,
    )
}
