/*
 * Hosts the object-removal screen and switches between an auto-detect child fragment and a manual
 * child fragment that share one container, driven by a TabLayout whose tab 0 means auto and tab 1
 * means manual. Tapping tab 2 opens a filter popup instead of switching fragments. The
 * `filterLoading` LiveData in the activity-scoped download view model is the single trigger that
 * shows or hides the popup. The bridge view model carries the shared filter manager and callback
 * lambdas to the child fragments. Views, child fragments and the popup must exist before listeners
 * and observers are attached, which is the order `onViewCreated` follows.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.FragmentObjRemFeatureBinding
import com.obvinix.photo.enhancer.objrem.filter.FilterPopWindow
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import com.obvinix.photo.enhancer.objrem.vm.ObjRemBridgeViewModel
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import com.dalnonia.base.component.BaseActivity
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.EventTracker
import unnamed.StickerRenderer
import unnamed.FragmentReplacer
import unnamed.IntentProvider
import unnamed.setClickListener

/**
 * Tab host fragment for the object-removal feature.
 *
 * Responsibilities:
 *  - Tab switching between Auto-detect mode and Object-Remove mode.
 *  - Applying/cancelling filter selections via FilterPopWindow.
 *  - Publishing popup actions to ObjRemBridgeViewModel for the child fragments.
 */
class FragmentObjRemFeature :  BaseFragmentVB<FragmentObjRemFeatureBinding>() {

    /**
     * Set by the tab 2 click and cleared by the `filterLoading` observer after each show. While
     * true, the popup opens with `false` whatever the subscription state is.
     */
    private var reviewPending = false
    /**
     * Counts every `true` emission of `filterLoading` for this fragment instance and is logged as
     * the Source of the button-click event, so the third showing logs "3".
     */
    private var filterShowCount = 0

    /**
     * Each child fragment is created once per host instance and added to the child fragment
     * manager in `setupChildFragments`.
     */
    private val manualFragment: FragmentObjRemManual by lazy { FragmentObjRemManual() }
    private val autoFragment: FragmentObjRemAuto by lazy { FragmentObjRemAuto() }
    private val vipSwitchFragment: FragmentObjRemVipSwitch by lazy { FragmentObjRemVipSwitch() }

    /** Filter selection popup window, created once the Activity is available. */
    private var filterPopWindow: FilterPopWindow?= null

    /** Filter material download state — shared within the same Activity. */
    private val pkgDownloadVm: FilterMaterialPkgDownloadViewModel? by lazy {
        // If this is first read while the fragment is detached, lazy caches the null result, and
        // every later use stays a no-op for this instance.
        activity?.let { ViewModelProvider(it).get(FilterMaterialPkgDownloadViewModel::class.java) }
    }

    /** Upload/remove state — shared within the same Activity. */
    private val removeUploadVm: RemoveUploadVM? by lazy {
        activity?.let { ViewModelProvider(it).get(RemoveUploadVM::class.java) }
    }

    /** Bridge ViewModel for cross-Fragment communication. */
    private val bridgeViewModel: ObjRemBridgeViewModel? by lazy {
        activity?.let { ViewModelProvider(it).get(ObjRemBridgeViewModel::class.java) }
    }

    /**
     * Falls back to an empty string when the intent has no "imgpath" extra. No locking is used,
     * and it is read only from tab callbacks.
     */
    private val imagePath: String by lazy(LazyThreadSafetyMode.NONE) {
        IntentProvider.getIntent(this).getStringExtra("imgpath") ?: ""
    }

    /** Currently selected tab index (0 = auto, 1 = manual). */
    private var currentTabIndex: Int = 1

