package unnamed

import android.content.Context
import android.util.ArrayMap

import com.google.gson.Gson
import com.obvinix.photo.chain.model.ControlArray
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.main.model.FunctionType

// This file shows one part of the ParamUtils object. The part builds the SD
// task parameters, fetches the tourist mark, resolves the API type of a
// function and builds the OSS file name.
// Members declared in other parts of the object that this code uses:
//   suspend fun buildParams(context: Context, type: EnhanceType, version: Int, categoryId: Int? = null, isGuest: Boolean? = null): BaseModel2
//   suspend fun isSubscribe(): Boolean
//   suspend fun getPhotoOssName(context: Context, categoryId: Int?, isGuest: Boolean?): String
object ParamUtils {
    // Aspect ratios
    @JvmField
    var aspectRatios = floatArrayOf(0.75f, 1.33f, 1.0f, 0.6f, 1.66f, 0.53f, 1.87f)

    // Sizes keyed by aspect ratio
    @JvmField
    val ratioSizes = ArrayMap<Float, IntArray>()

    @JvmField
    val otherRatioSizes = ArrayMap<Float, IntArray>()

    suspend fun createSDParams(context: Context, inputPath: String, sDModel: SDModel): BaseModel2 {
        val param = buildParams(context, EnhanceType.SD, 1)
        // LinkedHashMap keeps the keys in insertion order.
        val map = LinkedHashMap<String, Any>()

        // Each !! throws NullPointerException when that SDModel field is unset.
        map["strength"] = sDModel.scale!!

        map["prompt"] = sDModel.sourceName!!
        map["batch_size"] = 1

        map["scale"] = sDModel.guidance?:10
        map["model_id"] = sDModel.batchSize!!
        map["controlnet_scale"] = sDModel.strength?:1
        map["start"] = sDModel.contrast?:0
        map["end"] = sDModel.brightness?:1

        // A null list sends -1; an empty list makes random() throw NoSuchElementException.
        if (sDModel.seeds != null) {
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

        // These optional keys are added only when the field is set, so an unset field leaves its
        // key out of the request.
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

        sDModel.priority?.let {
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
                // Each tag must be JSON for a ControlArray; malformed text makes Gson throw
                // JsonSyntaxException and the whole build fails.
                val array: ControlArray = gson.fromJson(tag, ControlArray::class.java)
                controlArrays.add(array)
            }
            param.controlArrays = controlArrays
        }

        param.inputPath = inputPath
        param.params = map
        param.taskType = 6
        param.apiType = getApiType(context, EnhanceType.SD)
        param.adId = AdIdProvider.getAdId(context)
        // getFileName reads only param.categoryId from param.
        param.taskName = getFileName(context, param)

        return param
    }

    // Returns the cached tourist mark, otherwise requests a new one and caches it
    suspend fun fetchMark(context: Context): String? {
        val temp = AppPrefs.getInstanceLazy().getTempMark(context)
        val gsonClient = ApiClient.instance.createClient("https://api.example", false)
        // A cached mark is reused only when it is non-empty.
        if (temp == null || temp.mark.isNullOrEmpty()) {
            val mark = TempMark()
            val result = ApiClient.instance.postResult(
                gsonClient,
                "api/v1/getTouristMark",
                LinkedHashMap<String, Any>()
            )
            if (ResultChecker.isSuccess(result)) {
                mark.mark = "${result?.data}"
                AppPrefs.getInstanceLazy().setTempMark(context, mark)
                return mark.mark
            }
            // A failed request caches nothing, so the next call asks the server again.
            return ""
        } else {
            return temp.mark
        }
    }

    suspend fun getApiType(context: Context, type: EnhanceType): Int {
        var apiType: FunctionType? = AppPrefs.getInstanceLazy().getFunctionApiType(context)
        val isSubscribe = isSubscribe()
        // Branches on the declaration order of EnhanceType
        return if (isSubscribe) {
            // Routing depends on EnhanceType declaration order, so reordering or inserting enum
            // constants silently changes which API type each function gets.
            when (type.ordinal) {
                // For subscribers only these ordinals read the stored per-function map; the rest
                // are fixed values, and an unlisted ordinal gets 1.
                13, 14 -> apiType?.apiUseSiteMap?.videoAiVideo ?: 3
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
                16 -> apiType?.apiUseSiteMap?.imageFaceChange ?: 3
                else -> {
                    1
                }
            }
        } else {
            // Without a subscription most ordinals read the stored map, falling back to the number
            // after ?: when no FunctionType is saved.
            when (type.ordinal) {
                18 -> 3
                17 -> 3
                15 -> apiType?.apiUseSiteMap?.imageCrease ?: 3
                6 -> apiType?.apiUseSiteMap?.imageFaceRepair ?: 3
                0 -> apiType?.apiUseSiteMap?.imageFaceCartoon ?: 3
                12 -> apiType?.apiUseSiteMap?.imageSDStylize ?: 3
                7 -> apiType?.apiUseSiteMap?.imagePhotoColor ?: 1
                8 -> apiType?.apiUseSiteMap?.imageSkinBeautify ?: 1
                9 -> apiType?.apiUseSiteMap?.videoDynamicPhoto ?: 3
                10 -> apiType?.apiUseSiteMap?.imageObjectRemove ?: 3
                // Ordinal 11 gets 3 here but 1 for subscribers.
                11 -> 3
                16 -> apiType?.apiUseSiteMap?.imageFaceChange ?: 3
                else -> {
                    1
                }
            }
        }
    }

    suspend fun getFileName(context: Context, param: BaseModel2, isGuest: Boolean? = null): String {
        val category = param.categoryId
        val fileName = getPhotoOssName(context, category, isGuest)
        LogWriter.logDebug("oss name:$fileName", save = true)
        return fileName
    }


}
