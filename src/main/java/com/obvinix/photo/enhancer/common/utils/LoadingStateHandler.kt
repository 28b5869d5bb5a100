/*
 * Reacts to integer status codes for the loading dialog. It updates state shared through Ref
 * holders with the timer, hides the cancel button, or tears the dialog down. Codes other than
 * 10005, 10000 and 10001 are ignored.
 */
package com.obvinix.photo.enhancer.common.utils

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding
import unnamed.DebugLog
import unnamed.EnhanceType
import unnamed.LogWriter
import kotlin.jvm.internal.Ref

class LoadingStateHandler(
    private val adStatus: Ref.BooleanRef,
    private val enhanceType: EnhanceType,
    private val progressRef: Ref.FloatRef,
    private val startMillisRef: Ref.LongRef,
    private val binding: LoadingDialogBinding,
    private val cancelRunnable: Runnable,
    private val container: ViewGroup,
    private val activity: FragmentActivity,
    private val observer: LifecycleEventObserver,
    private val timer: CountDownTimer,
    private val backCallback: androidx.activity.OnBackPressedCallback,
    private val onClosed: ((Boolean) -> Unit)?,

) : Function1<Int, Unit> {

    override fun invoke(it: Int) {
        // Record that the ad was shown and restart the timing
        if (it == 10005) {
            DebugLog.log(LoadingDialogBuilder)
            adStatus.element = true
            if (enhanceType == EnhanceType.SD || enhanceType == EnhanceType.AIPhoto) {
                // Progress restarts from a small non-zero value only for SD and AIPhoto.
                progressRef.element = 0.01f
            }
            // Resetting the shared start time restarts the elapsed-time arithmetic in the tick
            // logic.
            startMillisRef.element = System.currentTimeMillis()
        }
        // Hide the cancel button
        if (it == 10000) {
            binding.cancelButton.visibility = View.GONE
            binding.cancelButton.isEnabled = false
            LogWriter.write("loadingDialog: hide")
            DebugLog.log(LoadingDialogBuilder)
            // Drops any pending run of cancelRunnable posted on the button, so it cannot act after
            // the button is hidden.
            binding.cancelButton.removeCallbacks(cancelRunnable)
        }
        // Close the dialog
        if (it == 10001) {
            LogWriter.write("loadingDialog: close")
            DebugLog.log(LoadingDialogBuilder)
            // Teardown detaches the view, observer, timer and back callback, so nothing keeps
            // updating or blocking after close. onClosed then receives false.
            container.removeView(binding.root)
            activity.lifecycle.removeObserver(observer)
            timer.cancel()
            backCallback.remove() // 取消回调
            onClosed?.invoke(false)
        }
    }
}
