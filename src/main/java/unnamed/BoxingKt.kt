@file:Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")

package unnamed

/**
 * The Byte and Boolean helpers use valueOf and may return shared instances. This one and the Long,
 * Char, Float and Double helpers create a new object on every call.
 */
public fun Int.boxInt(): java.lang.Integer { return java.lang.Integer(this) }

/**
 * Boxes a [Byte] value
 */
public fun Byte.boxByte(): java.lang.Byte = java.lang.Byte.valueOf(this) as java.lang.Byte

/**
 * Boxes a [Long] value
 */
public fun Long.boxLong(): java.lang.Long = java.lang.Long(this)

/**
 * Boxes a [Char] value
 */
public fun Char.boxChar(): java.lang.Character = java.lang.Character(this)

/**
 * Boxes a [Float] value
 */
public fun Float.boxFloat(): java.lang.Float = java.lang.Float(this)

/**
 * Boxes a [Double] value
 */
public fun Double.boxDouble(): java.lang.Double = java.lang.Double(this)

/**
 * Boxes a [Boolean] value
 */
public fun Boolean.boxBoolean(): java.lang.Boolean = java.lang.Boolean.valueOf(this) as java.lang.Boolean
