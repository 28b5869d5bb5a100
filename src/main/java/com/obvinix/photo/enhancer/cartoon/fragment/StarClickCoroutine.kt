/*
 * Attaches a click listener to a star view that launches a coroutine on Dispatchers.Default in the
 * fragment's lifecycle scope and builds a FavoriteToggleCoroutine there. The listener and the
 * static onStarClick take the same values. This way the star view, DAO, saved row, Gson, detail,
 * template id, layout, adapter and position gathered by FavoriteStateCoroutine reach the toggle
 * step unchanged.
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
import kotlinx.coroutines.launch
import unnamed.AiPhotoStartDao

class StarClickCoroutine(
    private val starView: AIPhotoStarView,
    private val fragment: AiPortraitFragment,
    private val dao: AiPhotoStartDao,
    private val data: AiPhotoStartData?,
    private val gson: Gson,
    private val detail: Detail,
    private val templateId: String,
    private val layout: FrameLayout,
    private val adapter: RecyclerView.Adapter<BaseViewHolder>,
    private val position: Int,
) {
    fun bind() {
        starView.setOnClickListener {
            onStarClick(
                fragment, starView, dao, data, gson,
                detail, templateId, layout, adapter, position, it
            )
        }
    }

    companion object {
        fun onStarClick(
            fragment: AiPortraitFragment,
            starView: AIPhotoStarView,
            dao: AiPhotoStartDao,
            data: AiPhotoStartData?,
            gson: Gson,
            detail: Detail,
            templateId: String,
            layout: FrameLayout,
            adapter: RecyclerView.Adapter<BaseViewHolder>,
            position: Int,
            it: View?
        ) {
            // The launched work is cancelled with the fragment's lifecycle, and Default keeps it
            // off the main thread.
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                FavoriteToggleCoroutine(
                    starView, dao, data, fragment,
                    gson, detail, templateId, layout, adapter, position,
                )
            }
        }
    }
}
