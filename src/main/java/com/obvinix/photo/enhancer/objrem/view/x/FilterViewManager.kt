/*
 * Hosts a stacked photo editor in which a filter image, a sticker layer, a manual mask, an
 * auto-detect path overlay, a magnifier and a scan-line view share one transform. totalMatrix maps
 * preview-bitmap coordinates to the screen; pinch scaling, centering and the settle animation
 * change it, and syncAllViews passes it to the layers. onTouchEvent routes input by operating
 * mode: filter mode moves the sticker, object-remove mode draws pen or lasso strokes, and
 * auto-detect mode forwards touches to the path overlay. Finished strokes, the image path, the
 * filter and the mask states are pushed as steps onto a RevokeStack, and undo or redo rebuilds the
 * layers from the current step. loadImage must run before the methods that assert scaleCurrBitmap
 * is non-null.
 */
package com.obvinix.photo.enhancer.objrem.view.x

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import com.dalnonia.linkzoom.AppUtils

import unnamed.BitmapSaver
import unnamed.DebugLog
import unnamed.FilterImageView
import unnamed.FilterTranslateCallback
import unnamed.GestureListener
import unnamed.MagnifierView
import unnamed.MatrixEvaluator
import unnamed.MaskView
import unnamed.MoveGesture
import unnamed.MoveListener
import unnamed.ObjectRemoveAutoPathView
import unnamed.PenPreviewView
import unnamed.RevokeStack
import unnamed.RevokeStep
import unnamed.SampleSizeUtil
import unnamed.ScaleGesture
import unnamed.ScaleListener
import unnamed.ScanLineView
import unnamed.ScreenUtils
import unnamed.StickerRenderer
import unnamed.StickerView
import unnamed.ZoomGesture
import unnamed.mapRectFWithMatrices
import unnamed.mapRectWithMatrices

/**
 * Child views never get touches on their own, because onInterceptTouchEvent claims every event;
 * they see input only when this class forwards it.
 */
class FilterViewManager : FrameLayout {

    /**
     * Called with revokeStackHelp.maskData after a step is pushed or recorded and after every undo
     * or redo refresh.
     */
    interface MaskUpdateListener {
        fun onMaskUpdated(maskData: IntArray)
    }

    /**
     * Chooses which overlay is visible and which touch handler onTouchEvent calls.
     */
    enum class OperatingMode {
        FILTER_MODEL,
        OBJECT_REMOVE_MODEL,
        AUTO_DETECT_MODEL
    }
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    /**
     * Undo and redo history; each step can carry an image path, mask strokes, auto mask states and
     * a filter.
     */
    val revokeStackHelp = RevokeStack()
    val penPreView = PenPreView()
    /**
     * Set by a second finger, so the delayed check after a down touch keeps drawing off and the
     * gesture stays a pinch.
     */
    private var isMultiTouch: Boolean = false
    /**
     * Becomes true once a move lands inside the image; ACTION_UP records a stroke only when it is
     * set.
     */
    private var hasStroke: Boolean = false
    /**
     * Filter image saved while the preview is hidden, so it can be shown again afterwards.
     */
    private var savedFilterImage: Bitmap? = null
    private var listener: MaskUpdateListener? = null
    /**
     * Path of the last loaded image; the mask exports read this file's size as their output size.
     */
    private var currentImagePath: String? = null
    /**
     * Set only by the first load; refreshFromStack falls back to it when a step has no path of its
     * own.
     */
    private var originPath: String? = null
    /**
     * Scaled copy of the first loaded image, shown by setPreviewHidden for before and after
     * comparison.
     */
    private var originBitmap: Bitmap? = null
    /**
     * The loaded image scaled by previewScale; masks, stickers and the view transform all work in
     * its pixel space.
     */
    var scaleCurrBitmap: Bitmap? = null
        private set
    var currFilterPath: FilterMaterialPkgDownloadViewModel.FilterPath? = null
    private val filterView = FilterImageView(context)
    private val stickerView = StickerView(context)
    private val maskView = MaskView(context)
    private val autoDetectView = ObjectRemoveAutoPathView(context)
    private val brushView = MagnifierView(context)
    private val penPreviewView = PenPreviewView(context)
    /**
     * Starts hidden; undo and redo only show or hide it.
     */
    private val revokeView = ScanLineView(context).apply { visibility = GONE }
    /**
     * Only filter mode makes the sticker layer visible; the other two modes switch just the mask
     * and auto-detect layers.
     */
    var currOperatingModel: OperatingMode = OperatingMode.OBJECT_REMOVE_MODEL
        set(value) {
            field = value
            when (field) {
                OperatingMode.FILTER_MODEL -> {
                    maskView.visibility = GONE
                    autoDetectView.visibility = GONE
                    stickerView.visibility = VISIBLE
                }
                OperatingMode.OBJECT_REMOVE_MODEL -> {
                    maskView.visibility = VISIBLE
                    autoDetectView.visibility = GONE
                }
                OperatingMode.AUTO_DETECT_MODEL -> {
                    autoDetectView.visibility = VISIBLE
                    maskView.visibility = GONE
                }
            }
        }

