package com.obvinix.photo.enhancer.mine.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.vm.AIComFSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIPhotoSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIRestyleSaveUploadVM
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.AiComPollModel
import unnamed.AiPollUtils
import unnamed.LogWriter
import unnamed.logError

object AIGCSavePageUtils {
    fun initSaveSeedVM(
        company: String,
        adapter: SaveSeedAdapter,
        comFVM: AIComFSaveUploadVM?,
        photoVM: AIPhotoSaveUploadVM?,
        restyleVM: AIRestyleSaveUploadVM?,
        activity: FragmentActivity,
        lifecycle: Lifecycle
    ) {
        // Uploads waiting in line; the first entry is the one being uploaded
        val list = mutableListOf<Pair<ViewModel, SaveSeedModel>>()

        // All three VMs feed one shared list, so only one upload runs at a time across them, and
        // each success or failure starts the new head entry, whichever VM owns it.
        comFVM?.also { vm ->
            vm.onUploadQueueDataChanged = onUploadQueueDataChanged@{ pairs ->
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@onUploadQueueDataChanged

                pairs.forEach {
                    val model = it.second.wrapped<SaveSeedModel>()
                    adapter.addDuplicatedTemp(model, it.first.wrapped())
                    var has = false
                    // return@forEach only skips to the next element, so the whole list is always
                    // scanned. has ends true if any entry holds this model.
                    list.forEach {
                        if (it.second == model) {
                            has = true
                            return@forEach
                        }
                    }
                    if (!has) {
                        list.add(vm wi model)
                    }
                    // This item starts only when it is at the head of the list. Otherwise it waits
                    // until the running upload's success or error callback makes it the head.
                    if (list.size > 0 && list[0] == vm wi model) {
                        vm.upload(company, PhotoEnhancerApp.instance!!, model.wrapped())
                    }
                }
            }
            // pair.first is the uploaded path. It is stored on the model and added to the keywords
            // of the cached model with the same title before the row is redrawn.
            vm.onUploadSuccess = { pair ->
                val model = pair.second
                model.uploadNow = false
                model.path = pair.first
                model.upload = true
                cache.models.find { it.title == model.model?.title }?.keywords?.add(pair.first)
                cache.groups[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.selectedTitle) {
                    // Only rows of the selected title are redrawn. index must be non-null here or
                    // !! throws.
                    adapter.notifyItemChanged(model.index!!)
                }

                list.removeIf {
                    // This matches on the model alone, so every entry for it is removed whichever
                    // VM it was paired with.
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list[0]
                    val next = pair.second.model
                    // The next upload is chosen by the head model's kind, not by the VM that just
                    // finished. isTemplate wins over type 1, and anything else goes to the photo
                    // VM, including a null model. The cast throws ClassCastException if an entry
                    // pairs a model with a VM of another kind.
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).upload(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAndRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            // A failure clears only the in-progress flag and leaves path and upload unset. It
            // still advances the list, so one failed item does not stall the rest.
            vm.onUploadError = { pair ->
                val model = pair.second
                model.uploadNow = false
                cache.groups[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                LogWriter.append2("AIRestyleUpload error:$pair")
                vm.logError()
                if (model.model?.title == cache.selectedTitle) {
                    adapter.notifyItemChanged(model.index!!)
                }

                list.removeIf {
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list[0]
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).upload(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAndRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            // Polling gets the reporting VM together with the model.
            vm.onSaveSeedDetail = { pair ->
                AiPollUtils.start(activity, AiComPollModel(comFVM = pair.first, model = pair.second))
            }
        }

        // This is the same wiring as for comFVM, except the head item is started with
        // uploadAndRepair.
        photoVM?.also { vm ->
            vm.onUploadQueueDataChanged = onUploadQueueDataChanged@{ pairs ->
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@onUploadQueueDataChanged

                pairs.forEach {
                    val model = it.second.wrapped<SaveSeedModel>()
                    adapter.addDuplicatedTemp(model, it.first.wrapped())
                    var has = false
                    list.forEach {
                        if (it.second == model) {
                            has = true
                            return@forEach
                        }
                    }
                    if (!has) {
                        // A model is queued once. A repeat still reaches the adapter above.
                        list.add(vm wi model)
                    }
                    if (list.size > 0 && list[0] == vm wi model) {
                        vm.uploadAndRepair(company, PhotoEnhancerApp.instance!!, model.wrapped())
                    }
                }
            }
            vm.onUploadSuccess = { pair ->
                val model = pair.second
                model.uploadNow = false
                model.path = pair.first
                model.upload = true
                cache.models.find { it.title == model.model?.title }?.keywords?.add(pair.first)
                cache.groups[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.selectedTitle) {
                    adapter.notifyItemChanged(model.index!!)
                }


                list.removeIf {
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list.first()
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).upload(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAndRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            vm.onUploadError = { pair ->
                val model = pair.second
                model.uploadNow = false
                cache.groups[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.selectedTitle) {
                    adapter.notifyItemChanged(model.index!!)
                }
                LogWriter.append2("AIPhotoSaveUpload error:${pair.first}")
                vm.logError()

                list.removeIf {
                    it.second == model
                }


                if (list.size > 0) {
                    val pair = list[0]
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).upload(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAndRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
        }

        // This is the same wiring as for comFVM, except the head item is started with
        // uploadAnRepair.
        restyleVM?.also { vm ->
            vm.onUploadQueueDataChanged = onUploadQueueDataChanged@{ pairs ->
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@onUploadQueueDataChanged

                pairs.forEach {
                    val model = it.second.wrapped<SaveSeedModel>()
                    adapter.addDuplicatedTemp(model, it.first.wrapped())
                    var has = false
                    list.forEach {
                        if (it.second == model) {
                            has = true
                            return@forEach
                        }
                    }
                    if (!has) {
                        list.add(vm wi model)
                    }
                    if (list.size > 0 && list[0] == vm wi model) {
                        vm.uploadAnRepair(company, PhotoEnhancerApp.instance!!, model.wrapped())
                    }
                }
            }
            vm.onUploadSuccess = { pair ->
                val model = pair.second
                model.uploadNow = false
                model.path = pair.first
                model.upload = true
                cache.models.find { it.title == model.model?.title }?.keywords?.add(pair.first)
                cache.groups[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                if (model.model?.title == cache.selectedTitle) {
                    adapter.notifyItemChanged(model.index!!)
                }

                list.removeIf {
                    it.second == model
                }

                if (list.size > 0) {
                    val pair = list.first()
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).upload(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAndRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
            vm.onUploadError = { pair ->
                val model = pair.second
                model.uploadNow = false
                cache.groups[model.model?.title]?.let { list ->
                    list.remove(model.index!!)
                }
                LogWriter.append2("AIRestyleUpload error:${pair.first}")
                vm.logError()
                if (model.model?.title == cache.selectedTitle) {
                    adapter.notifyItemChanged(model.index!!)
                }


                list.removeIf {
                    it.second == model
                }


                if (list.size > 0) {
                    val pair = list.first()
                    val next = pair.second.model
                    if (next?.isTemplate == true) {
                        (pair.first as AIComFSaveUploadVM).upload(company, PhotoEnhancerApp.instance!!, pair.second)
                    } else if (next?.type == 1) {
                        (pair.first as AIRestyleSaveUploadVM).uploadAnRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    } else {
                        (pair.first as AIPhotoSaveUploadVM).uploadAndRepair(
                            company,
                            PhotoEnhancerApp.instance!!,
                            pair.second
                        )
                    }
                }
            }
        }



        val size = list.size
        // After clear the list is empty, so the branch below runs only when entries existed before
        // this point.
        list.clear()
        if (list.isNullOrEmpty() && size > 0) {
            // Each VM that is still busy adds one entry, taken from the last item of its pending
            // queue. Later callbacks then treat it as the head.
            if (comFVM?.isUploadIdle == false) {
                list.add(
                    comFVM wi (comFVM.pendingUploadQueue.lastOrNull()?.second?.wrapped()
                        ?: comFVM.pendingUploadQueue.first().second.wrapped())
                )
            }
            if (photoVM?.isUploadIdle == false) {
                list.add(
                    photoVM wi (photoVM.pendingUploadQueue.lastOrNull()?.second?.wrapped()
                        ?: photoVM.pendingUploadQueue.first().second.wrapped())
                )
            }
            if (restyleVM?.isUploadIdle == false) {
                list.add(
                    restyleVM wi (restyleVM.pendingUploadQueue.lastOrNull()?.second?.wrapped()
                        ?: restyleVM.pendingUploadQueue.first().second.wrapped())
                )
            }
        }
    }
}
