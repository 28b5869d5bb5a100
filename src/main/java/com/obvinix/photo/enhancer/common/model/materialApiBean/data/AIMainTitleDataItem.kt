/*
 * Carries one category block of the material API, filled by Gson from snake_case JSON keys, and
 * flattens it into an Android Parcel. writeToParcel puts a 0/1 presence flag before each nullable
 * field, and CREATOR.createFromParcel reads the same sequence back, so both methods must keep the
 * same field order. The nested list items and the title are written inline in the same stream by
 * their own writeToParcel code.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.obvinix.photo.enhancer.common.model.materialApiBean.Title

import com.google.gson.annotations.SerializedName

@Keep
data class AIMainTitleDataItem(
    @SerializedName("category_id")
    val categoryId: Int?,
    @SerializedName("layout")
    val layout: Int?,
    @SerializedName("list")
    val list: List<AIMainTitleDataLandscapeItem>?,
    @SerializedName("title")
    val title: Title?,
    @SerializedName("more")
    val more: Boolean = false,//默认一般都是false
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
            if (layout != null) {
                writeInt(1)
                writeInt(layout)
            } else {
                writeInt(0)
            }
            if (list != null) {
                writeInt(1)
                // The count comes before the elements so the reader knows how many to rebuild:
                // three items write 1, 3, then three item records, while an empty list writes 1, 0
                // and comes back as an empty list rather than null.
                writeInt(list!!.size)
                list?.forEach {
                    it.writeToParcel(this, flags)
                }
            } else {
                writeInt(0)
            }
            if (title != null) {
                writeInt(1)
                title!!.writeToParcel(this, flags)
            } else {
                writeInt(0)
            }
            // The non-null flag needs no presence marker; it is stored as 1 or 0 and restored by
            // readInt() != 0.
            writeInt(if (more) 1 else 0)
            writeString(version)
        }
    }

    companion object CREATOR : Parcelable.Creator<AIMainTitleDataItem> {
        override fun createFromParcel(parcel: Parcel): AIMainTitleDataItem {
            return parcel.run {
                // Arguments are evaluated left to right, so each readInt consumes exactly what
                // writeToParcel wrote at that position; a 0 flag skips the value read, leaving the
                // next readInt for the following field's flag.
                AIMainTitleDataItem(
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else {
                        val size = readInt()
                        val tList = ArrayList<AIMainTitleDataLandscapeItem>(size)
                        for (i in 0 until size) {
                            tList.add(AIMainTitleDataLandscapeItem.createFromParcel(this))
                        }
                        tList
                    },
                    if (readInt() == 0) null else Title.createFromParcel(this),
                    readInt() != 0,
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<AIMainTitleDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
