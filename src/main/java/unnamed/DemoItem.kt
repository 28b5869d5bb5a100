package unnamed

/** A demo picture of a feature page; at most one of a list is selected. */
data class DemoItem(val url: Int, var isSelected: Boolean)
