/*
 * Builds the view binding for the subclass's type argument by reflectively calling its static
 * inflate(LayoutInflater), then sets the binding root as content through BaseActivity's
 * setContentView.
 */
package com.dalnonia.base.component

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

open class BaseActivityVB<T : ViewBinding> : BaseActivity() {
    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val superClass = javaClass.genericSuperclass
        // Requires a direct subclass with a concrete binding type argument.
        val aClazz =
            (superClass as ParameterizedType)?.actualTypeArguments?.get(0) as Class<*>
        val method = aClazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
        binding = method.invoke(null, layoutInflater) as T
        setContentView(binding.root)
    }


}
