/*
 * Wraps any list of Parcelable elements in a ListParcelableWrapper.
 */
package unnamed

import android.os.Parcelable
import com.obvinix.photo.enhancer.common.utils.ListParcelableWrapper

fun <E : Parcelable> List<out E>.toParcelableList(): ListParcelableWrapper<E> = ListParcelableWrapper(this)
