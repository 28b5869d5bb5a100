/*
 * Reads a typed extra from the activity's intent, picking the getter from the runtime type of the
 * default value.
 */
package com.obvinix.photo.enhancer.repair

import android.app.Activity
import unnamed.activityIntent

internal fun <T> Activity.readIntentExtra(
    defaultValue: T,
    key: String,
): T =
    activityIntent.run {
        // For example, readIntentExtra(0, "type") calls getIntExtra. A missing string extra comes
        // back null, and the safe cast and elvis then return defaultValue. A null default, or any
        // unlisted type, throws IllegalArgumentException.
        @Suppress("UNCHECKED_CAST")
        when (defaultValue) {
            is Boolean    -> getBooleanExtra(key, defaultValue)
            is Byte       -> getByteExtra(key, defaultValue)
            is Char       -> getCharExtra(key, defaultValue)
            is Double     -> getDoubleExtra(key, defaultValue)
            is Float      -> getFloatExtra(key, defaultValue)
            is Int        -> getIntExtra(key, defaultValue)
            is Long       -> getLongExtra(key, defaultValue)
            is Short      -> getShortExtra(key, defaultValue)
            is CharSequence -> getStringExtra(key)
            else          -> throw IllegalArgumentException("Illegal value type ${defaultValue?.javaClass} for key \"$key\"")
        } as? T ?: defaultValue
    }
