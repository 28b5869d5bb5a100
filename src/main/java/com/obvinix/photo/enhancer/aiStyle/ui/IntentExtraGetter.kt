/*
 * Reads one intent extra of the host fragment. It picks the typed getter by the runtime type of
 * value, which also serves as the fallback for the primitive getters.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import androidx.fragment.app.Fragment
import unnamed.IntentProvider

private class IntentExtraGetter<FragmentT : Fragment, ValueT : Any>(
    private val fragment: FragmentT,
    private val defaultValue: ValueT?,
    private val value: ValueT,
    private val key: String
) : () -> ValueT? {
    /**
     * Unsupported types throw IllegalArgumentException. Only an Int result is returned as is;
     * anything else, null included, yields defaultValue.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ValueT? = with(IntentProvider.getIntent(fragment)) {
        val extra: Any? = when (value) {
            is Byte -> getByteExtra(key, value)
            is Short -> getShortExtra(key, value)
            is Int -> getIntExtra(key, value)
            is Long -> getLongExtra(key, value)
            is Char -> getCharExtra(key, value)
            is Float -> getFloatExtra(key, value)
            is Double -> getDoubleExtra(key, value)
            is Boolean -> getBooleanExtra(key, value)
            is CharSequence -> getStringExtra(key)
            else -> throw IllegalArgumentException("Illegal value type ${value?.javaClass} for key \"$key\"")
        }
        ((extra as? Int) ?: defaultValue) as ValueT?
    }
}
