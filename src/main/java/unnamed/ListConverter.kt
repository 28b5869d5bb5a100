/*
 * Copies the list into a new ArrayList before wrapping it, so later changes to the caller's list
 * do not reach the wrapper.
 */
package unnamed

import android.os.Parcelable
import com.obvinix.photo.enhancer.common.utils.ListParcelableWrapper

/** Wraps a template list for an intent extra, in the form the picker reads back (EXT_RANDOM_TEMP). */
object ListConverter {
    fun <E : Parcelable> toArrayList(list: List<E>): ListParcelableWrapper<E> = ListParcelableWrapper(ArrayList(list))
}
