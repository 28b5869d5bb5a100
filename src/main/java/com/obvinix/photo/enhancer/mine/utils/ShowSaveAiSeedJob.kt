/*
 * Rebuilds the saved-seed list for one model taken from a bus event and pushes it to the adapter.
 * The event's key is used as the image path and its value as the model. The job picks a cached
 * seed list by title, creates one of three view models the first time it is needed, fills the
 * seeds, then sets each seed's path, model and upload flags from the cached keyword list. UI work
 * switches to the main dispatcher, and the finished list goes to the adapter only at the end.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.ValueRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EnhanceType
import unnamed.ParamUtils

/**
 * Fills the seed list of the model posted on the bus with the cached paths and refreshes the adapter.
 */
internal class ShowSaveAiSeedJob(
    private val keyedValue: FlowBus.KeyedValue<BaseModel>,
    private val seedListRef: ValueRef<MutableList<SaveSeedModel>?>,
    private val firstRef: ValueRef<ViewModel?>,
    private val secondRef: ValueRef<ViewModel?>,
    private val thirdRef: ValueRef<ViewModel?>,
    private val view: View,
    private val activity: FragmentActivity,
    private val adapter: SaveSeedAdapter,
    private val pairs: MutableList<Pair<ViewModel, SaveSeedModel>>,
    private val fileName: String,
) {
    suspend fun run() {
        ParamUtils.longIds.clear()
        val path = keyedValue.key
        val value = keyedValue.value
        val savedModels = AIGCSavePageUtils.cache.models
        // The first cached entry whose title equals the model's title wins; if none matches, a
        // fresh empty list is stored so the later non-null reads of seedListRef succeed.
        val seeds = savedModels?.firstOrNull { it.title == value?.title }?.seedModels
        seedListRef.value = seeds ?: ArrayList()
        // Each view model slot is filled at most once, while it is still null: type 1 templates
        // use the first slot, other type 1 models the second, and every other type the third.
        if (value?.type == 1) {
            if (value.isTemplate) {
                if (firstRef.value == null) {
                    withContext(Dispatchers.Main) {
                        firstRef.value = AIGCSavePageUtils.createViewModel(
                            EnhanceType.SD.ordinal,
                            value,
                            activity,
                            adapter,
                            pairs,
                            fileName
                        )
                    }
                }
            } else if (secondRef.value == null) {
                withContext(Dispatchers.Main) {
                    secondRef.value = AIGCSavePageUtils.createViewModel(
                        EnhanceType.SD.ordinal,
                        value,
                        activity,
                        adapter,
                        pairs,
                        fileName
                    )
                }
            }
        } else if (thirdRef.value == null) {
            withContext(Dispatchers.Main) {
                // A null model returns from the block without assigning, so the third slot stays
                // null.
                thirdRef.value = AIGCSavePageUtils.createViewModel(
                    EnhanceType.AIPhoto.ordinal,
                    value ?: return@withContext,
                    activity,
                    adapter,
                    pairs,
                    fileName
                )
            }
        }
        // Type 2 is treated as an AI photo model and anything else as an SD model; the AI photo
        // seeds are filled on the main thread, while the SD seeds are filled in the caller's
        // context after the view is made visible.
        val sdModel = if (value?.type == 2) {
            (value as AIPhotoModel).apply {
                withContext(Dispatchers.Main) {
                    populateSeeds(
                        EnhanceType.AIPhoto.ordinal,
                        this@apply,
                        view,
                        path!!,
                        fileName,
                        seedListRef.value!!
                    )
                }
            }
        } else {
            withContext(Dispatchers.Main) { view.visibility = View.VISIBLE }
            (value as SDModel).apply {
                populateSeeds(EnhanceType.SD.ordinal, this, view, path!!, fileName, seedListRef.value!!)
            }
        }
        val keywords = AIGCSavePageUtils.cache.models?.firstOrNull { it.title == value!!.title }?.keywords
        // noPath is true when the model's cached keyword list is missing or empty.
        var noPath = keywords == null || keywords.isEmpty()
        var i = 0
        seedListRef.value?.forEach {
            val index = it.index
            when {
                index != null && index == 0 -> {
                    if (value!!.type == 1) {
                        it.path = fileName
                        it.model = sdModel
                    } else {
                        if (noPath) {
                            // Reaching here with keywords present means the list was empty, so
                            // noPath turns false and the path is appended; for example, an empty
                            // list becomes one entry and later seeds may read from it.
                            noPath = keywords == null
                            (keywords as? MutableList<String>)?.add(path!!)
                        }
                        it.path = path
                    }
                }

                index != null && index == 1 -> {
                    if (value!!.type != 2) {
                        if (noPath) {
                            noPath = keywords == null
                            (keywords as? MutableList<String>)?.add(path!!)
                        }
                        it.model = sdModel
                    } else {
                        it.isUpload = false
                        it.isUploadNow = false
                    }
                    // Position 1 of the keywords is used only when the list has at least two
                    // entries; otherwise the seed keeps the image path.
                    val kw = if (!noPath && keywords!!.size > 1) keywords[1] else null
                    if (kw == null) {
                        it.path = path
                    } else {
                        it.path = kw
                        it.isUploadNow = false
                        it.isUpload = true
                    }
                }

                else -> {
                    val kw = if (value!!.type == 1 || value.type == 3) {
                        it.model = sdModel
                        // Types 1 and 3 read one place back: at i = 3 with three keywords this
                        // takes keywords[2], while type 2 would need four keywords to take
                        // keywords[3].
                        if (!noPath && keywords!!.size >= i) keywords[i - 1] else null
                    } else {
                        if (!noPath && keywords!!.size > i) keywords[i] else null
                    }
                    if (kw == null) {
                        it.isUpload = false
                        it.path = path
                        it.isUploadNow = false
                    } else {
                        it.path = kw
                        it.isUploadNow = false
                        it.isUpload = true
                    }
                }
            }

            // List positions recorded under this title in the cache's upload indexes are marked as
            // uploading, overriding the false set above.
            val uploadingIndexes = AIGCSavePageUtils.cache.indexes[value!!.title]
            if (uploadingIndexes != null && uploadingIndexes.contains(i)) {
                it.isUploadNow = true
            }
            // i counts list positions and is separate from each seed's own index field.
            i++
        }
        // The subscription status is read before switching to the main thread and is handed to the
        // adapter with the finished list.
        val subscribed = ParamUtils.isSubscribe()
        withContext(Dispatchers.Main) {
            adapter.updateData(seedListRef.value!!, subscribed)
        }

    }
}
