/*
 * A WebView that forwards each scroll change, with the current and previous offsets, to one
 * optional callback.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView which makes callbacks when its scroll changes.
 */
class ObservableWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    var onScrollChangedCallback: OnScrollChangedCallback? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Called after super, so the WebView has handled the scroll first; nothing is sent while
        // the callback is null.
        onScrollChangedCallback?.onScrolled(l, t, oldl, oldt)
    }

    interface OnScrollChangedCallback {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
