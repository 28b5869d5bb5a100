/*
 * Reads one extra from the activity's intent, picking the typed getter by the runtime type of
 * sample, which also serves as that getter's fallback.
 */
package com.obvinix.photo.enhancer.dynamic

import android.app.Activity
import unnamed.activityIntent

internal class IntentExtraGetter(private val activity: Activity, private val defaultValue: Any, private val sample: Any, private val key: String) {

    operator fun invoke(): Any {
        val intent = activityIntent(activity)
        // For primitive samples the getter never returns null, so defaultValue is unused; for
        // example, sample 0 with the key absent gives 0, and sample types not listed throw.
        val value = when (sample) {
            is Boolean -> intent.getBooleanExtra(key, sample)
            is Byte -> intent.getByteExtra(key, sample)
            is Char -> intent.getCharExtra(key, sample)
            is Double -> intent.getDoubleExtra(key, sample)
            is Float -> intent.getFloatExtra(key, sample)
            is Int -> intent.getIntExtra(key, sample)
            is Long -> intent.getLongExtra(key, sample)
            is Short -> intent.getShortExtra(key, sample)
            is CharSequence -> intent.getStringExtra(key)
            else -> throw IllegalArgumentException("Illegal value type ${sample.javaClass} for key \"$key\"")
        }

        // The typed value is returned; a missing string extra yields defaultValue.
        return value ?: defaultValue
    }
}
