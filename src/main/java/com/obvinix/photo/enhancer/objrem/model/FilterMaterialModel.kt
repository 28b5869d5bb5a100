/*
 * Gson maps a filter material feed into this model: the root holds one effect under the JSON key
 * "effect97", and that effect holds ranked categories, each with a list of details. Detail and its
 * Size write and read themselves as Android Parcelables, so a detail can travel between
 * components. The Detail writer and the CREATOR reader must keep the same field order and the same
 * presence flags. @Keep stays on each class so that code shrinking does not rename the fields that
 * Gson fills by reflection.
 */
package com.obvinix.photo.enhancer.objrem.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.google.gson.annotations.SerializedName

@Keep
data class FilterMaterialModel(
    @SerializedName("effect97")
    val effect: Effect
) {
    @Keep
    data class Effect(
        @SerializedName("category")
        val category: List<Category>,
        @SerializedName("title")
        val title: Title
    ) {
        @Keep
        data class Category(
            @SerializedName("detail")
            val detail: List<Detail>,
            @SerializedName("id")
            val id: Int,
            @SerializedName("rank")
            val rank: Int,
            @SerializedName("title")
            val title: Title
        ) {
            @Keep
            data class Detail(
                @SerializedName("file_url")
                val fileUrl: String?,
                @SerializedName("is_free")
                val isFree: Int?,
                @SerializedName("preview_url")
                val previewUrl: String?,
                @SerializedName("size")
                val size: Size?,
                @SerializedName("title")
                val title: Title?,
                @SerializedName("isDisable")
                var isDisable: Boolean = false
            ):Parcelable {
                /**
                 * A disabled detail never counts as VIP. Otherwise any isFree value other than
                 * exactly 1 counts as VIP, including null. For example, isFree = null with
                 * isDisable = false returns true, and isFree = 1 returns false.
                 */
                fun isVipTemp(): Boolean {
                    if (isDisable) {
                        return false
                    }
                    return isFree != 1
                }

                /**
                 * Fields are written in constructor order. Strings go straight through
                 * writeString, which accepts null. Each other nullable field is written as a
                 * presence int, 0 or 1, and only when that int is 1 does its value follow.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(fileUrl)
                    // isFree = 5 writes the ints 1 and 5, while null writes only a single 0. The
                    // reader relies on this to know whether a second int follows.
                    when (isFree) {
                        null -> dest.writeInt(0)
                        else -> {
                            dest.writeInt(1)
                            dest.writeInt(isFree)
                        }
                    }
                    dest.writeString(previewUrl)
                    // Size and Title write their own contents after the flag, so their parcel
                    // layout must match their own CREATOR.
                    when (size) {
                        null -> dest.writeInt(0)
                        else -> {
                            dest.writeInt(1)
                            size.writeToParcel(dest, flags)
                        }
                    }
                    when (title) {
                        null -> dest.writeInt(0)
                        else -> {
                            dest.writeInt(1)
                            title.writeToParcel(dest, flags)
                        }
                    }
                    // The Boolean is stored as 1 or 0, and the reader turns any nonzero value back
                    // into true.
                    dest.writeInt(if (isDisable) 1 else 0)
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * The Parcelable framework finds the Creator by the name CREATOR, so this
                 * companion must keep that name.
                 */
                companion object CREATOR : Parcelable.Creator<Detail> {
                    /**
                     * Reads must follow the writer's exact order. One read out of step would shift
                     * every later value and misparse the rest of the parcel.
                     */
                    override fun createFromParcel(parcel: Parcel): Detail {
                        // Nullable fields are preceded by a presence flag (0 = null)
                        return Detail(
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            parcel.readString(),
                            parcel.readInt().takeIf { it != 0 }?.let { Size.CREATOR.createFromParcel(parcel) },
                            parcel.readInt().takeIf { it != 0 }?.let { Title.CREATOR.createFromParcel(parcel) },
                            parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<Detail?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * All three sizes are non-null Longs, so Size has no presence flags.
                 */
                @Keep
                data class Size(
                    @SerializedName("file_size")
                    val fileSize: Long,
                    @SerializedName("preview_size")
                    val previewSize: Long,
                    @SerializedName("video_size")
                    val videoSize: Long
                ):Parcelable {
                    /**
                     * Three longs are written in a fixed order, and createFromParcel reads them
                     * back in that same order.
                     */
                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeLong(fileSize)
                        dest.writeLong(previewSize)
                        dest.writeLong(videoSize)
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    companion object CREATOR : Parcelable.Creator<Size> {
                        override fun createFromParcel(parcel: Parcel): Size {
                            return Size(parcel.readLong(),parcel.readLong(),parcel.readLong())
                        }

                        override fun newArray(size: Int): Array<Size?> {
                            return arrayOfNulls(size)
                        }
                    }

                }
            }
        }
    }
}
