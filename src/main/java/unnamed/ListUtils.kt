/*
 * List helpers that tolerate null: null lists become new empty lists, and lookups answer -1 or
 * false instead of failing, except first. Example: isSourceAllowed with source [1] and rank 2 is
 * false.
 */
package unnamed

/** List helpers the template screens share. */
object ListUtils {
    /** Template fun types this version shows; others are kept but tagged -1. */
    val supportedTypes: List<Int> get() = FunTypeRegistry.supportedFunTypes

    /**
     * Always a new list, so the caller can change it without touching the source.
     */
    fun <T> copyToArrayList(list: List<T>?): ArrayList<T> = if (list == null) ArrayList() else ArrayList(list)

    fun <T> toPreviewList(list: List<T>?): MutableList<T> = list?.toMutableList() ?: mutableListOf()

    /**
     * Throws NoSuchElementException on an empty list.
     */
    fun <T> first(list: List<T>): T = list.first()

    /** -1 when the element is null or absent. */
    fun <T> indexOf(list: List<T>, element: T?): Int = if (element == null) -1 else list.indexOf(element)

    /** A banner shows only to users whose install source (1 ad, 2 organic) it lists; unknown users see none. */
    fun isSourceAllowed(source: List<Int>?, userRank: Int?): Boolean =
        userRank != null && source != null && source.contains(userRank)
}
