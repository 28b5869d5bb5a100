/*
 * Runs one AI photo task through a ModuleChain, turns the chain's callbacks into LiveData status
 * and error codes, then downloads the finished image with Glide, saves it as a JPEG, records a
 * history row and logs analytics. uploadAnRepair builds the task parameters, sets photoType and
 * hands a callback to the chain. Its onPair callback calls downloadImage, whose Glide target
 * either posts savedResultLive or retries once before posting failureResultLive. The fields
 * photoType, lastEventTime and sourceId are written by uploadAnRepair and read later by the
 * callbacks and the download, so a run must start there.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import unnamed.Analytics
import unnamed.Analytics2
import unnamed.BitmapSaver
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.HistoryRepository
import unnamed.ImageType
import unnamed.ParamUtils
import unnamed.TaskResultParams
import unnamed.ModuleChain
import unnamed.ResultChecker
import unnamed.StorageDirs
import unnamed.CountryResolver
import unnamed.eventPointUpload
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AIPhotoSaveUploadVM : ViewModel() {
    /**
     * Created on the first run and reused by every later call on this view model.
     */
    private var repairChain: ModuleChain? = null
    private var saveStartTime: Long = 0

    /**
     * Works on Dispatchers.Default. saveSeedModel.model must be an AIPhotoModel: a null model or
     * any other type makes the cast below throw inside the coroutine.
     */
    fun uploadAnRepair(
        oldPath: String,
        context: Application,
        saveSeedModel: SaveSeedModel,
        isRetrying: Boolean = false
    ) {
        // Retries are launched in EmptyCoroutineScope rather than viewModelScope, so their
        // lifetime follows that scope instead of this view model.
        val coScope = if (isRetrying) EmptyCoroutineScope else viewModelScope

        coScope.launch(Dispatchers.Default) {
            if (repairChain == null) repairChain = ModuleChain()
            // Resets the counter that downloadImage checks, so each new run gets its one download
            // retry again.
            saveSeedModel.retry = 0
            val model = saveSeedModel.model as AIPhotoModel
            // Only a model level of exactly 2 counts as "Y".
            vipState = if (model.level == 2) "Y" else "N"
            sourceId = saveSeedModel.model?.version
            country = CountryResolver.getCountry(context)
            saveSeedModel.error = false
            saveStartTime = System.currentTimeMillis()
            // Baseline for the elapsed-time values that onReady, onOptionalPair and onPair compute
            // and then move forward.
            lastEventTime = System.currentTimeMillis()

            val task = ParamUtils.createAIPhotoParams(context, oldPath, saveSeedModel.model as AIPhotoModel)
            // TaskResultParams gives 1, ImageType gives 2 and anything else gives 3. downloadImage
            // later reads this field to decide whether to try the accelerated host.
            photoType = when (task) {
                is TaskResultParams -> 1
                is ImageType -> 2
                else -> 3
            }
            Analytics.log("ai photo type : $photoType")
            typeLive.postValue(photoType)
            Analytics.log("chain${repairChain}")
            // The chain reports progress and failures only through the callback object below. Its
            // methods post LiveData values from whatever thread the chain uses.
            repairChain?.build(context)?.handleRequest(task, object : EventCallback {

                // Treated as a network disconnect. It marks the seed as failed and reports code
                // -203 together with the network error text.
                override fun onStart() {
                    saveSeedModel.error = true
                    // Every failure path removes the model's timestamp from this collection, and
                    // the download failure branch does the same.
                    ParamUtils.getLongIds().remove(saveSeedModel.model?.timestamp)
                    val error = String.format(context.resources.getString(R.string.network_error))
                    errorCodeLive.postValue(-203)
                    logUploadFailure(context, "-203")
                    failureResultLive.postValue(Pair(error, saveSeedModel))
                    Analytics.log("ai photo net disconnect")
                }

                override fun onResume() {
                    statusLive.postValue(3)
                    Analytics.log("ai photo start handle")
                    lastEventTime = System.currentTimeMillis()
                }

                override fun onVolume(volume: Int) {}
                // Only isMute == true is reported as failure -201 with status 10. A false value is
                // just logged.
                override fun onMute(isMute: Boolean) {
                    if (isMute) {
                        errorCodeLive.postValue(-201)
                        logUploadFailure(context, "-201")
                        statusLive.postValue(10)
                    }
                    Analytics.log("ai photo permission : $isMute")
                }

                override fun onIndex(progressValue: Int) {}

                // A cancel reports status 9 and code -204. It does not post failureResultLive, so
                // onUploadError is not called.
                override fun onName(cancelCode: String?) {
                    statusLive.postValue(9)
                    logUploadFailure(context, "-204")
                    errorCodeLive.postValue(-204)
                    Analytics.log("ai photo handle cancel: $cancelCode")
                }

                override fun onSeek(progress: Int) {}
                override fun onRange(start: Long, end: Long) {}

                override fun onPause() {}
                override fun onStop() {}
                override fun onComplete() {}

                override fun onErrorCode(errorCode: Int, message: String?) {
                    saveSeedModel.error = true
                    ParamUtils.getLongIds().remove(saveSeedModel.model?.timestamp)
                    // Maps the server error code to the status shown by the save screen
                    val code = when (errorCode) {
                        401 -> 11
                        // 403100 hides both bottom actions on the save screen and maps to status
                        // 7.
                        403100 -> {
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE")
                                .post(false)
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED")
                                .post(false)
                            7
                        }

                        // 404200 also hides both actions, but the raw code itself becomes the
                        // status, so statusLive receives 404200.
                        404200 -> {
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE")
                                .post(false)
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED")
                                .post(false)
                            errorCode
                        }

                        // For example, 403201 gives status 8, while 500 falls through to 4.
                        403200, 403201, 403202 -> 8
                        else -> 4
                    }

                    statusLive.postValue(code)
                    errorCodeLive.postValue(errorCode)
                    logUploadFailure(context, errorCode.toString())
                    val error = ResultChecker.handleErrorMessage(errorCode, context)
                    failureResultLive.postValue(Pair(error, saveSeedModel))
                    Analytics.log("ai photo handle failed: $errorCode==${message ?: ""}")
                }

                // Handles upload failures. 401 gives status 11 and any other code gives 1. The
                // error text comes from uploadErrorMessage, not handleErrorMessage.
                override fun onCode(errorCode: Int, message: String?) {
                    saveSeedModel.error = true
                    ParamUtils.getLongIds().remove(saveSeedModel.model?.timestamp)
                    val code = when (errorCode) {
                        401 -> 11
                        else -> 1
                    }
                    errorCodeLive.postValue(errorCode)
                    logUploadFailure(context, errorCode.toString())
                    val error = ResultChecker.uploadErrorMessage(errorCode, context)
                    failureResultLive.postValue(Pair(error, saveSeedModel))
                    statusLive.postValue(code)
                    Analytics.log("ai photo upload failed: $errorCode==${message ?: ""}")
                }

                // Status 0 marks the start of the upload.
                override fun onReady() {
                    statusLive.postValue(0)
                    runScope {
                        Analytics.log("ai photo start upload")

                        val currentTime = System.currentTimeMillis()
                        val timeBundle = Bundle()
                        // Elapsed seconds use integer division, so 2500 ms gives "2".
                        timeBundle.putString(
                            "Time", ((currentTime - lastEventTime) / 1000).toString()
                        )
                        lastEventTime = currentTime
                    }


                }

                // Status 2 means the upload succeeded. The result URL is not used here.
                override fun onOptionalPair(imageUrl: String?, path: String) {
                    statusLive.postValue(2)
                    runScope {
                        Analytics.log("ai photo upload success: $path")
                        val currentTime = System.currentTimeMillis()
                        val timeBundle = Bundle()
                        timeBundle.putString(
                            "Time", ((currentTime - lastEventTime) / 1000).toString()
                        )
                        lastEventTime = currentTime
                    }
                }

                override fun onPair(url: String, path: String) {
                    // The time is captured before the download starts, so the elapsed value does
                    // not include download time.
                    val currentTime = System.currentTimeMillis()
                    // Passes the photoType field as it stands when the callback fires.
                    downloadImage(context, saveSeedModel, oldPath, url, photoType)
                    runScope {
                        Analytics.log("ai photo handle finish: $path")
                        val timeBundle = Bundle()
                        timeBundle.putString(
                            "Time", ((currentTime - lastEventTime) / 1000).toString()
                        )
                        lastEventTime = currentTime
                    }
                }

                override fun onRelease() {}
            })
        }

    }

    /**
     * Stays 3 until uploadAnRepair sets it for the current task.
     */
    private var photoType = 3
    private var lastEventTime: Long = 0L
    /**
     * Posts status 5 and loads the URL as a Bitmap. isRetry must not be null, because it is
     * dereferenced with !! in the host check and in the success branch.
     */
    fun downloadImage(
        context: Context,
        seedModel: SaveSeedModel,
        path: String,
        url: String,
        type: Int,
        isRetry: Boolean? = false
    ) {
        Analytics.log("start downloadImage")
        statusLive.postValue(5)

        val simpleTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Saving runs on the IO dispatcher. It clears the error flag, posts status 6 and
                // writes a full-quality JPEG whose file name carries the current millisecond time.
                viewModelScope.launch(Dispatchers.IO) {
                    seedModel.error = false
                    statusLive.postValue(6)
                    val savePath = StorageDirs.getImageDir() + "/hpImg_${System.currentTimeMillis()}.JPEG"
                    BitmapSaver.save(
                        resource,
                        savePath,
                        Bitmap.CompressFormat.JPEG,
                        100
                    )

                    // The result is posted before the history row is inserted, so observers can
                    // see it before the row exists.
                    savedResultLive.postValue(Pair(savePath, seedModel))

                    val history = HistoryData(
                        0,
                        "test",
                        savePath,
                        path,
                        15,
                        System.currentTimeMillis(),
                        3,
                        1,
                    )

                    HistoryRepository(RepairDataBase.getDatabase(context))
                        .insert(history)

                    // sourceId is the model version recorded by uploadAnRepair.
                    eventPointUpload(context, "AIGC_Portrait_Complete", sourceId)

                    val bundle = Bundle()
                    bundle.putString("item_name", isRetry!!.toString())
                    bundle.putString("Source", "AIStyle_AIPortrait")
                    Analytics2.logBundleEvent(context, "OSS_ACCELERATE", bundle)
                    Analytics2.logEvent(context, "AIGC_Photo_Savepg_SeedDone", "")
                }
            }

            // The first failure retries with isRetry = true, which sends the retry through the
            // accelerated-host check. A second failure posts status 12 and the message for -8.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                seedModel.error = true
                // One retry is allowed before the download is reported as failed
                if (seedModel.retry == 0) {
                    // The counter is raised before the recursive call, so the next failure takes
                    // the else branch.
                    seedModel.retry++
                    downloadImage(context, seedModel, path, url, type, true)
                    Analytics.log("DOWN_RETRY")
                } else {
                    // Resets the counter so a later run starts with its retry available again.
                    seedModel.retry = 0
                    statusLive.postValue(12)
                    failureResultLive.postValue(
                        Pair(
                            ResultChecker.handleErrorMessage(-8, context),
                            seedModel
                        )
                    )
                    ParamUtils.getLongIds().remove(seedModel.model?.timestamp)
                    Analytics.log("DOWN_FAILURE")
                }
            }


        }
        // Type 1 results and retried downloads switch to the accelerated host when it applies
        if (photoType == 1 || isRetry!!) {
            // For example, a URL on assets-bucket.region-one.example is loaded from
            // assets-bucket.region-fast.example instead. Any other host is loaded unchanged.
            if (url.contains("assets-bucket.region-one.example")) {
                val newUrl = url.replace(
                    "assets-bucket.region-one.example",
                    "assets-bucket.region-fast.example"
                )
                Analytics.log("downLoad accelerate:$newUrl", true)
                Glide.with(context).asBitmap()
                    .load(newUrl).into(simpleTarget)
            } else {
                Analytics.log("downLoad url:$url", true)
                Glide.with(context).asBitmap()
                    .load(url).into(simpleTarget)
            }
        } else {


            Analytics.log("downLoad url:$url", true)
            Glide.with(context).asBitmap()
                .load(url).into(simpleTarget)


        }
    }


    /**
     * Launches the block on Dispatchers.Default in viewModelScope and returns at once. Pending
     * blocks are cancelled when the view model is cleared.
     */
    fun runScope(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            block()
        }
    }

    /**
     * Sends the failure code as item_name, for example "-203" or "401".
     */
    fun logUploadFailure(context: Context, code: String) {
        val bundle = Bundle()
        bundle.putString("item_name", code)
        Analytics2.logBundleEvent(context, "DE_AIPhoto_Seed_Upload_Failure", bundle)
    }

    /**
     * Carries the saved JPEG path and its seed. The init block forwards each posted value to
     * onUploadSuccess.
     */
    val savedResultLive: MutableLiveData<Pair<String, SaveSeedModel>> = MutableLiveData()
    /**
     * Carries the user-facing error text and its seed. The init block forwards each posted value
     * to onUploadError.
     */
    val failureResultLive: MutableLiveData<Pair<String, SaveSeedModel>> = MutableLiveData()
    /**
     * Status values used above: 0 upload start, 2 uploaded, 3 handling, 5 downloading, 6 saving, 9
     * cancelled, 10 muted, 12 download failed, and 1, 4, 7, 8, 11 or 404200 for failures.
     */
    val statusLive: MutableLiveData<Int> = MutableLiveData()
    val errorCodeLive: MutableLiveData<Int> = MutableLiveData()
    /**
     * Receives photoType (1, 2 or 3) once per run.
     */
    val typeLive: MutableLiveData<Int> = MutableLiveData()
    private var vipState: String? = null
    var sourceId: String? = null
    /**
     * Starts from the default locale and is replaced by CountryResolver on each run.
     */
    private var country: String = Locale.getDefault().country

    // Save-page queue hooks (AIGCSavePageUtils.initSaveSeedVM); the results above fire them.
    var onUploadSuccess: ((Pair<String, SaveSeedModel>) -> Unit)? = null
    var onUploadError: ((Pair<String, SaveSeedModel>) -> Unit)? = null
    var onUploadQueueDataChanged: ((List<Pair<String, SaveSeedModel>>) -> Unit)? = null
    val pendingUploadQueue = mutableListOf<Pair<String, SaveSeedModel>>()
    /**
     * True exactly when pendingUploadQueue has no entries.
     */
    val isUploadIdle: Boolean get() = pendingUploadQueue.isEmpty()
    /**
     * observeForever delivers every posted value on the main thread. If a hook is null, that
     * result is dropped.
     */
    init {
        savedResultLive.observeForever { onUploadSuccess?.invoke(it) }
        failureResultLive.observeForever { onUploadError?.invoke(it) }
    }
}
