/*
 * Drives the loading dialog from a repeating tick. It rotates the tip messages and lowers the
 * remaining-time estimate by a type-dependent cost divided by the speed. It then shows either the
 * queue progress or the almost-done state. All counters live in Ref holders shared with other
 * code, so outside changes such as resetting the start time take effect on the next tick. With a
 * Long.MAX_VALUE duration, the timer only stops when it is cancelled.
 */
package com.obvinix.photo.enhancer.common.utils

import android.os.CountDownTimer
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding
import kotlin.random.Random
import unnamed.EnhanceType
import kotlin.jvm.internal.Ref

class LoadingCountdownTimer(
    private val interval: Long,
    private val startMillisRef: Ref.LongRef,
    private val enhanceType: EnhanceType,
    private val adStatus: Ref.BooleanRef,
    private val binding: LoadingDialogBinding,
    private val messages: List<String>,
    private val speedRef: Ref.FloatRef,
    private val remainingRef: Ref.LongRef,
    private val lastShownRef: Ref.LongRef,
    private val activity: FragmentActivity,
    private val countRef: Ref.IntRef,
    private val secondsRef: Ref.FloatRef
) : CountDownTimer(Long.MAX_VALUE, interval) {
    override fun onTick(millisUntilFinished: Long) {
        // Both terms are rounded down to whole steps. For example, with interval 500, start 12,345
        // gives 12,000 and millisUntilFinished 7,750 gives 7,500, so elapsed is 4,500.
        val elapsed = startMillisRef.element / 1000 * 1000 - millisUntilFinished / interval * interval

        // 更换提示
        if (elapsed % 3500L == 0L) {
            // For FACE_REPAIR, tips rotate only after adStatus is set. Once the flipper holds as
            // many children as there are messages, its first child is removed.
            if (enhanceType == EnhanceType.FACE_REPAIR) {
                if (adStatus.element) {
                    binding.writeMain.showNext()
                    if (messages.size == binding.writeMain.childCount) {
                        binding.writeMain.removeViewAt(0)
                    }
                }
            } else {
                binding.writeMain.showNext()
            }
        }

        // The rest runs only on ticks that land on a whole second.
        if (elapsed % 1000 != 0L) return

        // Time taken off the remaining estimate on each second
        val batteryCostMillis = if (enhanceType == EnhanceType.SD || enhanceType == EnhanceType.AIPhoto) {
            // A random whole number of seconds from 5 to 15 inclusive, in milliseconds.
            val costPerSencond = (5..15).random(Random) * 1000

            costPerSencond
        } else {

            val costPerSencond = 1000

            costPerSencond
        }

        // For example, a cost of 1000 at speed 2 removes 500 ms. The result is clamped so it never
        // goes below zero.
        remainingRef.element = (remainingRef.element - (batteryCostMillis / speedRef.element).toLong()).coerceAtLeast(0L)

        // 倒计时检测
        if (lastShownRef.element != 0L && lastShownRef.element + 10 * 1000 < System.currentTimeMillis()) {
            LoadingDialogBuilder.showAlmostDone(binding, activity, countRef.element)

            countRef.element -= 1000
        } else {
            LoadingDialogBuilder.updateQueueProgress(binding, activity, remainingRef.element, secondsRef.element, startMillisRef.element, adStatus.element, speedRef.element)

        }
    }

    override fun onFinish() {}
}
