/*
 * Supplies a lazy reader for one typed intent extra, choosing the matching Intent getter from the
 * default value's runtime type.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import androidx.fragment.app.Fragment
import unnamed.IntentProvider

// Reads an extra of the default value's type; falls back to the default when the result has another type
inline fun <reified T : Any> Fragment.intentExtraGetter(key: String, defaultValue: T): () -> T =
    {
        val value = IntentProvider.getIntent(this).run {
            // The intent is fetched anew on every call. An unsupported default type throws only
            // then, and a missing string extra yields null, so the cast returns the default.
            when (defaultValue) {
                is Boolean -> getBooleanExtra(key, defaultValue)
                is Byte -> getByteExtra(key, defaultValue)
                is Char -> getCharExtra(key, defaultValue)
                is Short -> getShortExtra(key, defaultValue)
                is Int -> getIntExtra(key, defaultValue)
                is Long -> getLongExtra(key, defaultValue)
                is Float -> getFloatExtra(key, defaultValue)
                is Double -> getDoubleExtra(key, defaultValue)
                is CharSequence -> getStringExtra(key)
                else -> throw IllegalArgumentException("Illegal value type ${defaultValue::class.java} for key \"$key\"")
            }
        }
        (value as? T) ?: defaultValue
    }
