/*
 * Builds the request models for the image and video AI tasks and holds the lookup tables used to
 * size images before upload. Every create*Params method starts from getParams, which uses
 * purchases, the virtual order id, stored user data and coins to pick a request subtype and an API
 * path from getApiPath. Each method then fills in its own limits and parameters, an api type from
 * getApiType, and finally a signature or name built by getFileName through getPhotoOssName. The
 * quota helpers read the stored TempMark use counts, and isTimeEnough turns them into one of its
 * callbacks on the main thread. resizeAndSave and prepareRemoveObjectPhoto fit or shrink local
 * images, using the shared ratio tables and the process-wide longIds seed set.
 */
package unnamed

import android.content.Context
import android.util.ArrayMap
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.dalnonia.gpay.model.OrderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EnhanceType.*
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.main.model.UseTime
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.IOException
import java.util.ArrayList
import kotlin.math.abs
import kotlinx.coroutines.withContext
import android.os.Bundle
import com.google.gson.Gson
import com.obvinix.photo.chain.model.ControlArray
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import java.util.Locale
import kotlin.math.max
import com.obvinix.photo.enhancer.common.model.ParamModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.main.model.FunctionType
import com.obvinix.photo.chain.model.IntPut

// Builds the request parameters for the AI photo, video and beauty tasks and holds the size lookup tables.
object ParamUtils {
    /**
     * Seeds already handed out by createAIPhotoParams: pickUnusedSeed receives this set, and each
     * seed it returns, other than -1, is added to it. Nothing in this object removes entries, and
     * getLongIds returns the same live set.
     */
    @JvmField
    val longIds = hashSetOf<Long>()
    /**
     * Width-to-height ratios that resizeAndSave may snap an image to. Each value is also a key in
     * the three size tables, and lookups use exact Float equality. If this var is replaced with a
     * value that is not a key, the sizes!! lookups in resizeAndSave throw.
     */
    @JvmField
    var scaleFactors = floatArrayOf(0.75f, 1.33f, 1f, 0.6f, 1.66f, 0.53f, 1.87f)
    /**
     * Maps each ratio to the [width, height] that resizeAndSave scales to. Each pair has roughly
     * its key's ratio: 384 / 512 = 0.75, and 512 / 960 ≈ 0.53. The same array also goes into
     * PhotoItem.sizes and SDModel.maskSizes.
     */
    @JvmField
    val sizesByRatioA = ArrayMap<Float, IntArray>()
    /**
     * Same keys as sizesByRatioA, with each entry two or four times the matching sizesByRatioA
     * pair. For example, 0.75 maps to 1536x2048, which is 4 × 384x512, and 1.33 maps to 1024x768,
     * which is 2 × 512x384.
     */
    @JvmField
    val cacheByScale =  ArrayMap<Float, IntArray>()
    /**
     * Same keys, with each entry exactly twice the sizesByRatioA pair (0.6 gives 768x1280 = 2 ×
     * 384x640). resizeAndSave copies it into PhotoItem.cacheSizes, and getRatioCache hands out
     * this live map.
     */
    @JvmField
    val cacheByRatio =  ArrayMap<Float, IntArray>()

    /**
     * Runs once, on the first access to ParamUtils. The keys are boxed Floats written with the
     * same literals as scaleFactors, so the exact-equality lookups in resizeAndSave find them.
     */
    init {
        sizesByRatioA[0.53f] = intArrayOf(512, 960)
        sizesByRatioA[0.6f] = intArrayOf(384, 640)
        sizesByRatioA[0.75f] = intArrayOf(384, 512)
        sizesByRatioA[1.0f] = intArrayOf(512, 512)
        sizesByRatioA[1.33f] = intArrayOf(512, 384)
        sizesByRatioA[1.66f] = intArrayOf(640, 384)
        sizesByRatioA[1.87f] = intArrayOf(960, 512)
        cacheByScale[0.53f] = intArrayOf(1024, 1920)
        cacheByScale[0.6f] = intArrayOf(1536, 2560)
        cacheByScale[0.75f] = intArrayOf(1536, 2048)
        cacheByScale[1.0f] = intArrayOf(2048, 2048)
        cacheByScale[1.33f] = intArrayOf(1024, 768)
        cacheByScale[1.66f] = intArrayOf(2560, 1536)
        cacheByScale[1.87f] = intArrayOf(1920, 1024)
        cacheByRatio[0.53f] = intArrayOf(1024, 1920)
        cacheByRatio[0.6f] = intArrayOf(768, 1280)
        cacheByRatio[0.75f] = intArrayOf(768, 1024)
        cacheByRatio[1.0f] = intArrayOf(1024, 1024)
        cacheByRatio[1.33f] = intArrayOf(1024, 768)
        cacheByRatio[1.66f] = intArrayOf(1280, 768)
        cacheByRatio[1.87f] = intArrayOf(1920, 1024)
    }

    /**
     * Suspends until the callback passed to PhotoRepository.fixOrientationAndDetect fires, and the
     * detection runs on Dispatchers.Default. The callback must fire once: a second resume of the
     * same continuation throws IllegalStateException, and if it never fires the caller stays
     * suspended.
     */
    suspend fun clipFace(context: Context, imagePath: String, type: SDModel): String {
        return suspendCoroutine {
            CoroutineScope(Dispatchers.Default).launch {
                PhotoRepository.fixOrientationAndDetect(
                    context,
                    imagePath,
                    object : Callback.IntCallback {
                        override fun onCallbackR(
                            currentUrl: String?,
                            originalPath: String,
                            codeEnhance: EnhanceType
                        ): Boolean {
                            // For SD the result is a new SDModel serialized to JSON, not a path.
                            // It carries the detected face path in facePath, the originalPath
                            // reported by the callback, and the description from the given model.
                            // For every other type the result is the original imagePath, so
                            // callers must know which of the two they asked for.
                            if (codeEnhance == SD) {
                                val newUrl = SDModel()
                                newUrl.styleName = "style_global"
                                newUrl.desc = type.desc
                                newUrl.promptFace = true
                                newUrl.facePath = currentUrl
                                newUrl.originalPath = originalPath
                                it.resume(newUrl.toJson())
                                // These Boolean values go back to fixOrientationAndDetect: false
                                // after the SD resume and true otherwise.
                                return false
                            }
                            it.resume(imagePath)
                            return true
                        }

                    }
                ) {

                }
            }
        }
    }

    /**
     * Turns a task into a numeric code. Compared with getPhotoOssName's branches, 0 gives the
     * ENHANCE tag, 1 and 6 AIART, 2 COLOR, 3 BEAUTY, 4 DYNAMIC, 5 REMOVE, 8 CREASE, 9 AIPORT, and
     * 7 and 10 VIDEO. Any other type, including null, gives -1, which lands in the UNKNOWN branch.
     */
    fun getTypeCode(codeEnhance: EnhanceType?): Int {
        return when (codeEnhance) {
            FACE_REPAIR -> {
                0
            }

            // All six cartoon-like styles share code 1, so they cannot be told apart by this
            // number.
            FACE_CARTOON, Face3D, HandDrawn, PencilStyle, FaceArt, FaceSketch -> {
                1
            }

            PHOTO_COLOR -> {
                2
            }

            AUTO_BEAUTY -> {
                3
            }

            FACE_DYNAMIC -> {
                4
            }

            REMOVE_OBJECT -> {
                5
            }

            SD -> {
                6
            }

            AI_VIDEO_STORY -> {
                7
            }

            CreaseRepair -> {
                8
            }

            AIPhoto -> {
                9
            }

            AI_VIDEO_RESTYLE -> {
                10
            }

            else -> {
                -1
            }
        }
    }

