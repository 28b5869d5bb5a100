/*
 * Stores a face rectangle as four integer edges, all zero until set. It passes through a Parcel by
 * writing left, top, right and bottom and reading them back in that order through the Parcel
 * constructor.
 */
package com.obvinix.photo.enhancer.common.model

import android.os.Parcel
import android.os.Parcelable

class FaceBox: Parcelable {
    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0

    constructor() {
    }
    constructor(parcel: Parcel) : this() {
        left = parcel.readInt()
        top = parcel.readInt()
        right = parcel.readInt()
        bottom = parcel.readInt()
    }

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(left)
        parcel.writeInt(top)
        parcel.writeInt(right)
        parcel.writeInt(bottom)
    }

    /**
     * createFromParcel hands the whole read to the Parcel constructor, so edge order lives in that
     * constructor and writeToParcel only.
     */
    companion object CREATOR : Parcelable.Creator<FaceBox> {
        override fun createFromParcel(parcel: Parcel): FaceBox {
            return FaceBox(parcel)
        }

        override fun newArray(size: Int): Array<FaceBox?> {
            return arrayOfNulls(size)
        }
    }
}
