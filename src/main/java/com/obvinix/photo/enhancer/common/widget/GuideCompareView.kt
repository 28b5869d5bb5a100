/*
 * Shows two equal-sized bitmaps stacked in one view so the user can compare them by dragging a
 * vertical divider: bitmapOld shows left of it and bitmapNew right of it. setCompareBitmaps sizes
 * both bitmaps to the view once layout is known, then may start a hint animation that swings the
 * divider. onDraw paints both images through the shared compareMatrix, then the divider, the
 * handle and an optional text bubble. A touch that starts on the handle's column moves the
 * fraction position; other touches pan the image, and pinches zoom it between 1x and maxScale,
 * with clampMatrix keeping the image edges inside the view after each change.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.obvinix.photo.enhancer.R

import java.math.BigDecimal
import java.math.RoundingMode

import unnamed.AppPrefs
import unnamed.dp
import unnamed.sp

/**
 * 引导页中新旧图片拖动对比的视图
 */
class GuideCompareView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Both are set only through setCompareBitmaps, already sized to the view; drawComparison and
     * clampMatrix read them, so they must be set before the first draw.
     */
    private lateinit var bitmapNew: Bitmap
    private lateinit var bitmapOld: Bitmap
    /**
     * Handle image; its width also sets the horizontal hit zone in onTouchEvent, and
     * setGuideResources can replace it.
     */
    private var iconBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.compareview_tubm_icon)
    /**
     * Stretched into a 4-pixel-wide strip for the divider; while null, no divider is drawn.
     */
    private var dividerBitmap: Bitmap? = null
    /**
     * Fraction of the view height at which the handle's top edge and the bubble's anchor sit.
     */
    private var bubbleRatio = 0.6f
    private val linePaint = Paint().apply {
        strokeWidth = 5f
        isAntiAlias = true
        color = Color.WHITE
    }
    private var hintAnimator: ValueAnimator = ValueAnimator()

    private var iconWidth = iconBitmap.width
    private val dividerRect = Rect()
    /**
     * Cleared by the first divider drag, so the bubble stays hidden until setGuideResources sets
     * text again.
     */
    private var hasBubbleText = false

    /**
     * Quick scale is off, so only two-finger pinches zoom.
     */
    private var scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(context, ScaleListener()).apply {
        isQuickScaleEnabled = false
    }
    private var gestureDetector: GestureDetector = GestureDetector(context, ScrollListener())


    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Applies the incremental factor around the pinch start point, then bounds the total zoom
        // to [1, maxScale]; setScale drops any translation and pivots on the focus, and
        // clampMatrix then pulls the edges back inside. Example: at 2.8x a factor of 1.2 gives
        // 3.36, which is reset to 3x.
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            compareMatrix.postScale(detector.scaleFactor, detector.scaleFactor, focusX, focusY)
            val values = FloatArray(9)
            compareMatrix.getValues(values)
            val scaleX = values[Matrix.MSCALE_X]
            val scaleY = values[Matrix.MSCALE_Y]
            if (scaleX > maxScale || scaleY > maxScale) {
                compareMatrix.setScale(maxScale, maxScale, focusX, focusY)
            }
            if (scaleX < 1.0f || scaleY < 1.0f) {
                compareMatrix.setScale(1.0f, 1.0f, focusX, focusY)
            }
            clampMatrix()
            invalidate()
            return true
        }

        // Focus is captured once per pinch, so the zoom stays anchored where the fingers first met
        // rather than following them.
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaling = true
            focusX = detector.focusX
            focusY = detector.focusY
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaling = false
        }
    }

    private inner class ScrollListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Scroll events are only consumed here; panning is done by dragComparison.
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return true
        }
    }
    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 拖动线当前位置百分比
    private var position = 0.5f

    //预览图片使用变换
    private var compareMatrix: Matrix = Matrix()
    /**
     * Last x of a divider drag; each move adds the delta since this point.
     */
    private var lastTouchX = 0f
    /**
     * Previous pointer position while panning, updated after every move so each translation is
     * incremental.
     */
    private var downX = 0f
    private var downY = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    /**
     * Set when a second finger lands and held until ACTION_UP.
     */
    private var multiTouch = false

    /**
     * Pivot for scaling, captured in onScaleBegin.
     */
    private var focusX = 0f
    private var focusY = 0f

    private val strokePaint = Paint().apply {
        isAntiAlias = true
    }
    private var clipRect = Rect(0, 0, 0, 0)
    private var bubbleRect = RectF()
    private var textBounds = Rect()
    private var bubblePath = Path()
    private var bubbleFillPaint = Paint().apply {
        color = Color.parseColor("#CCFFFFFF") //不透明度80%
    }
    private var bubbleTextPaint = Paint().apply {
        color = Color.parseColor("#111111")
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        isAntiAlias = true
    }
    private var bubbleText = "气泡示例文字"

    private var onOperationStart: () -> Unit = {}
    private var onOperationEnd: () -> Unit = {}

    /**
     * 初始化对应模块引导页
     * @param tubm 可拖动按钮
     * @param dividerResId 可拖动线icon
     * @param position 拖动按钮与气泡的纵向位置比例 默认为0.75
     * @param bubbleText 气泡文字 为空则不会显示气泡
    */
    fun setGuideResources(tubm: Int, dividerResId: Int, position: Float = 0.75F, bubbleText: String = "") {
        // The position argument sets bubbleRatio, the vertical placement of the handle and bubble,
        // not the divider's horizontal position.
        this.iconBitmap = BitmapFactory.decodeResource(context.resources, tubm)
        this.dividerBitmap = BitmapFactory.decodeResource(context.resources, dividerResId)
        this.bubbleRatio = position
        // An empty string makes drawBubble return without drawing.
        this.hasBubbleText = bubbleText.isNotEmpty()
        this.bubbleText = bubbleText
    }

    /**
     * If the view has not been laid out yet, the work waits for the next layout so width and
     * height hold real sizes.
     */
    fun setCompareBitmaps(newBitmap: Bitmap, oldBitmap: Bitmap, yFull: Float, scaleType: ScaleType = ScaleType.CENTER_CROP) {
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            this.scaleType = scaleType
            var tempBitmap = cropOrFitBitmap(newBitmap, this.width, this.height, scaleType) ?: return
            this.bitmapNew = tempBitmap
            tempBitmap = cropOrFitBitmap(oldBitmap, this.width, this.height, scaleType) ?: return
            this.bitmapOld = tempBitmap
            // After a CENTER_CROP the ratio already matches the view, so this mainly shrinks the
            // bitmap to the view's pixels; both images get the same two steps, so they end equal
            // in size and align under one matrix.
            this.bitmapNew = scaleToFit(bitmapNew, this.width, this.height) ?: return
            this.bitmapOld = scaleToFit(bitmapOld, this.width, this.height) ?: return
            scheduleHintAnimation()
        } else {
            // Runs once: the listener removes itself first, so later layouts neither rebuild the
            // bitmaps nor restart the hint.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    this@GuideCompareView.scaleType = scaleType
                    var tempBitmap = cropOrFitBitmap(newBitmap, width, height, scaleType) ?: return
                    this@GuideCompareView.bitmapNew = tempBitmap
                    tempBitmap = cropOrFitBitmap(oldBitmap, width, height, scaleType) ?: return
                    this@GuideCompareView.bitmapOld = tempBitmap
                    this@GuideCompareView.bitmapNew = scaleToFit(this@GuideCompareView.bitmapNew, width, height) ?: return
                    this@GuideCompareView.bitmapOld = scaleToFit(this@GuideCompareView.bitmapOld, width, height) ?: return
                    scheduleHintAnimation()
                }
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A page detached while its screen stays, as in a pager, may be attached and drawn again.
        if ((context as? Activity)?.isFinishing != true) return
        //回收图片
        // The pair is set only after the first layout, so a view detached before it has none.
        if (::bitmapNew.isInitialized) bitmapNew.recycle()
        if (::bitmapOld.isInitialized) bitmapOld.recycle()
        iconBitmap.recycle()
        dividerBitmap?.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawComparison(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return true
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches for any finger.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                //按在拖动按钮范围内则拖动对比线，否则拖动图片
                if (position * width - iconBitmap.width / 2F <= event.x && event.x <= position * width + iconBitmap.width / 2F) {
                    lastTouchX = event.x
                    touchMode = 0
                } else {
                    downX = event.x
                    downY = event.y
                    touchMode = 1
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount > 1) {
                    multiTouch = true
                }
            }

            // Fires when the last finger lifts, ending both drag modes until the next ACTION_DOWN.
            MotionEvent.ACTION_UP -> {
                //每次手指抬起重置mode为无
                touchMode = -1
                lastTouchX = 0f
                multiTouch = false


            }

            MotionEvent.ACTION_MOVE -> {
                when (touchMode) {
                    0 -> { //拖动
                        //拖动时隐藏引导气泡
                        hasBubbleText = false
                        //水平拖动拖动线
                        val dragOffset = (event.x - lastTouchX) / width
                        // The finger delta becomes a fraction of the view width. Example: width
                        // 1000, moving 50 px right adds 0.05.
                        position += dragOffset

                        // Clamped to [0, 1] so the divider never leaves the view.
                        if (position > 1) {
                            position = 1F
                        }
                        if (position < 0) {
                            position = 0F
                        }
                        lastTouchX = event.x
                        invalidate()
                    }

                    1 -> { //拖动图片
                        // Once a second finger has been down, panning stops for the rest of the
                        // gesture, so a pinch ending with one finger does not jump the image.
                        if (event.pointerCount == 1 && !multiTouch) {
                            dragComparison(event)
                        }
                    }
                }
            }
        }
        // Every event also reaches the scale detector, so a pinch zooms whatever touchMode the
        // first finger picked; returning true keeps the rest of the gesture coming here.
        scaleGestureDetector.onTouchEvent(event)
        invalidate()
        return true
    }

    /**
     * 0 drags the divider, 1 pans the image, -1 means no gesture, so moves are ignored.
     */
    private var touchMode = -1
    /**
     * Upper zoom limit enforced in onScale.
     */
    private var maxScale = 3f
    private var scaling = false

    /**
     * bitmapNew is drawn whole under the matrix, then bitmapOld is drawn over it clipped to the
     * part left of the divider, so both images move and zoom together while the cut stays at the
     * divider.
     */
    private fun drawComparison(canvas: Canvas?) {
        canvas?.save()
        canvas?.concat(compareMatrix)

        val oldToDraw = bitmapNew
        canvas?.drawBitmap(oldToDraw, 0F, 0F, bitmapPaint)

        canvas?.restore()

        val newToDraw = bitmapOld
        val width = newToDraw.width
        val height = newToDraw.height

        canvas?.save()
        // The clip is set before concat, so panning and zooming leave it in place; its right edge
        // is bitmapOld's width times position, for example 1080 * 0.5 = 540.
        canvas?.clipRect(0, 0, (width * position).toInt(), height)
        canvas?.concat(compareMatrix)
        canvas?.drawBitmap(newToDraw, 0F, 0F, bitmapPaint)
        canvas?.restore()

        // Divider, handle and bubble come last and outside the matrix, so they stay on top and
        // unzoomed.
        drawDivider(canvas)
        //拖动按钮
        drawHandle(canvas)
        drawBubble(canvas)

    }

    /**
     * Builds a rounded rectangle around the measured text plus a downward triangle under it, both
     * centred on the divider.
     */
    private fun drawBubble(canvas: Canvas?) {
        if (!hasBubbleText) {
            return
        }
        val padding = 13f.dp
        val margin = 24f.dp

        // This local shadows the field: here it is the divider's x in pixels.
        val position = width * position
        bubbleTextPaint.textSize = 18f.sp
        bubbleTextPaint.getTextBounds(bubbleText, 0, bubbleText.length, textBounds)

        //文字宽度+两边的边距作文bubble宽度 文字高度+上下的边距作为bubble高度
        bubbleRect.set(
            position - textBounds.width() / 2 - margin,
            height * bubbleRatio - textBounds.height() - padding,
            position + textBounds.width() / 2 + margin,
            height * bubbleRatio + padding
        )

        bubblePath.rewind()
        // The pointer is 60 px wide and 30 px deep at the rectangle's bottom edge; starting half a
        // pixel higher overlaps the rectangle so no seam shows.
        bubblePath.moveTo(position - 30, height * bubbleRatio + padding - 0.5f)
        bubblePath.lineTo(position + 30, height * bubbleRatio + padding - 0.5f)
        bubblePath.lineTo(position, height * bubbleRatio + padding + 30)
        bubblePath.close()

        //排除底部图标的影响
        canvas?.save()
        // Shifts the whole bubble up by half the handle's height.
        canvas?.translate(0F, -iconBitmap.height.toFloat() / 2)

        canvas?.drawPath(bubblePath, bubbleFillPaint)
        canvas?.drawRoundRect(bubbleRect, 12f.dp, 12f.dp, bubbleFillPaint)
        // The baseline sits at height * bubbleRatio, so the text rises into the space the
        // rectangle reserved above that line.
        canvas?.drawText(bubbleText, position - textBounds.width() / 2, height * bubbleRatio, bubbleTextPaint)
        canvas?.restore()
    }

    private fun drawDivider(canvas: Canvas?) {
        //绘制拖动线
        val position = width * position
        // The divider image is stretched into a 4 px strip from top to bottom; linePaint's stroke
        // width plays no part in drawBitmap.
        dividerRect.set((position - 2).toInt(), 0, (position + 2).toInt(), height)
        dividerBitmap?.let { canvas?.drawBitmap(it, null, dividerRect, linePaint) }
    }

    private fun drawHandle(canvas: Canvas?) {
        // The handle's top edge is at height * bubbleRatio, centred on the divider;
        // iconBitmap.width / 2 is integer division.
        canvas?.drawBitmap(iconBitmap, position * width - iconBitmap.width / 2, height * bubbleRatio, linePaint)
    }


    /**
     * Translates by the delta since the previous event and then moves the reference point, so the
     * matrix accumulates each step.
     */
    private fun dragComparison(event: MotionEvent) {
        deltaX = event.x - downX
        deltaY = event.y - downY

        compareMatrix.postTranslate(deltaX, deltaY)
        clampMatrix()
        invalidate()
        downX = event.x
        downY = event.y
    }

    /**
     * Keeps the scaled bitmap covering the view: x translation stays within [width - scaledWidth,
     * 0], likewise for y. Example: width 1000 and a 1000 px bitmap at 2x give 2000, so transX
     * -1200 becomes -1000 and 30 becomes 0.
     */
    private fun clampMatrix() {
        val m = FloatArray(9)
        compareMatrix.getValues(m)
        var transX = m[Matrix.MTRANS_X]
        var transY = m[Matrix.MTRANS_Y]

        val scaleX = m[Matrix.MSCALE_X]
        val scaleY = m[Matrix.MSCALE_Y]

        val scaledWidth = bitmapNew.width * scaleX
        val scaledHeight = bitmapNew.height * scaleY

        if (transX > 0) {
            transX = 0f
        } else if (transX + scaledWidth < width) {
            transX = width - scaledWidth
        }

        if (transY > 0) {
            transY = 0f
        } else if (transY + scaledHeight < height) {
            transY = height - scaledHeight
        }
        // Rebuilt from scale and translation only, keeping the scale read above.
        compareMatrix.reset()
        compareMatrix.postScale(scaleX, scaleY)
        compareMatrix.postTranslate(transX, transY)
    }


    @SuppressLint("WrongConstant")
    fun startHintAnimation() {
        // Swings the divider from the centre to 37.5%, to 62.5% and back; repeatCount 1 plays it
        // twice, two seconds in all.
        hintAnimator.setFloatValues(0.5f, 0.375f, 0.625f, 0.5f)
        hintAnimator.duration = 1000
        hintAnimator.repeatCount = 1
        hintAnimator.repeatMode = ValueAnimator.RESTART
        hintAnimator.interpolator = LinearInterpolator()

        // Each frame writes position directly, so it overrides a drag made while the animation
        // runs.
        hintAnimator.addUpdateListener(::onHintAnimatorUpdate)

        hintAnimator.start()
    }


    private fun onHintAnimatorUpdate(animation: ValueAnimator) {
        position = animation.animatedValue as Float
        invalidate()
    }

    private fun scheduleHintAnimation() {
        // When the preference reports the tutorial as shown, only a redraw happens; otherwise the
        // hint starts 200 ms later.
        if (AppPrefs.instance.isCompareTutorialShown(context)) {
            invalidate()
            return
        }
            postDelayed({
                startHintAnimation()
            }, 200)
    }

    /**
     * Fits the bitmap inside vw by vh keeping its ratio, matching the side that is wider relative
     * to the view. Example: 1688x3000 into 1080x1920 has ratio 0.5627 > 0.5625, so width 1080 and
     * height 1080 / 0.5627 gives 1919.
     */
    private fun scaleToFit(bitmap: Bitmap, vw: Int, vh: Int): Bitmap? {
        val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val viewRatio = (vw.toFloat() / vh.toFloat())
        val newWidth: Int
        val newHeight: Int
        if (bitmapRatio > viewRatio) {
            newWidth = vw
            newHeight = (newWidth / bitmapRatio).toInt()
        } else {
            newHeight = vh
            newWidth = (newHeight * bitmapRatio).toInt()
        }
        // Filtering is on, so resizing uses bilinear sampling.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    fun setOperationListeners(onOperationStart: () -> Unit, onOperationEnd: () -> Unit) {
        this.onOperationStart = onOperationStart
        this.onOperationEnd = onOperationEnd
    }

    /**
     * CENTER_CROP returns a centred sub-bitmap with the target's ratio, CENTER_INSIDE returns a
     * new target-sized bitmap with the source letterboxed on transparency, and other scale types
     * return the source unchanged. Ratios are BigDecimal to 10 places; a zero height makes divide
     * throw ArithmeticException.
     */
    fun cropOrFitBitmap(bitmap: Bitmap, targetWidth: Int, targetHeight: Int, scaleType: ScaleType): Bitmap? {

        if (scaleType == ScaleType.CENTER_CROP) { //裁切
            val targetAspectRatio = BigDecimal(targetWidth)
                .divide(BigDecimal(targetHeight), 10, RoundingMode.HALF_UP)
            val sourceAspectRatio = BigDecimal(bitmap.width).divide(
                BigDecimal(bitmap.height), 10,
                RoundingMode.HALF_UP
            )

            var cropWidth: Int
            var cropHeight: Int

            if (sourceAspectRatio > targetAspectRatio) {
                // 图片比目标视图更宽，需要裁剪宽度，高度完整
                cropHeight = bitmap.height
                // Rounded up to whole pixels. Example: 4000x3000 into 1080x1920, ratio 0.5625:
                // 3000 * 0.5625 = 1687.5 gives 1688.
                cropWidth = BigDecimal(bitmap.height).multiply(targetAspectRatio).setScale(0, RoundingMode.UP).toInt()
            } else {
                // 图片比目标视图更高，需要裁剪高度，宽度完整
                cropWidth = bitmap.width
                cropHeight = BigDecimal(bitmap.width).divide(
                    targetAspectRatio,
                    0, RoundingMode.UP
                )
                    .toInt()
            }

            // 从原始图片中居中裁剪
            val offsetX = (bitmap.width - cropWidth) / 2
            val offsetY = (bitmap.height - cropHeight) / 2

            // The offsets split the surplus evenly, here (4000 - 1688) / 2 = 1156 trimmed from
            // each side.
            return Bitmap.createBitmap(bitmap, offsetX, offsetY, cropWidth, cropHeight)
        } else if (scaleType == ScaleType.CENTER_INSIDE){ //完整显示
            // 计算原图宽高比和目标视图宽高比
            val originalAspectRatio =
                BigDecimal(bitmap.width).divide(BigDecimal(bitmap.height), 10, RoundingMode.HALF_UP)
            val targetAspectRatio = BigDecimal(targetWidth).divide(BigDecimal(targetHeight), 10, RoundingMode.HALF_UP)

            val (scaledWidth, scaledHeight) = when {
                originalAspectRatio > targetAspectRatio -> {
                    // 图片更宽，按宽度缩放
                    val newHeight = BigDecimal(targetWidth).divide(originalAspectRatio, 0, RoundingMode.UP).toInt()
                    targetWidth to newHeight
                }

                else -> {
                    // 图片更高，按高度缩放
                    val newWidth = BigDecimal(targetHeight).multiply(originalAspectRatio).setScale(0, RoundingMode.UP).toInt()
                    newWidth to targetHeight
                }
            }

            // Centres the scaled image; for that example x = 0 and y = (1920 - 1080) / 2 = 420.
            val x = (targetWidth - scaledWidth) / 2
            val y = (targetHeight - scaledHeight) / 2

            // ARGB_8888 keeps an alpha channel, so the bands around the image stay transparent.
            val targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(targetBitmap)
            canvas.drawColor(Color.TRANSPARENT)

            canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), Rect(x, y, x + scaledWidth, y + scaledHeight), null)
            return targetBitmap
        }
        return bitmap
    }
}
