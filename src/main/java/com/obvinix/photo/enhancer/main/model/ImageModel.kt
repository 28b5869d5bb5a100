/*
 * Carries the resource ids and activity class name for one feature entry, and can be passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel must handle the
 * seven fields in the same order: the six ints in constructor order, then the string.
 */
package com.obvinix.photo.enhancer.main.model

import android.os.Parcel
import android.os.Parcelable

data class ImageModel(
    var resIdNewL: Int,
    var resIdOldL: Int,
    var resIdM: Int,
    var resIdS: Int,
    var resIdTitle: Int,
    var resIdDescribe: Int,
    var cls: String,

    ) : Parcelable {
    /**
     * These are read-only aliases over the constructor fields. resIdS has no alias.
     */
    val activityClassName get() = cls
    val titleRes get() = resIdTitle
    val describeRes get() = resIdDescribe
    val imageRes get() = resIdM
    val originRes get() = resIdOldL
    val enhancedRes get() = resIdNewL

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.resIdNewL)
        dest.writeInt(this.resIdOldL)
        dest.writeInt(this.resIdM)
        dest.writeInt(this.resIdS)
        dest.writeInt(this.resIdTitle)
        dest.writeInt(this.resIdDescribe)
        dest.writeString(this.cls)
    }



    companion object CREATOR : Parcelable.Creator<ImageModel> {
        override fun createFromParcel(parcel: Parcel): ImageModel {
            // Reads in exactly the write order. Swapping any two readInt calls would silently mix
            // up the resource ids, since all six are plain ints.
            return ImageModel(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ImageModel?> {
            return arrayOfNulls(size)
        }
    }

}
