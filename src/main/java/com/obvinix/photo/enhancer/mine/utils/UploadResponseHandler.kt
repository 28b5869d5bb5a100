/*
 * Handles the outcome of one polled upload. On success it marks the seed as uploaded with the
 * result path, adds that path to the matching cached model's keywords, clears its pending index
 * and redraws its row. On failure it only clears the in-progress flag and pending index, then
 * logs. Either way the finished seed leaves the shared queue and the new head, if any, is started,
 * so uploads run one after another.
 */
package com.obvinix.photo.enhancer.mine.utils

import androidx.lifecycle.ViewModel
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.vm.AIComFSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIPhotoSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIRestyleSaveUploadVM
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.AiComPollModel
import unnamed.Analytics
import unnamed.Logger

class UploadResponseHandler(
    private val adapter: SaveSeedAdapter,
    private val seedList: MutableList<Pair<ViewModel, SaveSeedModel>>,
    private val country: String
) : (AiComPollModel) -> Unit {

    override fun invoke(response: AiComPollModel) {
        onUploadResponse(response)
    }

    fun onUploadResponse(response: AiComPollModel) {
        if (response.succeed) {
            val seedModel = response.seedModel
            seedModel?.isUploadNow = false
            seedModel?.path = response.resultPath
            seedModel?.isUpload = true

            val utils = AIGCSavePageUtils
            val model = utils.cache.models?.firstOrNull { it.title == seedModel?.model?.title }
            // plus builds a new list with the path appended; keywords stays null if it was null,
            // and a null resultPath throws here.
            model?.let { it.keywords = it.keywords?.plus(response.resultPath!!) }

            val groupMap = utils.cache.indexes
            // The index argument is evaluated only when the model title has an entry, so a null
            // index throws only in that case.
            groupMap[seedModel?.model?.title]?.remove(seedModel?.index!!)

            // The row is redrawn only when the seed's model is the one currently selected in the
            // cache key; the seed index is used as the adapter position.
            if (utils.cache.key == seedModel?.model?.title) {
                adapter.notifyItemChanged(seedModel?.index!!)
            }

            // Start the next queued upload with the view model matching its kind.
            seedList.removeIf { (_, otherSeedModel) -> otherSeedModel == seedModel }
            if (seedList.isNotEmpty()) {
                // The queue head picks its view model: templates use AIComFSaveUploadVM, type 1
                // uses AIRestyleSaveUploadVM, and anything else uses AIPhotoSaveUploadVM. The cast
                // throws if the stored view model is of another kind.
                if(seedList[0].second.model?.isTemplate==true){
                    (seedList[0].first as AIComFSaveUploadVM).uploadAnRepair(
                        country, PhotoEnhancerApp.instance!!, seedList[0].second)
                }else{
                    val isRestyle = (seedList[0].second.model?.type==1)
                    if(!isRestyle)
                        (seedList[0].first as AIPhotoSaveUploadVM).uploadAnRepair(
                            country, PhotoEnhancerApp.instance!!, seedList[0].second)
                    else
                        (seedList[0].first as AIRestyleSaveUploadVM).uploadAnRepair(
                            country, PhotoEnhancerApp.instance!!, seedList[0].second)
                }

            }
        } else {
            // On failure, path, keywords and isUpload are left untouched, so the seed shows as not
            // uploaded.
            val seedModel = response.seedModel
            seedModel?.isUploadNow = false
            val utils = AIGCSavePageUtils

            val groupMap = utils.cache.indexes
            groupMap[seedModel?.model?.title]?.remove(seedModel?.index!!)

            Analytics.logError("AIRestyleUpload error:$response")
            Logger.log(utils)
            "AIRestyleUpload error:$response"

            if (utils.cache.key == seedModel?.model?.title) {
                adapter.notifyItemChanged(seedModel?.index!!)
            }
            // Removal compares seeds by equality, so the queue still advances after a failed
            // upload.
            seedList.removeIf { (_, otherSeedModel) -> otherSeedModel == seedModel }
            if (seedList.isNotEmpty()) {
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
}
