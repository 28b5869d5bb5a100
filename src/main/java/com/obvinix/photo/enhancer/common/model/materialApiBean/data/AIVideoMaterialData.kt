/*
 * Holds one optional video effect read by Gson from the effect114 key and follows the
 * IAiVideoMaterialBaseData contract and parcel format of the other effect wrappers: a 0/1 flag,
 * then the effect if present. It is a plain class, so it gets no generated equals, hashCode or
 * copy.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class AIVideoMaterialData(
    @SerializedName("effect114")
    override var aiVideoEffect: AiVideoMaterialEffectData? = null,
) : IAiVideoMaterialBaseData, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel below must read the flag first and the effect only when the flag is 1.
     */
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

    companion object CREATOR : Parcelable.Creator<AIVideoMaterialData> {
        override fun createFromParcel(parcel: Parcel): AIVideoMaterialData {
            return parcel.run {
                AIVideoMaterialData(
                    if (readInt() == 0) null else parcelableCreator<AiVideoMaterialEffectData>().createFromParcel(this)
                )
            }
        }

        override fun newArray(size: Int): Array<AIVideoMaterialData?> {
            return arrayOfNulls(size)
        }
    }
}
