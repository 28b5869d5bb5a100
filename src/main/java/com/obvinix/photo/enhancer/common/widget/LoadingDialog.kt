/*
 * Shows a non-cancelable loading dialog with an animated image, a two-line wait message and a
 * cancel button that appears after ten seconds. show() and onCreateDialog() share showPending, so
 * repeated show calls made before the fragment is added are ignored. Tapping the button hides it
 * and calls the CancelListener set through setListener, if any.
 */
package com.obvinix.photo.enhancer.common.widget

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.R

class LoadingDialog : AppCompatDialogFragment() {

    // 定义方法回调接口
    interface CancelListener {
        fun onCancel()
    }

    // 保存接口
    private var listener: CancelListener? = null

    // 取消按钮
    private var cancelButton : TextView? = null

    // 显示取消的运行器
    private var showCancelRunnable : Runnable? = null

    // show 已提交但事务尚未执行
    private var showPending = false

    /**
     * 显示取消按钮
     */
    private fun showCancelButton() {
        cancelButton?.visibility = View.VISIBLE
    }

    /**
     * 点击取消按钮
     */
    private fun onCancelButtonClick(v:View) {
        cancelButton?.visibility = View.GONE
        listener?.onCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The show transaction has run by now, so the flag is cleared and a later show can pass
        // once the dialog is no longer added.
        showPending = false
        val builder = AlertDialog.Builder(requireActivity())
        val view = View.inflate(context, R.layout.loading_dialog, null)

        // 找到图片和提示文字并加载
        val loadImage = view.findViewById<ImageView>(R.id.load_image)
        view.findViewById<TextView>(R.id.loading_wait_tv).text =
            "${context?.getString(R.string.handle_loading_content1_text)}\n${
                context?.getString(R.string.handle_loading_content2_text)
            }"
        Glide.with(this)
            .load(R.mipmap.loading_dialog_icon)
            .into(loadImage)

        // 设置取消按钮相关
        cancelButton = view.findViewById(R.id.cancel_button)
        cancelButton?.setOnClickListener { onCancelButtonClick(it) }
        cancelButton?.visibility = View.GONE
        // The button starts hidden, and the 10000 ms runnable posted on this view below reveals it
        // only if loading lasts that long.
        builder.setView(view)

        // 设置 10 秒后取消按钮显示延时
        view.postDelayed(Runnable { showCancelButton() }.also { showCancelRunnable = it }, (10000).toLong())

        // 让其点击外面无法消失
        isCancelable = false
        return builder.create()
    }

    /**
     * 设置点击取消按钮之后的功能
     */
    fun setListener(onBtnClickListener: CancelListener) {
        listener = onBtnClickListener
    }

    /**
     * 设置背景为透明
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists here because DialogFragment creates it before the view, and
        // the transparent color replaces the default window background around the layout.
        dialog!!.window?.setBackgroundDrawableResource(R.color.transparent)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 判断dialog是否已添加
        if (isAdded() || showPending) {
            return
        }
        // isAdded() stays false until the committed transaction runs, so this flag blocks a second
        // show() issued in between.
        showPending = true
        super.show(manager, tag)
    }

}
