/*
 * Runs one restyle request for a SaveSeedModel. uploadAnRepair builds the request params and
 * passes them to a ModuleChain that is created on first use. It turns each EventCallback event
 * into status codes, error codes and result pairs posted on LiveData. When onPair delivers a
 * result URL, downloadImage loads it with Glide, writes a JPEG, posts the path and inserts a
 * history row; a failed download retries once on the alternate-host path. startTime, identityType
 * and saveSeedModel.retry are shared mutable state across these steps, and the init block forwards
 * the two result streams to optional hooks.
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
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.util.Locale
import kotlinx.coroutines.launch
import unnamed.AdIdProvider
import unnamed.CountryResolver
import unnamed.BitmapSaver
import unnamed.eventPointUpload
import unnamed.DispatcherHolder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.ModuleChain
import unnamed.HistoryRepository
import unnamed.ImageType
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.TaskResultParams
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget

/**
 * Drives an AI restyle job: the upload and server handling through ModuleChain, then the result
 * download, save and history record. Progress goes out through statusLiveData, errorCodeLiveData,
 * downloadResult and seedSaveResult.
 */
class AIRestyleSaveUploadVM : ViewModel() {

    /**
     * Posted with the saved local JPEG path and its model after a download succeeds; the init
     * observer forwards it to onUploadSuccess.
     */
    val seedSaveResult = MutableLiveData<Pair<String, SaveSeedModel>>()

    /**
     * Carries a user-facing error message plus the model on upload, handling, network or final
     * download failure; the init observer forwards it to onUploadError.
     */
    val downloadResult = MutableLiveData<Pair<String, SaveSeedModel>>()


    private var timestamp: Long = 0
    /**
     * Reset at each stage boundary (onReady, onResume, onPair, onOptionalPair), so each elapsed
     * time covers only the stage since the previous reset.
     */
    private var startTime: Long = 0
    /**
     * Built on the first upload and reused by later uploads on this ViewModel.
     */
    private var repairHandler: ModuleChain? = null
    val statusLiveData = MutableLiveData<Int>() //0 上传中 3 开始 5 开始download 6 下载结束 9 取消； 10 无权限； 12 出错
    /**
     * Receives raw server codes, the local codes -201 (permission), -203 (network) and -204
     * (cancel), and the onSeek position.
     */
    val errorCodeLiveData = MutableLiveData<Int>()
    var modelId: String? = null
    /**
     * Set to "Y" when the model's queueIndex is 2, otherwise "N".
     */
    private var identityFlag: String? = null
    /**
     * Set from the params class on each upload: 1 for TaskResultParams, 2 for ImageType, 3
     * otherwise. downloadImage reads this field to choose which URL branch to take.
     */
    var identityType = 3
    val identityTypeLiveData = MutableLiveData<Int>()
    /**
     * Starts from the device locale and is replaced by CountryResolver's result on each upload.
     */
    private var country = Locale.getDefault().country

    /**
     * Logs the code as item_name under the seed download failure event. Failure paths pass either
     * the server code or a local negative code as text.
     */
    fun reportDownloadFailure(context: Context, code: String) {
        val eventBundle = Bundle()
        eventBundle.putString("item_name", code)
        EventTracker.logBundleEvent(
            context, "DE_SD_Seed_Download_Failure",
            eventBundle
        )
    }

