package com.obvinix.photo.enhancer.aiStyle.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdStatus
import unnamed.AiPhotoStartDao
import unnamed.ConfigMapper
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.formatTemplateName
import unnamed.logScope

fun AiCombinedFunFragment.starStateInitCoroutine(
    dao: AiPhotoStartDao,
    tid: String,
    aiPhotoStarView: AIPhotoStarView,
    detail: Detail,
    gsona: Gson,
    flStar: FrameLayout,
    position: Int
) {
    // 获取 AI Photo Start 数据
    lifecycleScope.launch(Dispatchers.IO) {
        // No stored row means this template is not a favorite.
        val aiPhotoStartData = dao.getByTemplateId(tid)
        if (aiPhotoStartData == null) {
            aiPhotoStarView.updateStartState(false, lifecycleScope)
        } else {
            aiPhotoStarView.updateStartState(true, lifecycleScope)
        }
        val name = formatTemplateName(detail.title.translate.en)
        // Only isFree() == 2 is tagged "Y"; every other value counts as "N".
        val vipTag = if (detail.isFree() == 2) "Y" else "N"

        // Fun types map to an analytics prefix, e.g. type 3, free, name "X" gives "Art_N_X".
        // Unlisted types give an empty name.
        val templateName = when (ConfigMapper.parseFunType(detail.config)) {
            1, 5 -> "Portrait_${vipTag}_$name"
            3, 6, 8 ->
                "Art_${vipTag}_$name"
            2, 7, 9 ->
                "Vid_${vipTag}_$name"
            else -> ""
        }

        // The click listener is installed on the main thread because it touches the view.
        withContext(Dispatchers.Main) {
            aiPhotoStarView.setOnClickListener {
                lifecycleScope.launch(Dispatchers.Default) {
                    // The star's current state decides whether this click adds or removes the
                    // favorite.
                    if (!aiPhotoStarView.isStart) {
                        // 添加数据
                        val json = gsona.toJson(detail, Detail::class.java)
                        val startData = AiPhotoStartData(0, json, tid, System.currentTimeMillis())
                        adapter.favoriteIdList.add(tid)
                        dao.insert(startData).also {

                            aiPhotoStarView.updateStartState(true, lifecycleScope)
                            withContext(Dispatchers.Main) {
                                flStar.visibility = View.GONE
                                adapter.notifyItemChanged(position)
                            }

                            this@starStateInitCoroutine.activity?.let { activity ->
                                val bundle = Bundle().apply {
                                    putString("Source", "Main")
                                    putString("Template", templateName)
                                }
                                EventTracker.logBundleEvent(activity, "AIGC_Favorite", bundle)
                            }
                        }
                    } else {
                        // 删除数据
                        val deletedRows = dao.delete(aiPhotoStartData!!)
                        // A result of -1 skips the star reset, the list update and the unfavorite
                        // event.
                        if (deletedRows == -1) {
                            // 删除操作失败，不执行任何后续操作
                            return@launch
                        }

                        aiPhotoStarView.updateStartState(false, lifecycleScope)
                        // Removes only the first entry that contains the template id, so one
                        // containing a longer id can match.
                        adapter.favoriteIdList.find { str -> str.contains(aiPhotoStartData.templateId) }
                            ?.let { str -> adapter.favoriteIdList.remove(str) }
                        // 更新UI状态在主线程执行
                        withContext(Dispatchers.Main) {
                            flStar.visibility = View.GONE
                            adapter.notifyItemChanged(position)
                        }
                        this@starStateInitCoroutine.activity?.let { activity ->
                            val bundle = Bundle().apply {
                                putString("Source", "Main")
                                putString("Template", templateName)
                            }
                            EventTracker.logBundleEvent(activity, "AIGC_UnFavorite", bundle)
                        }
                    }
                }
            }

        }
    }
}
suspend fun AiCombinedFunFragment.loadFavoriteStateCoroutine(adStatus: AdStatus) {
    val sub = ParamUtils.isSubscribe()
    withContext(Dispatchers.Main) {
        adapter.isSubscribe = sub
        binding.srlRefresh.finishRefresh(true)
        // Refreshes allCombos.size items starting at the adapter's start position.
        adapter.notifyItemRangeChanged(adapter.getStartPosition(), allCombos.size)
        // Marked loaded only after the refresh has finished on the main thread.
        adStatus.value = true
    }
}
fun CoroutineScope.initViewModel(fragment: AiCombinedFunFragment){
    launch(Dispatchers.IO) {
        MaterialApiRepository.instance.combined.collect { category ->
            fragment.hideLoading()
            val details = category?.detail
            // An empty or null detail list skips only this emission; collection continues.
            if (details.isNullOrEmpty()) return@collect
            this.logScope()
            "initViewModel: $details"
            fragment.showDetailList(details)

        }
    }
}