    /**
     * limitCode is the tier chosen in getParams: 1 is vip, 2 is trial, and 3 or anything else is
     * tourist. sharedType changes only the PHOTO_COLOR paths, and faceSwap and videoType change
     * only the AIPhoto paths. The when has no else branch, so it must cover every EnhanceType
     * constant, and adding a constant without a branch here stops the code from compiling.
     */
    fun getApiPath(
        limitCode: Int,
        codeEnhance: EnhanceType,
        sharedType: Int,
        faceSwap: Int?,
        videoType: Boolean?
    ): String {

        return when (codeEnhance) {
            PHOTO_COLOR -> {
                // Trace: limitCode 3 with sharedType 3 gives "/api/v3/tourist/photo-color", and
                // limitCode 3 with sharedType 1 gives "api/v2/tourist/image/photocolor". A
                // limitCode of 2 always takes the v2 trial path, whatever sharedType is.
                when (limitCode) {
                    1 ->{
                        if (sharedType == 3) {
                            "/api/v3/vip/photo-color"
                        } else {
                            "api/v2/vip/image/photocolor"
                        }
                    }
                    2 -> "api/v2/trial/image/photocolor"
                    3 -> {
                        if (sharedType == 3) {
                            "/api/v3/tourist/photo-color"
                        } else {
                            "api/v2/tourist/image/photocolor"
                        }
                    }

                    else -> "api/v2/tourist/image/photocolor"
                }
            }

            FACE_DYNAMIC -> {
                when (limitCode) {
                    1 -> "api/image/vip/face-animator"
                    else -> "api/image/tourist/face-animator"
                }
            }

            AUTO_BEAUTY -> {
                when (limitCode) {
                    1 -> "api/v2/vip/image/skin-beautify"
                    2 -> "api/v2/trial/image/skin-beautify"
                    else -> "api/v2/tourist/image/skin-beautify"
                }
            }

            SD -> {
                when (limitCode) {
                    1 -> "/api/android/vip/sd-styleV2"
                    else -> "/api/android/tourist/sd-styleV2"
                }
            }

            // The story video always gets the vip path, whatever tier getParams chose.
            AI_VIDEO_STORY -> {
                "/api/android/vip/ai-video"
            }

            // videoType true selects face-swap-enhance. Otherwise faceSwap 0 selects the iti path,
            // and any other value, including null, selects tti. For example, a tourist call with
            // videoType false and faceSwap null gets "/api/android/tourist/face-change-tti".
            AIPhoto -> {
                when (limitCode) {
                    1 -> {
                        if (videoType == true){
                            "/api/android/vip/face-swap-enhance"
                        }else{
                            if (faceSwap == 0){
                                "/api/android/vip/face-change-iti"
                            }else{
                                "/api/android/vip/face-change-tti"
                            }
                        }
                    }

                    else -> if (videoType == true) {
                        "/api/android/tourist/face-swap-enhance"
                    } else {
                        if (faceSwap == 0){
                            "/api/android/tourist/face-change-iti"
                        }else{
                            "/api/android/tourist/face-change-tti"
                        }
                    }
                }
            }

            Face3D, HandDrawn, PencilStyle, FaceArt, FACE_CARTOON -> {
                when (limitCode) {
                    1 -> "api/v2/vip/image/facecartoon"
                    2 -> "api/v2/trial/image/facecartoon"
                    else -> "api/v2/tourist/image/facecartoon"
                }
            }

            FACE_REPAIR -> {
                when (limitCode) {
                    1 -> "/api/v4/vip/image/face-repair"
                    else -> "/api/v4/tourist/image/face-repair"
                }
            }

            // Crease repair is sent to the same face-repair paths as FACE_REPAIR.
            // createCreaseParams marks it apart with the is_crease extra parameter.
            CreaseRepair -> {
                when (limitCode) {
                    1 -> "/api/v4/vip/image/face-repair"
                    else -> "/api/v4/tourist/image/face-repair"
                }
            }

            FaceSketch -> {
                when (limitCode) {
                    1 -> "api/v2/vip/image/sketch-stylization"
                    2 -> "api/v2/trial/image/sketch-stylization"
                    else -> "api/v2/tourist/image/sketch-stylization"
                }
            }

            REMOVE_OBJECT_SEG -> {
                when (limitCode) {
                    1 -> "api/v2/vip/from_site/android/interact-seg"
                    else -> "api/v2/tourist/from_site/android/interact-seg"
                }
            }

            // No path for REMOVE_OBJECT. createRObjectParams picks its endpoint itself and sets it
            // with setEndpoint.
            REMOVE_OBJECT -> ""
            // The three video types below return their vip path for every tier.
            AI_VIDEO_ENHANCER -> "/api/v2/vip/from_site/android/video-enhancer"
            AI_VIDEO_RESTYLE -> "/api/v2/vip/from_site/android/video-stylize"
            AI_VIDEO_DANCE -> "api/android/vip/video-dance"

        }
    }

    /**
     * Tiers are checked in a fixed order. A subscriber gets TaskResultParams on the vip path. Next
     * comes the virtual-order check. With no stored user data, or for one of the five listed
     * types, the result is ItemState on the tourist path. A user with coins gets ImageType on the
     * trial path, and anyone else falls back to ItemState on the tourist path. Every result gets
     * the region code at the end.
     */
    suspend fun getParams(
        context: Context,
        codeEnhance: EnhanceType,
        sharedType: Int,
        faceSwap: Int? = null,
        video: Boolean? = false
    ): BaseModel2 {
        val result: BaseModel2
        if (isSubscribe()) {
            result = TaskResultParams()

            result.setApiPath(getApiPath(1, codeEnhance, sharedType, faceSwap, video))

            val orderInfo: OrderInfo?
            val virtualOrderId = AppPrefs.instance.getVirtualOrderId(context)
            // The stored virtual order id is compared with the literal text "null", not with a
            // Kotlin null. "null" means no virtual order, and the real purchases are read instead.
            if (virtualOrderId == "null") {
                val purchaseHistoryRecords = queryPurchase()
                // isSubscribe returned true and the virtual id is "null", so queryPurchase or the
                // tracker list has at least one entry, and index 0 exists. Because queryPurchase
                // puts in-app orders first, this is an in-app order whenever one exists.
                orderInfo = purchaseHistoryRecords[0]
                // The purchase token and goods id are carried in outputPath and outputUrl. An
                // empty goods id is also reported as an analytics event, with the token as its
                // value.
                result.outputPath = orderInfo.token
                result.outputUrl = orderInfo.goodsId
                if (orderInfo.goodsId.isNullOrEmpty()) {
                    EventTracker.logEvent(context, "GOODS_ID_EMPTY", orderInfo.token ?: "")
                }
                DebugLog.log(this)
                // debug message, not logged
                "getParams: Token->${orderInfo.token} product_id->${orderInfo.goodsId}"
            } else {
                // On the virtual-order path no purchase is read. The request carries the order id
                // as its task id and the tourist mark from fetchMark as errorMessage, and
                // orderInfo is left null for the product-type step below.
                result.cancelled = true
                result.setTaskId(virtualOrderId)
                result.errorMessage = fetchMark(context)
                orderInfo = null
            }

            // progress is 1 when the provider returns purchases. Otherwise, when only the tracker
            // does, it is 2 if the chosen order has an orderId and 3 if not. On the virtual path
            // orderInfo is null, so isNullOrEmpty is true and the result is 3. With neither list
            // holding purchases, progress is not set.
            if (ProviderHolder.getProvider().queryPurchases().isNotEmpty()) {
                result.progress = 1
            } else {
                if (ProviderHolder.getTracker().queryPurchases().isNotEmpty()) {
                    if (orderInfo?.orderId.isNullOrEmpty()) {
                        result.progress = 3
                        LogWriter.log("product_type: 3")
                    } else {
                        result.progress = 2
                        LogWriter.log("product_type: 2")
                    }
                }
            }

        } else if (isUserLoggedIn()) {
            result = TaskResultParams()
            val virtualOrderId = AppPrefs.instance.getVirtualOrderId(context)
            result.setApiPath(getApiPath(1, codeEnhance, sharedType, faceSwap, video))
            result.cancelled = true
            result.setTaskId(virtualOrderId)
            result.errorMessage = fetchMark(context)
        } else if (!hasUserData(context)
            || codeEnhance == FACE_DYNAMIC
            || codeEnhance == REMOVE_OBJECT
            || codeEnhance == CreaseRepair
            || codeEnhance == SD
            || codeEnhance == AI_VIDEO_STORY
        ) {
            // The five listed types never take the coins (trial) path. With user data and coins,
            // they still get an ItemState on the tourist path.
            result = ItemState()
            result.setApiPath(getApiPath(3, codeEnhance, sharedType, faceSwap, video))
            result.label = fetchMark(context)
            // checked records whether a share has already been added today, read from AppPrefs.
            result.checked = AppPrefs.instance.isShareAddedToday(context)

        } else if (hasCredits(context)) {
            // Coins give the trial tier (limitCode 2), and the tourist mark goes through setMark
            // rather than label.
            result = ImageType()
            result.setMark(fetchMark(context))
            result.setApiPath(getApiPath(2, codeEnhance, sharedType, faceSwap, video))
        } else {
            result = ItemState()
            result.setApiPath(getApiPath(3, codeEnhance, sharedType, faceSwap, video))
            result.label = fetchMark(context)
            result.checked = AppPrefs.instance.isShareAddedToday(context)

        }
        // Set after the branches, so every subtype carries the region code.
        result.setRegionCode(CountryResolver.getCountry(context))
        return result
    }

