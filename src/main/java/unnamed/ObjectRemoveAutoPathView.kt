/*
 * Overlays auto-detected object masks on an image and lets the user toggle them by tapping.
 * Selected item masks are drawn into a 1024x1024 ALPHA_8 merged mask and unselected ones are
 * erased from it. onDraw shows that mask tinted red, together with each item's dashed edge path
 * and a select icon. All drawing goes through displayMatrix, which maps mask space to image size,
 * then preview scale, then the external total matrix. Setting the list starts a coroutine that
 * loads and merges each item's mask file. Taps are mapped back through the inverse matrix to pick
 * an item, and createMaskBitmap waits for loading before scaling the merged mask to the original
 * size.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.core.graphics.toColorInt
import androidx.core.graphics.withSave

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.dalnonia.linkzoom.AppUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ObjectRemoveAutoPathView(context: Context) : View(context) {

    companion object {
        private const val TAG = "ObjectRemoveAutoPathView"
    }

    /**
     * Rebuilds displayMatrix but does not invalidate, unlike syncTotalMatrix.
     */
    var previewScale = 1f
        set(value) {
            field = value
            updateDisplayMatrix(syncTotalMatrix)
        }
    /**
     * Merged selection mask in fixed 1024x1024 mask space; null until originBitmapPath is set.
     */
    private var autoMaskBitmap: Bitmap? = null

    /**
     * Bound to autoMaskBitmap in the originBitmapPath setter. Until then, refreshMaskItem draws
     * into a canvas with no bitmap.
     */
    private var maskCanvas = Canvas()  // 永久性画布

    private val displayMatrix = Matrix()

    var originBitmapPath: String = ""
        set(value) {
            field = value
            updateDisplayMatrix(syncTotalMatrix)


            BitmapSaver.readSize(value)
            // Each new path replaces the mask with an empty one, dropping earlier merged
            // selections, so the mask list should be applied after the path.
            autoMaskBitmap =
                Bitmap.createBitmap(1024, 1024, Bitmap.Config.ALPHA_8)
            maskCanvas.setBitmap(autoMaskBitmap)
        }

    // 总变化矩阵
    var syncTotalMatrix: Matrix = Matrix()
        set(value) {
            syncTotalMatrix.set(value)  // 注意避免直接赋值引用
            updateDisplayMatrix(syncTotalMatrix)
            invalidate()
        }

    /**
     * Width divided by height of the original image, used to stretch icon height; for example,
     * 2000x1000 gives 2.
     */
    private var scaleFactor = 1f

    /**
     * The 1dp width and 4dp dashes are drawn after concat(displayMatrix), so they scale with it on
     * screen.
     */
    private var edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = dpToPxFloat(1)
        style = Paint.Style.STROKE
        color = Color.WHITE
        pathEffect = DashPathEffect(
            floatArrayOf(
                dpToPxFloat(4),
                dpToPxFloat(4)
            ), 0f
        )
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    private var bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Red at alpha 102 of 255; drawing the ALPHA_8 mask with this paint fills its coverage with
     * this colour.
     */
    private var tintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#FF0000".toColorInt()
        alpha = 102
    }

    private val iconUnselected =
        BitmapFactory.decodeResource(resources, R.mipmap.icon_auto_rem_not_select)
    private val iconSelected = BitmapFactory.decodeResource(resources, R.mipmap.icon_auto_rem_select)

    /**
     * Reused for every icon so onDraw allocates no rectangles.
     */
    private val iconRect = RectF()


    /**
     * Position of the last ACTION_DOWN in view coordinates; handleTap uses this point, not the up
     * point.
     */
    private val touchDownPoint = PointF()

    // 在类中添加监听字段
    var onClickMask: () -> Unit = {}

    /** Draws the set list's selected masks into the merged mask; createMaskBitmap waits for it. */
    private var maskDrawJob: Job? = null

    /**
     * Assigning a list wires each item's state callback, then starts maskDrawJob to load all masks
     * in the background.
     */
    private var autoMaskList: AutoDetectMaskDetailModel? = null
        set(value) {
            field = value
            invalidate()

            // A state change on one item redraws only that item into the merged mask.
            value?.forEach {

                it.changeSelectPreviewState = { item ->
                    refreshMaskItem(item)
                    invalidate()
                }
            }
            // 刷新所有的
            maskDrawJob = CoroutineScope(DispatcherHolder.defaultDispatcher).launch {
                // Items whose maskName matches no listed file keep their current maskBitmap and
                // are not merged.
                val files = autoMaskList?.name?.let { FileUtils.listFiles(it, true) }
                autoMaskList?.forEach {
                    val findResult = files?.find { file -> it.maskName == file.name }
                    if (findResult != null) {

                        val bitmap = BitmapFactory.decodeFile(findResult.absolutePath).let { b ->
                            var currentResult = b
                            // Masks of any size are stretched to 1024x1024, ignoring aspect ratio,
                            // so they line up pixel for pixel with autoMaskBitmap; for example,
                            // 512x768 becomes 1024x1024.
                            if (b.width != 1024 || b.height != 1024) {
                                val resize = Bitmap.createScaledBitmap(b, 1024, 1024, true)
                                // Recycles the decoded source only when scaling produced a
                                // separate bitmap, so the bitmap still in use is never recycled.
                                if (currentResult !== resize) {
                                    b.recycle()
                                }
                                currentResult = resize
                            }
                            currentResult
                        }


                        it.maskBitmap = AppUtils.getInstance().getRgba2GrayByCv(bitmap)
                        // Merges the item by its current state as soon as it is loaded.
                        refreshMaskItem(it)
                        bitmap.recycle()
                    }
                }
                invalidate()
            }

        }
    /**
     * clearPaint is shared, so each branch sets its own xfermode. SELECTED draws the item in,
     * UNSELECTED erases it with DST_OUT. A null maskBitmap returns early and skips the timing log.
     */
    fun refreshMaskItem(it: AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem) {
        val startTime = System.currentTimeMillis()
        // DELETED and any other state leave the merged mask unchanged.
        when (it.maskState) {
            AutoDetectMaskDetailModel.MaskState.SELECTED -> {
                // 选中的抠出来
                clearPaint.xfermode = null
                val maskBitmap = it.maskBitmap
                if (maskBitmap == null) {
                    return
                }
                // With no xfermode the default source-over adds the item's coverage to the mask.
                maskCanvas.drawBitmap(maskBitmap, 0F, 0F, clearPaint)

            }

            AutoDetectMaskDetailModel.MaskState.UNSELECTED -> {
                // DST_OUT clears merged alpha wherever the item mask has alpha; a fully opaque
                // mask pixel drops the merged pixel to 0, which also erases overlapping parts of
                // selected items.
                clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                val maskBitmap = it.maskBitmap
                if (maskBitmap == null) {
                    return
                }
                maskCanvas.drawBitmap(maskBitmap, 0F, 0F, clearPaint)
            }

            else -> {}
        }

        Log.d(TAG, "refreshMask: autoMaskBitmap $autoMaskBitmap")
        Log.d(TAG, "refreshMask: 绘制Mask 状态为${it.maskState}耗时${System.currentTimeMillis() - startTime}")
    }


    private var clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)





    /**
     * 更新显示矩阵
     * @param matrix 外部传入的变换矩阵
     */
    fun updateDisplayMatrix(matrix: Matrix) {
        val imageSize = BitmapSaver.readSize(originBitmapPath)
        // Float division, so a height of 0 gives Infinity rather than an exception.
        scaleFactor = 1f * imageSize[0] / imageSize[1]
        Log.d(TAG, "drawSelectState: 缩放比例因子为$scaleFactor")

        displayMatrix.reset()

        displayMatrix.apply {
            // Order matters. A 2048x1536 image scales mask space by 2 and 1.5; with previewScale
            // 0.5 this becomes 1 and 0.75, and only then is the external matrix applied.
            postScale(imageSize[0] / 1024f, imageSize[1] / 1024f)
            postScale(previewScale, previewScale)
            postConcat(matrix)
        }
    }



    /**
     * 画选中状态
     */
    fun drawSelectState(
        data: AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem?,
        canvas: Canvas?
    ) {

        // Null data passes this check, then has no centroid, so nothing is drawn.
        if (data?.maskState == AutoDetectMaskDetailModel.MaskState.DELETED) {
            return
        }

        val centroid = data?.centroid
        if (centroid != null) {

            // 计算需要绘制的区域
            val left = centroid.x - iconUnselected.width / 2f
            val top = centroid.y - iconUnselected.height / 2f

            iconRect.set(
                left,
                top,
                left + dpToPxFloat(12),
                top + dpToPxFloat(12) * scaleFactor
            )
            // Only SELECTED items get the selected icon; every other non-deleted state gets the
            // unselected one.
            val bitmap =
                if (data.maskState == AutoDetectMaskDetailModel.MaskState.SELECTED) iconSelected else iconUnselected
            canvas?.drawBitmap(
                bitmap,
                null,
                iconRect,
                bitmapPaint
            )
        }
    }

    fun handleTap(point: PointF) {
        Log.d(TAG, "click: 选中$point")
        // 反算出选中mask的位置
        val points = floatArrayOf(point.x, point.y)
        // Maps the view point back into 1024 mask coordinates using the inverse of displayMatrix.
        val matrix = displayMatrix.invertMatrix()
        matrix.mapPoints(points)

        // 找到点击的mask
        val target = autoMaskList?.filterNot { it.maskState == AutoDetectMaskDetailModel.MaskState.DELETED }
            ?.firstOrNull {
                // An out-of-range point skips this mask and the next one is tried.
                if (points[0].toInt() !in 0..<(it.maskBitmap?.width ?: 0)) {
                    return@firstOrNull false
                }
                if (points[1].toInt() !in 0..<(it.maskBitmap?.height ?: 0)) {
                    return@firstOrNull false
                }
                // Any non-zero colour value at the pixel counts as a hit.
                it.maskBitmap?.getPixel(points[0].toInt(), points[1].toInt()) != 0
            }


        // The item changes its own state first, then the listener is notified.
        if (target != null && target.maskState != null) {
            target.selectMask()
            onClickMask()
        }
    }

    /**
     * 根据自动扣图遮罩生成一个ALPHA_8格式的遮罩位图
     * @return 返回一个ALPHA_8格式的遮罩位图
     */
    fun createMaskBitmap(): Bitmap {
        // Blocks the calling thread until loading finishes, so the result includes every mask
        // found on disk.
        maskDrawJob?.let { runBlocking { it.join() } }
        val readSizeAsIntList = BitmapSaver.readSize(originBitmapPath)
        val readSize =
            Bitmap.createBitmap(readSizeAsIntList[0], readSizeAsIntList[1], Bitmap.Config.ALPHA_8)
        val canvas = Canvas(readSize)
        autoMaskBitmap?.let {
            // Stretches the 1024x1024 mask to the original size; for example, it fills 3000x2000
            // with no paint.
            canvas.drawBitmap(
                it,
                Rect(0, 0, 1024, 1024),
                Rect(0, 0, readSizeAsIntList[0], readSizeAsIntList[1]),
                null
            )
        }
        return readSize
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // withSave restores the canvas matrix after the overlay, so later drawing is not
        // transformed.
        canvas.withSave {
            concat(displayMatrix)
            // 绘制蒙版
            autoMaskBitmap?.let {
                canvas.drawBitmap(it, 0f, 0f, tintPaint)
            }
            autoMaskList?.forEach {
                // Skips only this item and continues with the next one.
                if (it.maskState == AutoDetectMaskDetailModel.MaskState.DELETED) {
                    // 被删除的就跳过绘制
                    return@forEach
                }
                // 绘制轮廓path
                it.edgePath?.let {
                    canvas.drawPath(
                        it,
                        edgePaint
                    )
                }
                // 绘制选中与未选中图标
                drawSelectState(it, canvas)
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // The tolerance is tested per axis, so the accepted area is a 20px square. Down at
        // (100,100) and up at (108,95) is a tap; up at (111,100) is not.
        val clickRedius = 10F

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint.set(Float.MAX_VALUE, Float.MAX_VALUE)
                touchDownPoint.set(event.x, event.y)
            }

            MotionEvent.ACTION_UP -> {
                // 如果结束点在半径10以内就算是点击
                if (event.x - clickRedius <= touchDownPoint.x && touchDownPoint.x <= event.x + clickRedius &&
                    event.y - clickRedius <= touchDownPoint.y && touchDownPoint.y <= event.y + clickRedius
                ) {
                    handleTap(PointF(touchDownPoint.x, touchDownPoint.y))
                }
            }
        }
        // Consumes every event so that ACTION_UP is delivered after ACTION_DOWN.
        return true
    }

    /**
     * Goes through the autoMaskList setter, so each call starts a new load job.
     */
    fun setAutoMaskListData(data: AutoDetectMaskDetailModel?) {
        autoMaskList = data
    }
}
