/*
 * Fragment base that builds its view binding by reflection from the subclass's type argument and
 * returns the binding root as the fragment view. onCreate creates the storage permission helper,
 * and binding is usable only after onCreateView. Two helpers set the host's status-bar icons and
 * pad a view below the status bar.
 */
package com.dalnonia.base.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import unnamed.StatusBarUtils
import unnamed.StoragePermissionHelper

abstract class BaseFragmentVB<T : ViewBinding> : BaseFragment() {
    lateinit var permissionUtils: StoragePermissionHelper

    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initState()
        permissionUtils = StoragePermissionHelper()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val superClass = javaClass.genericSuperclass
        val aClazz = (superClass as ParameterizedType?)!!.actualTypeArguments[0] as Class<*>
        val method = aClazz.getDeclaredMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        // Passing false keeps the root out of the container; the fragment manager adds the
        // returned view itself.
        binding = method.invoke(null, layoutInflater, container, false) as T
        return binding.root
    }

    fun initState() {

    }

    fun getHostActivity(): FragmentActivity? {
        return getActivity()
    }


    fun setLightStatusBar(lightStatusBar: Boolean) {
        val decorView = requireActivity().window.decorView

        val windowInsetsController =
            ViewCompat.getWindowInsetsController(decorView)

        windowInsetsController?.isAppearanceLightStatusBars  = lightStatusBar
    }

    fun applyStatusBarPadding(view: View) {
        getHostActivity()?.let {
            // Replaces all four paddings: top becomes the status bar height and the others become
            // zero. Nothing changes when the fragment is detached.
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(it), 0, 0)
        }
    }
}
