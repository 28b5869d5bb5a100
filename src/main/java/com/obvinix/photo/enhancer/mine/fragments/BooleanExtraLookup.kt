package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.Fragment
import unnamed.intentOf

// Reads the extra by the type of the lookup default; returns the fallback unless the value is a Boolean.
fun Fragment.booleanExtraLookup(fallback: Any, bool: Any, name: String): Any {
    val intent = intentOf(this)
    // The default only picks the getter. A CharSequence default is never passed on, so a missing
    // string extra gives null.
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
    // Only a Boolean default can yield a Boolean, and then a missing key returns that default.
    // Every other default type ends in the fallback.
    return (value as? Boolean) ?: fallback
}
