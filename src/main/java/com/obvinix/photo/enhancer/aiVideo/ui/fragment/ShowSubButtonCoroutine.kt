/*
 * Makes the fragment's main subscribe button visible again in the layout.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.view.View

fun showSubButtonCoroutine(fragment: AiVideoComplexFragment) {
    fragment.binding.mainSubBtn.visibility = View.VISIBLE
}
