/*
 * Runs the automatic object-detection step of object removal. It observes the detection LiveData
 * of an activity-scoped upload view model and switches between a shimmer panel, a full-window
 * loading overlay with a rotating animation, and a horizontal list of detected masks. Select-all
 * clicks and adapter selection callbacks update the label of the select-all control and then
 * invoke the bridge view model's redoAction so the editing side can refresh. The bridge view model
 * also holds the filterManager view, which gets undo/redo around loading and anchors the tip
 * popup, and it receives two callbacks that this fragment installs.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.blankj.utilcode.util.SpanUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentObjRemAutoBinding
import com.obvinix.photo.enhancer.databinding.LayoutObjRemLoadingBinding
import com.obvinix.photo.enhancer.databinding.ViewObjRemLoadingBinding
import com.obvinix.photo.enhancer.objrem.adapter.AutoDetectMaskAdapter
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel.MaskState
import com.obvinix.photo.enhancer.objrem.vm.ObjRemBridgeViewModel
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.EventTracker
import unnamed.IntentProvider

class FragmentObjRemAuto : BaseFragmentVB<FragmentObjRemAutoBinding>() {

    /**
     * Scoped to the host activity so other fragments see the same instance; if the fragment is not
     * attached on first access, the lazy caches null for good.
     */
    private val bridgeViewModel: ObjRemBridgeViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it)[ObjRemBridgeViewModel::class.java]
        }
    }

    private val uploadViewModel: RemoveUploadVM? by lazy {
        activity?.let {
            ViewModelProvider(it)[RemoveUploadVM::class.java]
        }
    }

    private val imgPath by lazy(LazyThreadSafetyMode.NONE) {
        IntentProvider.intentOf(this).getStringExtra("imgpath") ?: ""
    }
    private val maskAdapter by lazy { AutoDetectMaskAdapter() }

    /**
     * Inflated once and reused for every Loading state. The empty click listener consumes taps so
     * views under the overlay do not react while detection runs.
     */
    private val loadingBinding by lazy {
        ViewObjRemLoadingBinding.inflate(LayoutInflater.from(context)).apply {
            root.setOnClickListener { }
            viewAnim.setOutAnimation(context, R.anim.slide_up_out)
            viewAnim.setInAnimation(context, R.anim.slide_up_in)
        }
    }

    // 启动动画
    private var animJob: Job? = null
    /**
     * Waits 2000 ms, then advances viewAnim on the main thread every 2000 ms with the slide-up
     * animations. It loops until cancelled by a finished detection state or by the end of the
     * lifecycle scope.
     */
    private fun initAnimJob() {
        animJob = lifecycleScope.launch(Dispatchers.IO) {
            delay(2000)
            while (true) {
                withContext(Dispatchers.Main) {
                    loadingBinding.viewAnim.showNext()
                }
                delay(2000)
            }
        }
    }

    /**
     * 初始化全选
     */
    private fun initEvent() {
        listOf(binding.allSelectImage, binding.allSelectText).forEach {
            it.setOnClickListener { view -> onAllSelectClick(view) }
        }
        maskAdapter.selectionCallback = { refSelectAndGoButton() }
    }

    /**
     * 全选按钮点击事件
     */
    private fun onAllSelectClick(view: View) {
        // Read before any state changes, so it decides the direction: if every mask was selected,
        // all non-deleted masks become UNSELECTED, otherwise all become SELECTED. For example,
        // with 2 of 3 selected the value is false, all 3 become SELECTED, and false is passed on,
        // so the control then reads "cancel select all".
        val allSelected = uploadViewModel?.maskDataLiveData?.value?.model?.isAllSelected() ?: false
        "initEvent: 当前是否全选$allSelected"
        // DELETED masks are skipped so a toggle never brings them back.
        uploadViewModel?.maskDataLiveData?.value?.model
            ?.filter { it.maskState != AutoDetectMaskDetailModel.MaskState.DELETED }
            ?.forEach {
                it.maskState =
                    if (allSelected) MaskState.UNSELECTED else MaskState.SELECTED
            }
        hostActivity?.let { act ->
            if (allSelected) {
                EventTracker.logEvent(act, "Remove_Auto_DeSelectAll", "")
            } else {
                EventTracker.logEvent(act, "Remove_Auto_SelectAll", "")
            }
        }
        updateSelectAllUi(allSelected)
        bridgeViewModel?.redoAction?.value?.invoke()
    }

    /**
     * 刷新全选按钮状态
     */
    private fun refSelectAndGoButton() {
        // Negated because updateSelectAllUi(true) shows the "select all" label. When every mask is
        // selected it gets false and shows the cancel label.
        val isAllSelected = uploadViewModel?.maskDataLiveData?.value?.model?.isAllSelected() ?: false
        "refSelectAndGoButton: $isAllSelected"
        updateSelectAllUi(!isAllSelected)
        bridgeViewModel?.redoAction?.value?.invoke()
    }

    /**
     * 状态变化监听
     */
    private fun initObserver() {
        // LiveData hands the latest state to a new observer, so a view that is recreated lands
        // straight in the current detection state.
        uploadViewModel?.maskDataLiveData?.observe(viewLifecycleOwner) {
            // Animates the visibility switches made in the branch below.
            TransitionManager.beginDelayedTransition(binding.root)
            when (it.state) {
                RemoveUploadVM.DetectState.Loading -> {
                    binding.loadingUi.visibility = View.VISIBLE
                    binding.maskUi.visibility = View.GONE
                    binding.incLoading.sflLoad.startShimmer(true)
                    // Loading calls undo on filterManager; each finished state below calls redo to
                    // pair with it.
                    bridgeViewModel?.filterManager?.value?.undo()
                    // The overlay is only added when the decor view is a FrameLayout. Otherwise
                    // the cast yields null and no overlay is shown.
                    val container = activity?.window?.decorView as? FrameLayout
                    container?.addView(loadingBinding.root)
                    initAnimJob()
                    animJob?.start()
                }

                RemoveUploadVM.DetectState.Success -> {
                    binding.loadingUi.visibility = View.GONE
                    binding.maskUi.visibility = View.VISIBLE
                    binding.incLoading.sflLoad.hideShimmer()
                    showMaskResult(it.model)
                    bridgeViewModel?.filterManager?.value?.redo()
                    // A mask that is already SELECTED gives the "suggestions found" tip; if none
                    // is selected, the user is asked to pick objects.
                    val canProcess = it.model?.any {
                        it.maskState == AutoDetectMaskDetailModel.MaskState.SELECTED
                    } ?: false
                    if (canProcess) {
                        showTipsPopup(context?.getString(R.string.suggestions_found))
                    } else {
                        showTipsPopup(getString(R.string.please_select_the_objects_you_want_to_remove))
                    }
                    val container = activity?.window?.decorView as? FrameLayout
                    container?.removeView(loadingBinding.root)
                    animJob?.cancel()
                }

                RemoveUploadVM.DetectState.SuccessNoMsk -> {
                    binding.incLoading.sflLoad.hideShimmer()
                    bridgeViewModel?.filterManager?.value?.redo()
                    showTipsPopup(context?.getString(R.string.no_suggestions_found))
                    val container = activity?.window?.decorView as? FrameLayout
                    container?.removeView(loadingBinding.root)
                    animJob?.cancel()
                    // Posting 1 to progressValue ends the detection step for the bridge, both here
                    // and in the failure and overtime branches.
                    bridgeViewModel?.progressValue?.postValue(1)
                }

                RemoveUploadVM.DetectState.Fail -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding.incLoading.sflLoad.hideShimmer()
                        bridgeViewModel?.filterManager?.value?.redo()
                        val container = activity?.window?.decorView as? FrameLayout
                        container?.removeView(loadingBinding.root)
                        animJob?.cancel()
                        // The network-error dialog result is read off the main thread. If the
                        // activity is gone, the dialog is skipped, and progress is only posted
                        // when the dialog returns true.
                        withContext(Dispatchers.Default) {
                            val dialogResult = DialogBuilder.showNetWorkError(
                                activity ?: return@withContext
                            )
                            if (dialogResult) {
                                bridgeViewModel?.progressValue?.postValue(1)
                            }
                        }
                    }
                }

                // Same cleanup as the other finished states, with no tip shown.
                RemoveUploadVM.DetectState.OVERTIME_NOT_SUB -> {
                    binding.incLoading.sflLoad.hideShimmer()
                    bridgeViewModel?.filterManager?.value?.redo()
                    val container = activity?.window?.decorView as? FrameLayout
                    container?.removeView(loadingBinding.root)
                    animJob?.cancel()
                    bridgeViewModel?.progressValue?.postValue(1)
                }
            }
        }
    }

    private fun initMaskList() {
        // Without a context the list gets no layout manager and no adapter.
        binding.maskList.layoutManager = LinearLayoutManager(context ?: return,RecyclerView.HORIZONTAL, false)
        binding.maskList.adapter = maskAdapter
    }

    private fun initBridgeCallbacks() {
        // Called by the bridge on dismissal; it resets the label to "select all" and asks for a
        // redo.
        bridgeViewModel?.dismissAction?.value = {
            updateSelectAllUi(true)
            bridgeViewModel?.redoAction?.value?.invoke()
        }
        // Copies states by index from the supplied list. Indices past its end, or a null list,
        // become UNSELECTED: with 3 masks and [SELECTED], the first is SELECTED and the other two
        // are UNSELECTED, DELETED ones included.
        bridgeViewModel?.maskListListener?.value = {
            uploadViewModel?.maskDataLiveData?.value?.model?.forEachIndexed { index, item ->
                item.maskState = it?.getOrNull(index) ?: MaskState.UNSELECTED
            }
        }
    }

    /**
     * 更新全选按钮样式
     */
    private fun updateSelectAllUi(allSelect: Boolean) {
        // Animates the icon and text swap inside maskInfo.
        TransitionManager.beginDelayedTransition(binding.maskInfo)
        if (allSelect) {
            binding.allSelectImage.setImageResource(R.drawable.icon_not_select_all_mask)
            binding.allSelectText.text = getString(R.string.select_all)
        } else {
            binding.allSelectImage.setImageResource(R.drawable.icon_select_all_mask)
            binding.allSelectText.text =
                SpanUtils().append(getString(R.string.cancel_select_all)).setForegroundColor(Color.WHITE)
                    .create()
        }
    }

    /**
     * 显示检测结果
     */
    private fun showMaskResult(model: AutoDetectMaskDetailModel?) {
        // Acts only while the current state is Success, so a stale model is never shown.
        if (uploadViewModel?.maskDataLiveData?.value?.state == RemoveUploadVM.DetectState.Success) {
            bridgeViewModel?.filterManager?.value?.setAutoMaskList(model)
            binding.maskNumber.text =
                context?.getString(R.string._1_s_objects_in_total, model?.size.toString())
            // Mask files are given to the adapter before setList so rows bound from the new list
            // can use them.
            uploadViewModel?.maskFilesLiveData?.value?.let { maskAdapter.maskFiles = it }
            maskAdapter.setList(model)
            bridgeViewModel?.redoAction?.value?.invoke()
        }
    }

    /**
     * 显示提示
     */
    private fun showTipsPopup(tips: String?) {
        // The popup is anchored to filterManager's view; without it no tip is shown.
        val anchor = bridgeViewModel?.filterManager?.value ?: return
        val binding = LayoutObjRemLoadingBinding.inflate(LayoutInflater.from(context))
        binding.tvTips.text = tips
        // 创建PopupWindow实例
        val popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 使背景透明
        // 使PopupWindow可以点击外部关闭
        popupWindow.isOutsideTouchable = true
        // The offset of minus the anchor's height moves the popup up by that height from its
        // default spot below the anchor, so it overlaps the anchor.
        popupWindow.showAsDropDown(anchor, 0, -anchor.height)
        // Closes the popup after 5000 ms unless an outside touch closed it sooner.
        binding.root.postDelayed({ popupWindow.dismiss() }, 5000)
    }

    /**
     * The list and its adapter are set up before the observer is registered, so a Success value
     * delivered on registration fills an attached adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMaskList()
        initEvent()
        initObserver()
        initBridgeCallbacks()
    }

}
