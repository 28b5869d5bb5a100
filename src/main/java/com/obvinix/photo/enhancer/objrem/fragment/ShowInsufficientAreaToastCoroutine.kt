/*
 * Shows a short toast asking the user to enlarge the painted area and try again. Nothing happens
 * when no activity is bound.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.widget.Toast
import com.obvinix.photo.enhancer.R

class ShowInsufficientAreaToastCoroutine(private val view: FragmentObjRemPreView) {
    operator fun invoke() {
        // 描边面积不够
        val activity = view.readBindActivity() ?: return
        Toast.makeText(
            activity, view.getString(
                R.string.insufficient_daub_area_please_enlarge_the_area_and_try_again,
            ),
            Toast.LENGTH_SHORT
        ).show()
    }
}
