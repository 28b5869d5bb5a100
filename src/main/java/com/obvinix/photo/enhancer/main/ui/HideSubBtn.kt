/*
 * Hides mainSubBtn with GONE, so it frees its layout space.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View

class HideSubBtn(private val fragment: MainFragment) {
    fun run(){
        fragment.binding.mainSubBtn.visibility = View.GONE
    }
}
