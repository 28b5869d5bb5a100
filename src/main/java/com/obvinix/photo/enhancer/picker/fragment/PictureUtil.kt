/*
 * Rewrites a picked photo so its pixels match its EXIF orientation, using WatermarkHelper's decode
 * that reports through a lambda whether it rotated the image; only then is the file rewritten.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import unnamed.WatermarkHelper

/** Photo file fixes the dance video needs before a picked photo is handed on. */
object PictureUtil {
    /**
     * Writes the EXIF rotation of the photo into its pixels, in place, so readers that ignore EXIF
     * see it upright. An upright, unreadable or read-only file is left as it is.
     */
    fun fixPhotoRotation(path: String) {
        val file = File(path)
        // canWrite is false for a missing file too, so a bad path returns before any decoding.
        if (!file.canWrite()) return
        var rotated = false
        // rotated becomes true only if decodeWithRotation invokes the lambda; a null bitmap
        // returns without touching the file.
        val bitmap = WatermarkHelper.decodeWithRotation(path) { rotated = true } ?: return
        if (rotated) {
            // Any name not ending in .png, case ignored, is re-encoded as JPEG; the quality of 100
            // is ignored for PNG.
            val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            // Opening the stream truncates the original, and the re-encoded bitmap then replaces
            // it.
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        }
        bitmap.recycle()
    }
}
