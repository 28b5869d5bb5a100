package unnamed

import android.content.Context
import android.util.ArrayMap
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail

// Holds the scale-factor table and caches, and the suspend builders that assemble the model
// parameters for dynamic, object detection, remove-object and repair tasks.
object ParamUtils {

    // region Construção de parâmetros

    // region Negócio principal

    @JvmField
    var scaleFactors = floatArrayOf(0.75f, 1.33f, 1.0f, 0.6f, 1.66f, 0.53f, 1.87f)
    /**
     * Boxed Float keys match only on the exact value, so a lookup must use the same float that was
     * stored.
     */
    @JvmField
    val cacheByScale = ArrayMap<Float, IntArray>()
    @JvmField
    val cacheByRatio = ArrayMap<Float, IntArray>()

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
        // Base params get a fixed 3, while setQualityLevel below uses getQualityLevel for the same
        // type.
        val params = createBaseParams(context, enhanceType, 3)
        params.setImagePath(facePath) // Face input

        // si hay template seleccionado
        data?.let {
            val templateParams = mutableMapOf<String, Any>()

            val faceDynamicConfig = ConfigMapper.parseFaceDynamicConfig(it.config)
            faceDynamicConfig?.let { faceDynamicConfigBean ->
                templateParams["template_url"] = faceDynamicConfigBean.templateUrl
                templateParams["is_multi_person"] = false
                templateParams["template_name"] = faceDynamicConfigBean.templateName
            }

            // If the config fails to parse, an empty map is still set.
            params.setExtraParams(templateParams)
        }

        // Set basic parameters.
        params.setMaxFileSize(20 * 1024 * 1024) // 20MB
        params.setMaxDimension(4000)
        params.setMinDimension(32)

        val extensions = ImageFormats.getAllImageExtensions()
        val validExtensions = ImageFormats.getBasicExtensions()

        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(4)
        params.setQualityLevel(getQualityLevel(context, enhanceType))

        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        // Built only after every other setter runs, so it sees the final parameters. New setters
        // belong above this line.
        params.setSignature(buildSignature(context, params))

        return params
    }

    /**
     * 创建对象分割参数
     */
    suspend fun createObjectDetectionParams(context: Context, imagePath: String): BaseModel2 {
        val enhanceType = EnhanceType.REMOVE_OBJECT_SEG
        val factor = getQualityLevel(context, enhanceType)
        val params = createBaseParams(context, enhanceType, factor)
        params.setImagePath(imagePath)
        params.setMaxFileSize(15 * 1024 * 1024) // 15MB
        // Int.MAX_VALUE here and Int.MIN_VALUE below leave the dimension bounds effectively open.
        params.setMaxDimension(Int.MAX_VALUE)
        params.setMinDimension(Int.MIN_VALUE)
        val extensions = ImageFormats.getAllImageExtensions()
        val validExtensions = ImageFormats.getBasicExtensions()
        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(12)
        params.setQualityLevel(factor)
        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        params.setSignature(buildSignature(context, params))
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
        // Fixed at 3 for the base params only. The quality level set below comes from
        // getQualityLevel, so the two values can differ.
        val factor = 3
        val params = createBaseParams(context, enhanceType, factor)

        // The choice is VIP first, then subscription, then segment mode. For non-VIP users
        // isSubscribed is ignored and only isSegment picks the endpoint.
        val endpoint = if (isVip()) {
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
        val extensions = ImageFormats.getAllImageExtensions()
        val validExtensions = ImageFormats.getBasicExtensions()
        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(5)
        params.setQualityLevel(getQualityLevel(context, enhanceType))
        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        params.setSignature(buildSignature(context, params))
        // The params passed here already carry the primary signature set on the line above, so
        // this second signature is computed after it.
        params.setSecondarySignature(buildSignature(context, params, true))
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
        // The same level drives the base params, the file-size and width limits, the output
        // formats and the quality level.
        val autoDetect = getQualityLevel(context, EnhanceType.FACE_REPAIR)
        val enhanceType = EnhanceType.FACE_REPAIR
        val params = createBaseParams(context, enhanceType, autoDetect)
        params.setImagePath(facePath)

        // Definir tamanho máximo do arquivo e dimensões de entrada (ajustar dinamicamente por autoDetect)
        val maxFileBytes = if (autoDetect == 1) 3 * 1024 * 1024 else 15 * 1024 * 1024
        // Levels 3 and anything else both cap at 1080. Level 1 pairs 2048 with a 3 MB limit, and
        // level 2 pairs 4096 with 15 MB.
        val maxWidth = when (autoDetect) {
            1 -> 2048
            2 -> 4096
            3 -> 1080
            else -> 1080
        }
        params.setMaxFileSize(maxFileBytes)
        params.setMaxDimension(maxWidth)
        val extraParams = mutableMapOf<String, Any>("face_enhancer_model_version" to if (isBaseModel) "base" else "fidelity")
        params.setExtraParams(extraParams)
        params.setMinDimension(32)
        val extensions = ImageFormats.getAllImageExtensions()
        // Level 1 outputs the BMP extensions, every other level outputs WebP.
        val validExtensions = if (autoDetect == 1) ImageFormats.getBmpExtensions() else ImageFormats.getWebpExtensions()
        params.setInputFormats(extensions)
        params.setOutputFormats(validExtensions)
        params.setModelType(0)
        params.setQualityLevel(autoDetect)
        val adId = AdIdProvider.getAdId(context)
        params.setAdId(adId)
        params.setSignature(buildSignature(context, params))
        return params
    }

    // endregion
}

// endregion

// endregion
