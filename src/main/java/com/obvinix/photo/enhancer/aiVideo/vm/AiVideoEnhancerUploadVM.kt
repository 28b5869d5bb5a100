/*
 * Starts an AI video enhancement request for a local video and turns its progress and failure
 * callbacks into LiveData for the UI. The work runs on the default dispatcher, either in
 * viewModelScope or, when asked, in EmptyCoroutineScope. It posts an identity type derived from
 * the request params, then hands the params to a lazily built ModuleChain with one EventCallback.
 * Each callback posts a stage number, an error code or a message, and logs analytics events.
 * lastTimeMillis is shared across callbacks so each timing event measures the interval since the
 * previous timed step.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.ParamModel
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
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

/**
 * Holds the upload state for one screen; uploadAnRepair must run before any of the LiveData fields
 * receive values.
 */
class AiVideoEnhancerUploadVM : ViewModel() {
    /**
     * Set at the start of each uploadAnRepair call but never read here.
     */
    private var startTimeMillis = 0L
    /**
     * Start of the current timed interval; onReady, onOptionalPair and onPair log the time elapsed
     * since this point and then move it forward.
     */
    private var lastTimeMillis = 0L
    /**
     * Created on the first uploadAnRepair call and reused by later calls; build is still invoked
     * on every call.
     */
    private var uploader: ModuleChain? = null

    /**
     * Size in bytes of the video being uploaded, fed into each TimePerMB estimate.
     */
    var videoSize = 0L

    /**
     * Posts the url and the integer parsed from path once onPair fires; it stays null until then.
     */
    val uploadResult = MutableLiveData<Pair<String, Int>?>()
    /**
     * Default locale country, read once when the ViewModel is created and not used in this file.
     */
    private var countryCode: String = Locale.getDefault().country
    val message = MutableLiveData<String>()
    /**
     * Stage numbers posted here: 0 ready, 2 after onOptionalPair, 3 on onResume, 1 or 11 from
     * onCode, 4, 7, 8 or 11 from onErrorCode, 9 on onName, 10 on onMute(true).
     */
    val stage = MutableLiveData<Int>()
    /**
     * Holds negative local codes (-201, -203, -204), server codes, or the value passed to onSeek.
     */
    val errorCode = MutableLiveData<Int>()

    val identityType = MutableLiveData<Int>()

    /**
     * Logs a VideoEn_Failure event whose Source is the given code; every failure path in the
     * callback calls it with the same code it posts.
     */
    fun reportFailure(context: Context, code: String) {
        EventTracker.logBundleEvent(context, "VideoEn_Failure",
            Bundle().apply {
                putString("Source", code)
            })
    }

