package com.dalnonia.linkzoom

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect

class AppUtils {

    companion object {
        /**
         * This runs when the class is first initialised, so the library is loaded before any
         * external call.
         */
        init {
            System.loadLibrary("linkzoom")
        }

        /**
         * A single lazily created instance is shared by every caller of get().
         */
        private val shared by lazy { AppUtils() }

        fun get(): AppUtils = shared

        fun getInstance(): AppUtils = shared
    }

    external fun getRgba2GrayByCv(src: Bitmap): Bitmap
    external fun getHasPixelRectSize(src: Bitmap): Rect
    external fun getEdgePathByCv(src: Bitmap, sz: IntArray): Path
    external fun getConnectedArea(src: Bitmap, rect: ArrayList<Rect>)
    external fun getEdgeBitmapByCv(
        bitmap: Bitmap,
        src: Bitmap,
        sz: IntArray
    ): Bitmap
}
