/*
 * Draws a horizontally centred rounded bar whose vertical position follows percentage (0 at the
 * top, 1 at the bottom) and lets the user drag it. A drag starts only when ACTION_DOWN lands
 * inside a slop-enlarged box around the bar. Each move then sets percentage from the finger's y
 * and reports the change since the previous move through onDragListener. The cached dragBarRect
 * must be recomputed whenever the view size, percentage or dragging changes. The bar is drawn
 * wider while dragging, and onDragStart and onDragEnd bracket the gesture.
 */
package com.obvinix.photo.enhancer.picker.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.FloatRange
import kotlin.math.min
import unnamed.dpToPx
import unnamed.dpToPxFloat

class DragBarView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private var barWidth: Float = dpToPxFloat(3)
    private var activeBarWidth: Float = dpToPxFloat(6)
    private var barHeight: Float = dpToPxFloat(40)
    private var cornerRadius: Float = dpToPxFloat(8)
    private var touchSlopX: Int = dpToPx(10)
    private var touchSlopY: Int = dpToPx(5)
    private var dragging: Boolean = false
    private var dragBarRect = RectF()
    var onDragStart: (() -> Unit)? = null
    var onDragEnd: (() -> Unit)? = null

    @FloatRange(from = 0.0, to = 1.0)
    var percentage: Float = 0f
        set(value) {
            field = value
            getDragBarRect()
            invalidate()
        }

    /**
     * This is not reset on ACTION_DOWN or by outside writes to percentage, so the first delta of a
     * drag is measured from where the previous drag ended.
     */
    private var lastPercentage: Float = 0f
    var onDragListener: ((Float) -> Unit)? = null

    private fun getDragBarRect() {
        // For example, with height 400, barHeight 40 and percentage 0.5, top is 180 and bottom is
        // 220; at 1, top is 360, so the bar stays within the view.
        val top = (height - barHeight) * percentage
        val bottom = min(top + barHeight, height.toFloat())
        if (dragging) {
            val left = (width - activeBarWidth) / 2f
            dragBarRect.set(left, top, left + activeBarWidth, bottom)
        } else {
            val left = (width - barWidth) / 2f
            dragBarRect.set(left, top, left + barWidth, bottom)
        }
    }

    /**
     * The rect depends on width and height, which are 0 before the first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        getDragBarRect()
    }

    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#9F000000")
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawRoundRect(dragBarRect, cornerRadius, cornerRadius, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Null and multi-pointer events are consumed without changing any state.
        if (event == null || event.pointerCount != 1) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // For example, y = 100 on a 400-high view gives 0.25, and a y outside the view
                    // is clamped. The setter then rebuilds the rect and redraws.
                    percentage = (event.y / height).coerceIn(0f, 1f)
                    onDragListener?.invoke(percentage - lastPercentage)
                    lastPercentage = percentage
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // Enlarged hit area around the bar
                val check = RectF(
                    dragBarRect.left - touchSlopX,
                    dragBarRect.top - touchSlopY,
                    dragBarRect.right + touchSlopX,
                    dragBarRect.bottom + touchSlopY
                )
                if (check.contains(event.x, event.y)) {
                    // The rect is not rebuilt here, so the wider bar first appears on the next
                    // move.
                    dragging = true
                    onDragStart?.invoke()
                }
            }

            MotionEvent.ACTION_UP -> {
                // Every ACTION_UP narrows the bar and fires onDragEnd, even when no drag had
                // started.
                dragging = false
                getDragBarRect()
                invalidate()
                onDragEnd?.invoke()
            }
        }
        return true
    }
}
