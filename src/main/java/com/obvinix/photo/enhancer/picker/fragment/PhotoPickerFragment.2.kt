package com.obvinix.photo.enhancer.picker.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.ListParcelableWrapper
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.picker.PhotoAdapter
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.obvinix.photo.enhancer.picker.PhotoPickerVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import unnamed.AiFunctionType
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.FolderInfo
import unnamed.PhotoItem as ImageItem
import unnamed.Logger
import unnamed.ResourceSlotManager
import unnamed.ResultCallback
import unnamed.fade
import unnamed.formatTemplateName
import unnamed.logTag

class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {

    private var selectedTab: TabLayout.Tab? = null
    private var extraFlag: Boolean? = null
    private var loadingDialog: BaseDialog? = null
    private var intCallback: ResultCallback<Int>? = null
    private var selectedItem: ImageItem? = null
    private var viewModel: PhotoPickerVM? = null
    private var photoAdapter: PhotoAdapter? = null
    private var fragment: PhotoFolderFragment? = null
    private var selectedTitle: String? = null
    private var folderName: String? = null
    private var dialog: BaseDialog? = null
    private var path: String? = null
    private var functionType: AiFunctionType? = null
    private var isMultiSelect: Boolean = false
    private var sdModel: SDModel? = null
    private var aiPhotoModel: AIPhotoModel? = null
    private var isOnlyVideoSelect: Boolean = false
    private var hasRegisteredBus: Boolean = false
    private var items: MutableList<FolderInfo> = mutableListOf()
    private var selectedItems: MutableList<ImageItem> = mutableListOf()
    private var selectedIndex = -1
    private var faceBoxes: ArrayList<FaceBox> = arrayListOf()