    /**
     * The order of addView sets drawing order, with the filter image at the bottom and the
     * scan-line view on top; the pen preview is added and removed separately by PenPreView.
     */
    init {
        addView(filterView)
        addView(stickerView)
        addView(maskView)
        addView(autoDetectView)
        addView(brushView)
        addView(revokeView)
    }

    /**
     * Ratio from the image file's size to the preview bitmap, as computed by
     * SampleSizeUtil.computeScale against this view's size.
     */
    var previewScale: Float = 1f
    /**
     * Maps preview-bitmap coordinates to view coordinates; animateBounds replaces the instance on
     * each animation frame, so every layer is synced again after each change.
     */
    private var totalMatrix = Matrix()

    /**
     * animateBounds restores the scale into minScale..maxScale once a gesture ends; the pinch
     * itself may go beyond these bounds.
     */
    private var maxScale = 4f
    private var minScale = 0.85f
    /**
     * Last pinch focus in view coordinates, used as the pivot when an over-zoom is pulled back.
     */
    private val mappedPoint = FloatArray(2)
    private val scaleGesture = ScaleGesture(context, object : ScaleGesture.Callback {

        override fun onStart(
            view: ScaleGesture,
            floatArray: FloatArray,
            point: Point
        ) {
        }

        override fun doScale(
            view: ScaleGesture,
            floatArray: FloatArray,
            point: Point
        ) {

            // floatArray[2] is an incremental factor, so it is post-multiplied around the focus:
            // 1.1 at (200, 300) enlarges the image by 10% and keeps that screen point fixed.
            val scaleFactor = floatArray[2]
            totalMatrix.postScale(scaleFactor, scaleFactor, point.x.toFloat(), point.y.toFloat())
            mappedPoint[0] = point.x.toFloat()
            mappedPoint[1] = point.y.toFloat()

            syncAllViews()
        }

        override fun onEnd(
            view: ScaleGesture,
            floatArray: FloatArray,
            point: Point
        ) {
        }

    })
        .apply { active = false }
    private val gestureDetector = GestureDetector(context, GestureListener(this))

    /**
     * The stroke in progress, in view coordinates; rewound on every ACTION_UP.
     */
    private val maskPath = Path()
    private var lastPoint = PointF()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Drawing starts this many milliseconds after the first touch, giving a second finger time to
     * turn the touch into a pinch.
     */
    private var longPressDelay = 50L
    /**
     * Working stroke list; refreshFromStack refills it from the current step and pushRevokeState
     * copies it into each new step.
     */
    private val maskStrokes = mutableListOf<RevokeStep.Stroke>()
    /**
     * Hooks run at touch-down and when a stroke ends; both default to empty lambdas.
     */
    var drawDown: () -> Unit = drawDownCallback
    var drawUP: () -> Unit = drawUpCallback
    /**
     * Fraction of the view width used on each side as margin in animateBounds: a 1080 px wide view
     * gives 135 px per side, 270 px in all.
     */
    private val boundaryRatio = 0.125f
    /**
     * Sticker gestures, fed only by onFilterTouch in filter mode.
     */
    private val rotateGesture =
        ScaleGesture(context, object : ScaleGesture.Callback by ScaleListener(this) {})
            .apply { active = false }
    private val moveGesture = MoveGesture(context, MoveListener(this))
    private val zoomGesture = ZoomGesture(context, FilterTranslateCallback(this))

    /**
     * Forwarded to the auto-detect overlay whenever it is set.
     */
    var onClickMask: () -> Unit = {}
        set(value) {
            field = value
            autoDetectView.onClickMask = value
        }
    /**
     * Mode saved when the preview is hidden, so unhiding restores the right overlay.
     */
    private var lastOperatingModel = OperatingMode.OBJECT_REMOVE_MODEL
    /**
     * Its mask states are copied into every pushed step.
     */
    private var autoMaskList: AutoDetectMaskDetailModel? = null

    fun setAutoMaskList(autoMaskList: AutoDetectMaskDetailModel?) {
        this.autoMaskList = autoMaskList
        autoDetectView.setAutoMaskListData(autoMaskList)
    }

    /**
     * A null bitmap is ignored and the current image stays.
     */
    fun applyFilterImage(filterBitmap: Bitmap?) {
        filterBitmap?.let {
            filterView.setFilterImageView(filterBitmap)
        }
    }

    /**
     * The key is read before undoStep, so refreshFromStack can compare the old and new image paths
     * and reload only on a change.
     */
    fun undoAndRefresh() {
        val currentKey = revokeStackHelp.getCurrent()?.originPath ?: originPath
        revokeStackHelp.undoStep()
        refreshFromStack(currentKey)
    }

