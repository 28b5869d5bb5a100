package unnamed

import java.io.Serializable

/**
 * An empty read-only map that does not have any entries.
 *
 * It is serializable and has a singleton instance.
 */
internal object EmptyMap : Map<Any?, Nothing>, Serializable {
    /**
     * A fixed serialVersionUID keeps serialized data readable across builds.
     */
    private const val serialVersionUID: Long = 8246714829545688274L
    /**
     * Deserialization yields the singleton, not a second instance.
     */
    private fun readResolve(): Any = EmptyMap

    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()
    override val keys: Set<Any?> get() = emptySet()
    override val values: Collection<Nothing> get() = emptyList()

    /**
     * EmptyMap equals any empty map. hashCode 0 matches the Map rule that the hash is the sum of
     * entry hashes.
     */
    override fun equals(other: Any?): Boolean = other is Map<*,*> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"

}
