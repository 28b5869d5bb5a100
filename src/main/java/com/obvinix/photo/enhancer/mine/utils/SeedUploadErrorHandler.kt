/*
 * Works on shared state: it clears the seed's index from the AIGCSavePageUtils cache and removes
 * the seed, in place, from the queue list it was given, so any other holder of that list sees the
 * change.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.util.Log
import androidx.lifecycle.ViewModel
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.vm.AIComFSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIPhotoSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIRestyleSaveUploadVM
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.LogWriter
import unnamed.TAG

/**
 * Callback for one failed seed upload (error text, seed). It frees the seed's slot, redraws its
 * row and starts the next queued upload, so one failure does not stall the rest.
 */
class SeedUploadErrorHandler(
    private val adapter: SaveSeedAdapter,
    private val seedList: MutableList<Pair<ViewModel, SaveSeedModel>>,
    private val country: String
) : (Pair<String, SaveSeedModel>) -> Unit {

    override fun invoke(pair: Pair<String, SaveSeedModel>) {
        val seedModel = pair.second
        seedModel.isUploadNow = false
        // The index set is looked up by the seed's model title; the !! throws if the seed has no
        // index.
        AIGCSavePageUtils.cache.indexes[seedModel.model?.title]?.remove(seedModel.index!!)
        LogWriter.log("seed upload error:$pair")
        Log.e(TAG, "seed upload error:$pair")
        // The row is redrawn only when the seed's title is the cache key now shown.
        if (seedModel.model?.title == AIGCSavePageUtils.cache.key) {
            adapter.notifyItemChanged(seedModel.index!!)
        }
        seedList.removeIf { it.second == seedModel }
        // The head's model picks the view model class, as in UploadResultHandler.
        val next = seedList.firstOrNull() ?: return
        when {
            // A template model wins over type 1; the cast throws if the paired ViewModel is not
            // the matching class.
            next.second.model?.isTemplate == true ->
                (next.first as AIComFSaveUploadVM).uploadAnRepair(country, PhotoEnhancerApp.instance!!, next.second)
            next.second.model?.type == 1 ->
                (next.first as AIRestyleSaveUploadVM).uploadAnRepair(country, PhotoEnhancerApp.instance!!, next.second)
            else ->
                (next.first as AIPhotoSaveUploadVM).uploadAnRepair(country, PhotoEnhancerApp.instance!!, next.second)
        }
    }
}
