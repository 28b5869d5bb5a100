/*
 * Toggles whether the current template is a favourite: it compares the Room record with the
 * button's activated state, inserts or deletes the record, updates the button on the main
 * dispatcher and logs an analytics event.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.EventTracker
import unnamed.JsonHelper

/**
 * 切换 AIGC 收藏状态
 */
internal suspend fun SaveAIGCFragment.toggleAigcFavorite(activity: FragmentActivity, it: ImageView) {
    val funType = ConfigMapper.parseFunType(detailJson!!)
    val detail = gson.fromJson(detailJson!!, Detail::class.java)
    val templateName = JsonHelper.formatTemplateName(
        detail.title.translate.en
    )
    // isFree equal to 2 marks the template as VIP: funType 2, isFree 2 and a formatted name T give
    // "Vid_Y_T", while an unmapped funType gives an empty name.
    val vipFlag = if (detail.isFree == 2) "Y" else "N"
    val itemName = when (funType) {
        1, 5 -> "Portrait_${vipFlag}_$templateName"
        2, 7, 9 -> "Vid_${vipFlag}_$templateName"
        3, 6, 8 -> "Art_${vipFlag}_$templateName"
        else -> ""
    }
    val dataDao = RepairDataBase.getDatabase(activity).aiPhotoStartDao()
    val templateId = getTemplateId()!!
    val existData = dataDao.getByTemplateId(templateId)
    val isSelect = binding.incTitleBar.start.isActivated
    // The button state must match the database; if there is no record but the button is already
    // active, nothing changes.
    if (existData == null) {
        if (isSelect) return
        dataDao.insert(
            AiPhotoStartData(
                0,
                detailJson!!,
                templateId,
                System.currentTimeMillis(),
            )
        )
        // 首次收藏
        AppPrefs.instance.run {
            // The hint toast shows only once, because the flag is cleared right after it appears.
            if (this.isFirstStart(activity)) {
                showToast(it.context.getString(R.string.can_view_it_in_the_favorites_category))
                this.setResultFirstStart(activity, false)
            }
        }
        // 更新状态回主线程
        withContext(Dispatchers.Main) {
            activateStartCoroutine(this@toggleAigcFavorite)
        }
        logTemplateEvent("AIGC_Favorite", itemName)
    } else {
        // In the same way, an existing record with an inactive button is left alone.
        if (!isSelect) return
        val deleteCount = dataDao.delete(existData)
        // Only -1 stops the flow; any other count, zero included, still deactivates the button and
        // logs the event.
        if (deleteCount == -1) return
        // 更新状态回主线程
        withContext(Dispatchers.Main) {
            deactivateStartCoroutine(this@toggleAigcFavorite)
        }
        logTemplateEvent("AIGC_UnFavorite", itemName)
    }
}

private fun SaveAIGCFragment.logTemplateEvent(event: String, itemName: String) {
    // Without a host activity the event is dropped silently.
    val activity = hostActivity ?: return
    val bundle = Bundle().apply {
        putString("Source", "Savepg")
        putString("Template", itemName)
    }
    EventTracker.logBundleEvent(activity, event, bundle)
}
