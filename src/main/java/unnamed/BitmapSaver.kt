package unnamed

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import java.io.File

/**
 * Bitmap reading, scaling and saving, handed on to the utilcode ImageUtils. A save creates the
 * parent folders and returns false when the bitmap is empty or the write fails.
 */
object BitmapSaver {
    fun save(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat, quality: Int): Boolean =
        ImageUtils.save(bitmap, path, format, quality)

    fun saveBitmap(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat, quality: Int): Boolean =
        save(bitmap, path, format, quality)

    fun j(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat, quality: Int): Boolean =
        save(bitmap, path, format, quality)

    /** Width and height of the image file, read without decoding its pixels. */
    fun getImageSize(path: String): IntArray = ImageUtils.getSize(path)
    fun readImageSize(path: String): IntArray = getImageSize(path)
    fun readSize(path: String): IntArray = getImageSize(path)

    fun getBitmap(path: String): Bitmap = ImageUtils.getBitmap(path)
    fun getBitmap(file: File): Bitmap = ImageUtils.getBitmap(file)
    fun loadBitmap(file: File): Bitmap = ImageUtils.getBitmap(file)
    fun loadBitmap(path: String): Bitmap = ImageUtils.getBitmap(path)
    fun load(file: File): Bitmap = ImageUtils.getBitmap(file)
    fun decode(file: File): Bitmap = ImageUtils.getBitmap(file)
    fun fileToBitmap(file: File): Bitmap = ImageUtils.getBitmap(file)
    fun decodeResource(resId: Int): Bitmap = ImageUtils.getBitmap(resId)

    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap = ImageUtils.scale(bitmap, width, height)
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int, recycle: Boolean): Bitmap =
        ImageUtils.scale(bitmap, width, height, recycle)
    fun scaleBitmap(bitmap: Bitmap, scaleX: Float, scaleY: Float): Bitmap = ImageUtils.scale(bitmap, scaleX, scaleY)
    fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap = ImageUtils.scale(bitmap, width, height)
    fun m(bitmap: Bitmap, width: Int, height: Int): Bitmap = ImageUtils.scale(bitmap, width, height)
    fun scale(bitmap: Bitmap, scaleX: Float, scaleY: Float): Bitmap = ImageUtils.scale(bitmap, scaleX, scaleY)
    fun k(bitmap: Bitmap, scaleX: Float, scaleY: Float): Bitmap = ImageUtils.scale(bitmap, scaleX, scaleY)

    fun clipBitmap(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int, recycle: Boolean): Bitmap =
        ImageUtils.clip(bitmap, x, y, width, height, recycle)

    fun toRoundCorner(bitmap: Bitmap, radius: Float, recycle: Boolean): Bitmap =
        ImageUtils.toRoundCorner(bitmap, radius, recycle)
}
