/*
 * Wraps a MediaSource as a ProbeSource that always reports itself invalid and hands back the same
 * source from getStream.
 */
package unnamed

class ContextHolder internal constructor(@JvmField val scope: MediaSource) : ProbeSource {
    override fun getStream(): MediaSource {
        return scope
    }

    override fun toString(): String {
        return if (Assertions.ENABLED) getStream().describe("New") else super.toString()
    }

    override val isValid: Boolean
        get() = false
}
