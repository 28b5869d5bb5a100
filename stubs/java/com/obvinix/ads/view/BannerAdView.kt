package com.obvinix.ads.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Stand-in for the ad network's banner slot (ad services are not rebuilt). It holds no ad:
 * each load ends in the load-error callback, so the page hides the slot as it does offline.
 */
class BannerAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), DefaultLifecycleObserver {
    private var lifecycle: Lifecycle? = null
    private var autoLoad = true
    private var onLoaded: (() -> Unit)? = null
    private var onLoadError: (() -> Unit)? = null

    fun enableObservers(owner: LifecycleOwner, lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    fun disableObservers() {
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    fun disableAutoLoad() {
        autoLoad = false
    }

    fun setOnAdLoadedListener(listener: () -> Unit) {
        onLoaded = listener
    }

    fun setOnAdLoadErrorListener(listener: () -> Unit) {
        onLoadError = listener
    }

    /** No ad network: the request fails at once. */
    fun load() {
        onLoadError?.invoke()
    }

    fun destroy() {
        removeAllViews()
        disableObservers()
    }

    override fun onDestroy(owner: LifecycleOwner) = destroy()
}
