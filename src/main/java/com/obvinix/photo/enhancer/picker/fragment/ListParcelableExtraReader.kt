/*
 * Reads one extra from the fragment's intent, choosing the Intent getter from the Class passed as
 * type instead of from a sample value, and returns it only if it is a ListParcelableWrapper. A
 * missing extra or a value of any other class gives null, while a type that matches no branch
 * throws IllegalArgumentException.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.obvinix.photo.enhancer.common.utils.ListParcelableWrapper
import java.io.Serializable
import unnamed.IntentProvider

class ListParcelableExtraReader(private val fragment: Fragment, private val type: Class<*>, private val key: String) : Function0<ListParcelableWrapper<out Parcelable>?> {
    override fun invoke(): ListParcelableWrapper<out Parcelable>? {
        // The intent is fetched on each call, so the extra is read at invoke time, not when the
        // reader is constructed.
        val intent = IntentProvider.getIntent(fragment)
        return when {
            // Branches are tested top to bottom with isAssignableFrom and the first match wins; a
            // class implementing both Parcelable and Serializable is read with getParcelableExtra,
            // never getSerializableExtra.
            Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(key) as? ListParcelableWrapper<out Parcelable>
            CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(key) as? ListParcelableWrapper<out Parcelable>
            Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(key) as? ListParcelableWrapper<out Parcelable>
            Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(key) as? ListParcelableWrapper<out Parcelable>
            BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            ByteArray::class.java.isAssignableFrom(type) -> intent.getByteArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(key) as? ListParcelableWrapper<out Parcelable>
            else -> throw IllegalArgumentException("Illegal value type $type for key \"$key\"")
        }
    }
}
