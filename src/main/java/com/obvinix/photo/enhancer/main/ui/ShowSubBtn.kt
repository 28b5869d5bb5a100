/*
 * Makes mainSubBtn visible, the reverse of HideSubBtn's GONE setting.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View

class ShowSubBtn(private val fragment: MainFragment) {
    fun run(){
        fragment.binding.mainSubBtn.visibility = View.VISIBLE
    }
}
