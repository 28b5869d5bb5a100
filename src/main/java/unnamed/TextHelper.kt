/*
 * An open subclass of kotlin.text.b that adds no members of its own.
 */
package unnamed

open class TextHelper : kotlin.text.b()
