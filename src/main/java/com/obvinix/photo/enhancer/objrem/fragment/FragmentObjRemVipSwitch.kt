/*
 * Drives an erase-mode toggle whose look depends on subscription status. onResume checks the
 * subscription off the main thread, then on Main shows either the star badge with the switch
 * restored from AppPrefs, or the diamond and new badges with the switch forced off. Every
 * selection change is pushed into the activity-scoped bridge view model's visibleFlag. A click
 * logs two analytics events. Subscribers then flip and save the switch, while others are sent to
 * the subscription page, and the switch is set on and saved only when that call returns true.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.FragmentObjRemVipSwitchBinding
import com.obvinix.photo.enhancer.objrem.vm.ObjRemBridgeViewModel
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.dpToPxFloat
import unnamed.setRoundedBorder

class FragmentObjRemVipSwitch : BaseFragmentVB<FragmentObjRemVipSwitchBinding>() {
    /**
     * Scoped to the host activity, so components that use the same activity's ViewModelProvider
     * share this instance. It stays null if the fragment has no activity when first read.
     */
    private val bridgeViewModel: ObjRemBridgeViewModel? by lazy {
        activity?.let { ViewModelProvider(it)[ObjRemBridgeViewModel::class.java] }
    }

    override fun onResume() {
        super.onResume()
        // Runs again on each resume, so a subscription change made while the fragment was paused
        // shows up on return.
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.vipDiamond.visibility = View.GONE
                    binding.vipStar.visibility = View.VISIBLE
                    binding.newText.visibility = View.GONE
                    binding.swh.select = AppPrefs.instance.isSupperEraseEnabled()
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.vipDiamond.visibility = View.VISIBLE
                    binding.vipStar.visibility = View.GONE
                    binding.newText.visibility = View.VISIBLE
                    // Non-subscribers always see the switch off, whatever value AppPrefs holds.
                    binding.swh.select = false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        styleNewText()
        bindListeners()
    }

    private fun styleNewText() {
        binding.newText.setRoundedBorder(
            26.dpToPxFloat(), Color.WHITE, 2.dpToPxFloat()
        )
    }

    private fun bindListeners() {
        // Mirrors the switch state into visibleFlag, so observers of the bridge view model follow
        // the switch.
        binding.swh.setOnSelectChange {
            bridgeViewModel?.visibleFlag?.value = it
        }
        binding.swh.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Default) {
                context?.run {
                    EventTracker.logEvent(
                        this,
                        "Remove_Super_Clk",
                        ""
                    )
                    val bundle = Bundle()
                    bundle.putString("Source", "Super")
                    EventTracker.logBundleEvent(this, "Remove_Review_ClkEvent", bundle)
                }
                if (ParamUtils.isSubscribe()) {
                    withContext(Dispatchers.Main) {
                        // The state is flipped on Main first. The save below reads it after
                        // withContext returns, so the stored value is the new one.
                        binding.swh.select = !binding.swh.select
                    }
                    AppPrefs.instance.setSupperEraseEnabled(
                        binding.swh.select)
                } else {
                    // If the host is not a BaseActivityVBind, the click ends after logging and
                    // leaves the switch unchanged.
                    val bind = activity as? BaseActivityVBind<*> ?: return@launch
                    val r = bind.subLaunchUtils
                    val args = Bundle().apply {
                        putInt("sort", ParamUtils.getStyleId(EnhanceType.REMOVE_OBJECT))
                        putString("source", "Object_Super")
                        putBoolean("isCallback", true)
                    }
                    // Opens the subscription page and waits for its result
                    if (r.launchSubscribeAndAwait(
                            bind,
                            args
                        )
                    ) {
                        withContext(Dispatchers.Main) {
                            // Set to true rather than toggled, so a successful subscription always
                            // turns the mode on.
                            binding.swh.select = true
                        }
                        AppPrefs.instance.setSupperEraseEnabled(
                            binding.swh.select)
                    }
                }
            }
        }
    }

}
