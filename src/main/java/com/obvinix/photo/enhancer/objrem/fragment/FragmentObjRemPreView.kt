/*
 * Shows the photo being edited for object removal, lets the user paint areas or pick auto-detected
 * ones, and sends them off to be removed. It shares three activity-scoped view models.
 * FilterMaterialPkgDownloadViewModel carries the finish-button and filter-loading state.
 * RemoveUploadVM carries uploads, results, progress and status codes. ObjRemBridgeViewModel holds
 * lambdas and counters that other code calls into. A Go press runs performGo, then myGo, then
 * select, then uploadAndRepair. Each result comes back through resultLiveData, is loaded into
 * filterViewManager and recorded as an undo step. The finish button hands the latest result to
 * SaveActivity through showImage.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.FragmentObjRemPreviewBinding
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import com.obvinix.photo.enhancer.objrem.vm.ObjRemBridgeViewModel
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import com.dalnonia.linkzoom.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AiFunctionType
import unnamed.AppPrefs
import unnamed.Analytics
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.loadFragment
import unnamed.logD
import unnamed.onClick
import unnamed.setEnabledState
import androidx.fragment.app.Fragment
import unnamed.intentOf


/**
 * selectedIndex in bridgeVm counts successful removals and gates the quota checks in select and
 * myGo; revokeStackHelp.current() is the step that Go, finish and sharing work from.
 */