    /**
     * Launches the action in viewModelScope on the default dispatcher, so callback timing and
     * logging run as a separate coroutine.
     */
    private fun runScope(action: () -> Unit) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            action.invoke()
        }
    }

    /**
     * When localScope is true, the work launches on EmptyCoroutineScope instead of viewModelScope,
     * so the coroutine is not a child of viewModelScope.
     */
    fun uploadAnRepair(
        oldPath: String,
        context: Application,
        saveSeedModel: SaveSeedModel,
        localScope: Boolean = false
    ) {
        val scope = if (localScope) {
            EmptyCoroutineScope
        } else viewModelScope
        scope.launch(DispatcherHolder.defaultDispatcher) {
            if (null == repairHandler) {
                repairHandler = ModuleChain()
            }
            // Resets the counter so this request gets its own single download retry, even if an
            // earlier request used one.
            saveSeedModel.retry=0
            identityFlag = if ((saveSeedModel.model as SDModel).queueIndex == 2) "Y" else "N"
            modelId = saveSeedModel.model?.version
            country = CountryResolver.getCountry(context)
            timestamp = System.currentTimeMillis()
            startTime = System.currentTimeMillis()
            val loadingDialog = LoadingDialog(0)
            loadingDialog.setOnChange {
                val eventBundle = Bundle()
                if (it == 1) {
                    eventBundle.putString(
                        "Source", "true"
                    )
                } else {
                    eventBundle.putString(
                        "Source", "false"
                    )
                }
            }
            // Cleared before the request. Failure callbacks set it to true again, and a saved
            // download clears it.
            saveSeedModel.error = false
            val params =
                ParamUtils.createSDParams(context, oldPath, saveSeedModel.model as SDModel)
            params.bindLoading(loadingDialog)
            // Stored on the field rather than locally, because downloadImage later reads
            // this.identityType. A value of 1 sends even the first download attempt to the
            // alternate-host branch.
            identityType = when (params) {
                is TaskResultParams -> {
                    1
                }

                is ImageType -> {
                    2
                }

                else -> {
                    3
                }
            }
            LogWriter.log("sd identity type : " + identityType)


            // Posted before the request starts, so observers learn the params kind before any
            // status arrives.
            identityTypeLiveData.postValue(identityType)
            // If build returns null, the safe calls skip handleRequest and no callback ever fires.
            repairHandler?.build(context)?.handleRequest(params, object : EventCallback {

                override fun onReady() {
                    statusLiveData.postValue(0)
                    runScope {
                        LogWriter.log("sd start upload")
                        val endTime = System.currentTimeMillis()
                        // Milliseconds become seconds as a float; for example, 2345 ms gives
                        // 2.345, formatted as "2.35".
                        val cTime = (endTime - startTime).toFloat() / 1000
                        val uploadBundle = Bundle()
                        uploadBundle.putString("Time", String.format("%.2f", cTime))
                        startTime = endTime
                    }
                }

                override fun onRange(start: Long, end: Long) {}

                override fun onPause() {}

                // Upload failure: 401 maps to status 11 and every other code to status 1. The
                // message comes from uploadErrorMessage.
                override fun onCode(code: Int, desc: String?) {
                    saveSeedModel.error = true
                    val errorStatus = if (code == 401) 11 else 1
                    errorCodeLiveData.postValue(code)
                    reportDownloadFailure(context, code.toString())
                    downloadResult.postValue(Pair(ResultChecker.uploadErrorMessage(code, context), saveSeedModel))
                    statusLiveData.postValue(errorStatus)
                    LogWriter.log("sd upload failed: $code==${desc ?: ""}")
                }

                override fun onErrorCode(code: Int, desc: String?) {
                    saveSeedModel.error = true
                    // Server handling failure: 403100 and 404200 post their own code as the status
                    // and hide both bottom buttons through FlowBus; 403200 to 403202 map to 8, 401
                    // maps to 11, and anything else maps to 4.
                    val errorStatus = when (code) {
                        403100 -> {
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE").post(false)
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED")
                                .post(false)
                            403100
                        }

                        403200, 403201, 403202 -> {
                            8
                        }

                        404200 -> {
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE").post(false)
                            FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED")
                                .post(false)
                            404200
                        }

                        401 -> {
                            11
                        }

                        else -> {
                            4
                        }
                    }
                    statusLiveData.postValue(errorStatus)
                    errorCodeLiveData.postValue(code)
                    reportDownloadFailure(context, code.toString())
                    downloadResult.postValue(
                        Pair(
                            ResultChecker.handleErrorMessage(code, context),
                            saveSeedModel
                        )
                    )
                    LogWriter.log("sd handle failed: $code==${desc ?: ""}")
                }

                // Cancel path: posts status 9 and code -204, but posts nothing on downloadResult
                // and leaves the error flag unchanged.
                override fun onName(desc: String?) {
                    statusLiveData.postValue(9)
                    //取消
                    reportDownloadFailure(context, "-204")
                    errorCodeLiveData.postValue(-204)
                    LogWriter.log("sd handle cancel: $desc")
                }

                // Network failure: marks the model as errored and posts -203 with the
                // network_error text, but posts no status value.
                override fun onStart() {
                    saveSeedModel.error = true
                    val errorCode = -203
                    val errorText = String.format(context.resources.getString(R.string.network_error))
                    errorCodeLiveData.postValue(errorCode)
                    // 网络连接失败
                    reportDownloadFailure(context, errorCode.toString())
                    downloadResult.postValue(Pair(errorText, saveSeedModel))
                    LogWriter.log("sd net disconnect")
                }

                // Status 3 marks the start of server handling. Resetting startTime here makes
                // onPair's elapsed time cover handling only.
                override fun onResume() {
                    statusLiveData.postValue(3)
                    LogWriter.log("sd start handle")
                    startTime = System.currentTimeMillis()
                }

                override fun onIndex(position: Int) {}

                // The position is forwarded unchanged as an error code, with no status change.
                override fun onSeek(position: Int) {
                    LogWriter.log("sd param code: $position")
                    errorCodeLiveData.postValue(position)
                }

                override fun onVolume(volume: Int) {}

                // Only a true value posts -201 and status 10; a false value is only logged.
                override fun onMute(isMute: Boolean) {
                    //权限
                    if (isMute) {
                        errorCodeLiveData.postValue(-201)
                        reportDownloadFailure(context, "-201")
                        statusLiveData.postValue(10)
                    }
                    LogWriter.log("sd permission : $isMute")
                }

                override fun onStop() {}

                // endTime is taken before the download starts, so the logged handling time
                // excludes the download.
                override fun onPair(url: String, path: String) {
                    val endTime = System.currentTimeMillis()
                    downloadImage(
                        context,
                        saveSeedModel,
                        url,
                        identityType
                    )
                    runScope {
                        LogWriter.log("sd handle finish: $path")
                        val uploadBundle = Bundle()
                        // Integer division truncates; for example, 2999 ms is reported as "2".
                        uploadBundle.putString(
                            "Time",
                            ((endTime - startTime) / 1000).toString()
                        )
                        startTime = endTime
                    }
                }

                override fun onOptionalPair(underUri: String?, path: String) {
                    // Status 2 marks the upload as finished, and the handling stage is then timed
                    // from here.
                    statusLiveData.postValue(2)
                    runScope {
                        LogWriter.log("sd upload success: $path")
                        val endTime = System.currentTimeMillis()
                        val uploadBundle = Bundle()
                        uploadBundle.putString(
                            "Time",
                            ((endTime - startTime) / 1000).toString()
                        )
                        startTime = endTime
                    }
                }

                override fun onComplete() {}

                override fun onRelease() {}
            })
        }
    }

    /**
     * A timeout of false marks the first attempt. The retry passes true, which forces the
     * alternate-host branch and is logged as item_name in OSS_ACCELERATE.
     */
    private fun downloadImage(
        context: Context,
        model: SaveSeedModel,
        imageUrl: String,
        identityType: Int,
        timeout: Boolean? = false
    ) {
        LogWriter.log("start downloadImage")
        // Status 5 is posted before Glide starts, and status 6 follows once the bitmap arrives.
        statusLiveData.postValue(5)
        val simpleTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // The file write and the database insert run on the IO dispatcher, off Glide's
                // delivery thread.
                viewModelScope.launch(DispatcherHolder.ioDispatcher) {
                    model.error= false
                    statusLiveData.postValue(6)
                    // The file name uses the current millisecond, so each save within a session
                    // gets a distinct name unless two land in the same millisecond.
                    val localUri = StoragePaths.imageDir +
                            "/hpImg_${System.currentTimeMillis()}.JPEG"
                    BitmapSaver.save(
                        resource,
                        localUri,
                        Bitmap.CompressFormat.JPEG, 100
                    )
                    // Posted before the history insert, so observers get the path without waiting
                    // for the database.
                    seedSaveResult.postValue(Pair(localUri, model))

                    // The new history row pairs the saved local file with the model's source path.
                    val historyItemData = HistoryData(
                        0,
                        "test",
                        localUri,
                        model.path!!,
                        12,
                        System.currentTimeMillis(),
                        3,
                        1
                    )
                    val repairDatabase = RepairDataBase.getDatabase(context)
                    HistoryRepository(repairDatabase).insert(historyItemData)
                    eventPointUpload(
                        context, "AIGC_Art_Complete", modelId
                    )

                    val saveBundle = Bundle()
                    saveBundle.putString(
                        "item_name", timeout!!.toString()
                    )
                    saveBundle.putString("Source", "AIStyle_AIArt")
                    EventTracker.logBundleEvent(context, "OSS_ACCELERATE", saveBundle)

                    EventTracker.logEvent(
                        context,
                        "AIGC_Photo_Savepg_SeedDone",
                        ""
                    )
                }
            }

            // On the first failure, retry goes from 0 to 1 and the load is reissued with timeout
            // true. On the second failure, retry returns to 0, status 12 is posted and the message
            // for code -8 goes out.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                model.error= true
                if(model.retry==0){
                    model.retry+=1
                    downloadImage(context,model,imageUrl,identityType,true)
                    LogWriter.log("DOWN_RETRY")
                }else{
                    model.retry=0
                    statusLiveData.postValue(12)
                    // 图片下载失败
                    downloadResult.postValue(Pair(ResultChecker.handleErrorMessage(-8, context), model))
                    LogWriter.log("DOWN_FAILURE")
                }
            }
        }

        // The direct URL is used only when identityType is not 1 and this is the first attempt.
        // For example, identityType 2 on a first try loads directly, while identityType 1 or any
        // retry takes the else branch.
        if (this.identityType != 1 && timeout!!.not()) {
            LogWriter.append2("downLoad url:" + imageUrl, true)
            Glide.with(context).asBitmap().load(imageUrl).into(simpleTarget)
        } else {
            // Only URLs on this one storage host are rewritten to its accelerated host; any other
            // URL loads unchanged, even on the retry.
            if (imageUrl.contains("ai-obvinix-us.oss-us-east-1.aliyuncs.com")) {
                val url = imageUrl.replace(
                    "ai-obvinix-us.oss-us-east-1.aliyuncs.com",
                    "ai-obvinix-us.oss-accelerate.aliyuncs.com"
                )
                LogWriter.append2("downLoad accelerate:" + url, true)
                Glide.with(context).asBitmap().load(url).into(simpleTarget)
            } else {
                LogWriter.append2("downLoad url:" + imageUrl, true)
                Glide.with(context).asBitmap().load(imageUrl).into(simpleTarget)
            }
        }
    }

    // Save-page queue hooks (AIGCSavePageUtils.initSaveSeedVM); the results above fire them.
    var onUploadSuccess: ((Pair<String, SaveSeedModel>) -> Unit)? = null
    var onUploadError: ((Pair<String, SaveSeedModel>) -> Unit)? = null
    var onUploadQueueDataChanged: ((List<Pair<String, SaveSeedModel>>) -> Unit)? = null
    val pendingUploadQueue = mutableListOf<Pair<String, SaveSeedModel>>()
    /**
     * True whenever pendingUploadQueue holds no entries.
     */
    val isUploadIdle: Boolean get() = pendingUploadQueue.isEmpty()
    /**
     * Placed after the hook properties, so they are initialized before the observers register.
     * observeForever needs no lifecycle owner, and a value that arrives while a hook is null is
     * not replayed to that hook later.
     */
    init {
        seedSaveResult.observeForever { onUploadSuccess?.invoke(it) }
        downloadResult.observeForever { onUploadError?.invoke(it) }
    }
}
