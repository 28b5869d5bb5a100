/*
 * Lets this RecyclerView keep a drag from its parent only while it can still scroll in the drag's
 * direction. ACTION_DOWN stores the start point, clears the lock and blocks interception. The
 * first ACTION_MOVE past the slop locks horizontal or vertical from the drag angle, and each move
 * after that sets the parent's disallow flag from canScrollHorizontally or canScrollVertically.
 * ACTION_UP and ACTION_CANCEL hand interception back.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import unnamed.DebugLog
import unnamed.dpToPx
import kotlin.math.abs
import kotlin.math.atan2

class RecyclerViewAtViewPager2(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var downX = 0
    private var downY = 0
    /**
     * Chosen at most once per gesture and reset only on ACTION_DOWN, so a drag that turns keeps
     * its first direction.
     */
    private var lockedDirection = -1 // -1 未锁定, 0 水平, 1 垂直
    private val angleMargin = 20
    private val axisAngleRange = 90 - angleMargin // 70
    private val touchSlop = dpToPx(20)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                lockedDirection = -1
                // Blocking from the first event keeps the parent from taking the gesture before a
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x.toInt()
                val currentY = ev.y.toInt()

                val dx = currentX - downX
                val dy = currentY - downY

                // 计算角度
                // 注意：Android Y轴向下为正，为了符合直觉，dy取反
                // 计算后范围 0 - 360
                val degrees = (Math.toDegrees(atan2(-dy.toDouble(), -dx.toDouble())) + 360) % 360
                DebugLog.log(this)
                    "dispatchTouchEvent: degrees-> $degrees"

                if (lockedDirection == -1) {
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        // Example: dx -10 and dy 30 give atan2(-30, 10) ≈ -71.6°, shifted to
                        // 288.4°, so deg is 288, which lies in 200..340 and locks vertical.
                        val deg = degrees.toInt()

                        // 水平判断：左(180)、右(0/360) 附近 40度 范围内
                        val isHorizontal = (deg !in (0 + angleMargin)..(360 - angleMargin)) ||
                                (deg in (180 - angleMargin)..(180 + angleMargin))

                        // 垂直判断：上(90)、下(270) 附近 140度 范围内
                        val isVertical = (deg in (90 - axisAngleRange)..(90 + axisAngleRange)) ||
                                (deg in (270 - axisAngleRange)..(270 + axisAngleRange))


                        lockedDirection = when {
                            isHorizontal -> {
                                DebugLog.log(this)
                                    "dispatchTouchEvent: is Horizontal"

                                HORIZONTAL
                            }
                            isVertical -> {
                                DebugLog.log(this)
                                    "dispatchTouchEvent: is Vertical"

                                VERTICAL
                            }
                            else -> {
                                -1
                            }   // 无效区域不锁定
                        }

                    }
                }

                // --- 执行拦截逻辑 ---
                when (lockedDirection) {
                    HORIZONTAL -> {
                        val dir = downX - currentX
                        val can = canScrollHorizontally(dir)
                        // dir is positive when the finger moves left; once the list is at that
                        // edge, false lets the parent intercept the rest of the drag.
                        parent.requestDisallowInterceptTouchEvent(can)

                    }
                    VERTICAL -> {
                        val dir = downY - currentY
                        val can = canScrollVertically(dir)
                        parent.requestDisallowInterceptTouchEvent(can)    // 正常判断
                    }
                }
                // 未锁定状态不动，等待超过 Slop
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Only the parent's interception changes here; the event always goes through
        // RecyclerView's normal handling.
        return super.dispatchTouchEvent(ev)
    }
}
