/*
 * Reads the saved favorite row for one template and marks the star view filled or empty by whether
 * that row exists. It then attaches a click handler that carries the row.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AiPhotoStartDao

class FavoriteStateCoroutine(
    private val dao: AiPhotoStartDao,
    private val templateId: String,
    private val starView: AIPhotoStarView,
    private val fragment: AiPortraitFragment,
    private val gson: Gson,
    private val detail: Detail,
    private val layout: FrameLayout,
    private val adapter: RecyclerView.Adapter<BaseViewHolder>,
    private val position: Int,
) {
    suspend fun run() {
        // The lookup runs on the caller's dispatcher, so run must be called from a coroutine.
        val data = dao.getByTemplateId(templateId)
        if (data == null) starView.updateStartState(false, fragment.lifecycleScope)
        else starView.updateStartState(true, fragment.lifecycleScope)

        // The listener is built and set on the main thread, because Android views may only be
        // touched there.
        withContext(Dispatchers.Main) {
            val binder = StarClickCoroutine(
                starView, fragment, dao, data, gson,
                detail, templateId, layout, adapter, position,
            )
            binder.bind()
        }
    }
}
