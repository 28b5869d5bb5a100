/*
 * Shows the bottom action buttons of an object-removal screen and switches their text and
 * visibility according to subscription state and a count from a view model shared with the host
 * activity. Every subscription check runs on a background dispatcher, and each result is applied
 * on the main thread. The observer of selectedIndex compares that count with two thresholds from
 * the discount config to move from the plain remove button, to the ad-free pair, to the pro-marked
 * button. Both buttons end by invoking the shared closeAction, which the fragment itself never
 * sets.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SpanUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.FragmentObjRemGoBtnBinding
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
import unnamed.setClickListener
import unnamed.setCornerRadius

class FragmentObjRemGoBtm: BaseFragmentVB<FragmentObjRemGoBtnBinding>() {

    /**
     * Scoped to the activity, so sibling fragments on the same screen see the same closeAction and
     * selectedIndex.
     */
    private val bridgeViewModel by lazy {
        activity?.let {
            ViewModelProvider(it)[ObjRemBridgeViewModel::class.java]
        }
    }

    /**
     * Read once on first use, so a later config change has no effect on this fragment instance.
     */
    private val isEnableAdFreeRemove by lazy {
        AppPrefs.instance.getDiscountConfig().isEnableADFreeRemoveBtn
    }

    /**
     * Bold label followed by a small pro icon; an unavailable context gives an empty label.
     */
    private val textRemovePro by lazy {
        SpanUtils()
            .append(context?.resources?.getString(R.string.remove) ?: "")
            .setFontSize(14, true)
            .appendSpace(12)
            .setBold()
            .appendImage(R.mipmap.ic_pro_lite, 2)
            .create()
    }

    private val textRemove by lazy {
        SpanUtils()
            .append(context?.resources?.getString(R.string.remove) ?: "")
            .setFontSize(14, true)
            .setBold()
            .create()
    }

    private val textAdFree by lazy {
        SpanUtils()
            .append(context?.resources?.getString(R.string.ad_free_remove) ?: "")
            .setFontSize(14, true)
            .setBold()
            .create()
    }

    private fun initView() {
        // Shows the plain remove label either way; only freeGo's visibility depends on the result.
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) { showRemoveButton() }
            } else {
                withContext(Dispatchers.Main) { resetRemoveButton() }
            }
        }
        binding.freeGo.apply {
            setBackgroundColor(Color.parseColor("#F0FFFFFF"))
            setCornerRadius(dpToPxFloat(48))
        }
    }

    private fun initEvent() {
        // Closes the screen without any subscription check.
        binding.freeGo.setClickListener {
            bridgeViewModel?.closeAction?.value?.invoke()
        }

        binding.payGo.setClickListener {
            // Subscribers close at once, as does a selectedIndex of exactly 0; everyone else is
            // sent to the subscription screen first.
            lifecycleScope.launch(Dispatchers.Default) {
                if (ParamUtils.isSubscribe()) {
                    withContext(Dispatchers.Main) { bridgeViewModel?.closeAction?.value?.invoke() }
                    return@launch
                }

                val isTargetSelected = bridgeViewModel?.selectedIndex?.value == 0
                if (isTargetSelected) {
                    withContext(Dispatchers.Main) { bridgeViewModel?.closeAction?.value?.invoke() }
                    return@launch
                }

                context?.let { EventTracker.logEvent(it, "Remove_adfRemove_Clk", "") }
                // Without a host of this type no subscription launch is possible, so the click
                // does nothing.
                val host = activity as? BaseActivityVBind<*> ?: return@launch
                val subBundle = Bundle().apply {
                    putString("source", "Object_adfRemove")
                    putInt("sort", ParamUtils.getStyleId(EnhanceType.REMOVE_OBJECT))
                }
                // Suspends until the subscription flow reports its outcome; the screen closes only
                // when it returns true.
                val launchSuccess = host.subLaunchUtils.launchSubscribeAndAwait(host, subBundle)
                if (launchSuccess) {
                    withContext(Dispatchers.Main) { bridgeViewModel?.closeAction?.value?.invoke() }
                }
            }
        }
    }

    /**
     * Used once the count passes removeCount, so the paid button no longer offers the ad-free
     * path.
     */
    private fun setProRemoveButton() = binding.run {
        payGo.apply {
            visibility = View.VISIBLE
            text = textRemovePro
        }
        freeGo.visibility = View.GONE
    }

    private fun showRemoveButton() = binding.run {
        payGo.text = textRemove
        freeGo.visibility = View.GONE
    }

    /**
     * payGo is shown only when the ad-free remove feature is enabled, and it ends with the ad-free
     * label.
     */
    private fun updateGoButtons() = binding.apply {
        when {
            isEnableAdFreeRemove -> payGo.visibility = View.VISIBLE
            else -> payGo.visibility = View.GONE
        }
        payGo.text = textRemove
        payGo.text = textAdFree
        freeGo.visibility = View.VISIBLE
    }

    private fun resetRemoveButton() = binding.run {
        payGo.text = textRemove
        freeGo.visibility = View.GONE
    }

    private fun initViewModel() {
        bridgeViewModel?.selectedIndex?.observe(viewLifecycleOwner) { succeedCount ->
            val sCount = AppPrefs.instance.getDiscountConfig(activity ?: return@observe).remove_ad_count -1
            val removeSucCount = AppPrefs.instance.getDiscountConfig(activity ?: return@observe).removeCount -1
            "initViewModel: succeedCount $succeedCount"
            "initViewModel: removeRemoveCount $sCount"
            "initViewModel: removeCount $removeSucCount"
            lifecycleScope.launch(Dispatchers.Default) {
                if (!ParamUtils.isSubscribe()) {
                    withContext(Dispatchers.Main) {
                        // With sCount 2, a count of 2 or more reveals the ad-free pair.
                        if (succeedCount >= sCount) {
                            updateGoButtons()
                        }
                        // This check runs after the previous one, so once the count passes
                        // removeSucCount (e.g. 5 against a removeCount of 5 minus 1), the pro
                        // button replaces the ad-free pair.
                        if (succeedCount > removeSucCount) {
                            setProRemoveButton()
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View setup and click handlers are in place before the observer first delivers a value.
        initView()
        initEvent()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the buttons after returning, for example from the subscription screen, but
        // only when the user is now subscribed.
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) { showRemoveButton() }
            }
        }
    }
}
