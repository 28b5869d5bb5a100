/*
 * Carries video parameters between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle videoUrl, originalExtension, resolution and extension in that exact
 * order, so a change to one must be matched in the other. title and aiVideoMaterialDetailData do
 * not go through the Parcel, so they are null on a rebuilt instance.
 */
package com.obvinix.photo.enhancer.common.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData

@Keep
class ParamModel(): Parcelable {
    var title: String? = null
    var videoUrl: String? = null
    var originalExtension:String? = null
    var resolution: IntArray? = null
    var extension: String? = null
    var aiVideoMaterialDetailData: AiVideoMaterialDetailData? = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUrl)
        parcel.writeString(originalExtension)
        parcel.writeIntArray(resolution)
        parcel.writeString(extension)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads back in the order writeToParcel writes; createIntArray returns null when writeIntArray
     * was given null, so a null resolution survives the round trip.
     */
    constructor(parcel: Parcel) : this() {
        videoUrl = parcel.readString()
        originalExtension = parcel.readString()
        resolution = parcel.createIntArray()
        extension = parcel.readString()
    }
    companion object CREATOR : Parcelable.Creator<ParamModel> {
        override fun createFromParcel(parcel: Parcel): ParamModel {
            return ParamModel(parcel)
        }

        override fun newArray(size: Int): Array<ParamModel?> {
            return arrayOfNulls(size)
        }
    }


}
