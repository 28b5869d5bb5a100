/*
 * Probe source with no stream, valid only if built active; toString shows Active or New.
 */
package unnamed

class EmptyState(private val active: Boolean) : ProbeSource {
    override val isValid: Boolean get() = active
    override val stream: MediaSource? get() = null
    override fun toString(): String = "Empty{${if (isValid) "Active" else "New"}}"
}
