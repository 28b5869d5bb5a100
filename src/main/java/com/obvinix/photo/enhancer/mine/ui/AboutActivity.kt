/*
 * Shows the about screen. onCreate calls initViews, which fills in the version label and wires
 * three taps. The back arrow closes the screen through onBackPressed. The privacy-policy and
 * user-agreement entries each pass this activity, a URL from WebLinks and a localized title string
 * to WebPageLauncher.openWebPage.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import android.view.View
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityAboutBinding
import unnamed.WebLinks
import unnamed.WebPageLauncher

/**
 * 关于页
 *
 * - 展示应用版本、用户协议/隐私政策入口
 * - 负责页面的交互事件绑定与维护
 */
class AboutActivity : BaseActivityVBind<ActivityAboutBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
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
     * 页面初始化
     */
    private fun initViews() {
        binding.aboutUsBack.setOnClickListener {
            onBackClick(it)
        }
        // The version text is a fixed literal rather than one read from the package info, so it
        // has to be edited by hand whenever the app version changes.
        binding.aboutVersionTv.text = "V1.29.0"
        binding.aboutPolicyTv.setOnClickListener {
            openPolicy(it)
        }
        binding.aboutAgreementTv.setOnClickListener {
            openUserAgreement(it)
        }
    }

    /**
     * 打开隐私政策
     *
     * @param view view
     */
    private fun openPolicy(view: View) {
        WebPageLauncher.openWebPage(
            this@AboutActivity,
            WebLinks.getPolicyUrl(this),
            getString(R.string.policy_text)
        )
    }

    /**
     * 打开用户协议
     *
     * @param view view
     */
    private fun openUserAgreement(view: View) {
        WebPageLauncher.openWebPage(
            this@AboutActivity,
            WebLinks.getUserAgreementUrl(this),
            getString(R.string.user_agreement)
        )
    }
}
