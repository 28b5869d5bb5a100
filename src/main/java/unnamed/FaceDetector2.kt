/*
 * Loads a face-detection model through the native SDK and runs it on bitmaps off the main thread,
 * reporting boxes through a callback. detect calls init first whenever the initialized flag is
 * false. init copies the bundled asset into the app's external files, then points the SDK at that
 * folder. destroy unloads the model and clears the flag, so the next detect loads it again.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.velvotec.FaceSDKNative
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FaceDetector2 {
    /**
     * Set from the native init result, so a failed load makes every later detect run init again.
     */
    private var initialized: Boolean = false

    suspend fun destroy() {
        withContext(Dispatchers.Default) {
            FaceSDKNative.FaceDetectionModelUnInit()
            initialized = false
        }
    }

    suspend fun detect(
        context: Context,
        colorBitmap: Bitmap,
        callback: (Int, List<IntArray>) -> Unit
    ) {
        colorBitmap.run {
            if (!initialized) {
                init(context)
            }
            withContext(Dispatchers.Default) {
                val width: Int = colorBitmap.width
                val height: Int = colorBitmap.height

                // Bytes follow the bitmap's own pixel config; only width and height go to the SDK.
                val colorData: ByteArray = toByteArray()
                val result: IntArray? =
                    FaceSDKNative.FaceDetect(colorData, width, height, 4) //最多4张人脸
                // A null result or one holding only the count falls through to the empty callback.
                if (result != null && result.size > 1) {
                    val count: Int = result[0]
                    val parseResult: MutableList<IntArray> = mutableListOf()
                    // Element 0 is the face count and each face takes four ints; with count 2,
                    // faces read indices 1–4 and 5–8.
                    for (i in 0 until count) {
                        val rect = IntArray(4)
                        rect[0] = result[1 + i * 4]
                        rect[1] = result[2 + i * 4]
                        rect[2] = result[3 + i * 4]
                        rect[3] = result[4 + i * 4]

                        parseResult.add(rect)
                    }

                    callback(count, parseResult)
                } else {
                    callback(0, mutableListOf())
                    // no face detected
                }
            }
        }
    }

    private fun Bitmap.toByteArray(): ByteArray {
        // Sized to byteCount; array() then returns the heap buffer's whole backing array.
        val buffer: ByteBuffer = ByteBuffer.allocate(byteCount)
        copyPixelsToBuffer(buffer)
        return buffer.array()
    }

    suspend fun init(context: Context) {
        withContext(Dispatchers.IO) {
            val dir: File = File(context.getExternalFilesDir(null)?.absolutePath + "/Model/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val ins: InputStream = context.assets.open("RFB-320-quant-ADMM-32.mnn")
            val file: File = File(dir, "RFB-320-quant-ADMM-32.mnn")
            // Deleting first means each init writes a fresh copy of the asset.
            if (file.exists()) {
                file.delete()
            }
            val fos: FileOutputStream = FileOutputStream(file)
            try {
                val buffer: ByteArray = ByteArray(1024 * 4)
                var count: Int
                // read returns -1 at end of stream, which ends the loop.
                while (ins.read(buffer).also { count = it } > 0) {
                    fos.write(buffer, 0, count)
                }
            } finally {
                fos.flush()
                try {
                    // A failed sync is ignored and the stream is still closed.
                    fos.fd.sync()
                } catch (e: IOException) {
                }
                fos.close()
            }
            // The SDK receives the folder path with a trailing slash, not the file path.
            initialized = FaceSDKNative.FaceDetectionModelInit(dir.absolutePath + "/")
        }
    }
}
