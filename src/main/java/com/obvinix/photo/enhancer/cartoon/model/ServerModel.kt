/*
 * Holds one cartoon style choice as a Parcelable model. selectStyle turns a style index into a
 * title and a drawable resource, and the type, modelId and sourceId overrides expose type3, title3
 * and selectIndex to BaseModel users. CREATOR and the Parcel constructor rebuild an instance from
 * the fields that writeToParcel writes.
 */
package com.obvinix.photo.enhancer.cartoon.model

import android.os.Parcel
import android.os.Parcelable
import com.obvinix.photo.enhancer.R

class ServerModel() : BaseModel() {
    var type3: Int = 0
    var title3: String? = null
    /**
     * Stays null until selectStyle matches an index from 0 to 4, or until a parcel carries a
     * non-null value.
     */
    var photo: Int? = null
    var selectIndex: Int? = null
    override val type: Int
        get() = type3
    override val modelId: String?
        get() = title3
    override val sourceId: Int?
        get() = selectIndex
    /**
     * Returns this same instance, so any change made through the result also changes the original.
     */
    override fun copy(): BaseModel {
        return this
    }

    /**
     * The write order title3, photo, selectIndex, type3 must match the read order in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title3)
        dest.writeValue(photo)
        dest.writeValue(selectIndex)
        dest.writeInt(type3)
    }

    constructor(parcel: Parcel) : this() {
        title3 = parcel.readString()
        // Using readValue with the safe cast lets a null written by writeValue come back as null.
        photo = parcel.readValue(Int::class.java.classLoader) as? Int
        selectIndex = parcel.readValue(Int::class.java.classLoader) as? Int
        type3 = parcel.readInt()
    }

    /**
     * selectIndex is stored for any index, but title3 and photo change only for 0 to 4. For
     * example, selectStyle(7) makes sourceId 7 and keeps the previous title and photo.
     */
    fun selectStyle(index: Int) {
        selectIndex = index
        when (index) {
            0 -> {
                title3 = "JAPAN"
                photo = R.mipmap.cartoon_new_style_result_1
            }

            1 -> {
                title3 = "3D"
                photo = R.mipmap.cartoon_new_style_result_2
            }

            2 -> {
                title3 = "FREEHAND"
                photo = R.mipmap.cartoon_new_style_result_3
            }

            3 -> {
                title3 = "PENCIL"
                photo = R.mipmap.cartoon_new_style_result_4
            }

            4 -> {
                title3 = "ARTISTIC"
                photo = R.mipmap.cartoon_new_style_result_5
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ServerModel> {
        override fun createFromParcel(source: Parcel): ServerModel {
            return ServerModel(source)
        }

        override fun newArray(size: Int): Array<ServerModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ServerModel(type=$type, title=$modelId, photo=$photo, selectIndex=$sourceId)"
    }


}
