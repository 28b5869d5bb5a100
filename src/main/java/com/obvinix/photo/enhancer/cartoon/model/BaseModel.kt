/*
 * Common parent of the parcelable models in this package. It gives null or false defaults for
 * properties that subclasses such as AIPhotoModel override. It also has two helpers. populateSeeds
 * fills a list with SaveSeedModel entries, each built from a copy of a model. pickUnusedSeed draws
 * a random value from seeds and avoids values already used.
 */
package com.obvinix.photo.enhancer.cartoon.model

import android.os.Parcelable
import android.view.View
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.EnhanceType
import unnamed.LoadingDialog

sealed class BaseModel: Parcelable {
    /**
     * Subclasses that do not override these open properties report null or false for them.
     */
    open val type: Int? = null
    var timestamp: Long? = null

    open val modelId: String? = null
    open val title: String? = null
    open val version: String? = null
    open var isVisible: Boolean = false
    var isReady: Boolean = false
    open var priority: Int? = null
    open val hint: String? = null
    open val resolution: IntArray? = null
    open val count: Int? = null
    open val seeds: LongArray? = null
    open val sourceId: Int? = null
    var keywords:List<String>? = null
    open val extra: String? = null
    open val loadingState = LoadingDialog(false)
    var seedModels: MutableList<SaveSeedModel>? = null
    open val isTemplate: Boolean = false

    abstract fun copy():BaseModel

    // Fills data with one entry per variant; entry 0 holds the plain result, later entries are templates
    fun populateSeeds(enhanceType: Int, model: BaseModel, view: View, resultPath: String, path: String, data: MutableList<SaveSeedModel>){
        // SD always gets 5 entries. Any other type gets 4 unless an AIPhotoModel has status 0,
        // where the count is the filtered tag count plus one, capped at 4. For example, 2 tags
        // give 3 entries, 0 tags give 0 entries with the view hidden, and 5 tags give 4 entries.
        var seedCount = 4
        var filteredTags: List<String>? = null
        if (enhanceType == EnhanceType.SD.ordinal){
            seedCount = 5
        }else{
            // Outside SD, model must be an AIPhotoModel; any other BaseModel subclass makes this
            // cast throw ClassCastException.
            val aiPhotoModel = model as AIPhotoModel
            if (aiPhotoModel.status == 0){
                filteredTags = aiPhotoModel.getFilteredTags()
                var tagCount = filteredTags?.size ?: 0
                if (tagCount == 0){
                    view.visibility = View.GONE
                }else{
                    tagCount++
                    view.visibility = View.VISIBLE
                }
                if (tagCount < 4){
                    seedCount = tagCount
                }
            }
        }
        // The list is always cleared first, so when the count is zero the caller receives an empty
        // list.
        data.clear()

        for (index in 0 until seedCount){
            val item = SaveSeedModel().apply {
                this.index = index
                // Each entry gets its own copy. For index i ≥ 1, that copy's excludeTag is set to
                // filtered tag i − 1, so each variant drops a different tag when it calls
                // getFilteredTags. Entry 0 keeps the source model's excludeTag.
                this.model = model.copy().apply {
                    if (model is AIPhotoModel && model.status == 0){
                        if (index - 1 >= 0) (this as AIPhotoModel).excludeTag = filteredTags?.get(index - 1)
                    }
                }
                this.path = resultPath
                // Resolution comes from the object populateSeeds is called on, not from the model
                // argument.
                this.resolution = this@BaseModel.resolution
                this.isTemplate = false
                when(index){
                    0 -> {
                        // Only SD gives entry 0 the input path; every other entry uses resultPath.
                        if (enhanceType == EnhanceType.SD.ordinal){
                            this.path = path
                        }else{
                            this.path = resultPath
                        }
                    }
                    1 ->{
                        // In SD, entry 1 is also not a template, so SD templates start at index 2.
                        if (enhanceType == EnhanceType.SD.ordinal){
                            this.isTemplate = false
                        }else{
                            this.isTemplate = true
                        }
                    }
                    else ->{
                        this.isTemplate = true
                    }
                }
            }
            data.add(item)
        }
    }

    // Picks a random seed, retrying while it was already used unless every seed has been used
    fun pickUnusedSeed(usedSeed: HashSet<Long>): Long {
        // Requires seeds to be non-null and non-empty, or it throws. For example, with seeds [10,
        // 20, 30] and used {10, 20}, it redraws until 30 comes up. With used {10, 20, 30}, the
        // sizes match and the first draw is returned even though it was already used.
        val seedCount = seeds!!.size
        val seed = seeds!![(0 until seedCount).random()]
        return if (usedSeed.size != seeds!!.size && usedSeed.any { it == seed }) pickUnusedSeed(usedSeed) else seed
    }
}
