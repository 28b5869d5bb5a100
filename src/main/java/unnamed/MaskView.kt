/*
 * Keeps two alpha bitmaps in image coordinates: one holds the committed mask, the other only the
 * lasso outline in progress. Paths arrive in view coordinates, and each draw goes through the
 * inverse of the current view matrix. onDraw then applies that matrix again, so both layers stay
 * aligned with the zoomed image. setMaskSize must run first; until then every draw is skipped.
 * drawLassoPath paints brush and eraser strokes, while drawPenPath shows the lasso.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View

/**
 * The brush mask of the object-removal editor. The mask is an ALPHA_8 bitmap the size of the
 * preview image; paths arrive in view coordinates and are drawn through the inverse of the view
 * matrix. Pen mode 1 paints, 2 erases, 3 is the lasso: its outline shows while drawing and its
 * inside is filled into the mask on [commitPenPath].
 */
class MaskView(context: Context) : View(context) {
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private var lassoBitmap: Bitmap? = null
    private var lassoCanvas: Canvas? = null
    private var penMode = 1
    private var penSize = 40f
    /**
     * Own copy of the image's view matrix; later changes to the caller's matrix have no effect
     * until it is passed in again.
     */
    private val syncTotalMatrix = Matrix()
    private val inverse = Matrix()
    private val lassoPath = Path()

    /**
     * ALPHA_8 bitmaps carry no color, so both layers are drawn tinted with this color at alpha 150
     * of 255.
     */
    private val showPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        color = Color.parseColor("#FF4D6A")
        alpha = 150
    }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 4f
    }

    fun setMaskSize(width: Int, height: Int) {
        // The same size keeps the current strokes; a new size starts both layers empty and drops
        // what was drawn.
        if (maskBitmap?.width == width && maskBitmap?.height == height) return
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8).also { maskCanvas = Canvas(it) }
        lassoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8).also { lassoCanvas = Canvas(it) }
    }

    fun clearMask() {
        maskBitmap?.eraseColor(Color.TRANSPARENT)
        lassoBitmap?.eraseColor(Color.TRANSPARENT)
        invalidate()
    }

    fun getMaskBitmapAlpha(): Bitmap? = maskBitmap

    fun getLassoBitmap(): Bitmap? = lassoBitmap

    fun setSyncTotalMatrix(matrix: Matrix) {
        syncTotalMatrix.set(matrix)
        invalidate()
    }

    fun getPenMode() = penMode

    fun setPenMode(mode: Int) {
        // No redraw happens here: mode and size apply from the next stroke, because
        // getMaskPathPaint builds a fresh paint on each call.
        penMode = mode
    }

    fun setPenSize(size: Float) {
        penSize = size
    }

    /** The stroke paint of the brush or the eraser, in view pixels. */
    fun getMaskPathPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // Drawn under the inverse matrix, the width shrinks with zoom: at view scale 2, 40 becomes
        // 20 mask pixels and still looks 40 on screen.
        strokeWidth = penSize
        color = Color.WHITE
        // CLEAR zeroes the mask's alpha under the stroke.
        if (penMode == 2) xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /** The fill paint of a closed lasso path. */
    fun createPenPaint(path: Path): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    /** Brush or eraser stroke so far: drawn into the mask. */
    fun drawLassoPath(path: Path) {
        drawInto(maskCanvas, path, getMaskPathPaint(), syncTotalMatrix)
        invalidate()
    }

    /** Lasso outline so far: shown, not yet in the mask. */
    fun drawPenPath(path: Path) {
        lassoPath.set(path)
        // Cleared on every call so only the latest outline shows.
        lassoBitmap?.eraseColor(Color.TRANSPARENT)
        drawInto(lassoCanvas, path, outlinePaint, syncTotalMatrix)
        invalidate()
    }

    /** Fills the closed lasso into the mask. */
    fun commitPenPath() {
        // lassoPath holds the last outline from drawPenPath; if there was none, an empty path is
        // filled and the mask stays unchanged.
        drawInto(maskCanvas, lassoPath, createPenPaint(lassoPath), syncTotalMatrix)
        lassoPath.rewind()
        lassoBitmap?.eraseColor(Color.TRANSPARENT)
        invalidate()
    }

    /** Rebuilds the mask from the strokes of an undo step; null or empty leaves it clear. */
    fun setStrokeList(strokes: List<RevokeStep.Stroke>?) {
        maskBitmap?.eraseColor(Color.TRANSPARENT)
        // Each stroke uses its own saved matrix, so strokes made at other zoom levels land where
        // they were drawn; the lasso layer is left as it is.
        strokes?.forEach { drawInto(maskCanvas, it.path, it.paint, it.matrix) }
        invalidate()
    }

    private fun drawInto(canvas: Canvas?, path: Path, paint: Paint, viewMatrix: Matrix) {
        canvas ?: return
        // Example: a view matrix with scale 2 and a shift of 100 on x maps view point (300, 200)
        // to mask point (100, 100).
        viewMatrix.invert(inverse)
        canvas.save()
        canvas.concat(inverse)
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.concat(syncTotalMatrix)
        maskBitmap?.let { canvas.drawBitmap(it, 0f, 0f, showPaint) }
        lassoBitmap?.let { canvas.drawBitmap(it, 0f, 0f, showPaint) }
        canvas.restore()
    }
}
