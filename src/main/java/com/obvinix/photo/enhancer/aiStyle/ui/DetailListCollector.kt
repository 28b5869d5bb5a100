/*
 * Collects each emitted list of Detail and keeps the fragment's list and the adapter's marked
 * style keys in step with it. On the "favorite" tab it rebuilds fragment.items from the details
 * and either shows an empty view or inserts the new rows. It then reads the subscription state off
 * the main thread and applies it with the marks on the main thread. On other tabs it only starts a
 * first load when the list is empty and refreshes the marks. fragment.items and
 * adapter.startStyleKeys are shared with the fragment and other collectors.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.aiStyle.adapter.AiCombinedFunAdapter
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.databinding.ViewFavoriteEmptyBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FunTypeRegistry
import unnamed.ConfigMapper
import unnamed.ParamUtils

/**
 * 详细列表数据流收集器
 *
 * 处理逻辑：
 * 1. 提取所有 Detail 的 ID
 * 2. FAVORITE 模式：用收到的 Detail 重建列表，更新 RecyclerView
 * 3. 非 FAVORITE 模式：必要时请求数据，更新标记
 *
 * @param fragment 引用外部 Fragment，访问 adapter、binding、viewModel 等
 */
class DetailListCollector(
    private val fragment: AiCombinedFunFragment
) : FlowCollector<List<Detail>> {

    /**
     * Each flow emission runs the whole handling below, so repeated emissions rebuild the list
     * each time.
     */
    override suspend fun emit(value: List<Detail>) {
        collectDetails(value)
    }

    /**
     * 处理 Detail 列表的完整逻辑链
     *
     * 分支逻辑：
     * - FAVORITE 模式：
     *   启用收藏模式 → 转换列表项 → 空列表时显示空视图，否则替换列表并在后台读取订阅状态
     * - 非 FAVORITE 模式：
     *   列表为空时请求数据 → 更新标记 → 刷新标记显示
     */
    suspend fun collectDetails(details: List<Detail>) {
        // 提取所有项的 ID
        val favoriteIds = details.map {
            // Each config must yield an ID; these IDs become the adapter's marked keys in both
            // branches.
            ConfigMapper.parseId(it.config)!!
        }
        if (fragment.typeKey == "favorite") {
            fragment.adapter.startMarkEnabled = true
            val filtered =
                details.map {
                    val funType = ConfigMapper.parseFunType(it.config)
                    // Types outside the supported set fall back to 0, e.g. an unsupported 7
                    // becomes 0.
                    val safeFunType = if (funType !in FunTypeRegistry.getSupportedTypes()) 0 else funType
                    AiCombinedFunAdapter.MutItemDetailEntity(it, safeFunType)
                }
            // 没有收藏时显示空状态
            if (details.isEmpty()) {
                // The size is read before clear() so the removal notice covers exactly the rows
                // that were shown.
                val oldSize = fragment.items.size
                fragment.items.clear()
                // 清空列表
                fragment.adapter.notifyItemRangeRemoved(0, oldSize)
                fragment.binding.srlRefresh.finishRefresh(false)
                val emptyBinding = ViewFavoriteEmptyBinding.inflate(LayoutInflater.from(fragment.requireContext()))
                // The return skips the subscription read, so the refresh ends as failed with only
                // the empty view.
                fragment.adapter.setEmptyView(emptyBinding.root)
                return
            }
            val oldSize = fragment.items.size
            fragment.items.clear()
            // 清空列表
            fragment.adapter.notifyItemRangeRemoved(fragment.adapter.headerLayoutCount, oldSize)
            fragment.items.addAll(filtered)
            // From an empty list the empty view was the one row, so the whole list is redrawn.
            if (oldSize == 0) fragment.adapter.notifyDataSetChanged() else fragment.adapter.notifyItemRangeInserted(fragment.adapter.headerLayoutCount, filtered.size)
            // favoriteIds was computed before the launch, so the marks match this emission.
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                // 读取订阅状态（在 Dispatchers.Default 线程执行）
                val vipFlag = ParamUtils.isSubscribe()
                withContext(Dispatchers.Main) {
                    fragment.adapter.startStyleKeys.clear()
                    fragment.adapter.startStyleKeys.addAll(favoriteIds)
                    fragment.adapter.setVipAndRefresh(vipFlag)
                    fragment.binding.srlRefresh.finishRefresh(true)
                    // 重绘所有列表项
                    fragment.adapter.notifyItemRangeChanged(fragment.adapter.headerLayoutCount, fragment.items.size)
                }
            }
        } else {
            // Only an empty list triggers a request.
            if (fragment.items.size == 0) {
                // 请求数据（首次加载）
                fragment.aiCombinedFunViewModel.loadMaterialByCategoryId(fragment.classificationId, fragment.typeKey)
            }
            fragment.adapter.startStyleKeys.clear()
            fragment.adapter.startStyleKeys.addAll(favoriteIds)
            // The keys are replaced first so the refresh draws the new marks.
            fragment.adapter.refreshStartMarks()
        }
    }

}
