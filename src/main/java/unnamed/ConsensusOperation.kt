/*
 * Settles a single result per instance. process computes a candidate only while no decision
 * exists, and decide stores it with a compare-and-set on the volatile _consensus field. complete
 * then receives whichever result won, and once set that value is returned to every later caller.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Operation whose outcome is decided once: the first successful [decide] call fixes the result
 * that every later call returns.
 */
@Suppress("UNCHECKED_CAST")
abstract class ConsensusOperation<T: Any?> : PrioritizedItem() {

    abstract fun compute(value: T): Any?

    override val priorityKey: ConsensusOperation<*>
        get() = this

    open val timeoutMillis: Long
        get() = 0L

    @Volatile
    private var _consensus: Any = noDecision

    abstract fun complete(value: T, result: Any?)

    final override fun process(value: Any?): Any? {
        // Once a decision exists, compute is skipped. Callers that race before any decision can
        // each run compute.
        val result = _consensus.let { if (it === noDecision) decide(compute(value as T)) else it }
        complete(value as T, result)
        return result
    }

    fun decide(result: Any?): Any? {
        if (assertionsEnabled && result === noDecision) throw AssertionError()
        val current = _consensus
        if (current !== noDecision) return current
        // If another thread stored first, this returns that thread's value and discards this
        // result.
        return if (CONSENSUS_UPDATER.compareAndSet(this, noDecision, result)
        ) result else _consensus
    }

    companion object {
        private val CONSENSUS_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater<ConsensusOperation<*>, Any>(ConsensusOperation::class.java, Any::class.java, "_consensus")
    }
}