    /**
     * Builds a name from the current millis, a feature tag and the matching per-feature code from
     * UserAttributesUtils, followed by region, device id, app version, "Android" and the version
     * literal with dots turned into underscores. For example, typeCode 2 gives
     * "<millis>_COLOR_<colorCode>_<region>_<deviceId>_<version>_Android_<x_y_z>". The timestamp is
     * taken first, so two calls in the same millisecond produce the same prefix.
     */
    suspend fun getPhotoOssName(context: Context, typeCode: Int?, removeFlag: Boolean?): String {
        val startTime = System.currentTimeMillis()
        val userAttributes = UserAttributesUtils.getUserAttributes(context, typeCode)
        val deviceId = userAttributes.deviceId
        val region = userAttributes.region
        val version = userAttributes.appVersion
        val systemVersion = "1.29.0".replace(".", "_")
        return when (typeCode) {
            0 -> {
                "${startTime}_ENHANCE_${userAttributes.enhanceCode}_${region}_${deviceId}_${version}_Android_${systemVersion}"
            }

            // Codes 1 and 6 share the AIART tag and the user id, matching getTypeCode's cartoon
            // and SD codes.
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
                // removeFlag is dereferenced with !!, so codes 5 and 12 throw on null. true adds 1
                // ms to the timestamp. createRObjectParams builds its signature with false and its
                // second signature with true, so the two names differ even when they are built in
                // the same millisecond.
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

            // Codes 7, 10 and 11 share the VIDEO tag and the video code, so story, restyle and
            // dance uploads are named alike.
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
        // list[0] is read before any check, so an empty purchase list throws
        // IndexOutOfBoundsException before any value is returned.
        val list = queryPurchase()
        val order = list[0]
        val ordersOldVersion = ProviderHolder.getProvider().queryPurchases()
        // Subscription-provider purchases win and give 1. Otherwise, when the tracker has
        // purchases, a non-empty extraInfo on the first order gives 2 and an empty one gives 3. An
        // empty tracker list gives 1.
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

    /**
     * Returns the live map, so changes made by callers are seen by resizeAndSave.
     */
    fun getRatioCache(): ArrayMap<Float, IntArray> {
        return cacheByRatio
    }

    /**
     * Gives the same number that toCategoryCode gives for the type's ordinal. For example,
     * PHOTO_COLOR gives 3 and both remove types give 6, and every unlisted type or null gives 5.
     */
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
     * The branches are ordinal values, so this takes an Int that a caller got from
     * EnhanceType.ordinal. A number from getTypeCode or any other scheme would be misread. Null
     * and unmatched values give 5.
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

    /**
     * Types not listed here, such as the dance, restyle and enhancer videos or FaceSketch, fall
     * into the else branch and share FACE_REPAIR's "FaceRepair" name.
     */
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

    /**
     * With no stored TempMark or no useTime inside it, the answer is 3. Otherwise getUsageCount
     * reads the per-type maximum from the stored counts.
     */
    fun getRemainingUses(context: Context, type: EnhanceType): Int {
        val tempMark = AppPrefs.instance.getTempMark(context)
        tempMark ?: return 3
        val useTime = tempMark.useTime
        useTime ?: return 3
        return getUsageCount(useTime, type)
    }

    /**
     * Face3D, HandDrawn, PencilStyle, FaceArt, FaceSketch and the video types fall into the else
     * branch, so they report the cartoon style count.
     */
    fun getUsageCount(useTime: UseTime, type: EnhanceType): Int {
        // SD and AIPhoto both read imgAiStyleMaxTimes, so they share one count.
        return when (type) {
            PHOTO_COLOR -> useTime.getPhotoMaxUsesTimes()
            FACE_REPAIR -> useTime.getFaceMaxUsesTimes()
            FACE_CARTOON -> useTime.getStyleMaxUsesTimes()
            SD -> useTime.getImgAiStyleMaxTimes()
            AUTO_BEAUTY -> useTime.getSkinMaxUsesTimes()
            FACE_DYNAMIC -> useTime.getDynamicPhotoMaxTimes()
            REMOVE_OBJECT -> useTime.getImgObjectRemoveMaxPhotoTimes()
            CreaseRepair -> useTime.getImgCreaseMaxTimes()
            REMOVE_OBJECT_SEG -> useTime.getImgInteractSgMaxTimes()
            AIPhoto -> useTime.getImgAiStyleMaxTimes()

            else -> {
                useTime.getStyleMaxUsesTimes()
            }
        }
    }

    /**
     * Exposes the same mutable set that createAIPhotoParams grows.
     */
    fun getLongIds() = longIds

    /**
     * Most names carry the "WaterMark_" prefix. SD and AIPhoto give "AIStyle" without it, and
     * every unlisted type gives "FaceRepair" without it.
     */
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

    /**
     * Reads the per-type share flag from the stored use counts, and FACE_CARTOON's flag also
     * serves every type not listed.
     */
    fun isTypeAvailable(context: Context, type: EnhanceType): Boolean {
        val tempMark = AppPrefs.instance.getTempMark(context)
        val useTime = tempMark?.useTime
        // With no stored useTime every branch returns false, unlike isTypeMaxTimesZero and
        // isTypeUsable, which return true when data is missing. Here AIPhoto reads
        // imgFaceChangeCanShare, while the count methods read the AI-style fields for it.
        return when (type) {
            PHOTO_COLOR -> {
                useTime != null && useTime.getPhotoColorCanShare()
            }

            FACE_REPAIR -> {
                useTime != null && useTime.getFaceRepairCanShare()
            }

            FACE_CARTOON -> {
                useTime != null && useTime.getStyleCanShare()
            }

            SD -> {
                useTime != null && useTime.getImgSdStyleCanShare()
            }

            AUTO_BEAUTY -> {
                useTime != null && useTime.getSkinCanShare()
            }

            FACE_DYNAMIC -> {
                useTime != null && useTime.getDynamicPhotoCanShare()
            }

            REMOVE_OBJECT -> {
                useTime != null && useTime.getImgObjectRemoveCanShare()
            }

            CreaseRepair -> {
                useTime != null && useTime.getImgCreaseCanShare()
            }

            REMOVE_OBJECT_SEG -> {
                useTime != null && useTime.getImgInteractSgCanShare()
            }

            AIPhoto -> {
                useTime != null && useTime.getImgFaceChangeCanShare()
            }

            else -> {
                useTime != null && useTime.getStyleCanShare()
            }
        }
    }

    /**
     * A missing user or missing coins counts as 0, and only a strictly positive balance returns
     * true. Zero or a negative balance returns false.
     */
    fun hasCredits(context: Context): Boolean {
        val userData = AppPrefs.instance.getUserData(context)
        val coins = userData?.coins ?: 0

        if (coins > 0) {
            return true
        }
        return false
    }

    /**
     * Missing stored data returns true. Through isTypeFreeAllowed, isTimeEnough then runs
     * onTempTimeUp before it looks at the remaining uses. The AI-style check serves both SD and
     * AIPhoto.
     */
    fun isTypeMaxTimesZero(context: Context, type: EnhanceType): Boolean {
        val tempMark = AppPrefs.instance.getTempMark(context)
        val useTime = tempMark?.useTime
        tempMark ?: return true
        useTime ?: return true
        return when (type) {
            PHOTO_COLOR -> useTime.isPhotoMaxUsesZero()
            FACE_REPAIR -> useTime.isFaceMaxUsesZero()
            FACE_CARTOON -> useTime.isStyleMaxUsesZero()
            SD -> useTime.isImgAiStyleMaxTimesZero()
            AUTO_BEAUTY -> useTime.isSkinMaxUsesZero()
            FACE_DYNAMIC -> useTime.isDynamicPhotoMaxTimesZero()
            REMOVE_OBJECT -> useTime.isImgObjectRemoveMaxPhotoTimesZero()
            CreaseRepair -> useTime.isImgCreaseMaxTimesZero()
            REMOVE_OBJECT_SEG -> useTime.isImgInteractSgMaxTimesZero()
            AIPhoto -> useTime.isImgAiStyleMaxTimesZero()

            else -> {
                useTime.isStyleMaxUsesZero()
            }
        }
    }

    /**
     * True only when AppPrefs has stored user data. getParams and isTimeEnough use this to tell a
     * known user from a tourist.
     */
    fun hasUserData(context: Context): Boolean {
        val userData = AppPrefs.instance.getUserData(context)
        return userData != null
    }

    /**
     * Checked in order: any purchase from either source, then a virtual order id other than the
     * text "null", then tracker purchases. The app instance is dereferenced with !!, so this
     * throws if it is called before the application object exists.
     */
    suspend fun isSubscribe(): Boolean {
        val list = queryPurchase()
        if(list.isNotEmpty()){
            return true
        }
        val virtualOrderId = AppPrefs.instance.getVirtualOrderId(PhotoEnhancerApp.getInstance()!!)
        if ( virtualOrderId != "null") {
            return true
        }
        val ordersNewVersion = ProviderHolder.getTracker().queryPurchases()
        if(ordersNewVersion.isNotEmpty()){
            return true
        }
        return false
    }

    /**
     * Returns the per-type "exhausted" flag, so true means the free uses are used up, and missing
     * stored data also returns true. In isTimeEnough, true leads to the share check.
     */
    fun isTypeUsable(context: Context, type: EnhanceType): Boolean {
        val tempMark = AppPrefs.instance.getTempMark(context)
        val useTime = tempMark?.useTime
        tempMark ?: return true
        useTime ?: return true
        return when (type) {
            PHOTO_COLOR -> useTime.isPhotoUsesExhausted()
            FACE_REPAIR -> useTime.isFaceUsesExhausted()
            FACE_CARTOON -> useTime.isStyleUsesExhausted()
            SD -> useTime.isImgAiStyleUsesExhausted()
            AUTO_BEAUTY -> useTime.isSkinUsesExhausted()
            FACE_DYNAMIC -> useTime.isDynamicPhotoUsesExhausted()
            REMOVE_OBJECT -> useTime.isImgObjectRemoveUsedUp()
            CreaseRepair -> useTime.isImgCreaseUsesExhausted()
            REMOVE_OBJECT_SEG -> useTime.isImgInteractSgRemainZero()
            AIPhoto -> useTime.isImgAiStyleUsesExhausted()

            else -> {
                useTime.isStyleUsesExhausted()
            }
        }
    }

    /**
     * Every callback runs on Dispatchers.Main. A subscriber gets onTimeUp unless a stored sub
     * limit reports its quota as exhausted, in which case SubsOverTimeAction runs. Trace for a
     * user with data, no coins and AUTO_BEAUTY whose maximum is not zero: if the uses are
     * exhausted and a share was added today, the result is onTimeUp. If they are exhausted and no
     * share was added today, the result is onUserTimeUp. If they are not exhausted, the result is
     * onTimeUp.
     */
    suspend fun isTimeEnough(activity: FragmentActivity, type: EnhanceType, onTimeUp: () -> Unit, onUserTimeUp: () -> Unit, onTempTimeUp: () -> Unit) {
        if (isSubscribe()) {
            val limit = AppPrefs.instance.getSubLimit(activity)
            if (limit == null || !limit.isQuotaExhausted()) {
                withContext(Dispatchers.Main) { onTimeUp() }
            } else {
                withContext(Dispatchers.Main) { SubsOverTimeAction(activity)() }
            }
        } else if (hasUserData(activity)) {
            // Coins go through to onTimeUp for every type except FACE_DYNAMIC and REMOVE_OBJECT.
            // Those two continue down the quota checks even when the user has coins.
            if (hasCredits(activity) && type != EnhanceType.FACE_DYNAMIC && type != EnhanceType.REMOVE_OBJECT) {
                withContext(Dispatchers.Main) { onTimeUp() }
            } else if (isTypeFreeAllowed(activity, type)) {
                withContext(Dispatchers.Main) { onTempTimeUp() }
            } else if (isTypeUsable(activity, type)) {
                if (AppPrefs.instance.isShareAddedToday(activity)) {
                    withContext(Dispatchers.Main) { onTimeUp() }
                } else {
                    withContext(Dispatchers.Main) { onUserTimeUp() }
                }
            } else {
                withContext(Dispatchers.Main) { onTimeUp() }
            }
        } else if (isTypeFreeAllowed(activity, type)) {
            withContext(Dispatchers.Main) { onTempTimeUp() }
        } else if (isTypeUsable(activity, type)) {
            if (AppPrefs.instance.isShareAddedToday(activity)) {
                withContext(Dispatchers.Main) { onTimeUp() }
            } else {
                withContext(Dispatchers.Main) { onUserTimeUp() }
            }
        }
        else{
            withContext(Dispatchers.Main) { onTimeUp() }
        }
    }

    /**
     * Uses the same "null" text test as getParams, and the app instance is dereferenced with !!.
     */
    suspend fun isUserLoggedIn(): Boolean {
        return AppPrefs.instance.getVirtualOrderId(PhotoEnhancerApp.instance!!) != "null"
    }

    /**
     * Both queries run, subscriptions first, but in-app orders are placed first in the list. The
     * callers that read index 0 therefore see an in-app order whenever one exists.
     */
    suspend fun queryPurchase(): List<OrderInfo> {
        val subPurchases = querySubscriptionPurchases()
        val inAppPurchases = queryInAppPurchases()
        return ArrayList<OrderInfo>().apply {
            addAll(inAppPurchases)
            addAll(subPurchases)
        }
    }

    /**
     * In-app purchases come from the tracker, and subscription purchases below come from the
     * provider.
     */
    suspend fun queryInAppPurchases(): List<OrderInfo> {
        return ProviderHolder.getTracker().queryPurchases()
    }

    suspend fun querySubscriptionPurchases(): List<OrderInfo> {
        return ProviderHolder.getProvider().queryPurchases()
    }

    /**
     * Decodes the image, turning it upright by its EXIF orientation when that is needed, and snaps
     * its width-to-height ratio to the nearest scaleFactors entry. It records the sizes on a
     * PhotoItem or SDModel target and fits the image with calcScaledSize. When save is true and
     * the fitted size is more than 20 px off the table size, the scaled bitmap goes to block and
     * null is returned. Otherwise a JPEG is written and its path is returned.
     */
    fun <T> resizeAndSave(path: String, target: T, save: Boolean?, block: (Bitmap) -> Unit): String? {
        val originalBitmap: Bitmap
        val scaleFactor: Float?
        var exif: ExifInterface? = null
        // An unreadable EXIF block is only printed, so rotation falls back to 0 and the image is
        // used as stored.
        try {
            exif = ExifInterface(path)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The standard EXIF orientation values 6, 3 and 8 mean 90, 180 and 270 degree turns.
        // Mirrored and undefined orientations give 0.
        val rotation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)?.let {
            if (it == 6) 90
            else if (it == 3) 180
            else if (it == 8) 270
            else 0
        } ?: 0
        val targetWidth: Int
        val targetHeight: Int
        if (rotation != 0) {
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            // A file that cannot be decoded throws here through !!. createBitmap with the rotation
            // matrix swaps width and height for 90 and 270 degrees, so the ratio below is taken
            // from the upright image.
            val tempBitmap = BitmapFactory.decodeFile(path)!!
            originalBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.width, tempBitmap.height, matrix, true)
            val inputRatio = originalBitmap.width.toFloat() / originalBitmap.height.toFloat()
            // Entry of scaleFactors closest to the image's aspect ratio
            scaleFactor = scaleFactors.minByOrNull { abs(it - inputRatio) }
            (target as? PhotoItem)?.resultPath = path
            // Trace: an upright 3000x4000 image has ratio 0.75, which snaps to 0.75, giving a
            // target of 384x512. A 1920x1080 image has ratio 1.78, which is closer to 1.87 than to
            // 1.66, giving 960x512.
            val sizes = sizesByRatioA[scaleFactor]
            targetWidth = sizes!![0]
            targetHeight = sizes[1]
            (target as? SDModel)?.let { it.outputDir = path; it.inputSizes = (intArrayOf(originalBitmap.width, originalBitmap.height)) }
        } else {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. The
            // same options are then reused for the full decode once inJustDecodeBounds is switched
            // off.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            val inputRatio = options.outWidth.toFloat() / options.outHeight.toFloat()
            // Entry of scaleFactors closest to the image's aspect ratio
            scaleFactor = scaleFactors.minByOrNull { abs(it - inputRatio) }
            (target as? PhotoItem)?.resultPath = path
            (target as? SDModel)?.let { it.outputDir = path; it.inputSizes = (intArrayOf(options.outWidth, options.outHeight)) }
            val sizes = sizesByRatioA[scaleFactor]
            targetWidth = sizes!![0]
            targetHeight = sizes[1]
            options.inJustDecodeBounds = false
            originalBitmap = BitmapFactory.decodeFile(path, options)
        }
        (target as? SDModel)?.let { PhotoEventTracker.resolutionEvent(originalBitmap, it.modelId!!) }
        DebugLog.log(ParamUtils)
        "缩放前图片宽: ${originalBitmap.width}"
        DebugLog.log(ParamUtils)
        "缩放前图片高: ${originalBitmap.height}"
        // Besides returning the size, calcScaledSize writes the chosen mode onto the target, into
        // PhotoItem.scaleMode or SDModel.width.
        val finalSize = calcScaledSize(originalBitmap.width, originalBitmap.height, targetWidth, targetHeight, target)
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, finalSize[0], finalSize[1], true)
        DebugLog.log(ParamUtils)
        "缩放后图片宽: ${scaledBitmap.width}"
        DebugLog.log(ParamUtils)
        "缩放后图片高: ${scaledBitmap.height}"
        // Trace: 3000x4000 against 384x512 has equal height-to-width ratios, so calcScaledSize
        // returns 384x512, both diffs are 0, and the padded-canvas branch below runs.
        val diffW = scaledBitmap.width - targetWidth
        val diffH = scaledBitmap.height - targetHeight
        val absDiffW = abs(diffW)
        val absDiffH = abs(diffH)
        (target as? PhotoItem)?.let {
            it.sizes = sizesByRatioA[scaleFactor]
            it.cacheSizes = cacheByRatio[scaleFactor]
        }
        (target as? SDModel)?.maskSizes = sizesByRatioA[scaleFactor]
        // When either side is more than 20 px off and save is true, the caller receives the scaled
        // bitmap through block and gets null back. resolveSdImagePath then falls back to the
        // original path. When save is false, the code goes on to the full-size copy.
        if (absDiffW > 20 || absDiffH > 20) {
            if (save!!) {
                block(scaledBitmap)
                return null
            }
        }
        return if (save!!) {
            // The original bitmap is drawn into a target-sized canvas and inset by half of each
            // difference. When both differences are 0, it fills the whole target, so the canvas
            // itself does the scaling.
            val resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            val halfW = absDiffW / 2
            val halfH = absDiffH / 2
            Canvas(resultBitmap).drawBitmap(
                originalBitmap,
                Rect(0, 0, originalBitmap.width, originalBitmap.height),
                Rect(halfW, halfH, targetWidth - halfW, targetHeight - halfH),
                null
            )
            // The name contains only the current millis, so two saves in the same millisecond
            // write to the same file.
            val outputPath = "${StoragePaths.imageDir}/sd_resolution_${System.currentTimeMillis()}.JPEG"
            LogWriter.logEvent("after_sd")
            BitmapSaver.save(resultBitmap, outputPath, Bitmap.CompressFormat.JPEG, 100)
            resultBitmap.recycle()
            outputPath
        } else {
            // With save false, no resizing happens: the original bitmap is copied at its own size
            // into an ARGB_8888 bitmap and written as a JPEG.
            val resultBitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
            val rect = Rect(0, 0, originalBitmap.width, originalBitmap.height)
            Canvas(resultBitmap).drawBitmap(originalBitmap, rect, rect, null)
            val outputPath = "${StoragePaths.imageDir}/sd_resolution_${System.currentTimeMillis()}.JPEG"
            LogWriter.logEvent("after_sd")
            BitmapSaver.save(resultBitmap, outputPath, Bitmap.CompressFormat.JPEG, 100)
            resultBitmap.recycle()
            outputPath
        }
    }

