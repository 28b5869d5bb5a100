/*
 * Starts a ComfyUI upload for a SaveSeedModel and turns each ModuleChain callback into LiveData
 * posts, tracker events and log lines. uploadAnRepair builds the request params, publishes an
 * identity type and passes an EventCallback to the chain. The callbacks post local status codes to
 * statusLiveData, raw or local codes to errorCodeLiveData, and success or error pairs that carry
 * the same saveSeedModel. The init block forwards those pairs to hooks that can be assigned, so a
 * hook sees only results delivered after it is set. uploadStartTime is shared by the callbacks and
 * reset at each stage, so the finish event measures the time since the last reset.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import java.util.Locale
import unnamed.CountryResolver
import unnamed.DispatcherHolder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.ImageType
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.TaskResultParams
import unnamed.ModuleChain
import kotlinx.coroutines.launch

/**
 * Runs a ComfyUI upload through ModuleChain and reports progress through LiveData. statusLiveData
 * carries the callback-specific codes set below, and errorCodeLiveData carries the raw or local
 * error codes.
 */
class AIComFSaveUploadVM : ViewModel() {

    private var startTime: Long = 0L
    val uploadSuccessLiveData = MutableLiveData<Pair<String, SaveSeedModel>>()
    val uploadErrorLiveData = MutableLiveData<Pair<String, SaveSeedModel>>()
    /**
     * Created on the first call to uploadAnRepair and reused by every later call.
     */
    var uploader: ModuleChain? = null
    val statusLiveData = MutableLiveData<Int>()
    val errorCodeLiveData = MutableLiveData<Int>()
    val identityTypeLiveData = MutableLiveData<Int>()
    /**
     * Stays 3 until an upload classifies its params, and is then mirrored to identityTypeLiveData.
     */
    var identityType = 3
    private var uploadStartTime: Long = 0L
    var repairFlag: String? = null
    /**
     * Starts as the device locale's country and is replaced by CountryResolver each time an upload
     * starts.
     */
    var country: String = Locale.getDefault().country

    /**
     * Every failure goes to the same event name, with the code as item_name. The codes include
     * local negative values such as -203 and -204 as well as server codes.
     */
    fun logUploadFailure(context: Context, code: String) {
        val bundle = Bundle()
        bundle.putString("item_name", code)
        EventTracker.logBundleEvent(context, "DE_SD_Seed_Download_Failure", bundle)
    }


