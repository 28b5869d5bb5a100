/*
 * Sends coroutine tasks to a TaskScheduler built from the four constructor values when the
 * instance is created. dispatch submits normally, dispatchYield passes fair = true, and
 * dispatchInternal forwards an explicit WorkContext and fairness flag. Replacing the mutable
 * scheduler field redirects all later dispatches.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A coroutine dispatcher that hands its tasks to its own [TaskScheduler].
 */
open class SchedulerDispatcher(
    @JvmField val corePoolSize: Int,
    @JvmField val maxPoolSize: Int,
    @JvmField val keepAliveTime: Long,
    @JvmField val schedulerName: String
) : ExecutorDispatcherBase() {

    fun createScheduler(): TaskScheduler = TaskScheduler(corePoolSize, maxPoolSize, keepAliveTime, schedulerName)

    @JvmField
    var scheduler: TaskScheduler = createScheduler()

    fun dispatchInternal(runnable: Runnable, context: WorkContext, fair: Boolean) {
        scheduler.submit(runnable, context, fair)
    }

    override fun dispatch(context: CoroutineContext, runnable: Runnable) {
        scheduler.dispatch(runnable)
    }

    override fun dispatchYield(context: CoroutineContext, runnable: Runnable) {
        scheduler.dispatch(runnable, fair = true)
    }
}
