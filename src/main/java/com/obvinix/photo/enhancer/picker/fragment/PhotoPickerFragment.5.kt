package com.obvinix.photo.enhancer.picker.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdStatus
import unnamed.AppState
import unnamed.BitmapSaver
import unnamed.ConfigMapper
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.PhotoRepository
import unnamed.FileUtils
import unnamed.FolderInfo
import unnamed.LoadingDialog
import unnamed.ParamUtils
import unnamed.PhotoItem
import unnamed.PickerController
import unnamed.WatermarkHelper
import unnamed.getImageFormat

class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {

    private var functionType: Int = -1
    var checkedState: Boolean? = null
    private var folderFragment: PhotoFolderFragment? = null
    private var loadingDialog: BaseDialog? = null
    private var tab0Items: List<FolderInfo> = ArrayList()
    private var path: String? = null
    private var pendingPath: String? = null
    private var folderName: String? = null
    lateinit var cameraLauncher2: ActivityResultLauncher<Intent>
    private var dialog: BaseDialog? = null
    private val pickerController: PickerController

    private var isGoHave = false

    private var sdModel: SDModel? = null
    fun addTakePhotoItem(
        functionType: Int,
        data: MutableList<PhotoItem>?
    ) {
        // Video functions never get the take-photo entry, so their list is left unchanged.
        if (functionType == EnhanceType.AI_VIDEO_STORY.ordinal ||
            functionType == EnhanceType.AI_VIDEO_RESTYLE.ordinal ||
            functionType == EnhanceType.AI_VIDEO_ENHANCER.ordinal
        ) {
            return
        } else {
            // This keeps at most one take-photo placeholder at index 0 when called repeatedly. A
            // null list gets nothing added.
            if (!data.isNullOrEmpty() && data.first().type == "ITEM_TAKE_PHOTO") {
                return
            } else {
                data?.add(
                    0, PhotoItem(
                        "",
                        "",
                        "ITEM_TAKE_PHOTO",
                        "",
                        "",
                        "",
                        "",
                        false,
                        null,
                        null,
                    )
                )
            }
        }
        return
    }

    fun returnResult(path: String) {
        dismissHostLoading()
        this.path = path
        arguments?.putString("path", path)
        arguments?.putBoolean("isExample", false)
        arguments?.putBoolean("isGoHave", isGoHave)
        Intent().apply {
            // The result is sent and the activity finished only when arguments exist. The extras
            // are the arguments plus isTakePhoto.
            arguments?.let {
                putExtras(it)
                putExtra("isTakePhoto", checkedState)
                activity?.setResult(Activity.RESULT_OK, this)
                activity?.finish()
            }
        }
    }

    fun doDanceVideo(selectItem: PhotoItem, it: AiVideoMaterialDetailData) {
        lifecycleScope.launch(Dispatchers.Default) {
            AppState.setExportPath("Dance")
            val context = context ?: return@launch
            val result = PhotoRepository.detectSuspend(context, selectItem.path)
            // Processing continues only when exactly one face is found. Zero faces and several
            // faces each get their own message.
            if (result.faceNumber < 1) {
                showToast(getString(R.string.no_face_detected_please_reselect))
                return@launch
            }
            if (result.faceNumber > 1) {
                showToast(getString(R.string.the_selected_image_does_not_meet_the_requirements_please_ensure_that_it_is_a_single_full_body_photo))
                return@launch
            }
            val size = BitmapSaver.getImageSize(selectItem.path)
            // An unparsable dance config stops here before the item is marked as selected.
            val bean = ConfigMapper.parseAiVideoDanceConfig(it.config) ?: return@launch
            setSelectedItem(selectItem)


            withContext(Dispatchers.Main) {
                val activity = activity
                // The dialog is not shown when the host activity is destroyed or finishing.
                if (activity?.isDestroyed == true || activity?.isFinishing == true) return@withContext

                DanceVideoDialog.newInstance(selectItem,bean,size)?.apply {

                    setOnDance {
                        PictureUtil.fixPhotoRotation(selectItem.path)

                        returnResult(selectItem.path)
                    }
                    setOnCancel {
                        // Cancelling with true clears the selected item's path.
                        if (it){
                            selectItem.path=""
                        }
                    }
                    show(parentFragmentManager, DanceVideoDialog::class.simpleName)
                }

            }

        }
    }

