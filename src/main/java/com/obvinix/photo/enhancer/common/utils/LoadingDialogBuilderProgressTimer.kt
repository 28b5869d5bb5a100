/*
 * Drives the AI video loading dialog's countdown once a state handler moves the shared start flag
 * off -1. Each one-second tick adds 1000 ms to the shared elapsed time and refreshes the queue
 * text from the poll view model. It then derives progress and remaining minutes from the shared
 * total time. The capped progress is also stored in a shared FloatRef for other code to read.
 */
package com.obvinix.photo.enhancer.common.utils

import android.annotation.SuppressLint
import android.os.CountDownTimer
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding
import com.obvinix.photo.enhancer.work.AiPollVM
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.LongRef

/**
 * Ticks every second once started, updating the queue count, the estimated time
 * and the progress (capped at 99.99%).
 */
class LoadingDialogBuilderProgressTimer(
    private val startFlag: IntRef,
    private val elapsedMs: LongRef,
    private val pollVM: AiPollVM?,
    private val binding: AiVideoLoadingDialogBinding,
    private val activity: FragmentActivity,
    private val progressValue: FloatRef,
    private val totalMs: LongRef
) : CountDownTimer(Long.MAX_VALUE, 1000) {
    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // -1 means no wait count has arrived yet, so ticks pass without counting time.
        if (startFlag.element == -1) return
        elapsedMs.element += 1000
        if (pollVM == null) {
            binding.numberOfQueue.isVisible = false
        } else {
            binding.numberOfQueue.isVisible = true
            if (pollVM.waitCount <= 0) {
                binding.numberOfQueue.text = activity.getString(R.string.processing_now)
            } else {
                binding.numberOfQueue.text =
                    activity.getString(R.string.number_of_people_queuing) + "${
                        pollVM.waitCount.coerceAtLeast(1)
                    }"
            }
        }
        // Example: total 300000 ms and elapsed 60000 ms give 100 - 240000/300000*100 = 20; once
        // elapsed reaches the total the value reaches 100 and is capped to 99.99.
        val progress = 100 - (totalMs.element - elapsedMs.element) / totalMs.element.toFloat() * 100
        progressValue.element = progress.coerceAtMost(99.99f)
        val estimatedTimeMinute =
            (totalMs.element - elapsedMs.element) / 1000 / 60.coerceAtLeast(1)
        binding.estimatedTime.text = activity.getString(R.string.estimated_time) + "\b" +
                estimatedTimeMinute.coerceAtLeast(1L) + "\b" + activity.getString(R.string.minute)
        binding.progress.setProgress(progressValue.element.toInt())
        binding.tvProgress.text = String.format("%.2f", progressValue.element) + "%"
    }

    override fun onFinish() {
    }
}
