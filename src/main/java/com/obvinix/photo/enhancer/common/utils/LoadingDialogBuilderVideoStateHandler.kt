/*
 * Reacts to integer state codes for the AI video loading dialog and also arms the shared progress
 * timer. 10001 tears the dialog down and cancels the timer, and 10003 reveals the clear and
 * go-work buttons. 10002 reveals them, sets the shared flag and refreshes the host's poll state.
 * After the flag is set, other codes are treated as a wait in minutes: the first one starts the
 * timer's clock and fixes the total wait.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.ExoPlayer
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoEditActivity
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import unnamed.DebugLog
import unnamed.LogWriter
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.LongRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Handles the loading state codes: 10001 closes the dialog, 10002 marks it succeeded,
 * 10003 shows the actions; any other code starts the wait time on first use.
 */
class LoadingDialogBuilderVideoStateHandler(
    private val playerRef: ObjectRef<ExoPlayer?>,
    private val container: ViewGroup,
    private val binding: AiVideoLoadingDialogBinding,
    private val activity: FragmentActivity,
    private val observer: LifecycleEventObserver,
    private val timer: LoadingDialogBuilderProgressTimer,
    private val callback: androidx.activity.OnBackPressedCallback,
    private val onClose: () -> Unit,
    private val adStatus: BooleanRef,
    private val startFlag: IntRef,
    private val elapsedMs: LongRef,
    private val totalMs: LongRef
) : (Int) -> Unit {


    /**
     * The codes are checked one after another. Once adStatus.element is set, 10001 also reaches the
     * wait-count branch below.
     */
    override operator fun invoke(event: Int) {
        if (event == 10001) {
            // Safe calls skip player teardown when the ref holds no player.
            playerRef.element?.pause()
            playerRef.element?.release()
            container.removeView(binding.root)
            activity.lifecycle.removeObserver(observer)
            // The timer runs with Long.MAX_VALUE as its duration, so it ticks until cancelled
            // here.
            timer.cancel()
            callback.remove()
            onClose.invoke()
            LogWriter.log("loadingDialog: close")
        }
        if (event == 10003) {
            binding.clear.visibility = View.VISIBLE
            binding.goWork.visibility = View.VISIBLE
            LogWriter.log("loadingDialog: view show")
        }
        if (event == 10002) {
            adStatus.element = true
            binding.clear.visibility = View.VISIBLE
            binding.goWork.visibility = View.VISIBLE
            LogWriter.log("loadingDialog: succeed")
            if (activity is PhotoPickerActivity) {
                activity.aiPollVM.getState(activity, true)
            }
            if (activity is VideoEditActivity) {
                activity.aiPollVM.getState(activity, true)
            }
        } else if (adStatus.element && event != 10003) {
            // Only the first wait count after setup starts the clock; later counts leave total and
            // elapsed untouched.
            if (startFlag.element == -1) {
                startFlag.element = 1
                elapsedMs.element = 0L
                // A count of 5 gives 5 * 60 * 1000 = 300000 ms; event * 60 is Int arithmetic
                // before the Long factor widens it.
                totalMs.element = event * 60 * 1000L
            }
            DebugLog.print(LoadingDialogBuilder)
            StringBuilder().append("aiVideoLoadingDialog: 等待人数").append(event)
            LogWriter.log("loadingDialog: waitCount $event")
        }
    }
}
