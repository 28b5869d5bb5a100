/*
 * Reads an extra from the fragment's intent, choosing the typed getter from the runtime type of
 * value, which also serves as that getter's fallback.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import androidx.fragment.app.Fragment
import unnamed.IntentProvider

class IntentExtraLookup(
    private val fragment: Fragment,
    private val default: Any?,
    private val value: Any?,
    private val key: String,
) {
    operator fun invoke(): Any? {
        val intent = IntentProvider.intentOf(fragment)
        // Types outside the listed ones throw IllegalArgumentException naming the class and key.
        val result: Any? = when (value) {
            is Byte -> intent.getByteExtra(key, value)
            is Int -> intent.getIntExtra(key, value)
            is Long -> intent.getLongExtra(key, value)
            is Float -> intent.getFloatExtra(key, value)
            is Double -> intent.getDoubleExtra(key, value)
            is Boolean -> intent.getBooleanExtra(key, value)
            is Char -> intent.getCharExtra(key, value)
            is Short -> intent.getShortExtra(key, value)
            is CharSequence -> intent.getStringExtra(key)
            else -> throw IllegalArgumentException(
                "Illegal value type ${value!!::class.java} for key \"$key\""
            )
        }
        // Only an Int result is kept, and any other type yields default. For example, value 5 with
        // no extra gives 5, while value 5L gives default.
        return (result as? Int) ?: default
    }
}
