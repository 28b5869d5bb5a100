/*
 * Holds a face-animation template config that Gson parses from keys including the mixed-case
 * IsMultiPerson, TemplateName and TemplateUrl, and that can be passed between Android components
 * as a Parcelable. The Parcel constructor must read fields in the same order that writeToParcel
 * writes them: isMultiPerson is stored as an int, and preview is stored as a count followed by its
 * ints. CREATOR delegates to that constructor.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.config

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FaceDynamicConfigBean(
    @SerializedName("fun_type") val funType: Int,
    @SerializedName("gender") val gender: Int,
    @SerializedName("id") val id: String,
    @SerializedName("IsMultiPerson") val isMultiPerson: Boolean,
    @SerializedName("preview") val preview: List<Int>,
    @SerializedName("TemplateName") val templateName: String,
    @SerializedName("TemplateUrl") val templateUrl: String
) : Parcelable {
    /**
     * id, templateName and templateUrl are read with readString()!!, so a null string in the
     * parcel throws instead of producing a bean.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        mutableListOf<Int>().apply { repeat(parcel.readInt()) { add(parcel.readInt()) } },
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(funType)
        parcel.writeInt(gender)
        parcel.writeString(id)
        // The constructor decodes this value with readInt() != 0, so any nonzero value read back
        // becomes true.
        parcel.writeInt(if (isMultiPerson) 1 else 0)
        parcel.writeInt(preview.size)
        preview.forEach { parcel.writeInt(it) }
        parcel.writeString(templateName)
        parcel.writeString(templateUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FaceDynamicConfigBean> =
            object : Parcelable.Creator<FaceDynamicConfigBean> {
                override fun createFromParcel(parcel: Parcel): FaceDynamicConfigBean {
                    return FaceDynamicConfigBean(parcel)
                }

                override fun newArray(size: Int): Array<FaceDynamicConfigBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
