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

// Builds the request parameters for the AI photo, video and beauty tasks and holds the size lookup tables.
object ParamUtils {
    @JvmField
    val longIds = hashSetOf<Long>()
    /**
     * Each entry here is also a key in the three size tables below, so a value added to one must
     * be added to all four.
     */
    @JvmField
    var scaleFactors = floatArrayOf(0.75f, 1.33f, 1f, 0.6f, 1.66f, 0.53f, 1.87f)
    @JvmField
    val sizesByRatioA = ArrayMap<Float, IntArray>()
    @JvmField
    val cacheByScale =  ArrayMap<Float, IntArray>()
    @JvmField
    val cacheByRatio =  ArrayMap<Float, IntArray>()

    /**
     * Keys are width/height, e.g. 960/512 ≈ 1.87 and 384/512 = 0.75. Lookups need the exact same
     * Float literal: a computed ratio such as 512f / 960f (0.5333…) does not equal 0.53f and finds
     * nothing.
     */
    init {
        sizesByRatioA[0.53f] = intArrayOf(512, 960)
        sizesByRatioA[0.6f] = intArrayOf(384, 640)
        sizesByRatioA[0.75f] = intArrayOf(384, 512)
        sizesByRatioA[1.0f] = intArrayOf(512, 512)
        sizesByRatioA[1.33f] = intArrayOf(512, 384)
        sizesByRatioA[1.66f] = intArrayOf(640, 384)
        sizesByRatioA[1.87f] = intArrayOf(960, 512)
        // cacheByRatio holds twice the sizesByRatioA dimensions (384x512 becomes 768x1024). This
        // table is four times for 0.6, 0.75, 1.0 and 1.66 but only twice for 0.53, 1.33 and 1.87.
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

    suspend fun clipFace(context: Context, imagePath: String, type: SDModel): String {
        // The continuation must be resumed exactly once. A second onCallbackR call for the same
        // request would throw IllegalStateException, and if the callback never runs the caller
        // stays suspended.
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
                            // For SD the result is the JSON of a new SDModel, not a path. Every
                            // other type resumes with the unchanged input path.
                            if (codeEnhance == SD) {
                                val newUrl = SDModel()
                                newUrl.styleName = "style_global"
                                newUrl.desc = type.desc
                                newUrl.promptFace = true
                                newUrl.facePath = currentUrl
                                newUrl.originalPath = originalPath
                                it.resume(newUrl.toJson())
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
     * null and any type not listed, such as REMOVE_OBJECT_SEG, AI_VIDEO_ENHANCER or
     * AI_VIDEO_DANCE, give -1. The cartoon-style types share code 1.
     */
    fun getTypeCode(codeEnhance: EnhanceType?): Int {
        return when (codeEnhance) {
            FACE_REPAIR -> {
                0
            }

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
     * limitCode 1 picks the vip path, 2 the trial path where one exists, and any other value the
     * tourist path. The when has no else, so a new EnhanceType value will not compile until it
     * gets a branch here.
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
                when (limitCode) {
                    1 ->{
                        // sharedType 3 switches to the v3 endpoint for vip and tourist only; trial
                        // always uses v2.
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

            // Same vip path whatever limitCode is; the video types at the end do likewise.
            AI_VIDEO_STORY -> {
                "/api/android/vip/ai-video"
            }

            AIPhoto -> {
                when (limitCode) {
                    1 -> {
                        // videoType true wins over faceSwap. Only faceSwap exactly 0 gives the iti
                        // path, so null or any other number gives tti.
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

            // Shares the face-repair endpoint; getTypeCode still tells the two apart (0 and 8).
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

            // REMOVE_OBJECT gets an empty path; segmentation requests use REMOVE_OBJECT_SEG.
            REMOVE_OBJECT -> ""
            AI_VIDEO_ENHANCER -> "/api/v2/vip/from_site/android/video-enhancer"
            AI_VIDEO_RESTYLE -> "/api/v2/vip/from_site/android/video-stylize"
            AI_VIDEO_DANCE -> "api/android/vip/video-dance"

        }
    }

    /**
     * Branch order matters. A subscriber is checked before a logged-in user, and the listed task
     * types before credits, so those types never take the trial path even when credits remain.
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
            val virtualOrderId = AppPrefs.getInstance().getVirtualOrderId(context)
            // The stored id is compared with the text "null", not a null reference. Any other
            // value is sent as the task id.
            if (virtualOrderId == "null") {
                val purchaseHistoryRecords = queryPurchase()
                orderInfo = purchaseHistoryRecords[0]
                result.setOutputPath(orderInfo.g())
                result.setOutputUrl(orderInfo.c())
                if (orderInfo.c().isNullOrEmpty()) {
                    EventTracker.logEvent(context, "GOODS_ID_EMPTY", orderInfo.g() ?: "")
                }
                DebugLog.log(this)
                // debug message, not logged
                "getParams: Token->${orderInfo.g()} product_id->${orderInfo.c()}"
            } else {
                result.setCancelled(true)
                result.setTaskId(virtualOrderId)
                result.setErrorMessage(fetchMark(context))
                orderInfo = null
            }


            // With a virtual order id orderInfo is null, so a tracker purchase gives 3. When
            // neither source reports a purchase, no progress value is set.
            if (ProviderHolder.getProvider().queryPurchase().isNotEmpty()) {
                result.setProgress(1)
            } else {
                if (ProviderHolder.getTracker().queryPurchase().isNotEmpty()) {
                    if (orderInfo?.e().isNullOrEmpty()) {
                        result.setProgress(3)
                        LogWriter.log("product_type: 3")
                    } else {
                        result.setProgress(2)
                        LogWriter.log("product_type: 2")
                    }
                }
            }


        } else if (isUserLoggedIn()) {
            result = TaskResultParams()
            val virtualOrderId = AppPrefs.getInstance().getVirtualOrderId(context)
            result.setApiPath(getApiPath(1, codeEnhance, sharedType, faceSwap, video))
            result.setCancelled(true)
            result.setTaskId(virtualOrderId)
            result.setErrorMessage(fetchMark(context))
        } else if (!hasUserData(context)
            || codeEnhance == FACE_DYNAMIC
            || codeEnhance == REMOVE_OBJECT
            || codeEnhance == CreaseRepair
            || codeEnhance == SD
            || codeEnhance == AI_VIDEO_STORY
        ) {
            // Same as the final else branch: users without data and the listed task types get the
            // tourist path and today's share flag.
            result = ItemState()
            result.setApiPath(getApiPath(3, codeEnhance, sharedType, faceSwap, video))
            result.setLabel(fetchMark(context))
            result.setChecked(AppPrefs.getInstance().isShareAddedToday(context))

        } else if (hasCredits(context)) {
            result = ImageType()
            result.setMark(fetchMark(context))
            result.setApiPath(getApiPath(2, codeEnhance, sharedType, faceSwap, video))
        } else {
            result = ItemState()
            result.setApiPath(getApiPath(3, codeEnhance, sharedType, faceSwap, video))
            result.setLabel(fetchMark(context))
            result.setChecked(AppPrefs.getInstance().isShareAddedToday(context))

        }
        // Applied on every branch, after the branch-specific fields.
        result.setRegionCode(AdIdProvider.resolveCountry(context))
        return result
    }

}
