package com.dalnonia.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Dialog fragment that shows one content view. Built with [Builder]; [show] adds it to the
 * activity the builder was given and returns null when that activity can no longer show it.
 */
open class BaseDialog : AppCompatDialogFragment() {
    private var activity: FragmentActivity? = null
    private var contentView: View? = null
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var gravity: Int? = null
    private var animation = true
    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = contentView
        // A dialog restored by the system has lost its view, so it closes itself.
        if (view == null) {
            dismissAllowingStateLoss()
            return null
        }
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(width, height)
        gravity?.let { window.setGravity(it) }
        if (!animation) window.setWindowAnimations(0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /** Shows the dialog; null when the activity is finishing or the dialog is already added. */
    fun show(): BaseDialog? {
        val host = activity ?: return null
        if (host.isFinishing || host.isDestroyed || isAdded) return null
        show(host.supportFragmentManager, javaClass.simpleName)
        host.supportFragmentManager.executePendingTransactions()
        return this
    }

    fun showDialog() {
        show()
    }

    class Builder(private val context: Context) {
        private var view: View? = null
        private var cancelable = true
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var gravity: Int? = null
        private var style = 0
        private var animation = true
        private var dismissListener: DialogInterface.OnDismissListener? = null

        fun setView(view: View) = apply { this.view = view }
        fun setContentView(view: View) = setView(view)
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setWidth(width: Int) = apply { this.width = width }
        fun setHeight(height: Int) = apply { this.height = height }
        fun setGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setStyle(style: Int) = apply { this.style = style }
        fun isAnimation(animation: Boolean) = apply { this.animation = animation }
        fun setOnDismissListener(listener: DialogInterface.OnDismissListener) = apply { dismissListener = listener }

        fun build(): BaseDialog = BaseDialog().also {
            it.activity = context as? FragmentActivity
            it.contentView = view
            it.width = width
            it.height = height
            it.gravity = gravity
            it.animation = animation
            it.dismissListener = dismissListener
            it.isCancelable = cancelable
            it.setStyle(STYLE_NO_TITLE, style)
        }
    }
}
