package unnamed

import android.graphics.BitmapFactory
import java.io.File

/** True when the file at this path starts with the GIF signature. */
fun String.checkImageIsGif(): Boolean = try {
    File(this).inputStream().use { input ->
        val head = ByteArray(4)
        input.read(head) == 4 && String(head, Charsets.US_ASCII) == "GIF8"
    }
} catch (e: Exception) {
    false
}

/** Width and height of the image (GIF or still) at this path, read without decoding the pixels. */
fun String.gif2bitmap(): IntArray {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, options)
    return intArrayOf(options.outWidth, options.outHeight)
}
