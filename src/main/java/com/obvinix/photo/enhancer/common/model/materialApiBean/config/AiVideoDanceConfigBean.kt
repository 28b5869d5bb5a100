/*
 * Holds a dance-video generation config that Gson fills from the JSON keys named in
 * SerializedName, and that Android can pass between components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, with the boolean stored
 * as an int 0 or 1 and each list stored as its size followed by its elements. CREATOR rebuilds
 * instances through that constructor, so any field that is added, removed or reordered must change
 * on both sides together.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.config

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AiVideoDanceConfigBean(
    @SerializedName("cfg") val cfg: Double,
    @SerializedName("full") val full: Boolean,
    @SerializedName("fun_type") val funType: Int,
    @SerializedName("gender") val gender: Int,
    @SerializedName("id") val id: String,
    @SerializedName("length") val length: Int,
    @SerializedName("preview") val preview: List<Int>,
    @SerializedName("seed") val seed: List<Long>,
    @SerializedName("size") val size: List<Int>,
    @SerializedName("steps") val steps: Int,
    @SerializedName("video_kps_id") val videoKpsId: String
) : Parcelable {
    /**
     * id and videoKpsId are read with readString()!!, so a null string in the parcel throws here
     * instead of producing a bean.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        mutableListOf<Int>().apply { repeat(parcel.readInt()) { add(parcel.readInt()) } },
        mutableListOf<Long>().apply { repeat(parcel.readInt()) { add(parcel.readLong()) } },
        mutableListOf<Int>().apply { repeat(parcel.readInt()) { add(parcel.readInt()) } },
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(cfg)
        parcel.writeInt(if (full) 1 else 0)
        parcel.writeInt(funType)
        parcel.writeInt(gender)
        parcel.writeString(id)
        parcel.writeInt(length)
        // Writing the size first is what lets the reader know how many elements to consume before
        // the next field.
        parcel.writeInt(preview.size)
        preview.forEach { parcel.writeInt(it) }
        parcel.writeInt(seed.size)
        seed.forEach { parcel.writeLong(it) }
        parcel.writeInt(size.size)
        size.forEach { parcel.writeInt(it) }
        parcel.writeInt(steps)
        parcel.writeString(videoKpsId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AiVideoDanceConfigBean> =
            object : Parcelable.Creator<AiVideoDanceConfigBean> {
                override fun createFromParcel(parcel: Parcel): AiVideoDanceConfigBean {
                    return AiVideoDanceConfigBean(parcel)
                }

                override fun newArray(size: Int): Array<AiVideoDanceConfigBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
