/*
 * A view that shows a rounded square magnifying the image around a touch point. The image is drawn
 * over a checkerboard, the mask is tinted on top, an optional lasso outline follows, and a target
 * indicator sits at the center. Callers set the bitmaps, syncTotalMatrix and penSize first.
 * Setting syncPoint then re-renders an off-screen buffer and chooses the top corner where the box
 * is placed. onDraw only copies that cached buffer and the indicator to the screen, and draws
 * nothing until both the current bitmap and the mask bitmap are set.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.View
import com.obvinix.photo.enhancer.R

class MagnifierView(context: Context?) : View(context) {
    var syncScaleCurrBitmap: Bitmap? = null
    var syncPathMaskBitmap: Bitmap? = null
    var syncLassoBitmap: Bitmap? = null
    /**
     * Magnification is chosen so the pen footprint fills the target rectangle. If size is 100 px,
     * targetingRect is 40 px wide, and a penSize of 20 gives magnifierScale 2; a penSize of 0
     * gives infinity.
     */
    var penSize = 0f
        set(value) {
            magnifierScale = 1 / (value / targetingRect.width())
            Logger.tagOf(this)
            "magnifierScale: targetingRect.width->" + targetingRect.width() + "  value->" + value + " magnifierScale" + magnifierScale
            field = value
        }
    var magnifierScale = 0f
    var extraHeight = 0


    /**
     * Edge length in pixels of the square box, from 100 dp at the screen density.
     */
    private val size = DensityUtils.dp2px(100f).toFloat()
    private val cornerRadius = DensityUtils.dp2px(8f).toFloat()
    /**
     * Gap between the box and the view edges; the syncPoint setter also uses it to widen the hit
     * area around the box.
     */
    val margin = DensityUtils.dp2px(6f).toFloat()

    /**
     * The checkerboard backdrop is decoded on first use and resized to the box size, and the
     * decoded source is then recycled.
     */
    private val chessBoardBitmapLazy = lazy {
        val chessBoardBG = BitmapSaver.decodeResource(R.mipmap.chess_board)
        val finalBitmap = BitmapSaver.resize(
            chessBoardBG, size.toInt(), size.toInt()
        )
        chessBoardBG.recycle()
        finalBitmap
    }


    private val chessBoardBG: Bitmap
        get() = chessBoardBitmapLazy.value
    /**
     * The point is stored and the buffer re-rendered, then the box is placed. If the point lies in
     * the top-left box area (grown by margin and shifted down by extraHeight), the box moves to
     * the top-right so it is not drawn over the point. For example, with margin 6, extraHeight 0
     * and size 100, point (50,50) lies in (-6,-6,106,106), so the box goes to x = width - 106.
     */
    var syncPoint = Point()
        set(value) {
            field = value
            renderMagnifier()

            RectF(
                -margin, -margin + extraHeight, size + margin, size + margin + extraHeight
            ).let {
                if (it.contains(value.x.toFloat(), value.y.toFloat())) {
                    translateMatrix.setTranslate(width - size - margin, margin + extraHeight)
                } else {
                    translateMatrix.setTranslate(margin, extraHeight + margin)
                }
                invalidate()
            }

        }
    /**
     * Copy of the total matrix with its translation entries, indices 2 and 5, set to zero.
     */
    private val valuesMatrix = Matrix()
    /**
     * The setter copies values into the existing matrix with set, so later changes to the caller's
     * matrix do not show up here.
     */
    var syncTotalMatrix: Matrix = Matrix()
        set(value) {
            val values = FloatArray(9)
            value.getValues(values)
            values[2] = 0F
            values[5] = 0F
            valuesMatrix.setValues(values)
            field.set(value)
        }

    private var bitmapPaint =
        Paint().apply { isAntiAlias = true }

    /**
     * Tints the mask in penColor at alpha 76 of 255, roughly 30% opacity.
     */
    private val penPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = resources.getColor(R.color.penColor)
        alpha = 76
    }

    /**
     * White stroke at alpha 153, which is 60%, used when drawing the lasso bitmap.
     */
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply {
        this.color = Color.parseColor("#FFFFFF")
        alpha = 153
        this.strokeWidth = dpToPxFloat(1)
        this.strokeCap = Paint.Cap.ROUND
        this.strokeJoin = Paint.Join.ROUND
        this.style = Paint.Style.STROKE
        this.pathEffect = CornerPathEffect(200f)
    }
    private var magnifierPaint = Paint().apply { isAntiAlias = true }
    /**
     * Position of the box inside the view; it is replaced each time syncPoint is set.
     */
    private var translateMatrix = Matrix().apply { setTranslate(margin, margin) }


    private val borderPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = DensityUtils.dp2px(2f).toFloat()
        style = Paint.Style.STROKE
    }
    private var targetingBitmap =
        BitmapFactory.decodeResource(resources, R.mipmap.targeting_indicator)


    /**
     * Centered square two fifths of size wide; for size 100 it spans 30 to 70 on both axes.
     */
    private var targetingRect = RectF(
        size / 2 - size / 5 * 2 / 2,
        size / 2 - size / 5 * 2 / 2,
        size / 2 + size / 5 * 2 / 2,
        size / 2 + size / 5 * 2 / 2
    )

    private var targetingPaint = Paint().apply { isAntiAlias = true }

    /**
     * Off-screen buffer holding the last magnification; it is reassigned after the corners are
     * rounded.
     */
    private var magnifierBitmap: Bitmap =
        Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)

    /**
     * The caller has already translated the canvas to the box, so drawing starts at the origin
     * with the border and then the indicator stretched into targetingRect.
     */
    private fun drawTargeting(canvas: Canvas?) {
        canvas?.drawRoundRect(
            0F, 0F, size, size, cornerRadius, cornerRadius, borderPaint
        )
        canvas?.drawBitmap(
            targetingBitmap, null, targetingRect, targetingPaint
        )
    }

    // Draws the scaled area around syncPoint into magnifierBitmap
    private fun renderMagnifier() {


        // Leaves the buffer untouched until both required bitmaps exist, so the previous frame
        // stays in place.
        if (syncScaleCurrBitmap == null || syncPathMaskBitmap == null) return
        val matrix = syncTotalMatrix
        val values = FloatArray(9)
        matrix.getValues(values)
        var point = FloatArray(2).apply {
            syncPoint.let {
                this[0] = it.x.toFloat()
                this[1] = it.y.toFloat()
            }
        }
        // The inverse maps the view-space point into bitmap coordinates; if the matrix cannot be
        // inverted, invertMatrix stays identity and the point is used unchanged.
        val invertMatrix = Matrix()
        syncTotalMatrix.invert(invertMatrix)
        invertMatrix.mapPoints(point)
        syncTotalMatrix.mapRadius(magnifierScale)

        // These offsets put the mapped point at the box center; a point at (300,200) with size 100
        // is drawn from (-250,-150).
        val translateX = -(point[0] - size / 2)
        val translateY = -(point[1] - size / 2)
        val canvas = Canvas(magnifierBitmap)
        // The buffer is reused, so the old frame is cleared before the checkerboard is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawBitmap(chessBoardBG, 0f, 0f, magnifierPaint)
        val offsetX = magnifierScale
        val offsetY = magnifierScale
        val px = size / 2
        val py = size / 2
        // Two nested scales about the box center, first magnifierScale and then the total matrix's
        // own x and y scale. With a matrix scale of 1.5 and a magnifierScale of 2, the image
        // appears at 3x.
        val canvasSaveScale = canvas.save()
        canvas.scale(offsetX, offsetY, px, py)
        try {
            val scaleX = values[Matrix.MSCALE_X]
            val scaleY = values[Matrix.MSCALE_Y]
            val _px = size / 2
            val _py = size / 2

            val canvasSaveTransform = canvas.save()
            canvas.scale(scaleX, scaleY, _px, _py)
            try {
                // All layers share the same offset so that they stay aligned; the lasso layer is
                // optional.
                syncScaleCurrBitmap?.let {
                    canvas.drawBitmap(it, translateX, translateY, bitmapPaint)
                }
                syncPathMaskBitmap?.let {
                    canvas.drawBitmap(it, translateX, translateY, penPaint)
                }
                syncLassoBitmap?.let {
                    canvas.drawBitmap(
                        it, translateX, translateY, outlinePaint
                    )
                }
            } finally {
                canvas.restoreToCount(canvasSaveTransform)
            }
        } finally {
            canvas.restoreToCount(canvasSaveScale)
        }

        // The rounded result replaces the buffer reference that onDraw reads.
        magnifierBitmap = BitmapSaver.toRoundCorner(magnifierBitmap, cornerRadius, true)
    }

    /**
     * Uses the same null guard as renderMagnifier, draws inside the box translation, and restores
     * the canvas afterwards.
     */
    override fun onDraw(canvas: Canvas?) {
        if (syncScaleCurrBitmap == null || syncPathMaskBitmap == null) return
        if (canvas == null) return
        val drawCount = canvas.save()
        canvas.concat(translateMatrix)
        canvas.drawBitmap(
            magnifierBitmap, 0f, 0f, bitmapPaint
        )
        drawTargeting(canvas)
        canvas.restoreToCount(drawCount)
    }

}
