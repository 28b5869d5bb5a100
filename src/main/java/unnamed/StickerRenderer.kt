/*
 * Maps every source pixel through the lookup image and keeps the source's alpha. A null source
 * gives null, and a lookup that can't be decoded or is too small leaves the source as it is.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Applies a filter material's colour lookup image (a 8x8 grid of 64x64 tiles, blue picks the tile). */
object StickerRenderer {
    fun renderSticker(source: Bitmap?, filterPath: String?): Bitmap? {
        source ?: return null
        val lut = BitmapFactory.decodeFile(filterPath) ?: return source
        val side = lut.width / 8
        // Eight rows of tiles must fit, so a 512-wide lookup needs a height of 512 or more.
        if (side <= 0 || lut.height < side * 8) return source
        val table = IntArray(lut.width * lut.height).also { lut.getPixels(it, 0, lut.width, 0, 0, lut.width, lut.height) }
        val px = IntArray(source.width * source.height)
        source.getPixels(px, 0, source.width, 0, 0, source.width, source.height)
        val max = side - 1
        for (i in px.indices) {
            val c = px[i]
            val r = (c shr 16 and 0xFF) * max / 255
            val g = (c shr 8 and 0xFF) * max / 255
            val tile = (c and 0xFF) * 63 / 255
            val x = (tile % 8) * side + r
            // For a 512-wide lookup, side is 64: red 255, green 0, blue 128 give r 63, g 0 and
            // tile 31, so x is 511 and y is 192.
            val y = (tile / 8) * side + g
            px[i] = (c and 0xFF000000.toInt()) or (table[y * lut.width + x] and 0xFFFFFF)
        }
        return Bitmap.createBitmap(px, source.width, source.height, Bitmap.Config.ARGB_8888)
    }
}
