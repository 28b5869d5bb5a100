/*
 * Holds a list of discount configurations that Gson fills from the JSON keys given by
 * @SerializedName, and lets the whole tree pass through a Parcel. Each level has its own
 * writeToParcel and a CREATOR that rebuilds it by reading the same values in the same order. The
 * outer bean writes a count and then each Config. Each Config places its LtdDisplayFrequency
 * inline between its own fields.
 */
package com.obvinix.photo.enhancer.common.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DiscountFloatV2ConfigBean(
    @SerializedName("config")
    val config: List<Config>
) : Parcelable {
    @Keep
    data class Config(
        @SerializedName("discount_category")
        val discountCategory: String,
        @SerializedName("duration_s")
        val durationS: Int,
        @SerializedName("enable_this_discount")
        val enableThisDiscount: Boolean,
        @SerializedName("life_time_origin_product_id")
        val lifeTimeOriginProductId: String,
        @SerializedName("life_time_product_id")
        val lifeTimeProductId: String,
        @SerializedName("ltd_display_frequency")
        val ltdDisplayFrequency: LtdDisplayFrequency,
        @SerializedName("offer_proportion")
        val offerProportion: Int,
        @SerializedName("show_angle_time")
        val showAngleTime: Int,
        @SerializedName("show_float_window")
        val showFloatWindow: Boolean,
        @SerializedName("show_fw_close_button")
        val showFwCloseButton: Boolean,
        @SerializedName("sub_offer_id")
        val subOfferId: String,
        @SerializedName("sub_plan_id")
        val subPlanId: String,
        @SerializedName("sub_product_id")
        val subProductId: String,
        @SerializedName("sub_sku_id")
        val subSkuId: String,
        @SerializedName("time_between_tasks")
        val timeBetweenTasks: Int
    ) : Parcelable {
        /**
         * Its parcel form is just the two ints, written with no framing inside the enclosing
         * Config.
         */
        @Keep
        data class LtdDisplayFrequency(
            @SerializedName("daily_count")
            val dailyCount: Int,
            @SerializedName("interval_days")
            val intervalDays: Int
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * dailyCount goes first, then intervalDays. createFromParcel gets the same order
             * because Kotlin evaluates arguments left to right, so the first readInt fills
             * dailyCount.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(dailyCount)
                parcel.writeInt(intervalDays)
            }

            companion object CREATOR : Parcelable.Creator<LtdDisplayFrequency> {
                override fun createFromParcel(parcel: Parcel): LtdDisplayFrequency {
                    return LtdDisplayFrequency(parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<LtdDisplayFrequency?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each write here must match one read in createFromParcel below. Adding, removing or
         * reordering a field in only one place shifts every later read. Booleans are written as
         * ints: 1 for true, 0 for false.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(discountCategory)
            parcel.writeInt(durationS)
            parcel.writeInt(if (enableThisDiscount) 1 else 0)
            parcel.writeString(lifeTimeOriginProductId)
            parcel.writeString(lifeTimeProductId)
            // The nested writeToParcel is called directly, not writeParcelable, so no class name
            // or null marker comes before it. The reader must therefore call
            // LtdDisplayFrequency.createFromParcel at exactly this position.
            ltdDisplayFrequency.writeToParcel(parcel, flags)
            parcel.writeInt(offerProportion)
            parcel.writeInt(showAngleTime)
            parcel.writeInt(if (showFloatWindow) 1 else 0)
            parcel.writeInt(if (showFwCloseButton) 1 else 0)
            parcel.writeString(subOfferId)
            parcel.writeString(subPlanId)
            parcel.writeString(subProductId)
            parcel.writeString(subSkuId)
            parcel.writeInt(timeBetweenTasks)
        }

        companion object CREATOR : Parcelable.Creator<Config> {
            /**
             * Values are read by position in constructor order. Any nonzero int reads back as
             * true. Each string is asserted non-null with !!, so a null in a string slot throws
             * here.
             */
            override fun createFromParcel(parcel: Parcel): Config {
                return Config(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    LtdDisplayFrequency.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<Config?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the list size first, then each Config back to back. For example, two configs become
     * the int 2 followed by two full Config blocks.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(config.size)
        config.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<DiscountFloatV2ConfigBean> {
        override fun createFromParcel(parcel: Parcel): DiscountFloatV2ConfigBean {
            // count says how many Config blocks follow and counts down to zero, so a count of 0
            // gives an empty list. The ArrayList is presized to that count.
            var count = parcel.readInt()
            val list = ArrayList<Config>(count)
            while (count != 0) {
                list.add(Config.createFromParcel(parcel))
                count--
            }
            return DiscountFloatV2ConfigBean(list)
        }

        override fun newArray(size: Int): Array<DiscountFloatV2ConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
