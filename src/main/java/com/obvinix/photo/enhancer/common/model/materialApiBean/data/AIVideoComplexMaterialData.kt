/*
 * Wraps one optional video effect behind IAiVideoMaterialBaseData and passes it through an Android
 * Parcel as a 0/1 presence flag followed by the effect's own serialized form. With no
 * SerializedName, Gson matches the JSON key to the property name.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AIVideoComplexMaterialData(
    override var aiVideoEffect: AiVideoMaterialEffectData? = null,
) : IAiVideoMaterialBaseData, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            if (aiVideoEffect != null) {
                writeInt(1)
                aiVideoEffect!!.writeToParcel(this, flags)
            } else {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AIVideoComplexMaterialData> {
        override fun createFromParcel(parcel: Parcel): AIVideoComplexMaterialData {
            return parcel.run {
                AIVideoComplexMaterialData(
                    if (readInt() == 0) null else parcelableCreator<AiVideoMaterialEffectData>().createFromParcel(this)
                )
            }
        }

        override fun newArray(size: Int): Array<AIVideoComplexMaterialData?> {
            return arrayOfNulls(size)
        }
    }
}
