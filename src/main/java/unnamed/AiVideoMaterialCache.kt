package unnamed

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialEffectData
import com.tencent.mmkv.MMKV

/**
 * Keeps one material-effect object under a single fixed key in one MMKV instance.
 */
object AiVideoMaterialCache {

    fun readMaterialCache(): AiVideoMaterialEffectData? {
        val mmkv = MMKV.j(1, "2496c40b98844b8a")
        val cache = mmkv.c(
            "AiVideoMaterialCache", AiVideoMaterialEffectData::class.java
        )
        return cache
    }

    fun writeMaterialCache(aiVideoMaterialCache: AiVideoMaterialEffectData?) {
        // A null is ignored, so a stored value cannot be cleared through this method.
        if (aiVideoMaterialCache == null) {
            return
        }
        MMKV.j(
            1, "2496c40b98844b8a"
        ).n(
            "AiVideoMaterialCache",
            aiVideoMaterialCache
        )
    }

}
