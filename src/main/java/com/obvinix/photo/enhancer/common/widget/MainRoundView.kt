/*
 * A view that paints only four corner wedges in a fixed light color. Each wedge is the area
 * between a view corner and a quarter circle of radius cornerRadius, so content beneath it is
 * covered at the corners in that color. MainAutoVideo places one of these in its layout.
 */
package com.obvinix.photo.enhancer.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import unnamed.DensityConverter

class MainRoundView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet){

    // 圆角路径
    var path = Path()
    // 圆角半径
    var cornerRadius = 0f
    /**
     * These shadow View's width and height inside this class. onDraw reads these fields, which
     * onSizeChanged keeps at the view's laid-out size.
     */
    private var width = 0f
    private var height = 0f
    // 画笔
    var paint : Paint

    init {
        paint = Paint().apply {
            color = Color.parseColor("#EBE8F0")
        }
        // The radius is the value DensityConverter.dpToPx returns for 16. The field is public, so
        // a caller may replace it before the next draw.
        cornerRadius = DensityConverter.dpToPx(context, 16.0f)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w.toFloat()
        height = h.toFloat()
    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 圆形半径
        val r = cornerRadius
        // 画路径
        //左上
        path.reset()
        // The path is reset only here, so each later drawPath also refills the corners added
        // before it with the same opaque color.
        path.moveTo(0f, 0f)
        path.lineTo(r, 0f)
        path.arcTo(0f, 0f, 2f * r, 2f * r, -90f, -90f, false)
        path.close()
        canvas?.drawPath(path, paint)
        //右上
        path.moveTo(width - r, 0f)
        path.lineTo(width, 0f)
        path.lineTo(width, r)
        path.arcTo(width - 2 * r, 0f, width, 2f * r, 0f, -90f, false)
        path.close()
        canvas?.drawPath(path, paint)
        //右下
        path.moveTo(width, height - r)
        path.lineTo(width, height)
        path.lineTo(width - r, height)
        path.arcTo(width - 2 * r, height - 2 * r, width, height, 90f, -90f, false)
        path.close()
        canvas?.drawPath(path, paint)
        //左下
        path.moveTo(r, height)
        path.lineTo(0f, height)
        path.lineTo(0f, height - r)
        path.arcTo(0f, height - 2f * r, 2f * r, height, -180f, -90f, false)
        path.close()
        canvas?.drawPath(path, paint)
    }

}