    /**
     * Same as undoAndRefresh, with the key read before redoStep.
     */
    fun redoAndRefresh() {
        val currentKey = revokeStackHelp.getCurrent()?.originPath ?: originPath
        revokeStackHelp.redoStep()
        refreshFromStack(currentKey)
    }

    /**
     * Rebuilds the layers from the current step; with an empty stack it shows originPath, no
     * strokes and no filter.
     */
    fun refreshFromStack(currentKey: String?) {
        val current = revokeStackHelp.getCurrent()
        maskView.setStrokeList(current?.strokes)
        val currentImagePath = current?.originPath ?: originPath
        // Reloads with refreshRect false, so the zoom and the mask are kept.
        if (currentKey != currentImagePath) {
            loadImage(currentImagePath, false)
        }
        // Refilled from the step, so the next push starts from the restored strokes.
        maskStrokes.clear()
        current?.strokes?.let {
            maskStrokes.addAll(it)
        }
        val currentFilterPath = current?.filterPath
        // The filter is re-applied only when both the object and its groupId differ, so a step
        // with a different object of the same group leaves the layers unchanged; going from no
        // filter to one with a groupId passes the test.
        if (currentFilterPath != currFilterPath && currentFilterPath?.groupId != currFilterPath?.groupId) {
            if (currentFilterPath != null) {
                // The filter is rendered onto the preview bitmap; a step without a filter shows
                // the plain preview.
                val bitmap = StickerRenderer.renderSticker(scaleCurrBitmap, currentFilterPath.filterPath)
                applyFilterImage(bitmap)
            } else {
                applyFilterImage(scaleCurrBitmap)
            }
            // Also restores the sticker and its saved matrix, or clears it when the step has no
            // filter.
            setFilterStickerBitmap(currentFilterPath)
        }
        listener?.onMaskUpdated(revokeStackHelp.maskData)
    }

    /** Shows the filter of the current step again, as the filter picker opens on it. */
    fun resetFilterState() {
        val filterPath = revokeStackHelp.getCurrent()?.filterPath
        // Applies without comparing against currFilterPath, unlike refreshFromStack.
        applyFilterImage(if (filterPath != null) StickerRenderer.renderSticker(scaleCurrBitmap, filterPath.filterPath) else scaleCurrBitmap)
        setFilterStickerBitmap(filterPath)
    }

    fun setListener(listener: MaskUpdateListener) {
        this.listener = listener
    }

    /**
     * Decodes the whole file, scales it to fit the view's current width and height, and makes it
     * the shared preview, so the view must already be laid out.
     */
    fun loadImage(path: String?, refreshRect: Boolean = true) {
        // currentImagePath changes only for a non-null path.
        path?.let { currentImagePath = it }
        val originSize = BitmapSaver.getImageSize(path)

        val bitmap = BitmapFactory.decodeFile(path)

        previewScale =
            SampleSizeUtil.computeScale(Rect(0, 0, originSize[0], originSize[1]), width, height)
        scaleCurrBitmap = BitmapSaver.scaleBitmap(bitmap, previewScale, previewScale)
        // Only the first load sets the origin path and bitmap; later loads, such as reloads from
        // undo or redo, keep them.
        if (originPath == null) {
            originPath = path
            originBitmap =
                BitmapSaver.scaleBitmap(bitmap, previewScale, previewScale)
        }
        if (scaleCurrBitmap != null) {
            filterView.setFilterImageView(scaleCurrBitmap!!)
            maskView.setMaskSize(scaleCurrBitmap!!.width, scaleCurrBitmap!!.height)
            brushView.syncScaleCurrBitmap = scaleCurrBitmap
            // With refreshRect false, as on undo or redo, the mask and zoom stay; otherwise the
            // mask is cleared and the image recentered.
            if (refreshRect) {
                maskView.clearMask()
                centerImage(width, height)
            }
        }
        autoDetectView.previewScale = previewScale
        originPath?.let { autoDetectView.originBitmapPath = it }
    }

    /**
     * Only shows the scan-line view; the history itself changes in undoAndRefresh.
     */
    fun undo() {
        revokeView.show()
    }

    /**
     * Only hides the scan-line view; the history itself changes in redoAndRefresh.
     */
    fun redo() {
        revokeView.hide()
    }

    /**
     * Gives the magnifier the current mask and lasso bitmaps, the live transform and the touch
     * point truncated to whole pixels; the magnifier is not updated by syncAllViews.
     */
    fun syncBrushState(currentP: PointF) {
        brushView.syncPathMaskBitmap = maskView.getMaskBitmapAlpha()
        brushView.syncLassoBitmap = maskView.getLassoBitmap()
        brushView.syncTotalMatrix = totalMatrix
        brushView.syncPoint = Point(currentP.x.toInt(), currentP.y.toInt())
    }

    /**
     * Every layer gets the same Matrix instance, not a copy.
     */
    fun syncAllViews() {
        filterView.setSyncTotalMatrix(totalMatrix)
        stickerView.setSyncTotalMatrix(totalMatrix)
        maskView.setSyncTotalMatrix(totalMatrix)
        autoDetectView.syncTotalMatrix = totalMatrix
    }

