package com.dalnonia.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity

/** Dialog fragment that fills the whole window with one view. */
class FullWinDialog : AppCompatDialogFragment() {
    private var activity: FragmentActivity? = null
    private var viewCreator: (() -> View)? = null

    fun setViewCreator(creator: () -> View) = apply { viewCreator = creator }

    fun setContentView(view: View) = setViewCreator { view }

    fun setActivity(activity: FragmentActivity) = apply { this.activity = activity }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = viewCreator?.invoke()
        if (view == null) {
            dismissAllowingStateLoss()
            return null
        }
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Shows on the given activity, or on the activity the content view was inflated with. */
    fun show() {
        val host = activity ?: viewCreator?.invoke()?.context as? FragmentActivity ?: return
        if (host.isFinishing || host.isDestroyed || isAdded) return
        show(host.supportFragmentManager, javaClass.simpleName)
    }
}
