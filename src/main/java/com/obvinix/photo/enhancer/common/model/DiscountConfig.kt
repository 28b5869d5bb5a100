/*
 * Holds one remote configuration record that Gson fills through the @SerializedName keys, and that
 * can be passed between Android components as a Parcelable. Three nested records (usage counts,
 * video restyle limits, host list) each write and read their own fields. The outer record writes
 * them inline at fixed points in its own stream. Because a Parcel stores no field names,
 * writeToParcel and DiscountConfigCreator must keep exactly the same order and value types.
 * getHomeFunctionOrder hands out a copy of the server-given order, with a video entry possibly
 * moved to the front based on stored link data.
 */
package com.obvinix.photo.enhancer.common.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import unnamed.AppPrefs
import com.google.gson.annotations.SerializedName

@Keep
data class DiscountConfig(
    @SerializedName("guide_close_enabled")
    val guide_close_enabled: Boolean,//是否显示关闭icon
    @SerializedName("show_useguide_dialog")
    val show_useguide_dialog: Boolean,//是否显示看过此教程了icon
    @SerializedName("video_sub_notice")
    val videoSubNotice: Int,//视频订阅弹窗
    @SerializedName("guide_fun_sort")
    val guide_sort: String,//直接传值的弹窗排序
    @SerializedName("face_guide_type")
    val faceType: Int,//人脸增强类型
    @SerializedName("beauty_guide_type")
    val beautyType: Int,//人像美化类型
    @SerializedName("sub_enhance_icon")
    val enhanceIcon: Int, //增强弹窗icon
    @SerializedName("remove_count")
    val removeCount: Int, //付费优惠限制次数
    @SerializedName("remove_ad_count")
    val remove_ad_count: Int, //免费去广告模式
    //视频弹窗
    @SerializedName("video_theme")
    val video_theme: Int,
    @SerializedName("ai_video_big_first_temp")
    val aiVideoBigFirstTemp: Boolean,//首日AI Video season 弹窗

    @SerializedName("ai_style_tab_anchor")
    val aiStyleTabAnchor: String,//默认锚分组 id

    @SerializedName("def_sub_page")
    val defSubPage: Int,//订阅页面类型

    @SerializedName("timeout_sec")
    val timeoutSec: Int,//订阅超时时间配置

    @SerializedName("app_name")
    val app_name: Int, //是否更换app名称和图标

    @SerializedName("new_user_photo")
    val new_user_photo: Int,//用户第一次点开首页,订阅页面类型
    @SerializedName("guide_sub_close_time")
    val guide_sub_close_time: Long,//支持关闭的时间

    @SerializedName("photo_sub")
    val photo_sub: Boolean,//关闭闪图订阅弹窗
    @SerializedName("guide_btn_time")
    val guide_btn_time: Long,//显示close按钮的时间

    @SerializedName("isEnableObjRemPerceptio") //是否启用橡皮
    val isEnableObjRemPerceptio: Boolean, //控制橡皮按钮是否显示

    @SerializedName("homeFunctionOrder")
    private val homeFunctionOrder: List<String>,

    @SerializedName("enableNofaceAlsoExecution")
    val enableNofaceAlsoExecution: Boolean,

    @SerializedName("blindBoxUsageCount")
    val blindBoxUsageCount: BlindBoxUsageCount,

    @SerializedName("videoConcurrencyLimit")
    val videoConcurrencyLimit: Int,

    @SerializedName("aiVideoRestyle")
    val aiVideoRestyle: AiVideoRestyle,

    @SerializedName("isSubVideo")
    val isSubVideo: Boolean, // 解除视频功能订阅限制

    @SerializedName("isShowSubCancelDialog")
    val isShowSubCancelDialog: Boolean, //是否显示订阅取消挽留弹窗

    @SerializedName("isCompress")
    val isCompress: Boolean, // 按钮是否需要立即压缩

    @SerializedName("isEnableADFreeRemoveBtn")
    val isEnableADFreeRemoveBtn: Boolean,

    @SerializedName("hostList")
    val hostList: HostList,
) : Parcelable {

    // Returns a new list on every call, so callers can change it without touching the config's
    // private list. It needs PhotoEnhancerApp.getInstance() to be non-null, because the !! throws
    // otherwise.
    fun getHomeFunctionOrder(): MutableList<String> {
        val list = mutableListOf<String>()
        // The copy keeps the server order; any entry is prepended only after this step.
        list.addAll(this.homeFunctionOrder)
        //链接的功能来源为10时，视频增强排在首位
        AppPrefs.instance.getUnifiedLinkData(PhotoEnhancerApp.getInstance()!!)
            ?.let {
                // Missing link data or a null functionSource leaves the list exactly as the server
                // sent it.
                it.functionSource?.let { functionSource ->
                    if (functionSource == 10) {
                        // Prepends without removing an existing entry, so ["a","videoEnhancer"]
                        // with source 10 becomes ["videoEnhancer","a","videoEnhancer"].
                        list.add(0, "videoEnhancer")
                    }
                }
            }
        return list
    }

    // Video restyle limits, written to a Parcel as three ints in declaration order.
    @Keep
    data class AiVideoRestyle(
        @SerializedName("frameRate")
        val frameRate: Int,
        @SerializedName("maxDuration")
        val maxDuration: Int,
        @SerializedName("minDuration")
        val minDuration: Int
    ) : Parcelable {
        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order frameRate, maxDuration, minDuration must match the positional reads in
         * AiVideoRestyleCreator.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeInt(frameRate)
                writeInt(maxDuration)
                writeInt(minDuration)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AiVideoRestyle> = AiVideoRestyleCreator()
        }

        class AiVideoRestyleCreator : Parcelable.Creator<AiVideoRestyle> {
            override fun createFromParcel(`in`: Parcel): AiVideoRestyle {
                // The three readInt calls fill the constructor in parameter order, matching the
                // write order.
                return AiVideoRestyle(
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readInt(),
                )
            }

            /**
             * Array slots start null, as the Creator contract requires.
             */
            override fun newArray(size: Int): Array<AiVideoRestyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Two usage counts, parcelled as two ints.
    @Keep
    data class BlindBoxUsageCount(
        @SerializedName("baseBlindBox")
        val baseBlindBox: Int,

        @SerializedName("funBlindBox")
        val funBlindBox: Int
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0;
        }

        /**
         * baseBlindBox is written before funBlindBox, and the creator reads them back in that
         * order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeInt(baseBlindBox)
                writeInt(funBlindBox)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BlindBoxUsageCount> = BlindBoxUsageCountCreator()
        }

        class BlindBoxUsageCountCreator : Parcelable.Creator<BlindBoxUsageCount> {
            /**
             * Reads exactly two ints, so it leaves the parent's parcel positioned at
             * videoConcurrencyLimit.
             */
            override fun createFromParcel(`in`: Parcel): BlindBoxUsageCount {
                return BlindBoxUsageCount(
                    `in`.readInt(),
                    `in`.readInt(),
                )
            }

            override fun newArray(size: Int): Array<BlindBoxUsageCount?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Six host strings, parcelled in declaration order.
    @Keep
    data class HostList(
        @SerializedName("local")
        val local: String,

        @SerializedName("serverOne")
        val serverOne: String,

        @SerializedName("serverTwo")
        val serverTwo: String,

        @SerializedName("materialOne")
        val materialOne: String,

        @SerializedName("materialTwo")
        val materialTwo: String,

        @SerializedName("oss")
        val oss: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0;
        }

        /**
         * writeString accepts null, but the matching reads use !!, so a null here makes
         * createFromParcel throw NullPointerException.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(local)
                writeString(serverOne)
                writeString(serverTwo)
                writeString(materialOne)
                writeString(materialTwo)
                writeString(oss)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HostList> = HostListCreator()
        }

        class HostListCreator : Parcelable.Creator<HostList> {
            override fun createFromParcel(`in`: Parcel): HostList {
                // Each of the six reads must produce a non-null string, or construction fails.
                return HostList(
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!
                )
            }

            override fun newArray(size: Int): Array<HostList?> {
                return arrayOfNulls(size)
            }
        }
    }

    // No file descriptors are written, so this returns zero.
    override fun describeContents(): Int {
        return 0
    }

    // Booleans are stored as ints, with true as 1 and false as 0. The nested records are written
    // inline through their own writeToParcel rather than writeParcelable, so no class name goes
    // into the stream. The reader must call the matching CREATOR at the same spot.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // The reader treats any non-zero value as true, so 1 becomes true and 0 becomes false.
            writeInt(if (guide_close_enabled) 1 else 0)
            writeInt(if (show_useguide_dialog) 1 else 0)
            writeInt(videoSubNotice)
            writeString(guide_sort)
            writeInt(faceType)
            writeInt(beautyType)
            writeInt(enhanceIcon)
            writeInt(removeCount)
            writeInt(remove_ad_count)

            writeInt(video_theme)
            writeInt(if (aiVideoBigFirstTemp) 1 else 0)
            writeString(aiStyleTabAnchor)
            writeInt(defSubPage)
            writeInt(timeoutSec)
            writeInt(app_name)
            writeInt(new_user_photo)
            // This and guide_btn_time are the only longs, and they must be read back with readLong
            // at the same positions.
            writeLong(guide_sub_close_time)
            writeInt(if (photo_sub) 1 else 0)
            writeLong(guide_btn_time)
            writeInt(if (isEnableObjRemPerceptio) 1 else 0)
            // writeStringList pairs with createStringArrayList. A null list would read back as
            // null and fail the !! in the creator.
            writeStringList(homeFunctionOrder)
            writeInt(if (enableNofaceAlsoExecution) 1 else 0)
            // The two counts sit between enableNofaceAlsoExecution and videoConcurrencyLimit.
            blindBoxUsageCount.writeToParcel(out, flags)
            writeInt(videoConcurrencyLimit)
            // Three restyle ints come right after videoConcurrencyLimit.
            aiVideoRestyle.writeToParcel(out, flags)
            writeInt(if (isSubVideo) 1 else 0)
            writeInt(if (isShowSubCancelDialog) 1 else 0)
            writeInt(if (isCompress) 1 else 0)
            writeInt(if (isEnableADFreeRemoveBtn) 1 else 0)
            // The host list is written last, so new fields added after it must also be read after
            // HostList.CREATOR.
            hostList.writeToParcel(out, flags)
        }
    }

    companion object {
        /**
         * This is the static CREATOR that Android uses to rebuild DiscountConfig from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountConfig> = DiscountConfigCreator()
    }

    class DiscountConfigCreator : Parcelable.Creator<DiscountConfig> {
        override fun createFromParcel(parcel: Parcel): DiscountConfig {
            // The arguments are positional and follow the constructor order, which equals the
            // write order. Inserting or reordering a field in one place but not the other shifts
            // every later read and corrupts or crashes decoding.
            return DiscountConfig(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                BlindBoxUsageCount.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                AiVideoRestyle.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                HostList.CREATOR.createFromParcel(parcel),
            )
        }

        /**
         * Returns an array of nulls that the framework fills.
         */
        override fun newArray(size: Int): Array<DiscountConfig?> {
            return arrayOfNulls(size)
        }
    }
}
