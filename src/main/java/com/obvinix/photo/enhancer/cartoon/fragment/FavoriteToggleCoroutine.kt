/*
 * Toggles a template's favorite state against the DAO: a starred template has its row deleted, and
 * an unstarred one is stored as a new row. Both paths update the star view and keep the fragment
 * adapter's starKeys in step with the database. Then, on the main thread, they hide the layout and
 * refresh the item at position.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AiPhotoStartDao

suspend fun FavoriteToggleCoroutine(
    view: AIPhotoStarView,
    dao: AiPhotoStartDao,
    data: AiPhotoStartData?,
    fragment: AiPortraitFragment,
    gson: Gson,
    detail: Detail,
    templateId: String,
    layout: FrameLayout,
    adapter: RecyclerView.Adapter<BaseViewHolder>,
    position: Int
) {
    if (view.isStart()) {
        // data must be non-null whenever the view shows as starred, otherwise the !! throws.
        val rows = dao.delete(data!!)
        // A result of -1 counts as failure and leaves the view, keys and list unchanged.
        if (rows != -1) {
            view.updateStartState(false, fragment.lifecycleScope)
            // Only the first key that contains the templateId (case-sensitive) is removed.
            fragment.adapter.starKeys
                .find { it.contains(data.templateId, false) }
                ?.let { k ->
                    fragment.adapter.starKeys.remove(k)
                }
            withContext(Dispatchers.Main) {
                layout.visibility = View.GONE
                adapter.notifyItemChanged(position)
            }
        }
    } else {
        val jsValue = gson.toJson(detail, Detail::class.java)
        // The row stores Detail as JSON, together with templateId and the current time in
        // milliseconds.
        val data1 = AiPhotoStartData(
            0,
            jsValue,
            templateId,
            System.currentTimeMillis()
        )
        fragment.adapter.starKeys.add(templateId)
        dao.insert(data1)
        view.updateStartState(true, fragment.lifecycleScope)
        withContext(Dispatchers.Main) {
            layout.visibility = View.GONE
            adapter.notifyItemChanged(position)
        }
    }
}
