/*
 * Holds one Gson-mapped effect, made of a list of Category items plus a Title, and parcels it by
 * hand. Writing and reading must follow the same order: category count, then each Category's own
 * fields, then the Title's fields.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Effect(
    @SerializedName("category")
    val category: List<Category>,
    @SerializedName("title")
    val title: Title
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Size first, then each category written inline without null markers
        parcel.writeInt(category.size)
        for (item in category) {
            item.writeToParcel(parcel, flags)
        }
        title.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Effect> {
        override fun createFromParcel(parcel: Parcel): Effect {
            // Reading mirrors writeToParcel step for step. A count of 0 reads back as an empty
            // list, and the Title is read immediately after the last Category.
            val count = parcel.readInt()
            val list = ArrayList<Category>(count)
            for (index in 0 until count) {
                list.add(Category.CREATOR.createFromParcel(parcel))
            }
            val title = Title.CREATOR.createFromParcel(parcel)
            return Effect(list, title)
        }

        override fun newArray(size: Int): Array<Effect?> {
            return arrayOfNulls(size)
        }
    }
}
