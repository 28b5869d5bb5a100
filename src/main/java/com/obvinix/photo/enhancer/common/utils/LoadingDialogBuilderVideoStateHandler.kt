package com.obvinix.photo.enhancer.common.utils

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.j
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoEditActivity
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import unnamed.DebugLog
import unnamed.LogWriter
import unnamed.pl2
import unnamed.rl2
import unnamed.sl2
import unnamed.tl2

/**
 * Handles the loading state codes: 10001 closes the dialog, 10002 marks it succeeded,
 * 10003 shows the actions; any other code starts the wait time on first use.
 */
class LoadingDialogBuilderVideoStateHandler(
    private val playerRef: tl2<j?>,
    private val container: ViewGroup,
    private val binding: AiVideoLoadingDialogBinding,
    private val activity: FragmentActivity,
    private val observer: LifecycleEventObserver,
    private val timer: LoadingDialogBuilderProgressTimer,
    private val callback: LoadingDialogBuilderAiVideoLoadingDialogCb1,
    private val onClose: () -> Unit,
    private val adStatus: pl2,
    private val startFlag: rl2,
    private val elapsedMs: sl2,
    private val totalMs: sl2
) : (Int) -> Unit {


    /**
     * The codes are checked one after another. Once adStatus.a is set, 10001 also reaches the
     * wait-count branch below.
     */
    override operator fun invoke(event: Int) {
        if (event == 10001) {
            playerRef.a?.b()
            playerRef.a?.a()
            container.removeView(binding.root)
            activity.lifecycle.removeObserver(observer)
            // The timer counts down from Long.MAX_VALUE and never finishes on its own, so it must
            // be cancelled here.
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
            // Nothing in the wait-count branch runs until this flag is set.
            adStatus.a = true
            binding.clear.visibility = View.VISIBLE
            binding.goWork.visibility = View.VISIBLE
            LogWriter.log("loadingDialog: succeed")
            if (activity is PhotoPickerActivity) {
                activity.aiPollVM.getState(activity, true)
            }
            if (activity is VideoEditActivity) {
                activity.aiPollVM.getState(activity, true)
            }
        } else if (adStatus.a && event != 10003) {
            // A value of -1 means the timer has not started. The first code after success starts
            // it and is read as minutes, so 5 gives 300000 ms.
            if (startFlag.a == -1) {
                startFlag.a = 1
                elapsedMs.a = 0L
                totalMs.a = event * 60 * 1000L
            }
            DebugLog.print(LoadingDialogBuilder)
            StringBuilder().append("aiVideoLoadingDialog: 等待人数").append(event)
            LogWriter.log("loadingDialog: waitCount $event")
        }
    }
}
