package com.obvinix.photo.enhancer.picker.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.obvinix.photo.enhancer.picker.PhotoPickerVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdEventListener
import unnamed.AdStatusChecker
import unnamed.AppState
import unnamed.ConfigMapper
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.FileUtils
import unnamed.FolderInfo
import unnamed.GifConverter
import unnamed.LoadingDialog
import unnamed.PhotoItem
import unnamed.eventPointUpload

class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {

    private var viewModel: PhotoPickerVM? = null

    private var folderFragment: PhotoFolderFragment? = null

    private var pendingPath: String? = null

    private var isMultiSelect = false

    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    private var folderName: String? = null
    private val binderLazy = lazy { Any() }

    private var dialog: BaseDialog<*>? = null


    private var items: MutableList<FolderInfo> = ArrayList()
    private var selectedIndex = -1

    private var aiPhotoModel: AIPhotoModel? = null
    private var sdModel: SDModel? = null
    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var currentPhotoPath: String


    /**
     * Shows a rewarded ad before AI photo processing. Processing continues after a reward, after a
     * successful close, or after a retryable failure; any other failure only shows a toast.
     */
    fun showAdThenAiPhoto(model: AIPhotoModel, df: LoadingDialog<Int>, s: String) {
        AdEventListener.create(activity ?: return)
            .setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            .setListener(object : AdEventListener.AdListener() {
                override fun onRewarded(amount: Int, type: String) {
                    super.onRewarded(amount, type)
                    dismissHostLoading()
                    // The continuation runs on the main scheduler because it is started from an ad
                    // callback.
                    lifecycleScope.launch(DispatcherHolder.getMainScheduler()) {
                        AdCompleteCoroutine(this@PhotoPickerFragment, df, s, model)
                    }
                }

                override fun onAdFailed(msg: String, adStatus: Int) {
                    super.onAdFailed(msg, adStatus)
                    // A retryable failure still lets processing go on, so a failed ad load does
                    // not block the user. The loading dialog is dismissed on both branches.
                    if (AdStatusChecker.isRetryable(adStatus)) {
                        lifecycleScope.launch(DispatcherHolder.getMainScheduler()) {
                            AdRetryCoroutine(this@PhotoPickerFragment, df, s, model)
                        }
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    dismissHostLoading()
                }

                override fun onAdShown() {
                    super.onAdShown()
                    // If the fragment is detached, the event is not logged.
                    EventTracker.logEvent(context ?: return, "AIGC_Portrait_AD_Show", "")
                }

                override fun onAdClosed(msg: String, adStatus: Int) {
                    super.onAdClosed(msg, adStatus)
                    dismissHostLoading()
                    if (AdStatusChecker.isSuccess(adStatus)) {
                        lifecycleScope.launch(DispatcherHolder.getMainScheduler()) {
                            AdCloseCoroutine(this@PhotoPickerFragment, df, s, model)
                        }
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissHostLoading()
                }
            })
            .show()
    }


    /**
     * This is the SD counterpart of showAdThenAiPhoto. Here processSdModel is called directly from
     * the ad callbacks instead of being launched in a coroutine.
     */
    fun showAdThenSd(type: Int, model: SDModel, df: LoadingDialog<Int>, e: String, trimState: String) {
        AdEventListener.create(activity ?: return)
            .setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            .setListener(object : AdEventListener.AdListener() {
                // Inside this callback, type refers to the reward type, not the type parameter of
                // showAdThenSd.
                override fun onRewarded(amount: Int, type: String) {
                    super.onRewarded(amount, type)
                    dismissHostLoading()
                    processSdModel(this@PhotoPickerFragment, model, df, e, trimState)
                }

                override fun onAdFailed(msg: String, adStatus: Int) {
                    super.onAdFailed(msg, adStatus)
                    if (AdStatusChecker.isRetryable(adStatus)) {
                        processSdModel(this@PhotoPickerFragment, model, df, e, trimState)
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    dismissHostLoading()
                }

                override fun onAdShown() {
                    super.onAdShown()
                    EventTracker.logEvent(context ?: return, "AIGC_Art_AD_Show", "")
                }

                override fun onAdClosed(msg: String, adStatus: Int) {
                    super.onAdClosed(msg, adStatus)
                    dismissHostLoading()
                    if (AdStatusChecker.isSuccess(adStatus)) {
                        processSdModel(this@PhotoPickerFragment, model, df, e, trimState)
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissHostLoading()
                }
            })
            .show()
    }


    /**
     * Every picked file is first run through GifConverter. A null or empty result is treated as a
     * damaged photo.
     */
    fun processPickedPhoto(c: PhotoItem, b: Boolean) {
        showHostDefaultLoading()
        GifConverter.getInstance().convertAsync(context ?: return, c.getPath()) { p ->
            if (p.isNullOrEmpty()) {
                showToastRes(R.string.photo_damage_text)
                dismissHostLoading()
            } else {
                // Only the path, directory name and size are filled in; the remaining fields stay
                // null.
                val gd = PhotoItem(p, FileUtils.getDirName(p), null, null, null, null, FileUtils.getSize(p), false, null, null)

                // When b is true, the converted photo goes to face detection. Otherwise it is
                // decode-checked and passed on with an empty face list.
                if (b) {
                    viewModel?.detectFaces(context ?: return@convertAsync, gd.getPath(), ParseGifResultCallback(this, gd, c), NoOpCallback)
                } else {
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, so
                    // this doubles as a corruption check.
                    if (BitmapFactory.decodeFile(gd.getPath()) == null) {
                        showToastRes(R.string.photo_damage_text)
                    } else {
                        // REMOVE_OBJECT only needs the path; every other type also takes a face
                        // list.
                        if (getMediaType(this@PhotoPickerFragment) == EnhanceType.REMOVE_OBJECT.ordinal) {
                            relayNameUpdate(this@PhotoPickerFragment, gd.getPath())
                        } else {
                            relayPathUpdate(this@PhotoPickerFragment, gd.getPath(), arrayListOf())
                        }
                    }
                    dismissHostLoading()
                }
            }
        }
    }


    /**
     * With needDetect set, the face-detection result decides the route. A result of zero or less
     * sends the photo to NormalImagesParser off the main thread. A positive result is relayed
     * together with the detected faces.
     */
    fun processDetectedPhoto(needDetect: Boolean, b: PhotoItem) {
        if (needDetect) {
            showHostDefaultLoading()
            viewModel?.detectFaces(
                context ?: return, b.getPath(),
                { result, faces ->
                    dismissHostLoading()
                    if (result <= 0) {
                        lifecycleScope.launch(DispatcherHolder.getDefaultDispatcher()) {
                            NormalImagesParser(this@PhotoPickerFragment, b, faces)
                        }
                    } else {
                        relayPathUpdate(this@PhotoPickerFragment, b.getPath(), faces)
                    }
                }, FaceDetectNoOpCallback
            )
        } else {
            if (BitmapFactory.decodeFile(b.getPath()) == null) {
                showToastRes(R.string.photo_damage_text)
            } else {
                // The type is read from selectedIndex here. The GIF path in processPickedPhoto
                // reads it from getMediaType instead.
                if (selectedIndex == EnhanceType.REMOVE_OBJECT.ordinal) {
                    returnResult(b.getPath())
                } else {
                    selectImage(b.getPath(), arrayListOf())
                }
            }
        }
    }


    /**
     * Conversion runs on the default dispatcher. The result is then handed back on the main
     * scheduler for import. If the fragment has no context, the launch ends early.
     */
    fun pauseWebPImage(c: PhotoItem, d: Boolean) {
        showHostDefaultLoading()
        lifecycleScope.launch(DispatcherHolder.getDefaultDispatcher()) {
            val tempPath = GifConverter.getInstance().convert(context ?: return@launch, c.getPath())
            withContext(DispatcherHolder.getMainScheduler()) {
                PathImportCoroutine(tempPath, this@PhotoPickerFragment, d, c)
            }
        }
    }

    fun showGenderPicker(b: () -> Unit) {
        DialogBuilder.showGenderDialog(activity ?: return) {
            val technologySignal: Detail?
            val bundle = Bundle()
            when (it) {
                1 -> {
                    bundle.putString("Grade", "Male")
                    // Gender 3 matches both male and female, so those templates appear in either
                    // list.
                    val candidates = getRandomTempList(this)?.getList()?.filter { item ->
                        ConfigMapper.parseGender(item.getConfig()) == 1 || ConfigMapper.parseGender(item.getConfig()) == 3
                    }
                    // A single template is picked at random from the matches. With no matches it
                    // stays null and nothing after the dialog runs.
                    technologySignal = if (candidates.isNullOrEmpty()) null else candidates[candidates.indices.random()]
                }
                2 -> {
                    bundle.putString("Grade", "Female")
                    val candidates = getRandomTempList(this)?.getList()?.filter { item ->
                        ConfigMapper.parseGender(item.getConfig()) == 2 || ConfigMapper.parseGender(item.getConfig()) == 3
                    }
                    technologySignal = if (candidates.isNullOrEmpty()) null else candidates[candidates.indices.random()]
                }
                else -> {
                    bundle.putString("Grade", "Other")
                    // Any answer other than 1 or 2 draws from every template without filtering.
                    val candidates = getRandomTempList(this)?.getList()
                    technologySignal = if (candidates.isNullOrEmpty()) null else candidates[candidates.indices.random()]
                }
            }
            val s = Gson().toJson(technologySignal, Detail::class.java)
            technologySignal?.let { detail ->
                detail.getConfig()?.let { config ->
                    when (ConfigMapper.parseFunType(config)) {
                        // Fun types 1 and 5 map to AIPhoto; 3, 6 and 8 map to SD. Any other type
                        // leaves the arguments untouched but still calls b().
                        1, 5 -> {
                            val model = ConfigMapper.toAiPhotoModel(detail)
                            arguments?.putInt("type", EnhanceType.AIPhoto.ordinal)
                            arguments?.putString("typeKey", getOptionalTitle(this))
                            arguments?.putString("detail", s)
                            arguments?.putParcelable("model", model)
                            setMediaType(this, EnhanceType.AIPhoto.ordinal)
                            // The id is trimmed and inner spaces become underscores, so " Anime
                            // Girl " becomes "Anime_Girl". A null id falls back to
                            // "TemplateEmpty".
                            val trimString = model.getModelId()?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                            AppState.getTrimState().setPath(trimString)
                            // A missing context returns from the whole dialog callback, so b() is
                            // skipped.
                            eventPointUpload(context ?: return@showGenderDialog, "AIGC_Portrait_Tem_Clk", detail.getSid())
                            // The same bundle already holds "Grade", so the event carries the
                            // gender together with the item name and source.
                            EventTracker.logBundleEvent(context ?: return@showGenderDialog, "BlindBox_Gender", bundle.apply {
                                putString("item_name", AppState.getTrimState().getName())
                                putString("Source", AppState.getTrimState().getPath())
                            })
                        }
                        3, 6, 8 -> {
                            val model = ConfigMapper.toSdModel(detail)
                            arguments?.putInt("type", EnhanceType.SD.ordinal)
                            arguments?.putString("typeKey", getOptionalTitle(this))
                            arguments?.putString("detail", s)
                            arguments?.putParcelable("model", model)
                            setMediaType(this, EnhanceType.SD.ordinal)
                            val trimString = model.getModelId()?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                            AppState.getTrimState().setPath(trimString)
                            eventPointUpload(context ?: return@showGenderDialog, "AIGC_Art_Tem_Clk", detail.getSid())
                            EventTracker.logBundleEvent(context ?: return@showGenderDialog, "BlindBox_Gender", bundle.apply {
                                putString("item_name", AppState.getTrimState().getName())
                                putString("Source", AppState.getTrimState().getPath())
                            })
                        }
                        else -> {
                        }
                    }
                    // b() runs only when a template with a non-null config was chosen.
                    b()
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. currentPhotoPath is lateinit, so reading it before it has been
     * assigned throws.
     */
    private fun processActivityResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            if (this.currentPhotoPath.isBlank()) return
            val gd = PhotoItem(
                this.currentPhotoPath,
                FileUtils.getDirName(this.currentPhotoPath),
                null, null, null, null,
                File(this.currentPhotoPath).length().toString(),
                false, null, null
            )
            showHostDefaultLoading()
            selectItem(gd, getVideoSelectEnabled(), true)
            // The dialog is dismissed only if it is still showing after selectItem returns.
            if (isHostLoadingShowing()) {
                dismissHostLoading()
            }
        }
    }

    private fun handleCameraPermission(allGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>) {
        if (allGranted) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // EXTRA_OUTPUT makes the camera app write the full-size image to this URI instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri())
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // This extra is only a request, and a camera app may ignore it.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            cameraLauncher.launch(intent)
        } else {
            DialogBuilder.showCameraPermissionDialog(activity ?: return)
        }
    }

}