    fun selectSD(model: SDModel, path: String, type: EnhanceType, isExample: Boolean?) {
        lifecycleScope.launch(Dispatchers.Default) {
            val sdDialog = LoadingDialog(-1).apply {
                setTag("sdFragment")      // 设置标签
            }
            val isSubscribe = ParamUtils.isSubscribe()
            val needReturn = AdStatus()
            setSharePath(path)
            runPickerTask(type) {
                // The launch continues only if runPickerTask's callback set this flag.
                needReturn.enabled = true
            }
            if (!needReturn.enabled) return@launch
            ParamUtils.resizeAndSave(path,model,false) { bmp ->
                modifyApp(bmp, path, model, isSubscribe, needReturn, sdDialog)
            }?.let { imgPath ->
                withContext(Dispatchers.Main) {
                    val context = context ?: return@withContext
                    // Non-subscribers get the watermark-processed path asynchronously. Subscribers
                    // get a result only while needReturn is still enabled, and modifyApp also
                    // receives needReturn.
                    if (!isSubscribe) {
                        WatermarkHelper.removeWatermarkAsync(context, imgPath, lifecycleScope) { watermarkPath ->
                            returnResult(watermarkPath)
                        }
                    } else if (needReturn.enabled) {
                        returnResult(imgPath)
                    }
                }
                Bundle().apply {
                    putString("Source", "Auto")
                }.let {
                    // The crop-done event is logged only when resizeAndSave produced a path.
                    val context = context ?: return@launch
                    EventTracker.logBundleEvent(context, "AIGC_Art_Crop_Done", it)
                }
            }
            val context = context ?: return@launch
            Bundle().apply {
                // Spaces become underscores, so a modelId of " Anime Style " gives
                // "Art_Y_Anime_Style" for a subscriber. A null modelId gives "TemplateEmpty".
                val templateName = model.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                putString(
                    "Template",
                    "Art_" + (if (isSubscribe) "Y" else "N") + "_" + templateName
                )
                if (isExample!!) {
                    putString("item_name", "Camera")
                } else {
                    putString("item_name", "Photo")
                }
            }.let {
                EventTracker.logBundleEvent(context, "AIGC_Art_Photo_Selected", it)
            }

        }
    }

    fun doParameterProcessing(item: PhotoItem, isExample: Boolean, isTakePhoto: Boolean?= null) {
        lifecycleScope.launch(Dispatchers.Default) {
            val kind = getMediaType()
            applyTabIndex(kind)
            if (item.isEnabled()) {
            } else {
                val context = context
                if (context != null) {
                    // A damaged photo shows a message and ends processing. Otherwise the loading
                    // UI is shown on the main thread around watermark removal. With no context,
                    // processing goes on without setting resultPath.
                    if (!WatermarkHelper.isPhotoDamaged(item.path)) {
                        withContext(Dispatchers.Main) {
                            showHostLoading()
                        }
                        item.resultPath = WatermarkHelper.removeWatermark(context, item.path)
                        withContext(Dispatchers.Main) {
                            dismissHostLoading()
                        }
                    } else {
                       showToastRes(R.string.photo_damage_text)
                        return@launch
                    }
                }
            }
            // The checks run in this order, and the first one that returns true ends processing.
            if(checkItemSuspend(item)) return@launch

            val context = context ?: return@launch
            // Format detection runs before verifyItemSuspend.
            getImageFormat(context, item, lifecycleScope)
            if(verifyItemSuspend(item)) return@launch

            if(updateItemSuspend(item,isTakePhoto)) return@launch

            if(validateItemSuspend(item,isTakePhoto)) return@launch
            if (item.path.isNotEmpty()) {
                val ring = FileUtils.getFileExtension(item.path)
                // The extension comparison ignores case, so "a.gif" also matches. GIF items end
                // processing here.
                if (ring.uppercase()=="GIF") {
                    applyItemStatus(item,isPremiumUser())
                    return@launch
                }
            }
            // Only WEBP items take applyItemFlag. Everything else, including an empty path, goes
            // to applyBoolItem.
            if (item.path.isNotEmpty()) {
                val ring = FileUtils.getFileExtension(item.path)
                if (ring.uppercase()=="WEBP") {
                    applyItemFlag(item,isPremiumUser())
                }else{
                    applyBoolItem(isPremiumUser(),item)
                }
            }else{
                applyBoolItem(isPremiumUser(),item)
            }

        }
    }


}
