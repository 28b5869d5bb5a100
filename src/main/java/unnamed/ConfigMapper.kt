/*
 * Turns material records and their JSON config strings into app models and banners. toSdModel and
 * toAiPhotoModel copy fixed Detail fields onto a fresh model and then, when config is non-empty,
 * parse it with the shared Gson into AIMaterialValueModel and copy its values across. toModelList
 * runs every detail of every category through toAiPhotoModel. Banner parsing can replace four ids
 * with the override fields held on this object, which are shared mutable state. The small parse
 * helpers catch every exception and return a fallback value or null.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.obvinix.photo.enhancer.aiStyle.utils.MaterialCacheSingleton
import com.obvinix.photo.enhancer.cartoon.model.AIMaterialValueModel
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.config.AiVideoDanceConfigBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.config.FaceDynamicConfigBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiPhotoBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object ConfigMapper {
    /**
     * Returns this same object, so calls through instance and direct calls see the same override
     * fields.
     */
    val instance: ConfigMapper get() = this

    /**
     * One Gson instance serves toSdModel, toAiPhotoModel and both banner parsers; the two
     * config-bean parsers build their own.
     */
    private val gson = Gson()

    // When enabled, parsed banners take these values instead of their own.
    var overrideEnabled = false
    /**
     * These values are read only when overrideEnabled is true, by toMaterialBanner and
     * parseBanner. A change affects banners parsed afterwards, not banners already returned.
     */
    var clickType = 1
    var funId = 1
    var boxId = 1
    var categoryId = 545

    /**
     * Returns -1 when the string is not a JSON object, lacks fun_type, or holds a value that
     * cannot be read as an int.
     */
    fun parseFunType(configJson: String): Int {
        return try {
            JSONObject(configJson).getInt("fun_type")
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Detail fields are copied first, each null when detail is null, so a null detail yields a
     * model with only those nulls and the SDModel defaults.
     */
    fun toSdModel(detail: Detail?): SDModel {
        val model = SDModel()
        model.modelName = detail?.title?.translate?.en
        model.taskName = detail?.previewUrl
        model.queueIndex = detail?.isFree
        model.maskPath = detail?.fileUrl
        model.createdAt = detail?.size?.fileSize
        model.resultPath = detail?.sid

        if (detail != null) {
            val configJson = detail.config
            // A null or empty config leaves every config-derived field at its SDModel default.
            if (!configJson.isNullOrEmpty()) {
                try {
                    val data = gson.fromJson(configJson, AIMaterialValueModel::class.java)
                    model.scale = data.strength
                    model.sourceName = data.prompt
                    model.batchSize = data.modelId
                    // Null seeds are dropped and a missing seed array becomes a single -1: for
                    // example [3, null, 7] gives [3, 7], and no array gives [-1].
                    model.timestamps = data.seed?.mapNotNull { it }?.toLongArray() ?: longArrayOf(-1L)
                    model.extension = data.negativePrompt
                    model.guidance = data.scale
                    model.strength = data.controlnet_scale
                    model.contrast = data.start
                    model.brightness = data.end
                    model.crop = data.preview?.mapNotNull { it }?.toIntArray()
                    model.negativePrompt = data.control_model_id
                    model.useCache = data.faceRestoration
                    model.denoise = data.fidelityWeight
                    model.height = data.ddimSteps
                    model.height = data.ddimSteps
                    model.tileCount = data.samplerName
                    model.retryCount = data.vaemodels
                    model.sampler = data.clip
                    model.cfgScale = data.controlmodel
                    model.clipSkip = data.resize_mode
                    model.workers = data.processor_res
                    model.maxSize = data.threshold_a
                    model.minSize = data.threshold_b
                    model.priority2 = data.control_mode
                    model.autoSave = data.pixel_perfect
                    model.layerCount = data.fun_type
                    // Each control_array element is serialized back into its own JSON string, so
                    // tags holds one JSON text per control entry.
                    model.tags = data.control_array?.map { gson.toJson(it) }
                    model.prompt = data.id
                    model.seed = data.day
                    model.comment = data.workflow
                    model.labels = data.input_list?.map {
                        // Remember whether any input carries a crop.
                        if (!it.crop.isNullOrEmpty()) {
                            // enabled is only ever set to true here, never cleared, so one cropped
                            // input among many is enough.
                            model.enabled = true
                        }
                        gson.toJson(it)
                    }
                    model.extras = data.output_list
                    // Only fun_type 8 touches hasAlpha; other values leave it as SDModel sets it.
                    if (data.fun_type == 8) {
                        model.hasAlpha = true
                    }
                } catch (e: JsonSyntaxException) {
                    // Logs and rethrows, so a malformed config aborts the conversion instead of
                    // returning a half-filled model. Exceptions other than JsonSyntaxException
                    // pass through without this log.
                    LogWriter.log("--------------------------------------------------------------------------${model.modelId} json error")
                    throw e
                }
            }
        }

        return model
    }

    /**
     * Returns null for a null detail, for a null or empty config, or for config that Gson rejects
     * as malformed. Otherwise the banner is built from the config JSON, and the detail's title
     * replaces the parsed one.
     */
    fun toMaterialBanner(detail: Detail?): MaterialBanner? {
        if (detail == null) return null
        val configJson = detail.config
        if (configJson.isNullOrEmpty()) return null
        return try {
            gson.fromJson(configJson, MaterialBanner::class.java).also { banner ->
                banner.title = detail.title.copy()
                // This runs after parsing, so with overrideEnabled the four configured ids win
                // over whatever the JSON held.
                if (overrideEnabled) {
                    banner.clickType = clickType
                    banner.funId = funId
                    banner.boxId = boxId
                    banner.categoryId = categoryId
                }
            }
        } catch (_: JsonSyntaxException) {
            null
        }
    }

    /**
     * Unlike toMaterialBanner, this works on raw JSON and sets no title. It returns null for null,
     * empty or malformed input.
     */
    fun parseBanner(json: String?): MaterialBanner? {
        if (json.isNullOrEmpty()) return null
        return try {
            val banner = gson.fromJson(json, MaterialBanner::class.java)
            // Fetch and cache the banner's category in the background when it is not cached yet.
            CoroutineScope(Dispatchers.IO).launch {
                if (MaterialCacheSingleton.getCategory(banner.boxId.toString()) == null) {
                    val category = MaterialCacheUtils.getAiAnyMaterial(banner.boxId)
                    MaterialCacheSingleton.saveCategory(banner.boxId.toString(), category)
                }
            }
            // Same override as toMaterialBanner: the four ids held on this object replace the
            // parsed ones.
            if (overrideEnabled) {
                banner.clickType = clickType
                banner.funId = funId
                banner.boxId = boxId
                banner.categoryId = categoryId
            }
            banner
        } catch (_: JsonSyntaxException) {
            null
        }
    }

    /**
     * Any exception is printed and turns into null; otherwise the bean comes back as Gson built
     * it.
     */
    fun parseFaceDynamicConfig(configJson: String): FaceDynamicConfigBean? {
        return try {
            Gson().fromJson(configJson, FaceDynamicConfigBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace(); null
        }
    }

    fun parseAiVideoDanceConfig(configJson: String): AiVideoDanceConfigBean? {
        return try {
            Gson().fromJson(configJson, AiVideoDanceConfigBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace(); null
        }
    }

    /**
     * Reads the first two entries of the preview array as a pair. Any failure, such as no preview
     * key, fewer than two entries or non-numeric entries, yields the fixed pair 7 to 10.
     */
    fun parsePreviewSize(configJson: String): Pair<Int, Int> {
        return try {
            val arr = JSONObject(configJson).getJSONArray("preview")
            arr.getInt(0) to arr.getInt(1)
        } catch (_: Exception) {
            7 to 10
        }
    }

    /**
     * Returns 0 after printing the stack trace when gender is missing or unreadable, so a stored 0
     * looks the same as a failure.
     */
    fun parseGender(configJson: String): Int {
        return try {
            JSONObject(configJson).getInt("gender")
        } catch (e: Exception) {
            e.printStackTrace(); 0
        }
    }

    fun parseId(configJson: String): String? {
        return try {
            JSONObject(configJson).getString("id")
        } catch (_: Exception) {
            null
        }
    }

    /**
     * fileUrl and size.fileSize are read only when detail is non-null; the other detail fields
     * fall back to null.
     */
    fun toAiPhotoModel(detail: Detail?): AIPhotoModel {
        val model = AIPhotoModel()
        model.modelId = detail?.title?.translate?.en
        model.originalUrl = detail?.previewUrl
        model.level = detail?.isFree
        model.version = detail?.sid
        if (detail != null) {
            model.prompt = detail.fileUrl
            model.timestamp1 = detail.size.fileSize
        }

        if (detail != null) {
            val configJson = detail.config
            if (!configJson.isNullOrEmpty()) {
                try {
                    val data = gson.fromJson(configJson, AIMaterialValueModel::class.java)
                    model.scale = data.strength
                    model.objKey = data.obj_key
                    // Null seeds are dropped, but unlike toSdModel a missing array stays null
                    // rather than becoming [-1].
                    model.seeds = data.seed?.mapNotNull { it }?.toLongArray()
                    model.resolution = data.resolution?.mapNotNull { it }?.toIntArray()
                    model.mask = data.preview?.mapNotNull { it }?.toIntArray()
                    model.denoise = data.samplerName
                    model.brightness = data.vaemodels
                    model.filterName = data.upscale
                    model.rank = data.scaleNum
                    model.premium = data.enableHr
                    model.caption = data.hiresupscale
                    model.attempt = data.hrScale
                    model.preset = data.faceRestorerName
                    model.offsetY = data.upscalerScale
                    model.zoom = data.upscalerVisibility
                    model.contrast = data.clip
                    model.height = data.ddimSteps
                    model.overlay = data.prompt
                    model.width = data.modelId
                    model.style = data.negativePrompt
                    model.strength = data.scale
                    model.status = data.word
                    model.group = data.faceIndex
                    model.flag = data.faceRestoration
                    model.ratio = data.fidelityWeight
                    // shareTag comes from the detail itself, not from the config JSON.
                    model.extra = detail.shareTag
                    model.title = data.id
                    model.count = data.day
                    model.tags = data.obj_array
                    model.tagList = data.control_array?.map { gson.toJson(it) }
                    model.favorite = data.is_hr
                    model.liked = data.face_fun
                    model.pageIndex = data.hr_model_id
                    model.sortOrder = data.hr_multiple
                } catch (e: JsonSyntaxException) {
                    // modelId here is the English title set above, so the log names the failing
                    // material; the exception is then rethrown.
                    LogWriter.log("--------------------------------------------------------------------------${model.modelId} json error")
                    throw e
                }
            }
        }
        return model
    }

    /**
     * Flattens categories in order, one detail after another. A null bean, effect or category list
     * gives an empty list, and one malformed config throws out of the whole call.
     */
    fun toModelList(bean: MaterialAiPhotoBean?): List<BaseModel> {
        val models = mutableListOf<BaseModel>()
        bean?.effect?.category?.forEach { category ->
            category.detail.forEach { detail ->
                val model = toAiPhotoModel(detail)
                models.add(model)
            }
        }
        return models
    }
}
