/*
 * Stores or clears one AI video effect object in MMKV under a fixed key, fetching the MMKV store
 * again on each call.
 */
package unnamed

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialEffectData
import com.tencent.mmkv.MMKV

/** Keeps the last fetched AI video effect list under one MMKV key, like [AiVideoMaterialCache]. */
object AiVideoEffectCache {
    private fun store() = MMKV.defaultMMKV(1, "2496c40b98844b8a")

    /** A null is ignored. */
    fun writeEffectCache(effect: AiVideoMaterialEffectData?) {
        if (effect == null) return
        store().encode("AiVideoEffectCache", effect)
    }

    fun clearEffectCache() {
        // The cast selects the typed encode overload for the null value.
        store().encode("AiVideoEffectCache", null as AiVideoMaterialEffectData?)
    }
}
