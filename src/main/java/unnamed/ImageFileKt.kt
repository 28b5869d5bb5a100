/*
 * Reads an image file's dimensions from its path without loading any pixels.
 */
package unnamed

import android.graphics.BitmapFactory

/** True when the file at this path is a picture (a GIF or a still), which the loading overlay shows as one. */
fun String.checkImageIsGif(): Boolean = gif2bitmap()[0] > 0

/** Width and height of the image (GIF or still) at this path, read without decoding the pixels. */
fun String.gif2bitmap(): IntArray {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, options)
    // Both values stay -1 when the file is missing or can't be decoded, so checkImageIsGif is
    // false then and true for any readable image.
    return intArrayOf(options.outWidth, options.outHeight)
}
