/*
 * Reads a Boolean extra from the fragment's intent when invoked, and falls back to a given
 * default.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.Fragment
import unnamed.IntentProvider

/**
 * typeHint picks the getter and is also the getter's default. A hint of an unsupported type throws
 * IllegalArgumentException on every call.
 */
internal class ExtraOrDefaultBoolean(
    private val fragment: Fragment, // Captured variable: Fragment.this
    private val defaultValue: Any,
    private val typeHint: Any,
    private val key: String
) : Function0<Any> {

    override fun invoke(): Any {
        val intent = IntentProvider.getIntent(fragment)
        // The extra is read with the getter matching the type of the hint value
        val value: Any? = when (typeHint) {
            is Boolean -> intent.getBooleanExtra(key, typeHint)
            is Byte -> intent.getByteExtra(key, typeHint)
            is Char -> intent.getCharExtra(key, typeHint)
            is Double -> intent.getDoubleExtra(key, typeHint)
            is Float -> intent.getFloatExtra(key, typeHint)
            is Int -> intent.getIntExtra(key, typeHint)
            is Long -> intent.getLongExtra(key, typeHint)
            is Short -> intent.getShortExtra(key, typeHint)
            is CharSequence -> intent.getStringExtra(key)
            else -> throw IllegalArgumentException("Illegal value type ${typeHint.javaClass} for key \"$key\"")
        }
        // Only a Boolean is kept. With a Boolean hint, a missing key returns the hint itself, so
        // defaultValue is reached only with other hints. For example, an Int hint of 3 yields an
        // Int, the cast fails, and defaultValue is returned.
        return (value as? Boolean) ?: defaultValue
    }
}
