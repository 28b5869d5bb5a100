/*
 * Completes one successful upload given as a (result path, seed) pair. It marks the seed as
 * uploaded with that path, adds the path to the cached model's keywords and clears its pending
 * index. It redraws the row when that model is selected, then removes the seed from the shared
 * queue and starts the next queued upload.
 */
package com.obvinix.photo.enhancer.mine.utils

import androidx.lifecycle.ViewModel
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.vm.AIComFSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIPhotoSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIRestyleSaveUploadVM
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.Logger

class UploadResultHandler(
    private val vm: ViewModel,
    private val adapter: SaveSeedAdapter,
    private val seedList: MutableList<Pair<ViewModel, SaveSeedModel>>,
    private val country: String
) : (Pair<String, SaveSeedModel>) -> Unit {

    override fun invoke(pair: Pair<String, SaveSeedModel>) {
        handleUploadResult(pair)
    }

    fun handleUploadResult(pair: Pair<String, SaveSeedModel>) {
        val seedModel = pair.second
        seedModel.isUploadNow = false
        seedModel.path = pair.first
        seedModel.isUpload = true

        val utils = AIGCSavePageUtils
        val model = utils.cache.models?.firstOrNull { it.title == seedModel.model?.title }
        // keywords gets a new list with the path appended; null keywords stay null.
        model?.let { it.keywords = it.keywords?.plus(pair.first) }

        val groupMap = utils.cache.indexes
        // The seed index must be non-null when its model title has a pending entry, or !! throws.
        groupMap[seedModel.model?.title]?.remove(seedModel.index!!)

        if (seedModel.model?.title == utils.cache.key) {
            Logger.log(vm)
            Logger.log(vm)
            "initViewModel: ${seedModel.index}"
            adapter.notifyItemChanged(seedModel.index!!)
        }

        // Start the next queued upload with the view model matching its kind.
        seedList.removeIf { it.second == seedModel }
        if (seedList.isNotEmpty()) {
            // Dispatch works as in UploadResponseHandler: template goes to AIComFSaveUploadVM,
            // type 1 to the restyle view model and other types to the photo view model. Each
            // queued pair must carry the matching view model, or the cast fails.
            if(seedList[0].second.model?.isTemplate==true){
                (seedList[0].first as AIComFSaveUploadVM).uploadAnRepair(
                    country, PhotoEnhancerApp.instance!!, seedList[0].second)
            }else{
                val isRestyle = seedList[0].second.model?.type==1
                if(!isRestyle)
                    (seedList[0].first as AIPhotoSaveUploadVM).uploadAnRepair(
                        country, PhotoEnhancerApp.instance!!, seedList[0].second)
                else
                    (seedList[0].first as AIRestyleSaveUploadVM).uploadAnRepair(
                        country, PhotoEnhancerApp.instance!!, seedList[0].second)
            }

        }
    }
}
