/*
 * Shows the stored user's email and avatar, and signs the user out on request. Logout clears the
 * stored user data, starts a Google sign-out with an empty callback, shows a toast, logs an event
 * and closes the screen right away without waiting for the sign-out to finish.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityLoginoutBinding
import unnamed.AppPrefs
import unnamed.Callback
import unnamed.EventTracker
import unnamed.GoogleSignInHelper

class LoginOutActivity : BaseActivityVBind<ActivityLoginoutBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.loginoutBackBtn.setOnClickListener {
            onBackPressed()
        }
        binding.loginOutBtn.setOnClickListener {
            // Local user data is cleared before the sign-out call.
            AppPrefs.instance.clearUserData(this@LoginOutActivity)
            GoogleSignInHelper.instance.signOut(this@LoginOutActivity, object : Callback {
                override fun execute() {

                }
            })
            showToastRes(R.string.loginoutok)
            EventTracker.logEvent(this, "Logout_Success","")
            onBackPressed()
        }
        val userData = AppPrefs.instance.getUserData(this)
        // Falls back to an empty string when no user is stored or the email is null.
        binding.loginoutUsername.setText(
            userData?.email ?: ""
        )
        // A null head URL or a failed load shows the default head icon, cropped to a circle.
        Glide.with(this)
            .load(userData?.head)
            .placeholder(R.mipmap.default_head_icon)
            .circleCrop()
            .error(R.mipmap.default_head_icon)
            .into(binding.loginOutHeadIv)
        EventTracker.logEvent(this, "Logout_Page","")
    }
}
