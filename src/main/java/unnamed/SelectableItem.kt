package unnamed

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the Mine list: enabled marks a section header. enabled is fixed at construction. label, position and callback stay mutable.
 */
class SelectableItem(private val enabled: Boolean) : SectionEntity {
    var label: String? = null
    var position: Int? = null
    var callback: () -> Unit = {}

    override val isHeader: Boolean get() = enabled
}