    /**
     * Always launches on viewModelScope, even when the upload itself runs in EmptyCoroutineScope,
     * so this logging stops once the ViewModel is cleared.
     */
    private fun runScope(function: () -> Unit) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            function()
        }
    }

    fun uploadAnRepair(context: Context, model: ParamModel, isAppScope: Boolean = false) {
        // With isAppScope, the upload is not launched in viewModelScope, so clearing the ViewModel
        // does not cancel it through that scope.
        val scope = if (isAppScope) {
            EmptyCoroutineScope
        } else {
            viewModelScope
        }
        // The file length and the params are built inside the coroutine, not on the caller's
        // thread.
        scope.launch(DispatcherHolder.defaultDispatcher) {
            if (uploader == null) {
                uploader = ModuleChain()
            }
            startTimeMillis = System.currentTimeMillis()
            // Both timers start together, so the first timed event (onReady) measures time from
            // launch.
            lastTimeMillis = System.currentTimeMillis()

            // model.videoUrl must be non-null or !! throws; a missing file gives a length of 0.
            videoSize = File(model.videoUrl!!).length()

            val params =
                ParamUtils.createAiVideoEnhancerParams(
                    PhotoEnhancerApp.instance!!,
                    model
                )

            // The starting 1 is always replaced: TaskResultParams gives 1, ImageType gives 2, any
            // other params type gives 3.
            var identityValue = 1
            when (params) {
                is TaskResultParams -> {
                    identityValue = 1
                }

                is ImageType -> {
                    identityValue = 2
                }

                else -> {
                    identityValue = 3
                }
            }

            LogWriter.append2("AiVideo Enhancer identity type : $identityValue")
            // postValue works from the background dispatcher; if several values are posted
            // quickly, observers may see only the latest.
            identityType.postValue(identityValue)

            // If build returns null, apply is skipped and no callback ever fires, so stage is
            // never posted.
            uploader?.build(PhotoEnhancerApp.instance!!)?.apply {
                handleRequest(
                    params,
                    object : EventCallback {
                        override fun onStart() {
                            // Posts the network_error string together with code -203.
                            val text = String.format(context.resources.getString(R.string.network_error))
                            errorCode.postValue(-203)
                            reportFailure(context, "-203")
                            this@AiVideoEnhancerUploadVM.message.postValue(text)
                            LogWriter.append2("AiVideo Enhancer net disconnect")
                        }

                        override fun onCode(code: Int, message: String?) {
                            // 401 maps to stage 11, the same stage onErrorCode uses for 401; every
                            // other code maps to 1.
                            val stageValue = if (code == 401) 11 else 1
                            errorCode.postValue(code)
                            reportFailure(context, "$code")
                            this@AiVideoEnhancerUploadVM.message.postValue(
                                ResultChecker.uploadErrorMessage(code, context))
                            stage.postValue(stageValue)
                            LogWriter.append2("AiVideo Enhancer upload failed: $code==${message ?: ""}")
                        }

                        override fun onIndex(index: Int) {}

                        override fun onOptionalPair(extra: String?, path: String) {
                            // Stage 2 is posted at once; the timing event is logged later, on
                            // viewModelScope.
                            stage.postValue(2)
                            runScope {
                                LogWriter.append2("AiVideo Enhancer upload success: $path")
                                val nowTime = System.currentTimeMillis()
                                val tag = formatMegabytes(
                                    estimateRemainingTime(videoSize, nowTime, lastTimeMillis).toLong())
                                // Milliseconds converted to seconds; for example, 2500 ms gives
                                // 2.5.
                                val time = (nowTime - lastTimeMillis).toFloat() / 1000
                                EventTracker.logBundleEvent(context, "VideoEn_Upload_Finish",
                                    Bundle().apply {
                                        putString("Time", time.toString())
                                        putString("TimePerMB", tag)
                                    })
                                lastTimeMillis = nowTime
                            }
                        }

                        override fun onStop() {}
                        // Only isHidden = true counts as a failure (-201, stage 10); false is just
                        // logged.
                        override fun onMute(isHidden: Boolean) {
                            if (isHidden) {
                                errorCode.postValue(-201)
                                reportFailure(context, "-201")
                                stage.postValue(10)
                            }
                            LogWriter.append2("AiVideo Enhancer permission : $isHidden")
                        }

                        override fun onPair(url: String, path: String) {
                            // nowTime and tag are taken before runScope, so the logged interval
                            // ends when the callback fired, not when the coroutine runs.
                            val nowTime = System.currentTimeMillis()
                            val tag = formatMegabytes(
                                estimateRemainingTime(videoSize, nowTime, lastTimeMillis).toLong())

                            // path is parsed with toInt, so it must hold a decimal integer or this
                            // throws before anything is logged.
                            uploadResult.postValue(url to path.toInt())
                            UserAttributesUtils.recordFunctionUsage(context, "VideoEnhance")
                            runScope {
                                LogWriter.append2("AiVideo Enhancer handle finish: $path")
                                val time = (nowTime - lastTimeMillis).toFloat() / 1000
                                EventTracker.logBundleEvent(context, "DE_VideoEn_Post_Finish",
                                    Bundle().apply {
                                        putString("Time", time.toString())
                                        putString("TimePerMB", tag)
                                    })
                                lastTimeMillis = nowTime
                            }
                        }

                        override fun onErrorCode(code: Int, message: String?) {
                            // Maps the server error code to the stage shown by the UI
                            val stageValue = when (code) {
                                401 -> 11
                                // 403100 maps to stage 7, and the check further down skips posting
                                // a message for it.
                                403100 -> 7
                                // 403200 and 403202 both map to stage 8 and log the shared IP max
                                // event plus a non-VIP or VIP variant; 403201 also maps to 8 but
                                // logs nothing extra.
                                403200 -> {
                                    EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                                    EventTracker.logEvent(context, "AllFunction_nonVIP_IP_Max", "")
                                    8
                                }
                                403201 -> 8
                                403202 -> {
                                    EventTracker.logEvent(context, "AllFunction_VIP_IP_Max", "")
                                    EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                                    8
                                }
                                else -> 4
                            }
                            stage.postValue(stageValue)
                            errorCode.postValue(code)
                            reportFailure(context, "$code")
                            // Every stage except 7 gets a text message from ResultChecker.
                            if (stageValue != 7) {
                                this@AiVideoEnhancerUploadVM.message.postValue(
                                    ResultChecker.handleErrorMessage(code, context))

                            }
                            LogWriter.append2("AiVideo Enhancer handle failed: $code==${message ?: ""}")
                        }

                        override fun onReady() {
                            // Stage 0 marks the start of the upload; the interval logged below
                            // runs from launch, or from the previous timed step, to this point.
                            stage.postValue(0)
                            runScope {
                                LogWriter.append2("AiVideo Enhancer start upload")
                                val nowTime = System.currentTimeMillis()
                                val tag = formatMegabytes(
                                    estimateRemainingTime(videoSize, nowTime, lastTimeMillis).toLong())
                                val time = (nowTime - lastTimeMillis).toFloat() / 1000

                                EventTracker.logBundleEvent(context, "VideoEn_Upload_Prepare",
                                    Bundle().apply {
                                        putString("Time", time.toString())
                                        putString("TimePerMB", tag)
                                    })
                                lastTimeMillis = nowTime
                            }
                        }

                        override fun onVolume(total: Int) {}
                        override fun onSeek(target: Int) {
                            LogWriter.append2("AiVideo Enhancer param code: $target")
                            // Whatever target arrives is posted as the error code; no stage or
                            // message is posted with it.
                            errorCode.postValue(target)
                        }

                        override fun onName(message: String?) {
                            // Posts stage 9 with the local code -204; no message is posted.
                            stage.postValue(9)
                            reportFailure(context, "-204")
                            errorCode.postValue(-204)
                            LogWriter.append2("AiVideo Enhancer handle cancel: $message")
                        }

                        override fun onRange(current: Long, total: Long) {}
                        override fun onPause() {}
                        override fun onResume() {
                            stage.postValue(3)
                            LogWriter.append2("AiVideo Enhancer start handle")
                            // Resets the timer so the interval logged by onPair covers only the
                            // time after stage 3.
                            lastTimeMillis = System.currentTimeMillis()
                        }

                        override fun onComplete() {}
                        override fun onRelease() {}
                    }
                )
            }
        }
    }

}
