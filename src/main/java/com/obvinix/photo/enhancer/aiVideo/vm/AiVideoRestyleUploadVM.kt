/*
 * Runs an AI video restyle request and turns its callbacks into LiveData updates for the UI and
 * into analytics events. uploadAnRepair builds request parameters from the source file, the
 * material data and the shared pair state, and posts an identity type. It then passes the
 * parameters, with an EventCallback, to a ModuleChain that is created once and reused. Each
 * callback posts a numeric status, an error code or a message. The timing callbacks log a bundle
 * event measuring the time since the previous event, kept in the shared lastEventTime. Failures
 * also go through reportFailure, and the timing events run later through runScope.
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
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import unnamed.AppState
import unnamed.BaseModel2
import unnamed.DispatcherHolder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.ModuleChain
import unnamed.ImageType
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.TaskResultParams
import unnamed.UserAttributesUtils
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes
import unnamed.formatTemplateName

/**
 * All LiveData here is written with postValue from coroutines or callbacks, so when several posts
 * land before the main thread runs, observers see only the latest value of each.
 */
class AiVideoRestyleUploadVM : ViewModel() {

    /**
     * Carries the url and the path parsed to Int, as received by onPair.
     */
    val uploadResultLiveData = MutableLiveData<Pair<String, Int>>()
    val messageLiveData = MutableLiveData<String>()
    /**
     * Status codes: 0 from onReady, 2 from onOptionalPair, 3 from onResume, 9 from onName and 10
     * from onMute(true). onCode gives 1 or 11, and onErrorCode gives 4, 7, 8 or 11.
     */
    val statusLiveData = MutableLiveData<Int>()
    /**
     * Receives the local codes -201, -203 and -204, or the raw code passed to onSeek, onCode and
     * onErrorCode.
     */
    val errorCodeLiveData = MutableLiveData<Int>()


    /**
     * Holds 1, 2 or 3, chosen by the runtime type of the built parameters in uploadAnRepair.
     */
    val identityTypeLiveData = MutableLiveData<Int>()
    /**
     * Created on the first call and reused by later calls on this instance.
     */
    private var identityTask: ModuleChain? = null

    private var sessionStartTime: Long = 0
    /**
     * Start of the interval measured by the next timing event. onReady, onPair and onOptionalPair
     * each move it to their own currentTime, and onResume resets it.
     */
    private var lastEventTime: Long = 0
    /**
     * Label built on each call. It goes into the request parameters and into the Template field of
     * every timing event.
     */
    private var template: String? = null
    /**
     * Size in bytes of the source file. File.length gives 0 for a missing file. The value feeds
     * estimateRemainingTime.
     */
    var fileSize: Long = 0
    /**
     * Read once when the ViewModel is constructed, so a later locale change does not reach
     * Time_Country.
     */
    private val country = Locale.getDefault().country

