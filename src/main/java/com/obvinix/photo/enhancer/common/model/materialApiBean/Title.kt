/*
 * Wraps a single Translate for the title and parcels it by handing off entirely to Translate,
 * adding nothing of its own.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Title(
    @SerializedName("translate")
    val translate: Translate
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        translate.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Title> {
        override fun createFromParcel(parcel: Parcel): Title {
            // This reads back exactly what writeToParcel wrote, so a Title's parcel layout is the
            // same as a Translate's.
            return Title(Translate.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Title?> {
            return arrayOfNulls(size)
        }
    }
}
