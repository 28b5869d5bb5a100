/*
 * Runs one AI video dance job from start to finish. uploadAnRepair builds request parameters from
 * a local file and a template's details. It hands them to a ModuleChain that is created on first
 * use, then turns the callbacks it gets back into LiveData updates and timed analytics events.
 * State numbers go to stateData, codes to errorCodeData, user-facing text to message and the
 * finished URL to uploadResult, all through postValue, which keeps only the latest pending value
 * for each LiveData. The fields startTime, fileSize and templateName are shared by the launching
 * coroutine and the callbacks. startTime moves forward after each logged stage, so every event
 * measures only the time since the previous checkpoint.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import java.io.File
import java.util.Locale
import unnamed.AppState
import unnamed.CoroutineBuilders
import unnamed.DispatcherHolder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.ImageType
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.TaskResultParams
import unnamed.ModuleChain
import unnamed.UserAttributesUtils
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes
import unnamed.formatTemplateName

class AiVideoDanceUploadVM : ViewModel() {


    /**
     * Created on the first uploadAnRepair call and reused by later calls on the same ViewModel; if
     * its build returns null, the request is skipped and no callback fires.
     */
    private var uploader: ModuleChain? = null

    /**
     * Set on each call before the request is sent and read by every callback for event bundles and
     * error reports; it is null until the first call.
     */
    private var templateName: String?= null

    /**
     * Size in bytes of the uploaded file; File.length gives 0 when the path does not exist, so 0
     * is then what estimateRemainingTime receives.
     */
    var fileSize: Long = 0

    /**
     * Timestamp of the latest checkpoint: set when a call starts, then moved forward after the
     * ready, resume and both finish events, so each event's Time fields cover one stage.
     */
    private var startTime: Long = 0

    private var prepareTime: Long = 0

    /**
     * Read once when the ViewModel is created, so a later locale change does not show up in the
     * Time_Country values.
     */
    private val country: String = Locale.getDefault().country

    /**
     * The second value is always 0 in this class.
     */
    val uploadResult: MutableLiveData<Pair<String, Int>> = MutableLiveData() // first: result url

    /**
     * func： error message
     * param： message: Core message exception prompt
     */
    val message: MutableLiveData<String> = MutableLiveData()

    /**
     * func： core state
     * param： state : 0 : upload start
     *          1 : upload error
     *          2 : upload success
     *          3 : handling
     *          4 : handle error
     *          7, 8 : handle refused (403100, 4032xx)
     *          9 : handle canceled
     *          10 : permission
     *          11 : unauthorized (401)
     */
    val stateData: MutableLiveData<Int> = MutableLiveData()

    /**
     * func： core code
     * param： code : Core state code exception code
     */
    val errorCodeData: MutableLiveData<Int> = MutableLiveData()

    /**
     * func： identity type of the request: 1, 2 or 3
     */
    val identityData: MutableLiveData<Int> = MutableLiveData()

    /**
     * Runs analytics work on the default dispatcher in viewModelScope, so that work is cancelled
     * with the ViewModel even when the main job used the empty scope.
     */
    private fun runScope(function: () -> Unit) {
        CoroutineBuilders.launch(viewModelScope, DispatcherHolder.defaultDispatcher) {
            function.invoke()
        }
    }

    /**
     * Measures the file, names the template, builds parameters, then sends them and reacts to the
     * callbacks. With useEmptyScope true the job runs in EmptyCoroutineScope instead of
     * viewModelScope, whose jobs are cancelled when the ViewModel is cleared.
     */
    fun uploadAnRepair(path: String, context: Context, detail: AiVideoMaterialDetailData, useEmptyScope: Boolean = false) {
        CoroutineBuilders.launch(
            if (useEmptyScope) EmptyCoroutineScope else viewModelScope,
            DispatcherHolder.defaultDispatcher
        ) {
            if (uploader == null) uploader = ModuleChain()
            val fileUrl = detail.fileUrl
            val param = detail.config
            prepareTime = System.currentTimeMillis()
            startTime = System.currentTimeMillis()
            fileSize = File(path).length()
            // Example: if formatTemplateName returns Waltz, the name is Dance_Waltz; with
            // pairState holding (3, 5) it becomes Dance_Waltz_3-5.
            templateName = if (AppState.pairState.value == null) {
                "Dance_${formatTemplateName(detail.title.translate.en)}"
            } else {
                "Dance_${formatTemplateName(detail.title.translate.en)}_${AppState.pairState.value?.first}-${AppState.pairState.value?.second}"
            }

            var identityType = 1

            // PhotoEnhancerApp.instance must be set, or the !! throws and the job ends before any
            // state is posted; templateName was just assigned, so TemplateEmpty is only a
            // fallback.
            val result = ParamUtils.createAiVideoDanceParams(
                PhotoEnhancerApp.instance!!, path, param, fileUrl,
                templateName ?: "TemplateEmpty"
            )
            // The identity type depends only on the runtime class of the built parameters:
            // TaskResultParams gives 1, ImageType gives 2, and anything else gives 3.
            when (result) {
                is TaskResultParams -> {
                    identityType = 1
                }

                is ImageType -> {
                    identityType = 2
                }

                else -> {
                    identityType = 3
                }
            }

            LogWriter.log("AiVideo Dance identity type : $identityType")
            // Posted before the request is sent, so observers get the type even if the request
            // fails at once.
            identityData.postValue(identityType)
            uploader?.let {
                it.build(PhotoEnhancerApp.instance!!)?.handleRequest(
                    result,
                    object : EventCallback {
                        override fun onReady() {
                            // State 0 is posted at once; the timing event runs in its own
                            // coroutine and only afterwards moves startTime to the ready time.
                            stateData.postValue(0)
                            runScope {
                                LogWriter.log("AiVideo Dance start upload")
                                val loadCompleteTime = System.currentTimeMillis()
                                val fileSizeText =
                                    formatMegabytes(
                                        estimateRemainingTime(
                                            fileSize,
                                            loadCompleteTime,
                                            startTime
                                        ).toLong()
                                    )
                                val bundlePrepare = Bundle().apply {
                                    // Example: with startTime 1000 and loadCompleteTime 13500,
                                    // Time is 12 (whole seconds, rounded down), Time_ms is 12500
                                    // and Time_Country is 12_US when the country is US.
                                    putString("Time", ((loadCompleteTime - startTime) / 1000).toString())
                                    putString("Time_ms", (loadCompleteTime - startTime).toString())
                                    putString(
                                        "Time_Country",
                                        ((loadCompleteTime - startTime) / 1000).toString() + "_" + country
                                    )
                                    putString("TimePerMB", fileSizeText)
                                    putString("Source", "Dance")
                                    putString("Template", templateName)
                                }
                                EventTracker.logBundleEvent(
                                    context,
                                    "AIGC_Video_Upload_Prepare",
                                    bundlePrepare
                                )
                                startTime = loadCompleteTime
                            }
                        }

                        // Treated as a network failure: posts code -203 and the network_error
                        // text, but leaves stateData unchanged.
                        override fun onStart() {
                            val tempErrorMessage =
                                context.resources.getString(R.string.network_error)
                            val errorMessage =
                                String.format(
                                    tempErrorMessage
                                )
                            errorCodeData.postValue(-203)
                            reportErrorCode(context, "-203", templateName)
                            message.postValue(errorMessage)
                            LogWriter.log("AiVideo Dance net disconnect")
                        }

                        override fun onStop() {

                        }

                        override fun onCode(statusCode: Int, message: String?) {
                            // A 401 maps to state 11 and every other code to 1; the code, the
                            // upload error text from ResultChecker and then the state are posted
                            // in that order.
                            val state =
                                if (statusCode == 401) 11 else 1

                            errorCodeData.postValue(statusCode)
                            reportErrorCode(context, statusCode.toString(), templateName)
                            // The qualified name is needed because the callback parameter message
                            // shadows the LiveData field.
                            this@AiVideoDanceUploadVM.message.postValue(
                                ResultChecker.uploadErrorMessage(statusCode, context)
                            )
                            stateData.postValue(state)
                            LogWriter.log("AiVideo Dance upload failed: $statusCode==${message ?: ""}")
                        }

                        // Starts the handling stage with state 3, and resets startTime so the
                        // finish event measures handling only.
                        override fun onResume() {
                            stateData.postValue(3)
                            LogWriter.log("AiVideo Dance start handle")
                            startTime = System.currentTimeMillis()

                        }

                        override fun onProgress(remain: Long, max: Long) {
                            super.onProgress(remain, max)
                        }

                        // Posts state 9 with code -204; name is only written to the log.
                        override fun onName(name: String?) {
                            stateData.postValue(9)
                            reportErrorCode(context, "-204", templateName)
                            errorCodeData.postValue(-204)
                            LogWriter.log("AiVideo Dance handle cancel: $name")
                        }

                        // Only records the code; no state or message is posted.
                        override fun onSeek(code: Int) {
                            LogWriter.log("AiVideo Dance param code: $code")
                            errorCodeData.postValue(code)
                        }

                        override fun onPair(url: String, path: String) {
                            // The finish time and per-MB text are taken at once, before the result
                            // is posted; only the event logging is deferred.
                            val handleFinishTime = System.currentTimeMillis()
                            val fileSizeText =
                                formatMegabytes(
                                    estimateRemainingTime(
                                        fileSize,
                                        handleFinishTime,
                                        startTime
                                    ).toLong()
                                )
                            // Published before the analytics coroutine is scheduled, so observers
                            // get the URL even if that coroutine is cancelled.
                            uploadResult.postValue(Pair(url, 0))
                            UserAttributesUtils.recordFunctionUsage(context, "AIVideo")
                            runScope {
                                LogWriter.log("AiVideo Dance handle finish: $path")
                                val bundleFinish = Bundle().apply {
                                    putString("Time", ((handleFinishTime - startTime) / 1000).toString())
                                    putString("Time_ms", (handleFinishTime - startTime).toString())
                                    putString(
                                        "Time_Country",
                                        ((handleFinishTime - startTime) / 1000).toString() + "_" + country
                                    )
                                    putString("TimePerMB", fileSizeText)
                                    putString("Template", templateName)
                                    putString("Source", "Dance")
                                }
                                EventTracker.logBundleEvent(
                                    context,
                                    "AIGC_Video_Handle_Finish",
                                    bundleFinish
                                )
                                startTime = handleFinishTime
                            }
                        }

                        override fun onOptionalPair(name: String?, path: String) {
                            // Marks upload success with state 2 and logs AIGC_Video_Upload_Finish,
                            // timed from the last checkpoint, which is normally the ready event.
                            stateData.postValue(2)
                            runScope {
                                LogWriter.log("AiVideo Dance upload success: $path")
                                val loadCompleteTime = System.currentTimeMillis()
                                val fileSizeText =
                                    formatMegabytes(
                                        estimateRemainingTime(
                                            fileSize,
                                            loadCompleteTime,
                                            startTime
                                        ).toLong()
                                    )
                                val bundlePrepare = Bundle().apply {
                                    putString("Time", ((loadCompleteTime - startTime) / 1000).toString())
                                    putString("Time_ms", (loadCompleteTime - startTime).toString())
                                    putString(
                                        "Time_Country",
                                        ((loadCompleteTime - startTime) / 1000).toString() + "_" + country
                                    )
                                    putString("TimePerMB", fileSizeText)
                                    putString("Source", "Dance")
                                    putString("Template", templateName)
                                }
                                EventTracker.logBundleEvent(
                                    context,
                                    "AIGC_Video_Upload_Finish",
                                    bundlePrepare
                                )
                                startTime = loadCompleteTime
                            }
                        }

                        override fun onRelease() {
                        }

                        override fun onIndex(index: Int) {
                        }

                        override fun onComplete() {
                            
                        }

                        override fun onVolume(volume: Int) {
                            
                        }

                        override fun onPause() {
                            
                        }

                        override fun onMute(state: Boolean) {
                            // Only a true flag posts -201 and state 10; false is only logged.
                            if (state) {
                                errorCodeData.postValue(-201) // -201 没有权限
                                reportErrorCode(context, "-201", templateName)
                                stateData.postValue(10)
                            }
                            LogWriter.log("AiVideo Dance permission : $state")
                        }

                        override fun onRange(loadSize: Long, maxSize: Long) {
                            
                        }

                        override fun onErrorCode(code: Int, msg: String?) {
                            // Example: 403201 maps to 8, 401 to 11 and 500 to 4, while 403100
                            // gives 7.
                            val state = when (code) {
                                403100 -> 7
                                403200 -> 8
                                403201 -> 8
                                403202 -> 8
                                401 -> 11
                                else -> 4
                            }

                            stateData.postValue(state)
                            errorCodeData.postValue(code)
                            reportErrorCode(context, code.toString(), templateName)
                            // For state 7 (code 403100) no message text is posted, so observers
                            // get only the state and the code.
                            if(state != 7) {
                                this@AiVideoDanceUploadVM.message.postValue(ResultChecker.handleErrorMessage(code, context))
                            }
                            LogWriter.log("AiVideo Dance handle failed: $code==${msg ?: ""}")
                        }
                    })
            }
        }
    }

    /**
     * Receives the codes -201, -203 and -204 and the callback codes as strings, with templateName,
     * which may be null.
     */
    fun reportErrorCode(context: Context, code: String, template: String?){
        // Intentionally does nothing.
    }
}
