package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.util.ArrayMap
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.dalnonia.gpay.model.OrderInfo
import java.io.File
import java.io.IOException
import java.util.ArrayList
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ParamUtils {
    /**
     * These are width/height ratios and the exact keys of the three maps. Changing one means
     * re-keying the maps.
     */
    var scaleFactors = floatArrayOf(0.75f, 1.33f, 1.0f, 0.6f, 1.66f, 0.53f, 1.87f)
    val sizesByRatioA = ArrayMap<Float?, IntArray?>()
    val cacheByScale = ArrayMap<Float?, IntArray?>()
    val cacheByRatio = ArrayMap<Float?, IntArray?>()

    suspend fun isTimeEnough(activity: FragmentActivity, type: EnhanceType, onTimeUp: () -> Unit, onUserTimeUp: () -> Unit, onTempTimeUp: () -> Unit) {
        if (isSubscribe()) {
            val limit = AppPrefs.instanceLazy.getSubLimit(activity)
            // A missing limit counts as quota not exhausted.
            if (limit == null || !limit.isQuotaExhausted()) {
                withContext(Dispatchers.Main) { onTimeUp() }
            } else {
                withContext(Dispatchers.Main) { SubsOverTimeAction(activity) }
            }
        } else if (hasUserData(activity)) {
            // Credits never cover FACE_DYNAMIC or REMOVE_OBJECT. Those fall through to the free
            // and usable checks.
            if (hasCredits(activity) && type != EnhanceType.FACE_DYNAMIC && type != EnhanceType.REMOVE_OBJECT) {
                withContext(Dispatchers.Main) { onTimeUp() }
            } else if (isTypeFreeAllowed(activity, type)) {
                withContext(Dispatchers.Main) { onTempTimeUp() }
            } else if (isTypeUsable(activity, type)) {
                if (AppPrefs.instanceLazy.isShareAddedToday(activity)) {
                    withContext(Dispatchers.Main) { onTimeUp() }
                } else {
                    withContext(Dispatchers.Main) { onUserTimeUp() }
                }
            } else {
                withContext(Dispatchers.Main) { onTimeUp() }
            }
        } else if (isTypeFreeAllowed(activity, type)) {
            withContext(Dispatchers.Main) { onTempTimeUp() }
        } else if (isTypeUsable(activity, type)) {
            if (AppPrefs.instanceLazy.isShareAddedToday(activity)) {
                withContext(Dispatchers.Main) { onTimeUp() }
            } else {
                withContext(Dispatchers.Main) { onUserTimeUp() }
            }
        }
        else{
            withContext(Dispatchers.Main) { onTimeUp() }
        }
    }

    suspend fun isUserLoggedIn(): Boolean {
        // An id stored as the text "null" means logged out.
        return AppPrefs.instanceLazy.getVirtualOrderId(PhotoEnhancerApp.instance!!) != "null"
    }

    suspend fun queryPurchase(): List<OrderInfo> {
        val subPurchases = querySubscriptionPurchases()
        val inAppPurchases = queryInAppPurchases()
        // In-app orders come first in the result, though subscriptions are queried first.
        return ArrayList<OrderInfo>().apply {
            addAll(inAppPurchases)
            addAll(subPurchases)
        }
    }

    suspend fun queryInAppPurchases(): List<OrderInfo> {
        return ProviderHolder.tracker.query()
    }

    suspend fun querySubscriptionPurchases(): List<OrderInfo> {
        return ProviderHolder.provider.query()
    }

    fun <T> resizeAndSave(path: String, target: T, save: Boolean?, block: (Bitmap) -> Unit): String? {
        val originalBitmap: Bitmap
        val scaleFactor: Float?
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(path)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // EXIF orientations 6, 3 and 8 become 90, 180 and 270 degrees. Mirrored, undefined or
        // unreadable EXIF gives 0.
        val rotation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)?.let {
            if (it == 6) 90
            else if (it == 3) 180
            else if (it == 8) 270
            else 0
        } ?: 0
        val targetWidth: Int
        val targetHeight: Int
        // The pixels are rotated before the ratio is taken, so the ratio matches how the image is
        // shown.
        if (rotation != 0) {
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            val tempBitmap = BitmapFactory.decodeFile(path)!!
            originalBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.width, tempBitmap.height, matrix, true)
            val inputRatio = originalBitmap.width.toFloat() / originalBitmap.height.toFloat()
            // Entry of scaleFactors closest to the image's aspect ratio
            scaleFactor = scaleFactors.minByOrNull { abs(it - inputRatio) }
            (target as? PhotoItem)?.setPath(path)
            // sizesByRatioA needs an entry for every scaleFactors value, or the !! throws.
            val sizes = sizesByRatioA[scaleFactor]
            targetWidth = sizes!![0]
            targetHeight = sizes[1]
            (target as? SDModel)?.let { it.setOutputDir(path); it.setInputSizes(intArrayOf(originalBitmap.width, originalBitmap.height)) }
        } else {
            // Bounds-only decode reads the size without pixel memory. The same options are reused
            // for the full decode after the flag is reset.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            val inputRatio = options.outWidth.toFloat() / options.outHeight.toFloat()
            // Entry of scaleFactors closest to the image's aspect ratio
            scaleFactor = scaleFactors.minByOrNull { abs(it - inputRatio) }
            (target as? PhotoItem)?.setPath(path)
            (target as? SDModel)?.let { it.setOutputDir(path); it.setInputSizes(intArrayOf(options.outWidth, options.outHeight)) }
            val sizes = sizesByRatioA[scaleFactor]
            targetWidth = sizes!![0]
            targetHeight = sizes[1]
            options.inJustDecodeBounds = false
            originalBitmap = BitmapFactory.decodeFile(path, options)
        }
        (target as? SDModel)?.let { PhotoEventTracker.trackResolution(originalBitmap, it.modelId!!) }
        DebugLog.log(ParamUtils)
        "缩放前图片宽: ${originalBitmap.width}"
        DebugLog.log(ParamUtils)
        "缩放前图片高: ${originalBitmap.height}"
        val finalSize = calcScaledSize(originalBitmap.width, originalBitmap.height, targetWidth, targetHeight, target)
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, finalSize[0], finalSize[1], true)
        DebugLog.log(ParamUtils)
        "缩放后图片宽: ${scaledBitmap.width}"
        DebugLog.log(ParamUtils)
        "缩放后图片高: ${scaledBitmap.height}"
        val diffW = scaledBitmap.width - targetWidth
        val diffH = scaledBitmap.height - targetHeight
        val absDiffW = abs(diffW)
        val absDiffH = abs(diffH)
        (target as? PhotoItem)?.let {
            it.setSizes(sizesByRatioA[scaleFactor])
            it.setCacheSizes(cacheByRatio[scaleFactor])
        }
        // When the scaled size is off the target by more than 20 px on either axis and save is
        // true, the scaled bitmap goes to block and no file is written, so callers must handle a
        // null path.
        if (absDiffW > 20 || absDiffH > 20) {
            if (save!!) {
                block(scaledBitmap)
                return null
            }
        }
        // save must be non-null by here; the !! throws on null.
        return if (save!!) {
            val resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            val halfW = absDiffW / 2
            val halfH = absDiffH / 2
            // The original, not the scaled bitmap, is drawn into the target canvas, inset by half
            // the size difference on each side. Target 768x1024 with scaled width 780 gives halfW
            // 6, so the destination is 6..762.
            Canvas(resultBitmap).drawBitmap(
                originalBitmap,
                Rect(0, 0, originalBitmap.width, originalBitmap.height),
                Rect(halfW, halfH, targetWidth - halfW, targetHeight - halfH),
                null
            )
            // The file name comes from the current millisecond, so two saves in the same
            // millisecond share a path.
            val outputPath = "${StoragePaths.getImageDir()}/sd_resolution_${System.currentTimeMillis()}.JPEG"
            LogWriter.logEvent("after_sd")
            BitmapSaver.save(resultBitmap, outputPath, Bitmap.CompressFormat.JPEG, 100)
            resultBitmap.recycle()
            outputPath
        } else {
            // When save is false, the original is copied at its own size and the target size is
            // not used.
            val resultBitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
            val rect = Rect(0, 0, originalBitmap.width, originalBitmap.height)
            Canvas(resultBitmap).drawBitmap(originalBitmap, rect, rect, null)
            val outputPath = "${StoragePaths.getImageDir()}/sd_resolution_${System.currentTimeMillis()}.JPEG"
            LogWriter.logEvent("after_sd")
            BitmapSaver.save(resultBitmap, outputPath, Bitmap.CompressFormat.JPEG, 100)
            resultBitmap.recycle()
            outputPath
        }
    }

    fun <T> calcScaledSize(inputWidth: Int, inputHeight: Int, targetWidth: Int, targetHeight: Int, target: T): IntArray {
        val result = IntArray(2)
        // Here the ratio is height/width, the inverse of the one in resizeAndSave.
        val inputRatio = inputHeight.toFloat() / inputWidth.toFloat()
        val targetRatio = targetHeight.toFloat() / targetWidth.toFloat()
        when {
            // Exact float equality, so any rounding difference falls through to the other modes.
            inputRatio == targetRatio -> {
                result[0] = targetWidth; result[1] = targetHeight
                (target as? PhotoItem)?.setScaleMode(0)
                (target as? SDModel)?.setWidth(0)
            }
            else -> {
                // Fit to the target width. Input 1000x2000 to target 768x1024 gives height 1536,
                // which is over by more than 20, so mode 1 returns 768x1536.
                val heightByWidth = (inputHeight / (inputWidth.toFloat() / targetWidth.toFloat())).toInt()
                if (heightByWidth - targetHeight > 20) {
                    result[0] = targetWidth; result[1] = heightByWidth
                    (target as? PhotoItem)?.setScaleMode(1)
                    (target as? SDModel)?.setWidth(1)
                } else {
                    // Fit to the target height. Input 2000x1000 to target 768x1024 gives width
                    // 2048, so mode 2 returns 2048x1024.
                    val widthByHeight = (inputWidth / (inputHeight.toFloat() / targetHeight.toFloat())).toInt()
                    if (widthByHeight - targetWidth > 20) {
                        result[0] = widthByHeight; result[1] = targetHeight
                        (target as? PhotoItem)?.setScaleMode(2)
                        (target as? SDModel)?.setWidth(2)
                    } else {
                        // Both fits are within 20 px, so the input is divided by the factor from
                        // zk2.f.
                        val scale = zk2.f(inputWidth.toFloat() / targetWidth.toFloat(), inputHeight.toFloat() / targetHeight.toFloat())
                        result[0] = (inputWidth / scale).toInt()
                        result[1] = (inputHeight / scale).toInt()
                        (target as? PhotoItem)?.setScaleMode(3)
                        (target as? SDModel)?.setWidth(3)
                    }
                }
            }
        }
        return result
    }

    fun isImageFile(path: String): Boolean {
        if (!File(path).exists()) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // A failed decode leaves outWidth and outHeight non-positive, so unreadable files return
        // false.
        return options.outWidth > 0 && options.outHeight > 0
    }
}