    /**
     * Finds connected regions in the mask, scales them from mask pixels to the original file's
     * pixels and drops tiny ones; an empty list is returned when there is no mask bitmap.
     */
    fun getConnectedArea(): List<Rect> {
        val originSize = BitmapSaver.getImageSize(currentImagePath)
        val bitmap = maskView.getMaskBitmapAlpha() ?: return emptyList()
        val size = Rect(0, 0, bitmap.width, bitmap.height)
        val targetW = originSize[0]
        val targetH = originSize[1]
        // A uniform factor from SampleSizeUtil.computeScale, mapping the mask bitmap's size toward
        // the file's size.
        val sampleSize = SampleSizeUtil.computeScale(size, targetW, targetH)

        val scaleMatrix = Matrix().apply {
            postScale(sampleSize, sampleSize)
        }
        val getArray = ArrayList<Rect>()
        // AppUtils fills getArray with rectangles in mask-bitmap coordinates.
        getMaskBitmapAlpha()?.let {
            AppUtils.Companion.getInstance()
                .getConnectedArea(it, getArray)
        }
        return getArray
            .map { rect ->
                val rectF = RectF(rect)
                scaleMatrix.mapRect(rectF)
                val scaleRect = Rect()
                // roundOut grows the rect to whole pixels, so a region is never cut short.
                rectF.roundOut(scaleRect)
                scaleRect
            }
            .filter { r ->
                val scaleArea = r.width().toFloat() * r.height()
                // Regions must exceed 0.05% of the original area: a 4000×3000 image keeps only
                // rects larger than 6000 px².
                val origArea = originSize[0] * originSize[1] * 0.0005f
                scaleArea > origArea
            }
    }

    /**
     * Returns a black bitmap at the original file's size with the manual mask stretched over all
     * of it, drawn with a white filtered paint; returns null when the mask view has no bitmap.
     */
    fun getMaskBitmap(): Bitmap? {
        val originSize = BitmapSaver.getImageSize(currentImagePath)
        val maskBitmap = maskView.getMaskBitmapAlpha() ?: return null
        val scaleBitmap =
            Bitmap.createBitmap(originSize[0], originSize[1], Bitmap.Config.ARGB_8888)
        Canvas(scaleBitmap).run {
            drawColor(Color.BLACK)
            val rect = Rect(0, 0, originSize[0], originSize[1])
            drawBitmap(maskBitmap, null, rect, Paint().apply {
                color = Color.WHITE
                isAntiAlias = true
                isFilterBitmap = true
            })
        }
        return scaleBitmap
    }

    /**
     * Same export as getMaskBitmap, but takes its mask from the auto-detect overlay.
     */
    fun getMaskBitmap4Auto(): Bitmap? {
        val originSize = BitmapSaver.getImageSize(currentImagePath)
        val maskBitmap = autoDetectView.createMaskBitmap() ?: return null
        val scaleBitmap =
            Bitmap.createBitmap(originSize[0], originSize[1], Bitmap.Config.ARGB_8888)
        Canvas(scaleBitmap).run {
            drawColor(Color.BLACK)
            val rect = Rect(0, 0, originSize[0], originSize[1])
            val paint = Paint().apply {
                color = Color.WHITE
                isAntiAlias = true
                isFilterBitmap = true
            }
            drawBitmap(maskBitmap, null, rect, paint)
        }
        return scaleBitmap
    }

    fun getMaskBitmapAlpha(): Bitmap? {
        return maskView.getMaskBitmapAlpha()
    }

    fun getMaskBitmapAlpha4Auto(): Bitmap? {
        return autoDetectView.createMaskBitmap()
    }

    /**
     * Returns a copy, so callers cannot change the sticker's own matrix.
     */
    fun getStickerMatrix() = Matrix(stickerView.getSyncSubMatrix())

    fun getStickerView(): StickerView = stickerView

    companion object {
        fun getStickerView(manager: FilterViewManager): StickerView = manager.stickerView
    }

