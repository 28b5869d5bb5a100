package unnamed

import android.content.Context
import android.util.ArrayMap
import com.obvinix.photo.chain.model.IntPut
import com.obvinix.photo.enhancer.cartoon.model.SDModel

// Builds the request parameters for the AI processing tasks.
class ParamUtils {
    // --- Public API Methods ---
    suspend fun createCartoonParams(context: Context, path: String, style: String, styles: List<String>): AiTaskRequest {
        val params = mutableMapOf<String, Any>()
        // The style is sent as algo_type only when it is in styles; otherwise FaceSketch is used
        // with an empty params map.
        val fn = if (styles.contains(style)) {
            params["algo_type"] = style
            AiFunctionType.FACE_CARTOON
        } else {
            AiFunctionType.FaceSketch
        }

        return createBaseRequest(context, fn, 1).apply {
            setFilePath(path)
            setMaxFileSize(3 * 1024 * 1024)
            setMaxResolution(2000)
            setMinResolution(100)
            setSupportedFormats(ModelConfig.allImageExtensions)
            setOutputFormats(ModelConfig.basicExtensions)
            setExtraParams(params)
            setProcessMethod(1)
            // The API type always comes from FACE_CARTOON, even when FaceSketch was chosen.
            setApiType(getApiType(context, AiFunctionType.FACE_CARTOON))
            setCountry(CountryResolver.getCountry(context))
            // createSignature receives this builder after every field above has been set.
            setSignature(createSignature(context, this))
        }
    }

    suspend fun createColorParams(context: Context, path: String): AiTaskRequest {
        val t = getApiType(context, AiFunctionType.PHOTO_COLOR)

        return createBaseRequest(context, AiFunctionType.PHOTO_COLOR, t).apply {
            setFilePath(path)
            setMaxFileSize(10 * 1024 * 1024)
            setMaxResolution(3000)
            setMinResolution(32)
            setSupportedFormats(ModelConfig.allImageExtensions)
            setOutputFormats(ModelConfig.bmpExtensions)
            setProcessMethod(2)
            setApiType(t)
            setCountry(CountryResolver.getCountry(context))
            setSignature(createSignature(context, this))
        }
    }

    suspend fun createComfyUIParams(context: Context, path: String, item: SDModel): AiTaskRequest {
        return createBaseRequest(context, AiFunctionType.SD, 1).apply {
            val params = mutableMapOf<String, Any>()
            // When enabled, a non-null errorMessage is used as the file path; otherwise the path
            // is resolved from the model. Disabled items keep the given path.
            val actualPath = if (item.enabled) item.errorMessage ?: resolveSdImagePath(context, path, item) else path
            setFilePath(actualPath)
            // The map is filled in below, after the request has been signed
            setExtraParams(params)
            setProcessMethod(6)
            setComfyUi(true)
            setApiType(getApiType(context, AiFunctionType.SD))
            setCountry(CountryResolver.getCountry(context))
            setSignature(createSignature(context, this))
            if(this is ParamsBuilder)setApiPath("/api/v2/vip/from_site/android/ai-photo");//如果是会员，就走会员的接口
            else setApiPath("/api/v2/tourist/from_site/android/ai-photo")
            // Throws NullPointerException when comment is null, after the request has already been
            // signed.
            params["work_flow"] = item.comment!!
            val labels = item.labels
            if (labels != null) {
                val inputList = mutableListOf<IntPut>()
                for (str in labels) {
                    // Each label is parsed by Gson as JSON into an IntPut in label order; one
                    // malformed label makes Gson throw and aborts the whole request.
                    inputList.add(JsonHelper.gson.fromJson(str, IntPut::class.java))
                }
                setInputList(inputList)
            }
            params["output_list"] = item.extras!!
        }
    }


    suspend fun createCreaseParams(context: Context, path: String, pageSource: Int): AiTaskRequest {
        val t = getApiType(context, AiFunctionType.CreaseRepair)

        return createBaseRequest(context, AiFunctionType.CreaseRepair, t).apply {
            val params = mutableMapOf<String, Any>()
            params["is_crease"] = true
            params["page_from_source"] = pageSource
            setExtraParams(params)

            setFilePath(path)
            // API type 1 gets 3 MiB (3,145,728 bytes), 2048 px and BMP output; any other type gets
            // 15 MiB, 4096 px and WebP.
            setMaxFileSize(if (t == 1) 3 * 1024 * 1024 else 15 * 1024 * 1024)
            setMaxResolution(if (t == 1) 2048 else 4096)
            setMinResolution(32)
            setSupportedFormats(ModelConfig.allImageExtensions)
            setOutputFormats(if (t == 1) ModelConfig.bmpExtensions else ModelConfig.webpExtensions)
            setProcessMethod(8)
            setApiType(t)
            setCountry(CountryResolver.getCountry(context))
            setSignature(createSignature(context, this))
        }
    }

    companion object {
        @JvmField
        var scaleFactors = floatArrayOf(0.75f, 1.33f, 1.0f, 0.6f, 1.66f, 0.53f, 1.87f)
        @JvmField
        val cacheByScale = ArrayMap<Float, IntArray>()
        @JvmField
        val cacheByRatio = ArrayMap<Float, IntArray>()
    }
}
