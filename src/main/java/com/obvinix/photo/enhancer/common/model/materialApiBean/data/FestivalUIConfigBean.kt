/*
 * Holds the festival-themed UI settings decoded from JSON by Gson, using the snake_case keys in
 * the @SerializedName annotations, and lets them pass between Android components as a Parcelable.
 * The outer bean owns six nested Parcelable value types for images, tab buttons, frame colours and
 * share text. Writing and reading go strictly field by field in declaration order, and each nested
 * object writes its own bytes inline into the same parcel. The parcel constructor must read back
 * in exactly the order writeToParcel writes, or every later field is misread.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Translate
import com.google.gson.annotations.SerializedName

@Keep
data class FestivalUIConfigBean(
    @SerializedName("ai_photo_bg")
    val aiPhotoBg: String,
    @SerializedName("ai_photo_left")
    val aiPhotoLeft: AiPhotoLeft,
    @SerializedName("ai_photo_right")
    val aiPhotoRight: AiPhotoRight,
    @SerializedName("frame_color")
    val frameColor: FrameColor,
    @SerializedName("images_url")
    val imagesUrl: String,
    @SerializedName("day")
    val day: Int,
    @SerializedName("random_icon")
    val randomIcon: List<String>,
    @SerializedName("share_text")
    val shareText: ShareText,
    @SerializedName("show")
    val show: Boolean,
    @SerializedName("start_act")
    val startAct: Boolean,
    @SerializedName("special_ids")
    val special_ids: List<String>,
    @SerializedName("tab_bg")
    val tabBg: String,
    @SerializedName("tab_btn_1")
    val tabBtn1: TabBtn1,
    @SerializedName("tab_btn_2")
    val tabBtn2: TabBtn2,
    @SerializedName("tab_btn_3")
    val tabBtn3: TabBtn3,
    @SerializedName("try_now_1")
    val tryNow1: String,
    @SerializedName("try_now_2")
    val tryNow2: String
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes. Nested types are rebuilt through their own
     * createFromParcel rather than Parcel.readParcelable, because they were written inline without
     * a class name. A null string or list in the parcel throws at the !! instead of producing a
     * bean with null fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        AiPhotoLeft.createFromParcel(parcel),
        AiPhotoRight.createFromParcel(parcel),
        FrameColor.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.createStringArrayList()!!,
        ShareText.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        TabBtn1.createFromParcel(parcel),
        TabBtn2.createFromParcel(parcel),
        TabBtn3.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Writes no null markers or class names for nested objects, so every nested field must be
     * non-null here. Adding, removing or reordering a line means changing the parcel constructor
     * the same way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aiPhotoBg)
        aiPhotoLeft.writeToParcel(parcel, flags)
        aiPhotoRight.writeToParcel(parcel, flags)
        frameColor.writeToParcel(parcel, flags)
        parcel.writeString(imagesUrl)
        parcel.writeInt(day)
        // writeStringList writes a length and then each string, which is the shape
        // createStringArrayList reads back.
        parcel.writeStringList(randomIcon)
        shareText.writeToParcel(parcel, flags)
        // Writes 1 or 0 to match the != 0 check on the read side.
        parcel.writeInt(if (show) 1 else 0)
        parcel.writeInt(if (startAct) 1 else 0)
        parcel.writeStringList(special_ids)
        parcel.writeString(tabBg)
        tabBtn1.writeToParcel(parcel, flags)
        tabBtn2.writeToParcel(parcel, flags)
        tabBtn3.writeToParcel(parcel, flags)
        parcel.writeString(tryNow1)
        parcel.writeString(tryNow2)
    }

    /**
     * Returning 0 states that no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Image string plus an integer list named size. The code puts no limit on how many entries the
     * list holds.
     */
    @Keep
    data class AiPhotoLeft(
        @SerializedName("image")
        val image: String,
        @SerializedName("size")
        val size: List<Int>
    ) : Parcelable {
        /**
         * The list is stored as a count followed by that many ints. For example, [120, 80] is
         * written as 2, 120, 80, and repeat(2) reads the two values back. A count of 0 gives an
         * empty list.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            mutableListOf<Int>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readInt())
                }
            }
        ) {
        }

        /**
         * Mirrors the constructor: string first, then the list length, then each element.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(image)
            parcel.writeInt(size.size)
            size.forEach {
                parcel.writeInt(it)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so the Android framework can find it by reflection. The
         * outer bean also calls it directly while reading.
         */
        companion object CREATOR : Parcelable.Creator<AiPhotoLeft> {
            override fun createFromParcel(parcel: Parcel): AiPhotoLeft {
                return AiPhotoLeft(parcel)
            }

            override fun newArray(size: Int): Array<AiPhotoLeft?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same fields and parcel layout as AiPhotoLeft, but a separate type. A change to one does not
     * carry over to the other.
     */
    @Keep
    data class AiPhotoRight(
        @SerializedName("image")
        val image: String,
        @SerializedName("size")
        val size: List<Int>
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            mutableListOf<Int>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readInt())
                }
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(image)
            parcel.writeInt(size.size)
            size.forEach {
                parcel.writeInt(it)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AiPhotoRight> {
            override fun createFromParcel(parcel: Parcel): AiPhotoRight {
                return AiPhotoRight(parcel)
            }

            override fun newArray(size: Int): Array<AiPhotoRight?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Two colour strings, with no format checks in this code.
     */
    @Keep
    data class FrameColor(
        @SerializedName("end_color")
        val endColor: String,
        @SerializedName("start_color")
        val startColor: String
    ) : Parcelable {
        /**
         * endColor is written and read before startColor, which is the reverse of the declaration
         * order. Swapping only one side would silently exchange the two colours.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(endColor)
            parcel.writeString(startColor)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FrameColor> {
            override fun createFromParcel(parcel: Parcel): FrameColor {
                return FrameColor(parcel)
            }

            override fun newArray(size: Int): Array<FrameColor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps a single Translate. Its parcel bytes are whatever Translate's own writeToParcel
     * produces.
     */
    @Keep
    data class ShareText(
        @SerializedName("translate")
        val translate: Translate
    ) : Parcelable {
        /**
         * Reads through Translate.CREATOR, so this stays in step only while Translate's
         * constructor and writeToParcel match each other.
         */
        constructor(parcel: Parcel) : this(
            Translate.CREATOR.createFromParcel(parcel)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            translate.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ShareText> {
            override fun createFromParcel(parcel: Parcel): ShareText {
                return ShareText(parcel)
            }

            override fun newArray(size: Int): Array<ShareText?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Normal and selected image strings plus an integer size list, for the first tab button.
     */
    @Keep
    data class TabBtn1(
        @SerializedName("image_normal")
        val imageNormal: String,
        @SerializedName("image_select")
        val imageSelect: String,
        @SerializedName("size")
        val size: List<Int>
    ) : Parcelable {
        /**
         * Reads two strings and then the counted list. For example, "a", "b", 2, 48, 48 becomes
         * imageNormal "a", imageSelect "b", size [48, 48].
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            mutableListOf<Int>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readInt())
                }
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageNormal)
            parcel.writeString(imageSelect)
            parcel.writeInt(size.size)
            size.forEach {
                parcel.writeInt(it)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TabBtn1> {
            override fun createFromParcel(parcel: Parcel): TabBtn1 {
                return TabBtn1(parcel)
            }

            override fun newArray(size: Int): Array<TabBtn1?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same layout as TabBtn1 and TabBtn3, held separately for the second tab button.
     */
    @Keep
    data class TabBtn2(
        @SerializedName("image_normal")
        val imageNormal: String,
        @SerializedName("image_select")
        val imageSelect: String,
        @SerializedName("size")
        val size: List<Int>
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            mutableListOf<Int>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readInt())
                }
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageNormal)
            parcel.writeString(imageSelect)
            parcel.writeInt(size.size)
            size.forEach {
                parcel.writeInt(it)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TabBtn2> {
            override fun createFromParcel(parcel: Parcel): TabBtn2 {
                return TabBtn2(parcel)
            }

            override fun newArray(size: Int): Array<TabBtn2?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same layout as the other tab button types, for the third tab.
     */
    @Keep
    data class TabBtn3(
        @SerializedName("image_normal")
        val imageNormal: String,
        @SerializedName("image_select")
        val imageSelect: String,
        @SerializedName("size")
        val size: List<Int>
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            mutableListOf<Int>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readInt())
                }
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageNormal)
            parcel.writeString(imageSelect)
            parcel.writeInt(size.size)
            size.forEach {
                parcel.writeInt(it)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TabBtn3> {
            override fun createFromParcel(parcel: Parcel): TabBtn3 {
                return TabBtn3(parcel)
            }

            override fun newArray(size: Int): Array<TabBtn3?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Entry point the framework uses to rebuild the whole bean, including all nested values, from
     * one parcel.
     */
    companion object CREATOR : Parcelable.Creator<FestivalUIConfigBean> {
        override fun createFromParcel(parcel: Parcel): FestivalUIConfigBean {
            return FestivalUIConfigBean(parcel)
        }

        /**
         * Gives an array of nulls of the requested length for the framework to fill in.
         */
        override fun newArray(size: Int): Array<FestivalUIConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
