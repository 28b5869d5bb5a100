/*
 * Shows a bitmap in a floating window that the user drags around the screen, and a short gesture
 * counts as a click. Each move shifts the view's WindowManager.LayoutParams by the raw-coordinate
 * delta and calls updateViewLayout. For this to work, windowManager must be set before the first
 * drag and the view must be attached with WindowManager.LayoutParams.
 */
package com.renvatec.floatlog.view

import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView

public class ControlView protected constructor(context: Context) : AppCompatImageView(context) {
    protected var bitmap: Bitmap? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    lateinit var windowManager: WindowManager

    private var lastRawX = 0f
    private var lastRawY = 0f
    var touchMoves = 0


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val bitmap = bitmap
        if (bitmap == null) {
            return
        }

        // Scales the bitmap size by 1.5 and truncates: a 41×30 bitmap measures 61×45. Without a
        // bitmap, the size from super stands.
        val w = (1.5 * bitmap.width).toInt()
        val h = (1.5 * bitmap.height).toInt()
        setMeasuredDimension(w, h)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Screen coordinates are used because the view itself moves, and view-relative coordinates
        // would shift under the finger.
        val rawX = event.rawX
        val rawY = event.rawY

        // 处理触摸事件
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchMoves = 0
                lastRawX = rawX
                lastRawY = rawY
            }

            MotionEvent.ACTION_MOVE -> {
                touchMoves++
                val dx = rawX - lastRawX
                val dy = rawY - lastRawY
                layoutParams = super.getLayoutParams() as? WindowManager.LayoutParams
                layoutParams?.apply { x += (dx.toInt()) }
                layoutParams?.apply { y += (dy.toInt()) }

                windowManager!!.updateViewLayout(this, layoutParams)

                lastRawX = rawX
                lastRawY = rawY
            }

            // Clicks are judged by counting events, not by distance: a lift after at most 10
            // ACTION_MOVE events calls performClick, however far the view moved.
            MotionEvent.ACTION_UP -> {
                // 抬手位置微小移动，认为是点击事件
                if (touchMoves <= 10) performClick()
                touchMoves = 0
            }
        }

        // Consumes every event, so the view keeps receiving the moves and the lift after
        // ACTION_DOWN.
        return true
    }
}
