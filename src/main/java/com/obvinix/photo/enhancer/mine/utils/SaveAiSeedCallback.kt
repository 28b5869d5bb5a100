/*
 * Callback that, when invoked with a scroll flag, pushes the seed list held in a shared Ref into
 * the adapter on the main thread, inside the activity's lifecycle scope.
 */
package com.obvinix.photo.enhancer.mine.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveAiSeedCallback(
    private val activity: FragmentActivity,
    private val adapter: SaveSeedAdapter,
    private val list: Ref.ObjectRef<List<SaveSeedModel>?>
) : (Boolean) -> Unit {

    override fun invoke(isScroll: Boolean) {
        applySeedsAsync(isScroll)
    }

    fun applySeedsAsync(isScroll: Boolean) {
        // The list is read when the coroutine runs, not when invoke is called, and a null list
        // throws; lifecycleScope cancels the update once the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            adapter.updateData(list.element!!, isScroll, false)
        }
    }
}
