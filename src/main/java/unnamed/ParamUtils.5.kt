package unnamed

import android.content.Context
import android.util.ArrayMap
import com.obvinix.photo.enhancer.common.model.ParamModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData

object ParamUtils {

        var scaleFactors = floatArrayOf(0.75f, 1.33f, 1.0f, 0.6f, 1.66f, 0.53f, 1.87f)

        val cacheByScale = ArrayMap<Float, IntArray>()
        val cacheByRatio = ArrayMap<Float, IntArray>()

        suspend fun createAiVideoEnhancerParams(context: Context, videoEnhancerParams: ParamModel): BaseModel2 {
            val params = linkedMapOf<String, Any>()
            // Each !! throws NullPointerException if that field is null, before any model is
            // built; the linked map keeps keys in insertion order.
            params.put("original_extension", videoEnhancerParams.originalExtension!!)
            params.put("extension", videoEnhancerParams.extension!!)
            params.put("resolution", videoEnhancerParams.resolution!!)
            // Creation time in epoch milliseconds, taken when these params are built.
            params.put("create_at", System.currentTimeMillis())

            // The debug message is built but not written anywhere.
            TagUtils.getTag(this)
            "VideoEnhancerParams: ${videoEnhancerParams.resolution}"


            val createBaseModel = createBaseModel(context, AiFunctionType.AI_VIDEO_ENHANCER, 1)
            createBaseModel.setInputUrl(videoEnhancerParams.videoUrl)
            createBaseModel.setParams(params)
            createBaseModel.setType(13)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AI_VIDEO_ENHANCER))
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            // Called after every other setter, so the model passed in already has its type, api
            // type and task id.
            createBaseModel.setName(resolveTaskName(context, createBaseModel))
            return createBaseModel
        }

        suspend fun createAiVideoRestyleParams(
           context: Context, aiVideoMaterialDetailData: AiVideoMaterialDetailData?,
            videoUrl: String, resolution: IntArray, templateName: String
        ): BaseModel2 {
            val params = linkedMapOf<String, Any>()
            params.put("create_at", System.currentTimeMillis())
            // Throws NullPointerException when the detail data, its configData or its template is
            // null, even though the parameter itself may be null.
            params.put("template", aiVideoMaterialDetailData?.configData?.template!!)
            params.put("template_name", templateName)
            TagUtils.getTag(this)
            "template_name: $templateName"
            val createBaseModel = createBaseModel(context, AiFunctionType.AI_VIDEO_RESTYLE, 1)
            createBaseModel.setInputUrl(videoUrl)
            createBaseModel.setParams(params)
            createBaseModel.setType(10)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AI_VIDEO_RESTYLE))
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            createBaseModel.setName(resolveTaskName(context, createBaseModel))
            return createBaseModel
        }

        suspend fun createAiVideoStoryParams(
            context: Context, videoUrl: String, resolution: IntArray,
            zipUrl:String, templateName: String
        ): BaseModel2 {
            val params = linkedMapOf<String, Any>()
            // The caller's IntArray itself is stored, so later changes to that array show up in
            // params.
            params.put("resolution", resolution)
            params.put("hq", true)
            params.put("zip_url", zipUrl)
            params.put("create_at", System.currentTimeMillis())
            // Falls back to an empty string, so the vip_mark key is always present even with no
            // ads id.
            params.put("vip_mark", AppPrefs.getInstanceLazy().getAdsId(context) ?: "")
            params.put("template_name", templateName)
            TagUtils.getTag(this)
            "template_name: $templateName"
            val createBaseModel = createBaseModel(context, AiFunctionType.AI_VIDEO_STORY, 1)
            createBaseModel.setInputUrl(videoUrl)
            createBaseModel.setParams(params)
            createBaseModel.setType(7)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AI_VIDEO_STORY))
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            createBaseModel.setName(resolveTaskName(context, createBaseModel))
            return createBaseModel
        }

        suspend fun createBeautyParams(context: Context, input: String): BaseModel2 {
            val createBaseModel = createBaseModel(context, AiFunctionType.AUTO_BEAUTY, 1)
            createBaseModel.setInputUrl(input)
            // 6*1024*1024 = 6,291,456.
            createBaseModel.setMaxSize(6*1024*1024)
            // 5*1000 = 5000.
            createBaseModel.setTimeout(5*1000)
            createBaseModel.setMaxCount(128)
            createBaseModel.setCoreModel(ModelConfig.getCoreModel())
            createBaseModel.setTaskModel(ModelConfig.getTaskModel())
            createBaseModel.setType(3)
            createBaseModel.setApiType(getApiType(context, AiFunctionType.AUTO_BEAUTY))
            createBaseModel.setTaskId(CountryResolver.resolve(context))
            createBaseModel.setName(resolveTaskName(context, createBaseModel))
            return createBaseModel
        }

}
