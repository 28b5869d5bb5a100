/*
 * Runs one AI video story job: it builds request params from a local file, a resolution, a URL and
 * a template label, then hands them to a ModuleChain. Each EventCallback notification becomes
 * posted LiveData values (state, code, message, result) plus analytics bundles. uploadAnRepair
 * must run first, because it sets fileSize and template, and the callbacks read both.
 * stageStartTime is shared state that each stage callback resets, so every timing event measures
 * only its own stage. All updates use postValue because the work runs on Dispatchers.Default.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import unnamed.AppState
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

class AiVideoStoryUploadVM : ViewModel() {
    /**
     * Created on the first uploadAnRepair call and reused by later calls on the same ViewModel.
     */
    private var handler: ModuleChain? = null
    private var uploadStartTime = 0L//任务开始时间
    /**
     * Written by onResume directly and by onReady, onOptionalPair and onPair inside runScope;
     * every timing bundle measures from it.
     */
    private var stageStartTime = 0L//阶段开始时间
    /**
     * Read once when the ViewModel is created; appended to each Time_Country value.
     */
    private var countryCode = Locale.getDefault().country
    /**
     * Rebuilt on every uploadAnRepair call; callbacks read it with !!, so they depend on it being
     * set before handleRequest.
     */
    private var template: String? = null//AiVideo故事模板
    /**
     * Byte length of the source file; File.length() gives 0 for a missing file, which then feeds
     * the per-MB timing.
     */
    var fileSize: Long = 0L
    /**
     * Fire-and-forget: block runs on Default in viewModelScope, so it is cancelled when the
     * ViewModel is cleared, and the caller does not wait for it.
     */
    fun runScope(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            block.invoke()
        }
    }

    /**
     * Logs AIGC_Video_Failure with the failure code string as Source and the given title as
     * Template.
     */
    fun reportFailed(context: Context, code: String, title: String) {
        Bundle().apply {
            putString("Source", code)
            putString("Template", title)
            EventTracker.logBundleEvent(context, "AIGC_Video_Failure", this)
        }
    }

    /**
     * Holds the url from onPair and its path argument parsed to Int.
     */
    val resultLiveData = MutableLiveData<Pair<String, Int>>()

    val messageLiveData = MutableLiveData<String>()
    /**
     * Values posted: 0 from onReady, 1 or 11 from onCode, 2 from onOptionalPair, 3 from onResume,
     * 4/7/8/11 from onErrorCode, 9 from onName, 10 from onMute(true).
     */
    val stateLiveData = MutableLiveData<Int>()
    /**
     * Carries local negative codes (-201, -203, -204) as well as codes passed in by the callbacks.
     */
    val codeLiveData = MutableLiveData<Int>()
    /**
     * 1, 2 or 3 depending on which type createAiVideoStoryParams returned.
     */
    val identityTypeLiveData = MutableLiveData<Int>()
    /**
     * With byStage true the work is launched in EmptyCoroutineScope instead of viewModelScope, so
     * it is not tied to this ViewModel's scope.
     */
    fun uploadAnRepair(
        oldPath: String,
        context: Context,
        resolution: IntArray,
        fileUrl: String,
        title: String,
        byStage: Boolean = false
    ) {
        (if (byStage) EmptyCoroutineScope else viewModelScope).launch(Dispatchers.Default) {
            if (handler == null) {
                handler = ModuleChain()
            }
            uploadStartTime = System.currentTimeMillis()
            stageStartTime = System.currentTimeMillis()
            fileSize = File(oldPath).length()
            // With pairState null the label is "Deforum_" plus the formatted title; with a pair
            // (a, b) it becomes "Deforum_<formatted title>_a-b".
            template = if (AppState.pairState.value == null) {
                "Deforum_${formatTemplateName(title)}"
            } else {
                "Deforum_${formatTemplateName(title)}_${AppState.pairState.value?.first}-${AppState.pairState.value?.second}"
            }
            // Throws if PhotoEnhancerApp.instance is null.
            val params = ParamUtils.createAiVideoStoryParams(
                PhotoEnhancerApp.instance!!,
                oldPath,
                resolution,
                fileUrl,
                template!!
            )
            // TaskResultParams maps to 1, ImageType to 2, and any other type to 3.
            val authResult =
                if (params is TaskResultParams) 1 else if (params is ImageType) 2 else 3
            LogWriter.append2("AiVideo story identity type : $authResult")
            identityTypeLiveData.postValue(authResult)


            handler?.build(PhotoEnhancerApp.instance!!)?.handleRequest(params, object : EventCallback {
                override fun onIndex(index: Int) {

                }

                override fun onStart() {
                    // onStart is handled as a lost connection: it posts code -203, a failure
                    // report and the network error text.
                    val networkError = String.format(context.resources.getString(R.string.network_error))
                    codeLiveData.postValue(-203)
                    reportFailed(context, "-203", template!!)
                    messageLiveData.postValue(networkError)
                    LogWriter.append2("AiVideo story net disconnect")
                }

                override fun onVolume(volume: Int) {

                }

                // Only key == true produces code -201 and state 10; false is just logged.
                override fun onMute(key: Boolean) {
                    if (key) {
                        codeLiveData.postValue(-201)
                        reportFailed(context, "-201", template!!)
                        stateLiveData.postValue(10)
                    }
                    LogWriter.append2("AiVideo story permission : $key")
                }

                override fun onRange(key: Long, value: Long) {
                }

                // Default state is 8. 403100 gives 7, 401 gives 11, and unlisted codes give 4,
                // while 403200/403201/403202 keep 8. For example, 403202 posts state 8 and logs
                // the VIP and All IP_Max events.
                override fun onErrorCode(code: Int, message: String?) {
                    var state = 8
                    when (code) {

                        403100 -> {
                            state = 7
                        }

                        403200 -> {
                            EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                            EventTracker.logEvent(context, "AllFunction_nonVIP_IP_Max", "")
                        }

                        403201 -> {

                        }

                        403202 -> {
                            EventTracker.logEvent(context, "AllFunction_VIP_IP_Max", "")
                            EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                        }

                        401 -> {
                            state = 11
                        }

                        else -> {
                            state = 4
                        }

                    }
                    stateLiveData.postValue(state)
                    codeLiveData.postValue(code)
                    reportFailed(context, code.toString(), template!!)
                    // For 403100 (state 7) no message text is posted; every other code posts
                    // handleErrorMessage.
                    if (state != 7) {
                        messageLiveData.postValue(ResultChecker.handleErrorMessage(code, context))
                    }
                    LogWriter.append2("AiVideo story handle failed: $code==${message ?: ""}")
                }

                // Treated as a cancel and reported under code -204.
                override fun onName(name: String?) {
                    stateLiveData.postValue(9)
                    reportFailed(context, "-204", template!!)
                    codeLiveData.postValue(-204)
                    LogWriter.append2("AiVideo story handle cancel: $name")
                }

                override fun onReady() {
                    stateLiveData.postValue(0)
                    runScope {
                        LogWriter.append2("AiVideo story start upload")
                        // Example: stageStartTime 1000 and uploadEnd 4500 give Time "3", Time_ms
                        // "3500" and Time_Country "3_US" for country US.
                        val uploadEnd = System.currentTimeMillis()
                        val uploadTimePerMB =
                            formatMegabytes(estimateRemainingTime(fileSize, uploadEnd, stageStartTime).toLong())
                        Bundle().apply {
                            putString("Time", ((uploadEnd - stageStartTime) / 1000).toString())
                            putString("Time_ms", (uploadEnd - stageStartTime).toString())
                            putString(
                                "Time_Country",
                                "${(uploadEnd - stageStartTime) / 1000}_${countryCode}"
                            )
                            putString("TimePerMB", uploadTimePerMB)
                            putString("Source", "Deforum")
                            EventTracker.logBundleEvent(
                                context,
                                "AIGC_Video_Upload_Prepare",
                                this
                            )
                            // Reset inside the coroutine after the bundle is built, so the next
                            // stage measures from this moment.
                            stageStartTime = uploadEnd
                        }
                    }
                }

                override fun onStop() {

                }

                // Forwards the key unchanged as a code, with no state or message.
                override fun onSeek(key: Int) {
                    LogWriter.append2("AiVideo story param code: $key")
                    codeLiveData.postValue(key)
                }

                override fun onPause() {
                }

                override fun onPair(url: String, path: String) {
                    // Unlike onOptionalPair, the end time and per-MB figure are taken before
                    // runScope, so coroutine delay does not stretch them.
                    val uploadEnd = System.currentTimeMillis()
                    val uploadTimePerMB =
                        formatMegabytes(estimateRemainingTime(fileSize, uploadEnd, stageStartTime).toLong())
                    // path.toInt() throws NumberFormatException if path is not a decimal integer,
                    // which aborts the rest of this callback.
                    resultLiveData.postValue(Pair(url, path.toInt()))
                    UserAttributesUtils.recordFunctionUsage(context, "AIVideo")
                    runScope {
                        LogWriter.append2("AiVideo story handle finish: $path")
                        Bundle().apply {
                            putString("Time", ((uploadEnd - stageStartTime) / 1000).toString())
                            putString("Time_ms", (uploadEnd - stageStartTime).toString())
                            putString(
                                "Time_Country",
                                "${(uploadEnd - stageStartTime) / 1000}_${countryCode}"
                            )
                            putString("TimePerMB", uploadTimePerMB)
                            putString("Source", "Deforum")
                            // Only the finish event carries the template label.
                            putString(
                                "Template",
                                template
                            )
                            EventTracker.logBundleEvent(
                                context,
                                "AIGC_Video_Handle_Finish",
                                this
                            )
                            stageStartTime = uploadEnd
                        }
                    }
                }

                // Upload-stage failure: uses uploadErrorMessage rather than handleErrorMessage,
                // and maps 401 to state 11 and everything else to 1.
                override fun onCode(code: Int, message: String?) {
                    codeLiveData.postValue(code)
                    reportFailed(context, code.toString(), template!!)
                    messageLiveData.postValue(ResultChecker.uploadErrorMessage(code, context))
                    stateLiveData.postValue(if (code == 401) 11 else 1)
                    LogWriter.append2("AiVideo story upload failed: $code==${message ?: ""}")
                }

                // Posts state 2 right away; the timing event follows asynchronously.
                override fun onOptionalPair(key: String?, path: String) {
                    //上传结束
                    stateLiveData.postValue(2)
                    runScope {
                        LogWriter.append2("AiVideo story upload success: $path")
                        // Here the end time is read inside the coroutine, so it includes any
                        // dispatch delay.
                        val uploadEnd = System.currentTimeMillis()
                        val uploadTimePerMB =
                            formatMegabytes(estimateRemainingTime(fileSize, uploadEnd, stageStartTime).toLong())
                        Bundle().apply {
                            putString("Time", ((uploadEnd - stageStartTime) / 1000).toString())
                            putString("Time_ms", (uploadEnd - stageStartTime).toString())
                            putString(
                                "Time_Country",
                                "${(uploadEnd - stageStartTime) / 1000}_${countryCode}"
                            )
                            putString("TimePerMB", uploadTimePerMB)
                            putString("Source", "Deforum")
                            EventTracker.logBundleEvent(
                                context,
                                "AIGC_Video_Upload_Finish",
                                this
                            )
                            stageStartTime = uploadEnd
                        }
                    }
                }

                override fun onComplete() {
                }

                // Resets stageStartTime synchronously when handling starts, so Handle_Finish
                // measures handling time only.
                override fun onResume() {
                    stateLiveData.postValue(3)
                    LogWriter.append2("AiVideo story start handle")
                    stageStartTime = System.currentTimeMillis()
                }

                override fun onRelease() {

                }

            })
        }

    }
}
