/*
 * Prepares a request's input image before the request continues through process. The image is
 * decoded and its EXIF orientation is read on the IO dispatcher. When the image needs a 90, 180 or
 * 270 degree turn, or a transverse correction, it is redrawn upright, saved as a PNG in the
 * external cache, and that file's path is stored in localPath. If the input path is missing, the
 * request stops with code 1001.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PhotoRotateHandler(private val context: Context) : RequestHandler() {
    override fun handleRequest(request: BaseModel2, callback: EventCallback?) {
        val filePath = request.inputPath
        // A null path or a missing file ends the request here, so process is never called for it.
        if (filePath == null || !FileUtils.isFileExists(filePath)) {
            // 文件不存在
            callback?.onSeek(1001)
            return
        }

        // A new scope is created on each call and is not kept, so nothing here can cancel the
        // launched work.
        val defaultScope = CoroutineScope(SupervisorJob())
        defaultScope.launch(Dispatchers.IO) {
            // 将图片加载到内存中
            var origin = BitmapFactory.decodeFile(filePath)
            var exif: ExifInterface? = null
            var rotationDegrees = 0
            var isFlipHorizontal = false
            // If EXIF cannot be read, exif stays null and the orientation falls back to 0, so the
            // image is treated as upright.
            try {
                exif = ExifInterface(filePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // 读取图片中EXIF信息
            val ori = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) ?: 0
            // Any other value, such as normal, undefined, the flip-only values or transpose,
            // leaves rotationDegrees at 0, so no file is written.
            when (ori) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotationDegrees = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> rotationDegrees = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> rotationDegrees = 270
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    rotationDegrees = 90
                    isFlipHorizontal = true
                }
            }
            // 如果不是默认的则进行旋转
            if (rotationDegrees != 0 && origin != null) {
                val transformMatrix = Matrix()
                if (isFlipHorizontal) {
                    // setScale followed by postRotate mirrors each point first and rotates it
                    // afterwards, which is the order transverse needs.
                    transformMatrix.setScale(-1f, 1f)
                }
                transformMatrix.postRotate(rotationDegrees.toFloat())
                // For 90 or 270 degrees the size swaps, so a 4000x3000 image becomes 3000x4000;
                // true turns on filtering while resampling.
                origin = Bitmap.createBitmap(
                    origin,
                    0,
                    0,
                    origin.width,
                    origin.height,
                    transformMatrix,
                    true
                )
                // The millisecond timestamp gives each call its own file instead of overwriting
                // the previous one.
                val fileName = "/rotateDemoImg" + "_" + System.currentTimeMillis() + ".PNG"
                val file = File(context.externalCacheDir, fileName)
                // use closes the stream even if compress throws; the quality value has no effect
                // for lossless PNG.
                FileOutputStream(file).use { out ->
                    origin.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        out
                    )
                }

                // localPath is replaced only when the image was rotated; otherwise the request goes on
                // unchanged.
                request.localPath = file.absolutePath
            }

            // process is called from the IO dispatcher's thread, not the caller's thread, both
            // when the image was rotated and when it was not.
            process(request, callback)
        }
    }
}
