/*
 * Model holding an optional label and a nullable checked flag that starts false.
 */
package unnamed

class ItemState: BaseModel2() {

    var label: String? = null

    var checked: Boolean? = false

}
