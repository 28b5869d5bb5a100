/*
 * Wraps one Intent extra lookup as a Function0: it fetches the fragment's intent through
 * IntentProvider, picks the typed getter from the runtime type of value, and returns the result
 * only when it is a Boolean.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import unnamed.IntentProvider

// Reads the extra with the type of [value]; anything but a Boolean yields [fallback].
class BooleanExtraReader(private val fragment: Fragment, private val fallback: Any, private val value: Any, private val key: String) : Function0<Any> {
    override fun invoke(): Any {
        val intent: Intent = IntentProvider.getIntent(fragment)
        // value is both the type selector and the default; value = 0 reads an Int, which fails the
        // Boolean cast, so fallback is returned whatever the extra holds. An unsupported value
        // type throws instead.
        return when (value) {
            is Boolean -> intent.getBooleanExtra(key, value)
            is Byte -> intent.getByteExtra(key, value)
            is Char -> intent.getCharExtra(key, value)
            is Double -> intent.getDoubleExtra(key, value)
            is Float -> intent.getFloatExtra(key, value)
            is Int -> intent.getIntExtra(key, value)
            is Long -> intent.getLongExtra(key, value)
            is Short -> intent.getShortExtra(key, value)
            is CharSequence -> intent.getStringExtra(key)
            else -> throw IllegalArgumentException("Illegal value type " + value::class.java + " for key \"" + key + "\"")
        } as? Boolean ?: fallback
    }
}