class FragmentObjRemPreView : BaseFragmentVB<FragmentObjRemPreviewBinding>() {
    /**
     * If the fragment is detached at first access, activity is null and the lazy caches that null
     * for the rest of the fragment's life, so every later call through it is skipped.
     */
    private val filterMaterialVm: FilterMaterialPkgDownloadViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it).get(FilterMaterialPkgDownloadViewModel::class.java)
        }
    }

    /**
     * Set from each removal result and from imagePathLiveData; the finish button passes it to
     * showImage and falls back to imagePath while it is null.
     */
    private var savedImagePath: String? = null


    private val removeUploadVm: RemoveUploadVM? by lazy {
        activity?.let { ViewModelProvider(it).get(RemoveUploadVM::class.java) }
    }

    private val bridgeVm: ObjRemBridgeViewModel? by lazy {
        activity?.let { ViewModelProvider(it).get(ObjRemBridgeViewModel::class.java) }
    }

    /**
     * Created once per fragment instance and attached to goBtnContainer through
     * childFragmentManager in initViews.
     */
    private val goBtmFragment by lazy { FragmentObjRemGoBtm() }

    /**
     * observeViewModels runs before initViews, so the bridge lambdas and observers exist before
     * the view sets its initial state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModels()
        initViews()
        initListeners()
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                binding.incTitle.back.performClick()
            }
        })
    }

    private fun initViews() {
        childFragmentManager.loadFragment(goBtmFragment, binding.goBtnContainer.id)
        // Publishes the view through the bridge; updateRevokeStack reads revokeStackHelp back
        // through this reference.
        bridgeVm?.filterManager?.value = binding.filterViewManager

        // The undo/redo group and Go start hidden. onMaskUpdated reveals the group once either
        // stack is non-empty and never hides it again, and Go appears once a mask has pixels.
        binding.incTitle.llRevokeGroup.visibility = View.INVISIBLE
        binding.goBtnContainer.visibility = View.INVISIBLE

        // Finish starts inactive; the finishEnabled observer copies this value into the button's
        // activated state.
        filterMaterialVm?.finishEnabled?.postValue(false)
        removeUploadVm?.originPath?.postValue(imagePath)

        // Loading waits until filterViewManager has a size; doOnLayout runs the block at once if
        // layout has already happened.
        binding.filterViewManager.doOnLayout {
            binding.filterViewManager.loadImage(imagePath)
            binding.filterViewManager.penPreView.applyPenSize(25)
        }

        // Once any event arrives on this key, back finishes the activity without asking.
        FlowBus.obtainEventBus<String>("KEY_OBJREM_ALREADY_SAVED").register(viewLifecycleOwner) {
            bridgeVm?.alreadySaved?.postValue(true)
        }

        // Back finishes at once when the result was already saved or when both stack sizes are
        // zero (nothing to lose); otherwise it asks through the exit dialog.
        binding.incTitle.back.setOnClickListener {
            if (bridgeVm?.alreadySaved?.value == true) {
                bindActivity?.finish()
                return@setOnClickListener
            }
            val sizes = binding.filterViewManager.revokeStackHelp.stackSizes()
            if (sizes[0] == 0 && sizes[1] == 0) {
                bindActivity?.finish()
                return@setOnClickListener
            }
            // finishIfExitConfirmed is a suspend function that shows a dialog, so it is called
            // from a coroutine and switched to Main.
            lifecycleScope.launch(Dispatchers.Default) {
                withContext(Dispatchers.Main) { finishIfExitConfirmed() }
            }
        }

        // number of "click go" hints already shown by the finish button
        var counter = 0
        // Until finish is activated and a removal step exists, a press only gives a hint: a
        // painted mask gets the "click go" toast, an unpainted one gets path_area_tv. Example: the
        // user paints but never presses Go, so mask == imagePath and the "click go" toast appears.
        binding.incTitle.finishBtn.root.onClick {
            val mask = binding.filterViewManager.revokeStackHelp.current()?.path ?: imagePath
            if (!binding.incTitle.finishBtn.root.isActivated && mask == imagePath) {
                val maskBitmap = binding.filterViewManager.getMaskBitmapAlpha()
                maskBitmap?.let {
                    val rect = AppUtils.getInstance().getHasPixelRectSize(it)
                    if (rect.top == 0 && rect.bottom == 0 && rect.left == 0 && rect.right == 0) {
                        showToastRes(R.string.path_area_tv)
                    } else {
                        showToast(getString(R.string.click_go))
                    }
                }
                return@onClick
            }
            // A painted but unsent mask blocks finishing for the first three such presses, each
            // time with a hint; from the fourth press on, finishing goes ahead and the unsent
            // strokes are not uploaded.
            if (counter < 3) {
                val maskBitmap = binding.filterViewManager.getMaskBitmapAlpha()
                maskBitmap?.let {
                    val rect = AppUtils.getInstance().getHasPixelRectSize(it)
                    if (rect.top != 0 || rect.bottom != 0 || rect.left != 0 || rect.right != 0) {
                        showToast(getString(R.string.click_go))
                        counter++
                        return@onClick
                    }
                }
            }
            // Finishing dismisses the host loading, runs the bridge resetAction, then opens
            // SaveActivity with the last result path, or the original if there is none.
            dismissHostLoading()
            bridgeVm?.resetAction?.value?.invoke()
            lifecycleScope.launch(Dispatchers.Default) {
                showImage(savedImagePath ?: imagePath, false, null)
            }
        }

        // Any event on the "objectActivity" bus cancels the running detection.
        loadingState.setKey("objectActivity")
        FlowBus.obtainEventBus<Any>("objectActivity").register(this) { removeUploadVm?.cancelDetection() }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // Tapping a detected area re-checks Go against the auto-detected model rather than the
        // painted mask.
        binding.filterViewManager.onClickMask = { refreshAutoGoBtnState() }

        // Undo runs refreshAction first, then steps back and refreshes Go and the area list. It
        // reposts the current filter path so the downloadResult observer recomputes the finish
        // button.
        binding.incTitle.revoke.setOnClickListener {
            bridgeVm?.refreshAction?.value?.invoke()
            binding.filterViewManager.undoAndRefresh()
            updateGoBtnVisibility()
            updateRevokeStack()
            filterMaterialVm?.downloadResult?.postValue(binding.filterViewManager.currFilterPath)
            val act = bindActivity ?: return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("Source", "Undo")
            EventTracker.logBundleEvent(act, "Remove_Review_ClkEvent", bundle)
        }

        // Mirror of undo: the same refresh order, but it steps forward, and the analytics source
        // is "Redo".
        binding.incTitle.antiRevoke.setOnClickListener {
            bridgeVm?.refreshAction?.value?.invoke()
            binding.filterViewManager.redoAndRefresh()
            updateGoBtnVisibility()
            updateRevokeStack()
            filterMaterialVm?.downloadResult?.postValue(binding.filterViewManager.currFilterPath)
            val act = bindActivity ?: return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("Source", "Redo")
            EventTracker.logBundleEvent(act, "Remove_Review_ClkEvent", bundle)
        }

        binding.filterViewManager.setListener(object : FilterViewManager.MaskUpdateListener {
            // array holds the two stack sizes; index 0 drives revoke and the mask visibility,
            // index 1 drives antiRevoke.
            override fun onMaskUpdated(array: IntArray) {
                logD("onStackSizeChangeListener: ${array[0]} --- ${array[1]}")
                if (array[0] != 0 || array[1] != 0) {
                    binding.incTitle.llRevokeGroup.visibility = View.VISIBLE
                }

                if (array[0] == 0) {
                    binding.incTitle.revoke.setEnabledState(false)
                    bridgeVm?.maskVisibilityListener?.value?.invoke(false)
                    // When the revoke stack empties and countProvider returns 1, the bridge index
                    // is reset to 0.
                    if (bridgeVm?.countProvider?.value?.invoke() == 1) {
                        bridgeVm?.indexListener?.value?.invoke(0)
                    }
                } else {
                    binding.incTitle.revoke.setEnabledState(true)
                    bridgeVm?.maskVisibilityListener?.value?.invoke(true)
                }
                if (array[1] == 0) {
                    binding.incTitle.antiRevoke.setEnabledState(false)
                } else {
                    binding.incTitle.antiRevoke.setEnabledState(true)
                }

                // Finish is enabled when the current step's path differs from the original. With
                // no step, or a step still on the original path, it is enabled only if a filter
                // download result exists. Example: after one removal, path is the result path, so
                // showFinish is true.
                val mask = binding.filterViewManager.revokeStackHelp.current()
                logD("onStackSizeChangeListener: ${mask?.path}----$imagePath")
                filterMaterialVm?.finishEnabled?.let {
                    val path = mask?.path ?: imagePath
                    val showFinish = if (path == imagePath) {
                        filterMaterialVm?.downloadResult?.value != null
                    } else {
                        true
                    }
                    it.postValue(showFinish)
                }
            }
        })

        // Holding the compare button hides the preview to show the original, and releasing
        // restores it. Returning true consumes every event, so ACTION_UP reaches this listener
        // after ACTION_DOWN.
        binding.comper.setOnTouchListener { _, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    val act = bindActivity ?: return@setOnTouchListener false
                    val bundle = Bundle()
                    bundle.putString("Source", "Compare")
                    EventTracker.logBundleEvent(act, "Remove_Review_ClkEvent", bundle)
                    binding.filterViewManager.setPreviewHidden(true)
                    binding.comper.setImageResource(R.drawable.icon_compared_touch)
                }
                MotionEvent.ACTION_UP -> {
                    binding.filterViewManager.setPreviewHidden(false)
                    binding.comper.setImageResource(R.drawable.icon_compared_enable)
                }
            }
            true
        }

        // Go is hidden while a stroke is drawn and re-evaluated from the mask when the finger
        // lifts.
        binding.filterViewManager.drawDown = {
            binding.goBtnContainer.visibility = View.INVISIBLE
        }

        binding.filterViewManager.drawUP = {
            updateGoBtnVisibility()
        }
    }

    private fun observeViewModels() {
        // Registers callbacks that other code invokes through the bridge; closeAction runs the
        // full Go path, including its mask and quota checks.
        bridgeVm?.redoAction?.value = { refreshAutoGoBtnState() }
        bridgeVm?.refreshGoAction?.value = { updateGoBtnVisibility() }
        bridgeVm?.closeAction?.value = { performGo() }

        // Finish is activated when a filter is selected or the current step is not the original.
        // finishEnabled below writes the same flag, so whichever updates last wins.
        filterMaterialVm?.downloadResult?.observe(viewLifecycleOwner) { filter ->
            val mask = binding.filterViewManager.revokeStackHelp.current()?.path ?: imagePath
            binding.incTitle.finishBtn.root.isActivated = filter != null || mask != imagePath
        }
        filterMaterialVm?.finishEnabled?.observe(viewLifecycleOwner) {
            binding.incTitle.finishBtn.root.isActivated = it
        }

        // While filterLoading is true, Go and the title bar are hidden with an animated
        // transition. On false only the title returns; Go stays hidden until the next visibility
        // check.
        filterMaterialVm?.filterLoading?.observe(viewLifecycleOwner) {
            if (it) {
                logD("initListeners: 添加过滤器")
                TransitionManager.beginDelayedTransition(binding.root)
                binding.goBtnContainer.visibility = View.INVISIBLE
                binding.incTitle.root.visibility = View.GONE
            } else {
                logD("initListeners: 移除过滤器")
                TransitionManager.beginDelayedTransition(binding.root)
                binding.incTitle.root.visibility = View.VISIBLE
            }
        }

        removeUploadVm?.let { vm ->
            vm.resultLiveData.observe(viewLifecycleOwner) { result ->
                runOperatingCheck()
                val states = removeUploadVm?.maskDataLiveData?.value?.model?.getMaskStates()

                // Posts 10001 to loadingState, the same value handleActionCode sets for most
                // status codes.
                loadingState.post(10001)
                // firstResult is true only until the first result arrives. At that point the
                // compare button appears and filterLoading is raised, which hides Go and the title
                // bar.
                if (vm.firstResult.value == true) {
                    binding.comper.visibility = View.VISIBLE
                    filterMaterialVm?.filterLoading?.value = true
                    val bundle = Bundle()
                    bundle.putString("Source", "Auto")
                    EventTracker.logBundleEvent(context ?: return@observe, "Remove_Filter_Show", bundle)
                }
                bridgeVm?.indexListener?.value?.invoke(0)
                vm.firstResult.value = false
                // Counts the result. If selectedIndex holds null, it stays null, and the quota
                // checks read it as 0.
                bridgeVm?.selectedIndex?.value = bridgeVm?.selectedIndex?.value?.plus(1)
                savedImagePath = result.imagePath
                // The result image replaces the displayed one and the strokes are cleared.
                // recordStep then stores the result with its mask states, so undo can return to
                // the previous image.
                binding.filterViewManager.loadImage(result.imagePath, false)
                binding.filterViewManager.clearMaskStrokes()

                vm.logD("initVM: tag 选中状态为$states")
                binding.filterViewManager.recordStep(result, states)
                updateGoBtnVisibility()
                // Clears the busy flag and enables finish, now that a result path exists.
                bridgeVm?.busyFlag?.value = false
                filterMaterialVm?.finishEnabled?.postValue(true)
                bridgeVm?.onRemoveResult?.value?.invoke()
            }

            vm.imagePathLiveData.observe(viewLifecycleOwner) { imgPath ->
                lifecycleScope.launch(Dispatchers.Main) { savedImagePath = imgPath }
            }

            // Each status code updates loadingState and the UI, then is logged with the current
            // visibleFlag.
            vm.statusLiveData.observe(viewLifecycleOwner) { code ->
                handleActionCode(code)
                val act = activity ?: return@observe
                PhotoEventTracker.logRemoveError(code.toString(), act, bridgeVm?.visibleFlag?.value == true)
            }
            vm.progressLiveData.observe(viewLifecycleOwner) {
                // Null progress values are dropped.
                lifecycleScope.launch(Dispatchers.Main) { loadingState.post(it ?: return@launch) }
            }

            // The filter list is requested only when RemoveUploadVM was obtained.
            filterMaterialVm?.loadFilterList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the dialog created for status code 7.
        progressDialog = null
    }

    private var loadingState: LoadingDialog<Int> = LoadingDialog(-1)

    /**
     * Fixed when the fragment is created and sent as number with every upload, so all uploads from
     * one fragment share it.
     */
    private var sessionTimestamp: String = System.currentTimeMillis().toString()

    /**
     * Counts Go presses that passed the mask checks; sent as item_name in Remove_Review_Click.
     */
    private var goClicks = 0

    /**
     * Acts only after auto-detection succeeded. It sends the current step's non-null areas to
     * maskListListener and returns silently when there is no step or no areas.
     */
    private fun updateRevokeStack() {
        val autoState = removeUploadVm?.maskDataLiveData?.value?.state
        if (autoState == RemoveUploadVM.DetectState.Success) {
            val stack = bridgeVm?.filterManager?.value?.revokeStackHelp?.current()?.areas
            bridgeVm?.maskListListener?.value?.invoke(stack?.filterNotNull() ?: return)
        }
    }

    /**
     * An all-zero pixel rect on the alpha mask means nothing is painted, so Go is hidden. A null
     * mask leaves the visibility unchanged.
     */
    private fun updateGoBtnVisibility() {
        binding.filterViewManager.getMaskBitmapAlpha()?.let {
            val rect = AppUtils.getInstance().getHasPixelRectSize(it)
            if (rect.top == 0 && rect.bottom == 0 && rect.left == 0 && rect.right == 0) {
                binding.goBtnContainer.visibility = View.INVISIBLE
            } else {
                binding.goBtnContainer.visibility = View.VISIBLE
                // showLogged is shared with refreshAutoGoBtnState, so Remove_Review_ClkShow is
                // attempted once per fragment whichever check shows Go first.
                if (showLogged == 0) {
                    showLogged++
                    EventTracker.logEvent(bindActivity ?: return, "Remove_Review_ClkShow", "")
                }
            }
        }
    }

    /**
     * Read once from the "imgpath" argument. Comparing a step's path with this value tells whether
     * any removal result exists yet.
     */
    private val imagePath: String by lazy(LazyThreadSafetyMode.NONE) { arguments?.getString("imgpath") ?: "" }

    /**
     * Registered at construction, as the Activity Result API requires before the fragment starts.
     * Any return counts as a successful share: it marks the share, dismisses the dialog and
     * retries select on the current step's path or the original.
     */
    private val shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            Analytics.log("beauty share result code :" + result.resultCode)
            showToastRes(R.string.share_success_text)
            AppPrefs.instance.markShareAdded(bindActivity ?: return@registerForActivityResult)
            progressDialog?.dismiss()
            select(binding.filterViewManager.revokeStackHelp.current()?.path?.takeIf { it.isNotEmpty() } ?: imagePath)
        }

    /**
     * Set by the use-times dialog for status code 7 and dismissed after a share.
     */
    private var progressDialog: BaseDialog? = null

    /**
     * Runs on Default. It builds the mask for the current mode, then uploads or asks for a share.
     * For non-subscribers, uploads are allowed while selectedIndex < remove_ad_count - 1. Example:
     * with remove_ad_count 3, counts 0 and 1 upload and count 2 opens the share chooser.
     */
    fun select(path: String) {
        var maskBitmap: Bitmap? = null
        var perception = false
        // visibleFlag is read before the coroutine starts and sent as hasWatermark.
        val adMode = bridgeVm?.visibleFlag?.value ?: false

        lifecycleScope.launch(Dispatchers.Default) {
            var areas: List<*> = emptyList<Any>()
            when (binding.filterViewManager.currOperatingModel) {
                // Manual mode needs a painted mask, at least one connected area and a perception
                // flag; if enabledProvider is null, the upload is silently skipped.
                FilterViewManager.OperatingMode.OBJECT_REMOVE_MODEL -> {
                    maskBitmap = binding.filterViewManager.getMaskBitmap() ?: return@launch
                    areas = binding.filterViewManager.getConnectedArea()
                    perception = bridgeVm?.enabledProvider?.value?.invoke() ?: return@launch
                    if (areas.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            showToast(getString(R.string.path_area_tv))
                        }
                        return@launch
                    }
                }

                // Auto mode sends the auto mask; areas stays empty and perception stays false.
                FilterViewManager.OperatingMode.AUTO_DETECT_MODEL -> {
                    maskBitmap = binding.filterViewManager.getMaskBitmap4Auto() ?: return@launch
                    val alpha = binding.filterViewManager.getMaskBitmapAlpha4Auto() ?: return@launch
                    val rect = AppUtils.getInstance().getHasPixelRectSize(alpha)
                    if (rect.top == 0 && rect.bottom == 0 && rect.left == 0 && rect.right == 0) {
                        withContext(Dispatchers.Main) { showToast(getString(R.string.plz_select_need_rem_area_first)) }
                        return@launch
                    }
                }

                else -> return@launch
            }

            val pair = maskBitmap ?: return@launch
            val act = bindActivity ?: return@launch

            removeUploadVm?.enablePerception = perception
            val params = RemoveUploadVM.ObjremParams().configure {
                context = act
                imagePath = path
                this.maskBitmap = pair
                number = sessionTimestamp
                // Only Rect elements of the connected areas are sent.
                connectedArea = areas.filterIsInstance<android.graphics.Rect>()
                hasWatermark = adMode
                autoFit = perception
            }

            // Subscribers always upload; Go is hidden first so it cannot be pressed again during
            // the upload.
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.goBtnContainer.visibility = View.INVISIBLE
                }
                removeUploadVm?.uploadAndRepair(params)
            } else {
                val count = bridgeVm?.selectedIndex?.value ?: 0
                val prefs = AppPrefs.instance
                val config = prefs.getDiscountConfig(bindActivity ?: return@launch)
                if (count < config.remove_ad_count - 1) {
                    withContext(Dispatchers.Main) {
                        binding.goBtnContainer.visibility = View.INVISIBLE
                    }
                    removeUploadVm?.uploadAndRepair(params)
                } else {
                    withContext(Dispatchers.Main) {
                        shareLauncher.launch(
                            Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain"), null)
                        )
                    }
                }
            }
        }
    }

    /**
     * The saved and forwarded image is newImagePath only when showAd is true and newImagePath is
     * non-null; otherwise it is filterPath. In each case it is saved against the original
     * imagePath.
     */
    private fun showImage(filterPath: String, showAd: Boolean, newImagePath: String?) {
        val detectFlag = removeUploadVm?.objectTypeLiveData?.value

        lifecycleScope.launch(Dispatchers.Main) {
            val activity = bindActivity ?: return@launch
            val intent = Intent(activity, SaveActivity::class.java)

            if (showAd) {
                if (newImagePath != null) {
                    intent.putExtra("newImagePath", newImagePath)
                    removeUploadVm?.let { vm ->
                        vm.saveImageFile(bindActivity ?: return@launch, newImagePath, imagePath)
                    }
                } else {
                    intent.putExtra("newImagePath", filterPath)
                    removeUploadVm?.let { vm ->
                        vm.saveImageFile(bindActivity ?: return@launch, filterPath, imagePath)
                    }
                }
            } else {
                intent.putExtra("newImagePath", filterPath)
                removeUploadVm?.let { vm ->
                    vm.saveImageFile(bindActivity ?: return@launch, filterPath, imagePath)
                }
            }

            intent.putExtra("oldImagePath", imagePath)
            intent.putExtra("exitDirectly", true)
            intent.putExtra("goCount", (bridgeVm?.selectedIndex?.value ?: 0).toString())
            intent.putExtra("handlertype", AiFunctionType.REMOVE_OBJECT)
            intent.putExtra("title", resources.getString(R.string.remove_object))
            // show is true only when objectTypeLiveData held 3 at the moment showImage was called.
            intent.putExtra("show", detectFlag == 3)
            intent.putExtra("coin", false)
            // fromShare is true when the hosting activity was started with ACTION_SEND.
            intent.putExtra("fromShare", bindActivity?.intent?.action == "android.intent.action.SEND")
            val perception = binding.filterViewManager.revokeStackHelp.current()?.isPerception ?: false

            // The processing paths are joined with "-", e.g. ["a","b"] gives "a-b"; the extra is
            // omitted when the list is null.
            removeUploadVm?.pathsLiveData?.value?.let {
                intent.putExtra("algorithm", it.joinToString("-"))
            }
            intent.putExtra("isPerception", perception)
            bindActivity?.startActivity(intent)
        }
    }

    /**
     * Returns true, after a toast, when the detected model is empty or absent, telling performGo
     * to stop; false lets auto-mode Go continue.
     */
    private fun isAdFreeRemove(): Boolean {
        val needsAd = removeUploadVm?.maskDataLiveData?.value?.model?.isEmpty() ?: true
        if (needsAd) {
            showToast(getString(R.string.plz_select_need_rem_area_first))
            return true
        }
        return false
    }

    /**
     * Returns true, after the path_area_tv toast, to stop Go. It does so when the alpha mask's
     * pixel rect is all zeros or there are no strokes. When the alpha mask is null, only the
     * stroke count decides. The local named empty is true when pixels exist.
     */
    private fun isMaskEmpty(): Boolean {
        binding.filterViewManager.getMaskBitmapAlpha()?.let {
            val rect = AppUtils.getInstance().getHasPixelRectSize(it)
            val empty = !(rect.top == 0 && rect.left == 0 && rect.right == 0 && rect.bottom == 0)

            if (!empty) {
                showToast(getString(R.string.path_area_tv))
                return true
            }
            logD("图片是否包含像素: $empty")
        }

        if (binding.filterViewManager.getMaskStrokeCount() == 0) {
            showToast(getString(R.string.path_area_tv))
            return true
        }
        return false
    }

    /**
     * After a result in auto-detect mode, the selected detected items are removed from the model;
     * other modes do nothing.
     */
    private fun runOperatingCheck() {
        when (binding.filterViewManager.currOperatingModel) {
            FilterViewManager.OperatingMode.OBJECT_REMOVE_MODEL -> {}
            FilterViewManager.OperatingMode.AUTO_DETECT_MODEL -> removeUploadVm?.maskDataLiveData?.value?.model?.deleteSelected()
            else -> {}
        }
    }

    /**
     * An unknown mode ends here. The analytics below also return early when the activity is gone,
     * and in that case no upload happens.
     */
    private fun performGo() {
        when (binding.filterViewManager.currOperatingModel) {
            FilterViewManager.OperatingMode.OBJECT_REMOVE_MODEL -> if (isMaskEmpty()) return
            FilterViewManager.OperatingMode.AUTO_DETECT_MODEL -> if (isAdFreeRemove()) return
            else -> return
        }
        goClicks++
        val bundle = Bundle()
        bundle.putString("item_name", goClicks.toString())
        EventTracker.logBundleEvent(bindActivity ?: return, "Remove_Review_Click", bundle)
        val bundle1 = Bundle()
        bundle1.putString("Source", "GO")
        EventTracker.logBundleEvent(bindActivity ?: return, "AllFunction_Review_Click", bundle1)
        // A null or empty step path falls back to the original image.
        val path = binding.filterViewManager.revokeStackHelp.current()?.path
        if (!path.isNullOrEmpty()) {
            myGo(path)
        } else {
            myGo(imagePath)
        }
    }

    /**
     * Once 10 or more results exist, Go acts as the finish button. Otherwise non-subscribers are
     * checked against removeCount; count > max - 1 opens SubscribeActivity. Example: with
     * removeCount 5, counts 0 to 4 go through isTimeEnough and 5 or more open the subscription
     * page.
     */
    private fun myGo(path: String) {
        if ((bridgeVm?.selectedIndex?.value ?: 0) >= 10) {
            binding.incTitle.finishBtn.root.performClick(); return
        }
        lifecycleScope.launch(Dispatchers.Default) {
            if (!ParamUtils.isSubscribe()) {
                val count = bridgeVm?.selectedIndex?.value ?: 0
                val prefs = AppPrefs.instance
                val max = prefs.getDiscountConfig(bindActivity ?: return@launch).removeCount
                if (count > max - 1) {
                    val intent = Intent(bindActivity ?: return@launch, SubscribeActivity::class.java)
                    intent.putExtra("source", "Object_2")
                    intent.putExtra("isCallback", true)
                    intent.putExtra("sort", ParamUtils.getStyleId(AiFunctionType.REMOVE_OBJECT))
                    val bundle = Bundle()
                    bundle.putString("Source", "Object_2")
                    EventTracker.logBundleEvent(bindActivity ?: return@launch, "Subscribe_Page_Open_NonVip_Limit", bundle)
                    subscribeLauncher.launch(intent)
                } else {
                    // Two of the three outcomes proceed to select; the third opens
                    // SubscribeActivity without the source extras.
                    ParamUtils.isTimeEnough(
                        bindActivity ?: return@launch,
                        AiFunctionType.REMOVE_OBJECT,
                        { select(path) },
                        { select(path) },
                        { subscribeLauncher.launch(Intent(requireContext(), SubscribeActivity::class.java)) }
                    )
                }
            } else {
                select(path)
            }
        }
    }

    /**
     * Shared once-only flag for the Remove_Review_ClkShow event.
     */
    private var showLogged = 0

    /**
     * Decides Go visibility from the auto-detected model: an empty or absent model hides Go.
     * updateGoBtnVisibility instead decides it from the painted mask.
     */
    private fun refreshAutoGoBtnState() {
        val needsAd = removeUploadVm?.maskDataLiveData?.value?.model?.isEmpty() ?: true
        logD("refreshAutoGoBtnState: v$needsAd")
        if (needsAd) {
            binding.goBtnContainer.visibility = View.INVISIBLE
        } else {
            binding.goBtnContainer.visibility = View.VISIBLE
            if (showLogged == 0) {
                showLogged++
                EventTracker.logEvent(bindActivity ?: return, "Remove_Review_ClkShow", "")
            }
        }
    }

    /**
     * On return from SubscribeActivity, whatever the result, select is retried on the current
     * step's path or the original; select checks subscription and quota again.
     */
    private var subscribeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val current = binding.filterViewManager.revokeStackHelp.current()?.path
            val path = if (!current.isNullOrEmpty()) current else imagePath
            lifecycleScope.launch(Dispatchers.Default) { select(path) }
        }


    /**
     * Null when the fragment is detached or the host is not a BaseActivityVBind; many steps then
     * stop without any message.
     */
    private val bindActivity: BaseActivityVBind<*>? get() = activity as? BaseActivityVBind<*>

    /**
     * Internal accessors let code in the same module reach this fragment's private state,
     * launchers and flows.
     */
    internal fun readBindActivity(): BaseActivityVBind<*>? = bindActivity
    internal fun readLoadingState(): LoadingDialog<Int> = loadingState
    internal fun readRemoveUploadVm(): RemoveUploadVM? = removeUploadVm
    internal fun readSessionTimestamp(): String = sessionTimestamp
    internal fun readBridgeVm(): ObjRemBridgeViewModel? = bridgeVm
    internal fun readSavedImagePath(): String? = savedImagePath
    internal fun readImagePath(): String = imagePath
    internal fun readShareLauncher(): ActivityResultLauncher<Intent> = shareLauncher
    internal fun readProgressDialog(): BaseDialog? = progressDialog
    internal fun writeProgressDialog(dialog: BaseDialog?) { progressDialog = dialog }
    internal fun processSelection(path: String) = select(path)
    internal fun showImageAt(filterPath: String, showAd: Boolean, newImagePath: String?) = showImage(filterPath, showAd, newImagePath)

    /**
     * Creates a new FragmentObjRemGoBtm on every call.
     */
    class GoBtmFactory : () -> FragmentObjRemGoBtm {
        override fun invoke(): FragmentObjRemGoBtm = FragmentObjRemGoBtm()
    }

    // Only a String extra is returned; any other value falls back to defaultValue.
    class IntentExtraReader<T>(private val fragment: Fragment, private val defaultValue: T, private val sample: T, private val key: String) : () -> T {
        /**
         * The sample's runtime type picks the extra getter, and any other type throws
         * IllegalArgumentException. For a CharSequence sample, a missing key yields null and so
         * defaultValue.
         */
        override fun invoke(): T {
            val value: Any? = with(fragment.intentOf()) {
                when (sample) {
                    is Boolean -> getBooleanExtra(key, sample)
                    is Byte -> getByteExtra(key, sample)
                    is Char -> getCharExtra(key, sample)
                    is Double -> getDoubleExtra(key, sample)
                    is Float -> getFloatExtra(key, sample)
                    is Int -> getIntExtra(key, sample)
                    is Long -> getLongExtra(key, sample)
                    is Short -> getShortExtra(key, sample)
                    is CharSequence -> getStringExtra(key)
                    else -> throw IllegalArgumentException("Illegal value type ${sample!!.javaClass} for key \"$key\"")
                }
            }
            @Suppress("UNCHECKED_CAST")
            return (value as? String ?: defaultValue) as T
        }
    }

    private suspend fun subLauncherBody() {
        if (ParamUtils.isSubscribe()) {
            withContext(Dispatchers.Main) {
                val closeAction = bridgeVm?.undoAction?.value
                closeAction?.invoke()
            }
        }
    }

    private fun showLoadingAndToast(msg: String) {
        loadingState.setState(10001)
        showToast(msg)
    }

    /**
     * Maps status codes to loadingState and UI reactions. Codes 3 and 5 set 10000, and every other
     * listed code sets 10001. Null and unlisted codes do nothing.
     */
    private fun handleActionCode(actionCode: Int?) {
        when (actionCode) {
            1 -> { loadingState.setState(10001) }
            3, 5 -> { loadingState.setState(10000) }
            4 -> { loadingState.setState(10001) }
            6 -> { loadingState.setState(10001) }
            // Shows the use-times dialog with the host's subscription launcher and shareLauncher.
            // If its callback reports 0, the share is marked and closeAction runs, which is
            // performGo, so removal is retried; any other value shows the failure toast.
            7 -> {
                loadingState.setState(10001)
                val act = activity ?: return
                val enhanceType = unnamed.EnhanceType.REMOVE_OBJECT
                val subscribeLauncher = bindActivity?.subLaunchUtils ?: return
                val shareL = shareLauncher
                progressDialog = com.obvinix.photo.enhancer.common.utils.DialogBuilder.showDialogUseTimesOverwrite(act, enhanceType, subscribeLauncher, launcher = shareL) { err ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (err == 0) {
                            showToastRes(com.obvinix.photo.enhancer.R.string.share_success_text)
                            unnamed.AppPrefs.instance.markShareAdded(bindActivity ?: return@launch)
                            progressDialog?.dismiss()
                            val closeAction = bridgeVm?.closeAction?.value
                            closeAction?.invoke()
                        } else {
                            showToastRes(com.obvinix.photo.enhancer.R.string.share_failure_text)
                        }
                    }
                }
            }
            // 8 opens the subscription-over dialog; 9 logs and toasts a cancel; 10 opens
            // permission settings for REMOVE_OBJECT; 11 clears user data and opens LoginActivity;
            // 12 shows an error toast.
            8 -> { loadingState.setState(10001); com.obvinix.photo.enhancer.common.utils.DialogBuilder.showSubOverDialog(bindActivity ?: return) }
            9 -> {
                loadingState.setState(10001)
                val act = bindActivity ?: return
                unnamed.EventTracker.logEvent(act, "Remove_Cancel", "")
                showToast(resources.getString(com.obvinix.photo.enhancer.R.string.use_have_cancel))
            }
            10 -> {
                loadingState.setState(10001)
                com.obvinix.photo.enhancer.common.utils.DialogBuilder.openPermissionSettingDialog(bindActivity ?: return, unnamed.EnhanceType.REMOVE_OBJECT.ordinal)
            }
            11 -> {
                loadingState.setState(10001)
                unnamed.AppPrefs.instance.clearUserData(bindActivity ?: return)
                startActivity(android.content.Intent(bindActivity ?: return, com.obvinix.photo.enhancer.mine.ui.LoginActivity::class.java))
            }
            12 -> {
                loadingState.setState(10001)
                showToastRes(com.obvinix.photo.enhancer.R.string.handle_error_msg_4)
            }
        }
    }

    /**
     * Suspends until the exit dialog answers. On confirmation it finishes the activity, then calls
     * submitRepairIfReady; that call is skipped if the fragment's context is already null.
     */
    private suspend fun finishIfExitConfirmed() {
        if (com.obvinix.photo.enhancer.common.utils.DialogBuilder.showObjectRemoveExit(bindActivity ?: return)) {
            activity?.finish()
            removeUploadVm?.submitRepairIfReady(context ?: return)
        }
    }
}
