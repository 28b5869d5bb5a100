package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.ArrayMap
import com.google.gson.Gson
import com.obvinix.photo.chain.model.ControlArray
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import java.io.File
import java.util.Locale
import kotlin.math.max

// Builds the request parameters for AI photo and AI video dance tasks and prepares a photo for the
// remove-object feature.
object ParamUtils {

    /**
     * Holds every seed chosen by createAIPhotoParams. Nothing in this object removes entries.
     */
    val longIds: HashSet<Long> = HashSet()

    val cacheByScale: ArrayMap<Float, IntArray> = ArrayMap()
    val cacheByRatio: ArrayMap<Float, IntArray> = ArrayMap()

    var scaleFactors = floatArrayOf(0.75f, 1.33f, 1.0f, 0.6f, 1.66f, 0.53f, 1.87f)

    /**
     * Returns the path to upload, or null if the file is missing or cannot be decoded. It may
     * write new JPEG copies under StoragePaths.imageDir and logs a selection event.
     */
    fun prepareRemoveObjectPhoto(
        context: Context,
        path: String,
        isCamera: Boolean?,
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
        var bitmap = WatermarkHelper.decodeWithRotation(path) { rotated = true }
        if (bitmap == null) {
            return null
        }
        // Saves the upright pixels as a new JPEG and decodes them again, so the resize and the
        // returned path both use the rotated image.
        if (rotated) {
            outPath = StoragePaths.imageDir + "/removeObjectPhoto_rotate" + System.currentTimeMillis() + ".JPEG"
            BitmapSaver.save(bitmap, outPath, Bitmap.CompressFormat.JPEG, 100)
            bitmap.recycle()
            bitmap = WatermarkHelper.decode(outPath) ?: return null
        }

        DebugLog.log(this)
        "检测图片旋转时间: " + (System.currentTimeMillis() - startTime) / 1000
        LogWriter.log("after_rotate")
        val resolutionTime = System.currentTimeMillis()

        val longEdge: Int = max(bitmap.width, bitmap.height)
        val pixels = bitmap.width * bitmap.height
        // Buckets run from the largest threshold down and the first match wins. For example,
        // 4000x3000 = 12,000,000 pixels gives "1200w<=x<1600w".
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

        val size = file.length()
        // File.length is in bytes. For example, 614,400 bytes (600 KB) falls into "500KB<=x<1MB".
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
        if (longEdge > 4000) {
            // Scales the long edge down to 4000 and keeps the aspect ratio. For example, 6000x4000
            // gives a scale of about 0.6667 and an output of 4000x2666, because toInt truncates.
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
        // 15 * 1024 * 1024 = 15,728,640 bytes.
        if (checkSize > 15 * 1024 * 1024) {

            // The size check reads outPath, but this compression always starts from the file at
            // path.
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
        // A null isCamera throws here, after any resized copies have already been written.
        if (isCamera!!) {
            bundle.putString("item_name", "Camera")
        } else {
            bundle.putString("item_name", "Photo")
        }
        EventTracker.logBundleEvent(context, "Remove_Photo_Selected", bundle)

        bitmap.recycle()
        return outPath
    }

    /**
     * Builds the AIPhoto task. Before building, it may set extraInfo, excludeTag and timestamp on
     * the passed model.
     */
    suspend fun createAIPhotoParams(context: Context, path: String, model: AIPhotoModel): BaseModel2 {
        var aiPhotoModel = model
        val tags = aiPhotoModel.tags
        if (tags != null) {
            for (tag in tags) {
                LogWriter.append2("image :" + tag, true)
            }
            // A tag is drawn at random only once. When excludeTag is already set, it is reused, so
            // repeated calls with the same model keep the same extraInfo.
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
        // The call above throws if status is null, so the status check further down always passes.
        val model1: BaseModel2 = createBaseModel(context, type, 1, aiPhotoModel.status!!, liked)
        val result = LinkedHashMap<String, Any?>()
        // Only liked == true sends the hr_* fields. False or null sends the full generation
        // parameter set instead.
        if (aiPhotoModel.liked != false && aiPhotoModel.liked != null) {
            aiPhotoModel.pageIndex?.toInt()?.let { result.put("hr_model_id", it) }
            aiPhotoModel.favorite?.let { result.put("is_hr", it) }
            aiPhotoModel.sortOrder?.let { result.put("hr_multiple", it.toInt()) }
        } else {
            if (aiPhotoModel.scale != null) {
                val scale = aiPhotoModel.scale!!
                result.put("strength", scale)
            }
            // When the model leaves these fields null, the fixed values here are sent as defaults.
            val hint = aiPhotoModel.overlay ?: ""
            result.put("prompt", hint)
            val negativePrompt = aiPhotoModel.style ?: ""
            result.put("negative_prompt", negativePrompt)
            val sampleIndex = aiPhotoModel.width!!
            result.put("model_id", sampleIndex)
            val promptOverlay = aiPhotoModel.resolution!!
            result.put("resolution", promptOverlay)
            result.put("batch_size", 1)
            val brightness = aiPhotoModel.strength ?: 10.0f
            result.put("scale", brightness)
            val offsetY = aiPhotoModel.height ?: 30
            result.put("ddim_steps", offsetY)
            val bitrate = aiPhotoModel.group ?: 0
            result.put("face_index", bitrate)
            val ratio = aiPhotoModel.ratio ?: 0.5
            result.put("fidelity_weight", ratio)

            // A picked seed is added to the shared longIds so that later calls can avoid it. A
            // result of -1 is still sent as the seed but is not recorded.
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

            if (aiPhotoModel.tagList != null) {
                val controlArrayList: MutableList<ControlArray> = ArrayList<ControlArray>()
                // Each entry must be JSON for ControlArray, and Gson throws on malformed input.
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
        // 20971520 = 20 * 1024 * 1024.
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
        model1.setOrderId(fetchOrderId(context, model1))

        return model1
    }

    /**
     * Builds the AI_VIDEO_DANCE task from a JSON config. If the config parses to null, only
     * create_at, vip_mark and template_name are sent.
     */
    suspend fun createAiVideoDanceParams(
        context: Context,
        templateId: String,
        configJson: String,
        extra: String,
        tag: String,
    ): BaseModel2 {
        val bean = BeanUtils.parseAiVideoDanceConfig(configJson)
        val param = LinkedHashMap<String, Any?>()
        if (bean != null) bean.videoKpsId?.let { param.put("video_kps_id", it) }
        if (bean != null) param.put("cfg", bean.cfg)

        if (bean != null) {
            bean.seed
                ?.let { param.put("seed", it.pick().toLong()) }
        }

        if (bean != null) param.put("length", bean.length)
        if (bean != null) param.put("steps", bean.steps)
        // size must hold at least two elements, width first and then height; a shorter array
        // throws.
        if (bean != null) bean.size
            ?.let { param.put("width", it[0]) }
        if (bean != null) bean.size
            ?.let { param.put("height", it[1]) }

        // Milliseconds since the epoch, taken when the request is built.
        param.put("create_at", System.currentTimeMillis())

        val vipMark = AppPrefs.getInstanceLazy().getAdsId(context)
        param.put("vip_mark", vipMark ?: "")

        param.put("template_name", tag)
        DebugLog.log(this)
        "template_name: $tag"

        val type = EnhanceType.AI_VIDEO_DANCE
        val model: BaseModel2 = createBaseModel(context, type, 1)
        model.setSource(templateId)
        model.setParams(param)
        model.setPriority(11)

        model.setApiType(getApiType(context, type))
        model.setAdId(AdIdProvider.getAdId(context))
        model.setOrderId(fetchOrderId(context, model))

        return model
    }


}