    /**
     * After a gesture, animates totalMatrix over 300 ms to a target that first brings the scale
     * back into minScale..maxScale and then moves the image so its on-screen rect covers a
     * centered fit rect; it does nothing without a filter image.
     */
    fun animateBounds() {
        val matrix = totalMatrix
        val values = FloatArray(9)
        matrix.getValues(values)

        // Only scales and translations are applied to totalMatrix, so MSCALE_X is the current
        // zoom.
        val currentScale = values[Matrix.MSCALE_X]

        val filterBitmap = filterView.getFilterImage() ?: return

        val origRect = Rect(0, 0, filterBitmap.width, filterBitmap.height)
        val fitsRect = RectF(origRect)

        val myMatrix = Matrix(totalMatrix)

        val fitsMinScale = minScale
        val fitsMaxScale = maxScale

        val condition = currentScale <= fitsMaxScale && fitsMinScale <= currentScale

        // At scale 5 with a maximum of 4, the factor 4 / 5 = 0.8 is applied around the last pinch
        // focus; below the minimum, the factor is applied around the image center as mapped onto
        // the screen.
        if (!condition) {
            val finalScale = currentScale.coerceIn(fitsMinScale, fitsMaxScale)
            // 超出 最大放大倍数。
            if (finalScale == fitsMaxScale) {
                val scale = fitsMaxScale / values[Matrix.MSCALE_X]
                myMatrix.postScale(scale, scale, mappedPoint[0], mappedPoint[1])
            }
            // 超出 最小缩放比例。
            if (finalScale == fitsMinScale) {
                // 以中心点，缩放到限位大小。
                val scale = fitsMinScale / values[Matrix.MSCALE_X]
                floatArrayOf(
                    fitsRect.centerX(),
                    fitsRect.centerY()
                ).also {
                    totalMatrix.mapPoints(it)
                }
                    .let {
                        myMatrix.postScale(scale, scale, it[0], it[1])
                    }
            }
        }

        run {
            val origRect = Rect(0, 0, filterBitmap.width, filterBitmap.height) // 取得 【图片】控件 的尺寸的矩形。
            val screenRect = Rect(0, 0, filterBitmap.width, filterBitmap.height) // 取得 【图片】控件 的尺寸的矩形。
            val holdArea = RectF(screenRect).mapRectFWithMatrices(myMatrix)
            // Side margin from boundaryRatio.
            val resizePercent = width * boundaryRatio
            val viewW = width
            val viewH = height

            // 两侧留白。
            val margin = (resizePercent * 2).toInt()

            // 原始宽/高。
            val origW = origRect.width()
            val origH = origRect.height()

            // The image is fitted into the view less both margins and then centered; with a
            // 1080×1920 view and a 270 px margin, the fit area is 810×1650.
            val sampleSize = SampleSizeUtil.computeScale(origRect, viewW - margin, viewH - margin)
            val childRect = Rect(0, 0, (origW * sampleSize).toInt(), (origH * sampleSize).toInt())
            val myResizePercentX = viewW - childRect.width()
            val myResizePercentY = viewH - childRect.height()
            val childRectOffsetX = (myResizePercentX / 2f).toInt()
            val childRectOffsetY = (myResizePercentY / 2f).toInt()

            val finalChildRect = Rect(
                childRectOffsetX,
                childRectOffsetY,
                childRectOffsetX + childRect.width(),
                childRectOffsetY + childRect.height()
            )

            // 在区域内、即不用限位。
            val noNeedLimitResult = holdArea.contains(RectF(finalChildRect))

            var xRes = 0f // 最终效果的x移动距离
            var yRes = 0f // 最终效果的y移动距离
            // Each edge of the image is pulled to the fit rect: a fit top at 300 and an image top
            // at 350 give upDistance -50, moving the image up 50 px.
            if (!noNeedLimitResult) {
                with(finalChildRect) {
                    val upDistance = top - holdArea.top // 上边距
                    if (upDistance < 0) {
                        yRes += upDistance
                    }
                    val underDistance = bottom - holdArea.bottom
                    if (underDistance > 0) {
                        yRes += underDistance
                    }
                    val leftDistance = left - holdArea.left
                    if (leftDistance < 0) {
                        xRes += leftDistance
                    }
                    val rightDistance = right - holdArea.right
                    if (rightDistance > 0) {
                        xRes += rightDistance
                    }
                }
            }
            myMatrix.apply {
                postTranslate(
                    xRes,
                    yRes
                )
            }
        }
        // Interpolates from a copy of the current matrix to the target; each frame replaces
        // totalMatrix with the interpolated one and syncs the layers.
        ValueAnimator.ofObject(
            MatrixEvaluator(),
            Matrix(totalMatrix),
            myMatrix,
        ).apply {
            duration = 300L

            addUpdateListener {
                (it.animatedValue as? Matrix)?.let { resultMatrix ->
                    totalMatrix = resultMatrix
                    syncAllViews()
                }
            }

            // The animator gets a listener whose callbacks do nothing.
            addListener(NoOpAnimatorListener())
            start()
        }

    }

    fun clearMaskStrokes() {
        maskStrokes.clear()
    }

    fun getMaskStrokeCount() = maskStrokes.size

