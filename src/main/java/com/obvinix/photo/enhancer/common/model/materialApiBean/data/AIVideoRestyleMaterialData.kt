/*
 * Holds one optional video effect mapped by Gson from the effect103 key, exposed through
 * IAiVideoMaterialBaseData and moved between components as an Android Parcel. Being a data class,
 * two instances with equal effects compare equal.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AIVideoRestyleMaterialData(
    @SerializedName("effect103")
    override var aiVideoEffect: AiVideoMaterialEffectData? = null,
) : IAiVideoMaterialBaseData, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The effect is written by its own writeToParcel after a 1 flag; a null effect writes only 0,
     * which createFromParcel maps back to null.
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

    companion object CREATOR : Parcelable.Creator<AIVideoRestyleMaterialData> {
        override fun createFromParcel(parcel: Parcel): AIVideoRestyleMaterialData {
            return parcel.run {
                AIVideoRestyleMaterialData(
                    if (readInt() == 0) null else parcelableCreator<AiVideoMaterialEffectData>().createFromParcel(this)
                )
            }
        }

        override fun newArray(size: Int): Array<AIVideoRestyleMaterialData?> {
            return arrayOfNulls(size)
        }
    }
}
