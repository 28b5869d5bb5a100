/*
 * Shows a bitmap scaled and centred in the view, darkens it, and clears a window over a crop
 * rectangle framed by white corner marks. The rectangle is kept in bitmap pixels. imageMatrix,
 * rebuilt by fitToView from onSizeChanged, maps it to the screen, and the matrix's inverse turns
 * touch deltas back into bitmap pixels. A drag slides the box along one axis picked by cropMode
 * and clamps it to the bitmap edges. setImage must run before the view is sized or drawn, since
 * both read the bitmap with !!. cropImage then scales the same rectangle onto the full-size file
 * named by the model.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import unnamed.BitmapSaver
import unnamed.ListUtils2
import unnamed.LogWriter
import unnamed.PhotoItem
import unnamed.StoragePaths

class CropBoxView<T>(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The image on screen, whose pixels cropRect is measured in; cropImage and
     * onDetachedFromWindow both recycle it.
     */
    private var bitmap: Bitmap? = null
    private var thumbBitmap: Bitmap? = null
    /**
     * Crop box in bitmap pixels, not view pixels; setImage creates it and onTouchEvent moves it in
     * place without ever resizing it.
     */
    private var cropRect: Rect? = null
    private val clearPaint = Paint()
    private val borderPaint = Paint()
    /**
     * Last touch point in view pixels, used as the origin of the next delta in onTouchEvent.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private var scaledWidth: Int? = null
    private var scaledHeight: Int? = null
    /**
     * Maps bitmap pixels to view pixels: one uniform scale followed by a centring translation.
     */
    private var imageMatrix = Matrix()
    private var cropMode: Int? = null
    private var model: T? = null
    /**
     * How far the bitmap exceeds the crop box on each axis; half of each value centres the box.
     */
    private var widthDiff: Int? = null
    private var heightDiff: Int? = null

    init {
        clearPaint.color = Color.RED
        clearPaint.style = Paint.Style.FILL_AND_STROKE
        clearPaint.strokeWidth = 5f
        // CLEAR makes drawRect erase the layer's pixels instead of painting red, which is what
        // opens the window over the dimmed image in onDraw.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.isAntiAlias = true

        borderPaint.color = Color.RED
        borderPaint.style = Paint.Style.FILL_AND_STROKE
        borderPaint.strokeWidth = 3f
        borderPaint.isAntiAlias = true
    }


    /**
     * Needs setImage first, because cropRect and bitmap are read with !!. Returns the
     * path of the crop from the displayed bitmap. The crop taken from the full-resolution source
     * file is stored on the model instead.
     */
    fun cropImage(): String {
        val cutBitmap = Bitmap.createBitmap(
            cropRect!!.width(), cropRect!!.height(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(cutBitmap)
        val from = Rect(cropRect!!.left, cropRect!!.top, cropRect!!.right, cropRect!!.bottom)
        val to = Rect(0, 0, cropRect!!.width(), cropRect!!.height())
        canvas.drawBitmap(bitmap!!, from, to, null)
        val output = "${StoragePaths.imageDir}/sd_cut_${System.currentTimeMillis()}.JPG"

        LogWriter.logEvent("after_sd")

        BitmapSaver.save(cutBitmap, output, Bitmap.CompressFormat.JPEG, 100)

        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; the same options object is reused for the full decode further down.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // Only reads the original image's dimensions into options
        when (model) {
            is SDModel -> BitmapFactory.decodeFile((model as SDModel).hint, options)
            is PhotoItem -> BitmapFactory.decodeFile((model as PhotoItem).path, options)
        }

        // 计算缩放比例
        val scaleX = options.outWidth.toFloat() / bitmap!!.width
        // Ratio of the source file to the displayed bitmap on each axis: a 4000×3000 file shown as
        // 1000×750 gives 4.0 on both, so a crop of (100,0)-(850,750) maps to (400,0)-(3400,3000).
        val scaleY = options.outHeight.toFloat() / bitmap!!.height

        // 计算原始图像中裁剪矩形的坐标
        var originCutRect = RectF().apply {
            left = cropRect!!.left * scaleX
            top = cropRect!!.top * scaleY
            right = cropRect!!.right * scaleX
            bottom = cropRect!!.bottom * scaleY
        }

        val originCutRectF = RectF().apply {
            left = originCutRect.left
            top = originCutRect.top
            right = originCutRect.right
            bottom = originCutRect.bottom
        }

        // 获取原始图片的 Bitmap
        val originalBitmap = when (model) {
            is SDModel -> BitmapFactory.decodeFile((model as SDModel).hint, options.apply { inJustDecodeBounds = false })
            is PhotoItem -> BitmapFactory.decodeFile((model as PhotoItem).path, options.apply { inJustDecodeBounds = false })
            else -> null
        }


        // 创建画布并绘制裁剪后的图像
        val originCutBitmap = Bitmap.createBitmap(
            originCutRectF.width().toInt(),
            originCutRectF.height().toInt(),
            Bitmap.Config.ARGB_8888
        )
        val originCutCanvas = Canvas(originCutBitmap)

        // toInt truncates each edge toward zero, so the source rect can lose a fraction of a
        // pixel; drawBitmap stretches whatever it covers to fill originalTo.
        val originalFrom = Rect(originCutRectF.left.toInt(), originCutRectF.top.toInt(), originCutRectF.right.toInt(), originCutRectF.bottom.toInt())
        val originalTo = Rect(0, 0, originCutBitmap.width, originCutBitmap.height)

        // originalBitmap holds the full-size decode; for a model that is neither SDModel nor
        // PhotoItem it is null, and this !! throws.
        originCutCanvas.drawBitmap(originalBitmap!!, originalFrom, originalTo, null)

        // 保存原始裁剪后的图像
        val originOutput = "${StoragePaths.imageDir}/sd_origin_cut_${System.currentTimeMillis()}.JPG"

        LogWriter.logEvent("after_originCutBitmap")

        BitmapSaver.save(originCutBitmap, originOutput, Bitmap.CompressFormat.JPEG, 100)

        when (model) {
            is SDModel -> (model as SDModel).outputDir = originOutput
            is PhotoItem -> (model as PhotoItem).outputPath = originOutput
        }

                // 释放资源并返回输出文件路径
        cutBitmap?.recycle()
        // The displayed bitmap is recycled too, so nothing may draw or crop this view again until
        // setImage supplies a new one.
        originalBitmap.recycle()
        bitmap?.recycle()
        return output
    }


    /**
     * Centres a cropBoxSize[0]×cropBoxSize[1] box on the bitmap: 1000×750 with a 750×750 box gives
     * diffs 250 and 0 and the rect (125,0)-(875,750). Nothing clamps the box, so one bigger than
     * the bitmap starts at negative coordinates, and the matrix is left for onSizeChanged to
     * build.
     */
    fun setImage(bitmap: Bitmap, cropBoxSize: IntArray, cropMode: Int, model: T) {
        this.bitmap = bitmap
        this.cropMode = cropMode
        this.model = model
        val w = bitmap.width
        val h = bitmap.height
        widthDiff = w - cropBoxSize[0]
        heightDiff = h - cropBoxSize[1]

        cropRect = Rect(
            widthDiff!! / 2,
            heightDiff!! / 2,
            cropBoxSize[0] + widthDiff!! / 2,
            cropBoxSize[1] + heightDiff!! / 2
        )

        "裁剪框大小: ${cropBoxSize[0]}*${cropBoxSize[1]}"
        invalidate()
    }

    /**
     * Picks one uniform scale so the whole bitmap fits the view, then centres it; which axes
     * overflow decides the branch. A 1080×1500 view with a 2000×1000 bitmap is too narrow only, so
     * scale = 1080/2000 = 0.54, the image becomes 1080×540, dx = 0 and dy = (1500-540)/2 = 480.
     */
    fun fitToView(bitmapWidth: Float, bitmapHeight: Float) {
        val scale: Float
        var dx = 0
        var dy = 0

        if (width >= bitmapWidth && height >= bitmapHeight) {
            scale = ListUtils2.minOf(width / bitmapWidth, height / bitmapHeight)

            scaledWidth = (bitmapWidth * scale).toInt()
            scaledHeight = (bitmapHeight * scale).toInt()

            dx = (width - scaledWidth!!) / 2
            dy = (height - scaledHeight!!) / 2

            // setScale replaces the whole matrix and postTranslate applies after the scale, so dx
            // and dy are in view pixels.
            imageMatrix.setScale(scale, scale)
            imageMatrix.postTranslate(dx.toFloat(), dy.toFloat())
        }else if (width < bitmapWidth && height >= bitmapHeight) {
            scale = width / bitmapWidth

            scaledWidth = (bitmapWidth * scale).toInt()
            scaledHeight = (bitmapHeight * scale).toInt()

            dx = (width - scaledWidth!!) / 2
            dy = (height - scaledHeight!!) / 2

            imageMatrix.setScale(scale, scale)
            imageMatrix.postTranslate(dx.toFloat(), dy.toFloat())
        } else if (width < bitmapWidth && height < bitmapHeight) {
            scale = ListUtils2.minOf(width / bitmapWidth, height / bitmapHeight)

            scaledWidth = (bitmapWidth * scale).toInt()
            scaledHeight = (bitmapHeight * scale).toInt()

            dx = (width - scaledWidth!!) / 2
            dy = (height - scaledHeight!!) / 2

            imageMatrix.setScale(scale, scale)
            imageMatrix.postTranslate(dx.toFloat(), dy.toFloat())
        } else if (width >= bitmapWidth && height < bitmapHeight) {
            scale = height / bitmapHeight

            scaledWidth = (bitmapWidth * scale).toInt()
            scaledHeight = (bitmapHeight * scale).toInt()

            dx = (width - scaledWidth!!) / 2
            dy = (height - scaledHeight!!) / 2

            imageMatrix.setScale(scale, scale)
            imageMatrix.postTranslate(dx.toFloat(), dy.toFloat())
        } else {
            imageMatrix.setTranslate((width - width) / 2f, (height - height) / 2f)
        }
    }


    /**
     * The view owns the bitmap passed to setImage and frees its pixels here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bitmap?.recycle()
        thumbBitmap?.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
        canvas.concat(imageMatrix)
        canvas.drawBitmap(bitmap!!, 0f, 0f, borderPaint)
        canvas.restore()

        canvas.save()

        // The darkening and the CLEAR rectangle go into an offscreen layer, so CLEAR erases only
        // the dark overlay and the image drawn above shows through instead of being wiped as well.
        val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)

        canvas.concat(imageMatrix)

        canvas.drawColor(Color.parseColor("#80000000"))

        val rect = cropRect!!
        canvas.drawRect(rect, clearPaint)

        // With the matrix still concatenated, the stroke width of 3 and every offset below are in
        // bitmap pixels, so they grow or shrink with the fit scale.
        borderPaint.color = Color.WHITE

        // Each corner arm is an eighth of the box width, integer-divided: a box 750 pixels wide
        // gives 93.
        val notSpace = rect.width() / 8

        // Draw crop lines
        // Left-top
        canvas.drawLine(rect.left - 2f, rect.top + 2f, rect.left + notSpace.toFloat(), rect.top + 2f, borderPaint)
        canvas.drawLine(rect.left.toFloat() , rect.top + 2f, rect.left.toFloat(), rect.top + notSpace.toFloat() , borderPaint)

        //Right-top
        canvas.drawLine(rect.right - notSpace.toFloat() , rect.top + 2f , rect.right + 2f , rect.top + 2f , borderPaint)
        canvas.drawLine(rect.right.toFloat() , rect.top + 2f , rect.right.toFloat() , rect.top + notSpace.toFloat() , borderPaint)

        //Right-bottom
        canvas.drawLine(rect.right.toFloat() , rect.bottom - 2f , rect.right.toFloat(), rect.bottom - notSpace.toFloat() + 2f , borderPaint)
        canvas.drawLine(rect.right - notSpace.toFloat() , rect.bottom - 2f , rect.right + 2f, rect.bottom -2f , borderPaint)

        // Left-bottom
        canvas.drawLine(rect.left - 2f , rect.bottom - 2f , rect.left + notSpace.toFloat(), rect.bottom - 2f , borderPaint)
        canvas.drawLine(rect.left.toFloat() , rect.bottom - notSpace.toFloat() , rect.left.toFloat(), rect.bottom - 2f , borderPaint)

        canvas.restoreToCount(saveLayer)

        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Needs setImage to have run already; it recomputes the matrix for the new size, and it is
        // the only caller of fitToView in this class.
        fitToView(bitmap!!.width.toFloat(), bitmap!!.height.toFloat())

        invalidate()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        val inverseMatrix = Matrix()
        imageMatrix.invert(inverseMatrix)

        // Deltas are taken from the point that lastX and lastY hold, set at the end of every call. They
        // are mapped from view pixels into cropRect's bitmap pixels; mapVectors ignores the matrix's
        // translation.
        val (diffX, diffY) = floatArrayOf(event.x - lastX, event.y - lastY).also { inverseMatrix.mapVectors(it) }

        // Holds cropRect mapped into view pixels, so the hit test below compares it with event.x
        // and event.y in the same units.
        val visibleImageBounds = RectF()
        imageMatrix.mapRect(visibleImageBounds, RectF(cropRect))

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A drag starts only when the press lands inside the box; presses elsewhere leave
                // dragging false.
                if (visibleImageBounds.contains(event.x, event.y)) {
                    dragging = true
                    cropRect!!.offsetTo(
                        (diffX - (diffX - cropRect!!.left)).toInt(),
                        (diffY - (diffY - cropRect!!.top)).toInt()
                    )
                    invalidate()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // Mode 1 moves the crop box vertically, any other mode horizontally
                    if (cropMode == 1) {
                        if (diffY > 0) {
                            // Example: bitmap height 1000, box spanning 200 to 950, diffY 80.
                            // Since 950 + 80 is not below 1000, the box snaps to top 250 and sits
                            // on the bottom edge.
                            if (cropRect!!.bottom + diffY < bitmap!!.height) {
                                cropRect!!.offsetTo(cropRect!!.left, cropRect!!.top + diffY.toInt())
                            } else {
                                cropRect!!.offsetTo(cropRect!!.left, bitmap!!.height - cropRect!!.height())
                            }
                        } else {
                            if (cropRect!!.top + diffY > 0) {
                                cropRect!!.offsetTo(cropRect!!.left, cropRect!!.top + diffY.toInt())
                            } else {
                                cropRect!!.offsetTo(cropRect!!.left, 0)
                            }
                        }
                    } else {
                        if (diffX > 0) {
                            if (cropRect!!.right + diffX < bitmap!!.width) {
                                cropRect!!.offsetTo(cropRect!!.left + diffX.toInt(), cropRect!!.top)
                            } else {
                                cropRect!!.offsetTo(bitmap!!.width - cropRect!!.width(), cropRect!!.top)
                            }
                        } else {
                            if (cropRect!!.left + diffX > 0) {
                                cropRect!!.offsetTo(cropRect!!.left + diffX.toInt(), cropRect!!.top)
                            } else {
                                cropRect!!.offsetTo(0, cropRect!!.top)
                            }
                        }
                    }

                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                dragging = false
            }
        }

        if (event.action == MotionEvent.ACTION_MOVE) {
            // Only the whole bitmap pixels that moved the box are taken off, so the fractions of a
            // slow drag add up instead of being dropped at each event.
            val moved = floatArrayOf(diffX.toInt().toFloat(), diffY.toInt().toFloat()).also { imageMatrix.mapVectors(it) }
            // Example at scale 2: the finger moves 3 view pixels, so diffX is 1.5 and the box
            // moves 1 bitmap pixel. lastX then advances only 2, which leaves 1 view pixel for the
            // next event.
            lastX += moved[0]
            lastY += moved[1]
        } else {
            // Down, up and other actions reset the origin to the touch point, so the first move
            // measures from the press.
            lastX = event.x
            lastY = event.y
        }
        return true
    }
}
