/*
 * Hides the fragment's main subscribe button, removing it from layout.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.view.View

fun hideSubButtonCoroutine(fragment: AiVideoComplexFragment) {
    fragment.binding.mainSubBtn.visibility = View.GONE
}
