/*
 * Contract for objects carrying an optional ItemRecord and an integer state.
 */
package unnamed

interface ItemHolder {
    var holder: ItemRecord<*>?

    fun getState(): Int
    fun setState(state: Int)
}
