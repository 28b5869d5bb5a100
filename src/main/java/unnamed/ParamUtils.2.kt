package unnamed

import android.content.Context
import android.util.ArrayMap
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.main.model.UseTime

object ParamUtils {

    private val longIds: HashSet<Long> = hashSetOf()

    private var scaleFactors: FloatArray = floatArrayOf(0.75f, 1.33f, 1.0f, 0.6f, 1.66f, 0.53f, 1.87f)
    private val cacheByScale = ArrayMap<Float, IntArray>()
    private val cacheByRatio = ArrayMap<Float, IntArray>()

    suspend fun getPhotoOssName(context: Context, typeCode: Int?, removeFlag: Boolean?): String {
        val startTime = System.currentTimeMillis()
        val userAttributes = UserAttributesUtils.getUserAttributes(context, typeCode)
        val deviceId = userAttributes.deviceId
        val region = userAttributes.region
        val version = userAttributes.appVersion
        // Fixed text, not read from the device; "1.29.0" becomes "1_29_0" so the name keeps
        // underscores as its only separators.
        val systemVersion = "1.29.0".replace(".", "_")
        // A null or unlisted typeCode falls to the UNKNOWN_0 name instead of failing.
        return when (typeCode) {
            0 -> {
                "${startTime}_ENHANCE_${userAttributes.enhanceCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            1, 6 -> {
                "${startTime}_AIART_${userAttributes.userId}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            2 -> {
                "${startTime}_COLOR_${userAttributes.colorCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            3 -> {
                "${startTime}_BEAUTY_${userAttributes.beautyCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            4 -> {
                "${startTime}_DYNAMIC_${userAttributes.dynamicCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            5, 12 -> {
                // For codes 5 and 12 removeFlag must be non-null, or this throws. When true, the
                // timestamp is bumped by 1 ms, so two names built in the same millisecond still
                // differ: 1700000000000 becomes 1700000000001.
                if (removeFlag!!) {
                    "${startTime + 1}_REMOVE_${userAttributes.removeCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
                } else {
                    "${startTime}_REMOVE_${userAttributes.removeCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
                }
            }

            8 -> {
                "${startTime}_CREASE_${userAttributes.creaseCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            9 -> {
                "${startTime}_AIPORT_${userAttributes.aiPortCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            7, 10, 11 -> {
                "${startTime}_VIDEO_${userAttributes.videoCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            13 -> {
                "${startTime}_VIDEO_ENHANCER${userAttributes.videoEnhancerCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            else -> {
                "${startTime}_UNKNOWN_0_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }
        }
    }

    // 获取购买类型
    suspend fun getProductType(): Int {
        val list = queryPurchase()
        // queryPurchase() must return at least one entry, or this index throws before any provider
        // is asked.
        val order = list[0]
        val ordersOldVersion = ProviderHolder.getProvider().queryPurchases()
        // Order matters: any old-provider purchase gives 1 before the tracker is asked. Tracker
        // empty gives 1, tracker non-empty with extraInfo gives 2, otherwise 3.
        if (ordersOldVersion.isNotEmpty()) {
            return 1
        }
        val ordersNewVersion = ProviderHolder.getTracker().queryPurchases()
        if (ordersNewVersion.isNotEmpty()) {
            if (!order.extraInfo.isNullOrEmpty()) {
                return 2
            }
        } else {
            return 1
        }
        return 3
    }

    fun getRatioCache(): ArrayMap<Float, IntArray> {
        // Returns the live shared map, so caller changes are seen by every other caller. ArrayMap
        // has no locking, so callers on different threads must synchronise.
        return cacheByRatio
    }

    fun getStyleId(type: EnhanceType?): Int {
        return when (type) {
            EnhanceType.AI_VIDEO_STORY, EnhanceType.AI_VIDEO_DANCE, EnhanceType.AI_VIDEO_RESTYLE -> 7
            EnhanceType.CreaseRepair -> 8
            EnhanceType.FACE_REPAIR -> 1
            EnhanceType.PHOTO_COLOR -> 3
            EnhanceType.AUTO_BEAUTY -> 2
            EnhanceType.FACE_DYNAMIC -> 4
            EnhanceType.REMOVE_OBJECT, EnhanceType.REMOVE_OBJECT_SEG -> 6
            else -> 5
        }
    }

    /**
     * Matches on ordinals, so reordering EnhanceType silently changes the codes. Null goes to 5.
     */
    fun toCategoryCode(typeCode: Int?) = when (typeCode) {
        // 人脸修复
        EnhanceType.FACE_REPAIR.ordinal -> 1

        // 人像卡通化 、 画质增强 、 头像生成
        EnhanceType.FACE_CARTOON.ordinal, EnhanceType.SD.ordinal, EnhanceType.AIPhoto.ordinal -> 5

        EnhanceType.PHOTO_COLOR.ordinal -> 3

        // 一键美化
        EnhanceType.AUTO_BEAUTY.ordinal -> 2

        // 图片变动态
        EnhanceType.FACE_DYNAMIC.ordinal -> 4

        // 对象移除
        EnhanceType.REMOVE_OBJECT.ordinal, EnhanceType.REMOVE_OBJECT_SEG.ordinal -> 6

        // 视频故事、视频跳舞、视频变风格
        EnhanceType.AI_VIDEO_STORY.ordinal, EnhanceType.AI_VIDEO_DANCE.ordinal, EnhanceType.AI_VIDEO_RESTYLE.ordinal -> 7

        // 折痕修复
        EnhanceType.CreaseRepair.ordinal -> 8

        // 默认
        else -> 5
    }


    fun getTypeName(type: EnhanceType?): String {
        return when (type) {
            EnhanceType.AI_VIDEO_STORY -> {
                "AIVideo"
            }

            EnhanceType.CreaseRepair -> {
                "Descratch"
            }

            EnhanceType.FACE_CARTOON -> {
                "Cartoon"
            }

            EnhanceType.AIPhoto -> {
                "AIStyle_AIPortrait"
            }

            EnhanceType.SD -> {
                "AIStyle_AIArt"
            }

            EnhanceType.PHOTO_COLOR -> {
                "Color"
            }

            EnhanceType.AUTO_BEAUTY -> {
                "Beauty"
            }

            EnhanceType.FACE_DYNAMIC -> {
                "Dynamic"
            }

            EnhanceType.REMOVE_OBJECT -> {
                "Object"
            }

            else -> {
                "FaceRepair"
            }
        }
    }

    fun getRemainingUses(context: Context, type: EnhanceType): Int {
        val tempMark = AppPrefs.getInstanceLazy().getTempMark(context)
        // With no stored mark or no useTime, the count defaults to 3.
        tempMark ?: return 3
        val useTime = tempMark.useTime
        useTime ?: return 3
        return getUsageCount(useTime, type)
    }

    // Branches are keyed by the EnhanceType ordinal.
    fun getUsageCount(useTime: UseTime, type: EnhanceType): Int {
        // Hard-coded ordinals: adding or moving an EnhanceType constant redirects these branches.
        // 12 and 16 both read imgAiStyleMaxTimes, so they share one count.
        return when (type.ordinal) {
            15 -> useTime.photoMaxUsesTimes
            6 -> useTime.faceMaxUsesTimes
            0 -> useTime.styleMaxUsesTimes
            12 -> useTime.imgAiStyleMaxTimes
            7 -> useTime.skinMaxUsesTimes
            8 -> useTime.dynamicPhotoMaxTimes
            9 -> useTime.imgObjectRemoveMaxPhotoTimes
            10 -> useTime.imgCreaseMaxTimes
            11 -> useTime.imgInteractSgMaxTimes
            16 -> useTime.imgAiStyleMaxTimes

            else -> {
                useTime.styleMaxUsesTimes
            }
        }
    }

    /**
     * Exposes the mutable set itself; callers add to and remove from shared state.
     */
    fun getLongIds() = longIds

    fun getWaterMarkName(type: EnhanceType?): String {
        return when (type) {
            EnhanceType.CreaseRepair -> {
                "WaterMark_Descratch"
            }

            EnhanceType.FACE_REPAIR -> {
                "WaterMark_FaceRepair"
            }

            EnhanceType.FACE_CARTOON -> {
                "WaterMark_Cartoon"
            }

            EnhanceType.SD, EnhanceType.AIPhoto -> {
                "AIStyle"
            }

            EnhanceType.PHOTO_COLOR -> {
                "WaterMark_Color"
            }

            EnhanceType.AUTO_BEAUTY -> {
                "WaterMark_Beauty"
            }

            EnhanceType.FACE_DYNAMIC -> {
                "WaterMark_Dynamic"
            }

            EnhanceType.REMOVE_OBJECT -> {
                "WaterMark_Object"
            }

            else -> {
                "FaceRepair"
            }
        }
    }

    // Branches are keyed by the EnhanceType ordinal.
    fun isTypeAvailable(context: Context, type: EnhanceType): Boolean {
        val tempMark = AppPrefs.getInstanceLazy().getTempMark(context)
        val useTime = tempMark?.useTime
        // With no stored useTime every branch returns false, unlike isTypeMaxTimesZero and
        // isTypeUsable, which return true when data is missing. Here 16 reads
        // imgFaceChangeCanShare, while the count methods read the AI-style fields for 16.
        return when (type.ordinal) {
            15 -> {
                useTime != null && useTime.photoColorCanShare
            }

            6 -> {
                useTime != null && useTime.faceRepairCanShare
            }

            0 -> {
                useTime != null && useTime.styleCanShare
            }

            12 -> {
                useTime != null && useTime.imgSdStyleCanShare
            }

            7 -> {
                useTime != null && useTime.skinCanShare
            }

            8 -> {
                useTime != null && useTime.dynamicPhotoCanShare
            }

            9 -> {
                useTime != null && useTime.imgObjectRemoveCanShare
            }

            10 -> {
                useTime != null && useTime.imgCreaseCanShare
            }

            11 -> {
                useTime != null && useTime.imgInteractSgCanShare
            }

            16 -> {
                useTime != null && useTime.imgFaceChangeCanShare
            }

            else -> {
                useTime != null && useTime.styleCanShare
            }
        }
    }

    fun hasCredits(context: Context): Boolean {
        val userData = AppPrefs.getInstanceLazy().getUserData(context)
        // Missing user data counts as zero coins, so the result is false.
        val coins = userData?.coins ?: 0

        if (coins > 0) {
            return true
        }
        return false
    }

    // Branches are keyed by the EnhanceType ordinal.
    fun isTypeMaxTimesZero(context: Context, type: EnhanceType): Boolean {
        val tempMark = AppPrefs.getInstanceLazy().getTempMark(context)
        val useTime = tempMark?.useTime
        // Missing mark or useTime is reported as a zero maximum.
        tempMark ?: return true
        useTime ?: return true
        return when (type.ordinal) {
            15 -> useTime.isPhotoMaxUsesZero()
            6 -> useTime.isFaceMaxUsesZero()
            0 -> useTime.isStyleMaxUsesZero()
            12 -> useTime.isImgAiStyleMaxTimesZero()
            7 -> useTime.isSkinMaxUsesZero()
            8 -> useTime.isDynamicPhotoMaxTimesZero()
            9 -> useTime.isImgObjectRemoveMaxPhotoTimesZero()
            10 -> useTime.isImgCreaseMaxTimesZero()
            11 -> useTime.isImgInteractSgMaxTimesZero()
            16 -> useTime.isImgAiStyleMaxTimesZero()

            else -> {
                useTime.isStyleMaxUsesZero()
            }
        }
    }

    fun hasUserData(context: Context): Boolean {
        val userData = AppPrefs.getInstanceLazy().getUserData(context)
        return userData != null
    }

    suspend fun isSubscribe(): Boolean {
        val list = queryPurchase()
        // Checked in order, stopping at the first hit: local purchases, stored virtual order, then
        // tracker purchases.
        if(list.isNotEmpty()){
            return true
        }
        // getInstance() must be non-null here, or this throws. Only the literal text "null" means
        // no virtual order; any other stored value, an empty one included, counts as subscribed.
        val virtualOrderId = AppPrefs.getInstanceLazy().getVirtualOrderId(PhotoEnhancerApp.getInstance()!!)
        if ( virtualOrderId != "null") {
            return true
        }
        val ordersNewVersion = ProviderHolder.getTracker().queryPurchases()
        if(ordersNewVersion.isNotEmpty()){
            return true
        }
        return false
    }

    // Branches are keyed by the EnhanceType ordinal.
    fun isTypeUsable(context: Context, type: EnhanceType): Boolean {
        val tempMark = AppPrefs.getInstanceLazy().getTempMark(context)
        val useTime = tempMark?.useTime
        tempMark ?: return true
        useTime ?: return true
        // Every branch returns the matching exhausted check, so true means the uses are used up,
        // not that the type can be used. Missing data also returns true.
        return when (type.ordinal) {
            15 -> useTime.isPhotoUsesExhausted()
            6 -> useTime.isFaceUsesExhausted()
            0 -> useTime.isStyleUsesExhausted()
            12 -> useTime.isImgAiStyleUsesExhausted()
            7 -> useTime.isSkinUsesExhausted()
            8 -> useTime.isDynamicPhotoUsesExhausted()
            9 -> useTime.isImgObjectRemoveUsedUp()
            10 -> useTime.isImgCreaseUsesExhausted()
            11 -> useTime.isImgInteractSgRemainZero()
            16 -> useTime.isImgAiStyleUsesExhausted()

            else -> {
                useTime.isStyleUsesExhausted()
            }
        }
    }


}
