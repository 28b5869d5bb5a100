/*
 * Writes pictures to storage. saveToGallery forwards to ImageUtils. saveImage rebuilds an edited
 * picture at full size: it decodes the source, applies the filter render, draws the sticker on top
 * and saves a JPEG under StoragePaths.imageDir.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import com.blankj.utilcode.util.ImageUtils
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import java.io.File

/** Saves pictures into the public album, handed on to the utilcode ImageUtils. */
object ImageSaver {
    /** The saved file, or null when the bitmap is empty or the write fails. */
    fun saveToGallery(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int): File? =
        ImageUtils.save2Album(bitmap, format, quality)

    /**
     * The picture at [imagePath] at full size with [filter] and its sticker drawn as the editor
     * shows them (the editor's preview is the picture scaled by [previewScale]), saved as a JPEG.
     */
    fun saveImage(imagePath: String, previewScale: Float, filter: FilterMaterialPkgDownloadViewModel.FilterPath?): String {
        val source = BitmapFactory.decodeFile(imagePath)
        // The render result, or the source when the renderer gives null, is copied as mutable
        // ARGB_8888 because a Canvas can only draw into a mutable bitmap.
        val out = (StickerRenderer.renderSticker(source, filter?.filterPath) ?: source).copy(Bitmap.Config.ARGB_8888, true)
        val sticker = filter?.stickerPath?.let { BitmapFactory.decodeFile(it) }
        if (sticker != null) {
            val fit = SampleSizeUtil.computeScale(
                Rect(0, 0, sticker.width, sticker.height),
                (out.width * previewScale).toInt(), (out.height * previewScale).toInt()
            )
            // stickerMatrix works in preview coordinates. The sticker is first fitted into the
            // preview-sized box, then placed by stickerMatrix, then scaled by 1/previewScale back
            // to full size. Example: a 2000x1000 picture at previewScale 0.5 gives a 1000x500 box.
            // A 500x500 sticker fits at 1, and the final scale of 2 draws it 1000 pixels wide.
            val matrix = Matrix().apply {
                setScale(fit, fit)
                postConcat(filter.stickerMatrix)
                postScale(1 / previewScale, 1 / previewScale)
            }
            Canvas(out).drawBitmap(sticker, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        val path = StoragePaths.imageDir + "/filter_" + System.currentTimeMillis() + ".JPEG"
        BitmapSaver.save(out, path, Bitmap.CompressFormat.JPEG, 100)
        return path
    }
}
