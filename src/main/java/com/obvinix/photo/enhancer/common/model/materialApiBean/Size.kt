/*
 * Holds three sizes from the material API and parcels them as three longs in a row.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Size(
    @SerializedName("file_size")
    val fileSize: Long,
    @SerializedName("preview_size")
    val previewSize: Long,
    @SerializedName("video_size")
    val videoSize: Long
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order fixes the order createFromParcel reads: fileSize, previewSize, videoSize. All
        // three are longs, so reordering only one side would swap values without any error.
        parcel.writeLong(fileSize)
        parcel.writeLong(previewSize)
        parcel.writeLong(videoSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Size> {
        override fun createFromParcel(parcel: Parcel): Size {
            // Kotlin evaluates arguments left to right, so each read lands in the position it was
            // written from.
            return Size(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Size?> {
            return arrayOfNulls(size)
        }
    }
}
