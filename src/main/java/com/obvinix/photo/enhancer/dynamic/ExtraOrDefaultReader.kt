package com.obvinix.photo.enhancer.dynamic

import android.app.Activity
import unnamed.activityIntent

/**
 * Reads the extra [key] with the getter matching the type of [typeSample];
 * returns it when it is a Boolean, else [defaultValue].
 */
fun Activity.extraOrDefault(
    key: String,
    defaultValue: Any,
    typeSample: Any
): Any {
    val intent = activityIntent
    // The runtime type of typeSample picks the getter and is also that getter's fallback when the
    // extra is absent; other types throw.
    val value: Any? = when (typeSample) {
        is Boolean -> intent.getBooleanExtra(key, typeSample)
        is Byte -> intent.getByteExtra(key, typeSample)
        is Char -> intent.getCharExtra(key, typeSample)
        is Double -> intent.getDoubleExtra(key, typeSample)
        is Float -> intent.getFloatExtra(key, typeSample)
        is Int -> intent.getIntExtra(key, typeSample)
        is Long -> intent.getLongExtra(key, typeSample)
        is Short -> intent.getShortExtra(key, typeSample)
        is CharSequence -> intent.getStringExtra(key)
        else -> throw IllegalArgumentException("Illegal value type ${typeSample.javaClass} for key \"$key\"")
    }
    // With a Boolean sample, a missing key returns the sample itself, never defaultValue.
    return (value as? Boolean) ?: defaultValue
}
