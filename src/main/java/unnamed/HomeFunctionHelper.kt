/*
 * Answers two questions from configuration. The first is which function comes first in the home
 * function order, read from the discount config in AppPrefs. The second is what the default range
 * or bound range of a function key is, taken from FunctionSpecs. Each is...Home check reads the
 * order again on every call, and the two range lookups use the same eight keys.
 */
package unnamed

import kotlin.Pair

/**
 * 首页功能助手
 * 根据 homeFunctionOrder 中的第一个功能判断首页功能
 */
object HomeFunctionHelper {

    fun isEnhancerHome(): Boolean {
        val order = AppPrefs.instance.getDiscountConfig().getHomeFunctionOrder()
        // An empty order returns false without calling ListUtils.first. Otherwise, only an exact
        // match of the first entry against "enhancer" counts.
        return if (order.isNotEmpty()) ListUtils.first(order) == "enhancer" else false
    }

    fun isObjremHome(): Boolean {
        val order = AppPrefs.instance.getDiscountConfig().getHomeFunctionOrder()
        return if (order.isNotEmpty()) ListUtils.first(order) == "objrem" else false
    }

    fun isVideoEnhancerHome(): Boolean {
        val order = AppPrefs.instance.getDiscountConfig().getHomeFunctionOrder()
        // Only the exact key "videoEnhancer" matches. A first entry of "enhancer" makes this false
        // and makes isEnhancerHome true.
        return if (order.isNotEmpty()) ListUtils.first(order) == "videoEnhancer" else false
    }

    /**
     * 未知功能回退到 enhancer 的值
     */
    fun getDefaultRange(function: String): Pair<Int, Int> {
        // Each branch returns (defaultMin, defaultMax) from that function's spec. Keys are
        // case-sensitive, so "Enhancer" falls to the else branch and gets the enhancer values.
        return when (function) {
            "faceDynamic"  -> Pair(FunctionSpecs.getFaceDynamicSpec().getDefaultMin(), FunctionSpecs.getFaceDynamicSpec().getDefaultMax())
            "autoBeauty"   -> Pair(FunctionSpecs.getAutoBeautySpec().getDefaultMin(), FunctionSpecs.getAutoBeautySpec().getDefaultMax())
            "creaseRepair" -> Pair(FunctionSpecs.getCreaseRepairSpec().getDefaultMin(), FunctionSpecs.getCreaseRepairSpec().getDefaultMax())
            "photoColor"   -> Pair(FunctionSpecs.getPhotoColorSpec().getDefaultMin(), FunctionSpecs.getPhotoColorSpec().getDefaultMax())
            "objrem"       -> Pair(FunctionSpecs.getObjremSpec().getDefaultMin(), FunctionSpecs.getObjremSpec().getDefaultMax())
            "enhancer"     -> Pair(FunctionSpecs.getEnhancerSpec().getDefaultMin(), FunctionSpecs.getEnhancerSpec().getDefaultMax())
            "videoEnhancer"-> Pair(FunctionSpecs.getVideoEnhancerSpec().getDefaultMin(), FunctionSpecs.getVideoEnhancerSpec().getDefaultMax())
            "aiVideoDance" -> Pair(FunctionSpecs.getAiVideoDanceSpec().getDefaultMin(), FunctionSpecs.getAiVideoDanceSpec().getDefaultMax())
            else           -> Pair(FunctionSpecs.getEnhancerSpec().getDefaultMin(), FunctionSpecs.getEnhancerSpec().getDefaultMax())
        }
    }

    /**
     * 未知功能回退到 enhancer 的值
     */
    fun getRangeBounds(function: String): Pair<Int, Int> {
        // Returns (minBound, maxBound) rather than the defaults. The keys mirror getDefaultRange,
        // so a key added to one when must be added to the other to avoid the enhancer fallback.
        return when (function) {
            "faceDynamic"  -> Pair(FunctionSpecs.getFaceDynamicSpec().getMinBound(), FunctionSpecs.getFaceDynamicSpec().getMaxBound())
            "autoBeauty"   -> Pair(FunctionSpecs.getAutoBeautySpec().getMinBound(), FunctionSpecs.getAutoBeautySpec().getMaxBound())
            "creaseRepair" -> Pair(FunctionSpecs.getCreaseRepairSpec().getMinBound(), FunctionSpecs.getCreaseRepairSpec().getMaxBound())
            "photoColor"   -> Pair(FunctionSpecs.getPhotoColorSpec().getMinBound(), FunctionSpecs.getPhotoColorSpec().getMaxBound())
            "objrem"       -> Pair(FunctionSpecs.getObjremSpec().getMinBound(), FunctionSpecs.getObjremSpec().getMaxBound())
            "enhancer"     -> Pair(FunctionSpecs.getEnhancerSpec().getMinBound(), FunctionSpecs.getEnhancerSpec().getMaxBound())
            "videoEnhancer"-> Pair(FunctionSpecs.getVideoEnhancerSpec().getMinBound(), FunctionSpecs.getVideoEnhancerSpec().getMaxBound())
            "aiVideoDance" -> Pair(FunctionSpecs.getAiVideoDanceSpec().getMinBound(), FunctionSpecs.getAiVideoDanceSpec().getMaxBound())
            else           -> Pair(FunctionSpecs.getEnhancerSpec().getMinBound(), FunctionSpecs.getEnhancerSpec().getMaxBound())
        }
    }
}
