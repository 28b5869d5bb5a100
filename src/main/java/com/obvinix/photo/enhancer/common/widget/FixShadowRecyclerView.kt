/*
 * A RecyclerView whose padding-offset hooks let View extend its drawing region into the top and
 * bottom padding.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FixShadowRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun getTopPaddingOffset(): Int {
        return -paddingTop
    }

    override fun getBottomPaddingOffset(): Int {
        return paddingBottom
    }

    /**
     * Without true, View ignores both offsets above.
     */
    override fun isPaddingOffsetRequired(): Boolean {
        return true
    }
}
