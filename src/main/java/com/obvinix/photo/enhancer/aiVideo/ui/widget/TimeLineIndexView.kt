/*
 * Draws a trim bar: two handle bitmaps bound a selected span, everything outside it is dimmed, and
 * a play line is shown inside it. Positions are pixels in selectStart and selectEnd along a track
 * that is the view width minus two handle widths. The left handle starts at selectStart, the
 * selected area runs from selectStart + handleWidth to selectEnd + handleWidth, and the right
 * handle follows. ACTION_DOWN picks a handle and ACTION_MOVE drags it through setLeftPosition or
 * setRightPosition. These enforce minLimit and maxLimit on the span and report both ends as track
 * fractions to onSelectTimeChangeListener.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.obvinix.photo.enhancer.R
import unnamed.HapticUtils
import unnamed.clamp
import unnamed.dpToPxFloat
import unnamed.pair

class TimeLineIndexView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Pixel position of the left handle's left edge; both ends redraw on every change.
     */
    private var selectStart: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var selectEnd: Float = 400f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 范围 0-1
     */
    var playLineProgress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Used as each handle's width and as the inset at both ends of the track.
     */
    private var handleWidth: Float = dpToPxFloat(24)

    private var leftHandleBitmap = BitmapFactory.decodeResource(resources, R.mipmap.img_handle_left)

    private var rightHandleBitmap = BitmapFactory.decodeResource(resources, R.mipmap.img_handle_right)

    private var leftHandleRect: Rect = Rect()

    private var rightHandleRect: Rect = Rect()

    /**
     * 选区边框画笔
     */
    private var borderPaint: Paint = Paint().apply {
        color = Color.WHITE
        strokeWidth = dpToPxFloat(4)
    }
    /**
     * 播放画笔
     */
    private val playLinePaint: Paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = dpToPxFloat(2)
        color = Color.parseColor("#FF6B00")
    }

    // 蒙层画笔
    private var maskPaint: Paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * 控制选区起始点的最大时间
     */
    var maxLimit: Float = 300f
        set(value) {
            field = value
            "设置MaxLimit为: $field"
            // Places the selection end at value pixels along the track, because setRightPosition
            // subtracts handleWidth again, and fires the listener. Before layout the call waits
            // for the next layout change, and the listener removes itself so it runs once.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                setRightPosition(handleWidth + value)
            }else{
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
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        setRightPosition(handleWidth + value)
                    }

                })
            }
        }

    /**
     * 控制选区起始点的最小时间
     */
    var minLimit: Float = 100f
        set(value) {
            // Only stored; it takes effect on the next drag, where it is compared with the pixel
            // span selectEnd - selectStart.
            field = value
            "设置MinLimit为: ${field}"
        }

    /**
     * Which part the current touch grabbed; only LEFT and RIGHT move anything on ACTION_MOVE.
     */
    enum class SelectMode {
        NONE, LEFT, RIGHT, CENTER
    }

    private var selectMode = SelectMode.NONE

    /**
     * 回调选区起始点
     */
    var onSelectTimeChangeListener: (Pair<Float, Float>) -> Unit = { }

    var onDown: () -> Unit = { }

    var onUp: () -> Unit = { }

    /**
     * Rebuilt before drawing and before hit testing, so both use current positions.
     */
    private fun getHandlerLeft() {
        val r = selectStart + handleWidth

        leftHandleRect.set(selectStart.toInt(), 0, r.toInt(), height)
    }

    private fun getHandlerRight() {
        val l = selectEnd + handleWidth

        rightHandleRect.set(l.toInt(), 0, (l + handleWidth).toInt(), height)
    }

    private fun setLeftPosition(x: Float) {
        // The left handle's edge follows the finger directly. Example: with selectEnd 500,
        // maxLimit 300 and minLimit 100, x 150 gives a span of 350, so the end is pulled to 450.
        // With the same values, x 450 gives a span of 50, so the start is pushed back to 400.
        selectStart = clamp(x, 0f, selectEnd)

        val delta = selectEnd - selectStart

        if (delta > maxLimit) {
            selectEnd = selectStart + maxLimit
        }
        if (selectEnd - selectStart < minLimit) {
            selectStart = selectEnd - minLimit
        }
        onSelectTimeChangeListener(getStartEndPercent())
    }

    private fun setRightPosition(x: Float) {
        "setRightPosition: 宽度为$width"
        // Subtracting handleWidth lines the right handle's left edge up with the finger; with
        // width 1000 and handleWidth 60 the upper bound is 880, the track length.
        selectEnd = clamp(x - handleWidth, selectStart, width - handleWidth * 2)
        val delta = selectEnd - selectStart

        if (delta > maxLimit) {
            selectStart = selectEnd - maxLimit
        }
        if (selectEnd - selectStart < minLimit) {
            selectEnd = selectStart + minLimit
        }
        onSelectTimeChangeListener(getStartEndPercent())
    }

    fun getSelectedRect(): Rect {
        return Rect(
            (selectStart.toInt() + handleWidth).toInt(), 0, (selectEnd.toInt() + handleWidth).toInt(), height
        )
    }

    /**
     * With width 1000 and handleWidth 60 the track is 880 px, so selectEnd 440 gives 0.5.
     */
    fun getStartEndPercent(): Pair<Float, Float> {
        val start = selectStart / (width - handleWidth * 2f)
        val end = selectEnd / (width - handleWidth * 2f)

        "getStartEnd: $start $end"
        return start pair end
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val left = selectStart + handleWidth
        val right = handleWidth + selectEnd

        getHandlerLeft()
        getHandlerRight()

        // The dim and the cut-out go into an offscreen layer, so CLEAR erases only that layer;
        // restoring composites it and leaves the selected span undimmed.
        val layerId = canvas?.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        // 绘制蒙层
        canvas?.drawColor(Color.parseColor("#99000000"))
        // 清除中间要进行裁切的地方
        canvas?.drawRect(left, 0f, right, height.toFloat(), maskPaint)
        // 如果存在的话，恢复到之前保存的状态
        if (canvas != null && layerId != null) {
            canvas.restoreToCount(layerId)
        }

        if (selectMode == SelectMode.NONE) {
            // Example: width 1000, handleWidth 60 and progress 0.25 give 60 + 880 × 0.25 = 280.
            // The line is hidden while anything is held and when it falls outside the selection.
            val currentPlayLineX = handleWidth + (width - 2 * handleWidth) * playLineProgress
            if (currentPlayLineX in left..right) {
                canvas?.drawLine(currentPlayLineX, 0f, currentPlayLineX, height.toFloat(), playLinePaint)
            }
        }

        // 绘制左右把手的图片
        canvas?.drawBitmap(leftHandleBitmap, null, leftHandleRect, null)
        canvas?.drawBitmap(rightHandleBitmap, null, rightHandleRect, null)

        // 绘制上下边界
        canvas?.drawLine(left, 0f, right, 0f, borderPaint)
        canvas?.drawLine(left, height.toFloat(), right, height.toFloat(), borderPaint)

    }

    @SuppressLint("ClickableViewAccessibility", "UseKtx")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                getHandlerLeft()
                getHandlerRight()
                // The left handle is tested before the right, then the span between them; any
                // other touch gives NONE.
                selectMode = if (leftHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    HapticUtils.vibrate(1L)
                    SelectMode.LEFT
                } else if (rightHandleRect.contains(event.x.toInt(), event.y.toInt())) {
                    HapticUtils.vibrate(1L)
                    SelectMode.RIGHT
                } else if (getSelectedRect().contains(event.x.toInt(), event.y.toInt())) {
                    SelectMode.CENTER
                } else SelectMode.NONE
                "onTouchEvent: selectMode $selectMode"
                onDown()
            }

            MotionEvent.ACTION_MOVE -> {
                when (selectMode) {
                    SelectMode.LEFT -> {
                        setLeftPosition(event.x)
                    }

                    SelectMode.RIGHT -> {
                        setRightPosition(event.x)
                    }

                    else -> {}
                }
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectMode = SelectMode.NONE
                onUp()
            }
        }
        // Returning true for every action, even outside the handles, keeps the whole gesture here
        // and fires onDown and onUp for each one.
        return true
    }
}
