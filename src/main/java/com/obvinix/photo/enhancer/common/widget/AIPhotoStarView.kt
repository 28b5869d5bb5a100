/*
 * A compound row that inflates a star icon and a label and switches both between a favourited look
 * and a plain look, keeping the last applied flag for isStart to return. updateStartState hands
 * the switch to a lifecycle coroutine scope, while setStart applies it on the calling thread.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.obvinix.photo.enhancer.R
import kotlinx.coroutines.launch

class AIPhotoStarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var starIcon: ImageView? = null
    private var starText: TextView? = null
    private var start = false

    init {
        val inflate = View.inflate(context, R.layout.view_template_start, this)
        starIcon = inflate.findViewById(R.id.start_iv)
        starText = inflate.findViewById(R.id.start_tv)
    }

    /**
     * The switch runs inside a coroutine launched on the given scope, so it happens only while
     * that scope is still active.
     */
    fun updateStartState(start: Boolean, scope: LifecycleCoroutineScope) {
        scope.launch { setStart(start) }
    }

    /** Applies the state at once, as a list row does when it binds. */
    fun setStart(start: Boolean) {
        this.start = start
        if (start){
            starIcon?.setImageResource(R.drawable.svg_start_select)
            starText?.text = context.getString(R.string.cancel_favorite)
        }else{
            starIcon?.setImageResource(R.drawable.svg_main_start_normal)
            starText?.text = context.getString(R.string.collection)
        }
    }

    fun isStart(): Boolean = start
}
