/*
 * Reads the stored record for a template and sets the star view to match, set when a record exists
 * and unset otherwise. It then binds the toggle handler; because it suspends, it must be called
 * from a coroutine.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AiPhotoStartDao

/**
 * Shows the stored star state of a template and binds the star click handler on the main thread.
 */
suspend fun loadStarStateCoroutine(
    self: AIRestyleFragment,
    starView: AIPhotoStarView,
    templateId: String,
    dao: AiPhotoStartDao,
    detail: Detail,
    gson: Gson,
    position: Int,
    layout: FrameLayout
) {
    val data = dao.getByTemplateId(templateId)
    if (data == null) {
        starView.updateStartState(false, self.lifecycleScope)
    } else {
        starView.updateStartState(true, self.lifecycleScope)
    }
    // The listener is attached on the main thread and captures the record read above, which the
    // handler passes to the delete call.
    withContext(Dispatchers.Main) {
        starView.setOnClickListener {
            onStarClick(self, starView, dao, data, gson, detail, templateId, layout, position)
        }
    }
    return
}