    /**
     * Lazy values here use LazyThreadSafetyMode.NONE, so they must be read only on the main
     * thread. A missing or wrongly typed argument gives an empty string.
     */
    private val forYouArg: String by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("forYou")
        if (value is String) value else ""
    }

    /**
     * If "face" is missing or is not a Boolean, this defaults to true, not false.
     */
    private val contentLazy: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("face")
        if (value is Boolean) value else true
    }

    private val detailText: String by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("typeKey")
        if (value is String) value else ""
    }

    private val currDayArg: Int by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("EXT_CURR_DAY")
        // -999999 means "EXT_CURR_DAY" was missing or not an Int.
        if (value is Int) value else -999999
    }

    private val detailList: ListParcelableWrapper<*>? by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.let { BundleCompat.getParcelable(it, "EXT_RANDOM_TEMP", ListParcelableWrapper::class.java) }
    }

    /**
     * Launchers are registered at field initialisation because AndroidX requires registration
     * before the fragment reaches STARTED.
     */
    private var cameraLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onTakePhotoResult(this, result)
        }

    // Result of the image crop page for the AI video functions
    private var cameraLauncher2: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            logTag(this)
            "cropActivityLauncher: 照片裁切返回结果${result.resultCode}"
            // Only result code 200 continues. Any other code, including a cancel, is ignored.
            if (result.resultCode == 200) {
                val outputPath = result.data?.getStringExtra("EXT_RESULT_IMAGE_PATH")
                // An empty path, no selected item or no callback ends the handler before any event
                // is logged.
                if (outputPath.isNullOrEmpty()) return@registerForActivityResult
                if (this.selectedItem == null) return@registerForActivityResult
                if (this.intCallback == null) return@registerForActivityResult
                var templateName = aiVideoInput?.title?.translate?.en
                templateName = formatTemplateName(templateName)
                // selectedIndex is matched against enum ordinals. Any unmatched index is named
                // "Deforum".
                val modelName = when (selectedIndex) {
                    AiFunctionType.AI_VIDEO_STORY.ordinal -> "Deforum"
                    AiFunctionType.AI_VIDEO_DANCE.ordinal -> "Dance"
                    AiFunctionType.AI_VIDEO_RESTYLE.ordinal -> "Style"
                    else -> "Deforum"
                }

                // With no slot pair this gives "Dance_<template>". With pair (3, 5) it gives
                // "Dance_<template>_3-5".
                val finalName = if (ResourceSlotManager.slotState.pair == null) {
                    "${modelName}_$templateName"
                } else {
                    "${modelName}_${templateName}_${ResourceSlotManager.slotState.pair!!.first}-${ResourceSlotManager.slotState.pair!!.second}"
                }

                context?.let {
                    val bundle = Bundle()
                    bundle.putString("Source", "Photo")
                    bundle.putString("Template", finalName)
                    EventTracker.logBundleEvent(it, "AIGC_Video_Crop_Done", bundle)
                }

                activity?.let {
                    // Only the story and dance indices start a load. Any other index just logs the
                    // event.
                    when (selectedIndex) {
                        AiFunctionType.AI_VIDEO_STORY.ordinal -> loadVideoAsync(it, outputPath)
                        AiFunctionType.AI_VIDEO_DANCE.ordinal -> loadPhotoAsync(it, outputPath)
                    }
                }
            }
        }

    private val minVideoDurationArg: Int by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("EXT_LIMIT_MIN_VIDEO_DURATION")
        if (value is Int) value else -1
    }

    /**
     * The tabs are created lazily because binding is not available when the fragment is
     * constructed.
     */
    private val allTab: TabLayout.Tab by lazy {
        binding.tabType.newTab().setText(R.string.all)
    }
    private val albumTab: TabLayout.Tab by lazy {
        binding.tabType.newTab().setText(R.string.photo)
    }
    private val recentTab: TabLayout.Tab by lazy {
        binding.tabType.newTab().setText(R.string.video)
    }

    private var currentPhotoPath: String = ""

    private val vipBannerFragment: PhotoPickerVipBannerFragment by lazy {
        PhotoPickerVipBannerFragment()
    }

    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Logger.log("share result code :${result.resultCode}")
            // The toast and the share-source update run whatever the result code is.
            toast(R.string.share_success_text)
            val prefs = AppPrefs.instanceLazy
            // With no context, the dialog stays open and no result is returned.
            val context = context ?: return@registerForActivityResult
            prefs.cloudShareSouceAdded(context)
            // The share dialog is dismissed before the result is returned.
            dialog?.dismiss()
            if (functionType == AiFunctionType.SD) {
                // SD and AIPhoto return only when both the model and the path are set. Otherwise
                // nothing is returned.
                if (sdModel != null && path != null) {
                    returnResultSD(sdModel!!, path!!, AiFunctionType.SD)
                }
            } else if (functionType == AiFunctionType.AIPhoto) {
                if (aiPhotoModel != null && path != null) {
                    returnResultAIPhoto(aiPhotoModel!!, path!!)
                }
            } else {
                path?.let { returnSelectedFaces(it, faceBoxes) }
            }
        }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    // Shows the folder list, or closes it when it is already added
    private fun onFolderClick(view: View) {
        // With no folders loaded, the click does nothing.
        if (items.isEmpty()) return
        if (fragment == null) {
            // The folder fragment is created once, and it gets the folder list only at creation.
            PhotoFolderFragment().also { fragment = it }.updateFolders(items)
        }
        // The listener is set again on every click, so the same instance keeps routing to
        // switchFolder.
        fragment?.setOnItemClickListener { position -> switchFolder(position) }
        val folderFragment = fragment
        if (folderFragment != null && !folderFragment.isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.dialog_in, R.anim.dialog_out)
            // The "back" back-stack entry lets onBackPressed pop the folder list.
            // commitAllowingStateLoss lets the commit run after state is saved.
            transaction.replace(R.id.photo_picker_select_fl, fragment!!).addToBackStack("back")
                .commitAllowingStateLoss()
            binding.arrow.animate().rotation(180f).start()
        } else {
            binding.arrow.animate().rotation(0f).start()
            activity?.onBackPressed()
        }
    }

    private fun onTipsClick(view: View) {
        val context = context ?: return
        DialogBuilder.showTipsDialog(context, selectedIndex)
    }

    private fun fadeDragBar() {
        // Fades the drag bar over 150 ms.
        binding.dragBar.fade(150L)
    }
}
