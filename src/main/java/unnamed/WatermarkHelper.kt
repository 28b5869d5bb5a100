/*
 * Stamps the app's mark onto photos and decodes photos upright. addWatermark works on a mutable
 * ARGB copy and puts the mark where watermarkRect places it. removeWatermark chains loadBitmap,
 * the mark resource and addWatermark into a cached JPEG, and removeWatermarkAsync runs that chain
 * on the IO dispatcher. The other helpers check formats and damage and give the screen size as
 * bitmap limits.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import androidx.exifinterface.media.ExifInterface
import com.obvinix.photo.enhancer.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Watermark stamping and the bitmap limits of the preview screens.
 */
object WatermarkHelper {
    /**
     * Returns a copy of [source] with [mark] in the bottom-right corner. The mark is scaled to a
     * quarter of the picture's width, keeping its aspect ratio, and kept 1/40 of that width away
     * from the right and bottom edges.
     */
    fun addWatermark(context: Context, source: Bitmap, mark: Bitmap): Bitmap {
        // Copying leaves the source untouched and gives a mutable bitmap, which a Canvas needs.
        val result = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        // A null source rect draws the whole mark, scaled to fill the destination.
        canvas.drawBitmap(mark, null, watermarkRect(result.width, result.height, mark.width, mark.height), null)
        return result
    }

    fun drawWatermark(context: Context, source: Bitmap?, mark: Bitmap?): Bitmap? {
        // If either bitmap is missing, the source comes back as it is, null included.
        if (source == null || mark == null) return source
        return addWatermark(context, source, mark)
    }

    /** Where the mark goes on a picture of the given size. */
    fun watermarkRect(width: Int, height: Int, markWidth: Int, markHeight: Int): Rect {
        val w = width / 4
        // A 1000 by 800 photo and a 200 by 100 mark give w 250, h 125, margin 25 and the rect 725,
        // 650, 975, 775. A mark of width 0 gets height 0.
        val h = if (markWidth > 0) w * markHeight / markWidth else 0
        val margin = width / 40
        return Rect(width - margin - w, height - margin - h, width - margin, height - margin)
    }

    /** Decodes the file upright: the EXIF orientation is applied to the pixels. Null when it fails. */
    fun loadBitmap(path: String?): Bitmap? = if (path == null) null else decodeWithRotation(path) {}

    /** As loadBitmap; [onRotated] runs when the pixels had to be turned. */
    fun decodeWithRotation(path: String, onRotated: () -> Unit): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val degrees = try {
            // Mirrored and transposed orientations fall to the else branch and stay unrotated.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: Exception) {
            // An unreadable EXIF block counts as no rotation.
            0f
        }
        if (degrees == 0f) return bitmap
        onRotated()
        val matrix = Matrix().apply { postRotate(degrees) }
        // Filtering smooths the turned pixels; at 90 and 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Whether a decoded MIME type ("image/jpeg") names the same format as a file extension ("jpg"). */
    fun isSameMimeType(mimeType: String?, extension: String?): Boolean {
        val type = mimeType?.substringAfter('/')?.lowercase() ?: return false
        val ext = extension?.lowercase() ?: return false
        // image/jpeg matches jpg or JPG, and image/png matches png; a null on either side never
        // matches.
        return type == ext || (type == "jpeg" && ext == "jpg")
    }

    /** A photo is damaged when its file can't be decoded to a size. */
    fun isPhotoDamaged(path: String): Boolean {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Only the header is read, so no pixel memory is taken; a failed decode leaves both sizes
        // at -1.
        BitmapFactory.decodeFile(path, options)
        return options.outWidth <= 0 || options.outHeight <= 0
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
    /**
     * Every limit is the screen size in pixels of the current configuration.
     */
    fun limitWidth(context: Context): Int = getScreenWidth(context)
    fun limitHeight(context: Context): Int = getScreenHeight(context)
    fun getMaxWidth(context: Context): Int = getScreenWidth(context)
    fun getMaxHeight(context: Context): Int = getScreenHeight(context)

    /**
     * The picker's copy of a photo for free use: upright, with the app's mark stamped on as the
     * object-removal save does, written as a JPEG in the cache folder. [path] itself when it
     * doesn't decode.
     */
    fun removeWatermark(context: Context, path: String): String {
        val source = loadBitmap(path) ?: return path
        // A mark that fails to decode also returns the path unchanged.
        val mark = BitmapFactory.decodeResource(context.resources, R.mipmap.watermark_obvinix) ?: return path
        // The current time in the name keeps each copy apart from earlier ones.
        val out = File(context.cacheDir, "remove_water" + System.currentTimeMillis() + ".jpg")
        // use closes the stream even when compression throws; quality 100 gives the least JPEG
        // loss.
        FileOutputStream(out).use { addWatermark(context, source, mark).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return out.absolutePath
    }

    /** removeWatermark off the main thread in [scope]; [callback] gets the path on the main thread. */
    fun removeWatermarkAsync(context: Context, path: String, scope: CoroutineScope, callback: (String) -> Unit) {
        scope.launch(Dispatchers.IO) {
            val result = removeWatermark(context, path)
            // The path, original or new, reaches callback on the main thread.
            withContext(Dispatchers.Main) { callback(result) }
        }
    }
}
