/*
 * Reads an intent extra using a getter chosen by the runtime type of type, and type also serves as
 * the getter's fallback.
 */
package com.obvinix.photo.enhancer.beauty

import android.app.Activity
import unnamed.intentOf

/**
 * 通过[key]和[type]从Intent中获取对应类型的值，如果无法获取到，返回[default]
 */
inline fun<reified T:Any> Activity.IntentExtraLookup(default: T?, type: T, key: String):T?{
    return intentOf(this).run{
        // For primitive types, a missing key returns type itself, so type 5 gives 5 rather than
        // default; a missing string gives null, so default applies.
        when(type){
            is Boolean->getBooleanExtra(key, type)
            is Byte->getByteExtra(key, type)
            is Char->getCharExtra(key, type)
            is Double->getDoubleExtra(key, type)
            is Float->getFloatExtra(key, type)
            is Int->getIntExtra(key, type)
            is Long->getLongExtra(key, type)
            is Short->getShortExtra(key, type)
            is CharSequence->getStringExtra(key)
            else->throw IllegalArgumentException("Illegal value type ${type.javaClass} for key \"$key\"")
        }
    }as? T?: default
}
