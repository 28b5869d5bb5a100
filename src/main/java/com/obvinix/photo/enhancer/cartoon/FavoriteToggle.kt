package com.obvinix.photo.enhancer.cartoon

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import kotlinx.coroutines.withContext
import unnamed.AiPhotoStartDao

/**
 * Favorite-toggle helper: persists the template's "favorited" state through
 * [AiPhotoStartDao] and mirrors it into the adapter's favorite template list.
 *
 * Behaviour by branch:
 *
 *  * **Favoriting** (star view is not started):
 *    1. build a [AiPhotoStartData] row, add the template id to the adapter's
 *       favorite list and insert the row via the DAO;
 *    2. switch the star view on;
 *    3. on the main thread hide [bannerItem] and refresh the item;
 *    4. log `AIGC_Favorite` analytics.
 *
 *  * **Unfavoriting** (star view is started):
 *    1. delete the row — stop if the DAO reports `-1`;
 *    2. switch the star view off;
 *    3. remove the matching entry from the adapter's favorite list;
 *    4. on the main thread hide [bannerItem] and refresh the item;
 *    5. log `AIGC_UnFavorite` analytics.
 */
suspend fun toggleFavorite(
    starView: AIPhotoStarView,
    dao: AiPhotoStartDao,
    fav: AiPhotoStartData?,
    self: com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity,
    gsonInstance: Gson,
    detail: Detail,
    detailId: String,
    bannerItem: FrameLayout,
    position: Int,
    templateName: String
) {
    val isStart = starView.isStart()
    if (!isStart) {
        // The whole Detail is stored as JSON beside its id and the current time in milliseconds.
        val json = gsonInstance.toJson(detail, Detail::class.java)
        val item = AiPhotoStartData(0, json, detailId, System.currentTimeMillis())
        // The id is added to the adapter's list before the row is inserted.
        self.adapter.selectedIds.add(detailId)
        dao.insert(item)
        // The star is switched on only after the DAO call returns.
        starView.updateStartState(true, self.lifecycleScope)
        // View changes and the item refresh run on the main dispatcher; the DAO work above stays
        // on the caller's context.
        withContext(unnamed.DispatcherHolder.mainDispatcher) {
            bannerItem.visibility = View.GONE
            self.adapter.notifyItemChanged(position)
        }
        val bundle = Bundle()
        bundle.putString("Source", "Main")
        bundle.putString("Template", templateName)
        unnamed.EventTracker.instance.logBundleEvent(self, "AIGC_Favorite", bundle)
        return
    }

    // When the star is started, fav must be non-null, or this assertion throws.
    val count = dao.delete(fav!!)
    // On -1 the star, the adapter list and the banner are left untouched and no event is logged.
    if (count == -1) return

    starView.updateStartState(false, self.lifecycleScope)
    // The match uses contains, not equality, so the first entry holding fav.templateId as a
    // substring is the one removed.
    val targetId = self.adapter.selectedIds
        .firstOrNull { it.contains(fav.templateId) }
    self.adapter.selectedIds
        .remove(targetId)
    withContext(unnamed.DispatcherHolder.mainDispatcher) {
        bannerItem.visibility = View.GONE
        self.adapter.notifyItemChanged(position)
    }
    val bundle = Bundle()
    bundle.putString("Source", "Main")
    bundle.putString("Template", templateName)
    // The event is logged only after the refresh on the main dispatcher has finished.
    unnamed.EventTracker.instance.logBundleEvent(self, "AIGC_UnFavorite", bundle)
}
