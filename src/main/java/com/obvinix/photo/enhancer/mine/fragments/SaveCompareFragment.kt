/*
 * Shows a before/after comparison of a processed photo, lets the user layer beautify, colorize,
 * descratch and filter results onto it, and saves the chosen image. onViewCreated runs initViews
 * (reads the image paths and handler type from the intent, wires the title bar, loads both
 * bitmaps), then initSaveFunctions (per-type analytics, plus a SaveVM observer that builds the
 * BASE and V2 SaveCompareState objects and wires the bottom functions through updateCompareState),
 * then registerFlowBus. oldImagePath, newImagePath and currentModel are shared state rewritten by
 * bus events, the confirm and cancel buttons and showCompareState. The tab selected in
 * enhanceSelect decides which of the two states setConfirm, setCurrentModel and setSucceed write
 * to. Saving goes from reportSaveResult to saveCompare, which runs on IO, renders the filter when
 * one is set, writes the file and, back on the main thread, hands off to SaveCompleteActivity.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.DiscountConfig
import com.obvinix.photo.enhancer.databinding.FragmentSaveCompareBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.SaveVM
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import com.xujiaji.happybubble.BubbleLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.WatermarkHelper
import unnamed.ClickRecorder
import unnamed.CompareViewHelper
import unnamed.HomeFunctionHelper
import unnamed.ImageSaver
import unnamed.HandlerType
import unnamed.LogWriter
import unnamed.ObservableValue
import unnamed.SaveCompareState
import unnamed.SaveFunctionModel
import unnamed.ScaleUtil
import unnamed.dpToPx
import unnamed.BitmapSaver
import unnamed.intentOf
import unnamed.setOnSingleClickListener
import unnamed.DebugLog.tagOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.beauty.BeautyView
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import unnamed.CountryResolver
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.StoragePermissionHelper
import android.os.Parcelable
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.SaveCompleteActivity
import unnamed.AppState
import unnamed.EventTracker
import unnamed.MediaSaver
import unnamed.AdStatus
import java.io.Serializable


/**
 * BaseFragmentVB supplies the typed binding used throughout, so every view access here assumes the
 * view has been created.
 */
class SaveCompareFragment : BaseFragmentVB<FragmentSaveCompareBinding>() {

    /**
     * Filter chosen on the filter screen; null means no filter, and saveCompare then saves the
     * current path as is instead of calling saveImageWithFilter.
     */
    var detail: FilterMaterialModel.Effect.Category.Detail? = null

    /**
     * Path of the image on the "after" side; replaced by bus events, showCompareState and the
     * onPathsChanged callbacks passed to updateCompareState.
     */
    var newImagePath: String? = null

    /**
     * Path of the image on the "before" side; also passed to MediaSaver.saveBitmap and stored as
     * oldImageUrl in the history row.
     */
    var oldImagePath: String? = null

    /**
     * Read from the same "oldImagePath" extra as oldImagePath but set only in initViews, so it
     * keeps the first original while oldImagePath moves; it becomes the V2 state's old path and is
     * handed to SaveCompleteActivity.
     */
    var sourceImagePath: String? = null

    /**
     * Set from the "handlertype" extra in initViews; loadCompareImages dereferences it with !!, so
     * a missing or non-HandlerType extra throws there.
     */
    var handlerType: HandlerType? = null

    /**
     * Save progress dialog, created by saveCompare only when it is called with true and dismissed
     * once the write finishes; the share launcher also dismisses it.
     */
    var dialog: BaseDialog? = null

    /**
     * Function model the user last tapped in the bottom bar; when set, its currentPath takes
     * precedence over newImagePath in applyFilter, saveImageWithFilter and saveCompare.
     */
    internal var currentModel: SaveFunctionModel? = null

    fun getCurrentModel(): SaveFunctionModel? = currentModel

    /**
     * Reflects the last setConfirm call: true after the new thumbnail is picked, false after the
     * old one or a cancel.
     */
    fun isConfirmed(): Boolean = isConfirm

    fun isSucceed(): Boolean = isSucceed

    /**
     * Read by saveCompare to pick the completion branch and by the history-row check.
     */
    fun getEnhanceType(): HandlerType? = handlerType

    /** Runs [block] on the main thread while the page lives. */
    fun postToMain(block: () -> Unit) {
        lifecycleScope.launch(Dispatchers.Main) { block() }
    }

    /**
     * Written only through setConfirm, which also copies the value into the state of the active
     * tab.
     */
    internal var isConfirm: Boolean = false

    /**
     * Written by setSucceed and set to true by saveCompare after a successful write.
     */
    internal var isSucceed: Boolean = false

    /**
     * Replaced with a new CompareViewHelper on every loadCompareImages call; the BUS_SAVE_ACTIVITY
     * handler calls refresh on it with !!, which needs loadCompareImages to have run first.
     */
    var compareHelper: CompareViewHelper? = null

    /**
     * Set to true on the first save tap right after loadIntentArgs runs, so the save analytics in
     * loadIntentArgs are logged for that first tap and skipped on later ones.
     */
    var isSaving: Boolean = false

    /**
     * When true, the back button hands off to the activity's back handling instead of the
     * exit-directly check and the ad flow.
     */
    var shouldGoBack: Boolean = false

    /**
     * Source label set per handler type in initSaveFunctions and passed to startSubscribe by
     * onVipClick; the REMOVE_OBJECT branch leaves it null.
     */
    var saveSource: String? = null

    /**
     * Set in initViews to forward to loadRewardedAds and cleared in onDestroy, because the lambda
     * captures this fragment.
     */
    var onSaveCallback: ((ObservableValue<Boolean>) -> Unit)? = null

    var onVipClick: (() -> Unit)? = null

    /**
     * When true, loadRewardedAds skips the ad and reports the save result straight away.
     */
    var isAdFree: Boolean = false

    var statSource: String? = null

    /**
     * While true, handleBackKey returns false, so the back key is not consumed and the title bar
     * back button is not triggered.
     */
    var isLocked: Boolean = false

    /**
     * State of the BASE tab; rebuilt on every SaveVM options emission, and it holds the emitted
     * map itself as its models.
     */
    var baseCompareState: SaveCompareState? = null

    /**
     * State of the V2 tab; on every emission it gets its own models map filled from the emitted
     * one, while the model objects in it are shared with the BASE map.
     */
    var secondaryCompareState: SaveCompareState? = null

    var waterMarkBubble: BubbleLayout? = null

    /**
     * Scoped to this fragment; applyFilter and saveImageWithFilter both download and extract the
     * filter package through it.
     */
    val filterViewModel: FilterMaterialPkgDownloadViewModel by lazy {
        ViewModelProvider(this).get(FilterMaterialPkgDownloadViewModel::class.java)
    }

    val saveVM: SaveVM by lazy { ViewModelProvider(this).get(SaveVM::class.java) }

