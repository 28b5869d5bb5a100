/*
 * Lets a list of Parcelable items travel as a single Parcelable. writeToParcel writes the element
 * count and then each element. The nested creator reads the count and the elements back in that
 * same order.
 */
package com.obvinix.photo.enhancer.common.utils

import android.os.Parcel
import android.os.Parcelable

data class ListParcelableWrapper<E : Parcelable>(val list: List<E>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val size = list.size
        out.writeInt(size)
        for (e in list) {
            out.writeParcelable(e, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListParcelableWrapper<*>> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ListParcelableWrapper<*>> {

        override fun createFromParcel(parcel: Parcel): ListParcelableWrapper<*> {
            // This count must be the int that writeToParcel wrote first. Each element is then
            // restored with this class's class loader.
            val size = parcel.readInt()
            val list = ArrayList<Parcelable?>(size)
            for (i in 0 until size) {
                list.add(parcel.readParcelable(ListParcelableWrapper::class.java.classLoader))
            }
            @Suppress("UNCHECKED_CAST")
            return ListParcelableWrapper(list as List<Parcelable>)
        }

        override fun newArray(i: Int): Array<ListParcelableWrapper<*>?> {
            return arrayOfNulls(i)
        }

    }
}