    /**
     * Ratios here are height over width, unlike the width-over-height keys of the tables. Mode 0
     * is an exact match. Mode 1 fits the width and keeps a height that is more than 20 px too
     * tall. Mode 2 fits the height and keeps a width that is more than 20 px too wide. Mode 3
     * shrinks by the larger factor. The mode number is written into PhotoItem.scaleMode or
     * SDModel.width.
     */
    fun <T> calcScaledSize(inputWidth: Int, inputHeight: Int, targetWidth: Int, targetHeight: Int, target: T): IntArray {
        val result = IntArray(2)
        val inputRatio = inputHeight.toFloat() / inputWidth.toFloat()
        val targetRatio = targetHeight.toFloat() / targetWidth.toFloat()
        when {
            // This is exact Float equality, so a ratio that differs only by float rounding goes on
            // to the fit branches.
            inputRatio == targetRatio -> {
                result[0] = targetWidth; result[1] = targetHeight
                (target as? PhotoItem)?.scaleMode = 0
                (target as? SDModel)?.width = 0
            }
            else -> {
                // Trace: 1000x2000 against 384x640 gives 2000 / (1000 / 384) = 768, which is 128
                // px over 640, so the result is [384, 768] in mode 1.
                val heightByWidth = (inputHeight / (inputWidth.toFloat() / targetWidth.toFloat())).toInt()
                if (heightByWidth - targetHeight > 20) {
                    result[0] = targetWidth; result[1] = heightByWidth
                    (target as? PhotoItem)?.scaleMode = 1
                    (target as? SDModel)?.width = 1
                } else {
                    // Trace: 2000x1000 against 640x384 first gives a height of 320, which is not
                    // over. The width is then 2000 / (1000 / 384) = 768, which is 128 px over 640,
                    // so the result is [768, 384] in mode 2.
                    val widthByHeight = (inputWidth / (inputHeight.toFloat() / targetHeight.toFloat())).toInt()
                    if (widthByHeight - targetWidth > 20) {
                        result[0] = widthByHeight; result[1] = targetHeight
                        (target as? PhotoItem)?.scaleMode = 2
                        (target as? SDModel)?.width = 2
                    } else {
                        // Both fits are within 20 px, so the input is divided by the factor from
                        // the larger of the two ratios.
                        val scale = max(inputWidth.toFloat() / targetWidth.toFloat(), inputHeight.toFloat() / targetHeight.toFloat())
                        // Trace: 1000x1010 against 512x512 gives scale = max(1.953, 1.973) =
                        // 1.973, so the result is [506, 512] in mode 3.
                        result[0] = (inputWidth / scale).toInt()
                        result[1] = (inputHeight / scale).toInt()
                        (target as? PhotoItem)?.scaleMode = 3
                        (target as? SDModel)?.width = 3
                    }
                }
            }
        }
        return result
    }

