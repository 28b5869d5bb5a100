/*
 * Shows a WorksFragment in the binding's container and records the last touched screen point into
 * touchPoint, which that fragment receives.
 */
package com.obvinix.photo.enhancer.work.activity

import android.graphics.PointF
import android.os.Bundle
import android.view.MotionEvent
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityWorkBinding
import com.obvinix.photo.enhancer.work.WorksFragment
import unnamed.FragmentReplacer
import unnamed.LoadingDialog

class WorkActivity : BaseActivityVBind<ActivityWorkBinding>() {

    val touchPoint: LoadingDialog<PointF> = LoadingDialog(PointF())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWorksFragment()
    }

    fun showWorksFragment() {
        val worksFragment = WorksFragment()
        worksFragment.setTouchListener(touchPoint)
        FragmentReplacer.replaceFragment(supportFragmentManager, worksFragment, binding.container.id)
    }


    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Raw coordinates are screen positions, updated for every event before any view
            // handles it, so the fragment sees the current point.
            touchPoint.update(PointF(event.rawX, event.rawY))
        }

        return super.dispatchTouchEvent(event)
    }

}
