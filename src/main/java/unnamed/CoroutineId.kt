/*
 * A coroutine context element carrying a numeric id that renames the current thread while the
 * coroutine runs. updateThreadState appends " @name#id" to the thread name and returns the old
 * name, and restoreThreadState later writes that name back, so the two calls must come in pairs.
 * Equality and hashing use only the id.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

@IgnoreJRERequirement
class CoroutineId(@JvmField val coroutineId: Long)
    : ContextElement(Key), ThreadStateElement<String> {

    fun getId() = coroutineId

    companion object Key : CoroutineContext.Key<CoroutineId>

    override fun restoreThreadState(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    override fun updateThreadState(context: CoroutineContext): String {
        val coroutineName = context[CoroutineName]?.name ?: "coroutine"
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name
        // Cuts off any existing " @" suffix so a new update replaces it instead of stacking: "main
        // @a#1" with name b and id 2 becomes "main @b#2".
        var lastIndex = oldName.lastIndexOf(" @")
        if (lastIndex < 0) lastIndex = oldName.length
        currentThread.name = buildString(lastIndex + coroutineName.length + 10) {
            append(oldName, 0, lastIndex)
            append(" @")
            append(coroutineName)
            append('#')
            append(coroutineId)
        }
        return oldName
    }

    override fun toString(): String = "CoroutineId($coroutineId)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoroutineId) return false

        return coroutineId == other.coroutineId
    }

    override fun hashCode(): Int {
        return coroutineId.hashCode()
    }
}