    /**
     * Decodes only the bounds. A missing file, or one that BitmapFactory cannot read and for which
     * it reports no positive size, gives false.
     */
    fun isImageFile(path: String): Boolean {
        if (!File(path).exists()) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }
    /**
     * Returns the path to upload for object removal: the original file, a rotated copy, a copy
     * with its long edge cut to 4000 px, or a size-compressed copy. It also sends one
     * "Remove_Photo_Selected" event with the format, resolution bucket, file-size bucket and
     * source. A missing or undecodable file gives null before any event is sent.
     */
    fun prepareRemoveObjectPhoto(
        context: Context,
        path: String,
        isCamera: Boolean? = false,
    ): String? {
        var outPath = path
        val file = File(path)
        if (!file.exists()) {
            return null
        }

        val bundle = Bundle()
        val format = FileUtils.getFileExtension(path)
        bundle.putString("Format", format.lowercase(Locale.ROOT))
        val startTime = System.currentTimeMillis()
        var rotated = false
        // decodeWithRotation calls the lambda when it had to rotate the image. The rotated bitmap
        // is then saved as a JPEG and decoded again from that file, and the later steps work from
        // the new path.
        var bitmap = WatermarkHelper.decodeWithRotation(path) { rotated = true }
        if (bitmap == null) {
            return null
        }
        if (rotated) {
            outPath = StoragePaths.imageDir + "/removeObjectPhoto_rotate" + System.currentTimeMillis() + ".JPEG"
            BitmapSaver.save(bitmap, outPath, Bitmap.CompressFormat.JPEG, 100)
            bitmap.recycle()
            bitmap = WatermarkHelper.loadBitmap(outPath) ?: return null
        }

        DebugLog.log(this)
        "检测图片旋转时间: " + (System.currentTimeMillis() - startTime) / 1000
        LogWriter.log("after_rotate")
        val resolutionTime = System.currentTimeMillis()

        val longEdge: Int = max(bitmap.width, bitmap.height)
        val pixels = bitmap.width * bitmap.height
        // The "w" labels count units of 10,000 pixels, matching the thresholds: 65,000,000 pixels
        // is labelled "x>=6500w". Trace: 4000x3000 = 12,000,000 pixels falls in "1200w<=x<1600w".
        val resolution = if (pixels >= 65000000) "x>=6500w"
        else if (pixels >= 45000000) "4500w<=x<6500w"
        else if (pixels >= 25000000) "2500w<=x<4500w"
        else if (pixels >= 20000000) "2000w<=x<2500w"
        else if (pixels >= 16000000) "1600w<=x<2000w"
        else if (pixels >= 12000000) "1200w<=x<1600w"
        else if (pixels >= 8000000) "800w<=x<1200w"
        else if (pixels >= 4000000) "400w<=x<800w"
        else if (pixels >= 2000000) "200w<=x<400w"
        else if (pixels >= 1000000) "100w<=x<200w"
        else "0w<=x<100w"

        bundle.putString("Resolution", resolution)

        // The size bucket uses the length of the original file, even when a rotated copy was
        // written. Trace: a 3 MB file (3,145,728 bytes) falls in "2MB<=x<4MB".
        val size = file.length()
        val sizeStr = if (size >= 1024 * 1024 * 50L) "x>=50MB"
        else if (size >= 1024 * 1024 * 30L) "30MB<=x<50MB"
        else if (size >= 1024 * 1024 * 16L) "16MB<=x<30MB"
        else if (size >= 1024 * 1024 * 8L) "8MB<=x<16MB"
        else if (size >= 1024 * 1024 * 4L) "4MB<=x<8MB"
        else if (size >= 1024 * 1024 * 2L) "2MB<=x<4MB"
        else if (size >= 1024 * 1024 * 1L) "1MB<=x<2MB"
        else if (size >= 1024 * 500L) "500KB<=x<1MB"
        else "0KB<=x<500KB"

        bundle.putString("Size", sizeStr)

        DebugLog.log(this)
        "checkRemoveObjectPhoto压缩前的宽: " + bitmap.width
        DebugLog.log(this)
        "checkRemoveObjectPhoto压缩前的高: " + bitmap.height
        // Trace: 6000x4000 gives scale 4000 / 6000 ≈ 0.667, so the copy is 4000x2666. The scaling
        // uses filter false, which is nearest-neighbour sampling. Images whose long edge is at
        // most 4000 px keep their current path.
        if (longEdge > 4000) {
            val scale = 4000f / longEdge
            val width = (bitmap.width * scale).toInt()
            val height = (bitmap.height * scale).toInt()
            val compressBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
            DebugLog.log(this)
            "checkRemoveObjectPhoto压缩后的宽: " + compressBitmap.width
            DebugLog.log(this)
            "checkRemoveObjectPhoto压缩后的高: " + compressBitmap.height
            //压缩并决定路径
            outPath = StoragePaths.imageDir + "/removeObjectPhoto_resolution_" + System.currentTimeMillis() + ".JPEG"

            LogWriter.log("after_resolution")
            BitmapSaver.save(compressBitmap, outPath, Bitmap.CompressFormat.JPEG, 100)
            DebugLog.log(this)
            "压缩分辨率时间: " + (System.currentTimeMillis() - resolutionTime) / 1000
            compressBitmap.recycle()
        }
        val sizeTime = System.currentTimeMillis()
        //体积还要小于15MB

        val checkSize = FileUtils.getFileSize(outPath).toInt()
        DebugLog.log(this)
        "checkRemoveObjectPhoto压缩前的大小: $checkSize"
        LogWriter.log("check_size: $checkSize")
        // Above 15 MB (15,728,640 bytes), compression starts from the file at path. Its output is
        // decoded and written again under a new removeObjectPhoto_size_ name, which becomes the
        // returned path.
        if (checkSize > 15 * 1024 * 1024) {

            val file1 = CompressorBuilder.of(context, File(path))
                .maxSize(1024 * 15)
                .format(Bitmap.CompressFormat.JPEG)
                .gear(Gear.CUSTOM_GEAR)
                .build()
            LogWriter.log("alter_size: " + file1.length())
            DebugLog.log(this)
            "checkRemoveObjectPhoto压缩后的大小: " + file1.length()
            outPath = StoragePaths.imageDir + "/removeObjectPhoto_size_" + System.currentTimeMillis() + ".JPEG"
            val decoded = BitmapSaver.decode(file1)
            BitmapSaver.save(decoded, outPath, Bitmap.CompressFormat.JPEG, 100)
            decoded.recycle()
            DebugLog.log(this)
            "压缩时间: " + (System.currentTimeMillis() - sizeTime) / 1000
        }
        // isCamera is dereferenced with !!. It defaults to false, but an explicit null throws.
        if (isCamera!!) {
            bundle.putString("item_name", "Camera")
        } else {
            bundle.putString("item_name", "Photo")
        }
        EventTracker.logBundleEvent(context, "Remove_Photo_Selected", bundle)

        // Recycles the bitmap decoded for measuring (or the reloaded rotated one). Only the path
        // leaves this method.
        bitmap.recycle()
        return outPath
    }

