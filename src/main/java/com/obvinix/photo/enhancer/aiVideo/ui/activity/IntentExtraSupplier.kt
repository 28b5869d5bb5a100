/*
 * Supplies an Int from the activity's intent extras, using the runtime type of value to pick the
 * typed getter, with value as that getter's fallback.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.app.Activity
import unnamed.activityIntent

internal class IntentExtraSupplier(val activity: Activity, val default: Int, val value: Any?, val key: String) : () -> Int {
    override fun invoke(): Int {
        // Only the Int branch can yield an Int, so any other result falls back to default. For
        // example, a value of true or a CharSequence returns default whatever the extra holds,
        // while a value of 5 with the key absent returns 5. A null value reaches the else branch
        // and fails at value!!.
        return when (value) {
            is Boolean -> activity.activityIntent.getBooleanExtra(key, value)
            is Byte -> activity.activityIntent.getByteExtra(key, value)
            is Char -> activity.activityIntent.getCharExtra(key, value)
            is Double -> activity.activityIntent.getDoubleExtra(key, value)
            is Float -> activity.activityIntent.getFloatExtra(key, value)
            is Int -> activity.activityIntent.getIntExtra(key, value)
            is Long -> activity.activityIntent.getLongExtra(key, value)
            is Short -> activity.activityIntent.getShortExtra(key, value)
            is CharSequence -> activity.activityIntent.getStringExtra(key)
            else -> throw IllegalArgumentException("Illegal value type ${value!!.javaClass} for key \"$key\"")
        } as? Int ?: default
    }
}
