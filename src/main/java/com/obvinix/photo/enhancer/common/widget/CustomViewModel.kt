/*
 * Gives ViewModels an owner that is a view taking no layout space, measured 0×0, so they live only
 * while that view is attached.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class CustomViewModel(context: Context) : View(context),ViewModelStoreOwner {

    private var store: ViewModelStore = ViewModelStore()


    override val viewModelStore: ViewModelStore
        get() = store

    override fun onDetachedFromWindow() {
        // Clearing calls onCleared on every ViewModel held and empties the store.
        viewModelStore.clear()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(0, 0)
    }
}