    /**
     * Snapshots the current image path, strokes, auto mask states and filter as a new undo step,
     * then notifies the listener.
     */
    fun pushRevokeState() {
        revokeStackHelp.pushStep(
            RevokeStep().apply {
                this.originPath = currentImagePath
                // The source name carries over from the step that was current before the push.
                this.sourceName = revokeStackHelp.getCurrent()?.sourceName
                // Copied into a new list, so later changes to maskStrokes leave this step's list
                // alone.
                this.strokes = mutableListOf<RevokeStep.Stroke>().apply {
                    addAll(maskStrokes)
                }
                this.maskStates = autoMaskList?.getMaskStates()
                // A filter is stored only when it has a groupId, together with a copy of the
                // sticker's current matrix; otherwise the step has no filter.
                this.filterPath = if (currFilterPath?.groupId != null) {
                    FilterMaterialPkgDownloadViewModel.FilterPath().apply {
                        this.groupId = currFilterPath?.groupId
                        this.state = currFilterPath?.state
                        this.zipPath = currFilterPath?.zipPath
                        this.filterPath = currFilterPath?.filterPath
                        this.stickerPath = currFilterPath?.stickerPath
                        this.stickerMatrix = Matrix(stickerView.getSyncSubMatrix())
                    }
                } else {
                    null
                }
            }
        )
        if(revokeStackHelp.stackType == "REVOKE_MODEL"){
            revokeStackHelp.clearStack()
        }

        listener?.onMaskUpdated(revokeStackHelp.maskData)
        revokeStackHelp.saveTag("TAG_MODEL")
    }
    /**
     * Adds a result record with its mask states to the stack, then notifies the listener.
     */
    fun recordStep(resultData: RemoveUploadVM.ResultData, maskStates: List<AutoDetectMaskDetailModel.MaskState?>?) {
        revokeStackHelp.addRecord(resultData, maskStates)
        listener?.onMaskUpdated(revokeStackHelp.maskData)
    }

    /**
     * Frees the preview and original bitmaps; loadImage must run again before the view is shown
     * again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scaleCurrBitmap?.recycle()
        originBitmap?.recycle()
    }
    /**
     * Always consumes the event, whatever the mode.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (currOperatingModel) {
            OperatingMode.FILTER_MODEL -> onFilterTouch(event)
            OperatingMode.OBJECT_REMOVE_MODEL -> handleObjectRemoveTouch(event)
            OperatingMode.AUTO_DETECT_MODEL -> handleAutoDetectTouch(event)
        }
        return true
    }

    /**
     * Extends the current path with a quad segment and redraws it as a pen stroke.
     */
    fun addPenQuad(from: PointF, to: PointF) {
        maskPath.quadTo(from.x, from.y, to.x, to.y)
        maskView.drawPenPath(maskPath)
    }

    /**
     * Extends the current path with a quad segment and redraws it as a lasso outline.
     */
    fun addLassoQuad(from: PointF, to: PointF) {
        maskPath.quadTo(from.x, from.y, to.x, to.y)
        maskView.drawLassoPath(maskPath)
    }

    /**
     * Ignored while no sticker is set; every event goes to all three sticker gestures, and the
     * sticker is then clamped.
     */
    fun onFilterTouch(event: MotionEvent?) {
        event ?: return
        if (stickerView.getStickerBitmap() == null) {
            return
        }
        rotateGesture.onTouchEvent(event)
        zoomGesture.onTouchEvent(event)
        moveGesture.onTouchEvent(event)
        clampStickerPosition()
        stickerView.invalidate()
    }

    /**
     * Keeps the sticker's size relative to the image within 0.5..5 and its center close to the
     * image; it needs a loaded image and a sticker bitmap.
     */
    fun clampStickerPosition() {
        val matrix = stickerView.getSyncSubMatrix()
        val imageRect = Rect(0, 0, scaleCurrBitmap?.width!!, scaleCurrBitmap?.height!!)
        val stickerRect =
            Rect(0, 0, stickerView.getStickerBitmap()!!.width, stickerView.getStickerBitmap()!!.height)
        // The sticker's on-screen rect, via its own matrix and then the shared transform.
        val contentStickerRect = stickerRect.mapRectWithMatrices(
            stickerView.getSyncSubMatrix(),
            stickerView.getSyncTotalMatrix()
        )
        val contentImageRect = imageRect.mapRectWithMatrices(stickerView.getSyncTotalMatrix())

        Point(contentStickerRect.centerX().toInt(), contentStickerRect.centerY().toInt())

        val contentStickerRectF =
            stickerRect.mapRectWithMatrices(stickerView.getSyncSubMatrix())
        val ratio = contentStickerRectF.width().toFloat() / imageRect.width().toFloat()
        // The factor is the width ratio clamped to 0.5..5, divided by the raw ratio. A 100 px
        // sticker on a 400 px image gives a ratio of 0.25, so the factor is 0.5 / 0.25 = 2.
        // Inside the range the factor is 1.
        val revise = ratio.coerceIn(0.5f, 5f) / ratio

        // The corrective scale is applied around the sticker's center in image coordinates.
        matrix.postScale(
            revise,
            revise,
            contentStickerRectF.centerX(),
            contentStickerRectF.centerY()
        )

        // 加一个预留空间，使其可以不至于完全在屏幕外面移不出来。
        val topSpace = contentStickerRect.width() / 8f * 3
        val bottomSpace = contentStickerRect.height() / 8f * 3
        // The image's on-screen rect, widened by 3/8 of the sticker's width on the left and right
        // and by 3/8 of its height at the top and bottom.
        val stickerTransRange = RectF().apply {
            this.left = contentImageRect.left - topSpace
            this.top = contentImageRect.top - bottomSpace
            this.right = contentImageRect.right + topSpace
            this.bottom = contentImageRect.bottom + bottomSpace
        }

        // A center leaving the range snaps back to its edge: range.left -30 with a sticker at left
        // -200 and width 80 gives an offset of -30 + 200 - 40 = 130, so the center moves from -160
        // to -30.
        val xOffset = if (contentStickerRect.centerX() < stickerTransRange.left) {
            stickerTransRange.left - contentStickerRect.left - contentStickerRect.width() / 8f * 4
        } else if (contentStickerRect.centerX() > stickerTransRange.right) {
            stickerTransRange.right - contentStickerRect.right + contentStickerRect.width() / 8f * 4
        } else {
            0f
        }
        val yOffset = if (contentStickerRect.centerY() < stickerTransRange.top) {
            stickerTransRange.top - contentStickerRect.top - contentStickerRect.height() / 8f * 4
        } else if (contentStickerRect.centerY() > stickerTransRange.bottom) {
            stickerTransRange.bottom - contentStickerRect.bottom + contentStickerRect.height() / 8f * 4
        } else {
            0f
        }

        matrix.postTranslate(
            xOffset,
            yOffset,
        )
        // Writes the corrected matrix back to the sticker view.
        stickerView.setSyncSubMatrix(matrix)
    }

