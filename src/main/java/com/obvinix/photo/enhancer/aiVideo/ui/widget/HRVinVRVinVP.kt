/*
 * Decides once per gesture whether a drag on this RecyclerView is horizontal or vertical, and uses
 * that to set whether the parent may intercept it. ACTION_DOWN stores the start point, clears the
 * lock and blocks interception. An ACTION_MOVE past the slop picks a direction from the drag
 * angle, and later moves apply the locked direction. ACTION_UP and ACTION_CANCEL release the
 * parent and clear hasScrolled, and every event still reaches RecyclerView's own dispatch.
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

class HRVinVRVinVP(
    context: Context, attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    private var downX = 0
    private var downY = 0
    /**
     * Set to RecyclerView.HORIZONTAL or VERTICAL once chosen and reset only on ACTION_DOWN, so a
     * gesture keeps one direction to its end.
     */
    private var lockedDirection = -1 // -1 未锁定, 0 水平, 1 垂直

    // 角度范围配置
    private val angleMargin = 20
    private val axisAngleRange = 90 - angleMargin // 70
    private val touchSlop = dpToPx(20)

    /**
     * True from the first horizontal move on which this list can scroll, until ACTION_UP or
     * ACTION_CANCEL.
     */
    private var hasScrolled : Boolean = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // ev.action is matched unmasked, so secondary-pointer actions, which carry a pointer
        // index, match no branch.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                lockedDirection = -1
                // Blocking at once keeps the parent from taking the gesture before a direction is
                // known.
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
                val degrees =
                    (Math.toDegrees(atan2(-dy.toDouble(), -dx.toDouble())) + 360) % 360
                DebugLog.log(this)
                    "dispatchTouchEvent: degrees-> $degrees"

                if (lockedDirection == -1) {
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        // Example: dx 30 and dy -10 give atan2(10, -30) ≈ 161.6°, so deg is 161,
                        // inside 160..200, and the lock is horizontal. Angles 160 and 200 also
                        // match the vertical ranges, and horizontal wins because it is tested
                        // first.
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
                        if (can){
                            hasScrolled = can
                        }
                        val canScrollHorizontally = if (!can) {
                            // 如果在当前帧没有轴上滚动了，结合历史状态判断是否曾经滚动过
                            // 前提是还没抬手(hasScrolled由Up/Cancel重置)
                            hasScrolled
                        } else {
                            can
                        }


                        "dispatchTouchEvent: canScrollHorizontally $canScrollHorizontally"
                        // Once the gesture is locked horizontal, the parent is blocked whatever
                        // canScrollHorizontally returned.
                        parent.requestDisallowInterceptTouchEvent(true)  // 强制接管
                    }

                    VERTICAL -> {
                        val dir = downY - currentY
                        val can = canScrollVertically(dir)
                        "dispatchTouchEvent: canScrollVertically $can"
                        // dir is positive when the finger moves up; when the list cannot scroll
                        // that way, false lets the parent intercept.
                        parent.requestDisallowInterceptTouchEvent(can)    // 正常判断
                    }
                }
                // 未锁定状态不动，等待超过 Slop
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                hasScrolled = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
