package com.obvinix.photo.enhancer.aiStyle.ui

import kotlinx.coroutines.delay

/**
 * 列表滚动到顶部（suspend）。
 *
 * 行为：
 * 1. 延迟 100ms 后执行
 * 2. 仅当列表非空时滚动（空列表 no-op）
 * 3. 使用 RecyclerView.scrollToPosition(0)（非平滑滚动）
 */
suspend fun scrollToTop(fragment: AiCombinedFunFragment) {
    // The size check runs after the wait, so it sees the list as it is 100 ms later.
    delay(100)
    // An empty list has no position 0 to scroll to.
    if (fragment.items.size > 0) {
        fragment.binding.rvCombinedContent.scrollToPosition(0) // 正常非平滑滚动
    }
}
