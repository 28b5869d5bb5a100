/*
 * Holds one entry of a category's list, with Gson mapping its JSON keys, and writes it to or reads
 * it from an Android Parcel; AIMainTitleDataItem calls both directions for each element of its
 * list. The nullable id and title are each preceded by a 0/1 presence flag, and createFromParcel
 * must read them in the same order.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.obvinix.photo.enhancer.common.model.materialApiBean.Title

import com.google.gson.annotations.SerializedName

@Keep
data class AIMainTitleDataLandscapeItem(
    @SerializedName("category_id")
    val categoryId: Int?,
    @SerializedName("title")
    val title: Title?,
    @SerializedName("version")
    val version: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            if (categoryId != null) {
                writeInt(1)
                writeInt(categoryId)
            } else {
                writeInt(0)
            }
            if (title != null) {
                writeInt(1)
                title.writeToParcel(this, flags)
            } else {
                writeInt(0)
            }
            // The qualified this names the item, since run makes the Parcel the receiver;
            // writeString carries null itself, so version needs no flag.
            writeString(this@AIMainTitleDataLandscapeItem.version)
        }
    }

    companion object CREATOR : Parcelable.Creator<AIMainTitleDataLandscapeItem> {
        override fun createFromParcel(parcel: Parcel): AIMainTitleDataLandscapeItem {
            return parcel.run {
                AIMainTitleDataLandscapeItem(
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else Title.createFromParcel(this),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<AIMainTitleDataLandscapeItem?> {
            return arrayOfNulls(size)
        }
    }
}