    /**
     * Picks a tag, builds the base request with faceSwap taken from status and video taken from
     * liked, and fills a parameter map. When liked is true the map holds only the three hr keys.
     * Otherwise it holds the full generation settings, including a seed and optional extras. The
     * model is then given its limits, api type, ad id and, last, its order id from getFileName.
     */
    suspend fun createAIPhotoParams(context: Context, path: String, model: AIPhotoModel): BaseModel2 {
        var aiPhotoModel = model
        val tags = aiPhotoModel.tags
        if (tags != null) {
            for (tag in tags) {
                LogWriter.append2("image :" + tag, true)
            }
            // The pick sticks to the model. For example, with tags [a, b, c] and no excludeTag, a
            // random index of 1 stores "b" in both extraInfo and excludeTag, and every later call
            // on the same model sends "b" again through the else branch.
            if (tags.isNotEmpty() && aiPhotoModel.excludeTag == null) {
                val randomInt = (0 until aiPhotoModel.tags!!.size).random()
                val newTag = aiPhotoModel.tags!![randomInt]
                aiPhotoModel.extraInfo = newTag
                aiPhotoModel.excludeTag = aiPhotoModel.tags!![randomInt]
            } else {
                aiPhotoModel.extraInfo = aiPhotoModel.excludeTag
            }
        }

        val type = EnhanceType.AIPhoto
        val liked = aiPhotoModel.liked
        // status is dereferenced with !!, so a model without a status throws. Through getApiPath,
        // status 0 selects the iti path, and liked true selects face-swap-enhance.
        val model1: BaseModel2 = createBaseModel(context, type, 1, aiPhotoModel.status!!, liked)
        val result = LinkedHashMap<String, Any?>()
        // A liked model sends only hr_model_id, is_hr and hr_multiple. It carries no prompt, seed
        // or control list.
        if (aiPhotoModel.liked != false && aiPhotoModel.liked != null) {
            aiPhotoModel.pageIndex?.toInt()?.let { result.put("hr_model_id", it) }
            aiPhotoModel.favorite?.let { result.put("is_hr", it) }
            aiPhotoModel.sortOrder?.let { result.put("hr_multiple", it.toInt()) }
        } else {
            if (aiPhotoModel.scale != null) {
                val scale = aiPhotoModel.scale!!
                result.put("strength", scale)
            }
            val hint = aiPhotoModel.overlay ?: ""
            result.put("prompt", hint)
            val negativePrompt = aiPhotoModel.style ?: ""
            result.put("negative_prompt", negativePrompt)
            val sampleIndex = aiPhotoModel.width!!
            result.put("model_id", sampleIndex)
            val promptOverlay = aiPhotoModel.resolution!!
            result.put("resolution", promptOverlay)
            result.put("batch_size", 1)
            // Defaults when the model leaves these fields out: scale 10.0, ddim_steps 30,
            // face_index 0 and fidelity_weight 0.5.
            val brightness = aiPhotoModel.strength ?: 10.0f
            result.put("scale", brightness)
            val offsetY = aiPhotoModel.height ?: 30
            result.put("ddim_steps", offsetY)
            val bitrate = aiPhotoModel.group ?: 0
            result.put("face_index", bitrate)
            val ratio = aiPhotoModel.ratio ?: 0.5
            result.put("fidelity_weight", ratio)

            // pickUnusedSeed is given the set of seeds already used. A result other than -1 is
            // recorded in longIds and in timestamp, so it is not offered again in this process. A
            // result of -1 is still sent as the seed.
            if (aiPhotoModel.seeds != null) {
                val pickUnused = aiPhotoModel.pickUnusedSeed(this.longIds)
                if (pickUnused != -1L) {
                    this.longIds.add(pickUnused)
                    aiPhotoModel.timestamp = pickUnused
                }
                result.put("seed", pickUnused)
                LogWriter.log("seed : $pickUnused")
            } else {
                result.put("seed", -1)
            }

            // Each optional field is sent only when it is set. Numeric values are narrowed with
            // toInt or toFloat to the type the map should carry.
            if (aiPhotoModel.denoise != null) {
                result.put("sampler_name", aiPhotoModel.denoise!!.toInt())
            }
            if (aiPhotoModel.brightness != null) {
                val brightness = aiPhotoModel.brightness
                result.put("vae_models", brightness!!.toInt())
            }
            if (aiPhotoModel.filterName != null) {
                result.put("upscale", aiPhotoModel.filterName)
            }
            if (aiPhotoModel.rank != null) {
                result.put("scale_num", aiPhotoModel.rank!!.toInt())
            }
            if (aiPhotoModel.premium != null) {
                result.put("enable_hr", aiPhotoModel.premium)
            }
            if (aiPhotoModel.caption != null) {
                result.put("hires_upscale", aiPhotoModel.caption)
            }
            if (aiPhotoModel.attempt != null) {
                result.put("hr_scale", aiPhotoModel.attempt?.toInt())
            }
            if (aiPhotoModel.preset != null) {
                result.put("face_restorer_name", aiPhotoModel.preset)
            }
            if (aiPhotoModel.status != null) {
                result.put("word", aiPhotoModel.status?.toInt())
            }
            if (aiPhotoModel.offsetY != null) {
                result.put("upscaler_scale", aiPhotoModel.offsetY!!.toFloat())
            }
            if (aiPhotoModel.zoom != null) {
                result.put("upscaler_visibility", aiPhotoModel.zoom!!.toFloat())
            }
            if (aiPhotoModel.contrast != null) {
                result.put("clip", aiPhotoModel.contrast!!.toInt())
            }
            val gson = Gson()

            // Each tagList entry is JSON parsed by Gson into a ControlArray. A malformed entry
            // throws JsonSyntaxException, and no request is returned.
            if (aiPhotoModel.tagList != null) {
                val controlArrayList: MutableList<ControlArray> = ArrayList<ControlArray>()
                for (item in aiPhotoModel.tagList!!) {
                    val controlArray: ControlArray = gson.fromJson(
                        item,
                        ControlArray::class.java
                    )
                    controlArrayList.add(controlArray)
                }
                model1.setControls(controlArrayList)
            }
        }
        LogWriter.append2("select image :" + aiPhotoModel.extraInfo, true)

        model1.setSource(path)
        model1.setHint(aiPhotoModel.hint)
        model1.setParams(result)
        // 20971520 bytes is 20 × 1024 × 1024, a 20 MB limit.
        model1.setMaxSize(20971520)
        model1.setTimeout(2000)
        model1.setPollInterval(100)
        model1.setAllowedExtensions(ImageFormats.allImageExtensions)
        model1.setBasicExtensions(ImageFormats.basicExtensions)
        model1.setExtraInfo(aiPhotoModel.extraInfo)
        model1.setVariant(aiPhotoModel.status)
        model1.setLiked(aiPhotoModel.liked ?: false)
        model1.setPriority(9)

        model1.setApiType(getApiType(context, type))
        model1.setAdId(AdIdProvider.getAdId(context))
        // Set last, because getFileName builds the name from the categoryId of the finished model.
        model1.setOrderId(getFileName(context, model1))

        return model1
    }

    /**
     * When the config JSON does not parse, the request carries only create_at, vip_mark and
     * template_name. Otherwise the kps id, cfg, one random seed from the seed list, length, steps
     * and size[0]/size[1] as width and height are added.
     */
    suspend fun createAiVideoDanceParams(
        context: Context,
        templateId: String,
        configJson: String,
        extra: String,
        tag: String,
    ): BaseModel2 {
        val bean = ConfigMapper.parseAiVideoDanceConfig(configJson)
        val param = LinkedHashMap<String, Any?>()
        if (bean != null) bean.videoKpsId?.let { param.put("video_kps_id", it) }
        if (bean != null) param.put("cfg", bean.cfg)

        if (bean != null) {
            // random() on an empty seed list throws NoSuchElementException.
            bean.seed
                ?.let { param.put("seed", it.random().toLong()) }
        }

        if (bean != null) param.put("length", bean.length)
        if (bean != null) param.put("steps", bean.steps)
        if (bean != null) bean.size
            ?.let { param.put("width", it[0]) }
        if (bean != null) bean.size
            ?.let { param.put("height", it[1]) }

        param.put("create_at", System.currentTimeMillis())

        val vipMark = AppPrefs.instance.getAdsId(context)
        param.put("vip_mark", vipMark ?: "")

        param.put("template_name", tag)
        DebugLog.log(this)
        "template_name: $tag"

        val type = EnhanceType.AI_VIDEO_DANCE
        val model: BaseModel2 = createBaseModel(context, type, 1)
        model.setSource(templateId)
        model.setParams(param)
        // Type 11 is one of the three codes that getPhotoOssName names with the VIDEO tag.
        model.setType(11)

        model.setApiType(getApiType(context, type))
        model.setAdId(AdIdProvider.getAdId(context))
        model.setOrderId(getFileName(context, model))

        return model
    }