    /**
     * Always launches in viewModelScope on the default dispatcher, even for uploads started with
     * isRelease. These blocks therefore run later than the callback and are cancelled when the
     * view model is cleared.
     */
    fun runScope(function: () -> Unit) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            function()
        }


    }

    // Runs in EmptyCoroutineScope instead of the view model's scope when isRelease is set.
    fun uploadAnRepair(oldPath: String, context: Application, saveSeedModel: SaveSeedModel, isRelease: Boolean = false) {


        (if (isRelease) EmptyCoroutineScope else viewModelScope).launch(DispatcherHolder.defaultDispatcher) {
            // The ModuleChain is created once and reused by later calls.
            if (uploader == null) {
                uploader = ModuleChain()
            }
            // Each new upload starts with retry at 0.
            saveSeedModel.retry = 0
            // The model must be an SDModel or this cast throws inside the coroutine. A queueIndex
            // of 2 gives "Y", and any other value gives "N".
            repairFlag = if ((saveSeedModel.model as SDModel).queueIndex == 2) {
                "Y"
            } else {
                "N"
            }
            this@AIComFSaveUploadVM.country = CountryResolver.getCountry(context)
            startTime = System.currentTimeMillis()

            uploadStartTime = System.currentTimeMillis()

            val extraInfo = LoadingDialog(0)

            extraInfo.observe {
                val bundle = Bundle()

                if (it == 1) {
                    bundle.putString("Source", "true")
                } else {
                    bundle.putString("Source", "false")
                }

            }
            // Cleared before the request; onStart, onErrorCode and onCode set it back to true.
            saveSeedModel.error = false
            val params = ParamUtils.createComfyUIParams(
                context,
                oldPath,
                (saveSeedModel.model as SDModel)
            )
            params.setLoadingDialog(extraInfo)
            // Chosen from the runtime class of params: TaskResultParams gives 1, ImageType gives 2
            // and anything else gives 3. It is posted before the request, so observers get it
            // ahead of any callback status.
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
            LogWriter.log("comf identity type : $identityType")
            identityTypeLiveData.postValue(identityType)
            // If build returns null, no request is sent and none of the callbacks below
            // run.
            uploader?.build(context)?.handleRequest(
                params,
                object : EventCallback {

                    override fun onResume() {
                        // Status 3 marks that handling has started, and the stage timer restarts
                        // here.
                        statusLiveData.postValue(3)
                        LogWriter.log("comf start handle")
                        uploadStartTime = System.currentTimeMillis()
                    }

                    // Treated as a lost network connection: it posts the local code -203 and sends
                    // the network_error text with the model as an error pair. No status code is
                    // posted.
                    override fun onStart() {
                        saveSeedModel.error = true
                        val format = String.format(context.resources.getString(R.string.network_error))
                        errorCodeLiveData.postValue(-203)
                        logUploadFailure(context, "-203")
                        uploadErrorLiveData.postValue(Pair(format, saveSeedModel))
                        LogWriter.log("comf net disconnect")
                    }

                    // Passes the raw code through without changing statusLiveData.
                    override fun onSeek(errorCode: Int) {
                        LogWriter.log("comf param code: $errorCode")
                        errorCodeLiveData.postValue(errorCode)
                    }


                    // Posts status 0 at once, but the timer reset waits for the runScope block to
                    // run.
                    override fun onReady() {
                        statusLiveData.postValue(0)
                        runScope {
                            LogWriter.log("comf start upload")
                            uploadStartTime = System.currentTimeMillis()
                        }
                    }

                    // The url is logged as a job id and posted with the model as the success pair.
                    // The timestamp is read before runScope, so the block that runs later stores
                    // the time of the callback.
                    override fun onPair(url: String, path: String) {

                        val currentTimeMillis = System.currentTimeMillis()
                        uploadSuccessLiveData.postValue(Pair(url, saveSeedModel))


                        runScope {
                            LogWriter.log("comf  jodId: $url")
                            uploadStartTime = currentTimeMillis
                        }
                    }

                    // Maps the server code to a local status. 403100 and 404200 keep their own
                    // value and post false on two save-activity bus channels, 403200 to 403202
                    // give 8, 401 gives 11 and any other code gives 4. For example, 403201 posts
                    // status 8 and then error code 403201.
                    override fun onErrorCode(errorCode: Int, errorMsg: String?) {
                        saveSeedModel.error = true
                        val i = when (errorCode) {
                            403100 -> {
                                FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE")
                                    .post(false)
                                FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED")
                                    .post(false)

                                403100
                            }

                            404200 -> {
                                FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE")
                                    .post(false)
                                FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED")
                                    .post(false)
                                404200
                            }

                            403200, 403201, 403202 -> {
                                8
                            }

                            401 -> {
                                11
                            }

                            else -> {
                                4
                            }
                        }
                        statusLiveData.postValue(i)
                        errorCodeLiveData.postValue(errorCode)
                        logUploadFailure(context, errorCode.toString())
                        uploadErrorLiveData.postValue(
                            Pair(
                                ResultChecker.handleErrorMessage(
                                    errorCode,
                                    context
                                ), saveSeedModel
                            )
                        )

                        LogWriter.log(
                            "comf handle failed: $errorCode==${errorMsg ?: ""}"
                        )

                    }

                    // onComplete, onPause, onStop, onIndex, onRange, onVolume and onRelease do
                    // nothing in this callback.
                    override fun onComplete() {
                    }


                    override fun onPause() {

                    }

                    override fun onStop() {

                    }
                    // Posts only when isRelease is true: code -201 and status 10. When it is
                    // false, the call is only logged.
                    override fun onMute(isRelease: Boolean) {
                        if (isRelease) {
                            errorCodeLiveData.postValue(-201)
                            logUploadFailure(context, "-201")
                            statusLiveData.postValue(10)
                        }
                        LogWriter.log("comf permission : $isRelease")
                    }

                    // Posts status 9 and the local code -204 but no error pair, and
                    // saveSeedModel.error is left unchanged.
                    override fun onName(errorMsg: String?) {
                        statusLiveData.postValue(9)

                        logUploadFailure(context, "-204")
                        errorCodeLiveData.postValue(-204)
                        LogWriter.log("comf handle cancel: $errorMsg")
                    }

                    // Here 401 gives 11 and every other code gives 1. The message comes from
                    // uploadErrorMessage instead of handleErrorMessage, and the status is posted
                    // after the error pair rather than before it.
                    override fun onCode(battle: Int, form: String?) {
                        saveSeedModel.error = true
                        val i = when (battle) {

                            401 -> {
                                11
                            }

                            else -> {
                                1
                            }
                        }
                        errorCodeLiveData.postValue(battle)
                        logUploadFailure(context, battle.toString())
                        uploadErrorLiveData.postValue(
                            Pair(
                                ResultChecker.uploadErrorMessage(
                                    battle,
                                    context
                                ), saveSeedModel
                            )
                        )
                        statusLiveData.postValue(i)

                        LogWriter.log("comf upload failed: $battle==${form ?: ""}")
                    }

                    override fun onIndex(offer: Int) {

                    }

                    override fun onOptionalPair(dict: String?, path: String) {

                        // Status 2 marks upload success. The elapsed time is measured from the
                        // last reset of uploadStartTime: a reset at 10000 ms and a finish at 12500
                        // ms log Time "2.5" and Time_ms "2500".
                        statusLiveData.postValue(2)

                        runScope {
                            LogWriter.log("comf upload success: $path")
                            val currentTimeMillis1 = System.currentTimeMillis()
                            val bundle = Bundle()
                            bundle.putString("Time", ((currentTimeMillis1 - uploadStartTime).toFloat() / 1000).toString())
                            bundle.putString(
                                "Time_ms",
                                "${(currentTimeMillis1 - uploadStartTime)}"
                            )
                            EventTracker.logBundleEvent(
                                context,
                                "AIGC_Comfy_Upload_Finish",
                                bundle
                            )

                            uploadStartTime = currentTimeMillis1
                        }
                    }

                    override fun onRange(qind: Long, indio: Long) {
                    }

                    override fun onVolume(cartTag: Int) {

                    }

                    override fun onRelease() {
                    }

                })
        }


    }

    // Save-page queue hooks (AIGCSavePageUtils.initSaveSeedVM); the results above fire them.
    var onUploadSuccess: ((Pair<String, SaveSeedModel>) -> Unit)? = null
    var onUploadError: ((Pair<String, SaveSeedModel>) -> Unit)? = null
    var onUploadQueueDataChanged: ((List<Pair<String, SaveSeedModel>>) -> Unit)? = null
    /**
     * isUploadIdle is true exactly when this list is empty.
     */
    val pendingUploadQueue = mutableListOf<Pair<String, SaveSeedModel>>()
    val isUploadIdle: Boolean get() = pendingUploadQueue.isEmpty()
    var onSaveSeedDetail: ((Pair<String, SaveSeedModel>) -> Unit)? = null
    /**
     * Both observers stay registered for the whole life of the view model. Because values arrive
     * through postValue, several posts made before the main thread runs reach the hook only as the
     * last value. Success pairs go to onSaveSeedDetail and error pairs go to onUploadError.
     */
    init {
        uploadSuccessLiveData.observeForever { onSaveSeedDetail?.invoke(it) }
        uploadErrorLiveData.observeForever { onUploadError?.invoke(it) }
    }
}
