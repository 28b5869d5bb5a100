package com.obvinix.photo.enhancer.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.UserData
import com.obvinix.photo.enhancer.databinding.FragmentMineBinding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.AppPrefs

class MineFragment : BaseFragmentVB<FragmentMineBinding>(), View.OnClickListener {
    /**
     * Null means signed out. It is refreshed on every resume.
     */
    private var userData: UserData? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.mineFeedbackBtn.setOnClickListener(this)
        binding.mineAboutBtn.setOnClickListener(this)
        binding.mineHistoryBtn.setOnClickListener(this)
        binding.mineCoinBuyBtn.setOnClickListener(this)
        binding.mineUsermangerLayout.setOnClickListener(this)
        binding.mineLoginBtn.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view or an unlisted id falls through to the empty branch.
        when (view?.id) {
            R.id.mine_feedback_btn -> {
                val intent = Intent(context, FeedbackActivity::class.java)
                startActivity(intent)
            }
            R.id.mine_about_btn -> {
                val intent = Intent(context, AboutActivity::class.java)
                startActivity(intent)
            }
            R.id.mine_history_btn -> {
                // History requires a signed-in user.
                if (userData == null) {
                    startActivity(Intent(context, LoginActivity::class.java))
                } else {
                    startActivity(Intent(context, HistoryActivity::class.java))
                }
            }
            R.id.mine_login_btn -> {
                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
            }
            R.id.mine_usermanger_layout -> {
                startActivity(Intent(context, LoginOutActivity::class.java))
            }
            R.id.mine_coin_buy_btn -> {
                startActivity(Intent(context, BuyCoinsActivity::class.java))
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so returning from the login or logout screens shows the
        // current account state.
        updateUserInfo()
    }

    private fun updateUserInfo() {
        userData = AppPrefs.instance.getUserData(context)
        // Exactly one of the user panel and the login button is visible at a time.
        if (userData == null) {
            binding.mineUserMsgRl.visibility = View.GONE
            binding.mineLoginBtn.visibility = View.VISIBLE
        } else {
            binding.mineUserMsgRl.visibility = View.VISIBLE
            binding.mineLoginBtn.visibility = View.GONE
            binding.mineEmailTv.text = userData?.email
            binding.mineCoinTv.text = userData?.coin.toString()
            binding.mineNameTv.text = userData?.name
            // The default head icon shows while the avatar loads and if loading fails. The avatar
            // is cropped to a circle.
            Glide.with(this).load(userData?.avatar).placeholder(R.mipmap.default_head_icon).circleCrop().error(R.mipmap.default_head_icon)
                .into(binding.mineHeadIv)
        }
    }
}