        /**
         * originalExtension, extension and resolution are dereferenced with !!, so any missing
         * value throws before the request is built. The type is 13, the same number as
         * getPhotoOssName's VIDEO_ENHANCER branch.
         */
        suspend fun createAiVideoEnhancerParams(context: Context, videoEnhancerParams: ParamModel): BaseModel2 {
            val params = linkedMapOf<String, Any>()
            params.put("original_extension", videoEnhancerParams.originalExtension!!)
            params.put("extension", videoEnhancerParams.extension!!)
            params.put("resolution", videoEnhancerParams.resolution!!)
            params.put("create_at", System.currentTimeMillis())

            // The debug message is built but not written anywhere.
            DebugLog.log(this)
            "VideoEnhancerParams: ${videoEnhancerParams.resolution}"

            val createBaseModel = createBaseModel(context, AiFunctionType.AI_VIDEO_ENHANCER, 1)
            createBaseModel.setInputUrl(videoEnhancerParams.videoUrl)
            createBaseModel.setParams(params)
            createBaseModel.setType(13)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AI_VIDEO_ENHANCER))
            // The task id comes from CountryResolver.resolve, not from an order, and the name is
            // set last from getFileName.
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            createBaseModel.setName(getFileName(context, createBaseModel))
            return createBaseModel
        }

        /**
         * The template is reached through two safe calls and then !!, so a null detail, config or
         * template throws NullPointerException.
         */
        suspend fun createAiVideoRestyleParams(
           context: Context, aiVideoMaterialDetailData: AiVideoMaterialDetailData?,
            videoUrl: String, resolution: IntArray, templateName: String
        ): BaseModel2 {
            val params = linkedMapOf<String, Any>()
            params.put("create_at", System.currentTimeMillis())
            params.put("template", aiVideoMaterialDetailData?.configData?.template!!)
            params.put("template_name", templateName)
            DebugLog.log(this)
            "template_name: $templateName"
            val createBaseModel = createBaseModel(context, AiFunctionType.AI_VIDEO_RESTYLE, 1)
            createBaseModel.setInputUrl(videoUrl)
            createBaseModel.setParams(params)
            createBaseModel.setType(10)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AI_VIDEO_RESTYLE))
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            createBaseModel.setName(getFileName(context, createBaseModel))
            return createBaseModel
        }

        /**
         * The resolution array, the hq flag, the zip url and the ads id (as vip_mark) go into the
         * map. The input video goes through setInputUrl.
         */
        suspend fun createAiVideoStoryParams(
            context: Context, videoUrl: String, resolution: IntArray,
            zipUrl:String, templateName: String
        ): BaseModel2 {
            val params = linkedMapOf<String, Any>()
            params.put("resolution", resolution)
            params.put("hq", true)
            params.put("zip_url", zipUrl)
            params.put("create_at", System.currentTimeMillis())
            params.put("vip_mark", AppPrefs.instance.getAdsId(context) ?: "")
            params.put("template_name", templateName)
            DebugLog.log(this)
            "template_name: $templateName"
            val createBaseModel = createBaseModel(context, AiFunctionType.AI_VIDEO_STORY, 1)
            createBaseModel.setInputUrl(videoUrl)
            createBaseModel.setParams(params)
            createBaseModel.setType(7)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AI_VIDEO_STORY))
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            createBaseModel.setName(getFileName(context, createBaseModel))
            return createBaseModel
        }

        /**
         * Inputs are limited to 6 MB and to between 128 and 5000 px, output is requested in the
         * bmp format list, and the core and task models come from ModelConfig.
         */
        suspend fun createBeautyParams(context: Context, input: String): BaseModel2 {
            val createBaseModel = createBaseModel(context, AiFunctionType.AUTO_BEAUTY, 1)
            createBaseModel.setInputUrl(input)
            createBaseModel.setMaxSize(6*1024*1024)
            createBaseModel.setMaxDimension(5*1000)
            createBaseModel.setMinDimension(128)
            createBaseModel.setInputFormats(ImageFormats.allImageExtensions)
            createBaseModel.setOutputFormats(ImageFormats.bmpExtensions)
            createBaseModel.setCoreModel(ModelConfig.getCoreModel())
            createBaseModel.setTaskModel(ModelConfig.getTaskModel())
            createBaseModel.setType(3)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AUTO_BEAUTY))
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            createBaseModel.setName(getFileName(context, createBaseModel))
            return createBaseModel
        }

    /**
     * Criar parâmetros de IA dinâmica
     * @param facePath Caminho da imagem facial
     */
    suspend fun createDynamicParams(
        context: Context,
        facePath: String,
        data: Detail?,
    ): BaseModel2 {
        val enhanceType = EnhanceType.FACE_DYNAMIC
        // sharedType 3 changes only the PHOTO_COLOR paths in getApiPath, so the face-animator path
        // here depends only on the tier.
        val params = createBaseModel(context, enhanceType, 3)
        params.setImagePath(facePath) // Face input

        // si hay template seleccionado
        data?.let {
            val templateParams = mutableMapOf<String, Any>()

            val faceDynamicConfig = ConfigMapper.parseFaceDynamicConfig(it.config)
            // If the template config does not parse, an empty map is still set as the extra
            // parameters.
            faceDynamicConfig?.let { faceDynamicConfigBean ->
                templateParams["template_url"] = faceDynamicConfigBean.templateUrl
                templateParams["is_multi_person"] = false
                templateParams["template_name"] = faceDynamicConfigBean.templateName
            }

            params.setExtraParams(templateParams)
        }

        // Set basic parameters.
        params.setMaxFileSize(20 * 1024 * 1024) // 20MB
        params.setMaxDimension(4000)
        params.setMinDimension(32)

        val extensions = ImageFormats.allImageExtensions
        val validExtensions = ImageFormats.basicExtensions

        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(4)
        params.setQualityLevel(getApiType(context, enhanceType))

        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        params.setSignature(getFileName(context, params))

        return params
    }

    /**
     * 创建对象分割参数
     */
    suspend fun createObjectDetectionParams(context: Context, imagePath: String): BaseModel2 {
        val enhanceType = EnhanceType.REMOVE_OBJECT_SEG
        val factor = getApiType(context, enhanceType)
        // The api type is also passed as sharedType, which has no effect on the interact-seg path.
        // The dimension limits are Int.MAX_VALUE and Int.MIN_VALUE, so in practice only the 15 MB
        // size limit applies.
        val params = createBaseModel(context, enhanceType, factor)
        params.setImagePath(imagePath)
        params.setMaxFileSize(15 * 1024 * 1024) // 15MB
        params.setMaxDimension(Int.MAX_VALUE)
        params.setMinDimension(Int.MIN_VALUE)
        val extensions = ImageFormats.allImageExtensions
        val validExtensions = ImageFormats.basicExtensions
        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(12)
        params.setQualityLevel(factor)
        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        params.setSignature(getFileName(context, params, false))
        return params
    }

    /**
     * Criar parâmetros removedor de objetos
     */
    suspend fun createRObjectParams(
        context: Context,
        originalImagePath: String,
        maskImagePath: String,
        isSegment: Boolean,
        isSubscribed: Boolean,
    ): BaseModel2 {
        val enhanceType = EnhanceType.REMOVE_OBJECT
        val factor = 3
        val params = createBaseModel(context, enhanceType, factor)

        // The tier comes from isSubscribe(). The isSubscribed argument only chooses between the
        // two vip path families. Trace: a subscriber calling with isSubscribed false and isSegment
        // true gets "api/android/vip/por-segment". A non-subscriber always gets a tourist path.
        val endpoint = if (isSubscribe()) {
            // VIP
            if (isSubscribed) {
                if (isSegment) "api/v2/vip/from_site/android/inpaint_segment"
                else "api/v2/vip/from_site/android/img-object-remove"
            } else {
                if (isSegment) "api/android/vip/por-segment"
                else "api/image/vip/object-removal"
            }
        } else {
            // Não VIP
            if (isSegment) "api/android/tourist/por-segment"
            else "api/image/tourist/object-removal"
        }

        params.setEndpoint(endpoint)
        // Imagem original
        params.setImagePath(originalImagePath)
        // Imagem máscara
        params.setMaskPath(maskImagePath)
        params.setMaxFileSize(15 * 1024 * 1024) // 15MB
        params.setMaxDimension(4000)
        params.setMinDimension(32)
        val extensions = ImageFormats.allImageExtensions
        val validExtensions = ImageFormats.basicExtensions
        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(5)
        params.setQualityLevel(getApiType(context, enhanceType))
        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        // The two signatures are built with flags false and true. For category 5 or 12, the true
        // one is 1 ms later, so the two names differ.
        params.setSignature(getFileName(context, params, false))
        params.setSecondarySignature(getFileName(context, params, true))
        return params
    }

    /**
     * Criar parâmetros de reparo de faces
     * @param isBaseModel Versão do modelo: true para base, false para fidelity
     */
    suspend fun createRepairParams(
        context: Context,
        facePath: String,
        isBaseModel: Boolean,
    ): BaseModel2 {
        // The api type both sets the tier inputs and sizes the limits. A value of 1 allows 3 MB,
        // 2048 px and bmp output. A value of 2 allows 15 MB, 4096 px and webp. A value of 3, or
        // any other, allows 15 MB, 1080 px and webp.
        val autoDetect = getApiType(context, EnhanceType.FACE_REPAIR)
        val enhanceType = EnhanceType.FACE_REPAIR
        val params = createBaseModel(context, enhanceType, autoDetect)
        params.setImagePath(facePath)

        // Definir tamanho máximo do arquivo e dimensões de entrada (ajustar dinamicamente por autoDetect)
        val maxFileBytes = if (autoDetect == 1) 3 * 1024 * 1024 else 15 * 1024 * 1024
        val maxWidth = when (autoDetect) {
            1 -> 2048
            2 -> 4096
            3 -> 1080
            else -> 1080
        }
        params.setMaxFileSize(maxFileBytes)
        params.setMaxDimension(maxWidth)
        // Sent as face_enhancer_model_version: "base" when isBaseModel is true, "fidelity"
        // otherwise.
        val extraParams = mutableMapOf<String, Any>("face_enhancer_model_version" to if (isBaseModel) "base" else "fidelity")
        params.setExtraParams(extraParams)
        params.setMinDimension(32)
        val extensions = ImageFormats.allImageExtensions
        val validExtensions = if (autoDetect == 1) ImageFormats.bmpExtensions else ImageFormats.webpExtensions
        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(0)
        params.setQualityLevel(autoDetect)
        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        params.setSignature(getFileName(context, params))
        return params
    }

    // endregion
    // --- Public API Methods ---
    suspend fun createCartoonParams(context: Context, path: String, style: String, styles: List<String>): BaseModel2 {
        val params = mutableMapOf<String, Any>()
        // A style found in styles makes a FACE_CARTOON request with algo_type set. Any other style
        // makes a FaceSketch request with no algo_type. Both take FACE_CARTOON's api type.
        val fn = if (styles.contains(style)) {
            params["algo_type"] = style
            AiFunctionType.FACE_CARTOON
        } else {
            AiFunctionType.FaceSketch
        }

        return createBaseModel(context, fn, 1).apply {
            setFilePath(path)
            setMaxFileSize(3 * 1024 * 1024)
            setMaxResolution(2000)
            setMinResolution(100)
            setSupportedFormats(ImageFormats.allImageExtensions)
            setOutputFormats(ImageFormats.basicExtensions)
            setExtraParams(params)
            setProcessMethod(1)
            setApiType(getApiType(context, AiFunctionType.FACE_CARTOON))
            setCountry(CountryResolver.getCountry(context))
            setSignature(getFileName(context, this))
        }
    }

    suspend fun createColorParams(context: Context, path: String): BaseModel2 {
        // The api type is also passed as sharedType. When it is 3, vip and tourist requests take
        // the v3 photo-color paths in getApiPath, and trial requests stay on v2.
        val t = getApiType(context, AiFunctionType.PHOTO_COLOR)

        return createBaseModel(context, AiFunctionType.PHOTO_COLOR, t).apply {
            setFilePath(path)
            setMaxFileSize(10 * 1024 * 1024)
            setMaxResolution(3000)
            setMinResolution(32)
            setSupportedFormats(ImageFormats.allImageExtensions)
            setOutputFormats(ImageFormats.bmpExtensions)
            setProcessMethod(2)
            setApiType(t)
            setCountry(CountryResolver.getCountry(context))
            setSignature(getFileName(context, this))
        }
    }

    suspend fun createComfyUIParams(context: Context, path: String, item: SDModel): BaseModel2 {
        return createBaseModel(context, AiFunctionType.SD, 1).apply {
            val params = mutableMapOf<String, Any>()
            // When the item is enabled, its errorMessage is used as the path if it is set, and
            // otherwise the image is resized through resolveSdImagePath. When it is disabled, the
            // given path is used as is.
            val actualPath = if (item.enabled) item.errorMessage ?: resolveSdImagePath(context, path, item) else path
            setFilePath(actualPath)
            // The map is filled in below, after the request has been signed
            setExtraParams(params)
            setProcessMethod(6)
            setComfyUi(true)
            setApiType(getApiType(context, AiFunctionType.SD))
            setCountry(CountryResolver.getCountry(context))
            setSignature(getFileName(context, this))
            // The path chosen by getParams is replaced. TaskResultParams, used for subscribers and
            // virtual orders, gets the vip ai-photo path, and every other subtype gets the tourist
            // one.
            if(this is TaskResultParams)setApiPath("/api/v2/vip/from_site/android/ai-photo");//如果是会员，就走会员的接口
            else setApiPath("/api/v2/tourist/from_site/android/ai-photo")
            // comment and extras are dereferenced with !!, so an item missing either throws after
            // the signature has been made.
            params["work_flow"] = item.comment!!
            val labels = item.labels
            if (labels != null) {
                val inputList = mutableListOf<IntPut>()
                // Each label is JSON parsed into an IntPut, and the list is set only when labels
                // is non-null.
                for (str in labels) {
                    inputList.add(JsonHelper.gson.fromJson(str, IntPut::class.java))
                }
                setInputList(inputList)
            }
            params["output_list"] = item.extras!!
        }
    }


    suspend fun createCreaseParams(context: Context, path: String, pageSource: Int): BaseModel2 {
        // The api type is passed as sharedType and as the api type. A value of 1 allows 3 MB, 2048
        // px and bmp output, and any other value allows 15 MB, 4096 px and webp.
        val t = getApiType(context, AiFunctionType.CreaseRepair)

        return createBaseModel(context, AiFunctionType.CreaseRepair, t).apply {
            val params = mutableMapOf<String, Any>()
            params["is_crease"] = true
            params["page_from_source"] = pageSource
            setExtraParams(params)

            setFilePath(path)
            setMaxFileSize(if (t == 1) 3 * 1024 * 1024 else 15 * 1024 * 1024)
            setMaxResolution(if (t == 1) 2048 else 4096)
            setMinResolution(32)
            setSupportedFormats(ImageFormats.allImageExtensions)
            setOutputFormats(if (t == 1) ImageFormats.bmpExtensions else ImageFormats.webpExtensions)
            setProcessMethod(8)
            setApiType(t)
            setCountry(CountryResolver.getCountry(context))
            setSignature(getFileName(context, this))
        }
    }

    /**
     * The request every create*Params starts from: getParams picks the vip, voucher, coins or
     * tourist parameters and the api path for the type.
     */
    suspend fun createBaseModel(
        context: Context,
        type: EnhanceType,
        sharedType: Int,
        faceSwap: Int? = null,
        video: Boolean? = false
    ): BaseModel2 = getParams(context, type, sharedType, faceSwap, video)

    /**
     * True when the type gives no free uses at all (its maximum is zero): isTimeEnough then runs
     * its limit-zero callback.
     */
    fun isTypeFreeAllowed(context: Context, type: EnhanceType): Boolean = isTypeMaxTimesZero(context, type)

    /** A free crease repair is left while its maximum is not zero and its uses are not used up. */
    fun hasFreeUse(context: Context): Boolean =
        !isTypeMaxTimesZero(context, EnhanceType.CreaseRepair) && !isTypeUsable(context, EnhanceType.CreaseRepair)

    // HD upload counts only for subscribers who turned the HD switch on.
    suspend fun openedHd(context: Context): Boolean =
        isSubscribe() && AppPrefs.instance.isUploadImgHdFlag(context)

    /**
     * Adds coins to the stored user; a tourist has no balance to add to and goes on as well.
     */
    fun addCredits(context: Context, amount: Int): Boolean {
        // With no stored user, nothing is written and true is still returned.
        val userData = AppPrefs.instance.getUserData(context) ?: return true
        // Null coins count as 0, and amount may be negative. For example, 5 coins plus 3 gives 8,
        // and the total is stored back through setUserData.
        userData.coins = (userData.coins ?: 0) + amount
        AppPrefs.instance.setUserData(context, userData)
        return true
    }

    // An SD image goes up at the size of its ratio table; the given path when it can't be resized.
    private fun resolveSdImagePath(context: Context, path: String, item: SDModel): String =
        resizeAndSave(path, item, true) {} ?: path

    /**
     * Builds the SD request from the model. scale, sourceName, batchSize and resolution are
     * dereferenced with !!, so a missing value throws. The other fields fall back to defaults or
     * are left out, and the model's tags become control arrays.
     */
    suspend fun createSDParams(context: Context, inputPath: String, sDModel: SDModel): BaseModel2 {
        val param = createBaseModel(context, EnhanceType.SD, 1)
        val map = LinkedHashMap<String, Any>()

        map["strength"] = sDModel.scale!!

        map["prompt"] = sDModel.sourceName!!
        map["batch_size"] = 1

        // Defaults: scale 10, controlnet_scale 1, start 0, end 1 and ddim_steps 30.
        map["scale"] = sDModel.guidance?:10
        map["model_id"] = sDModel.batchSize!!
        map["controlnet_scale"] = sDModel.strength?:1
        map["start"] = sDModel.contrast?:0
        map["end"] = sDModel.brightness?:1

        if (sDModel.seeds != null) {
            // An empty seed list throws NoSuchElementException from IntRange.random. Unlike
            // createAIPhotoParams, the pick does not consult longIds, so the same seed can be sent
            // again.
            val indices = 0 until sDModel.seeds!!.size
            val index = indices.random()
            val seed = sDModel.seeds!![index]
            map["seed"] = seed
            LogWriter.logDebug("sd seed : $seed")
        } else {
            map["seed"] = -1
        }

        map["negative_prompt"] = sDModel.extension?:""

        map["control_model_id"] = sDModel.negativePrompt?:"1_canny"

        map["ddim_steps"] = sDModel.height?:30

        map["resolution"] = sDModel.resolution!!

        // Each of these optional values is sent as an Int only when it is present, and
        // pixel_perfect is passed through unchanged.
        sDModel.tileCount?.let {
            map["sampler_name"] = it.toInt()
        }

        sDModel.retryCount?.let {
            map["vae_models"] = it.toInt()
        }

        sDModel.sampler?.let {
            map["clip"] = it.toInt()
        }

        sDModel.cfgScale?.let {
            map["control_model"] = it.toInt()
        }

        sDModel.clipSkip?.let {
            map["resize_mode"] = it.toInt()
        }

        sDModel.workers?.let {
            map["processor_res"] = it.toInt()
        }

        sDModel.maxSize?.let {
            map["threshold_a"] = it.toInt()
        }

        sDModel.minSize?.let {
            map["threshold_b"] = it.toInt()
        }

        sDModel.priority2?.let {
            map["control_mode"] = it.toInt()
        }

        sDModel.autoSave?.let {
            map["pixel_perfect"] = it
        }

        val gson = Gson()
        val tags = sDModel.tags
        if (tags != null) {
            val controlArrays = ArrayList<ControlArray>()
            for (tag in tags) {
                val array: ControlArray = gson.fromJson(tag, ControlArray::class.java)
                controlArrays.add(array)
            }
            param.controlArrays = controlArrays
        }

        param.inputPath = inputPath
        param.setParams(map)
        // Type 6 is the same number getTypeCode gives for SD.
        param.type = 6
        param.setApiType(getApiType(context, EnhanceType.SD))
        param.adId = AdIdProvider.getAdId(context)
        param.setSignature(getFileName(context, param))

        return param
    }

    // Returns the cached tourist mark, otherwise requests a new one and caches it
    suspend fun fetchMark(context: Context): String? {
        val temp = AppPrefs.instance.getTempMark(context)
        val gsonClient = ApiClient.instance.createClient("https://api.example", false)
        // A stored non-empty mark is returned without a request. Otherwise the tourist mark is
        // posted for. On success the returned data is stored as text and returned. On failure ""
        // is returned and nothing is stored, so the next call asks again.
        if (temp == null || temp.mark.isNullOrEmpty()) {
            val mark = TempMark()
            val result = ApiClient.instance.postResult(
                gsonClient,
                "api/v1/getTouristMark",
                LinkedHashMap<String, Any>()
            )
            if (ResultChecker.isSuccess(result)) {
                mark.mark = "${result?.data}"
                AppPrefs.instance.setTempMark(context, mark)
                return mark.mark
            }
            return ""
        } else {
            return temp.mark
        }
    }

    suspend fun getApiType(context: Context, type: EnhanceType): Int {
        // With no stored FunctionType, every site-map read below falls back to its default.
        var apiType: FunctionType? = AppPrefs.instance.getFunctionApiType(context)
        val isSubscribe = isSubscribe()
        // Branches on the declaration order of EnhanceType
        return if (isSubscribe) {
            // For subscribers most ordinals have a fixed value. Only ordinals 13, 14 and 16 read
            // the stored site map, with a default of 3.
            when (type.ordinal) {
                13, 14 -> apiType?.apiUseSiteMap?.VideoAiVideo ?: 3
                18 -> 3
                17 -> 3
                15 -> 3
                6 -> 2
                0 -> 1
                12 -> 3
                7 -> 1
                8 -> 1
                9 -> 3
                10 -> 3
                11 -> 1
                16 -> apiType?.apiUseSiteMap?.ImageFaceChange ?: 3
                else -> {
                    1
                }
            }
        } else {
            // For non-subscribers most ordinals read their own site-map field. Trace: ordinal 7
            // with no stored map gives 1, and ordinal 11 always gives 3.
            when (type.ordinal) {
                18 -> 3
                17 -> 3
                15 -> apiType?.apiUseSiteMap?.ImageCrease ?: 3
                6 -> apiType?.apiUseSiteMap?.imageFaceRepair ?: 3
                0 -> apiType?.apiUseSiteMap?.imageFaceCartoon ?: 3
                12 -> apiType?.apiUseSiteMap?.imageSDStylize ?: 3
                7 -> apiType?.apiUseSiteMap?.imagePhotoColor ?: 1
                8 -> apiType?.apiUseSiteMap?.imageSkinBeautify ?: 1
                9 -> apiType?.apiUseSiteMap?.videoDynamicPhoto ?: 3
                10 -> apiType?.apiUseSiteMap?.imageObjectRemove ?: 3
                11 -> 3
                16 -> apiType?.apiUseSiteMap?.ImageFaceChange ?: 3
                else -> {
                    1
                }
            }
        }
    }

    /**
     * categoryId picks the tag in getPhotoOssName, and isGuest is passed through as its
     * removeFlag. For categories 5 and 12 that flag is dereferenced with !!, so a null isGuest
     * throws there.
     */
    suspend fun getFileName(context: Context, param: BaseModel2, isGuest: Boolean? = null): String {
        val category = param.categoryId
        val fileName = getPhotoOssName(context, category, isGuest)
        LogWriter.logDebug("oss name:$fileName", save = true)
        return fileName
    }

}

// endregion

// endregion
