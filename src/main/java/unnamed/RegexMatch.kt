/*
 * Declares an open class with no members of its own beyond its superclass.
 */
package unnamed

open class RegexMatch : kotlin.text.e()