    /**
     * `bindTabListeners` registers popup callbacks only when `setupChildFragments` has already
     * created the popup, so these two calls must keep this order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChildFragments()
        bindTabListeners()
        observeBridgeLiveData()
        observeFilterShow()
    }

    private fun setupChildFragments() {
        // Tab 1 is selected before the tab listener exists, so `onTabChanged` does not run for
        // this initial selection, and `currentTabIndex` already defaults to 1.
        binding.featureSwap.getTabAt(1)?.select()
        // Only the auto fragment receives the host's arguments.
        autoFragment.arguments = this.arguments
        FragmentReplacer.addFragment(childFragmentManager, autoFragment, R.id.opContainer)
        FragmentReplacer.addFragment(childFragmentManager, manualFragment, R.id.opContainer)
        FragmentReplacer.addFragment(childFragmentManager, vipSwitchFragment, R.id.vipSwitch)
        // Uses the same argument order as the tab-1 branch of `onTabChanged`, so the manual
        // fragment starts as the shown one, matching the selected tab.
        FragmentReplacer.switchFragment(manualFragment, autoFragment)

        // The popup is created only while attached. The casts require the activity to be both a
        // `BaseActivity` and a `BaseActivityVBind`, otherwise a `ClassCastException` is thrown.
        activity?.let { act ->
            filterPopWindow = FilterPopWindow().apply {
                setActivity(act as BaseActivity)
                setViewModel(pkgDownloadVm)
                setLocale(BaseActivityVBind.getCurrentLocale())
                setAnchorView(act.getWindow().decorView.findViewById(android.R.id.content))
                setSubscribeLauncher((act as BaseActivityVBind<*>).subLaunchUtils)
            }
        }

    }

    private fun bindTabListeners() {
        // Tab 2 is the "Review / Filter" button: it opens the filter popup in review mode.
        binding.featureSwap.getTabAt(2)?.view?.let { tabView ->
            tabView.setClickListener {
                val ctx = context ?: return@setClickListener
                Bundle().also { it.putString("Source", "Filter") }.also { bundle ->
                    EventTracker.instance.logBundleEvent(ctx, "Remove_Review_ClkEvent", bundle)
                }
                // The flag is set before `postValue` queues the `true` value, so the observer sees
                // it when the value is delivered on the main thread.
                reviewPending = true
                pkgDownloadVm?.filterLoading?.postValue(true)
            }
        }

        // Reselection also runs `onTabChanged`, so tapping the current tab repeats its mode setup,
        // such as requesting the auto mask again.
        binding.featureSwap.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                unnamed.DebugLog.log(this).let { ("onTabReselected: ${tab?.position}")}
                onTabChanged(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                unnamed.DebugLog.log(this).let { ("onTabSelected: ${tab?.position}")}
                onTabChanged(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        filterPopWindow?.let { pw ->
            pw.registerListener {
                // Each time the popup opens, the shared filter manager enters filter mode and its
                // filter state is reset.
                setOnShow {
                    bridgeViewModel?.filterManager?.value?.currOperatingModel = FilterViewManager.OperatingMode.FILTER_MODEL
                    bridgeViewModel?.filterManager?.value?.resetFilterState()
                }
                setOnPreviewResult { detail, filterPath ->
                    unnamed.DebugLog.log(this).let {("initEvent: ${detail?.isDisable}")}
                    // A null or disabled filter previews the plain scaled bitmap. Otherwise the
                    // filter is rendered onto that bitmap. In both cases the filter path is then
                    // recorded as the sticker.
                    if (detail == null || detail.isDisable) {
                        // No filter or a disabled one: show the unfiltered display bitmap.
                        bridgeViewModel?.filterManager?.value?.applyFilterImage(bridgeViewModel?.filterManager?.value?.scaleCurrBitmap)
                    } else {
                        val bitmap = StickerRenderer.renderSticker(
                            bridgeViewModel?.filterManager?.value?.scaleCurrBitmap,
                            filterPath?.filterPath
                        )
                        bridgeViewModel?.filterManager?.value?.applyFilterImage(bitmap)
                    }
                    bridgeViewModel?.filterManager?.value?.setFilterStickerBitmap(filterPath)
                }
                setOnDismiss {
                    // Posting `false` makes the `filterLoading` observer dismiss the popup and
                    // restore the tab. The current filter path is republished even when nothing
                    // was applied.
                    pkgDownloadVm?.filterLoading?.postValue(false)
                    pkgDownloadVm?.downloadResult?.postValue(bridgeViewModel?.filterManager?.value?.currFilterPath)
                }
                setOnApply {
                    // The revoke state is pushed before the path is published, so the undo stack
                    // holds the applied filter.
                    bridgeViewModel?.filterManager?.value?.pushRevokeState()
                    pkgDownloadVm?.downloadResult?.postValue(bridgeViewModel?.filterManager?.value?.currFilterPath)
                }
            }
        }
    }

    private fun observeBridgeLiveData() {
        // These assign lambdas directly with `value`, which needs the main thread. Each lambda
        // reads `filterPopWindow` when invoked, so it acts on whatever popup exists at that time.
        bridgeViewModel?.undoAction?.value  = { filterPopWindow?.autoConfirmAction?.invoke() }
        bridgeViewModel?.refreshAction?.value = { filterPopWindow?.resetSelection() }
        // Reports `false` when no popup was created.
        bridgeViewModel?.hasMaskProvider?.value = { filterPopWindow?.isPopupShowing ?: false }

        // Only values 0 and 1 select a tab. Any other progress value is ignored.
        bridgeViewModel?.progressValue?.observe(viewLifecycleOwner) { v ->
            when (v) {
                0 -> binding.featureSwap.getTabAt(0)?.select()
                1 -> binding.featureSwap.getTabAt(1)?.select()
            }
        }
    }

    private fun observeFilterShow() {
        // Bound to the view lifecycle, so emissions after the view is destroyed are not delivered
        // here.
        pkgDownloadVm?.filterLoading?.observe(viewLifecycleOwner) { isShow ->
            unnamed.DebugLog.log(this).let {("initViewModel: 触发 isShowFilter $isShow  $currentTabIndex")}
            if (isShow) {
                filterShowCount++

                filterPopWindow?.setDownloadState(bridgeViewModel?.filterManager?.value?.revokeStackHelp?.peek()?.filterPath)
                // Review path shows the dialog with false; otherwise the subscription
                // state is used (null counts as false).
                if (reviewPending) {
                    filterPopWindow?.showFilterDialog(false)
                } else {
                    // Passes `true` only when the subscription LiveData currently holds `true`.
                    filterPopWindow?.showFilterDialog(removeUploadVm?.subscribedLiveData?.value == true)
                }
                filterPopWindow?.autoConfirmAction?.let{
                    // Exposes the popup's auto-confirm action to child fragments as the reset
                    // action, when the popup provides one.
                    bridgeViewModel?.resetAction?.value = it
                }
                reviewPending = false
                Bundle().also { it.putString("Source", "Manual") }.also { bundle ->
                    context?.let { ctx ->
                        EventTracker.instance.logBundleEvent(ctx, "Remove_Filter_Show", bundle)
                    }
                }

                Bundle().also { it.putString("Source", filterShowCount.toString()) }.also { bundle ->
                    context?.let { ctx ->
                        EventTracker.instance.logBundleEvent(ctx, "Remove_Filter_ButtonClick", bundle)
                    }
                }
            } else {
                // Filter hidden — close the popup and restore the previous tab selection.
                filterPopWindow?.dismissPopup()
                // Only tabs 0 and 1 update `currentTabIndex`, so this returns the selection to the
                // last mode tab after the filter closes.
                binding.featureSwap.getTabAt(currentTabIndex)?.select()

            }
        }
    }

    private fun onTabChanged(tab: TabLayout.Tab?) {
        // Tabs are matched by identity against `getTabAt`. Any other tab, such as position 2,
        // matches neither branch and does nothing.
        when {
            tab == binding.featureSwap.getTabAt(0) -> {
                currentTabIndex = 0
                bridgeViewModel?.filterManager?.value?.currOperatingModel = FilterViewManager.OperatingMode.AUTO_DETECT_MODEL
                FragmentReplacer.switchFragment(autoFragment, manualFragment)
                // Requests the auto mask for `imagePath`, which is an empty string when the extra
                // was absent.
                removeUploadVm?.getAutoMaskData(imagePath, activity)
                bridgeViewModel?.autoModeAction?.value?.invoke()

                // Returns early when detached, which skips only the analytics log because the mode
                // switch has already run.
                val act = activity ?: return
                EventTracker.instance.logEvent(act,"Remove_Auto_Click", "")
                unnamed.DebugLog.log(this)
            }
            tab == binding.featureSwap.getTabAt(1) -> {
                currentTabIndex = 1
                bridgeViewModel?.filterManager?.value?.currOperatingModel = FilterViewManager.OperatingMode.OBJECT_REMOVE_MODEL
                FragmentReplacer.switchFragment(manualFragment, autoFragment)
                // Entering manual mode clears the mask through the callback installed by a child
                // fragment, if one is set.
                bridgeViewModel?.clearMaskAction?.value?.invoke()
                unnamed.DebugLog.log(this)
            }
        }
    }
}
