/*
 * Decodes the file into one bitmap, writes it as a quality-100 JPEG into the cache directory,
 * recycles the bitmap and returns the new path. Every other method routes to convert, either
 * directly or through convertAsync, and the companion hands out one shared instance under two
 * names.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Turns a picked GIF or WebP (or any decodable picture) into a JPEG of its first frame in the
 * cache folder, so the rest of the app treats it as a photo. The result is null when the file
 * does not decode.
 */
class GifConverter {

    fun convert(context: Context, path: String): String? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        // System.nanoTime gives each call its own file name, so a later conversion does not
        // overwrite a path that a caller still holds.
        val out = File(context.cacheDir, "frame_${System.nanoTime()}.jpg")
        // The use block closes the stream even when compress throws.
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        bitmap.recycle()
        return out.absolutePath
    }

    fun decodeWebp(context: Context, path: String): String? = convert(context, path)

    /** Converts off the main thread; [callback] gets the result on the main thread. */
    fun convertAsync(context: Context, path: String, callback: (String?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = convert(context, path)
            withContext(Dispatchers.Main) { callback(result) }
        }
    }

    fun decodeGif(context: Context, path: String, callback: (String?) -> Unit) = convertAsync(context, path, callback)

    fun convertToPath(context: Context, path: String, callback: (String?) -> Unit) = convertAsync(context, path, callback)

    companion object {
        private val instance = GifConverter()

        fun getInstance(): GifConverter = instance

        fun getConverter(): GifConverter = instance
    }
}
