/*
 * Base class for items that process a raw value and can be ranked by their key's timeout.
 */
package unnamed

abstract class PrioritizedItem {
    abstract fun process(rawValue: Any?): Any?
    abstract val priorityKey: ConsensusOperation<*>?
    fun hasHigherPriorityThan(other: PrioritizedItem): Boolean {
        val thisOp = priorityKey ?: return false
        val otherOp = other.priorityKey ?: return false
        return thisOp.timeoutMillis < otherOp.timeoutMillis
    }

    override fun toString(): String {
        return simpleClassName(this) + "@${identityHashHex(this)}"
    }
}
