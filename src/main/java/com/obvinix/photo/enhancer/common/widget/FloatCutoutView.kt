/*
 * Draws a darkened overlay over a displayed photo with a square, rounded hole around the first
 * detected face. The user can resize the hole by its corners or drag it as a whole, and the
 * matching region is then cut from the original bitmap. showCropForFaces must run first: it sizes
 * and centers the view to the image's aspect ratio, allocates the overlay bitmap, and sets the
 * image-to-view scale and the starting square. onTouchEvent then changes cropRect in view pixels
 * and invalidates, onDraw repaints mask, brackets and icons from cropRect, and getCutBounds
 * divides cropRect by scale to crop the source bitmap.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.FaceBox

import java.util.ArrayList

import kotlin.math.max
import kotlin.math.min

import unnamed.dpToPxFloat

/**
 * 悬浮式人脸裁剪编辑视图
 * 用户可拖动矩形框的四个角或整体来调整裁剪区域
 */
class FloatCutoutView(
    context: Context,
    attr: AttributeSet?
) : View(context, attr) {

    // 原始图片
    private var sourceBitmap: Bitmap? = null
    // 原始图片到视图的缩放比例
    private var scale = 1f
    
    // 遮罩绘制相关
    private var overlayBitmap: Bitmap? = null      // 遮罩位图
    /**
     * Draws into overlayBitmap; both stay null until showCropForFaces runs, so onDraw draws
     * nothing before then.
     */
    private var overlayCanvas: Canvas? = null      // 遮罩画布
    
    // 裁剪框相关
    private var cropRect: RectF? = null            // 当前裁剪框位置和大小
    /**
     * These flags are set by the hit test on ACTION_DOWN, read on every ACTION_MOVE, and all
     * cleared on ACTION_UP or ACTION_CANCEL.
     */
    private var dragTopLeft = false    // 拖动左上角
    private var dragTopRight = false   // 拖动右上角  
    private var dragBottomLeft = false // 拖动左下角
    private var dragBottomRight = false// 拖动右下角
    private var dragMove = false       // 拖动整体
    /**
     * Last touch position; each ACTION_MOVE measures its offset from it and then overwrites it, so
     * offsets are per event rather than from the gesture start.
     */
    private var touchX = 0f           // 触摸点X坐标
    private var touchY = 0f           // 触摸点Y坐标
    
    // 绘制工具
    private var maskPaint = Paint().apply {
        // The 0xB3 alpha lets the photo show through the darkened area; onDraw also uses this
        // paint to draw the finished overlay, so its alpha applies to the whole overlay, borders
        // and icons included.
        color = Color.parseColor("#B3000000")
    }
    private var clearPaint = Paint().apply {
        // CLEAR sets destination pixels to fully transparent, which is how onDraw punches the crop
        // hole out of the mask.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        isAntiAlias = true
    }
    private var borderPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.white)
        isAntiAlias = true
        strokeWidth = 3.5.dpToPxFloat()
        pathEffect = CornerPathEffect(2.dpToPxFloat())
    }
    /**
     * Reset and rebuilt on every onDraw call.
     */
    private var borderPath = Path()
    
    // 触控区域相关
    private var cornerHandleSize = 80f  // 角落可拖拽的区域大小
    private var handleTolerance = 80f / 10f  // 触摸容差值
    
    // 最小裁剪尺寸限制
    private var minCropWidth = 80f * 3  // 最小裁剪宽
    /**
     * Both minimums start at 240 px but are replaced in showCropForFaces, ending equal to the
     * starting square's side in view pixels; inward corner drags stop once the box is no longer
     * larger than that.
     */
    private var minCropHeight = 80f * 3 // 最小裁剪高
    
    // 图标相关
    private val iconImageCropAngle:Bitmap by lazy {
        // Decoded once on first use and shared by all four corners; three of them draw it rotated.
        BitmapFactory.decodeResource(context.resources, R.mipmap.icon_image_crop_angle)
    }
    /**
     * Used both for the rounded corners of the hole and for the curved tips of the border
     * brackets.
     */
    private var cornerRadius = 5.dpToPxFloat()
    private var iconPadding = 6.dpToPxFloat()

    /**
     * 限制高度在有效范围内
     * @param h 原始高度
     * @param it 原始图片
     * @return 修正后的范围值
     */
    private fun clampHeight(h: Float, it: Bitmap) = when {
        // Non-positive heights become 1 so Bitmap.createBitmap gets a positive size, and heights
        // above the bitmap's height are capped to it; for example, -3 gives 1, and 5000 on a
        // 4000-high bitmap gives 4000.
        h <= 0f -> 1f
        h > it.height -> it.height.toFloat()
        else -> h
    }

    /**
     * 限制宽度在有效范围内
     * @param w 原始宽度  
     * @param it 原始图片
     * @return 修正后的范围值
     */
    private fun clampWidth(w: Float, it: Bitmap) = when {
        // Same rule as clampHeight, applied against the bitmap's width.
        w <= 0f -> 1f
        w > it.width -> it.width.toFloat()
        else -> w
    }

    /**
     * 显示并配置裁剪框
     * @param width 视图父容器宽
     * @param height 视图父容器高
     * @param faceList 人脸识别结果
     * @param image 原始图片
     */
    fun showCropForFaces(width: Int, height: Int, faceList: ArrayList<FaceBox>, image: Bitmap) {
        // With no faces the view hides itself and keeps its previous state; otherwise only
        // faceList[0] is used.
        if (faceList.size < 1) {
            setVisibility(GONE)
            return
        }
        sourceBitmap = image
        val effectiveImageWidth = image.width.toFloat()
        val effectiveImageHeight = image.height.toFloat()

        // 完整显示原始宽高，
        // 按比例缩放（按照宽来计算的，也就是宽是满屏的，高按照宽的比例来计算高度）
        val imageViewFinallyHeight =
            width / effectiveImageWidth * effectiveImageHeight
        
        // 根据图片比例决定视图尺寸
        val layoutParams = if (imageViewFinallyHeight <= height)
            // Fits the image inside the parent: a 1080x1920 parent with a 2000x3000 image gives
            // height 1620, which fits, so the view is 1080x1620; a 1000x3000 image gives 3240, too
            // tall, so the else branch makes it 640x1920.
            FrameLayout.LayoutParams(width, imageViewFinallyHeight.toInt())
        else
            FrameLayout.LayoutParams(
                (height / effectiveImageHeight * effectiveImageWidth).toInt(),
                height
            )
        layoutParams.gravity = Gravity.CENTER
        // Width and height stay 0 until the new layout is applied, which is why onDraw checks
        // them.
        setLayoutParams(layoutParams)

        // 根据实际屏幕视图大小创建画布
        overlayBitmap = Bitmap.createBitmap(
            layoutParams.width,
            layoutParams.height,
            Bitmap.Config.ARGB_8888
        )
        // The overlay matches the new layout size in pixels, so onDraw can draw it at 0,0 without
        // scaling.
        overlayCanvas = Canvas(overlayBitmap!!)
        // 按视图宽度计算缩放比例
        scale = layoutParams.width / effectiveImageWidth

        // scale maps image pixels to view pixels, and both layout branches keep the aspect ratio,
        // so it also holds vertically: 1080/2000 = 0.54 in the first example and 640/1000 = 0.64
        // in the second.
        val face=faceList[0]
        // 人脸宽高与最小值取大
        minCropWidth = max((face.right - face.left), (cornerHandleSize.toInt() * 3)).toFloat()
        minCropHeight = max((face.bottom - face.top), (cornerHandleSize.toInt() * 3)).toFloat()
        // 计算扩展宽高
        val extendWidth=scale * 0.3F * minCropWidth
        // The box grows on every side by 30% of that size in view pixels: at scale 0.54 and
        // minCropWidth 300, extendWidth = 0.54 × 0.3 × 300 = 48.6.
        val extendHeight=scale * 0.3F * minCropHeight

        //生成人脸变换后的裁剪框
        var left = scale * face.left
        // Each face edge is pushed outward by the extension and then clamped to the view bounds.
        left=if((left - extendWidth)>0F) left - extendWidth else 0F

        var top = scale * face.top
        top=if((top - extendHeight)>0F) top - extendHeight else 0F

        var right = scale * (face.right) + extendWidth
        right=min(
            layoutParams.width.toFloat(),
            right
        )

        var bottom = scale * (face.bottom) + extendHeight
        bottom=min(
            layoutParams.height.toFloat(),
            bottom
        )
        // 裁剪框调整为正方形
        val actCropSize=max(
            right - left,
            bottom - top
        )
        // The square takes the longer side; if it then overflows the right edge it is shifted left
        // to end at the view's edge, with left floored at 0. Example: width 1080, left 900, side
        // 300 gives right 1080 and left 780.
        right=left+actCropSize
        if(right>layoutParams.width){
            left= max(0f,(layoutParams.width - actCropSize))
            right=layoutParams.width.toFloat()
        }
        // The same overflow handling is applied vertically against the view height.
        bottom=top+actCropSize
        if(bottom>layoutParams.height){
            top = max(0f,(layoutParams.height - actCropSize))
            bottom=layoutParams.height.toFloat()
        }

        cropRect = RectF(
            left,
            top,
            right,
            bottom
        )
        // 设定最小裁剪尺寸
        minCropWidth=right-left
        // From here on the minimums equal the starting square's side in view pixels, and
        // onTouchEvent uses them as the smallest allowed size.
        minCropHeight=bottom-top
        invalidate()
        setVisibility(VISIBLE)
    }

    /**
     * 获取当前裁剪区域的位图（按比例恢复到原始坐标系）
     * @return 裁剪后的位图
     */
    fun getCutBounds(): Bitmap? {
        // Returns null until showCropForFaces has set both cropRect and sourceBitmap.
        if (cropRect != null && sourceBitmap != null) {
            // Dividing by scale maps view pixels back to source pixels: with scale 0.5, a crop
            // edge at 100 becomes 200.
            val left = cropRect!!.left / scale
            val top = cropRect!!.top / scale
            val right = cropRect!!.right / scale
            val bottom = cropRect!!.bottom / scale
            
            return sourceBitmap!!.let {
                // 修正裁剪区域边界
                val clampWidth = min(clampWidth((right - left), it).toInt(), it.width - left.toInt())
                val clampHeight = min(clampHeight((bottom - top), it).toInt(), it.height - top.toInt())
                Bitmap.createBitmap(
                    it,
                    left.toInt(),
                    top.toInt(),
                    clampWidth,
                    clampHeight
                )
            }
        }
        return null
    }

    /**
     * Everything is composed into overlayBitmap first and then drawn onto the view's canvas in one
     * call.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Local copies of the mutable properties let Kotlin smart-cast them to non-null after the
        // check below.
        val cropRect = cropRect
        val overlayBitmap = overlayBitmap
        val overlayCanvas = overlayCanvas
        if (width == 0 || height == 0 || cropRect == null || overlayBitmap == null || overlayCanvas == null) {
            return
        }

        // overlayBitmap persists between frames, so it is wiped first; otherwise the translucent
        // mask would stack darker and old brackets and icons would remain.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // The mask and the CLEAR rounded rect go into a separate layer, and restoring that layer
        // composites the holed mask onto the bitmap.
        val layerId = overlayCanvas.saveLayer(
            0f, 0f,
            width.toFloat(), height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        )
        
        // 绘制半透明遮罩
        overlayCanvas.drawRect(
            0f, 0f,
            width.toFloat(), height.toFloat(),
            maskPaint
        )
        
        // 在遮罩中抠出裁剪区域
        overlayCanvas.drawRoundRect(
            cropRect,
            cornerRadius,
            cornerRadius,
            clearPaint
        )
        
        overlayCanvas.restoreToCount(layerId)

        // Each corner gets a bracket: an arm cornerHandleSize long along one side, a quadratic
        // curve of cornerRadius around the corner, then an arm along the other side; each moveTo
        // starts a separate contour.
        borderPath.reset()
        borderPaint.style = Paint.Style.STROKE
        // 绘制四个角的边框路径
        borderPath.moveTo(
            cropRect.left, cropRect.top + cornerHandleSize
        )
        borderPath.lineTo(cropRect.left, cropRect.top + cornerRadius)
        borderPath.quadTo(
            cropRect.left, cropRect.top,
            cropRect.left + cornerRadius, cropRect.top
        )
        borderPath.lineTo(
            cropRect.left + cornerHandleSize, cropRect.top
        )

        borderPath.moveTo(
            cropRect.right - cornerHandleSize, cropRect.top
        )
        borderPath.lineTo(cropRect.right - cornerRadius, cropRect.top)
        borderPath.quadTo(
            cropRect.right, cropRect.top,
            cropRect.right, cropRect.top + cornerRadius
        )
        borderPath.lineTo(cropRect.right, cropRect.top + cornerHandleSize)

        borderPath.moveTo(
            cropRect.left, cropRect.bottom - cornerHandleSize
        )
        borderPath.lineTo(cropRect.left, cropRect.bottom - cornerRadius)
        borderPath.quadTo(
            cropRect.left, cropRect.bottom,
            cropRect.left + cornerRadius, cropRect.bottom
        )
        borderPath.lineTo(
            cropRect.left + cornerHandleSize, cropRect.bottom
        )

        borderPath.moveTo(
            cropRect.right - cornerHandleSize, cropRect.bottom
        )
        borderPath.lineTo(cropRect.right - cornerRadius, cropRect.bottom)
        borderPath.quadTo(
            cropRect.right, cropRect.bottom,
            cropRect.right, cropRect.bottom - cornerRadius
        )
        borderPath.lineTo(cropRect.right, cropRect.bottom - cornerHandleSize)

        // The brackets are drawn after the layer is restored, so they sit on top of the mask and
        // are not erased by the CLEAR step.
        overlayCanvas.drawPath(borderPath, borderPaint)
        // 绘制四个角的装饰图标
        // 左上角
        var cropIconDstX = cropRect.left + iconPadding
        var cropIconDstY = cropRect.top + iconPadding
        // The top-left icon is drawn unrotated, inset by iconPadding; the other corners rotate the
        // canvas about the icon's center so the same image turns toward each corner.
        overlayCanvas.drawBitmap(iconImageCropAngle, cropIconDstX, cropIconDstY, null)
        // 右上角
        overlayCanvas.withSave {
            // withSave restores the canvas after each rotation, so rotations do not accumulate
            // across corners.
            rotate(
                90F,
                cropRect.right - iconImageCropAngle.width / 2 - iconPadding,
                cropRect.top + iconPadding + iconImageCropAngle.width / 2
            )
            cropIconDstX = cropRect.right - iconImageCropAngle.width - iconPadding
            cropIconDstY = cropRect.top + iconPadding
            drawBitmap(
                iconImageCropAngle, cropIconDstX, cropIconDstY, null
            )
        }
        // 右下角
        overlayCanvas.withSave {
            rotate(
                180F,
                cropRect.right - iconImageCropAngle.width / 2 - iconPadding,
                cropRect.bottom - iconPadding - iconImageCropAngle.width / 2
            )
            cropIconDstX = cropRect.right - iconImageCropAngle.width - iconPadding
            cropIconDstY = cropRect.bottom - iconImageCropAngle.height - iconPadding
            drawBitmap(
                iconImageCropAngle, cropIconDstX, cropIconDstY, null
            )
        }
        // 左下角
        overlayCanvas.withSave {
            rotate(
                270F,
                cropRect.left + iconPadding + iconImageCropAngle.width / 2,
                cropRect.bottom - iconPadding - iconImageCropAngle.width / 2
            )
            cropIconDstX = cropRect.left + iconPadding
            cropIconDstY = cropRect.bottom - iconImageCropAngle.height - iconPadding
            drawBitmap(
                iconImageCropAngle, cropIconDstX, cropIconDstY, null
            )
        }


        canvas?.drawBitmap(overlayBitmap, 0f, 0f, maskPaint)
    }

    /**
     * Always returns true so the view keeps receiving the MOVE and UP events of a gesture; touches
     * are ignored until a crop rect exists.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (cropRect == null) return true

        // 获取视图边界
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录初始触点
                touchX = event.x
                touchY = event.y
                
                // 判断是否点击在各个角落范围内
                dragTopLeft = touchX <= cropRect!!.left + cornerHandleSize
                        && touchY <= cropRect!!.top + cornerHandleSize
                        && touchX >= cropRect!!.left - cornerHandleSize
                        && touchY >= cropRect!!.top - cornerHandleSize
                        
                // Each corner flag tests a region within cornerHandleSize (80 px) of its corner,
                // so a touch slightly outside the box can still grab it; with top 100 and right
                // 500, a touch at (440, 150) selects the top-right corner.
                dragTopRight = touchX >= cropRect!!.right - cornerHandleSize
                        && touchY <= cropRect!!.top + cornerHandleSize
                        && touchX <= cropRect!!.right + cornerHandleSize
                        && touchY >= cropRect!!.top - cornerHandleSize
                        
                dragBottomLeft = touchX <= cropRect!!.left + cornerHandleSize
                        && touchY >= cropRect!!.bottom - cornerHandleSize
                        && touchX >= cropRect!!.left
                        && touchY - cornerHandleSize <= cropRect!!.bottom + cornerHandleSize
                        
                dragBottomRight = touchX >= cropRect!!.right - cornerHandleSize
                        && touchY >= cropRect!!.bottom - cornerHandleSize
                        && touchX <= cropRect!!.right + cornerHandleSize
                        && touchY <= cropRect!!.bottom + cornerHandleSize

                // 判断是否拖动整个区域
                if (!dragTopLeft && !dragTopRight && !dragBottomLeft && !dragBottomRight) {
                    // A whole-box drag is chosen only when no corner matched and the touch lies
                    // inside the box.
                    dragMove = touchX >= cropRect!!.left
                            && touchY >= cropRect!!.top
                            && touchX <= cropRect!!.right
                            && touchY <= cropRect!!.bottom
                }
            }

            // Ending or cancelling the gesture drops every drag mode, so the next gesture needs a
            // new ACTION_DOWN hit test.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 重置所有拖动状态
                dragTopLeft = false
                dragTopRight = false
                dragBottomLeft = false
                dragBottomRight = false
                dragMove = false
            }

            MotionEvent.ACTION_MOVE -> {
                // 获取当前触点位置
                val currentX = event.x
                val currentY = event.y

                // 计算移动距离
                val offsetX = currentX - touchX
                val offsetY = currentY - touchY
                // Every corner drag resizes by this single value, so width and height change by
                // the same amount and the box stays square; it is the more negative of the two
                // offsets.
                val moveScaleValue = minOf(offsetX, offsetY)
                touchX = currentX
                touchY = currentY

                // A move with zero offset on either axis is dropped before any update or redraw,
                // so purely horizontal or vertical steps are ignored; the stored touch point has
                // already advanced.
                if (offsetX == 0f || offsetY == 0f) return true

                // 处理左上角拖动
                if (dragTopLeft) {
                    // Moving up and left grows the box: offsets (-4, -6) move left and top by -6.
                    // Growth stops once either edge reaches exactly 0, which the max clamp makes
                    // reachable; any other direction takes the shrink branch, which runs only
                    // while the box is larger than the minimum.
                    if (offsetX <= 0 && offsetY <= 0) {
                        // 向外拖动(放大)
                        if (cropRect!!.top != 0f && cropRect!!.left != 0f) {
                            cropRect!!.left = max(
                                cropRect!!.left + moveScaleValue,
                                0F
                            )
                            cropRect!!.top = max(
                                cropRect!!.top + moveScaleValue,
                                0F
                            )
                        }
                    } else {
                        // 向内拖动(缩小)
                        if (cropRect!!.left < cropRect!!.right - minCropWidth
                            && cropRect!!.top < cropRect!!.bottom - minCropHeight
                        ) {
                            cropRect!!.left = max(
                                cropRect!!.left + moveScaleValue,
                                0F
                            )
                            cropRect!!.top = max(
                                cropRect!!.top + moveScaleValue,
                                0F
                            )
                        }
                    }
                }

                // 处理右上角拖动
                if (dragTopRight) {
                    // Moving up and right makes moveScaleValue the negative offsetY, so
                    // subtracting it moves right outward and adding it moves top up; offsets (4,
                    // -6) add 6 to right and take 6 from top. The shrink branch uses the opposite
                    // signs.
                    if (offsetX >= 0 && offsetY <= 0) {
                        if (cropRect!!.top != 0f && cropRect!!.right != viewWidth) {
                            cropRect!!.right = min(
                                cropRect!!.right - moveScaleValue,
                                viewWidth
                            )
                            cropRect!!.top = max(
                                cropRect!!.top + moveScaleValue,
                                0F
                            )
                        }
                    } else {
                        if (cropRect!!.right > cropRect!!.left + minCropWidth
                            && cropRect!!.top < cropRect!!.bottom - minCropHeight
                        ) {
                            cropRect!!.right = min(
                                cropRect!!.right + moveScaleValue,
                                viewWidth
                            )
                            cropRect!!.top = max(
                                cropRect!!.top - moveScaleValue,
                                0F
                            )
                        }
                    }
                }

                // 处理左下角拖动
                if (dragBottomLeft) {
                    // Moving down and left makes moveScaleValue equal to offsetX, so left moves
                    // out and bottom moves down by the same amount; growth stops once left is 0 or
                    // bottom equals the view height.
                    if (offsetX <= 0 && offsetY >= 0) {
                        if (cropRect!!.left != 0f && cropRect!!.bottom != viewHeight) {
                            cropRect!!.left = max(
                                cropRect!!.left + moveScaleValue,
                                0F
                            )
                            cropRect!!.bottom = min(
                                cropRect!!.bottom - moveScaleValue,
                                viewHeight
                            )
                        }
                    } else {
                        if (cropRect!!.left < cropRect!!.right - minCropWidth
                            && cropRect!!.bottom > cropRect!!.top + minCropHeight
                        ) {
                            cropRect!!.left = max(
                                cropRect!!.left - moveScaleValue,
                                0F
                            )
                            cropRect!!.bottom = min(
                                cropRect!!.bottom + moveScaleValue,
                                viewHeight
                            )
                        }
                    }
                }

                // 处理右下角拖动
                if (dragBottomRight) {
                    // Moving down and right has both offsets positive; the smaller one is added to
                    // right and bottom, each capped at the view size.
                    if (offsetX >= 0 && offsetY >= 0) {
                        if (cropRect!!.right != viewWidth && cropRect!!.bottom != viewHeight) {
                            cropRect!!.right = min(
                                cropRect!!.right + moveScaleValue,
                                viewWidth
                            )
                            cropRect!!.bottom = min(
                                cropRect!!.bottom + moveScaleValue,
                                viewHeight
                            )
                        }
                    } else {
                        if (cropRect!!.right > cropRect!!.left + minCropWidth
                            && cropRect!!.bottom > cropRect!!.top + minCropHeight
                        ) {
                            cropRect!!.right = min(
                                cropRect!!.right + moveScaleValue,
                                viewWidth
                            )
                            cropRect!!.bottom = min(
                                cropRect!!.bottom + moveScaleValue,
                                viewHeight
                            )
                        }
                    }
                }

                // 处理整体移动
                if (dragMove) {
                    // 确保移动范围不超出视图边界
                    val dx = max(-cropRect!!.left, min(offsetX, viewWidth - cropRect!!.right))
                    // The move is clamped so the box stops at the view edges instead of leaving
                    // them; with left 10, a drag of -30 moves only -10.
                    val dy = max(-cropRect!!.top, min(offsetY, viewHeight - cropRect!!.bottom))
                    cropRect!!.offset(dx, dy)
                }
            }
        }

        // Each handled event, including DOWN and UP, triggers a redraw even when cropRect did not
        // change.
        invalidate()
        return true
    }
}
