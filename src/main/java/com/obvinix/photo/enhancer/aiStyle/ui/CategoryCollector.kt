package com.obvinix.photo.enhancer.aiStyle.ui

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.aiStyle.adapter.AiCombinedFunAdapter
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.databinding.ViewMoreContentComingSoonBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.FunTypeRegistry
import unnamed.ConfigMapper
import unnamed.ParamUtils
import unnamed.ResizeFlag
import unnamed.DebugLog

/**
 * 分类数据流收集器
 *
 * 处理分类列表更新，包括：
 * - 转换 Category → 列表项
 * - 过滤不兼容的 Banner 模板
 * - 插入 FOR_YOU 尾部占位项
 * - 添加"敬请期待"视图
 *
 * @param fragment 引用外部 Fragment，访问 adapter、binding、viewModel
 * @param resizeFlag 是否加载 Banner 的开关
 * @param activity 外部 Fragment 的 Activity
 * @param scope 外部 Fragment 传入的协程作用域
 */
class CategoryCollector(
    private val fragment: AiCombinedFunFragment,
    private val resizeFlag: ResizeFlag,
    private val activity: FragmentActivity,
    private val scope: CoroutineScope
) : FlowCollector<Category?> {

    /**
     * Each emitted category is handled in full before the next one is taken.
     */
    override suspend fun emit(value: Category?) {
        collectCategory(value)
    }

    /**
     * 处理分类数据的完整逻辑链
     *
     * 流程：
     * 1. Banner 开关检查
     * 2. 分类为空时调用 srlRefresh.t(false)
     * 3. Category → 列表项转换
     * 4. 过滤版本不兼容的 Banner 模板
     * 5. FOR_YOU 类别追加占位项
     * 6. 添加"敬请期待"视图
     * 7. 提交数据到列表
     * 8. 启动后台协程
     */
    suspend fun collectCategory(category: Category?) {
        // Banner 开关
        if (fragment.typeKey == "for_you" && !fragment.bannerShown && resizeFlag.enabled) {
            // The banner is requested only on the "for_you" tab while none is shown and the
            // resize flag is enabled. The category may still be null.
            fragment.aiCombinedFunViewModel.loadBannerMaterial()
        }
        // A null category leaves items null, so the list below is kept as is. The refresh
        // indicator is still set to true later.
        if (category == null) fragment.binding.srlRefresh.finishRefresh(false)
        val items = category?.detail?.map {
            val funType = ConfigMapper.parseFunType(it.config)
            // Fun types outside the allowed ids fall back to 0, so the adapter only sees known
            // types.
            AiCombinedFunAdapter.MutItemDetailEntity(it, if (funType !in FunTypeRegistry.getSupportedTypes()) 0 else funType)
        }
        // 添加"敬请期待"视图
        if (fragment.items.isEmpty()) {
            // This checks the list from the previous emission, because the clear happens further
            // down.
            fragment.adapter.addFooterView(ViewMoreContentComingSoonBinding.inflate(LayoutInflater.from(activity)).root)
        }

        // Banner 过滤：版本高于 1.29.0 或 source 不含当前值的 Banner 被移除
        val systemLanguage = AppPrefs.instance.getNatural(activity)
        items?.let {
            fragment.items.clear()
            val filtered = it.filter { item ->
                val bannerDetail = item.detail
                // Only details whose config parses to fun type 10 are tested as banners; all other
                // items pass the filter.
                if (bannerDetail != null && bannerDetail.config?.let { config -> ConfigMapper.parseFunType(config) } == 10) {
                    val banner = ConfigMapper.toMaterialBanner(item.detail)
                    compareVersions(banner?.version!!, "1.29.0") <= 0 && banner!!.source.contains(systemLanguage)
                } else true
            }
            // The list is replaced with the filtered items, not merged with the old ones.
            fragment.items.addAll(filtered)

            when (fragment.typeKey) {
                "for_you" -> fragment.run {
                    // FOR_YOU
                    fragment.items.add(AiCombinedFunAdapter.MutItemDetailEntity(null, -1))
                }
                "christmas" -> fragment.run {
                }
            }
        }

        DebugLog.logScope(scope)
        // Debug message, not logged
        "initViewModel: Detail数量${fragment.items.size}"
        // The subscription state is read off the main thread; the list and adapter are only
        // touched inside the Main block.
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            val vipFlag = ParamUtils.isSubscribe()

            // 切回主线程更新 UI
            withContext(Dispatchers.Main) {
                // Ids that parse to null are dropped. The placeholder row adds no key.
                val favoriteIds = fragment.items.mapNotNull { it.detail?.config?.let { config -> ConfigMapper.parseId(config) } }
                // The keys are replaced, not added to, on each emission.
                fragment.adapter.startStyleKeys.clear()
                fragment.adapter.startStyleKeys.addAll(favoriteIds)

                fragment.adapter.setVipAndRefresh(vipFlag)
                fragment.binding.srlRefresh.finishRefresh(true)
            }
        }
    }

    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".").map { it.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        val pb = b.split(".").map { it.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
