/*
 * Shows the agreement text and hands the user's consent back to the calling screen. onCreate first
 * builds the styled text, then setupListeners starts with the switch off and the continue button
 * disabled. Toggling the switch turns the button on or off. Continue sets result code 1 with
 * RESULT_IS_AGREE set to true and closes the screen, while the back arrow closes it with no result
 * set here.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SpanUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityAgreementBinding
import com.dalnonia.base.widget.switchWidget.SwitchButton
import unnamed.setViewEnabled
import unnamed.StatusBarUtils
import unnamed.setClickListener

/**
 * 用户协议
 *
 * - 展示协议文本、提供同意按钮与切换开关
 * - 负责页面的交互事件绑定与维护
 */
class AgreementActivity : BaseActivityVBind<ActivityAgreementBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showAgreementText()
        setupListeners()
    }

    /**
     * 点击事件
     *
     * @param view view
     */
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * 设置监听器（返回、开关、同意）
     */
    private fun setupListeners() {
        // The initial state is set before the listener is attached, so it does not trigger the
        // listener, and the user must turn the switch on before continue works.
        binding.switchAgreement.isChecked = false
        setViewEnabled(binding.btnContinue, false)
        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        binding.switchAgreement.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                setViewEnabled(binding.btnContinue, isChecked)
            }
        })

        binding.btnContinue.setClickListener {
            val intent = Intent().apply {
                putExtra("RESULT_IS_AGREE", true)
            }
            // Result code 1 is a plain literal rather than RESULT_OK, so the caller has to compare
            // against 1.
            setResult(1, intent)
            onBackPressed()
        }
    }

    /**
     * 展示协议文本（返回按钮下移状态栏高度）
     */
    private fun showAgreementText() {
        binding.ivBack.layoutParams.let {
            val layoutParams = (it as ViewGroup.MarginLayoutParams)
            // Adds the status bar height to the layout's existing top margin, so the back arrow
            // sits below the status bar.
            layoutParams.topMargin += StatusBarUtils.getStatusBarHeight()
            binding.ivBack.layoutParams = layoutParams
        }
        // Paragraphs are split on blank lines. Index 0 becomes a 24sp bold title, index 1 a 16sp
        // bold subtitle, and the rest grey 16sp text. The string needs at least two paragraphs or
        // the indexing throws.
        val agreement = getString(R.string.ai_face_changing_agreement).split("\n\n")
        SpanUtils().apply {
            append(agreement[0])
                .setForegroundColor(Color.BLACK)
                .setBold()
                .setFontSize(24, true)
                .append(System.lineSeparator())
                .append(System.lineSeparator())
            append(agreement[1])
                .setForegroundColor(Color.BLACK)
                .setBold()
                .setFontSize(16, true)
                .append(System.lineSeparator())
                .append(System.lineSeparator())
            for (i in 2 until agreement.size) {
                // Paragraph 4 is rendered as a list. For example, "A\nB" becomes " • A" and " • B"
                // on separate lines, followed by one blank line.
                if (i == 4) {
                    val split = agreement[i].split("\n")
                    split.forEach {
                        append(" • ")
                        append(it).setForegroundColor(Color.parseColor("#666666")).setFontSize(16, true)
                        append(System.lineSeparator())
                    }
                    append(System.lineSeparator())
                } else {
                    append(agreement[i])
                        .setForegroundColor(Color.parseColor("#666666"))
                        .setFontSize(16, true)
                        .append(System.lineSeparator())
                        .append(System.lineSeparator())
                }
            }

            binding.tvInfo.text = create()
        }
    }

    companion object
}
