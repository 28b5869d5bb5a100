package com.obvinix.photo.enhancer.objrem.vm

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.ProcessClient
import unnamed.formatMegabytes
import unnamed.getTempSession

class RemoveUploadVM : ViewModel() {


    /**
     * 协程控制，保证流程线性
     */
    private suspend fun objectRemoveFlowCoroutine(
        activity: FragmentActivity,
        cont: Continuation<Boolean>
    ){
        // Each of the three outcomes must resume cont exactly once; a second resume on the same
        // continuation throws IllegalStateException, and no resume leaves the caller suspended.
        ParamUtils.isTimeEnough(
            activity,
            EnhanceType.REMOVE_OBJECT_SEG,
            onAvailable = { cont.resume(true) },
            onExpired = {
                viewModelScope.launch(DispatcherHolder.getDefaultDispatcher()) {
                    val freeTimes = ParamUtils.getRemainingUses(activity, EnhanceType.REMOVE_OBJECT_SEG)
                    val agree = DialogBuilder.showPermissionDialog(activity, freeTimes)
                    // Declining the dialog ends the flow with false and never opens the
                    // subscription screen.
                    if(!agree) {
                        cont.resume(false)
                        return@launch
                    }
                    // The cast requires the host activity to be a BaseActivityVBind, otherwise
                    // this throws ClassCastException; the flow's result is whatever the
                    // subscription returns.
                    cont.resume((activity as BaseActivityVBind<*>).getSubscribeLauncher().launchSubscribeAndAwait(activity))
                }
            },
            onLimitZero = {
                viewModelScope.launch(DispatcherHolder.getDefaultDispatcher()) {
                    val agree = DialogBuilder.showLimitZeroSuspend(activity)
                    if (!agree) {
                        cont.resume(false)
                        return@launch
                    }
                    cont.resume((activity as BaseActivityVBind<*>).getSubscribeLauncher().launchSubscribeAndAwait(activity))
                }
            }
        )
    }


    /**
     * 协程控制，保证流程线性
     */
    private suspend fun detectObjectMaskCoroutine(inputPath: String, activity: FragmentActivity, cont: Continuation<String?>) {
        // Both calls throw NullPointerException if the application instance is not yet set.
        val params = ParamUtils.createObjectDetectionParams(PhotoEnhancerApp.instance!!, inputPath)
        ProcessClient().attach(PhotoEnhancerApp.instance!!).start(params, object : EventCallback {

            override fun onPair(url: String, path: String) {
                getTempSession(viewModelScope, activity)

                // A paired URL is the only success result; callers get a non-empty string here.
                cont.resume(url)
            }
            override fun onRelease() {
            }

            override fun onIndex(i: Int) {
            }

            override fun onQueue() { }

            override fun onReady() {
                EventTracker.logEvent(activity, "Remove_Auto_Start", "")
            }

            override fun onResume() {
                // Stores the time elapsed since totalStartMs.
                downloadDoneMs = System.currentTimeMillis() - totalStartMs
            }

            override fun onOptionalPair(totalUrl: String?, originUrl: String) {
                EventTracker.logEvent(activity, "Remove_Auto_Upload_Finish", "")
            }

            override fun onErrorCode(errorMessage: Int, msg: String?) {
                val params1 = Bundle().apply {
                    putString("item_name", errorMessage.toString())
                }
                EventTracker.logBundleEvent(activity, "Remove_Auto_Failure", params1)
                // 403212 以空串结束，其余失败返回 null
                if(errorMessage == 403212) {
                    cont.resume("")
                } else {
                    cont.resume(null)
                }
            }

            override fun onCode(progress: Int, msg: String?) {
                // Reaching onCode ends the detection with null, the same result as an ordinary
                // failure.
                cont.resume(null)
            }

            override fun onMute(mute: Boolean) {
            }

            override fun onVolume(bytesWritten: Int) {
            }

            override fun onSeek(speedKBps: Int) {
            }

            override fun onRange(bytesWritten: Long, totalSize: Long) {
            }

            override fun onStart() {
            }

            override fun onComplete() {
            }
            override fun onStop() {
            }

            override fun onName(name: String?) {
            }

            override fun onProgress(decodeTimeMs: Long, parseImageHwSw: Long) {
                // The qualifier is needed because the parameter shadows the ViewModel property of
                // the same name.
                this@RemoveUploadVM.decodeTimeMs = decodeTimeMs
                compressTimeMs = parseImageHwSw

                val params3 = Bundle().apply {
                    putString("Time", decodeTimeMs.toString())
                    // The zero check avoids dividing by a zero decode time.
                    putString("TimePerMB", if(decodeTimeMs == 0L) "0" else formatMegabytes(fileSizeMb / decodeTimeMs))
                }
                EventTracker.logBundleEvent(activity, "Remove_Auto_Handle_Process", params3)
            }

        })

    }


    /**
     * A failed ad load does not block the user; processing continues straight away.
     */
    private fun adFailedLoadCoroutine(c: ObjremParams) {
        uploadAndRepair(c)
    }


    /**
     * A failed ad display is handled like a failed load.
     */
    private fun adFailedShowCoroutine(c: ObjremParams) {
        uploadAndRepair(c)
    }


}
