/*
 * Base for property references: two are equal when owner, name, signature and bound receiver
 * match, or when the other is a reflected property equal to what compute returns.
 */
package unnamed

abstract class PropertyReferenceBase : ReferenceBase, ReflectedProperty {
    constructor() : super()

    /**
     * Only bit 0 of flags reaches the superclass, as a boolean.
     */
    constructor(receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int) : super(
        receiver,
        owner,
        name,
        signature,
        (flags and 1) == 1
    )

    override val reflected: ReflectedProperty
        get() = super.reflected as ReflectedProperty

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other is PropertyReferenceBase) {
            return owner == other.owner &&
                    name == other.name &&
                    signature == other.signature &&
                    boundReceiver == other.boundReceiver
        }
        if (other is ReflectedProperty) {
            return other == compute()
        }
        return false
    }

    /**
     * Leaves out boundReceiver, which equals compares; equal objects still hash alike.
     */
    override fun hashCode(): Int =
        ((owner.hashCode() * 31 + name.hashCode()) * 31 +
                signature.hashCode())

    override fun toString(): String {
        val r = compute()
        // If compute returns this object itself, no separate reflected object exists, so fallback
        // text is used.
        return if (r !== this) r.toString() else "property $name (Kotlin reflection is not available)"
    }
}
