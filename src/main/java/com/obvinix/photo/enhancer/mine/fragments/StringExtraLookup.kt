package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.Fragment
import unnamed.intentOf

// Reads the extra by the type of the lookup default; returns the fallback unless the value is a String.
fun Fragment.stringExtraLookup(fallback: Any, bool: Any, name: String): Any {
    val intent = intentOf(this)
    // Only a CharSequence default can yield a String. Its getter ignores the default, so a missing
    // key gives null.
    val value: Any? = when (bool) {
        is Boolean -> intent.getBooleanExtra(name, bool)
        is Byte -> intent.getByteExtra(name, bool)
        is Char -> intent.getCharExtra(name, bool)
        is Double -> intent.getDoubleExtra(name, bool)
        is Float -> intent.getFloatExtra(name, bool)
        is Int -> intent.getIntExtra(name, bool)
        is Long -> intent.getLongExtra(name, bool)
        is Short -> intent.getShortExtra(name, bool)
        is CharSequence -> intent.getStringExtra(name)
        else -> throw IllegalArgumentException("Illegal value type ${bool.javaClass} for key \"$name\"")
    }
    // A null or non-String value returns the fallback. For example, an Int default yields an Int,
    // so the fallback is returned.
    return (value as? String) ?: fallback
}
