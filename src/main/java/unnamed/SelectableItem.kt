package unnamed

/**
 * enabled is fixed at construction. label, position and callback stay mutable.
 */
class SelectableItem(private val enabled: Boolean) : Selectable {
    var label: String? = null
    var position: Int? = null
    var callback: () -> Unit = {}

    override fun isEnabled(): Boolean = enabled
}
