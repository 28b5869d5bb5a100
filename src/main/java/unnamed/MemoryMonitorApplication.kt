/*
 * Base Application that samples heap use every 15 seconds on one low-priority background thread.
 * Each sample is the used heap as a fraction of the maximum heap; the last 10 samples are kept and
 * formatted as a text bar chart, and a GC is requested for when the main thread goes idle. While
 * an idle GC request is still waiting, the gcPending flag makes later ticks return early.
 * Subclasses receive onAppReady at the end of onCreate, after the sampling has been scheduled.
 */
package unnamed

import android.app.Application
import android.os.Build
import android.os.Looper
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

abstract class MemoryMonitorApplication : Application() {

    /**
     * 低优先级的线程
     */
    class LowPriorityThread : Thread {
        constructor(target: Runnable?) : super(target) {}

        override fun run() {
            // Niceness 19 is the lowest thread priority, so the sampling yields to UI and other
            // app work.
            android.os.Process.setThreadPriority(19)
            super.run()
        }
    }

    /**
     * 内存监控任务
     */
    private val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { runnable: Runnable -> newThread(runnable) }

    /**
     * MemoryMonitorApplication
     *
     * 最近内存使用
     */
    val memoryUsageHistory: Queue<Float> = LinkedList<Float>()

    /**
     * MemoryMonitorApplication
     *
     * 下次猜测GC
     */
    private var gcPending = false

    fun recordUsage(usage: Float) {
        // The oldest entry is dropped before adding, so the queue never holds more than 10
        // entries; the 11th sample evicts the first.
        if (memoryUsageHistory.size >= 10) {
            memoryUsageHistory.poll()
        }
        memoryUsageHistory.offer(usage)
    }

    fun logUsageHistory() {
        val bar = StringBuilder()
        for (usage in memoryUsageHistory) {
            // Bar length scales with usage, 50 characters at 100%
            val cnt = (50 * (usage - 0.0f) / 1.0f).toInt()
            var s = ""
            for (i in 0..<cnt) {
                s += "="
            }
            // The fraction is scaled to a percentage, so 0.42 prints as "42.0%".
            val formatString = String.format("|| %3.1f%% |%s\n", usage * 100, s)
            bar.append(formatString)
        }
        val dump = "===最近10次内存触顶率===\n" +
                bar +
                "====================="
    }

    /**
     * No-op if gc already requested.
     */
    private fun sampleAndScheduleGc() {
        if (gcPending) {
            return
        }

        // Update memory usage stats
        val maxMemory = Runtime.getRuntime().maxMemory()
        val totalMemory = Runtime.getRuntime().totalMemory()
        val freeMemory = Runtime.getRuntime().freeMemory()
        val usedMemory = (totalMemory - freeMemory).toFloat()
        // Used heap divided by the maximum heap; for example, 64 MB used of a 256 MB maximum gives
        // 0.25.
        val memoryUsage = usedMemory / maxMemory

        recordUsage(memoryUsage)
        logUsageHistory()

        gcPending = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.addIdleHandler {
                Runtime.getRuntime().gc()
                gcPending = false
                // Returning false removes this idle handler after one run, so each request
                // triggers a single GC and then clears the flag for the next tick.
                false
            }
        }
    }

    companion object {
        private fun newThread(runnable: Runnable): Thread {
            return LowPriorityThread(runnable)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // With a fixed delay, the first run starts 15 s after onCreate, and each later run starts
        // 15 s after the previous one finishes.
        scheduler.scheduleWithFixedDelay(
            { sampleAndScheduleGc() }, 15 * 1000L, 15 * 1000L,
            TimeUnit.MILLISECONDS
        )

        onAppReady()
    }

    abstract fun onAppReady()
}
