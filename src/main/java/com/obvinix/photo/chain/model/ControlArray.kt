/*
 * Carries one control setting for image generation, mapped from JSON by Gson through the
 * SerializedName keys. It is Parcelable so it can travel between Android components. Every field
 * is nullable, and the parcel format keeps nulls. control_img is the only var, so it can be
 * replaced after parsing.
 */
package com.obvinix.photo.chain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ControlArray constructor(
    @SerializedName("control_img") var control_img: String?,
    @SerializedName("control_model_id") val control_model_id: String?,
    @SerializedName("controlmodel") val controlmodel: Int?,
    @SerializedName("controlnet_scale") val controlnet_scale: Float?,
    @SerializedName("resize_mode") val resize_mode: Int?,
    @SerializedName("processor_res") val processor_res: Int?,
    @SerializedName("threshold_a") val threshold_a: Int?,
    @SerializedName("threshold_b") val threshold_b: Int?,
    @SerializedName("start") val start: Float?,
    @SerializedName("end") val end: Float?,
    @SerializedName("control_mode") val control_mode: Int?,
    @SerializedName("pixel_perfect") val pixel_perfect: Boolean?,
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, and adding or reordering a
     * field in one but not the other shifts every later value. The numbers and the Boolean come
     * from readValue. A written null comes back as null, and as? turns a mismatched type into null
     * instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    /**
     * Strings go through writeString, and the boxed Int, Float and Boolean fields through
     * writeValue, which stores a type tag with each value and so can carry null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(control_img)
        parcel.writeString(control_model_id)
        parcel.writeValue(controlmodel)
        parcel.writeValue(controlnet_scale)
        parcel.writeValue(resize_mode)
        parcel.writeValue(processor_res)
        parcel.writeValue(threshold_a)
        parcel.writeValue(threshold_b)
        parcel.writeValue(start)
        parcel.writeValue(end)
        parcel.writeValue(control_mode)
        parcel.writeValue(pixel_perfect)
    }

    /**
     * 0 means no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Parcelable framework finds it as the class's static
     * CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ControlArray> {
        override fun createFromParcel(parcel: Parcel): ControlArray {
            return ControlArray(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<ControlArray?> {
            return arrayOfNulls(size)
        }
    }


}
