/*
 * Saves images, a GIF, a bundled logo and videos into a subfolder of the public DCIM directory,
 * and copies selected EXIF tags from one image file to another. Each save method branches on API
 * level. Below Q it writes a File under DCIM directly and asks the media scanner to index it. From
 * Q on it inserts a MediaStore row with RELATIVE_PATH and IS_PENDING=1, streams bytes through the
 * ContentResolver, clears IS_PENDING, and deletes the row if any step throws. saveBitmap alone
 * calls copyExif after writing, and no state is shared between calls.
 */
package unnamed

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.Utils
import com.obvinix.photo.enhancer.R
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.nio.file.Files

/**
 * 媒体工具类
 */
object MediaSaver {
    /** 保存图片并返回文件地址 */
    fun saveBitmap(
        srcPath: String?,
        exifSrcPath: String?,
        dirName: String,
    ): File? {
        // srcPath is decoded once before branching, so both branches re-encode the same pixels as
        // JPEG at quality 100; the result is a new encoding, not a byte copy of srcPath.
        val bitmap = BitmapFactory.decodeFile(srcPath)
        // Names are unique only to the millisecond, e.g. hpImg_<millis>.jpg, so two saves in the
        // same millisecond into the same dirName would target the same name.
        val fileName = "hpImg_${System.currentTimeMillis()}.jpg"
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Q, writing to the public DCIM path needs WRITE_EXTERNAL_STORAGE; without it
            // the method returns null before touching the disk.
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return null
            }
            val desktop = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            // dirName becomes a subdirectory of DCIM, e.g. dirName "Enhanced" gives
            // DCIM/Enhanced/hpImg_<millis>.jpg.
            val dstFile = File(desktop, "${dirName}/$fileName")
            // EXIF is copied only after the JPEG exists, because copyExif opens destPath and
            // rewrites it; tags written earlier would be lost when the compressed bitmap replaced
            // the file.
            if (ImageUtils.save(bitmap, dstFile, Bitmap.CompressFormat.JPEG, 100, false)) {
                copyExif(exifSrcPath, dstFile.absolutePath)
                // The scan makes the new file visible to gallery apps; without it the file exists
                // on disk but may not show up in MediaStore queries.
                com.blankj.utilcode.util.FileUtils.notifySystemToScan(dstFile)
                return dstFile
            } else return null
        } else {
            // From Q the image is created as a MediaStore row rather than a File path, and
            // RELATIVE_PATH places it under DCIM/dirName.
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
            // Falls back to the internal volume's collection when external storage is not mounted.
            val externalUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                "${Environment.DIRECTORY_DCIM}/${dirName}"
            )
            // IS_PENDING=1 hides the row from other apps while bytes are written; it is set at
            // insert and cleared only after the data is complete, so other apps never see a
            // half-written image.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)

            // insert can return null, in which case the method returns null with no row to clean
            // up.
            val insertUri = Utils.getApp().contentResolver.insert(externalUri, values) ?: return null
            var os: OutputStream? = null
            return try {
                os = Utils.getApp().contentResolver.openOutputStream(insertUri)
                // When srcPath cannot be decoded, bitmap is null and the entry is removed below.
                if (bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, os) != true) {
                    // A compress that returns false is handled the same way as a null bitmap, by
                    // routing into the catch.
                    throw IOException("Bitmap could not be written")
                }
                // values is reused, and clearing it makes the update send only IS_PENDING=0
                // instead of resending DISPLAY_NAME and RELATIVE_PATH.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                Utils.getApp().contentResolver.update(insertUri, values, null, null)
                // The content Uri is resolved to a File so copyExif can open it by path; an
                // exception here or in copyExif lands in the catch and deletes the image even
                // though IS_PENDING was already cleared.
                val file = UriUtils.uri2File(insertUri)
                copyExif(exifSrcPath, file.absolutePath)
                file
            } catch (e: Exception) {
                // Any failure after insert removes the row, so no pending or partial entry is
                // left, and the method returns null.
                Utils.getApp().contentResolver.delete(insertUri, null, null)
                e.printStackTrace()
                null
            } finally {
                // The stream is closed on both success and failure; a close error is only logged
                // and does not change the value the try expression returns.
                os?.run {
                    try {
                        close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /** 保存图片 并返回uri地址*/
    fun saveGif(context: Context, srcPath: String): Uri? {
        // dirName comes from a string resource rather than a parameter, so GIFs, the logo and
        // videos all share one DCIM subfolder.
        val dirName = context.getString(R.string.app_desktop_name)
        val fileName = "hpImg_${System.currentTimeMillis()}.GIF"
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val desktop = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            // Below Q the GIF is copied byte for byte rather than decoded, which keeps all of its
            // frames; a false copy result returns null.
            val sourceFile = File(srcPath)
            val dStFile = File(desktop, "${dirName}/${fileName}")
            if (!com.blankj.utilcode.util.FileUtils.copy(sourceFile, dStFile)) return null
            com.blankj.utilcode.util.FileUtils.notifySystemToScan(dStFile)
            Uri.fromFile(dStFile)
        } else {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
            val externalUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                "${Environment.DIRECTORY_DCIM}/${dirName}"
            )
            // The pending flag follows the same insert, write, then clear order as in saveBitmap.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)

            val insertUri = context.contentResolver.insert(externalUri, values) ?: return null
            var os: OutputStream? = null
            return try {
                os = context.contentResolver.openOutputStream(insertUri)
                // Files.copy(Path, OutputStream) needs API 26, which this branch always meets
                // since it only runs on Q and above; a missing srcPath throws and triggers the
                // delete in the catch.
                Files.copy(File(srcPath).toPath(), os)
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(insertUri, values, null, null)
                // Returns the content Uri itself without resolving it to a File.
                insertUri
            } catch (e: Exception) {
                context.contentResolver.delete(insertUri, null, null)
                e.printStackTrace()
                null
            } finally {
                os?.run {
                    try {
                        close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /** 保存logo*/
    fun saveLogo(context: Context): String? {
        val dirName = context.getString(R.string.app_desktop_name)
        // The name is fixed rather than timestamped, so below Q every call targets the same file
        // path.
        val fileName = "hpImg_photo_enhancer_logo.png"
        // Decodes a bundled mipmap resource, and PNG is used below so its transparency is kept.
        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.app_logo_large)
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return null
            }
            val desktop = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val dstFile = File(desktop, "${dirName}/$fileName")
            if (ImageUtils.save(bitmap, dstFile, Bitmap.CompressFormat.PNG, 100, false)) {
                com.blankj.utilcode.util.FileUtils.notifySystemToScan(dstFile)
                return dstFile.absolutePath
            } else return null
        } else {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
            val externalUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                "${Environment.DIRECTORY_DCIM}/${dirName}"
            )
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)

            val insertUri = context.contentResolver.insert(externalUri, values) ?: return null
            var os: OutputStream? = null
            return try {
                os = context.contentResolver.openOutputStream(insertUri)
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, os)
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(insertUri, values, null, null)
                // Unlike saveGif, this returns an absolute path string resolved from the content
                // Uri rather than the Uri itself.
                val file = UriUtils.uri2File(insertUri)
                file.absolutePath
            } catch (e: Exception) {
                context.contentResolver.delete(insertUri, null, null)
                e.printStackTrace()
                null
            } finally {
                os?.run {
                    try {
                        close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /** 保存视频*/
    fun saveVideo(context: Context, srcPath: String): Uri? {
        val dirName = context.getString(R.string.app_desktop_name)
        val fileName = "hpVideo_${System.currentTimeMillis()}.MP4"
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val desktop = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val sourceFile = File(srcPath)
            val dStFile = File(desktop, "${dirName}/${fileName}")
            if (!com.blankj.utilcode.util.FileUtils.copy(sourceFile, dStFile)) return null
            com.blankj.utilcode.util.FileUtils.notifySystemToScan(dStFile)
            Uri.fromFile(dStFile)
        } else {
            val values = ContentValues()
            // Videos go into the Video collection with TITLE set as well as DISPLAY_NAME.
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Video.Media.TITLE, fileName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                "${Environment.DIRECTORY_DCIM}/${dirName}"
            )
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)

            // The collection is chosen after the values are filled; the order does not matter,
            // since insert reads both together.
            val externalUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Video.Media.INTERNAL_CONTENT_URI
            }
            val insertUri = context.contentResolver.insert(externalUri, values) ?: return null
            var os: OutputStream? = null
            return try {
                os = context.contentResolver.openOutputStream(insertUri)
                // Raw bytes are copied, so the MP4 container reaches the destination unchanged.
                Files.copy(File(srcPath).toPath(), os)
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(insertUri, values, null, null)
                insertUri
            } catch (e: Exception) {
                context.contentResolver.delete(insertUri, null, null)
                e.printStackTrace()
                null
            } finally {
                os?.run {
                    try {
                        close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * copy exif
     * @param srcPath 数据源
     * @param destPath 目标文件路径
     */
    fun copyExif(srcPath: String?, destPath: String?) {
        // A null or empty path on either side makes this a no-op, which is how saveBitmap skips
        // EXIF when exifSrcPath is null.
        if (srcPath.isNullOrEmpty() || destPath.isNullOrEmpty()) {
            return
        }
        // The ExifInterface constructors throw IOException for unreadable files and nothing here
        // catches it. In saveBitmap's MediaStore branch that triggers the row deletion, and below
        // Q it reaches saveBitmap's caller after the JPEG is already on disk.
        val exifOld = ExifInterface(srcPath)
        val exifNew = ExifInterface(destPath)
        // Each tag is copied as a string; when the source lacks a tag, getAttribute returns null
        // and setAttribute with null removes that tag from the destination.
        exifNew.setAttribute(ExifInterface.TAG_DATETIME, exifOld.getAttribute(ExifInterface.TAG_DATETIME))
        exifNew.setAttribute(ExifInterface.TAG_MAKE, exifOld.getAttribute(ExifInterface.TAG_MAKE))
        exifNew.setAttribute(ExifInterface.TAG_MODEL, exifOld.getAttribute(ExifInterface.TAG_MODEL))
        exifNew.setAttribute(ExifInterface.TAG_FLASH, exifOld.getAttribute(ExifInterface.TAG_FLASH))
        // The dimensions are taken from the source's tags, so the destination reports the
        // exifSrcPath dimensions even when the written bitmap's size differs.
        exifNew.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, exifOld.getAttribute(ExifInterface.TAG_IMAGE_LENGTH))
        exifNew.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, exifOld.getAttribute(ExifInterface.TAG_IMAGE_WIDTH))
        // Latitude and longitude are only meaningful together with their REF tags, which give the
        // N/S and E/W hemispheres and are copied right after.
        exifNew.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
        exifNew.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE))
        exifNew.setAttribute(
            ExifInterface.TAG_GPS_LATITUDE_REF,
            exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
        )
        exifNew.setAttribute(
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)
        )
        exifNew.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_TIME))
        exifNew.setAttribute(
            ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            exifOld.getAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM)
        )
        exifNew.setAttribute(ExifInterface.TAG_METERING_MODE, exifOld.getAttribute(ExifInterface.TAG_METERING_MODE))
        exifNew.setAttribute(
            ExifInterface.TAG_MAX_APERTURE_VALUE,
            exifOld.getAttribute(ExifInterface.TAG_MAX_APERTURE_VALUE)
        )
        exifNew.setAttribute(
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
            exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE)
        )
        exifNew.setAttribute(ExifInterface.TAG_EXPOSURE_INDEX, exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_INDEX))
        exifNew.setAttribute(ExifInterface.TAG_EXPOSURE_MODE, exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_MODE))
        exifNew.setAttribute(
            ExifInterface.TAG_EXPOSURE_PROGRAM,
            exifOld.getAttribute(ExifInterface.TAG_EXPOSURE_PROGRAM)
        )
        exifNew.setAttribute(
            ExifInterface.TAG_RECOMMENDED_EXPOSURE_INDEX,
            exifOld.getAttribute(ExifInterface.TAG_RECOMMENDED_EXPOSURE_INDEX)
        )
        exifNew.setAttribute(ExifInterface.TAG_RESOLUTION_UNIT, exifOld.getAttribute(ExifInterface.TAG_RESOLUTION_UNIT))
        exifNew.setAttribute(ExifInterface.TAG_BRIGHTNESS_VALUE, exifOld.getAttribute(ExifInterface.TAG_BRIGHTNESS_VALUE))
        exifNew.setAttribute(ExifInterface.TAG_DIGITAL_ZOOM_RATIO, exifOld.getAttribute(ExifInterface.TAG_DIGITAL_ZOOM_RATIO))
        exifNew.setAttribute(ExifInterface.TAG_EXIF_VERSION, exifOld.getAttribute(ExifInterface.TAG_EXIF_VERSION))
        // These groups are copied only on devices at or above N and M respectively, so on older
        // devices the destination keeps whatever values those tags already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exifNew.setAttribute(ExifInterface.TAG_F_NUMBER, exifOld.getAttribute(ExifInterface.TAG_F_NUMBER))
            exifNew.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, exifOld.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS))
            exifNew.setAttribute(
                ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
                exifOld.getAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL)
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            exifNew.setAttribute(
                ExifInterface.TAG_DATETIME_DIGITIZED,
                exifOld.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED)
            )
            exifNew.setAttribute(ExifInterface.TAG_SUBSEC_TIME, exifOld.getAttribute(ExifInterface.TAG_SUBSEC_TIME))
        }

        exifNew.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_ALTITUDE))
        exifNew.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, exifOld.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF))
        exifNew.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, exifOld.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP))
        exifNew.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, exifOld.getAttribute(ExifInterface.TAG_GPS_DATESTAMP))
        exifNew.setAttribute(ExifInterface.TAG_WHITE_BALANCE, exifOld.getAttribute(ExifInterface.TAG_WHITE_BALANCE))
        exifNew.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, exifOld.getAttribute(ExifInterface.TAG_FOCAL_LENGTH))
        exifNew.setAttribute(
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
            exifOld.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD)
        )
        // Nothing reaches destPath until this call, which rewrites the file in place; all the
        // setAttribute calls above only change the in-memory copy.
        exifNew.saveAttributes()

    }


}
