/*
 * Reacts to integer state codes for the AI video loading dialog, sharing the player ref, the ad
 * flag and the back callback with the code that built it. 10001 tears the dialog down, and 10003
 * reveals the clear and go-work buttons. 10002 reveals them too, sets the shared flag and asks the
 * host's poll view model to refresh. Codes are tested in sequence, and once the flag is set any
 * code other than 10002 and 10003 is logged as a wait count.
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
import unnamed.LogWriter
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Handles the loading state codes: 10001 closes the dialog, 10002 marks it succeeded,
 * 10003 shows the actions.
 */
class LoadingDialogBuilderEnhanceStateHandler(
    private val playerRef: ObjectRef<ExoPlayer?>,
    private val container: ViewGroup,
    private val binding: AiVideoLoadingDialogBinding,
    private val activity: FragmentActivity,
    private val observer: LifecycleEventObserver,
    private val callback: androidx.activity.OnBackPressedCallback,
    private val onClose: () -> Unit,
    private val adStatus: BooleanRef
): (Int) -> Unit {

    /**
     * The codes are checked one after another, not exclusively. Once adStatus.element is set, 10001 also
     * reaches the wait-count log below.
     */
    override operator fun invoke(event:Int) {
        if (event == 10001) {
            // Safe calls let teardown proceed when no player was ever set in the ref.
            playerRef.element?.pause()
            playerRef.element?.release()
            container.removeView(binding.root)
            // Removing the observer and the back callback stops lifecycle events reaching this
            // dialog and hands back presses to the remaining callbacks again.
            activity.lifecycle.removeObserver(observer)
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
            // Both type checks run independently; an activity of neither type gets no state
            // refresh.
            if (activity is PhotoPickerActivity) {
                activity.aiPollVM.getState(activity, true)
            }
            if (activity is VideoEditActivity) {
                activity.aiPollVM.getState(activity, true)
            }
        } else if (adStatus.element && event != 10003) {
            LogWriter.log("aiVideoEnhanceLoadingDialog: waitCount $event")
        }
    }
}
