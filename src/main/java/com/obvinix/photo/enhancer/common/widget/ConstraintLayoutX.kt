/*
 * A ConstraintLayout that switches a given ViewPager2's swiping on or off from each gesture before
 * passing the event on as usual. The first move turns swiping off. Later moves allow it only when
 * the horizontal distance from the down point beats the vertical one. Up or cancel turns it back
 * on.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ConstraintLayoutX(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private var viewPager: ViewPager2? = null
    private var startY:Float = 0f
    private var startX:Float = 0f
    private var lastY: Float = 0f
    private var lastX:Float = 0f
    private var firstMove = true

    fun setViewPager2(viewPager2: ViewPager2){
        this.viewPager = viewPager2
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action){
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                startX = ev.x
            }
            MotionEvent.ACTION_MOVE->{
                // 首次移动时禁止ViewPager2滑动，之后仅当水平位移大于垂直位移时允许滑动
                if(firstMove){
                    firstMove = false
                    viewPager?.isUserInputEnabled = false
                }else{
                    val dy = abs(startY - lastY)
                    val dx = abs(startX - lastX)
                    viewPager?.isUserInputEnabled = (dx > dy)
                }
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL -> {
                viewPager?.isUserInputEnabled = true
            }
        }
        // Saved after the checks, so each move compares the down point with the previous event,
        // not with the current one.
        lastY = ev!!.y
        lastX = ev.x
        return super.dispatchTouchEvent(ev)
    }

}
