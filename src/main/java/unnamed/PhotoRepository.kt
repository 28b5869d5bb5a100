/*
 * Turns a photo path into face boxes and then into a saved face-centred crop. Detection re-encodes
 * a photo whose EXIF orientation is not 1, decodes a power-of-two downsampled copy, tries
 * FaceDetector2 and then FaceDetectionHelper, scales the boxes back up and reports them on the
 * main dispatcher; detectSuspend wraps this as a suspending FaceResult. Cropping takes the largest
 * box, sizes a box from the image's short side and the labelled crop ratio, places it by the
 * face's quadrant, may tighten it with applySecondClip, saves a JPEG and stores its path in
 * sdModel.errorMessage. The geometry methods write their answers into the Rect passed as result.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import androidx.exifinterface.media.ExifInterface
import com.obvinix.photo.chain.model.IntPut
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.FaceBox
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PhotoRepository {

    /**
     * Pairs a detector's face count with its boxes; detectSuspend builds one from the values
     * onFaceDetected receives, so the list is the same one that was filled during detection.
     */
    data class FaceResult(
        val faceNumber: Int,
        val facePoint: ArrayList<FaceBox>
    ) {
        override fun toString(): String = "Face(faceNumber=$faceNumber, facePoint=$facePoint)"
    }

    /**
     * Picks the largest power-of-two sample size that keeps both halved dimensions at or above the
     * request; options must already hold outWidth and outHeight from a bounds-only decode. For
     * 4000x3000 and 1080x1080 the halves are 2000 and 1500, so size 1 passes; at size 2 they
     * become 1000 and 750, which fail, so 2 is returned and the decode is 2000x1500.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int,
        reqHeight: Int
    ): Int {
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Both sides must still clear the request, so an image with one half at or below its
            // request, such as 4000x1000, stays at 1 even though its other side is large.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }


    /**
     * Builds a box around the face faceRect2 and shrinks it step by step until it lies inside
     * faceRect3, writing each try into result. The half-size is a base derived from the face,
     * floored to a multiple of 8, times time; each failed fit calls again with time one lower. It
     * returns true for a fitting box with non-zero width and height, and false when the fitting
     * box has collapsed, as happens at time 0 for a face centre inside faceRect3. Ratios 1 and
     * 0.75 move the centre down by a third of the half-size.
     */
    fun clipRecursive(
        time: Int,
        result: Rect,
        faceRect2: Rect,
        faceRect3: Rect,
        ratio: Float
    ): Boolean {
        if (ratio == 1F) {

            // Example: if ListUtils2.diagonal gives 283 for the face, 283/2 is 141, floorToEight
            // makes it 136, and at time 5 the half-size is 680, so the square is 1360 pixels a
            // side.
            val divideByEightInSlide = floorToEight(
                ListUtils2.diagonal(
                    faceRect2.width(),
                    faceRect2.height()
                ) / 2
            ) * time
            // The integer third pushes the box down: with a half-size of 680 the centre drops 226
            // pixels, so the box reaches 454 above the face centre and 906 below it.
            val shiftY = divideByEightInSlide / 3
            val centerY = ((faceRect2.top + faceRect2.bottom) / 2) + shiftY
            val centerX = (faceRect2.left + faceRect2.right) / 2

            val fLeft = centerX - divideByEightInSlide
            result.left = fLeft

            val fRight = centerX + divideByEightInSlide
            result.right = fRight

            val fTop = centerY - divideByEightInSlide
            result.top = fTop
            val fBottom = centerY + divideByEightInSlide
            result.bottom = fBottom

            // Any edge outside faceRect3 starts another round with a smaller multiple; earlier
            // rounds are simply overwritten, so result holds the last box tried even when false is
            // returned.
            return if ((fLeft < faceRect3.left || fRight > faceRect3.right || fTop < faceRect3.top || fBottom > faceRect3.bottom)) clipRecursive(
                time - 1,
                result,
                faceRect2,
                faceRect3,
                ratio
            ) else fLeft != fRight && fTop != fBottom
        } else if (ratio == 0.75f) {
            val divideByEightInSlide = floorToEight(
                ListUtils2.diagonal(
                    faceRect2.width(),
                    faceRect2.height()
                ) / 2
            ) * time
            // For 3:4 the horizontal half is three quarters of the vertical one, with integer
            // division first: a half-size of 680 gives 510, so the box is 1020 wide and 1360 tall.
            val boxShortSide = divideByEightInSlide / 4 * 3
            val shiftY = divideByEightInSlide / 3
            val centerY = ((faceRect2.top + faceRect2.bottom) / 2) + shiftY
            val centerX = (faceRect2.left + faceRect2.right) / 2

            val fLeft = centerX - boxShortSide
            result.left = fLeft

            val fRight = centerX + boxShortSide
            result.right = fRight

            val fTop = centerY - divideByEightInSlide
            result.top = fTop
            val fBottom = centerY + divideByEightInSlide
            result.bottom = fBottom

            return if ((fLeft < faceRect3.left || fRight > faceRect3.right || fTop < faceRect3.top || fBottom > faceRect3.bottom)) clipRecursive(
                time - 1,
                result,
                faceRect2,
                faceRect3,
                ratio
            ) else fLeft != fRight && fTop != fBottom
        } else {
            // Ratios other than 1 and 0.75 get a square centred exactly on the face, with no
            // downward shift.
            val divideByEightInSlide = floorToEight(
                ListUtils2.diagonal(
                    faceRect2.width(),
                    faceRect2.height()
                ) / 2
            ) * time

            val centerY = (faceRect2.top + faceRect2.bottom) / 2
            val centerX = (faceRect2.left + faceRect2.right) / 2


            val fLeft = centerX - divideByEightInSlide
            result.left = fLeft
            val fRight = centerX + divideByEightInSlide
            result.right = fRight
            val fTop = centerY - divideByEightInSlide
            result.top = fTop
            val fBottom = centerY + divideByEightInSlide
            result.bottom = fBottom

            return if ((fLeft < faceRect3.left || fRight > faceRect3.right || fTop < faceRect3.top || fBottom > faceRect3.bottom)) clipRecursive(
                time - 1,
                result,
                faceRect2,
                faceRect3,
                ratio
            ) else fLeft != fRight && fTop != fBottom
        }
    }

    /**
     * Cuts one crop around the largest face in list and saves it as a JPEG; list must hold boxes
     * in the pixel space of the file at path, since they are used directly on the full-size
     * decode, which has no sampling. The result path goes into sdModel.errorMessage: the original
     * path when no label carries a crop, otherwise the new file.
     */
    fun cropAndSave(path: String, list: ArrayList<FaceBox>, sdModel: SDModel) {
        val bitmap = BitmapFactory.decodeFile(path)
        val intPuts = ArrayList<IntPut>()
        // Each label is a JSON string parsed by gson into an IntPut; a null labels list leaves
        // intPuts empty and leads to the early return below.
        sdModel.labels?.forEach {
            intPuts.add(gson.fromJson(it, IntPut::class.java))
        }
        // Only labels with a non-empty crop array count, and only the first of them sets the
        // ratio; with none, the photo is left uncut and its own path is reported.
        val checkAddCrop = intPuts.filter {
            !it.crop.isNullOrEmpty()
        }
        if (checkAddCrop.isEmpty()) {
            sdModel.errorMessage = path
            return
        }
        // The face is chosen by the largest width*height area. The comparison is strict, so the
        // first of equal areas is kept.
        var biggestFaceRect = list[0]
        // Starting from 0, boxes with zero or negative area are never chosen, so a list made only
        // of such boxes keeps list[0]; an empty list fails at list[0] before the loop.
        var biggestArea = 0
        for (i in list) {
            val thisArea = (i.right - i.left) * (i.bottom - i.top)
            if (thisArea > biggestArea) {
                biggestFaceRect = i
                biggestArea = thisArea
            }
        }

        // Three rectangles play fixed roles from here: faceRect starts as a copy of the face and
        // is reshaped into the crop, faceRect2 is the whole image, and faceRect3 is an untouched
        // copy of the face used to pick a position and to check the second clip.
        val faceRect = Rect(
            biggestFaceRect.left,
            biggestFaceRect.top,
            biggestFaceRect.right,
            biggestFaceRect.bottom
        )
        val faceRect2 = Rect(0, 0, bitmap.width, bitmap.height)
        val faceRect3 = Rect(biggestFaceRect.left, biggestFaceRect.top, biggestFaceRect.right,
            biggestFaceRect.bottom)

        // The image centre is the point the face is compared against: a 4000x3000 image gives
        // (2000, 1500).
        val point = Point(faceRect2.width() / 2, faceRect2.height() / 2)
        DebugLog.log(this)
        StringBuilder().append("point: ").append(point)
        // The returned corner name decides which edge the crop is pushed to and also goes into the
        // saved file name.
        val relativePosition = relativePosition(faceRect3, point)
        DebugLog.log(this)
        StringBuilder().append("relativePosition: ").append(relativePosition)
        val direction: String
        val intPut = checkAddCrop[0]
            // The ratio is crop[0] divided by crop[1], so [3, 4] gives 0.75 and [1, 1] gives 1.0.
            val ratio = intPut.crop?.get(0)?.toFloat()?.div(intPut.crop?.get(1)!!)
            // After rounding to two places, only ratios that round to 1.00 or 0.75 match the
            // branches below; 2/3 becomes 0.67 and takes the square branches. Locale.US keeps a
            // dot as the separator, which toFloat needs to parse the text back.
            val format = String.format(Locale.US, "%.2f", ratio)
            val scaleRatio = format.toFloat()
            // A landscape image sizes the crop from its height, a portrait or square one from its
            // width; for 4000x3000 at 0.75 the height 3000 is already a multiple of 8, giving a
            // 2250x3000 crop box at the origin.
            if (bitmap.width > bitmap.height) {
                val cropRect: Rect
                if (scaleRatio == 1F) {
                    val floorToEight = floorToEight(bitmap.height)
                    cropRect = Rect(0, 0, floorToEight, floorToEight)
                } else if (scaleRatio == 0.75F) {
                    val floorToEight = floorToEight(bitmap.height)
                    val boxLongSide = floorToEight
                    // The long side is a multiple of 8, so dividing by 4 before multiplying by 3
                    // loses nothing: 3000 gives 2250.
                    val boxShortSide = floorToEight / 4 * 3
                    DebugLog.log(this)
                    StringBuilder().append("boxShortSide: ").append(boxShortSide)
                    DebugLog.log(this)
                    StringBuilder().append("boxLongSide: ").append(boxLongSide)

                    cropRect = Rect(
                        0,
                        0,
                        boxShortSide,
                        boxLongSide
                    )
                } else {
                    val floorToEight = floorToEight(bitmap.height)
                    cropRect = Rect(0, 0, floorToEight, floorToEight)
                }
                direction = "h"
                // cropRect only supplies a width and height here; adjustHorizontal moves faceRect
                // itself and uses the image bounds in faceRect2 for its edge checks.
                adjustHorizontal(faceRect, cropRect, faceRect2, relativePosition, scaleRatio)

            } else {
                val cropRect: Rect
                if (scaleRatio == 1F) {
                    val floorToEight = floorToEight(bitmap.width)
                    cropRect = Rect(0, 0, floorToEight, floorToEight)
                } else if (scaleRatio == 0.75F) {
                    val floorToEight = floorToEight(bitmap.width)
                    val boxLongSide = floorToEight
                    val boxShortSide = floorToEight / 4 * 3
                    DebugLog.log(this)
                    StringBuilder().append("boxShortSide: ").append(boxShortSide)
                    DebugLog.log(this)
                    StringBuilder().append("boxLongSide: ").append(boxLongSide)
                    cropRect = Rect(
                        0,
                        0,
                        boxShortSide,
                        boxLongSide
                    )
                } else {
                    val floorToEight = floorToEight(bitmap.width)
                    cropRect = Rect(0, 0, floorToEight, floorToEight)
                }
                // The "h" or "v" letter is used only in the saved file name.
                direction = "v"
                adjustVertical(faceRect, cropRect, faceRect2, relativePosition, scaleRatio)
            }

        // The arguments are in a different order from the names inside applySecondClip: there its
        // faceRect2 receives the face copy and its faceRect3 receives the image bounds.
        applySecondClip(faceRect, faceRect3, scaleRatio, faceRect2)
        DebugLog.log(this)
        StringBuilder().append("result: ").append(faceRect)
        // Bitmap.createBitmap requires the rectangle to lie within the source bitmap with positive
        // width and height and throws otherwise, so the adjusted faceRect must end up inside the
        // image.
        val createBitmap = Bitmap.createBitmap(
            bitmap,
            faceRect.left,
            faceRect.top,
            faceRect.width(),
            faceRect.height()
        )
        // The name is the direction letter, an underscore, the corner name and the current time in
        // milliseconds, written under StoragePaths.imageDir with a .JPEG extension.
        val path =
            "${StoragePaths.imageDir}/$direction${"_"}$relativePosition${System.currentTimeMillis()}.JPEG"
        BitmapSaver.save(createBitmap, path, Bitmap.CompressFormat.JPEG, 100)
        // Set after the save, matching the early return above, which stores the uncut path in the
        // same field.
        sdModel.errorMessage = path
    }

    /**
     * Detects faces in the photo at path and reports the count and boxes through onFaceDetected on
     * the main dispatcher. Decoding and file writes run on the caller's thread; detectSuspend runs
     * it on Dispatchers.Default. Results are delivered from separate launches, so this function
     * may return before onFaceDetected runs. When the first detector finds nothing,
     * onDetectFallback is posted and the second detector's answer is reported instead.
     */
    suspend fun fixOrientationAndDetect(
        context: Context,
        path: String,
        onFaceDetected: (Int, ArrayList<FaceBox>) -> Unit,
        onDetectFallback: (() -> Unit)? = null
    ) {
        var fixedPath = path

        val exif = ExifInterface(path)
        // A missing orientation tag reads as the default 0, which is not 1, so such photos are
        // re-encoded just like ones with any orientation other than 1.
        val rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        if (rotation != 1) {
            val bitmap = WatermarkHelper.loadBitmap(path)
            // The copy goes into a subfolder of the external cache under a random UUID name, so
            // repeated calls write separate files.
            val dirPath = context.externalCacheDir.toString() + "/face_recognition_fix_cache"
            File(dirPath).mkdir()
            val pictureFile = File(dirPath + "/" + UUID.randomUUID() + ".jpeg")
            pictureFile.createNewFile()
            // If WatermarkHelper.loadBitmap returns null, fixedPath stays the original path and
            // detection proceeds on it; the loaded bitmap is recycled once compressed, since only
            // the written file is used afterwards.
            if (bitmap != null) {
                val pictureFileOutputStream = FileOutputStream(pictureFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, pictureFileOutputStream)
                pictureFileOutputStream.close()
                bitmap.recycle()
                fixedPath = pictureFile.absolutePath
            }
        }

        // The first decode only fills outWidth and outHeight; the sample size from
        // calculateInSampleSize is then applied to the real decode, so a large photo is decoded at
        // a power-of-two fraction of its size, such as 4000x3000 at 2000x1500.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(fixedPath, options)
        options.inSampleSize = calculateInSampleSize(options, 1080, 1080)
        options.inJustDecodeBounds = false

        val bmp = BitmapFactory.decodeFile(fixedPath, options)
        val facePoints = ArrayList<FaceBox>()

        // A file that cannot be decoded reports zero faces with the still-empty list and skips
        // both detectors and the event log.
        if (bmp == null) {
            withContext(Dispatchers.Main) {
                onFaceDetected(0, facePoints)
            }
            return
        }


        // 人脸检测：首选检测器未检测到人脸时，改用备用检测器
        FaceDetector2.detect(
            context,
            bmp
        ) { faceNumber, faceData ->
            if (faceNumber > 0) {

                // Each detector entry is read as left, top, right, bottom in the sampled image and
                // multiplied back by inSampleSize, so at a sample size of 2 a left edge of 350
                // becomes 700 in fixedPath's full-size pixels.
                for (i in faceData) {
                    val face = FaceBox()
                    face.left = i[0] * options.inSampleSize
                    face.top = i[1] * options.inSampleSize
                    face.right = i[2] * options.inSampleSize
                    face.bottom = i[3] * options.inSampleSize
                    facePoints.add(face)
                }
                // The sampled bitmap is recycled only after its boxes are copied, and the
                // isRecycled check keeps it from being recycled twice.
                if (!bmp.isRecycled) bmp.recycle()
                // A fresh CoroutineScope on Dispatchers.Main delivers the result and logs the
                // event with source 1; it is not tied to the caller's scope, so cancelling the
                // caller does not stop it.
                CoroutineScope(Dispatchers.Main).launch {
                    onFaceDetected(faceNumber, facePoints)
                    logDetectEvent(context, faceNumber, 1)
                }
            } else {
                // onDetectFallback is posted to the main dispatcher and the second detector is
                // started straight after, without waiting for it.
                CoroutineScope(Dispatchers.Main).launch {
                    onDetectFallback?.invoke()
                }
                // Whatever FaceDetectionHelper returns, including zero faces, is appended to the
                // same facePoints list and reported with source 2; this path has no further
                // fallback.
                FaceDetectionHelper.detectFaces(bmp) { number, data ->


                    for (i in data) {
                        val face = FaceBox()
                        face.left = i[0] * options.inSampleSize
                        face.top = i[1] * options.inSampleSize
                        face.right = i[2] * options.inSampleSize
                        face.bottom = i[3] * options.inSampleSize
                        facePoints.add(face)
                    }
                    if (!bmp.isRecycled) bmp.recycle()
                    CoroutineScope(Dispatchers.Main).launch {
                        onFaceDetected(number, facePoints)
                        logDetectEvent(context, number, 2)
                    }

                }
            }
        }

    }

    /**
     * The face-check form clipFace uses: once detection has run, [callback] gets the photo's path
     * (nothing is cut: a model without crop labels keeps the whole photo, as cropAndSave does), the
     * photo and SD.
     */
    suspend fun fixOrientationAndDetect(context: Context, path: String, callback: Callback.IntCallback, onDetectFallback: (() -> Unit)? = null) {
        fixOrientationAndDetect(context, path, { _, _ -> callback.onCallbackR(path, path, EnhanceType.SD) }, onDetectFallback)
    }

    /**
     * Suspends until onFaceDetected fires and returns its count and boxes as a FaceResult. The
     * work runs in a new coroutine on Dispatchers.Default, so decoding does not block the caller's
     * thread; if onFaceDetected is never invoked, the caller stays suspended. The fallback notice
     * is ignored here.
     */
    suspend fun detectSuspend(
        context: Context,
        path: String
    ): PhotoRepository.FaceResult = suspendCoroutine { cont ->
        CoroutineScope(Dispatchers.Default).launch {
            try {
                fixOrientationAndDetect(context, path, onFaceDetected = { number, data ->
                    cont.resume(PhotoRepository.FaceResult(number, data))
                }, onDetectFallback = {

                })
            } catch (e: Exception) {
                // An exception thrown inside fixOrientationAndDetect while fixing orientation,
                // decoding or starting detection is passed to the suspended caller rather than
                // lost in the launched coroutine.
                cont.resumeWithException(e)
            }
        }
    }

    /**
     * Counts down to the nearest multiple of 8 at or below the input: 1083 gives 1080, while 0 and
     * values already divisible by 8 come back unchanged.
     */
    fun floorToEight(
        bitmapSize: Int
    ): Int {
        var divideByEight: Int = bitmapSize
        while (divideByEight % 8 != 0) {
            divideByEight -= 1
        }
        return divideByEight
    }

    /**
     * Counts down until the value is a multiple of 8 and its remainder by 0.75 is zero, which
     * holds only for multiples of 3, so the result is the largest multiple of 24 at or below the
     * input: 1000 gives 984, and 1080 stays 1080.
     */
    fun floorToEightFor075(
        bitmapSize: Int
    ): Int {
        var divideByEight75: Int = bitmapSize
        while (divideByEight75 % 8 != 0 || divideByEight75 % 0.75 != 0.0) {
            divideByEight75 -= 1
            DebugLog.log(this)
            StringBuilder().append("divideByEight75: ").append(divideByEight75 % 8)
        }
        return divideByEight75
    }

    /**
     * Finds a box that fits an area whose available width is the first argument and available
     * height the second. For ratio 1 the width is floored to a multiple of 8 and the height equals
     * it; for any other ratio the width is floored to a multiple of 24 and the height is that
     * width divided by 0.75. While the height is not strictly below the available height, it
     * retries from one less. For 3000x4000 at 0.75: 3000 gives 4000, not below 4000, so 2999
     * floors to 2976, giving (2976, 3968).
     */
    fun computeBoxSize(floorToEight: Int, floorToEightFor075: Int, ratio: Float): Pair<Int, Int> {
        val divideInSlide = if (ratio == 1f) floorToEight(floorToEight) else if (ratio == 0.75f) floorToEightFor075(floorToEight) else floorToEightFor075(floorToEight)
        val divideByEightInSlide = if (ratio == 1f) divideInSlide/1 else divideInSlide/0.75
        DebugLog.log(this)
        StringBuilder().append("divideByEightInSlide: ").append(divideInSlide)
        DebugLog.log(this)
        StringBuilder().append("divideByEightInSlide: ").append(divideByEightInSlide)
        // The comparison is strict, so a square image at ratio 1 cannot keep its full side:
        // 3000x3000 steps down to 2992.
        if (divideByEightInSlide.toInt() < floorToEightFor075) {
            return Pair(divideInSlide, divideByEightInSlide.toInt())
        }  else {
            return computeBoxSize(divideInSlide-1, floorToEightFor075, ratio)
        }
    }

    /**
     * Logs one detection event: item_name is WITH_FACE_ plus the count, or WITHOUT_FACE for zero
     * or less; Source is 1 for FaceDetector2 and 2 for FaceDetectionHelper as passed above;
     * Function is added only when AppState.exportPath is non-empty.
     */
    fun logDetectEvent(context: Context, faceNumber: Int, faceFrom: Int) {
        val bundle = Bundle().apply {
            putString("item_name", (if (faceNumber > 0) "WITH_FACE_$faceNumber" else "WITHOUT_FACE"))
            putString("Source", faceFrom.toString())
            if (AppState.exportPath.isNotEmpty()) {
                putString("Function", AppState.exportPath)
            }
        }
        EventTracker.logBundleEvent(context, "AllFunction_Face_Detect", bundle)
    }

    /**
     * Replaces the crop in result with a tighter box around the face when the face is a small part
     * of it. As called from cropAndSave, faceRect2 is the face and faceRect3 the image bounds. The
     * snapshot in result1 lets a failed clipRecursive, which overwrites result on every try, be
     * undone.
     */
    fun applySecondClip(
        result: Rect,
        faceRect2: Rect,
        ratio: Float,
        faceRect3: Rect
    ) {
        // w holds the face's area and h the crop's area.
        val w = faceRect2.width() * faceRect2.height()
        val h = result.width() * result.height()
        val result1 = Rect(result.left, result.top, result.right, result.bottom)
        // The test is face area over crop area below 4 percent: a 200x200 face in a 2250x3000 crop
        // gives 40000 / 6750000, about 0.006, so it is clipped again. A zero-area crop gives
        // Infinity or NaN, neither of which is below 0.04, so no second clip happens.
        val needSecondClip = w.toFloat() / h < 0.04
        if (needSecondClip) {
            LogWriter.append("need second clip")
            LogWriter.append("w:$w")
            LogWriter.append("h:$h")

            LogWriter.append("faceRect:$result")
            LogWriter.append("oldFaceRect:$faceRect2")
            LogWriter.append("bitmap:$faceRect3")
            // Starting at 5 makes the first try five times the face-based base size, and
            // clipRecursive steps down from there.
            val secondClipSucceed =
                clipRecursive(
                    5,
                    result,
                    faceRect2,
                    faceRect3,
                    ratio
                )
            // On failure every edge is copied back from result1, so the crop from adjustHorizontal
            // or adjustVertical is used unchanged.
            if (secondClipSucceed) {
                LogWriter.append("second clip succeed")
            } else {
                result.left = result1.left
                result.right = result1.right
                result.top = result1.top
                result.bottom = result1.bottom
            }
        }
    }

    private fun area(rect: Rect): Int = rect.area()

    /**
     * Splits the area between the image origin and the face's right and bottom edges into four
     * rectangles meeting at point, and names the one with the largest area(). Only the face's
     * right and bottom enter the rectangles, and leftTop depends on point alone. Ties go to the
     * earlier name in the order LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, and RIGHT_BOTTOM
     * is the fallback when none of the first three wins.
     */
    fun getQuadrant(biggestFaceRect: Rect, point: Point): String {

        val leftTop = Rect(
            0,
            0,
            point.x,
            point.y
        )
        val rightTop = Rect(
            point.x,
            0,
            biggestFaceRect.right,
            point.y
        )
        val leftBottom = Rect(
            0,
            point.y,
            point.x,
            biggestFaceRect.bottom
        )
        val rightBottom = Rect(
            point.x,
            point.y,
            biggestFaceRect.right,
            biggestFaceRect.bottom
        )

        return if (area(leftTop) >= area(rightTop) && area(leftTop) >= area(leftBottom) && area(leftTop) >= area(rightBottom)
        ) "LEFT_TOP"
        else if (area(rightTop) >= area(leftTop) && area(rightTop) >= area(leftBottom) && area(rightTop) >= area(rightBottom)
        ) "RIGHT_TOP"
        else if (area(leftBottom) >= area(leftTop) && area(leftBottom) >= area(rightTop) && area(leftBottom) >= area(rightBottom)
        ) "LEFT_BOTTOM"
        else "RIGHT_BOTTOM"
    }

    /**
     * Names the corner the face lies toward relative to point, the image centre in cropAndSave. A
     * face wholly left of the centre is LEFT_TOP if it ends above the centre line and LEFT_BOTTOM
     * if it starts below it; the right side works the same way. A face crossing or touching either
     * centre line is settled by getQuadrant. For a 4000x3000 image, a face at (300, 200, 700, 600)
     * is LEFT_TOP.
     */
    fun relativePosition(biggestFaceRect: Rect, point: Point): String {
        return if (biggestFaceRect.left < point.x && biggestFaceRect.right < point.x) {
            if (biggestFaceRect.bottom < point.y) {
                "LEFT_TOP"
            } else {
                if (biggestFaceRect.top > point.y) {
                    "LEFT_BOTTOM"
                } else {
                    getQuadrant(biggestFaceRect, point)
                }
            }
        } else if (biggestFaceRect.right > point.x && biggestFaceRect.left > point.x) {
            if (biggestFaceRect.bottom < point.y) {
                "RIGHT_TOP"
            } else {
                if (biggestFaceRect.top > point.y) {
                    "RIGHT_BOTTOM"
                } else {
                    getQuadrant(biggestFaceRect, point)
                }
            }
        } else {
            getQuadrant(biggestFaceRect, point)
        }
    }

    /**
     * Tries to replace result with the box computeBoxSize fits into the image, centred
     * horizontally and pushed against the top edge for TOP corners or the bottom edge for BOTTOM
     * corners. It writes the box into result and returns true only when that box fully contains
     * result; otherwise result is untouched. Any other position string returns false at once.
     */
    fun tryKeepPosition(result: Rect, faceRect3: Rect, relativePosition: String, ratio: Float): Boolean {
        val orientation = when (relativePosition) {
            "LEFT_TOP", "RIGHT_TOP" -> false
            "LEFT_BOTTOM", "RIGHT_BOTTOM" -> true
            else -> return false
        }
        return if (orientation) {
            // Example: a 3000x4000 image at 0.75 gets a 2976x3968 box centred at x 1500, so x runs
            // from 12 to 2988; for a TOP corner y runs from 0 to 3968, a face at (800, 600, 1400,
            // 1200) fits, and result becomes that box.
            val centerX = (faceRect3.width().toFloat()/2) + faceRect3.left
            val pair = computeBoxSize(faceRect3.width(), faceRect3.height(), ratio)
            val boxSize = Rect()
            boxSize.left = (centerX - pair.first/2f).toInt()
            boxSize.right = (centerX + pair.first/2f).toInt()
            // The top is the image height minus the box height, so the box ends on the image's
            // bottom edge: 4000 - 3968 puts it at 32.
            boxSize.top = faceRect3.height() - pair.second
            boxSize.bottom = faceRect3.bottom
            if (boxSize.left > result.left || boxSize.right < result.right || boxSize.top > result.top || faceRect3.bottom < result.bottom) {
                false
            } else {
                result.left = boxSize.left
                result.right = boxSize.right
                result.top = boxSize.top
                result.bottom = boxSize.bottom
                true
            }
        } else {
            val centerX = (faceRect3.width().toFloat()/2) + faceRect3.left
            val pair = computeBoxSize(faceRect3.width(), faceRect3.height(), ratio)
            val boxSize = Rect()
            boxSize.left = (centerX - pair.first/2f).toInt()
            boxSize.right = (centerX + pair.first/2f).toInt()
            boxSize.top = 0
            boxSize.bottom = pair.second
            if (boxSize.left > result.left || boxSize.right < result.right || boxSize.top > result.top || boxSize.bottom < result.bottom) {
                false
            } else {
                result.left = boxSize.left
                result.right = boxSize.right
                result.top = boxSize.top
                result.bottom = boxSize.bottom
                true
            }
        }
    }

    /**
     * Places the crop for a landscape image. If tryKeepPosition has already written a fitting box,
     * every branch is skipped. Otherwise the face box is widened by half the spare crop width and
     * pushed so its outer edge reaches the image edge on the face's side, its vertical span is set
     * from the crop height against the top or bottom, and it is then rebuilt around its own centre
     * in the ratio's shape. faceRect3 here is the image bounds.
     */
    fun adjustHorizontal(
        result: Rect,
        cropRect: Rect,
        faceRect3: Rect,
        relativePosition: String,
        ratio: Float
    ) {
        // Called once before the when, so when it succeeds, its write into result is what every
        // branch keeps.
        val tryKeepPosition = tryKeepPosition(result, faceRect3, relativePosition, ratio)
        when (relativePosition) {
            "RIGHT_BOTTOM" -> {
                if (!tryKeepPosition) {
                    // shift is half of the width the crop has over the face, or 0 when the face is
                    // wider.
                    var shift = cropRect.width() - result.width()
                    shift = if (shift < 0) 0 else shift / 2
                    val originRight = result.right
                    val originLeft = result.left

                    var excess = 0
                    // Each step tests the current right plus the step size against the image edge,
                    // so the test runs ahead of the position: for a face from 3000 to 3400 in a
                    // 4000-wide image with shift 925, right reaches 3700 at step 300, and step 301
                    // fails, leaving excess at -300.
                    for (offset in 0..shift) {
                        if (result.right + offset <= faceRect3.right) {
                            result.right = originRight + offset
                        } else {
                            excess = result.right - faceRect3.right
                        }
                    }

                    // When right is still short of the edge, the gap is added to excess and right
                    // is set to the edge, so right finishes at the image's right edge: in the
                    // example excess goes from -300 to 0 and right becomes 4000.
                    if (result.right < faceRect3.right) {
                        excess += faceRect3.right - result.right
                        result.right = faceRect3.right
                    }

                    // Left moves out by the shift and by whatever excess remains: 3000 - 925 - 0
                    // gives 2075 in the example.
                    result.left = originLeft - shift - excess
                    // The vertical span runs from the image height minus the crop height down to
                    // the crop height; an image 3000 high gives 0 to 3000.
                    result.top = faceRect3.height() - cropRect.height()
                    result.bottom = cropRect.height()
                    // The intermediate box is then replaced by a square whose half-side is the
                    // floored half of ListUtils2.diagonal of its own width and height, centred
                    // where the intermediate box was; only its centre and size feed the result.
                    if (ratio == 1F) {
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2


                        val fLeft = centerX - divideByEightInSlide
                        result.left = fLeft

                        val fRight = centerX + divideByEightInSlide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    } else {
                        // Any ratio other than 1 lands here and gets a 3:4 box, three quarters as
                        // wide as it is tall.
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2

                        val boxShortSide = divideByEightInSlide / 4 * 3
                        val fLeft = centerX - boxShortSide
                        result.left = fLeft

                        val fRight = centerX + boxShortSide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    }
                }
            }
            "LEFT_TOP" -> {
                if (!tryKeepPosition) {
                    // Mirror of the right-side case: the face box grows toward x = 0 instead.
                    var shift = cropRect.width() - result.width()
                    shift = if (shift < 0) 0 else shift / 2
                    val originRight = result.right
                    val originLeft = result.left
                    var excess = 0
                    // The look-ahead test works like the right-side loop; once a step fails every
                    // later one fails too, and the last assignment, at offset equal to shift,
                    // leaves excess at 0.
                    for (offset in 0..shift) {
                        if (result.left - offset >= 0) {
                            result.left = originLeft - offset
                        } else {
                            excess = shift-offset
                        }
                    }

                    // Left is then pulled to 0 and the gap it covered is added to excess, so left
                    // finishes at the image's left edge and right moves out by shift plus that
                    // gap.
                    if (result.left > 0) {
                        excess += result.left
                        result.left = 0
                    }

                    result.right = originRight + shift + excess
                    // TOP corners anchor the span at y = 0 and end it at the crop height.
                    result.top = 0
                    result.bottom = cropRect.height()
                    if (ratio == 1F) {
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2


                        val fLeft = centerX - divideByEightInSlide
                        result.left = fLeft

                        val fRight = centerX + divideByEightInSlide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    } else {
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2

                        val boxShortSide = divideByEightInSlide / 4 * 3
                        val fLeft = centerX - boxShortSide
                        result.left = fLeft

                        val fRight = centerX + boxShortSide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    }
                }
            }
            "LEFT_BOTTOM" -> {
                if (!tryKeepPosition) {
                    var shift = cropRect.width() - result.width()
                    shift = if (shift < 0) 0 else shift / 2
                    val originRight = result.right
                    val originLeft = result.left
                    var excess = 0
                    for (offset in 0..shift) {
                        if (result.left - offset >= 0) {
                            result.left = originLeft - offset
                        } else {
                            excess = shift-offset
                        }
                    }

                    if (result.left > 0) {
                        excess += result.left
                        result.left = 0
                    }

                    result.right = originRight + shift + excess
                    // BOTTOM corners use the same span as the right-bottom case, from the image
                    // height minus the crop height to the crop height.
                    result.top = faceRect3.height() - cropRect.height()
                    result.bottom = cropRect.height()
                    if (ratio == 1F) {
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2


                        val fLeft = centerX - divideByEightInSlide
                        result.left = fLeft

                        val fRight = centerX + divideByEightInSlide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    } else {
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2

                        val boxShortSide = divideByEightInSlide / 4 * 3
                        val fLeft = centerX - boxShortSide
                        result.left = fLeft

                        val fRight = centerX + boxShortSide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    }
                }
            }
            "RIGHT_TOP" -> {
                if (!tryKeepPosition) {
                    var shift = cropRect.width() - result.width()
                    shift = if (shift < 0) 0 else shift / 2
                    val originRight = result.right
                    val originLeft = result.left

                    var excess = 0
                    for (offset in 0..shift) {

                        if (result.right + offset <= faceRect3.right) {
                            result.right = originRight + offset
                        } else {
                            excess = result.right - faceRect3.right
                        }
                    }

                    if (result.right < faceRect3.right) {
                        excess += faceRect3.right - result.right
                        result.right = faceRect3.right
                    }

                    // Same right-edge handling as the right-bottom case, with the span anchored at
                    // the top.
                    result.left = originLeft - shift - excess
                    result.top = 0
                    result.bottom = cropRect.height()

                    if (ratio == 1F) {
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2


                        val fLeft = centerX - divideByEightInSlide
                        result.left = fLeft

                        val fRight = centerX + divideByEightInSlide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    } else {
                        val divideByEightInSlide = floorToEight(
                            ListUtils2.diagonal(
                                result.width(),
                                result.height()
                            ) / 2
                        )

                        val centerY = (result.top + result.bottom) / 2
                        val centerX = (result.left + result.right) / 2

                        val boxShortSide = divideByEightInSlide / 4 * 3
                        val fLeft = centerX - boxShortSide
                        result.left = fLeft

                        val fRight = centerX + boxShortSide
                        result.right = fRight

                        val fTop = centerY - divideByEightInSlide
                        result.top = fTop

                        val fBottom = centerY + divideByEightInSlide
                        result.bottom = fBottom
                    }
                }
            }
        }
    }

    /**
     * Places the crop for a portrait or square image, following adjustHorizontal with the axes
     * swapped: the face box grows by half the spare crop height, its top or bottom is pushed to
     * the image edge on the face's side, the horizontal span is set from the crop width, and the
     * box is rebuilt around its centre in the ratio's shape. It returns straight away when
     * tryKeepPosition has already placed a fitting box.
     */
    fun adjustVertical(
        result: Rect,
        cropRect: Rect,
        faceRect3: Rect,
        relativePosition: String,
        ratio: Float
    ) {
        if (tryKeepPosition(result, faceRect3, relativePosition, ratio)) return
        when (relativePosition) {
            "RIGHT_BOTTOM" -> {
                // Half the extra height the crop has over the face, or 0 when the face is taller.
                var shift = cropRect.height() - result.height()
                shift = if (shift < 0) 0 else shift / 2
                val originBottom = result.bottom
                val originTop = result.top
                var excess = 0
                for (offset in 0..shift) {
                    // The bottom grows with the same look-ahead test, then is set to the image
                    // bottom, with the gap carried into excess so the top moves up by shift plus
                    // that gap.
                    if (result.bottom + offset <= faceRect3.bottom) {
                        result.bottom = originBottom + offset
                    } else {
                        excess = shift-offset
                    }

                }

                if (result.bottom < faceRect3.bottom) {
                    excess += faceRect3.bottom - result.bottom
                    result.bottom = faceRect3.bottom
                }

                result.top = originTop - shift - excess
                // For this corner the horizontal span runs from 0 to the crop width, the same as
                // for the two left corners.
                result.left = 0
                result.right = cropRect.width()
                if (ratio == 1F) {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )


                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2


                    val fLeft = centerX - divideByEightInSlide
                    result.left = fLeft

                    val fRight = centerX + divideByEightInSlide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                } else {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )

                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2

                    val boxShortSide = divideByEightInSlide / 4 * 3
                    val fLeft = centerX - boxShortSide
                    result.left = fLeft

                    val fRight = centerX + boxShortSide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                }
            }
            "LEFT_TOP" -> {
                var shift = cropRect.height() - result.height()
                shift = if (shift < 0) 0 else shift / 2
                val originBottom = result.bottom
                val originTop = result.top
                var excess = 0
                for (offset in 0..shift) {
                    // Top moves up toward 0 with the look-ahead test, is then set to 0, and the
                    // gap is added so the bottom moves down by shift plus that gap.
                    if (result.top - offset >= 0) {
                        result.top = originTop - offset
                    } else {
                        excess = shift-offset
                    }

                }

                if (result.top > 0) {
                    excess += result.top
                    result.top = 0
                }

                result.left = 0
                result.bottom = originBottom + shift + excess
                result.right = cropRect.width()

                if (ratio == 1F) {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )

                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2


                    val fLeft = centerX - divideByEightInSlide
                    result.left = fLeft

                    val fRight = centerX + divideByEightInSlide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                } else {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )

                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2

                    val boxShortSide = divideByEightInSlide / 4 * 3
                    val fLeft = centerX - boxShortSide
                    result.left = fLeft

                    val fRight = centerX + boxShortSide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                }

            }
            "LEFT_BOTTOM" -> {
                var shift = cropRect.height() - result.height()
                shift = if (shift < 0) 0 else shift / 2
                val originBottom = result.bottom
                val originTop = result.top
                var excess = 0
                for (offset in 0..shift) {
                    if (result.bottom + offset <= faceRect3.bottom) {
                        result.bottom = originBottom + offset
                    } else {
                        excess = shift-offset
                    }

                }

                if (result.bottom < faceRect3.bottom) {
                    excess += faceRect3.bottom - result.bottom
                    result.bottom = faceRect3.bottom
                }

                // Same bottom-edge handling as the right-bottom case, with the span also running
                // from 0 to the crop width.
                result.top = originTop - shift - excess
                result.left = 0
                result.right = cropRect.width()


                if (ratio == 1F) {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )

                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2


                    val fLeft = centerX - divideByEightInSlide
                    result.left = fLeft

                    val fRight = centerX + divideByEightInSlide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                } else {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )

                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2

                    val boxShortSide = divideByEightInSlide / 4 * 3
                    val fLeft = centerX - boxShortSide
                    result.left = fLeft

                    val fRight = centerX + boxShortSide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                }
            }
            "RIGHT_TOP" -> {
                var shift = cropRect.height() - result.height()
                shift = if (shift < 0) 0 else shift / 2
                val originBottom = result.bottom
                val originTop = result.top
                var excess = 0
                for (offset in 0..shift) {
                    if (result.top - offset >= 0) {
                        result.top = originTop - offset
                    } else {
                        excess = shift-offset
                    }
                }

                if (result.top > 0) {
                    excess += result.top
                    result.top = 0
                }

                result.bottom = originBottom + shift + excess
                // This is the only vertical case that anchors the span to the right: left is the
                // image width minus the crop width and right is the image's right edge, so a
                // 3003-wide image with a 3000 crop gives 3 to 3003.
                result.left = faceRect3.width() - cropRect.width()
                result.right = faceRect3.right
                // As in the other branches, the final box is rebuilt from the centre and
                // ListUtils2.diagonal of this span, square for ratio 1 and 3:4 otherwise.
                if (ratio == 1F) {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )

                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2


                    val fLeft = centerX - divideByEightInSlide
                    result.left = fLeft

                    val fRight = centerX + divideByEightInSlide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                } else {
                    val divideByEightInSlide = floorToEight(
                        ListUtils2.diagonal(
                            result.width(),
                            result.height()
                        ) / 2
                    )

                    val centerY = (result.top + result.bottom) / 2
                    val centerX = (result.left + result.right) / 2

                    val boxShortSide = divideByEightInSlide / 4 * 3
                    val fLeft = centerX - boxShortSide
                    result.left = fLeft

                    val fRight = centerX + boxShortSide
                    result.right = fRight

                    val fTop = centerY - divideByEightInSlide
                    result.top = fTop

                    val fBottom = centerY + divideByEightInSlide
                    result.bottom = fBottom
                }
            }
        }
    }
}