    /**
     * In the touch handler, mode 3 draws through the pen methods; any other mode draws a lasso.
     */
    fun setPenMode(penMode: Int) {
        maskView.setPenMode(penMode)
    }

    /**
     * Sets currFilterPath first, then decodes the sticker, scales it to fit the preview bitmap and
     * restores its saved matrix or the identity; a missing or undecodable sticker clears the
     * layer.
     */
    fun setFilterStickerBitmap(r: FilterMaterialPkgDownloadViewModel.FilterPath?) {
        val bitmap = BitmapFactory.decodeFile(r?.stickerPath)
        currFilterPath = r
        if (bitmap != null) {
            val scale = SampleSizeUtil.computeScale(
                Rect(0, 0, bitmap.width, bitmap.height),
                scaleCurrBitmap!!.width,
                scaleCurrBitmap!!.height
            )
            val scaledStickerBitmap = BitmapSaver.scaleBitmap(
                bitmap,
                scale,
                scale
            )
            stickerView.setStickerBitmap(scaledStickerBitmap)
            stickerView.setLimitRect(Rect(0, 0, scaleCurrBitmap!!.width, scaleCurrBitmap!!.height))
            DebugLog.log(this)
            val matrix = r?.stickerMatrix ?: Matrix()
            stickerView.setSyncSubMatrix(matrix)
            stickerView.invalidate()
        } else {
            stickerView.setStickerBitmap(null)
            stickerView.setSyncSubMatrix(Matrix())
            stickerView.invalidate()
        }
    }

    /**
     * Hiding shows the original image without the sticker and the active overlay; showing restores
     * them and the saved filter image, or the original when none was saved.
     */
    fun setPreviewHidden(isHidden: Boolean) {
        if (isHidden) {
            lastOperatingModel = currOperatingModel
            savedFilterImage = filterView.getFilterImage()
            stickerView.visibility = GONE
            when (lastOperatingModel) {
                OperatingMode.OBJECT_REMOVE_MODEL -> {
                    maskView.visibility = GONE
                }
                OperatingMode.AUTO_DETECT_MODEL -> {
                    autoDetectView.visibility = GONE
                }
                else -> {
                }
            }
            originBitmap?.let { filterView.setFilterImageView(it) }
        } else {
            stickerView.visibility = VISIBLE
            when (lastOperatingModel) {
                OperatingMode.OBJECT_REMOVE_MODEL -> {
                    maskView.visibility = VISIBLE
                }
                OperatingMode.AUTO_DETECT_MODEL -> {
                    autoDetectView.visibility = VISIBLE

                }
                else -> {
                }
            }
            (savedFilterImage ?: originBitmap)?.let { filterView.setFilterImageView(it) }
        }

    }

    /**
     * Getter-only, with no backing field, so the initializers above can read them before this
     * point in the class body.
     */
    private val drawDownCallback: () -> Unit
        get() = {}
    private val drawUpCallback: () -> Unit
        get() = {}
    /**
     * Maps the preview bitmap's bounds through totalMatrix and tests the touch point; with no
     * image loaded it returns false.
     */
    fun isTouchInImage(event: MotionEvent): Boolean {
        if (scaleCurrBitmap == null) {
            return false
        }
        val imageRect = Rect(0, 0, scaleCurrBitmap!!.width, scaleCurrBitmap!!.height)
        val imageRectF = RectF(imageRect).also { rect ->
            totalMatrix.mapRect(rect)
        }
        return imageRectF.contains(event.x, event.y)
    }

