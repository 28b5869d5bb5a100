/*
 * Stores one AiVideoMaterialEffectData as a Parcelable under a single MMKV key, opening the
 * default MMKV instance with the same two arguments for both reading and writing.
 */
package unnamed

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialEffectData
import com.tencent.mmkv.MMKV

object AiVideoMaterialCache {

    fun readMaterialCache(): AiVideoMaterialEffectData? {
        val mmkv = MMKV.defaultMMKV(1, "2496c40b98844b8a")
        val cache = mmkv.decodeParcelable(
            "AiVideoMaterialCache", AiVideoMaterialEffectData::class.java
        )
        return cache
    }

    fun writeMaterialCache(aiVideoMaterialCache: AiVideoMaterialEffectData?) {
        // A null argument is ignored, so this never clears the stored entry.
        if (aiVideoMaterialCache == null) {
            return
        }
        MMKV.defaultMMKV(
            1, "2496c40b98844b8a"
        ).encode(
            "AiVideoMaterialCache",
            aiVideoMaterialCache
        )
    }

}
