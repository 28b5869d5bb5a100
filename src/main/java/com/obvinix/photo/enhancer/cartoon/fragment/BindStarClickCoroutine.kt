/*
 * Toggles a template's star on a background dispatcher: a set star deletes the stored record and
 * an unset one inserts a new record. Each branch then updates the star view and the adapter's star
 * key list before hiding the layout and rebinding the item on the main thread.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AiPhotoStartDao

/**
 * Toggles the star of a template in the database and refreshes the item afterwards.
 */
fun onStarClick(
    self: AIRestyleFragment,
    starView: AIPhotoStarView,
    dao: AiPhotoStartDao,
    data: AiPhotoStartData?,
    gson: Gson,
    detail: Detail,
    templateId: String,
    layout: FrameLayout,
    position: Int
) {
    self.lifecycleScope.launch(Dispatchers.Default) {
        if (starView.isStart()) {
            // Requires data to be non-null at this point; the view, the key list and the item are
            // only updated when the delete result is not -1.
            val deleted = dao.delete(data!!)
            if (deleted != -1) {
                starView.updateStartState(false, self.lifecycleScope)
                // Keys are matched by containment, and only the first key that contains the
                // template id is removed.
                val key = self.adapter?.getStartKeys()?.find { it.contains(data.templateId) }
                self.adapter?.getStartKeys()?.remove(key)

                withContext(Dispatchers.Main) {
                    layout.visibility = View.GONE
                    self.adapter?.notifyItemChanged(position)
                }
            }
        } else {
            // The new record stores the detail serialized as JSON, together with the current time
            // in milliseconds.
            val data = AiPhotoStartData(
                0,
                gson.toJson(detail, Detail::class.java),
                templateId,
                System.currentTimeMillis()
            )
            self.adapter?.getStartKeys()?.add(templateId)
            dao.insert(data)
            starView.updateStartState(true, self.lifecycleScope)
            // Changing view visibility and calling notifyItemChanged must happen on the main
            // thread, so the work switches there.
            withContext(Dispatchers.Main) {
                layout.visibility = View.GONE
                self.adapter?.notifyItemChanged(position)
            }
        }
    }
    return
}
