/*
 * Describes one material item: config text, file, preview and video URLs, size, tag, title and a
 * mutable mark, parsed by Gson from snake_case keys. writeToParcel writes the ten values in
 * declaration order, and createFromParcel reads them in the same order, handing Size and Title to
 * their own creators. isVipTemp treats any isFree value other than 1 as paid, so 1 gives false
 * while 0 or 2 give true.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Detail(
    @SerializedName("config")
    val config: String,
    @SerializedName("file_url")
    val fileUrl: String,
    @SerializedName("is_free")
    val isFree: Int,
    @SerializedName("preview_url")
    val previewUrl: String,
    @SerializedName("s_id")
    val sid: String,
    @SerializedName("size")
    val size: Size,
    @SerializedName("tag")
    val shareTag: String,
    @SerializedName("title")
    val title: Title,
    @SerializedName("video_url")
    val videoUrl: String,
    @SerializedName("mark")
    var mark:Int
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(config)
        out.writeString(fileUrl)
        out.writeInt(isFree)
        out.writeString(previewUrl)
        out.writeString(sid)
        // Size and Title write their fields inline in this Parcel, so their creators must read
        // exactly what they write or every later field shifts.
        size.writeToParcel(out,flags)
        out.writeString(shareTag)
        title.writeToParcel(out,flags)
        out.writeString(videoUrl)
        out.writeInt(mark)
    }

    //是否为付费
    fun isVipTemp() = isFree != 1

    companion object CREATOR : Parcelable.Creator<Detail> {
        override fun createFromParcel(parcel: Parcel): Detail {
            // Each string is forced non-null with !!, so a null string read from the Parcel throws
            // a NullPointerException instead of building a Detail.
            return Detail(
                config = parcel.readString()!!,
                fileUrl = parcel.readString()!!,
                isFree = parcel.readInt(),
                previewUrl = parcel.readString()!!,
                sid = parcel.readString()!!,
                size = Size.createFromParcel(parcel),
                shareTag = parcel.readString()!!,
                title = Title.createFromParcel(parcel),
                videoUrl = parcel.readString()!!,
                mark = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Detail?> {
            return arrayOfNulls(size)
        }
    }
}
