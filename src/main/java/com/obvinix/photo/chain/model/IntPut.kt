/*
 * Carries a node, type, crop list and url, mapped by Gson from JSON and passed between Android
 * components as a Parcelable. The parcel constructor must read the fields in exactly the order
 * that writeToParcel writes them, and CREATOR rebuilds instances from a parcel.
 */
package com.obvinix.photo.chain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IntPut(
    @SerializedName("node")var node: String?,
    @SerializedName("type")val type: Int?,
    @SerializedName("crop")val crop: List<Int>?,
    @SerializedName("url")var url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createIntArray()?.let { it.toList() },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(node)
        // writeValue keeps a null type distinct from 0 when it is read back.
        parcel.writeValue(type)
        // The parcel constructor reads the crop array between type and url
        parcel.writeIntArray(crop?.toIntArray())
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so this returns 0.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntPut> {
        override fun createFromParcel(parcel: Parcel): IntPut {
            return IntPut(parcel)
        }

        override fun newArray(size: Int): Array<IntPut?> {
            return arrayOfNulls(size)
        }
    }


}