    /**
     * LazyThreadSafetyMode.NONE is enough because the value is read from the click handler on the
     * main thread; a missing or non-Boolean extra gives false.
     */
    val isExitDirectly: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        intentOf(this).extras?.get("exitDirectly") as? Boolean ?: false
    }

    /**
     * Effect names appended by SaveFunctionCoroutine each time a function result comes back;
     * repeats are possible, and loadIntentArgs checks only membership.
     */
    val selectedEffects: MutableList<String> = ArrayList()

    val isPerception: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        intentOf(this).extras?.get("isPerception") as? Boolean ?: false
    }

    /**
     * Hyphen-separated list of algorithm names, read by loadIntentArgs for REMOVE_OBJECT; the
     * empty default yields an empty list after blank parts are dropped.
     */
    val algorithm: String by lazy(LazyThreadSafetyMode.NONE) {
        intentOf(this).extras?.get("algorithm") as? String ?: ""
    }

    /**
     * Starts as [0, -1] and is replaced by the filter screen's RESULT_SELECTED array, keeping the
     * old value when that extra is absent.
     */
    var selectedRegion = intArrayOf(0, -1)

    /**
     * Copied into each filter state's stickerMatrix with Matrix(filterMatrix), so later edits to
     * that state do not change this field.
     */
    var filterMatrix = Matrix()

    /**
     * Any result code other than 1 is ignored and the filter fields keep their previous values.
     */
    var filterLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 1) {
            selectedRegion = result.data?.getIntArrayExtra("RESULT_SELECTED") ?: selectedRegion
            filterMatrix.setValues(result.data?.getFloatArrayExtra("RESULT_FILTER_MATRIX"))
            val data = result.data
            // From API 33 the typed getParcelableExtra overload is used; older releases use the
            // untyped one.
            detail = if (Build.VERSION.SDK_INT >= 33) {
                data?.getParcelableExtra("RESULT_FILTER_DATA", FilterMaterialModel.Effect.Category.Detail::class.java)
            } else {
                data?.getParcelableExtra("RESULT_FILTER_DATA")
            }
            // Re-renders the preview with the new filter, starting from the current model's path.
            applyFilter()
        }
    }

    /**
     * Every share result counts as success, whatever its code: it logs the code, toasts, records
     * the share in AppPrefs and re-clicks the bottom button of the current model's type so that
     * function's click handler runs again.
     */
    val shareLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val activity = hostActivity
        if (activity != null) {
            LogWriter.log("color upload share result code :" + result.resultCode)
            showToast(getString(R.string.share_success_text))
            AppPrefs.instance.markShareAdded(activity)
            when (currentModel?.type) {
                HandlerType.PHOTO_COLOR -> binding.bottomColorFunction.performClick()
                HandlerType.AUTO_BEAUTY -> binding.bottomBeautifyFunction.performClick()
                HandlerType.CreaseRepair -> binding.bottomCreaseFunction.performClick()
                else -> {}
            }
            dialog?.dismiss()
        }
    }

    /**
     * Downloads and extracts the filter package synchronously on the Default dispatcher and
     * applies it through a new CompareViewHelper, not the compareHelper field; a null currentModel
     * makes it fall back to newImagePath, which must be set then.
     */
    fun applyFilter() {
        lifecycleScope.launch(Dispatchers.Default) {
            val filterState = filterViewModel.downloadZipFilterPkgSync(detail)
            filterState.extractFilterFiles()
            val helper = CompareViewHelper(requireActivity())
            filterState.stickerMatrix = Matrix(filterMatrix)
            val source = currentModel?.currentPath ?: newImagePath!!
            helper.applyFilter(filterState, source)
        }
    }

    /**
     * Does nothing when the fragment has no host activity; otherwise it builds DialogFlowCoroutine
     * on the Default dispatcher with onComplete.
     */
    fun showSaveDialog(onComplete: () -> Unit) {
        val activity = hostActivity
        if (activity != null) {
            lifecycleScope.launch(Dispatchers.Default) {
                DialogFlowCoroutine(activity, this@SaveCompareFragment, onComplete)
            }
        }
    }

    /**
     * Logs the save-succeeded event, then either the Remove_Save event for REMOVE_OBJECT or the
     * photo-save event with the effect selection; isSaving suppresses it after the first save tap.
     */
    fun loadIntentArgs() {
        val activity = hostActivity
        if (activity != null && !isSaving) {
            val sdTitle = intentOf(this).getCharSequenceExtra("sdTitle") as? String
            // Only a serializable Boolean true under "isVip" gives "Y"; a missing or false extra
            // gives "N".
            val isVip = if (intentOf(this).getSerializableExtra("isVip") as? Boolean == true) "Y" else "N"
            PhotoEventTracker.logSaveSucceed(activity, handlerType, isVip, sdTitle)

            // The label lists known effects in the fixed order Beauty, Descratch, Color whatever
            // order they were applied in; for example ["Color", "Beauty", "Color"] gives
            // "Beauty&Color", and a list holding none of the three gives "Default".
            val selection = if (selectedEffects.isEmpty()) {
                "Default"
            } else {
                val hasBeauty = selectedEffects.contains("Beauty")
                val hasDescratch = selectedEffects.contains("Descratch")
                val hasColor = selectedEffects.contains("Color")
                if (!hasBeauty && !hasDescratch && !hasColor) {
                    "Default"
                } else {
                    val selections = mutableListOf<String>()
                    if (hasBeauty) selections.add("Beauty")
                    if (hasDescratch) selections.add("Descratch")
                    if (hasColor) selections.add("Color")
                    selections.joinToString("&")
                }
            }

            if (handlerType == HandlerType.REMOVE_OBJECT) {
                // Blank parts are dropped: "V1-V2-" gives [V1, V2] and item_name "BothErase",
                // while "" gives an empty list, for which all { it == "V1" } is true, so
                // "OnlyNormal" is written.
                val algorithmList = algorithm.split("-").filter { it.isNotBlank() }
                val ctx = context
                if (ctx != null) {
                    val bundle = Bundle().apply {
                        putString("Source", if (isPerception) "ObjectAware" else "NonObjectAware")
                        putString("Entrance", if (HomeFunctionHelper.isEnhancerHome()) "Main" else "Sub")
                        // The all-V1 test runs first, so an empty list never reaches the V2 or
                        // mixed branches; a list with any other name is not all V1, not all V2 and
                        // not mixed unless it also holds both, so item_name is left unset.
                        if (algorithmList.all { it == "V1" }) {
                            putString("item_name", "OnlyNormal")
                        } else if (algorithmList.all { it == "V2" }) {
                            putString("item_name", "OnlySuper")
                        } else if (algorithmList.any { it == "V2" } && algorithmList.any { it == "V1" }) {
                            putString("item_name", "BothErase")
                        }
                    }
                    Analytics.logEvent(ctx, "Remove_Save", bundle)
                }
                // Returns before logPhotoSave, so REMOVE_OBJECT saves log only Remove_Save here.
                return
            }
            PhotoEventTracker.logPhotoSave(activity, handlerType, selection)
        }
    }

    /**
     * A path that cannot be decoded, including null, falls back to the lost-photo placeholder, so
     * both bitmaps are never null.
     */
    fun loadCompareImages(oldPath: String?, newPath: String?) {
        val activity = hostActivity ?: return
        var oldBmp = BitmapFactory.decodeFile(oldPath)
            ?: BitmapFactory.decodeResource(resources, R.mipmap.icon_photo_lost)
        val maxWidth = WatermarkHelper.getScreenWidth(activity)
        val maxHeight = WatermarkHelper.getScreenHeight(activity)
        val config: DiscountConfig = AppPrefs.instance.getDiscountConfig(activity)

        // When the discount config asks for compression and the pixel count exceeds the screen's,
        // the bitmap is shrunk to fit inside the screen keeping its aspect ratio; for a 4000x3000
        // image on a 1080x2340 screen, scale = min(0.27, 0.78) = 0.27, giving 1080x810.
        if (config.isCompress && oldBmp.width * oldBmp.height > maxWidth * maxHeight) {
            val scale = minOf(maxWidth.toFloat() / oldBmp.width, maxHeight.toFloat() / oldBmp.height)
            val w = (oldBmp.width * scale).toInt()
            val h = (oldBmp.height * scale).toInt()
            val scaled = Bitmap.createScaledBitmap(oldBmp, w, h, true)
            // The full-size bitmap is recycled once the scaled copy exists so only one large
            // bitmap per side stays in memory.
            oldBmp.recycle()
            oldBmp = scaled
        }

        var newBmp = BitmapFactory.decodeFile(newPath)
            ?: BitmapFactory.decodeResource(resources, R.mipmap.icon_photo_lost)

        // Same fit-to-screen shrink as for the old bitmap, applied to the new one.
        if (config.isCompress && newBmp.width * newBmp.height > maxWidth * maxHeight) {
            val scale = minOf(maxWidth.toFloat() / newBmp.width, maxHeight.toFloat() / newBmp.height)
            val w = (newBmp.width * scale).toInt()
            val h = (newBmp.height * scale).toInt()
            val scaled = Bitmap.createScaledBitmap(newBmp, w, h, true)
            newBmp.recycle()
            newBmp = scaled
        }

        compareHelper = CompareViewHelper(requireActivity())
        // For these generative style types the Before and After labels are hidden.
        if (handlerType == HandlerType.SD || handlerType == HandlerType.FACE_CARTOON || handlerType == HandlerType.Face3D ||
            handlerType == HandlerType.HandDrawn || handlerType == HandlerType.PencilStyle || handlerType == HandlerType.FaceArt ||
            handlerType == HandlerType.FaceSketch || handlerType == HandlerType.AIPhoto) {
            binding.incViewPreviewCompare.tvBefore.visibility = View.GONE
            binding.incViewPreviewCompare.tvAfter.visibility = View.GONE
        }
        compareHelper!!.prepare(true)
        // The new bitmap is passed first and the old one second; handlerType must be non-null
        // here.
        compareHelper!!.setImages(newBmp, oldBmp, false, handlerType!!)

        // The watermark bubble is wired only when the "show" extra is true.
        val showWatermark = intentOf(this).getBooleanExtra("show", false)
        if (showWatermark) {
            compareHelper!!.setWatermarkListener { layout ->
                waterMarkBubble = layout
                // Posted so the bubble has been laid out and its width is known before the arrow
                // is centered at width / 2.
                layout.post {
                    layout.setLookPosition(layout.width / 2)
                    layout.postInvalidate()
                }
                layout.setOnClickListener {
                    // Tapping the watermark opens the subscription screen and logs two events;
                    // startSubscribe also logs Subscribe_Page_Open_All itself.
                    val bundle = startSubscribe(ParamUtils.getWaterMarkName(handlerType))
                    Analytics.logEvent(activity, "Subscribe_Page_Open_WaterMark", bundle)
                    Analytics.logEvent(activity, "Subscribe_Page_Open_All", Bundle().apply {
                        putString("Source", "WaterMark")
                    })
                }
                layout.visibility = View.VISIBLE
            }
        }
    }

    fun initSaveFunctions() {
        val act = hostActivity ?: return
        // type defaults to 1 and coin to false when the extras are missing; both go to
        // SaveVM.getCoinsPayOk.
        val type = intentOf(this).getIntExtra("type", 1)
        val useCoin = intentOf(this).getBooleanExtra("coin", false)
        saveVM.getCoinsPayOk(type, act, useCoin)

        // Each emission rebuilds both tab states from scratch, discarding earlier confirm and
        // success flags.
        saveVM.options.observe(this) { compareMap ->
            baseCompareState = SaveCompareState()
            secondaryCompareState = SaveCompareState()
            baseCompareState?.models = compareMap
            // Kotlin's toMap(destination) copies the entries into the V2 state's own map, so
            // removing entries from one map does not affect the other.
            compareMap.toMap(secondaryCompareState!!.models)

            // Animates the function bar appearing and redraws the compare view.
            TransitionManager.beginDelayedTransition(binding.saveFunctionLayout)
            binding.saveFunctionLayout.visibility = View.VISIBLE
            binding.incViewPreviewCompare.compareView.invalidate()

            // The BASE state is wired first, which makes BASE the starting tab.
            updateCompareState(baseCompareState!!, binding.incTitleBar.title,
                { old, new ->
                    oldImagePath = old
                    newImagePath = new
                    loadCompareImages(old, new)
                },
                {
                    TransitionManager.beginDelayedTransition(binding.constrainLayout)
                    binding.incViewPreviewCompare.compareView.invalidate()
                }
            )
        }

        // Shared source bundle for the coin-review event in the branches below.
        val bd = Bundle()
        // The BASE/V2 switch is hidden by default; only FACE_REPAIR shows it in place of the plain
        // title.
        binding.incTitleBar.enhanceSelect.visibility = View.GONE
        binding.incTitleBar.saveTopTitle.visibility = View.VISIBLE
        val forYou = intentOf(this).getCharSequenceExtra("forYou") as? String
        val typeKey = intentOf(this).getStringExtra("typeKey")

        when (handlerType) {
            HandlerType.FACE_REPAIR -> {
                // FACE_REPAIR requires both image paths to be set at this point, which initViews
                // does before this method runs.
                saveVM.checkFace(act, newImagePath!!, oldImagePath!!)
                saveSource = "FaceRepair_Save"
                bd.putString("Source", "FaceRepair")
                statSource = "FaceRepair"
                if (useCoin) Analytics.logEvent(act, "AllFunction_Review_Coin", bd)
                Analytics.logEventValue(act, "FaceRepair_Savepg", "")
                binding.incTitleBar.enhanceSelect.visibility = View.VISIBLE
                binding.incTitleBar.saveTopTitle.visibility = View.GONE
            }
            HandlerType.FACE_CARTOON, HandlerType.Face3D, HandlerType.HandDrawn, HandlerType.PencilStyle, HandlerType.FaceArt -> {
                val index = intentOf(this).getIntExtra("selectedIndex", -1)
                saveSource = "AIStyle_AIArt_Save"
                bd.putString("Source", "Cartoon")
                statSource = "Cartoon"
                if (useCoin) Analytics.logEvent(act, "AllFunction_Review_Coin", bd)
                Analytics.logEvent(act, "Cartoon_Savepg", Bundle().apply {
                    putString("Function", index.toString())
                })
                // Cartoon-family types also bump today's cartoon use count.
                AppPrefs.instance.incrementTodayUseCartoonCount(act)
            }
            HandlerType.PHOTO_COLOR -> {
                saveSource = "Color_Save"
                bd.putString("Source", "Color")
                statSource = "Color"
                if (useCoin) Analytics.logEvent(act, "AllFunction_Review_Coin", bd)
                Analytics.logEventValue(act, "Color_Savepg", "")
            }
            HandlerType.AUTO_BEAUTY -> {
                saveSource = "Beauty_Save"
                bd.putString("Source", "Beauty")
                statSource = "Beauty"
                if (useCoin) Analytics.logEvent(act, "AllFunction_Review_Coin", bd)
                Analytics.logEventValue(act, "Beauty_Savepg", "")
            }
            HandlerType.REMOVE_OBJECT -> {
                val goCount = intentOf(this).getCharSequenceExtra("goCount") as? String
                statSource = "Object"
                // Remove_Savepg is logged only when the goCount extra is present.
                goCount?.let { Analytics.logEventValue(act, "Remove_Savepg", it) }
            }
            HandlerType.CreaseRepair -> {
                saveSource = "Descratch_Save"
                statSource = "Descratch"
                Analytics.logEventValue(act, "Descratch_Savepg", "")
            }
            else -> {}
        }
        // Logged for every handler type, after any type-specific event.
        Analytics.logEventValue(act, "AllFunction_Savepg", "")
    }

    fun initViews() {
        val act = hostActivity ?: return
        // The save callback forwards the observable it receives to loadRewardedAds.
        onSaveCallback = { loadRewardedAds(it) }
        binding.incTitleBar.saveIcon.isActivated = true

        // Opens the subscription screen and logs the VIP save click events.
        onVipClick = {
            startSubscribe(saveSource)
            val bd = Bundle().apply { putString("Source", "Save_AD_Free") }
            Analytics.logEventValue(act, "Save_Photo_By_VIP_Click", "")
            Analytics.logEvent(act, "Subscribe_Page_Open_Save", Bundle().apply {
                putString("Source", ParamUtils.getTypeName(handlerType))
            })
            Analytics.logEvent(act, "Subscribe_Page_Open_All", Bundle().apply {
                putString("Source", "Save")
            })
            PhotoEventTracker.logSavePopup(act, bd, handlerType)
        }

        binding.incTitleBar.saveTopTitle.text = getString(R.string.result)
        val fromShare = intentOf(this).getBooleanExtra("fromShare", false)

        // Back is handled in order: from a share it restarts MainActivity and finishes; with
        // shouldGoBack it uses the activity's back handling; with exitDirectly it finishes;
        // otherwise it runs SaveAdFlow.
        binding.incTitleBar.saveBackBtn.setOnClickListener {
            if (fromShare) {
                startActivity(Intent(act, MainActivity::class.java))
                requireActivity().finish()
            } else if (shouldGoBack) {
                requireActivity().onBackPressed()
            } else {
                if (isExitDirectly) {
                    requireActivity().finish()
                    return@setOnClickListener
                }
                lifecycleScope.launch(Dispatchers.Default) { SaveAdFlow(act, this@SaveCompareFragment) }
            }
        }
        // Read after the listeners are set but before loadCompareImages, which needs it.
        handlerType = intentOf(this).getSerializableExtra("handlertype") as? HandlerType

        // The save icon logs the save events, marks the page as saving and starts VipSaveFlow on
        // the Default dispatcher.
        binding.incTitleBar.saveIcon.setOnSingleClickListener {
            loadIntentArgs()
            isSaving = true
            lifecycleScope.launch(Dispatchers.Default) { VipSaveFlow(this@SaveCompareFragment, act) }
        }

        // BASE switches only when that state already has both paths; V2 goes through
        // subscribeCheck on the Default dispatcher.
        binding.incTitleBar.enhanceSelect.setClickTouchListener { type ->
            if (type == "BASE") {
                baseCompareState?.let { state ->
                    if (!state.oldPath.isNullOrEmpty() && !state.currentPath.isNullOrEmpty()) {
                        showCompareState(state, "BASE")
                    }
                }
            } else if (type == "V2") {
                lifecycleScope.launch(Dispatchers.Default) { subscribeCheck(act) }
            }
        }

        oldImagePath = intentOf(this).getCharSequenceExtra("oldImagePath") as? String
        sourceImagePath = intentOf(this).getCharSequenceExtra("oldImagePath") as? String
        newImagePath = intentOf(this).getCharSequenceExtra("newImagePath") as? String
        // First load of the comparison, using the paths just read from the intent.
        loadCompareImages(oldImagePath, newImagePath)
    }

    /**
     * The ad-free path reports the save straight away and logs the save popup with source
     * "Save_AD"; otherwise the rewarded ad flow runs with a LoadingDialog whose value is forwarded
     * into df.
     */
    fun loadRewardedAds(df: ObservableValue<Boolean>) {
        val act = hostActivity ?: return
        if (isAdFree) {
            reportSaveResult()
            tagOf(this)
            PhotoEventTracker.logSavePopup(act, Bundle().apply {
                putString("Source", "Save_AD")
            }, handlerType)
            return
        }
        lifecycleScope.launch(Dispatchers.Default) { loadRewardedAds(act, LoadingDialog(false).also { it.listen(df::set) }) }
    }

    fun registerFlowBus() {
        // A path equal to the current old path only refreshes the existing helper; any other path
        // reloads both bitmaps.
        FlowBus.obtain<String>("BUS_SAVE_ACTIVITY").observe(this) { path: String ->
            newImagePath = path
            if (oldImagePath == path) {
                compareHelper!!.refresh(true)
            } else {
                loadCompareImages(oldImagePath, path)
            }
        }

        // Records the current pair into the BASE state, then sets the V2 state to compare the
        // original source with the incoming path and switches to it if both paths are set.
        FlowBus.obtain<String>("BUS_SAVE_ACTIVITY_V2").observe(this) { path: String ->
            baseCompareState?.oldPath = oldImagePath
            baseCompareState?.currentPath = newImagePath
            oldImagePath = path
            secondaryCompareState?.oldPath = sourceImagePath
            secondaryCompareState?.currentPath = path

            val secondary = secondaryCompareState
            if (secondary != null) {
                if (!secondary.oldPath.isNullOrEmpty() && !secondary.currentPath.isNullOrEmpty()) {
                    showCompareState(secondary, "V2")
                    val text = resources.getString(R.string.switched_to, "V2")
                    // String.format is called without arguments, so the already formatted text is
                    // shown unchanged.
                    showToast(String.format(text))
                }
            }
        }

        // Saves without the progress dialog; saveCompare then skips the completion screen and the
        // success toast.
        FlowBus.obtain<Boolean>("BUS_TEMPLATE_SAVE").observe(this) { _: Boolean -> reportSaveResult(false) }
    }

    /**
     * Only the back key is handled, and only while isLocked is false; then it replays the title
     * bar back button and reports the key as consumed.
     */
    fun handleBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && !isLocked) {
            binding.incTitleBar.saveBackBtn.performClick()
            true
        } else {
            false
        }
    }

    /**
     * true hides the three unlock icons and sets isUnlocked to true on every model in both states;
     * false shows the icons and sets it to false.
     */
    fun updateUnlockIcons(lock: Boolean) {
        if (lock) {
            binding.colorUnlockIcon.visibility = View.GONE
            binding.creaseUnlockIcon.visibility = View.GONE
            binding.beautyUnlockIcon.visibility = View.GONE
        } else {
            binding.colorUnlockIcon.visibility = View.VISIBLE
            binding.creaseUnlockIcon.visibility = View.VISIBLE
            binding.beautyUnlockIcon.visibility = View.VISIBLE
        }
        baseCompareState?.models?.values?.forEach {
            it.isUnlocked = lock
        }
        secondaryCompareState?.models?.values?.forEach {
            it.isUnlocked = lock
        }
    }

    /**
     * Defaults to true, which makes saveCompare show the progress dialog and hand off to the
     * completion screen.
     */
    fun reportSaveResult(isSuccess: Boolean? = true) {
        val act = hostActivity ?: return
        lifecycleScope.launch(Dispatchers.Main) { saveCompare(isSuccess, act) }
    }

    /**
     * Downloads and extracts the filter package, then saves the image at the view's fit scale
     * times originScale; the scale comes from ScaleUtil.fitScale for the image's pixel size and
     * the compare view's size.
     */
    suspend fun saveImageWithFilter(): String {
        val detailState = filterViewModel.downloadZipFilterPkgSync(detail)
        detailState.extractFilterFiles()
        detailState.stickerMatrix = Matrix(filterMatrix)

        val percent = CompareViewHelper(requireActivity()).originScale
        tagOf(this)

        val path = currentModel?.currentPath ?: newImagePath!!
        // getImageSize returns width at index 0 and height at index 1, which form the rectangle
        // handed to fitScale.
        val dims = BitmapSaver.getImageSize(path)
        val textureSize = CompareViewHelper(requireActivity()).viewSize
        val compareScale = ScaleUtil.fitScale(Rect(0, 0, dims[0], dims[1]), textureSize[0], textureSize[1])
        tagOf(this)

        return ImageSaver.saveImage(path, compareScale * percent, detailState)
    }

    /**
     * Switches the comparison to the given tab state: it copies the state's paths into the
     * fragment and currentModel (currentPath must be non-null), reloads the bitmaps, selects the
     * tab, rewires the bottom functions and re-applies the filter.
     */
    fun showCompareState(state: SaveCompareState, type: String) {
        oldImagePath = state.oldPath
        newImagePath = state.currentPath
        currentModel?.currentPath = state.currentPath!!
        loadCompareImages(state.oldPath, state.currentPath)
        binding.incTitleBar.enhanceSelect.selectType(type)
        updateCompareState(state, binding.incTitleBar.title,
            { old, new ->
                oldImagePath = old
                newImagePath = new
                loadCompareImages(old, new)
            },
            {
                TransitionManager.beginDelayedTransition(binding.constrainLayout)
                binding.incViewPreviewCompare.compareView.invalidate()
            }
        )
        applyFilter()
    }

    /**
     * Writes to the BASE state when the BASE tab is selected and to the V2 state otherwise.
     */
    fun setConfirm(confirm: Boolean) {
        isConfirm = confirm
        if (binding.incTitleBar.enhanceSelect.type == "BASE") {
            baseCompareState?.isConfirm = confirm
        } else {
            secondaryCompareState?.isConfirm = confirm
        }
        tagOf(this)
    }

    /**
     * Records the model's type as the current type of the selected tab's state; a null model
     * clears it.
     */
    fun setCurrentModel(model: SaveFunctionModel?) {
        currentModel = model
        if (binding.incTitleBar.enhanceSelect.type == "BASE") {
            baseCompareState?.currentType = model?.type
        } else {
            secondaryCompareState?.currentType = model?.type
        }
        tagOf(this)
    }

    /**
     * Same tab routing as setConfirm, for the success flag.
     */
    fun setSucceed(succeed: Boolean) {
        isSucceed = succeed
        if (binding.incTitleBar.enhanceSelect.type == "BASE") {
            baseCompareState?.isSucceed = succeed
        } else {
            secondaryCompareState?.isSucceed = succeed
        }
        tagOf(this)
    }

    /**
     * Wires the bottom function buttons and the confirm panel for one tab state; it restores that
     * state's confirm and success flags, sets the unlock icons, loads the thumbnails, and
     * registers listeners that replace any set by an earlier call.
     */
    fun updateCompareState(
        state: SaveCompareState,
        bar: RelativeLayout,
        onPathsChanged: (String?, String?) -> Unit,
        onAnimate: () -> Unit
    ) {
        val act = hostActivity ?: return
        // Filled on a background coroutine by ShowSaveFunctionCoroutine with the subscription
        // status; the icon checks below and the click coroutines read its value.
        val isSub = AdStatus()
        lifecycleScope.launch(Dispatchers.Default) { Companion.ShowSaveFunctionCoroutine(isSub, act, this@SaveCompareFragment).execute() }
        // Mutable holders shared by the click listeners: oldModel keeps a snapshot taken before a
        // function runs, beautyModel the beauty model when one exists.
        val oldModel = Ref.ObjectRef<SaveFunctionModel?>()
        val beautyModel = Ref.ObjectRef<SaveFunctionModel?>()
        setConfirm(state.isConfirm)
        setSucceed(state.isSucceed)
        tagOf(this)
        tagOf(this)
        // Results of functions that ran but were not kept, keyed by type; re-tapping such a
        // function can reuse them, and a confirmed choice clears the map.
        val succeedList: ArrayMap<HandlerType, SaveFunctionModel> = state.succeedModels
        val handlerTypeRef = Ref.ObjectRef<HandlerType?>()
        handlerTypeRef.element = state.currentType
        // With fewer than 3 models the beauty button is hidden and beautyModel stays null;
        // otherwise models are looked up by the handler type's ordinal and must exist.
        if (state.models.size < 3) {
            binding.bottomBeautifyFunction.visibility = View.GONE
        } else {
            val model = state.models[HandlerType.AUTO_BEAUTY.ordinal]!!
            beautyModel.element = model
            if (!model.isUnlocked && !isSub.value) {
                binding.beautyUnlockIcon.visibility = View.VISIBLE
            } else {
                binding.beautyUnlockIcon.visibility = View.GONE
            }
        }
        // The descratch and color models must both be present, since they are read with !!.
        val creaseModel = state.models[HandlerType.CreaseRepair.ordinal]!!
        val colorModel = state.models[HandlerType.PHOTO_COLOR.ordinal]!!
        if (!creaseModel.isUnlocked && !isSub.value) {
            binding.creaseUnlockIcon.visibility = View.VISIBLE
        } else {
            binding.creaseUnlockIcon.visibility = View.GONE
        }
        if (!colorModel.isUnlocked && !isSub.value) {
            binding.colorUnlockIcon.visibility = View.VISIBLE
        } else {
            binding.colorUnlockIcon.visibility = View.GONE
        }
        // Thumbnails are drawn with 16 dp rounded corners.
        val options = RequestOptions.bitmapTransform(RoundedCorners(dpToPx(16)))
        Glide.with(this).load(oldImagePath).apply(options).into(binding.oldImage)
        Glide.with(this).load(newImagePath).apply(options).into(binding.newImage)
        val loadingDialog = LoadingDialog(-1)
        // Receives the function result: true when a function produced an image, false otherwise.
        val result = LoadingDialog(false)
        result.observe { confirmed ->
            if (confirmed) {
                // On success it pays for the function by the model type's ordinal, selects the new
                // thumbnail, records the type and shows the model's old and new paths.
                saveVM.getCoinsPayOk(currentModel!!.type.ordinal, act, false)
                binding.newImage.performClick()
                setSucceed(true)
                handlerTypeRef.element = currentModel?.type
                onPathsChanged(currentModel?.oldPath, currentModel?.currentPath)
                Glide.with(this).load(currentModel?.oldPath).apply(options).into(binding.oldImage)
                Glide.with(this).load(currentModel?.currentPath).apply(options).into(binding.newImage)
                val bundle = Bundle()
                when (currentModel!!.type) {
                    HandlerType.AUTO_BEAUTY -> bundle.putString("Source", "Beauty")
                    HandlerType.PHOTO_COLOR -> bundle.putString("Source", "Color")
                    HandlerType.CreaseRepair -> bundle.putString("Source", "Descratch")
                    else -> {}
                }
                // The Source value is empty for types other than beauty, color and descratch.
                Analytics.logEvent(act, "FaceRepair_Savepg_Func_Enter", bundle)
                lifecycleScope.launch(Dispatchers.Default) {
                    // Runs the SaveFunctionCoroutine, which hides the function bar and shows the
                    // confirm panel.
                    Companion.SaveFunctionCoroutine(this@SaveCompareFragment, succeedList, colorModel, creaseModel, beautyModel, onAnimate, bar).execute()
                }
            } else {
                setSucceed(false)
            }
        }

        // Taps closer than 1.5 s to the previous one are ignored
        binding.bottomBeautifyFunction.setOnClickListener {
            // ClickRecorder.lastClickTime is shared by the three function buttons, so a tap on one
            // at 1000 ms blocks a tap on another at 2200 ms, since 1200 < 1500.
            if (System.currentTimeMillis() - ClickRecorder.lastClickTime >= 1500L) {
                Analytics.logEvent(act, "FaceRepair_Savepg_Func_Click", Bundle().apply { putString("Source", "Beauty") })
                setCurrentModel(beautyModel.element)
                // Snapshot of the model before the function runs, restored if the result is
                // rejected.
                oldModel.element = currentModel?.copy()
                lifecycleScope.launch(Dispatchers.Default) {
                    saveCompareCheckCoroutine(isSub, beautyModel, handlerTypeRef, succeedList, result, act, loadingDialog)
                }
                ClickRecorder.lastClickTime = System.currentTimeMillis()
                // Runs on a scope not tied to the fragment's lifecycle.
                CoroutineScope(Dispatchers.Default).launch { DelayedClickReset() }
            }
        }
        binding.bottomColorFunction.setOnClickListener {
            if (System.currentTimeMillis() - ClickRecorder.lastClickTime >= 1500L) {
                Analytics.logEvent(act, "FaceRepair_Savepg_Func_Click", Bundle().apply { putString("Source", "Color") })
                setCurrentModel(colorModel)
                oldModel.element = currentModel?.copy()
                lifecycleScope.launch(Dispatchers.Default) {
                    saveCompareApplyCoroutine(isSub, colorModel, handlerTypeRef, succeedList, result, act, loadingDialog)
                }
                ClickRecorder.lastClickTime = System.currentTimeMillis()
                CoroutineScope(Dispatchers.Default).launch { DelayedClickReset() }
            }
        }
        // The filter button uses a single-click listener instead of the shared 1.5 s gate.
        binding.bottomFilterFunction.setOnSingleClickListener(SaveCompareFilterClickListener(act, this))
        binding.bottomCreaseFunction.setOnClickListener {
            if (System.currentTimeMillis() - ClickRecorder.lastClickTime >= 1500L) {
                Analytics.logEvent(act, "FaceRepair_Savepg_Func_Click", Bundle().apply { putString("Source", "Descratch") })
                setCurrentModel(creaseModel)
                oldModel.element = currentModel?.copy()
                lifecycleScope.launch(Dispatchers.Default) {
                    saveFunctionCoroutine(isSub, this@SaveCompareFragment, creaseModel, handlerTypeRef, succeedList, result, act, loadingDialog)
                }
                ClickRecorder.lastClickTime = System.currentTimeMillis()
                CoroutineScope(Dispatchers.Default).launch { DelayedClickReset() }
            }
        }
        // Cancel restores the snapshot paths, slides the confirm panel down over 500 ms and then
        // the function bar back up, stores the rejected result in succeedList so a re-tap can
        // reuse it, and clears the confirm flag.
        binding.closeConfirmLayout.setOnClickListener {
            onPathsChanged(oldModel.element?.oldPath, oldModel.element?.currentPath)
            onAnimate()
            binding.confirmLayout.animate()
                .translationY(binding.confirmLayout.height.toFloat()).setDuration(500L)
                .withEndAction {
                    binding.confirmLayout.visibility = View.GONE
                    binding.functionLayout.visibility = View.VISIBLE
                    binding.functionLayout.animate().translationY(0.0f).setDuration(500L)
                }
            val copy = currentModel!!.copy()
            succeedList[copy.type] = copy
            currentModel?.oldPath = oldModel.element?.oldPath
            // The snapshot's currentPath must be non-null, since it is read with !!.
            currentModel?.currentPath = oldModel.element?.currentPath!!
            bar.visibility = View.VISIBLE
            setConfirm(false)
        }
        // Apply keeps the new image when isConfirm is true and otherwise behaves like cancel; in
        // both cases it slides the panels back and re-applies the filter.
        binding.chooseConfirmLayout.setOnClickListener {
            onAnimate()
            val source = when (currentModel!!.type) {
                HandlerType.PHOTO_COLOR -> "Color"
                HandlerType.AUTO_BEAUTY -> "Beauty"
                HandlerType.CreaseRepair -> "Descratch"
                else -> "nil"
            }
            Analytics.logEvent(act, "FaceRepair_Savepg_Func_Apply", Bundle().apply {
                // Source is the function name plus the confirm flag, for example "Color_1" when
                // the colorized image was kept.
                putString("Source", source + '_' + (if (isConfirm) "1" else "0"))
            })
            // Keeping the result makes it the base of all three functions and of the selected
            // tab's state.
            if (isConfirm) {
                bar.visibility = View.VISIBLE
                beautyModel.element?.oldPath = currentModel?.oldPath
                colorModel.oldPath = currentModel?.oldPath
                creaseModel.oldPath = currentModel?.oldPath
                beautyModel.element?.currentPath = currentModel!!.currentPath
                colorModel.currentPath = currentModel!!.currentPath
                creaseModel.currentPath = currentModel!!.currentPath
                if (binding.incTitleBar.enhanceSelect.type == "BASE") {
                    baseCompareState?.currentPath = currentModel?.currentPath
                    baseCompareState?.oldPath = currentModel?.oldPath
                } else {
                    secondaryCompareState?.currentPath = currentModel?.currentPath
                    secondaryCompareState?.oldPath = currentModel?.oldPath
                }
                lifecycleScope.launch(Dispatchers.Default) {
                    unlockIconCoroutine(this@SaveCompareFragment, colorModel, creaseModel, beautyModel)
                }
                // Clearing the map makes later taps run the functions again instead of reusing
                // stored results.
                succeedList.clear()
            } else {
                val copy = currentModel!!.copy()
                succeedList[copy.type] = copy
                onPathsChanged(oldModel.element?.oldPath, oldModel.element?.currentPath)
                currentModel?.oldPath = oldModel.element?.oldPath
                currentModel?.currentPath = oldModel.element?.currentPath!!
                bar.visibility = View.VISIBLE
            }
            binding.confirmLayout.animate()
                .translationY(binding.confirmLayout.height.toFloat()).setDuration(500L)
                .withEndAction {
                    binding.confirmLayout.visibility = View.GONE
                    binding.functionLayout.visibility = View.VISIBLE
                    binding.functionLayout.animate().translationY(0.0f).setDuration(500L)
                }
            applyFilter()
        }
        // Picking the old thumbnail sets confirm to false and moves the border to it.
        binding.oldImage.setOnClickListener {
            setConfirm(false)
            binding.oldImage.setBorderEnabled(true)
            binding.newImage.setBorderEnabled(false)
        }
        // Picking the new thumbnail sets confirm to true; the success observer also triggers this
        // with performClick.
        binding.newImage.setOnClickListener {
            setConfirm(true)
            binding.oldImage.setBorderEnabled(false)
            binding.newImage.setBorderEnabled(true)
        }
    }

    /**
     * Builds the subscription intent and returns a bundle holding the type name; with no host
     * activity the intent is not launched and the bundle is empty.
     */
    fun startSubscribe(source: String?): Bundle {
        val intent = Intent(activity, SubscribeActivity::class.java)
        intent.putExtra("source", source)
        intent.putExtra("isCallback", true)
        intent.putExtra("sort", ParamUtils.getStyleId(handlerType))
        val bundle = Bundle()
        val host = hostActivity
        if (host != null) {
            bundle.putString("Source", ParamUtils.getTypeName(handlerType))
            (host as BaseActivityVBind<*>).subLaunchUtils.launchIntent(intent, ShowFlagUpdater(intent, this))
            Analytics.logEvent(host, "Subscribe_Page_Open_All", Bundle().apply {
                putString("Source", "WaterMark")
            })
        }
        return bundle
    }

    /**
     * Drops the lambdas and dialog that capture this fragment before the base teardown.
     */
    override fun onDestroy() {
        onSaveCallback = null
        dialog = null
        onVipClick = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Subscription status is read on the Default dispatcher and applied on the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            val isVip = ParamUtils.isSubscribe()
            withContext(Dispatchers.Main) { onResumeSelect(isVip) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = hostActivity ?: return
        // initViews must run first: it sets handlerType and the image paths that initSaveFunctions
        // reads.
        initViews()
        initSaveFunctions()
        PhotoEventTracker.logFirstEvent(1, act, handlerType)
        AppPrefs.instance.incrementDiscountShowsAgain(act)
        // Posts EVEN_WORK_REFRESH to the "work_fragment" bus.
        val bus = FlowBus.obtainEventBus<FlowBus.KeyedValue<Any>>("work_fragment")
        val event = FlowBus.KeyedValue<Any>()
        event.key = "EVEN_WORK_REFRESH"
        bus.post(event)
        // Bus observers are registered last, after the initial images and states exist.
        registerFlowBus()
    }


    /**
     * Same list as selectedEffects, exposed to the nested classes.
     */
    internal val selectedFunctions: MutableList<String> get() = selectedEffects

    /**
     * Read together with isSucceedFlag by SaveFunctionAction to skip re-running the current
     * function.
     */
    private var isFunctionLocked: Boolean = false

    private var isSucceedFlag: Boolean = false

    /**
     * Set to false by SaveFunctionAction before the use dialog is shown.
     */
    private var SaveF: Boolean = false

    companion object {
        /**
         * Hides the function bar, places the confirm panel one height below its spot and slides it
         * up over 500 ms.
         */
        private fun showConfirmLayout(saveCompareFragment: SaveCompareFragment) {
            val binding = saveCompareFragment.binding as FragmentSaveCompareBinding
            binding.functionLayout.visibility = View.GONE
            binding.confirmLayout.visibility = View.VISIBLE
            binding.confirmLayout.translationY = binding.confirmLayout.height.toFloat()
            binding.confirmLayout.animate()
                .translationY(0f)
                .setDuration(500)
        }

        /**
         * Stores the subscription status in the shared AdStatus and, for premium areas by country,
         * hides the descratch button.
         */
        class ShowSaveFunctionCoroutine(
            private val adStatus: AdStatus,
            private val activity: FragmentActivity,
            private val fragment: SaveCompareFragment
        ) {
            suspend fun execute() {
                adStatus.value = ParamUtils.isSubscribe()
                val countryCode = CountryResolver.getCountry(activity)

                // Premium areas do not offer the descratch function. Views change only on the main
                // thread.
                if (AdsController.isPremiumArea(activity, countryCode)) {
                    withContext(Dispatchers.Main) {
                        fragment.hideBottomCrease()
                    }
                }
            }
        }

        /**
         * Runs after a function result is accepted: it records the effect name, sets the bar title
         * and, for users without a subscription, shows the unlock icons of the other two functions
         * not yet in the result map.
         */
        class SaveFunctionCoroutine(
            private val fragment: SaveCompareFragment,
            private val map: ArrayMap<EnhanceType, EnhanceOption>,
            private val ct: EnhanceOption,
            private val ct1: EnhanceOption,
            private val tl: Ref.ObjectRef<EnhanceOption?>,
            private val function: Function0<Unit>,
            private val layout: RelativeLayout
        ) {
            /**
             * For example after a beauty result with an empty map and no subscription, the color
             * and descratch icons become visible and both models get locked = false.
             */
            suspend fun execute() {
                val isUnlocked = ParamUtils.isSubscribe()

                withContext(Dispatchers.Main) {
                    when (fragment.currentModel!!.type) {
                        EnhanceType.AUTO_BEAUTY -> {
                            fragment.selectedFunctions.add("Beauty")
                            (fragment.binding as FragmentSaveCompareBinding).bottomFunctionTitle.text =
                                fragment.getString(R.string.beautify)
                            if (!isUnlocked) {
                                if (!map.containsKey(ct.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).colorUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct.locked = false
                                }

                                if (!map.containsKey(ct1.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).creaseUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct1.locked = false
                                }
                            }
                        }

                        EnhanceType.PHOTO_COLOR -> {
                            fragment.selectedFunctions.add("Color")
                            (fragment.binding as FragmentSaveCompareBinding).bottomFunctionTitle.text =
                                fragment.getString(R.string.colorize)
                            if (!isUnlocked) {
                                if (!map.containsKey(tl.element?.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility =
                                        View.VISIBLE
                                    tl.element?.locked = false
                                }

                                if (!map.containsKey(ct1.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).creaseUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct1.locked = false
                                }
                            }
                        }

                        EnhanceType.CreaseRepair -> {
                            fragment.selectedFunctions.add("Descratch")
                            (fragment.binding as FragmentSaveCompareBinding).bottomFunctionTitle.text =
                                fragment.getString(R.string.crease_repair)
                            if (!isUnlocked) {
                                if (!map.containsKey(ct.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).colorUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct.locked = false
                                }

                                if (!map.containsKey(tl.element?.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility =
                                        View.VISIBLE
                                    tl.element?.locked = false
                                }
                            }
                        }

                        else -> {}
                    }

                    // function is the onAnimate callback passed in; it runs before the function
                    // bar slides out.
                    function()

                    (fragment.binding as FragmentSaveCompareBinding).functionLayout.animate()
                        .translationY((fragment.binding as FragmentSaveCompareBinding).functionLayout.height.toFloat())
                        .setDuration(500)
                        .withEndAction(object : Runnable {
                            override fun run() {
                                showConfirmLayout(fragment)
                            }
                        })
                    layout.visibility = View.GONE
                }
            }
        }

        /**
         * Chooses how a tapped function gets its result: a stored one from the map, processing
         * through BeautyView, or the use dialog.
         */
        class SaveFunctionAction(
            private val modelRef: Ref.ObjectRef<EnhanceOption?>,
            private val typeRef: Ref.ObjectRef<EnhanceType?>,
            private val fragment: SaveCompareFragment,
            private val map: ArrayMap<EnhanceType?, EnhanceOption>,
            private val resultDialog: LoadingDialog<Boolean>,
            private val adStatus: Ref.BooleanRef,
            private val activity: FragmentActivity,
            private val progressDialog: LoadingDialog<Int>
        ) : Function0<Unit> {
            override fun invoke() {
                if (modelRef.element!!.isUnlocked) {
                    // Returns without doing anything when the stored type is already current and
                    // both private flags are set.
                    if (typeRef.element == fragment.currentModel!!.type &&
                        fragment.isFunctionLocked &&
                        fragment.isSucceedFlag
                    ) return

                    // A stored result is reused: style and path are copied into the current model,
                    // true is posted to resultDialog and the entry is removed, so the next tap
                    // processes again.
                    if (map.containsKey(fragment.currentModel?.type)) {
                        val existingOption = map[fragment.currentModel?.type]
                        fragment.currentModel?.style = existingOption?.style
                        fragment.currentModel?.path = existingOption?.path!!
                        resultDialog.setValue(true)
                        map.remove(fragment.currentModel?.type)
                    } else {
                        // When the status is true, a BeautyView is attached to the page and the
                        // loading dialog runs on the current model's path.
                        if (adStatus.element) {
                            val beautyView = BeautyView(activity)
                            beautyView.bind(
                                fragment.currentModel!!,
                                progressDialog,
                                resultDialog
                            )
                            (fragment.binding as FragmentSaveCompareBinding).fragmentContent.addView(beautyView)
                            LoadingDialogBuilder.loadingDialog(
                                activity,
                                progressDialog,
                                fragment.currentModel!!.path,
                                fragment.currentModel!!.type
                            )
                        } else {
                            fragment.SaveF = false
                            // Otherwise the use dialog is shown; its callback hides the beauty
                            // unlock icon and sets locked = true on the referenced model.
                            DialogBuilder
                                .showSaveFunctionUseDialog(
                                    activity,
                                    fragment.permissionUtils,
                                    (fragment.binding as FragmentSaveCompareBinding).fragmentContent,
                                    fragment.currentModel!!,
                                    progressDialog,
                                    resultDialog,
                                    (fragment.hostActivity as BaseActivityVBind<*>).subLaunchUtils) {
                                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility =
                                        View.GONE
                                    modelRef.element!!.locked = true
                                }
                        }

                    }
                } else {
                    // Locked models take the same stored-result shortcut before falling back to
                    // the use dialog.
                    if (map.containsKey(fragment.currentModel?.type)) {
                        val tempDominantColor = map.get(fragment.currentModel?.type)
                        fragment.currentModel?.style = tempDominantColor?.style
                        fragment.currentModel?.path = tempDominantColor?.path!!

                        resultDialog.setValue(true)
                        map!!.remove(fragment.currentModel?.type)
                    } else {
                        DialogBuilder.showSaveFunctionUseDialog(
                            activity,
                            fragment.permissionUtils,
                            (fragment.binding as FragmentSaveCompareBinding).fragmentContent,
                            fragment.currentModel!!,
                            progressDialog,
                            resultDialog,
                            (fragment.hostActivity as BaseActivityVBind<*>).subLaunchUtils
                        ) {
                            (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.setVisibility(
                                View.GONE
                            )
                            modelRef.element!!.locked = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the chosen image on the IO dispatcher; showDialog must be non-null, and only true
     * shows the progress dialog and leads to the completion screen.
     */
    private fun saveCompare(showDialog: Boolean?, saveActivity: FragmentActivity) {
        if (showDialog!!) {
            dialog = DialogBuilder.builderSaveDialog(requireActivity())
        }
        lifecycleScope.launch(Dispatchers.IO) {
            var imagePath: String? = null
            // Without a filter the current model's path, or else newImagePath, is saved as is;
            // with one, a filtered copy is rendered first.
            if (detail == null) {
                imagePath = currentModel?.currentPath ?: newImagePath
            } else {
                imagePath = saveImageWithFilter()
            }
            var file = MediaSaver.saveBitmap(imagePath, oldImagePath, getString(R.string.app_desktop_name))
            // A history row is inserted only for FACE_REPAIR with a filter whose isDisable is
            // false, and only when an image path exists.
            if(getEnhanceType() == EnhanceType.FACE_REPAIR && detail != null && detail?.isDisable == false){
                val data = if (imagePath != null) {
                    HistoryData(
                        id = 0,
                        email = "test",
                        imageUrl = imagePath,
                        oldImageUrl = oldImagePath!!,
                        operationType = 0,
                        updatedAt = System.currentTimeMillis(),
                        itemType = 3,
                        state = 1
                    )
                } else null
                // The insert runs on the IO dispatcher, off the main thread.
                val dao = RepairDataBase.getDatabase(saveActivity).historyDao()
                data?.let {
                    dao.insert(it)
                }
            }
            // Back on the main thread the dialog is dismissed and the result checked.
            withContext(Dispatchers.Main) {
                dialog?.dismiss()
                // Success needs both a saved file and a source path; otherwise the save-failed
                // toast is shown.
                if (file != null && imagePath != null) {
                    isSucceed = true
                    var intent = intentOf(this@SaveCompareFragment)
                    // isVip here comes from a boolean extra, read with false as the default.
                    var isVip = if(intent.getBooleanExtra("isVip",false) ) "Y" else "N"
                    if (showDialog) {
                        var item = getEnhanceType()
                        when (item) {
                            // SD and AIPhoto pass their model extras on to the completion screen.
                            EnhanceType.SD -> {
                                SaveCompleteActivity.buildLaunchIntent(
                                    saveActivity,
                                    imagePath,
                                    sourceImagePath,
                                    getEnhanceType()!!.ordinal,
                                    isVip,
                                    intent.getTypedExtra<SDModel>("model")
                                )
                            }

                            EnhanceType.AIPhoto -> {
                                SaveCompleteActivity.buildLaunchIntent(
                                    saveActivity,
                                    imagePath,
                                    sourceImagePath,
                                    getEnhanceType()!!.ordinal,
                                    isVip,
                                    intent.getTypedExtra<AIPhotoModel>("model")
                                )
                            }

                            else -> {
                                // REMOVE_OBJECT also logs the merge state's text, or "Disable"
                                // when it has none.
                                if(getEnhanceType() == EnhanceType.REMOVE_OBJECT){
                                    var bundle = Bundle()
                                    bundle.putString(
                                        "Source",
                                        AppState.mergeState.text ?: "Disable"
                                    )
                                    EventTracker.logBundleEvent(saveActivity,"Remove_Filter_Save",bundle)
                                }
                                SaveCompleteActivity.buildLaunchIntent(
                                    saveActivity,
                                    imagePath,
                                    sourceImagePath,
                                    getEnhanceType()!!.ordinal,
                                    isVip
                                )
                            }
                        }
                        // The success toast is queued on the main dispatcher after the completion
                        // intent.
                        lifecycleScope.launch(Dispatchers.Main) {
                            saveSuccessToast()
                        }
                    }
                } else {
                    showToastRes(R.string.save_fail)
                }
            }
        }
    }

    // Reads an extra with the getter that matches the requested type; null if the stored value has another type
    private inline fun <reified T> Intent.getTypedExtra(key: String): T? {
        val type = T::class.java
        // Checks run in order, so a Bundle is read with getBundleExtra even though it is
        // Parcelable, and a String with getCharSequenceExtra even though it is Serializable; any
        // other type throws.
        val extra: Any? = when {
            Bundle::class.java.isAssignableFrom(type) -> getBundleExtra(key)
            CharSequence::class.java.isAssignableFrom(type) -> getCharSequenceExtra(key)
            Parcelable::class.java.isAssignableFrom(type) -> getParcelableExtra<Parcelable>(key)
            Serializable::class.java.isAssignableFrom(type) -> getSerializableExtra(key)
            BooleanArray::class.java.isAssignableFrom(type) -> getBooleanArrayExtra(key)
            ByteArray::class.java.isAssignableFrom(type) -> getByteArrayExtra(key)
            CharArray::class.java.isAssignableFrom(type) -> getCharArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(type) -> getDoubleArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(type) -> getFloatArrayExtra(key)
            IntArray::class.java.isAssignableFrom(type) -> getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(type) -> getLongArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(type) -> getShortArrayExtra(key)
            else -> throw IllegalArgumentException("Illegal value type $type for key \"$key\"")
        }
        return extra as? T
    }

    /**
     * Declared suspend but runs with no suspension point; ShowSaveFunctionCoroutine calls it
     * inside withContext(Dispatchers.Main).
     */
    private suspend fun hideBottomCrease() {
        binding.bottomCreaseFunction.visibility = View.GONE
    }

}
