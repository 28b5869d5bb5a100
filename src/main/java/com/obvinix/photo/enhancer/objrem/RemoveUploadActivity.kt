/*
 * Hosts the object-removal screen by placing a preview fragment and a feature fragment into two
 * containers. Both fragments get the launching intent's extras as arguments. onCreate sets up the
 * window and status bar, attaches the fragments, logs a screen event and clears the shared merge
 * text.
 */
package com.obvinix.photo.enhancer.objrem

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityRemoveBinding
import com.obvinix.photo.enhancer.objrem.fragment.FragmentObjRemFeature
import com.obvinix.photo.enhancer.objrem.fragment.FragmentObjRemPreView
import kotlinx.coroutines.launch
import unnamed.AppState
import unnamed.EventTracker
import unnamed.FragmentReplacer
import unnamed.ParamUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils

class RemoveUploadActivity : BaseActivityVBind<ActivityRemoveBinding>() {

    private val previewFragment: FragmentObjRemPreView by lazy {
        FragmentObjRemPreView()
    }
    private val featureFragment: FragmentObjRemFeature by lazy {
        FragmentObjRemFeature()
    }

    private fun attachFragments() {
        // Arguments are assigned before the replace calls, so each fragment can read the extras
        // when it is created.
        previewFragment.arguments = intent.extras
        featureFragment.arguments=intent.extras
        FragmentReplacer.replace(
            supportFragmentManager, featureFragment,
            R.id.featureContainer
        )
        FragmentReplacer.replace(
            supportFragmentManager, previewFragment,
            R.id.removePreview
        )
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // Block screenshots for users without a subscription
            if (!ParamUtils.isSubscribe()) {
                // Passing FLAG_SECURE as both value and mask sets only that bit and leaves the
                // window's other flags unchanged.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
        // The secure flag is requested in a coroutine launched before super.onCreate, on the
        // lifecycle scope, so the check is cancelled if the activity is destroyed first.
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(
            this,
            ColorUtils.getColor(R.color.dark_background)
        )
        initViews()
        attachFragments()
        initListeners()
        // Logs the screen-open event with an empty extra value each time the activity is created.
        EventTracker.instance.logEvent(this, "Remove_Review", "")
        // Clears the text held in the shared merge state whenever this screen is created, so no
        // earlier text carries over.
        AppState.mergeState.clearText()
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
    }

    private fun initViews(){

    }
}
