/*
 * Marks the title-bar favourite button active exactly when a record exists; toggleAigcFavorite
 * reads this flag as the current state.
 */
package com.obvinix.photo.enhancer.mine.fragments

import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData

/**
 * 根据数据状态更新UI
 * @param data 查询结果，null表示未收藏
 */
internal fun SaveAIGCFragment.updateStartState(data: AiPhotoStartData?) {
    binding.run {
        // 切换收藏按钮状态
        incTitleBar.start.isActivated = data != null
    }
}
