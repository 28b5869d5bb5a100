/*
 * Lazily reads a typed intent extra from the activity, picking the getter by the runtime type of
 * the default value.
 */
package com.obvinix.photo.enhancer.dynamic

import android.app.Activity
import unnamed.activityIntent

// Reads the extra with the getter matching the default value's type; only a String result is returned, otherwise the fallback.
class ExtraLookup(
    private val activity: Activity,
    private val fallback: Any,
    private val value: Any,
    private val key: String
) : () -> Any {
    override fun invoke(): Any {
        val intent = activity.activityIntent
        // Any default outside these primitive and CharSequence types, such as a List, throws
        // IllegalArgumentException before anything is returned.
        val extra = when (value) {
            is Boolean -> intent.getBooleanExtra(key, value)
            is Byte -> intent.getByteExtra(key, value)
            is Char -> intent.getCharExtra(key, value)
            is Double -> intent.getDoubleExtra(key, value)
            is Float -> intent.getFloatExtra(key, value)
            is Int -> intent.getIntExtra(key, value)
            is Long -> intent.getLongExtra(key, value)
            is Short -> intent.getShortExtra(key, value)
            is CharSequence -> intent.getStringExtra(key)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass} for key \"$key\"")
        }
        // A missing string extra yields null, and a primitive read yields a non-String, so both
        // return fallback instead.
        return extra as? String ?: fallback
    }
}
