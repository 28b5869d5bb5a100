/*
 * Implements a crop-style selection box: a translucent overlay with a clear rectangle and four
 * L-shaped corner marks that the user resizes by dragging a corner. A touch goes through
 * handleTouchEvent, which picks a corner with hitTestHandle on down and moves that corner's two
 * edges through dragHandle on move. On up, it animates the box to a size-fitted, centred rectangle
 * computed by getFullViewRect. The box starts out fitted and centred once layout completes. All
 * paths write to the one shared boxRectF and redraw it, and RectBoxListener callbacks report
 * touch, layout and animation events.
 */
package unnamed

import android.animation.Animator
import android.animation.RectEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.toRect
import androidx.core.graphics.toRectF
import androidx.core.view.ViewCompat
import kotlin.math.max
import kotlin.math.min

class RectBoxView(context: Context) : View(context) {

    var onRectBoxChangeListener: RectBoxListener? = null

    /**
     * 是否固定选框宽高比
     */
    var enableFixedAspectRatio = false
    /**
     * Ratio as width to height, passed to the corner adjusters when enableFixedAspectRatio is
     * true.
     */
    var aspectRatio: Pair<Float, Float> = 1f to 1f

    /**
     * Smallest box size in pixels (100dp by 100dp), passed to every edge adjuster during a drag.
     */
    private lateinit var minSize: Pair<Float, Float>
    /**
     * Bounds the box may be dragged within; left empty, the whole view is used (see
     * getMaxLimitRect).
     */
    var boxMaxLimitRectByImage: Rect
    /**
     * The single mutable box rectangle shared by drawing, dragging, animation and the public
     * getter and setter.
     */
    private val boxRectF: RectF
    private var activeHandle: Int = -1  // 0-3: 四角，-1: 未选中
    private lateinit var lastTouchPoint: PointF
    /**
     * Half the side of the square touch area around each corner, 30dp.
     */
    private var handleTouchRadius: Int = 0
    private lateinit var strokePaint: Paint
    private val cornerLength: Float  // 角点线段的长度
    private lateinit var clearPaint: Paint
    private var overlayColor: Int = 0
    private val cornerPath: Path
    init {
        aspectRatio = 1f to 1f
        // Runs before the fields below are assigned; on a new, unlaid-out view it only registers a
        // layout listener, which reads the box later.
        initBoxOnLayout()

        aspectRatio = 1f to 1f
        minSize = dpToPxFloat(100) to dpToPxFloat(100)
        boxMaxLimitRectByImage = Rect()
        boxRectF = RectF(0f, 0f, dpToPxFloat(100), dpToPxFloat(100))
        activeHandle = -1
        lastTouchPoint = PointF()
        handleTouchRadius = dpToPx(30)
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = dpToPxFloat(2)
        }
        cornerLength = dpToPxFloat(30)
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        // Semi-transparent black drawn over everything outside the box.
        overlayColor = Color.parseColor("#77000000")
        cornerPath = Path()
    }

    /**
     * Returns the current box as the first rect and, as the second, the box scaled by the view's
     * scaleFactor for its size and centred in the view. For example, with a 1000x800 view, a
     * 200x100 box and a factor of 4, the result is 800x400 at left 100, top 200.
     */
    private fun getFullViewRect(): Pair<Rect, Rect> {
        val boxRect = boxRectF
        val measuredWidth = width
        val measuredHeight = height
        val fullViewRect = Rect(0, 0, measuredWidth, measuredHeight)
        val scaleFactor =
            fullViewRect.scaleFactor(boxRect.width().toInt(), boxRect.height().toInt())
        val afterWidth =
            (boxRect.width() * scaleFactor)
        val afterHeight =
            (boxRect.height() * scaleFactor)
        val leftRatio = (fullViewRect.width() - afterWidth) / 2f
        val topRatio = (fullViewRect.height() - afterHeight) / 2f
        val startRect = RectF(boxRect).toRect()
        val endRect = RectF(leftRatio, topRatio, (leftRatio + afterWidth), (topRatio + afterHeight)).toRect()

        return startRect to endRect
    }

    /**
     * Intersects the limit rect with the view bounds, e.g. a limit of (-10, 20, 1200, 700) in a
     * 1000x800 view gives (0, 20, 1000, 700).
     */
    private fun getMaxLimitRect(): Rect {
        return if (boxMaxLimitRectByImage.isEmpty) {
            Rect(0, 0, width, height)
        } else {
            val canvasWidth = width
            val canvasHeight = height
            Rect(
                max(0, boxMaxLimitRectByImage.left), max(0, boxMaxLimitRectByImage.top),
                min(canvasWidth, boxMaxLimitRectByImage.right), min(canvasHeight, boxMaxLimitRectByImage.bottom)
            )
        }
    }

    /**
     * 选框从起始矩形过渡到结束矩形的动画。
     */
    fun animateRectTransition(pair: Pair<Rect, Rect>) {
        // RectEvaluator interpolates each edge linearly between the two rects over 500 ms, and
        // every frame is copied into boxRectF.
        val valueAnimator =
            ValueAnimator.ofObject(
                RectEvaluator(),
                *arrayOf(pair.first, pair.second)
            ).apply {
                duration = 500
                addUpdateListener {
                    it.onBoxAnimationUpdate()
                }
            }
        valueAnimator.start()
    }

    /**
     * box回到中心,按比率
     */
    fun animateToCenterWithAspect(sizeAspect: Pair<Float, Float>) {
        val (width, height) = sizeAspect
        // The target height is the view width and the target width follows the ratio: a 1000x1500
        // view with 4:3 gives 1333x1000, centred at left -166 (truncated from -166.5) and top 250.
        val toWidth = (getWidth() * (width / height)).toInt()
        val toHeight = getWidth()
        val scaleFactor = Rect(0, 0, getWidth(), getHeight()).scaleFactor(toWidth, toHeight)
        val leftRatio = ((getWidth() - toWidth) / 2f).toInt()
        val topRatio = ((getHeight() - toHeight) / 2f).toInt()
        val convertRect = Rect(leftRatio, topRatio, toWidth + leftRatio, toHeight + topRatio)
        val convertRectF = RectF(convertRect)
        // Scales the centred rect about the view centre by scaleFactor, so the float result can
        // differ from the rounded Rect that is animated.
        Matrix().apply {
            postScale(
                scaleFactor,
                scaleFactor,
                (getWidth() / 2f),
                (getHeight() / 2f)
            )
            mapRect(convertRectF)
        }
        val toRect = RectF(boxRectF).toRect()
        val valueAnimator =
            ValueAnimator.ofObject(RectEvaluator(), *arrayOf(toRect, convertRectF.toRect()))
                .apply {
                    duration = 500
                    addUpdateListener { animation ->
                        animation.onAspectAnimationUpdate()
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            // Reports the unrounded float target, not the final animated Rect.
                            onRectBoxChangeListener?.onAnimationEnd?.invoke(convertRectF)
                        }

                        override fun onAnimationCancel(p0: Animator) {}

                        override fun onAnimationRepeat(p0: Animator) {}
                    })
                }
        valueAnimator.start()
    }

    fun dragHandle(index: Int, event: MotionEvent) {
        // -1 means no corner was grabbed on down, so moves are ignored.
        if (index == -1) return

        // Deltas are relative to the previous event, which is why lastTouchPoint is updated only
        // after the box changes.
        val dx = event.x - lastTouchPoint.x
        val dy = event.y - lastTouchPoint.y

        when (index) {
            // Each corner moves only its two adjacent edges. The adjusters then receive minSize,
            // the aspect settings and the view's height; here `height` is the View's, since RectF
            // has no height property.
            0 -> {
                boxRectF.apply {
                    top += dy
                    left += dx

                    BoxRectAdjuster.adjustLeftEdge(this, minSize)
                    BoxRectAdjuster.adjustTopEdge(boxRectF, minSize)
                    BoxRectAdjuster.fitAspectRatioTopLeft(boxRectF, enableFixedAspectRatio, aspectRatio, height)
                }
            }

            1 -> {
                boxRectF.apply {
                    top += dy
                    right += dx

                    BoxRectAdjuster.adjustRightEdge(this, minSize)
                    BoxRectAdjuster.adjustTopEdge(boxRectF, minSize)
                    BoxRectAdjuster.fitAspectRatioTopRight(boxRectF, enableFixedAspectRatio, aspectRatio, height)
                }
            }

            2 -> {
                boxRectF.apply {
                    bottom += dy
                    right += dx

                    BoxRectAdjuster.adjustRightEdge(this, minSize)
                    BoxRectAdjuster.adjustBottomEdge(boxRectF, minSize)
                    BoxRectAdjuster.fitAspectRatioBottomRight(boxRectF, enableFixedAspectRatio, aspectRatio, height)
                }
            }

            3 -> {
                boxRectF.apply {
                    bottom += dy
                    left += dx

                    BoxRectAdjuster.adjustLeftEdge(this, minSize)
                    BoxRectAdjuster.adjustBottomEdge(boxRectF, minSize)
                    BoxRectAdjuster.fitAspectRatioBottomLeft(boxRectF, enableFixedAspectRatio, aspectRatio, height)
                }
            }
        }
        // Clamping runs last so no adjuster result can leave the limit rect computed from
        // boxMaxLimitRectByImage.
        BoxRectAdjuster.clampToBounds(boxRectF, getMaxLimitRect(), index)
        invalidate()
        lastTouchPoint.set(event.x, event.y)
    }

    fun hitTestHandle(touchPoint: PointF): Int {
        // 检查是否点击了角
        val boxRectFRef = boxRectF
        // Pairs are (y, x), in the handle order 0 top-left, 1 top-right, 2 bottom-right, 3
        // bottom-left.
        val handles = listOf(
            boxRectFRef.top to boxRectFRef.left,       // 左上
            boxRectFRef.top to boxRectFRef.right,      // 右上
            boxRectFRef.bottom to boxRectFRef.right,   // 右下
            boxRectFRef.bottom to boxRectFRef.left     // 左下
        )

        // The first corner whose square contains the point wins, so list order breaks ties.
        handles.forEachIndexed { index, point ->
            if (touchPoint.y in (point.first - handleTouchRadius)..(point.first + handleTouchRadius) &&
                touchPoint.x in (point.second - handleTouchRadius)..(point.second + handleTouchRadius)
            ) {
                return index
            }
        }

        return -1
    }

    fun initBoxOnLayout() {
        // If layout is already done, the box is fitted at once; otherwise it is fitted on the next
        // layout pass.
        if (ViewCompat.isLaidOut(this@RectBoxView) && !this@RectBoxView.isLayoutRequested) {
            val (_, rectEnd) = getFullViewRect()
            boxRectF.set(rectEnd)
            invalidate()
            onRectBoxChangeListener?.onLayoutRectChanged?.invoke(boxRectF)
        } else {
            this@RectBoxView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so later layouts do not reset a box the user has changed.
                    v.removeOnLayoutChangeListener(this)
                    val (_, rectEnd) = getFullViewRect()
                    boxRectF.set(rectEnd)
                    invalidate()
                    onRectBoxChangeListener?.onLayoutRectChanged?.invoke(boxRectF)
                }
            })
        }
    }

    fun drawCorners(it: Canvas?) {
        // Each moveTo starts a new subpath, so the four L shapes are not joined; a null canvas
        // draws nothing.
        cornerPath.reset()

        // 左上角
        cornerPath.moveTo(boxRectF.left, boxRectF.top + cornerLength)
        cornerPath.lineTo(boxRectF.left, boxRectF.top)
        cornerPath.lineTo(boxRectF.left + cornerLength, boxRectF.top)

        // 右上角
        cornerPath.moveTo(boxRectF.right - cornerLength, boxRectF.top)
        cornerPath.lineTo(boxRectF.right, boxRectF.top)
        cornerPath.lineTo(boxRectF.right, boxRectF.top + cornerLength)

        // 右下角
        cornerPath.moveTo(boxRectF.right, boxRectF.bottom - cornerLength)
        cornerPath.lineTo(boxRectF.right, boxRectF.bottom)
        cornerPath.lineTo(boxRectF.right - cornerLength, boxRectF.bottom)

        // 左下角
        cornerPath.moveTo(boxRectF.left + cornerLength, boxRectF.bottom)
        cornerPath.lineTo(boxRectF.left, boxRectF.bottom)
        cornerPath.lineTo(boxRectF.left, boxRectF.bottom - cornerLength)
        it?.drawPath(cornerPath, strokePaint)
    }

    private fun ValueAnimator.onBoxAnimationUpdate() {

        // The cast holds because the animators are built from Rect values with RectEvaluator.
        val animatedValue = animatedValue as Rect
        boxRectF.set(animatedValue)
        invalidate() // 通知绘制当前动画帧
    }

    private fun ValueAnimator.onAspectAnimationUpdate() {

        val animatedValue = animatedValue as Rect
        boxRectF.set(animatedValue)
        invalidate() // 通知绘制当前动画帧

    }

    /**
     * Holder of optional callbacks; any left null is skipped.
     */
    class RectBoxListener {
        /**
         * 按比率回到中心的动画结束时调用
         */
        var onAnimationEnd: (Function1<RectF, Unit>)? = null

        /**
         * 布局完成后初始化选框时调用。
         */
        var onLayoutRectChanged: (Function1<RectF, Unit>)? = null

        /**
         * 松开角点时调用,参数为角点序号、起始矩形和结束矩形
         */
        var onHandleReleased: (Function3<Int, RectF, RectF, Unit>)? = null
        /**
         * Called for each move while a corner is held.
         */
        var onTouchMove: (Function0<Unit>)? = null
        /**
         * Called only when the down hits a corner.
         */
        var onTouchDown: (Function0<Unit>)? = null

    }

    /**
     * Returns the active corner index after handling, which is always -1 after an up. It reads
     * event.action rather than actionMasked, so any action not matched here clears the handle.
     */
    fun handleTouchEvent(event: MotionEvent): Int {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchPoint = PointF(event.x, event.y)
                activeHandle = hitTestHandle(touchPoint)
                if (activeHandle != -1) {
                    lastTouchPoint = touchPoint
                    onRectBoxChangeListener?.onTouchDown?.invoke()

                }
            }

            MotionEvent.ACTION_MOVE -> {
                dragHandle(activeHandle, event)
                if (activeHandle != -1) {
                    onRectBoxChangeListener?.onTouchMove?.invoke()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (activeHandle != -1) {
                    // Computed before the animation starts, so the start rect is the box as
                    // released and the listener gets the same pair that is animated.
                    val (startRect: Rect, endRect: Rect) = getFullViewRect()
                    animateRectTransition(startRect to endRect)
                    onRectBoxChangeListener?.onHandleReleased?.invoke(
                        activeHandle,
                        startRect.toRectF(),
                        endRect.toRectF()
                    )//这里有动画
                    activeHandle = -1
                }
            }

            else -> {
                activeHandle = -1
            }
        }
        return activeHandle
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The overlay and the clear rect are drawn into a separate layer so that CLEAR removes
        // only the overlay, not content beneath the view.
        val layer = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas?.drawColor(overlayColor)
        canvas?.drawRect(boxRectF, clearPaint)
        if (layer != null) {
            canvas.restoreToCount(layer)
        }
        // Drawn after the layer is restored, so the corners sit on top of the overlay.
        drawCorners(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    fun getBoxRectF(): RectF {
        // Returns a copy so callers cannot change the internal box.
        return RectF(this.boxRectF)
    }

    fun setBoxRectF(value: RectF) {
        // Copies the values without clamping, but does not notify listeners.
        boxRectF.set(value)
        invalidate()
    }

    companion object
}