    /**
     * Pinch, gesture detector and overlay all see each event, and the zoom settles when the last
     * finger lifts.
     */
    fun handleAutoDetectTouch(event: MotionEvent?) {
        if (event == null) {
            return
        }
        scaleGesture.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        autoDetectView.onTouchEvent(event)
        if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            animateBounds()
        }
        syncAllViews()
    }

    /**
     * 0 is idle, 1 is drawing, and 2 is waiting for the delay or pinching.
     */
    private var touchState = 0
    fun handleObjectRemoveTouch(event: MotionEvent?) {
        if (event == null) {
            return
        }
        scaleGesture.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                touchState = 2
                // When a second finger arrives within 50 ms, isMultiTouch keeps the state at 2 and
                // no stroke is drawn.
                handler.postDelayed({
                    touchState = if (isMultiTouch) {
                        2
                    } else {
                        isMultiTouch = false
                        1
                    }
                }, longPressDelay)
                lastPoint.set(event.x, event.y)
                maskPath.moveTo(event.x, event.y)
                drawDown()
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchState == 1) {
                    // The raw point acts as the control point and the midpoint as the end of the
                    // segment, which smooths the stroke: last (100,100) and event (120,110) end
                    // the segment at (110,105).
                    val currentPoint = PointF((lastPoint.x + event.x) / 2, (lastPoint.y + event.y) / 2)

                    if (maskView.getPenMode() == 3) {
                        addPenQuad(lastPoint, currentPoint)
                    } else {
                        addLassoQuad(lastPoint, currentPoint)
                    }
                    val currentP = PointF(event.x, event.y)
                    lastPoint.set(currentP)
                    // Once any move lands inside the image, the stroke counts and the magnifier
                    // follows the finger.
                    if (isTouchInImage(event)) {
                        hasStroke = true
                    }
                    if (hasStroke) {
                        brushView.visibility = VISIBLE
                        syncBrushState(currentP)
                    }
                } else {
                    brushView.visibility = GONE
                }

            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchState = 2
                isMultiTouch = true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                isMultiTouch = false
                touchState = 0
                DebugLog.log(this)
            }
            MotionEvent.ACTION_UP -> {
                val lastState = touchState
                touchState = 0
                isMultiTouch = false

                if (hasStroke) {
                    hasStroke = false
                    // In pen mode the path is closed and committed, and a paint is built from it;
                    // in lasso mode the mask's current paint is copied.
                    val newPaint = if (maskView.getPenMode() == 3) {
                        this@FilterViewManager.maskPath.close()
                        maskView.commitPenPath()
                        maskView.createPenPaint(maskPath)
                    } else {
                        Paint(maskView.getMaskPathPaint())
                    }
                    // Copies of the path and the transform, so later zooming or path rewinding
                    // does not change the stored stroke.
                    val newStroke = RevokeStep.Stroke(Path(maskPath), Matrix(totalMatrix), newPaint)
                    maskStrokes.add(newStroke)

                    pushRevokeState()
                }
                animateBounds()
                brushView.visibility = GONE
                maskPath.rewind()
                getMaskBitmapAlpha()?.let {
                    // drawUP runs when the touch had reached the drawing state, or when the mask's
                    // pixel bounds rect has any non-zero side.
                    val borderSize = AppUtils.Companion.getInstance().getHasPixelRectSize(it)
                    val isEllipseChange = borderSize.let {
                        it.top != 0 || it.left != 0 || it.right != 0 || it.bottom != 0
                    }
                    if (lastState == 1 || isEllipseChange) drawUP()
                }
            }
        }
        syncAllViews()
    }


    /**
     * Resets the zoom to 1 and centers the preview: a 1000×1500 bitmap in a 1080×1920 view is
     * moved by (40, 210).
     */
    fun centerImage(width: Int? = null, height: Int? = null) {
        DebugLog.log(this)
        if (scaleCurrBitmap == null)
            return
        totalMatrix.reset()
        totalMatrix.postTranslate(
            ((width ?: getWidth()) - scaleCurrBitmap!!.width) / 2f,
            ((height ?: getHeight()) - scaleCurrBitmap!!.height) / 2f
        )
        syncAllViews()
    }


    /**
     * Every touch goes to onTouchEvent, never to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    /**
     * Controls the pen size for the preview, the mask and the magnifier, and shows or hides the
     * pen preview view.
     */
    inner class PenPreView {
        fun applyPenSize(progress: Int) {
            val baseSize = ScreenUtils.getBaseSize()
            // With baseSize 1080 this gives 13.01 + 2.16 × progress, so progress 50 yields about
            // 121.
            val penSize = baseSize / 83f + ((baseSize / 5f) / 100f) * progress
            penPreviewView.setPenSize(penSize)
            maskView.setPenSize(penSize)
            brushView.penSize = penSize
        }

        fun setPenPreviewVisible(isVisible: Boolean) {
            if (isVisible)
                addView(penPreviewView)
            else
                removeView(penPreviewView)
        }
    }


}