    fun uploadAnRepair(
        oldPath: String,
        context: Context,
        aiVideoMaterialDetailData: AiVideoMaterialDetailData?,
        resolution: IntArray,
        title: String,
        isRepair: Boolean = false
    ) {
        // With isRepair the coroutine runs in EmptyCoroutineScope instead of viewModelScope, so
        // clearing this ViewModel does not cancel the request through viewModelScope.
        val dispatcher = if (isRepair) EmptyCoroutineScope else viewModelScope
        dispatcher.launch(DispatcherHolder.defaultDispatcher) {
            if (identityTask == null) {
                identityTask = ModuleChain()
            }
            // Both timestamps start here, so the first timing event measures from the start of
            // this call.
            sessionStartTime = System.currentTimeMillis()
            lastEventTime = System.currentTimeMillis()
            fileSize = File(oldPath).length()
            // Example: with pair state ("a", "b") the label is "Style_" plus the formatted English
            // title plus "_a-b". With null pair state the suffix is left off.
            template = if (AppState.pairState.value == null) {
                "Style_" + formatTemplateName(aiVideoMaterialDetailData?.title?.translate?.en)
            } else {
                "Style_" + formatTemplateName(aiVideoMaterialDetailData?.title?.translate?.en) + "_" + AppState.pairState.value?.first + "-" + AppState.pairState.value?.second
            }
            val repairParams: BaseModel2 = ParamUtils.createAiVideoRestyleParams(
                PhotoEnhancerApp.getInstance()!!,
                aiVideoMaterialDetailData,
                oldPath,
                resolution,
                template ?: "TemplateEmpty".trim().replace(" ", "_")
            )
            // Checked in this order, so parameters matching both TaskResultParams and ImageType
            // get 1.
            val identityType = if (repairParams is TaskResultParams) {
                1
            } else if (repairParams is ImageType) {
                2
            } else {
                3
            }
            LogWriter.log("AiVideo restyle identity type : $identityType")
            identityTypeLiveData.postValue(identityType)
            // If identityTask or the result of build is null, the safe calls skip the request and
            // no callback fires.
            identityTask?.build(PhotoEnhancerApp.getInstance()!!)
                ?.handleRequest(repairParams, object : EventCallback {
                    override fun onReady() {
                        // The status is posted at once. The analytics block runs later on
                        // viewModelScope and reads the time only when it starts.
                        statusLiveData.postValue(0)
                        runScope {
                            LogWriter.log("AiVideo restyle start upload")
                            val currentTime = System.currentTimeMillis()
                            val remainingSeconds = estimateRemainingTime(fileSize, currentTime, lastEventTime)
                            val formattedTime = formatMegabytes(remainingSeconds.toLong())
                            val bundle = Bundle()
                            // Example: with lastEventTime 1000 and currentTime 3500, Time is
                            // "2.5", Time_ms is "2500", and Time_Country is "2.5_US" when the
                            // country is US.
                            bundle.putString(
                                "Time", ((currentTime - lastEventTime) / 1000f).toString()
                            )
                            bundle.putString(
                                "Time_ms", (currentTime - lastEventTime).toString()
                            )
                            bundle.putString(
                                "Time_Country", ((currentTime - lastEventTime) / 1000f
                                ).toString() + "_" + country
                            )
                            bundle.putString("TimePerMB", formattedTime)
                            bundle.putString("Source", "Style")
                            bundle.putString("Template", template)
                            EventTracker.logBundleEvent(
                                context, "AIGC_Video_Upload_Prepare", bundle
                            )
                            // Moves the interval start so the next timing event measures from this
                            // one.
                            lastEventTime = currentTime
                        }
                    }

                    override fun onVolume(scope: Int) {

                    }

                    override fun onMute(mute: Boolean) {
                        // Only true counts as a failure, posting -201 and status 10. False is just
                        // logged.
                        if (mute) {
                            errorCodeLiveData.postValue(-201)
                            reportFailure(context, "-201")
                            statusLiveData.postValue(10)
                        }
                        LogWriter.log("AiVideo restyle permission : $mute")
                    }

                    override fun onStop() {

                    }

                    override fun onPause() {

                    }

                    override fun onIndex(pos: Int) {

                    }

                    override fun onSeek(pos: Int) {
                        LogWriter.log("AiVideo restyle param code: $pos")
                        // Posts the code with no status change and no failure report.
                        errorCodeLiveData.postValue(pos)
                    }

                    override fun onName(name: String?) {
                        // Treated as failure -204 with status 9. The name is only logged.
                        statusLiveData.postValue(9)
                        reportFailure(context, "-204")
                        errorCodeLiveData.postValue(-204)
                        LogWriter.log("AiVideo restyle handle cancel: $name")
                    }


                    override fun onPair(url: String, path: String) {

                        // Unlike in onReady and onOptionalPair, the time is taken before runScope,
                        // so this interval ends at the callback itself rather than when the
                        // coroutine starts.
                        val currentTime = System.currentTimeMillis()
                        val remainingSeconds = estimateRemainingTime(fileSize, currentTime, lastEventTime)
                        val formattedTime = formatMegabytes(remainingSeconds.toLong())
                        // path must parse as a decimal Int. Otherwise toInt throws
                        // NumberFormatException here, before the usage record and the event are
                        // made.
                        uploadResultLiveData.postValue(
                            Pair(url, path.toInt())
                        )
                        UserAttributesUtils.recordFunctionUsage(context, "AIVideo")

                        runScope {
                            LogWriter.log("AiVideo restyle handle finish: $path")
                            val bundle = Bundle()
                            bundle.putString(
                                "Time",
                                ((currentTime - lastEventTime) / 1000f).toString()
                            )
                            bundle.putString(
                                "Time_ms",
                                (currentTime - lastEventTime).toString()
                            )
                            bundle.putString(
                                "Time_Country", ((currentTime - lastEventTime) / 1000f
                                ).toString() + "_" + country
                            )
                            bundle.putString("TimePerMB", formattedTime)
                            bundle.putString("Source", "Style")
                            bundle.putString("Template", template)

                            EventTracker.logBundleEvent(
                                context,
                                "AIGC_Video_Handle_Finish",
                                bundle
                            )
                            lastEventTime = currentTime
                        }
                    }

                    override fun onOptionalPair(first: String?, path: String) {
                        // Status 2 is posted right away. The upload-finish event follows through
                        // runScope with the same timing fields as onReady.
                        statusLiveData.postValue(2)
                        runScope {
                            LogWriter.log("AiVideo restyle upload success: $path")
                            val currentTime = System.currentTimeMillis()
                            val remainingSeconds = estimateRemainingTime(fileSize, currentTime, lastEventTime)
                            val formattedTime = formatMegabytes(remainingSeconds.toLong())
                            val bundle = Bundle()
                            bundle.putString(
                                "Time",
                                ((currentTime - lastEventTime) / 1000f).toString()
                            )
                            bundle.putString(
                                "Time_ms",
                                (currentTime - lastEventTime).toString()
                            )
                            bundle.putString(
                                "Time_Country", ((currentTime - lastEventTime) / 1000f
                                ).toString() + "_" + country
                            )
                            bundle.putString("TimePerMB", formattedTime)
                            bundle.putString("Source", "Style")
                            bundle.putString("Template", template)
                            EventTracker.logBundleEvent(
                                context,
                                "AIGC_Video_Upload_Finish",
                                bundle
                            )
                            lastEventTime = currentTime
                        }


                    }

                    override fun onRange(start: Long, end: Long) {

                    }

                    override fun onResume() {
                        statusLiveData.postValue(3)
                        LogWriter.log("AiVideo restyle start handle")
                        // Resets the interval start without logging an event, so the next timing
                        // event measures from this point.
                        lastEventTime = System.currentTimeMillis()
                    }

                    override fun onComplete() {

                    }

                    override fun onRelease() {

                    }

                    override fun onStart() {
                        // Posts -203, reports it and posts the localized network error text. No
                        // status is posted for this case.
                        val msg = String.format(context.resources.getString(R.string.network_error))
                        errorCodeLiveData.postValue(-203)
                        reportFailure(context, "-203")
                        messageLiveData.postValue(msg)
                        LogWriter.log("AiVideo restyle net disconnect")
                    }

                    override fun onCode(code: Int, message: String?) {
                        // Example: code 401 gives status 11, and any other code gives status 1.
                        // The message shown comes from ResultChecker.uploadErrorMessage.
                        val status =
                            if (code == 401) {
                                11
                            } else {
                                1
                            }
                        errorCodeLiveData.postValue(code)

                        reportFailure(context, code.toString())
                        var msg = ResultChecker.uploadErrorMessage(code, context)
                        messageLiveData.postValue(msg)
                        statusLiveData.postValue(status)
                        LogWriter.log("AiVideo restyle upload failed: $code==" + (message ?: ""))
                    }

                    override fun onErrorCode(code: Int, message: String?) {
                        // Example: 403100 gives 7; 403200, 403201 and 403202 give 8; 401 gives 11;
                        // anything else gives 4. 403200 also logs the All and nonVIP IP events,
                        // and 403202 logs the VIP and All events.
                        val status = when (code) {
                            401 -> {
                                11
                            }

                            403100 -> {
                                7
                            }

                            403200 -> {
                                EventTracker.logEvent(
                                    context,
                                    "AllFunction_All_IP_Max", ""
                                )
                                EventTracker.logEvent(
                                    context,
                                    "AllFunction_nonVIP_IP_Max", ""
                                )
                                8
                            }

                            403201 -> {
                                8
                            }

                            403202 -> {
                                EventTracker.logEvent(
                                    context,
                                    "AllFunction_VIP_IP_Max", ""
                                )
                                EventTracker.logEvent(
                                    context,
                                    "AllFunction_All_IP_Max", ""
                                )
                                8
                            }

                            else -> {
                                4
                            }
                        }
                        var msg: String? = null
                        statusLiveData.postValue(status)
                        errorCodeLiveData.postValue(code)
                        reportFailure(context, code.toString())
                        // Status 7 posts no message. Every other status posts the text from
                        // handleErrorMessage.
                        if (status != 7) {
                            msg = ResultChecker.handleErrorMessage(code, context)
                            messageLiveData.postValue(msg)
                        }

                        LogWriter.log(
                            "AiVideo restyle handle failed: $code==" + (message
                                ?: "")
                        )

                    }
                })
        }
    }

    /**
     * Logs AIGC_Video_Failure with the code string under Source. It runs next to the error-code
     * posts for -201, -203, -204 and the codes from onCode and onErrorCode.
     */
    fun reportFailure(context: Context, code: String) {
        val errorBundle = Bundle()
        errorBundle.putString("Source", code)
        EventTracker.logBundleEvent(
            context,
            "AIGC_Video_Failure",
            errorBundle
        )
    }

    /**
     * Always uses viewModelScope, even when the request itself runs in EmptyCoroutineScope. So
     * analytics blocks still pending are cancelled when this ViewModel is cleared. Blocks from
     * different callbacks go to the default dispatcher and may run in any order.
     */
    private fun runScope(function: () -> Unit) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            function()
        }
    }
}
