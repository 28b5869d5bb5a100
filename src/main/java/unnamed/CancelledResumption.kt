/*
 * Wraps the exceptional completion of a cancelled continuation, substituting a
 * CancellationException when no exception is given, and lets exactly one caller claim its
 * resumption.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Exceptional completion of a cancelled continuation; [tryResume] succeeds only once.
 *
 */
class CancelledResumption(
    continuation: ResumableContinuation<*>,
    exception: Throwable?,
    handled: Boolean
) : iz(exception ?: CancellationException("Continuation $continuation was cancelled normally"), handled) {

    @Volatile
    private var _resumed: Int = 0

    /**
     * Compare-and-set of _resumed from 0 to 1: the first caller gets true, and every later call
     * gets false.
     */
    public fun tryResume(): Boolean = resumedUpdater.compareAndSet(this, 0, 1)

    private companion object {
        val resumedUpdater: AtomicIntegerFieldUpdater<CancelledResumption> =
                AtomicIntegerFieldUpdater.newUpdater(CancelledResumption::class.java, "_resumed")
    }
}
