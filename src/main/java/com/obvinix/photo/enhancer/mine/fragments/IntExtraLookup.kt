package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.Fragment
import unnamed.intentOf

// Reads the extra by the type of the lookup default; returns the fallback unless the value is an Int.
fun Fragment.intExtraLookup(fallback: Any, bool: Any, name: String): Any {
    val intent = intentOf(this)
    // Only an Int default can yield an Int. Byte, Short and Long defaults give other boxed types.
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
    // With an Int default, a missing key returns that default, never the fallback. Any non-Int
    // result returns the fallback.
    return (value as? Int) ?: fallback
}
