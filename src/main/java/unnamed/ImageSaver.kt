package unnamed

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import java.io.File

/** Saves pictures into the public album, handed on to the utilcode ImageUtils. */
object ImageSaver {
    /** The saved file, or null when the bitmap is empty or the write fails. */
    fun saveToGallery(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int): File? =
        ImageUtils.save2Album(bitmap, format, quality)
}
