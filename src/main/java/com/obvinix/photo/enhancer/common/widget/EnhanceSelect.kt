/*
 * Two-option toggle between BASE and V2, with a VIP badge that can be shown or hidden. Taps do not
 * change the selection themselves. They only report the other option to the listener, and the
 * owner must call selectType to move the highlight and update type.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.obvinix.photo.enhancer.R

class EnhanceSelect(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Changed only through selectType; starts as BASE.
     */
    var type = "BASE"
        private set
    private lateinit var baseButton: TextView
    private lateinit var v2Button: TextView
    private lateinit var vipIcon: ImageView
    /**
     * Null until setClickTouchListener is called, so taps before that do nothing.
     */
    private var clickListener: ((type: String) -> Unit)? = null

    init {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.view_enhance_select, this, true)
        baseButton = layout.findViewById(R.id.base)
        v2Button = layout.findViewById(R.id.v2)
        vipIcon = layout.findViewById(R.id.vip)
        // selectType below sets the same activation flags and also sets the text colors.
        baseButton.isActivated = true
        v2Button.isActivated = false
        selectType("BASE")
        baseButton.setOnClickListener(this::onBaseClicked)
        v2Button.setOnClickListener(this::onV2Clicked)
    }

    private fun onBaseClicked(view: View) {
        // A tap on the option that is already selected is ignored.
        if (type != "BASE") {
            clickListener?.invoke("BASE")
        }
    }

    private fun onV2Clicked(view: View) {
        if (type != "V2") {
            clickListener?.invoke("V2")
        }
    }

    fun setVipVisible(visible: Boolean) {
        vipIcon.isVisible = visible
    }

    /**
     * Passes any string to the listener, without the current-type check and without changing the
     * selection.
     */
    fun dispatchType(type: String) {
        clickListener?.invoke(type)
    }

    /**
     * Strings other than BASE and V2 leave the state and both buttons unchanged.
     */
    fun selectType(type: String) {
        if (type == "BASE") {
            this.type = "BASE"
            baseButton.isActivated = true
            v2Button.isActivated = false
            baseButton.setTextColor(resources.getColor(R.color.dark_background, null))
            v2Button.setTextColor(resources.getColor(R.color.white, null))
        } else if (type == "V2") {
            this.type = "V2"
            baseButton.isActivated = false
            v2Button.isActivated = true
            baseButton.setTextColor(resources.getColor(R.color.white, null))
            v2Button.setTextColor(resources.getColor(R.color.dark_background, null))
        }
    }

    fun setClickTouchListener(listener: (type: String) -> Unit) {
        clickListener = listener
    }
}
