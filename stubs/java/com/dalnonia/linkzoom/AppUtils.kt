// Stand-in for the native mask library ("linkzoom" JNI library, not available on the JVM): the app's
// JNI binding with Kotlin bodies in place of the native OpenCV ones. A brush mask pixel is set where
// its alpha is not 0; a detection mask (white on black) where its grey level is at least 128.
package com.dalnonia.linkzoom

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect

class AppUtils {

    companion object {
        /**
         * A single lazily created instance is shared by every caller of get().
         */
        private val shared by lazy { AppUtils() }

        fun get(): AppUtils = shared

        fun getInstance(): AppUtils = shared
    }

    private fun pixels(src: Bitmap) = IntArray(src.width * src.height).also {
        src.getPixels(it, 0, src.width, 0, 0, src.width, src.height)
    }

    private fun grey(c: Int) = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000

    private fun isObject(c: Int) = Color.alpha(c) != 0 && grey(c) >= 128

    /** White, with the source's grey level as alpha: black becomes fully transparent. */
    fun getRgba2GrayByCv(src: Bitmap): Bitmap {
        val px = pixels(src)
        for (i in px.indices) px[i] = Color.argb(grey(px[i]) * Color.alpha(px[i]) / 255, 255, 255, 255)
        return Bitmap.createBitmap(px, src.width, src.height, Bitmap.Config.ARGB_8888)
    }

    /** The bounds of the pixels whose alpha is not 0; an empty Rect(0, 0, 0, 0) when there are none. */
    fun getHasPixelRectSize(src: Bitmap): Rect {
        val px = pixels(src)
        val w = src.width
        var l = w; var t = src.height; var r = -1; var b = -1
        for (i in px.indices) if (Color.alpha(px[i]) != 0) {
            val x = i % w; val y = i / w
            if (x < l) l = x; if (x > r) r = x; if (y < t) t = y; if (y > b) b = y
        }
        return if (r < 0) Rect() else Rect(l, t, r + 1, b + 1)
    }

    /**
     * The outline of a detection mask: one 1px square per object pixel that touches the background.
     * [sz] gets the centroid x, y and the object's pixel count.
     */
    fun getEdgePathByCv(src: Bitmap, sz: IntArray): Path {
        val px = pixels(src)
        val w = src.width; val h = src.height
        val path = Path()
        var sx = 0L; var sy = 0L; var n = 0
        for (y in 0 until h) for (x in 0 until w) {
            if (!isObject(px[y * w + x])) continue
            sx += x; sy += y; n++
            val edge = x == 0 || y == 0 || x == w - 1 || y == h - 1 ||
                !isObject(px[y * w + x - 1]) || !isObject(px[y * w + x + 1]) ||
                !isObject(px[(y - 1) * w + x]) || !isObject(px[(y + 1) * w + x])
            if (edge) path.addRect(x.toFloat(), y.toFloat(), x + 1f, y + 1f, Path.Direction.CW)
        }
        if (n > 0) { sz[0] = (sx / n).toInt(); sz[1] = (sy / n).toInt() }
        sz[2] = n
        return path
    }

    /** Adds the bounds of each 8-connected group of pixels whose alpha is not 0 to [rect]. */
    fun getConnectedArea(src: Bitmap, rect: ArrayList<Rect>) {
        val px = pixels(src)
        val w = src.width; val h = src.height
        val seen = BooleanArray(px.size)
        val stack = IntArray(px.size)
        for (start in px.indices) {
            if (seen[start] || Color.alpha(px[start]) == 0) continue
            var top = 0
            stack[top++] = start; seen[start] = true
            val box = Rect(w, h, 0, 0)
            while (top > 0) {
                val i = stack[--top]
                val x = i % w; val y = i / w
                box.left = minOf(box.left, x); box.top = minOf(box.top, y)
                box.right = maxOf(box.right, x + 1); box.bottom = maxOf(box.bottom, y + 1)
                for (dy in -1..1) for (dx in -1..1) {
                    val nx = x + dx; val ny = y + dy
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue
                    val j = ny * w + nx
                    if (!seen[j] && Color.alpha(px[j]) != 0) { seen[j] = true; stack[top++] = j }
                }
            }
            rect.add(box)
        }
    }

    /**
     * The thumbnail of one detected object: [bitmap] cut to [sz] (left, top, right, bottom), with
     * the pixels outside the object in the same-size mask [src] left transparent.
     */
    fun getEdgeBitmapByCv(
        bitmap: Bitmap,
        src: Bitmap,
        sz: IntArray
    ): Bitmap {
        val l = sz[0].coerceIn(0, bitmap.width - 1); val t = sz[1].coerceIn(0, bitmap.height - 1)
        val r = sz[2].coerceIn(l + 1, bitmap.width); val b = sz[3].coerceIn(t + 1, bitmap.height)
        val w = r - l; val h = b - t
        val out = IntArray(w * h)
        bitmap.getPixels(out, 0, w, l, t, w, h)
        for (y in 0 until h) for (x in 0 until w) {
            val inMask = l + x < src.width && t + y < src.height && isObject(src.getPixel(l + x, t + y))
            if (!inMask) out[y * w + x] = Color.TRANSPARENT
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }
}
