/*
 * Gives fragments access to the host BaseActivity's loading dialog and to toasts, guarded by
 * checks on whether the host is still usable. hostActivity is held from onAttach to onDetach, and
 * detaching also dismisses the host's loading dialog.
 */
package com.dalnonia.base.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import unnamed.MessageHelper

open class BaseFragment : Fragment() {
    open val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    var hostActivity: FragmentActivity? = null

    fun isHostLoadingShowing(): Boolean {
        // The cast accepts a null activity, but a non-null host that is not a BaseActivity throws
        // ClassCastException.
        val baseActivity = getActivity() as BaseActivity? ?: return false
        return baseActivity.run { isLoadingDialogShowing() }
    }

    fun showHostDefaultLoading() {
        val baseActivity = getActivity() as BaseActivity? ?: return
        baseActivity.run { showDefaultLoading() }
    }

    fun dismissHostLoadingIfNeeded() {
        if (isHostUnavailable()) {
            return
        }
        val baseActivity = hostActivity as? BaseActivity ?: return
        baseActivity.run { dismissLoadingDialog() }
    }

    open fun isHostUnavailable(): Boolean {
        val activity = getActivity()
        if (activity != null) {
            // A finishing or destroyed host counts as unavailable. With no activity, an attached
            // context falls back to !isAdded, and no context at all means unavailable.
            return activity.isFinishing || activity.isDestroyed
        }

        return if (context != null) {
            !isAdded
        } else {
            true
        }
    }

    fun dismissHostLoading() {
        val baseActivity = getActivity() as BaseActivity? ?: return
        baseActivity.run { dismissLoadingDialog() }
    }

    fun showToastRes(@StringRes resId: Int) {
        try {
            // getString throws when the fragment has no context; that exception is printed instead
            // of propagating.
            showToast(getString(resId))
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun showToast(content: String?) {
        if (isHostUnavailable()) {
            return
        }
        if (content != null) {
            MessageHelper.showMessage(getActivity(), content)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = context as FragmentActivity
    }

    override fun onDetach() {
        super.onDetach()
        (hostActivity as? BaseActivity)?.dismissLoadingDialog()
        hostActivity = null
    }
}
