/*
 * Represents a material category that Gson parses from JSON and that is written to Parcels by
 * hand. writeToParcel writes the detail count, then each Detail, then the id, then the Title.
 * CREATOR.createFromParcel reads the same sequence back, so the two must change together.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Category(
    @SerializedName("detail")
    val detail: List<Detail>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: Title
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(detail.size)
        detail.forEach {
            it.writeToParcel(out,flags)
        }
        out.writeInt(id)
        title.writeToParcel(out,flags)
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            // The count comes first so the reader knows how many Detail records follow; an empty
            // list writes 0 and reads back as an empty list.
            val detailListSize = parcel.readInt()
            val  detailList = ArrayList<Detail>(detailListSize)
            for (i in 0 until detailListSize){
                detailList.add(Detail.createFromParcel(parcel))
            }
            val id = parcel.readInt()
            val title = Title.createFromParcel(parcel)
            return Category(
                detail = detailList,
                id = id,
                title = title
            )
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }


}
