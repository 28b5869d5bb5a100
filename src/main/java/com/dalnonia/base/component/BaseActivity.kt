/*
 * Base activity that hosts subclass content, keeps one loading dialog, shows toasts and sets the
 * status-bar look. onCreate draws edge to edge with a transparent bar and light icons, then finds
 * the view_content container. Activity results reach every fragment at any depth. A back press is
 * consumed by the first child back stack that can pop. The loading dialog is only built and
 * dismissed on the UI thread through the companion helpers.
 */
package com.dalnonia.base.component

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.dalnonia.base.dialog.BaseDialog
import unnamed.MessageHelper
import com.obvinix.photo.enhancer.R.id as RId
import com.obvinix.photo.enhancer.R.layout as RLayout
import com.obvinix.photo.enhancer.R.string as RString

/**
 * onCreate sets up layout_activity; a subclass's setContentView replaces it with its own content.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Found by id in onCreate, so it stays null until then; getContentContainer throws a
     * NullPointerException if called earlier.
     */
    protected var contentView: FrameLayout? = null

    /**
     * When true, onBackPressed skips every fragment back stack and goes straight to the default
     * handling.
     */
    protected var pureBack = false

    open val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Only one loading dialog reference is kept: each show that is not blocked builds a new one,
     * and onDestroy sets it to null.
     */
    private var loadingDialog: BaseDialog? = null

    fun setFullscreenStatusBar() {
        // 全面屏实现
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    fun getContentContainer(): FrameLayout {
        // Existing children are dropped before the container is handed out, so each caller starts
        // with an empty frame.
        contentView?.removeAllViewsInLayout()
        return contentView!!
    }

    fun dismissLoadingDialog() {
        try {
            // runOnUiThread runs the dismiss at once when already on the UI thread and posts it
            // otherwise.
            runOnUiThread { dismissLoadingDialogNow(this) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isLoadingDialogShowing(): Boolean {
        // A missing dialog yields false; otherwise the answer is its isAdded state.
        if (loadingDialog?.isAdded != null && loadingDialog?.isAdded!!) {
            return true
        }
        return false
    }

    fun showLoadingDialog(content: String, cancelable: Boolean) {
        // The dialog is built and shown on the UI thread through showLoadingDialogNow.
        runOnUiThread { showLoadingDialogNow(this) }
    }

    fun showDefaultLoading() {
        showLoadingDialog(getString(RString.loading), false)
    }

    fun showLoadingMessage(content: String) {
        showLoadingDialog(content, true)
    }

    fun showToastRes(@StringRes resId: Int) {
        showToast(getString(resId))
    }

    fun showToast(content: String?) {
        if (content != null) {
            MessageHelper.showMessage(this, content)
        }
    }

    fun setLightStatusBar(lightStatusBar: Boolean) {
        val decorView = window.decorView

        val windowInsetsController =
            ViewCompat.getWindowInsetsController(decorView)

        windowInsetsController?.isAppearanceLightStatusBars = lightStatusBar
    }

    fun launchActivity(clz: Class<*>) {
        startActivity(Intent(this, clz))
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onContentChanged()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        onContentChanged()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
    }

    /**
     *  处理结果
     */
    fun dispatchActivityResult(
        fragment: Fragment,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Depth-first, the fragment gets the result before its children; for example, A holding B
        // holding C delivers to A, then B, then C.
        fragment.onActivityResult(requestCode, resultCode, data)
        fragment.childFragmentManager.fragments.forEach {
            dispatchActivityResult(it, requestCode, resultCode, data)
        }
    }


    companion object {

        private fun showLoadingDialogNow(activity: BaseActivity) {
            if (activity.isLoadingDialogShowing())
                return
            val view = View.inflate(activity, RLayout.dialog_loading, null)
            activity.loadingDialog = BaseDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .build()
            activity.loadingDialog?.isCancelable = false

            // A failure while showing is printed and swallowed rather than thrown to the caller.
            try {
                if (!activity.isLoadingDialogShowing()) {
                    activity.loadingDialog?.showDialog()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        private fun dismissLoadingDialogNow(activity: BaseActivity) {
            activity.loadingDialog?.dismiss()
        }
    }

    /**
     *  处理结果回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            dispatchActivityResult(it, requestCode, resultCode, data)
        }
    }

    /**
     *  默认处理返回事件
     */
    override fun onBackPressed() {
        try {
            if (pureBack) {
                super.onBackPressed()
                return
            }
            // For example, with top-level fragments A and B where only B's child stack has an
            // entry, A's pop fails, B's succeeds and the press is consumed.
            val fragments = supportFragmentManager.fragments
            if (fragments.size > 0) {
                var index = 0
                while (index < fragments.size) {
                    fragments[index].childFragmentManager.let {
                        if (it.popBackStackImmediate()) {
                            return
                        }
                    }
                    index++
                }
            }
            // Next comes the activity's own fragment back stack; only when that is empty too does
            // the default handling run.
            if (supportFragmentManager.popBackStackImmediate()) {
                return
            }
            super.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val actionBar = supportActionBar
        actionBar?.hide()

        // 强制全面屏；
        setFullscreenStatusBar()
        setLightStatusBar(false)

        super.onCreate(savedInstanceState)

        // Calling super directly bypasses this class's override and its extra onContentChanged
        // call.
        super.setContentView(RLayout.layout_activity)

        contentView = findViewById(RId.view_content)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy runs on the main thread, so the dismiss executes before the reference is
        // cleared.
        dismissLoadingDialog()
        loadingDialog = null
    }

    /** A page on a light background asks for dark status-bar icons; onCreate sets light ones. */
    fun setNeedChangeMode(needChange: Boolean) = setLightStatusBar(needChange)
}
