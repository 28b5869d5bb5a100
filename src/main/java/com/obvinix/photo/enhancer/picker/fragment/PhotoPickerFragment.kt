/*
 * Lets the user pick a photo or video from the device, or take one with the camera, for the
 * function given by the intent's "type" extra. It then either hands the result back to the calling
 * activity or starts that function's AI job on this page. A pick goes through selectItem, the
 * subscription check and an optional gender-based template draw, and then doParameterProcessing.
 * There the AI video, object removal, AI photo and SD handlers each claim the item by returning
 * true; anything left runs the GIF, WebP or plain-photo path. The AI photo and SD paths pass a
 * free-use gate, and its share branch later replays the pick from the path, model and face fields
 * stored on the fragment. LiveData from PhotoPickerVM feeds the grid and the folder list, and
 * onResume rescans storage once the permission is granted.
 */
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
import unnamed.formatTemplateName
import unnamed.logTag
import android.app.Activity
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.AppState
import unnamed.ConfigMapper
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.FileUtils
import unnamed.GifConverter
import unnamed.LoadingDialog
import unnamed.PhotoItem
import unnamed.eventPointUpload
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoSaveActivity
import com.obvinix.photo.enhancer.cartoon.AIPhotoView
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import unnamed.AdStatus
import unnamed.BitmapSaver
import unnamed.ConsentAdLoader
import unnamed.DebugLog
import unnamed.ListUtils
import unnamed.IntentProvider
import unnamed.ParamUtils
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import java.util.ArrayList
import unnamed.PhotoRepository
import unnamed.WatermarkHelper
import unnamed.getImageFormat
import android.content.Context
import android.net.Uri
import android.os.Parcelable
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.aiVideo.AiVideoDeformView
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.CacheDirProvider
import unnamed.CoroutineBuilders
import unnamed.CoroutineJob
import unnamed.DataCacheHelper
import unnamed.checkIntent
import unnamed.putPair
import unnamed.startActivity
import unnamed.PhotoEventTracker
import com.obvinix.photo.enhancer.cartoon.AIComFSDView
import com.obvinix.photo.enhancer.cartoon.AIRestyleView
import unnamed.EventReporter
import unnamed.FunctionType
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoEditActivity
import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.PermissionUtils
import com.obvinix.photo.enhancer.picker.PhotoAdapterDecoration
import unnamed.Analytics2
import unnamed.AppConfig
import unnamed.StoragePermissionHelper
import unnamed.ViewClickUtils
import unnamed.fadeIn
import unnamed.fadeOut
import androidx.fragment.app.Fragment


class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {

    /**
     * The tab chosen last. The items observer filters by it, so a rescan keeps the same all, photo
     * or video view; while it is null every item is shown.
     */
    private var selectedTab: TabLayout.Tab? = null

    private var extraFlag: Boolean? = null

    /**
     * Save dialog built in onResume while storage permission is missing. A later resume dismisses
     * it once the permission is granted and the scan starts.
     */
    private var loadingDialog: BaseDialog? = null

    /**
     * Progress channel for the AI video job, set by selectAiVideoToPhoto. The crop result returns
     * early while it is null, and showAiVideoCrop reads it with !!, so it has to be set before
     * either of them runs.
     */
    var intCallback: LoadingDialog<Int>? = null

    /**
     * The item the AI video crop or the dance flow is working on. The crop result is dropped while
     * it is null.
     */
    var selectedItem: ImageItem? = null

    /**
     * Created in observeViewModel. Earlier calls through viewModel?. do nothing, so face detection
     * and scans need that method to have run first.
     */
    var viewModel: PhotoPickerVM? = null

    /**
     * Created in initViews. It is filled by the items observer and by the tab listener, each with
     * a filtered copy of selectedItems.
     */
    var photoAdapter: PhotoAdapter? = null

    /**
     * Folder list fragment, built on the first folder click and reused by every later click.
     */
    private var fragment: PhotoFolderFragment? = null

    private var selectedTitle: String? = null

    /**
     * The folder shown now; null means all photos. onResume then uses pathArg as the title and
     * passes null to scanPhoto.
     */
    private var folderName: String? = null

    /**
     * Use-limit dialog kept by requestPermission. The share result dismisses it and onDestroy
     * drops the reference.
     */
    private var dialog: BaseDialog? = null

    /**
     * Path of the last photo sent to the gate. The share result reads it together with sdModel,
     * aiPhotoModel or faceBoxes to replay that pick.
     */
    private var path: String? = null

   //功能类型
    private var functionType: EnhanceType? = null

    // The crop page result for the AI video functions comes back through cameraLauncher2.
    val cropLauncher: ActivityResultLauncher<Intent>
        get() = cameraLauncher2

    // The folder the picker shows, set when a folder is clicked.
    var outputPath: String?
        get() = folderName
        set(value) {
            folderName = value
        }

    fun getModelType(): EnhanceType? = functionType

    // An SD selection goes on through selectSD.
    fun routeSelection(model: SDModel, path: String, type: EnhanceType, isExample: Boolean?) {
        selectSD(model, path, type, isExample)
    }

    // A photo held back for consent is shown once consent is given.
    fun processAiPhotoModel(model: AIPhotoModel, dialog: LoadingDialog<Int>, path: String) {
        showAdThenAiPhoto(model, dialog, path)
    }

    // Shows the loading while a picked photo is processed; parameterProcessingEndCoroutine hides it.
    fun processParameters() {
        showHostDefaultLoading()
    }

    /**
     * Not read by any method of this class.
     */
    private var isMultiSelect: Boolean = false

    val shareDialog: BaseDialog? get() = dialog

    // Runs the free-use gate of the type; the callback learns whether the pick may go on.
    suspend fun runPickerTask(type: EnhanceType, c: (Boolean) -> Unit) = requestPermission(type, c)

    /**
     * SD model read from the intent in handlerSD. resultLauncher passes it back into selectSD with
     * path after a share.
     */
    private var sdModel: SDModel? = null

    /**
     * AI photo model read in handlerAIPhoto. resultLauncher passes it back into selectAIPhoto with
     * path after a share.
     */
    private var aiPhotoModel: AIPhotoModel? = null

    /**
     * Passed to scanPhoto in onResume together with isEnableVideoSelect.
     */
    val isOnlyVideoSelect: Boolean
        get() = IntentProvider.getIntent(this).getBooleanExtra("EXT_ENABLE_ONLY_VIDEO_SELECT", false)

    /**
     * Keeps selectAiVideoToPhoto from adding a second observer on the work-state bus when the user
     * picks again.
     */
    private var hasRegisteredBus: Boolean = false

    // Registered while the fragment is created; a grant shows on the next resume, which scans.
    val pickerPermission = StoragePermissionHelper().also { it.registerFragmentLauncher(this) { } }

    /**
     * Folders from the view model, replaced on each update. The folder button does nothing while
     * this list is empty.
     */
    private var items: MutableList<FolderInfo> = mutableListOf()

    /**
     * The full, unfiltered grid list, rebuilt on each items update with the example and camera
     * cells added. The tab filters are always derived from it, so it must keep every item and
     * never hold a filtered list.
     */
    var selectedItems: MutableList<ImageItem> = mutableListOf()

    //选中的第几个功能
    private var selectedIndex: Int = -1

    /**
     * Faces of the last photo passed to selectImage. resultLauncher returns them with path when
     * the pick is not SD or AI photo.
     */
    private var faceBoxes: ArrayList<FaceBox> = arrayListOf()

    /**
     * Each lazy argument read runs once and keeps its default when the key is missing or holds
     * another type. For example, an Int under "forYou" gives "".
     */
    val forYouArg: String by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("forYou")
        if (value is String) value else ""
    }

    /**
     * Whether picked GIF, WebP and plain photos go through face detection. It is true unless the
     * "face" argument is a Boolean false.
     */
    private val contentLazy: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("face")
        if (value is Boolean) value else true
    }

    val detailText: String by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("typeKey")
        if (value is String) value else ""
    }

    /**
     * A value under "EXT_CURR_DAY" that was put as a Long rather than an Int does not match, so
     * the result falls back to -999999.
     */
    val currDayArg: Int by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("EXT_CURR_DAY")
        if (value is Int) value else -999999
    }

    /**
     * Templates for the gender-based draw. When the list is non-empty, selectItem shows the gender
     * picker before any processing.
     */
    private val detailList: ListParcelableWrapper<*>? by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.let { BundleCompat.getParcelable(it, "EXT_RANDOM_TEMP", ListParcelableWrapper::class.java) }
    }

    /**
     * The launchers are created in field initializers because the Activity Result API must
     * register them before the fragment is created. This one receives the camera capture, whose
     * file path was stored in currentPhotoPath when the intent was built.
     */
    private var cameraLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            processActivityResult(result)
        }

    // Result of the image crop page for the AI video functions
    private var cameraLauncher2: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            logTag(this)
            "cropActivityLauncher: 照片裁切返回结果${result.resultCode}"
            // Only result code 200 is handled. Any other code, RESULT_CANCELED included, leaves
            // the pick as it was.
            if (result.resultCode == 200) {
                val outputPath = result.data?.getStringExtra("EXT_RESULT_IMAGE_PATH")
                if (outputPath.isNullOrEmpty()) return@registerForActivityResult
                if (this.selectedItem == null) return@registerForActivityResult
                if (this.intCallback == null) return@registerForActivityResult
                // The template name for the event comes from the English title of the AI video
                // template in the intent, passed through formatTemplateName.
                var templateName = aiVideoInput?.title?.translate?.en
                templateName = formatTemplateName(templateName)
                // The model name follows selectedIndex, and any other index falls back to
                // "Deforum".
                val modelName = when (selectedIndex) {
                    AiFunctionType.AI_VIDEO_STORY.ordinal -> "Deforum"
                    AiFunctionType.AI_VIDEO_DANCE.ordinal -> "Dance"
                    AiFunctionType.AI_VIDEO_RESTYLE.ordinal -> "Style"
                    else -> "Deforum"
                }

                // Crop dimensions, when AppState.pairState holds them, are appended. Model
                // "Dance", template "X" and dim (720, 1280) give "Dance_X_720-1280". onViewCreated
                // resets pairState to null, so the short form is used until something sets it
                // again.
                val finalName = if (AppState.pairState.dim == null) {
                    "${modelName}_$templateName"
                } else {
                    "${modelName}_${templateName}_${AppState.pairState.dim!!.first}-${AppState.pairState.dim!!.second}"
                }

                context?.let {
                    val bundle = Bundle()
                    bundle.putString("Source", "Photo")
                    bundle.putString("Template", finalName)
                    EventTracker.logBundleEvent(it, "AIGC_Video_Crop_Done", bundle)
                }

                // A story crop goes on as a video build and a dance crop as a photo job. A restyle
                // crop ends here after the event is logged.
                activity?.let {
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
     * The tabs are created from binding on first access, so they may only be touched after the
     * view is bound. The tab listener and the items observer compare against these same instances
     * by equality.
     */
    val allTab: TabLayout.Tab by lazy {
        binding.tabType.newTab().setText(R.string.all)
    }

    /**
     * Filters to items that are not videos.
     */
    private val albumTab: TabLayout.Tab by lazy {
        binding.tabType.newTab().setText(R.string.photo)
    }

    /**
     * Carries the R.string.video text and filters to video items.
     */
    private val recentTab: TabLayout.Tab by lazy {
        binding.tabType.newTab().setText(R.string.video)
    }

    /**
     * Absolute path of the capture file made by createImageUri. processActivityResult ignores a
     * camera result while this is blank.
     */
    private var currentPhotoPath: String = ""

    val vipBannerFragment: PhotoPickerVipBannerFragment by lazy {
        PhotoPickerVipBannerFragment()
    }

    /**
     * Any result code from the share page counts as a share. The toast is shown, the share is
     * recorded and the limit dialog is closed. Then the pick that hit the limit is replayed from
     * the stored fields: SD through selectSD, AI photo through selectAIPhoto, and any other type
     * by returning the stored path and faces at once.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Logger.log("share result code :${result.resultCode}")
            showToastRes(R.string.share_success_text)
            val prefs = AppPrefs.instance
            // When the fragment is detached, only the toast is shown; nothing is recorded,
            // dismissed or replayed.
            val context = context ?: return@registerForActivityResult
            prefs.markShareAdded(context)
            dialog?.dismiss()
            // The replay branch follows functionType, which the gender picker may have changed
            // since the page opened.
            if (functionType == AiFunctionType.SD) {
                if (sdModel != null && path != null) {
                    selectSD(sdModel!!, path!!, AiFunctionType.SD, checkedState)
                }
            } else if (functionType == AiFunctionType.AIPhoto) {
                if (aiPhotoModel != null && path != null) {
                    selectAIPhoto(aiPhotoModel!!, path!!, checkedState)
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
        if (items.isEmpty()) return
        if (fragment == null) {
            // The folder list is built and filled only on the first click. Later clicks reuse it
            // and do not pass it newer folders.
            PhotoFolderFragment().also { fragment = it }.updateFolders(items)
        }
        // The click listener is set again on every click, replacing the earlier one.
        fragment?.setOnItemClickListener(FolderItemClickListener(this))
        val folderFragment = fragment
        // When the folder list is not attached, it is shown in the picker container on the back
        // stack, so a back press removes it. When it is attached, the back press pops it and the
        // arrow turns back. commitAllowingStateLoss lets the change run after state is saved, but
        // then the change is not restored.
        if (folderFragment != null && !folderFragment.isAdded) {
            val transaction = parentFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.dialog_in, R.anim.dialog_out)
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
        // The guide dialog is chosen by selectedIndex, the type the page was opened with.
        DialogBuilder.showGuideDialog(context, selectedIndex)
    }

    /**
     * Runs 2 seconds after scrolling goes idle or a drag on the bar ends; both places remove the
     * pending run first, so only one is queued.
     */
    private fun fadeDragBar() {
        binding.dragBar.fadeOut(150L)
    }

    var folderFragment: PhotoFolderFragment? = null

    private var pendingPath: String? = null

    private val binderLazy = lazy { Any() }

    /**
     * Loads a rewarded ad before an AI photo job. Every listener path dismisses the host loading.
     * The job view is shown when the reward is earned, or when the ad fails to load or show and
     * AdManager reports that the error lets the user go on. A load error that does not let the
     * user go on shows a toast. A show error of that kind ends with no message.
     */
    fun showAdThenAiPhoto(model: AIPhotoModel, df: LoadingDialog<Int>, s: String) {
        AdManager.with(activity ?: return)
            .setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            .setListener(object : AdEventListener.AdListener() {
                override fun onUserEarnedReward(amount: Int, type: String) {
                    super.onUserEarnedReward(amount, type)
                    dismissHostLoading()
                    // The view is added from a coroutine on the main dispatcher in this fragment's
                    // lifecycleScope, so the work is cancelled if the fragment is destroyed first.
                    lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                        showRewardAiViewOnEarned(df, s, model)
                    }
                }

                override fun onAdLoadFailed(msg: String, adStatus: Int) {
                    super.onAdLoadFailed(msg, adStatus)
                    if (AdManager.canProceedAfterLoadError(adStatus)) {
                        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                            showRewardAiViewOnLoadFailed(df, s, model)
                        }
                    } else {
                        showToastRes(R.string.handle_error_msg_4)
                    }
                    dismissHostLoading()
                }

                override fun onAdShown() {
                    super.onAdShown()
                    // When the fragment is detached, only the event is skipped.
                    EventTracker.logEvent(context ?: return, "AIGC_Portrait_AD_Show", "")
                }

                override fun onAdShowFailed(msg: String, adStatus: Int) {
                    super.onAdShowFailed(msg, adStatus)
                    dismissHostLoading()
                    if (AdManager.canProceedAfterShowError(adStatus)) {
                        lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                            showRewardAiViewOnShowFailed(df, s, model)
                        }
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissHostLoading()
                }
            })
            .load()
    }


    /**
     * Same rewarded-ad flow as showAdThenAiPhoto, for the SD job. Here processSdModel is called
     * straight from the listener callback instead of from a launched coroutine.
     */
    fun showAdThenSd(type: Int, model: SDModel, df: LoadingDialog<Int>, e: String, trimState: String) {
        AdManager.with(activity ?: return)
            .setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            .setListener(object : AdEventListener.AdListener() {
                override fun onUserEarnedReward(amount: Int, type: String) {
                    super.onUserEarnedReward(amount, type)
                    dismissHostLoading()
                    processSdModel(this@PhotoPickerFragment, model, df, e, trimState)
                }

                override fun onAdLoadFailed(msg: String, adStatus: Int) {
                    super.onAdLoadFailed(msg, adStatus)
                    if (AdManager.canProceedAfterLoadError(adStatus)) {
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

                override fun onAdShowFailed(msg: String, adStatus: Int) {
                    super.onAdShowFailed(msg, adStatus)
                    dismissHostLoading()
                    if (AdManager.canProceedAfterShowError(adStatus)) {
                        processSdModel(this@PhotoPickerFragment, model, df, e, trimState)
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    dismissHostLoading()
                }
            })
            .load()
    }


    /**
     * Handles a picked GIF. GifConverter writes a converted file, and its path goes through face
     * detection when b is true, or straight to the result when it is false. A null or empty
     * converted path counts as a damaged photo.
     */
    fun processPickedPhoto(c: PhotoItem, b: Boolean) {
        showHostDefaultLoading()
        GifConverter.getInstance().convertAsync(context ?: return, c.path) { p ->
            if (p.isNullOrEmpty()) {
                showToastRes(R.string.photo_damage_text)
                dismissHostLoading()
            } else {
                // The converted file gets a new item with its folder and size. The original item c
                // is kept for the detection callback.
                val gd = PhotoItem(p, FileUtils.getDirName(p), null, null, null, null, FileUtils.getSize(p), false, null, null)

                // With detection, the loading stays up for ParseGifResultCallback to handle; the
                // branch without detection dismisses it itself.
                if (b) {
                    viewModel?.detectFaces(context ?: return@convertAsync, gd.path, ParseGifResultCallback(this, gd, c), NoOpCallback)
                } else {
                    // BitmapFactory.decodeFile returns null for a file it cannot decode, and that
                    // is treated as damage.
                    if (BitmapFactory.decodeFile(gd.path) == null) {
                        showToastRes(R.string.photo_damage_text)
                    } else {
                        // Object removal, checked here on mediaType, takes a bare path result.
                        // Other types return the path with an empty face list.
                        if (mediaType == EnhanceType.REMOVE_OBJECT.ordinal) {
                            returnResult(gd.path)
                        } else {
                            returnSelectedFaces(gd.path, arrayListOf())
                        }
                    }
                    dismissHostLoading()
                }
            }
        }
    }


    /**
     * Plain-photo path. With detection, a result of zero or less sends the photo to
     * NormalImagesParser on the default dispatcher, and a positive result returns the detected
     * faces at once. Without detection, a photo that decodes ends as a bare result for object
     * removal, checked on selectedIndex. For other types it goes through selectImage and its gate.
     */
    fun processDetectedPhoto(needDetect: Boolean, b: PhotoItem) {
        if (needDetect) {
            showHostDefaultLoading()
            viewModel?.detectFaces(
                context ?: return, b.path,
                { result, faces ->
                    dismissHostLoading()
                    if (result <= 0) {
                        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                            NormalImagesParser(this@PhotoPickerFragment, b, faces).run()
                        }
                    } else {
                        returnSelectedFaces(b.path, faces)
                    }
                }, NoOpAction
            )
        } else {
            if (BitmapFactory.decodeFile(b.path) == null) {
                showToastRes(R.string.photo_damage_text)
            } else {
                if (selectedIndex == EnhanceType.REMOVE_OBJECT.ordinal) {
                    returnResult(b.path)
                } else {
                    selectImage(b.path, arrayListOf())
                }
            }
        }
    }


    /**
     * WebP path. The file is converted on the default dispatcher, then PathImportCoroutine
     * continues on the main dispatcher with the converted path, the detection flag and the
     * original item.
     */
    fun pauseWebPImage(c: PhotoItem, d: Boolean) {
        showHostDefaultLoading()
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            val tempPath = GifConverter.getInstance().convert(context ?: return@launch, c.path)
            withContext(DispatcherHolder.mainDispatcher) {
                PathImportCoroutine(tempPath, this@PhotoPickerFragment, d, c).run()
            }
        }
    }

    /**
     * Draws one random template from detailList by the chosen gender and switches this page to it
     * before calling b. Choice 1 keeps templates whose config gender is 1 or 3, choice 2 keeps
     * those with 2 or 3, and any other choice keeps them all. With genders [1, 2, 3], choice 1
     * draws from the first and third.
     */
    fun showGenderPicker(b: () -> Unit) {
        DialogBuilder.showGenderSelection(activity ?: return) {
            val technologySignal: Detail?
            val bundle = Bundle()
            when (it) {
                1 -> {
                    bundle.putString("Grade", "Male")
                    val candidates = (detailList?.list as List<Detail>?)?.filter { item ->
                        ConfigMapper.parseGender(item.config) == 1 || ConfigMapper.parseGender(item.config) == 3
                    }
                    // indices.random() picks each index with equal chance. When the filtered list
                    // is empty, no template is drawn, b is never called, and the pick stops here.
                    technologySignal = if (candidates.isNullOrEmpty()) null else candidates[candidates.indices.random()]
                }
                2 -> {
                    bundle.putString("Grade", "Female")
                    val candidates = (detailList?.list as List<Detail>?)?.filter { item ->
                        ConfigMapper.parseGender(item.config) == 2 || ConfigMapper.parseGender(item.config) == 3
                    }
                    technologySignal = if (candidates.isNullOrEmpty()) null else candidates[candidates.indices.random()]
                }
                else -> {
                    bundle.putString("Grade", "Other")
                    val candidates = detailList?.list as List<Detail>?
                    technologySignal = if (candidates.isNullOrEmpty()) null else candidates[candidates.indices.random()]
                }
            }
            // The drawn template is stored as JSON under "detail", the extra that detailExtra
            // reads back later.
            val s = Gson().toJson(technologySignal, Detail::class.java)
            technologySignal?.let { detail ->
                detail.config.let { config ->
                    when (ConfigMapper.parseFunType(config)) {
                        // Fun types 1 and 5 turn the template into an AI photo model, and 3, 6 and
                        // 8 into an SD model. Each rewrites the arguments, mediaType and
                        // functionType, so the later handlers take that route while selectedIndex
                        // keeps the original type. Any other fun type changes nothing before b
                        // runs.
                        1, 5 -> {
                            val model = ConfigMapper.toAiPhotoModel(detail)
                            arguments?.putInt("type", EnhanceType.AIPhoto.ordinal)
                            arguments?.putString("typeKey", optionalTitle)
                            arguments?.putString("detail", s)
                            arguments?.putParcelable("model", model)
                            mediaType = EnhanceType.AIPhoto.ordinal
                            setPickerType(mediaType)
                            // Model id " Retro Film" becomes "Retro_Film". With no id the value is
                            // "TemplateEmpty".
                            val trimString = model.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                            AppState.trimState.first = trimString
                            // When the fragment is detached, this returns from the whole dialog
                            // callback, so b is not called.
                            eventPointUpload(context ?: return@showGenderSelection, "AIGC_Portrait_Tem_Clk", detail.sid)
                            EventTracker.logBundleEvent(context ?: return@showGenderSelection, "BlindBox_Gender", bundle.apply {
                                putString("item_name", AppState.trimState.second)
                                putString("Source", AppState.trimState.first)
                            })
                        }
                        3, 6, 8 -> {
                            val model = ConfigMapper.toSdModel(detail)
                            arguments?.putInt("type", EnhanceType.SD.ordinal)
                            arguments?.putString("typeKey", optionalTitle)
                            arguments?.putString("detail", s)
                            arguments?.putParcelable("model", model)
                            mediaType = EnhanceType.SD.ordinal
                            setPickerType(mediaType)
                            val trimString = model.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                            AppState.trimState.first = trimString
                            eventPointUpload(context ?: return@showGenderSelection, "AIGC_Art_Tem_Clk", detail.sid)
                            EventTracker.logBundleEvent(context ?: return@showGenderSelection, "BlindBox_Gender", bundle.apply {
                                putString("item_name", AppState.trimState.second)
                                putString("Source", AppState.trimState.first)
                            })
                        }
                        else -> {
                        }
                    }
                    // The arguments are a copy of the intent's extras, and the handlers read the intent.
                    arguments?.let { args -> activity?.intent?.putExtras(args) }
                    b()
                }
            }
        }
    }

    /**
     * Camera return. Only RESULT_OK with a recorded capture path is handled. The captured file
     * becomes a new item, with the file length as its size, and goes through selectItem marked as
     * taken with the camera.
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
            selectItem(gd, isEnableVideoSelect, true)
            // selectItem hands its work to checkSubscriptionThen, so this check runs right after
            // it returns and hides the loading shown just above.
            if (isHostLoadingShowing()) {
                dismissHostLoading()
            }
        }
    }

    /**
     * With the camera permission, the capture intent writes to a new cache file through a
     * FileProvider URI, and the read-grant flag lets the camera app open that URI. Without the
     * permission, the settings dialog is shown.
     */
    private fun handleCameraPermission(allGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>) {
        if (allGranted) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri())
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            cameraLauncher.launch(intent)
        } else {
            DialogBuilder.openPermissionSettingDialog(activity ?: return)
        }
    }

    /**
     * Last isTakePhoto value given to selectItem. It goes back as "isTakePhoto" in every result
     * and as the camera flag when the share result replays a pick.
     */
    private var checkedState: Boolean? = null

    /**
     * Read from the intent in initViews. When it is set, the repair examples are not added to the
     * grid, and it is passed back in every result.
     */
    private var isGoHave = false


    /**
     * Ends the picker. The path, the faces, selectedIndex as "type" and the stored flags go back
     * as the activity result, and the host activity finishes.
     */
    fun returnSelectedFaces(
        imagePath: String,
        faceList: ArrayList<FaceBox>,
    ) {
        var selectedR = ListUtils.copyToArrayList(faceList)
        if (selectedIndex == AiFunctionType.FACE_DYNAMIC.ordinal) {
            if (selectedR.isEmpty()) {
                imagePath.let {
                    // No face found: use a centered square of half the shorter side
                    val widthAndHeight = BitmapSaver.getImageSize(it)
                    val maxL = min(widthAndHeight[0], widthAndHeight[1])

                    // A 1080×1920 image gives maxL 1080 and mL 540, so the box is left 270, top
                    // 690, right 810 and bottom 1230.
                    val mL = maxL / 2
                    val faceBox = FaceBox()
                    val left = (widthAndHeight[0] - mL) / 2
                    faceBox.left = left
                    val top = (widthAndHeight[1] - mL) / 2
                    faceBox.top = top
                    faceBox.right = faceBox.left + mL
                    faceBox.bottom = faceBox.top + mL
                    selectedR.add(faceBox)
                }
            }
        }
        val intent = Intent()
        intent.putExtra("path", imagePath)
        // The faces travel as a parcelable array list under "faceList".
        intent.putParcelableArrayListExtra("faceList", ArrayList(selectedR.toTypedArray<FaceBox>().asList()))
        intent.putExtra("isExample", false)
        intent.putExtra("isGoHave", isGoHave)
        intent.putExtra("type", selectedIndex)
        intent.putExtra("isTakePhoto", checkedState)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Runs the free-use gate for AI photo and stops unless PhotoResultCallback marks aState. A
     * non-subscriber on the first review goes through the consent request, with the job held in
     * PendingPhotoAction. Everyone else gets the AIPhotoView and the loading dialog at once, and
     * the first review is then marked done. The selection event is logged on both routes.
     */
    fun selectAIPhoto(model: AIPhotoModel, path: String, isTakePhoto: Boolean?) {
        this.lifecycleScope.launch {
            this@PhotoPickerFragment.path = path
            val aState = AdStatus()
            val isSub = ParamUtils.isSubscribe()
            runPickerTask(AiFunctionType.AIPhoto, PhotoResultCallback(this@PhotoPickerFragment, model, path, isTakePhoto, aState))
            if (!aState.value) {
                return@launch
            }
            val intC = LoadingDialog<Int>(-1)
            intC.setKey("BUS_VIEW_CANCEL")
            // Only a non-subscriber still on the first review reaches the consent request, and the
            // host loading is dismissed before it.
            if (!isSub && !!AppPrefs.instance.isFirstReview(context ?: return@launch)) {
                dismissHostLoading()
                ConsentAdLoader.requestConsent(
                    activity ?: return@launch,
                    PendingPhotoAction(
                        fragment = this@PhotoPickerFragment,
                        model = model,
                        dialog = intC,
                        path = path
                    )
                )
            } else {
                val v = AIPhotoView(context ?: return@launch)
                v.bindData(
                    model,
                    path,
                    intC,
                    forYou = forYouArg,
                    currentDay = currDayArg,
                    typeKey = detailText,
                    detail = detailExtra
                )
                binding.cartoonSdFl.addView(v)
                LoadingDialogBuilder.loadingDialog(activity ?: return@launch, intC, path, AiFunctionType.AIPhoto)
                AppPrefs.instance.markFirstReviewDone(context ?: return@launch)
            }

            val eventContext = context ?: return@launch
            val bundle = Bundle()

            // Model id " Retro Film" gives the tip "Retro_Film", so a non-subscriber logs
            // "Portrait_N_Retro_Film".
            val tip = model.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"


            val eventTypeValue = "Portrait_${if (isSub) "Y" else "N"}_$tip"
            bundle.putString("Template", eventTypeValue)

            // isTakePhoto chooses between "Camera" and "Photo". It must be non-null, because the
            // !! throws on null.
            if (isTakePhoto!!) {
                bundle.putString("item_name", "Camera")
            } else {
                bundle.putString("item_name", "Photo")
            }
            EventTracker.logBundleEvent(eventContext, "AIGC_Portrait_Photo_Selected", bundle)
        }
    }

    /**
     * A photo picked for an AI video template. This builds the event title, sets up intCallback,
     * listens for the job outcome and, for the template types below, passes the photo to
     * showAiVideoCrop. The selection event is logged last.
     */
    fun selectAiVideoToPhoto(gd: ImageItem) {
        val aiVideoTemp = aiVideoInput
        val direct = when (selectedIndex) {
            AiFunctionType.AI_VIDEO_STORY.ordinal -> "Deforum"
            AiFunctionType.AI_VIDEO_DANCE.ordinal -> "Dance"

            AiFunctionType.AI_VIDEO_RESTYLE.ordinal -> "Style"
            else -> "Deforum"
        }
        val title = direct + "_" + formatTemplateName(aiVideoTemp?.title?.translate?.en)
        val intC = LoadingDialog<Int>(-1)
        this.intCallback = intC
        intCallback!!.setKey("BUS_VIEW_CANCEL")
        // The bus observer is added only on the first call and lives as long as this fragment's
        // lifecycle. It posts 10001 to whatever intCallback holds when the event arrives. The
        // title and template it sends to the save page are the ones captured by that first call.
        if (!hasRegisteredBus) {
            hasRegisteredBus = true
            FlowBus.obtainEventBus<FlowBus.KeyedValue<Any>>("Bus_WORK_STATE").observe(this@PhotoPickerFragment) {
                if (it.key == "EVEN_WORK_SUCCEED") {
                    intCallback!!.post(10001)
                    // The save page gets the job id from the host's aiPollVM, so the host must be
                    // a BaseActivityVBind or the cast throws.
                    startActivity(Intent(context, AiVideoSaveActivity::class.java).apply {
                        activity?.let {
                            putExtra("EXT_JOB_ID", (it as BaseActivityVBind<*>).aiPollVM.currentJobId)
                            putExtra("title", title)
                            putExtra("sid", aiVideoTemp?.sid)
                            putExtra("type", AiFunctionType.AI_VIDEO_STORY.ordinal)
                            putExtra("comeToType", "Wait")
                        }
                    })
                } else if (it.key == "EVEN_WORK_ERROR") {
                    intCallback!!.post(10001)
                    showToast(getString(R.string.noface))
                }
            }
        }
        DebugLog.logFragment(this)
        // Without a template in the intent nothing more happens, not even the selection event.
        if (aiVideoTemp == null) {
            return
        }
        when (ConfigMapper.parseFunType(aiVideoTemp.config)) {
            // A story (2) or dance (7) template takes the photo once through the crop check and the cost dialog.
            2, 7 -> {
                showAiVideoCrop(gd, aiVideoTemp)
            }
        }

        lifecycleScope.launch {
            val eventContext = context ?: return@launch
            val bundle = Bundle()
            bundle.putString("Template", title)
            bundle.putString("Source", AppState.tempPath)
            EventTracker.logBundleEvent(eventContext, "AIGC_Video_Selected", bundle)
        }
    }

    /**
     * For face repair, puts the two built-in example cells at the top. Each add goes to index 0
     * and one is added last, so one comes first, then two. Both carry two mipmap resource ids,
     * which selectExampleImage reads with !!.
     */
    fun addRepairExamples(type: Int, listLiveData: MutableList<ImageItem>?) {
        if (type == AiFunctionType.FACE_REPAIR.ordinal) {
            val two = ImageItem(
                "",
                "", "FACE_REPAIR", "", "", "", "", true, R.mipmap.repair_examp_origin_two, R.mipmap.repair_examp_demo_two
            )
            val one = ImageItem(
                "",
                "", "FACE_REPAIR", "", "", "", "", true, R.mipmap.repair_examp_origin_one, R.mipmap.repair_examp_demo_one
            )
            listLiveData?.add(0, two)
            listLiveData?.add(0, one)
        }
    }

    /**
     * Stores the path and faces for the share replay, then runs the gate for functionType on the
     * default dispatcher with FaceDetectRetryCallback. Nothing happens while functionType is null.
     */
    fun selectImage(imagePath: String, faceList: ArrayList<FaceBox>) {
        path = imagePath
        faceBoxes = faceList
        DebugLog.logFragment(this@PhotoPickerFragment)
        val type = functionType
        if (type != null) {
            lifecycleScope.launch(Dispatchers.Default) {
                val callback = FaceDetectRetryCallback(this@PhotoPickerFragment, imagePath, faceList)
                runPickerTask(type, callback)
            }
        }
    }

    /**
     * Returns an example cell to the caller. The intent names ExampleUploadActivity but is handed
     * back through setResult and is not started here. Both resource ids are required (read with
     * !!), and the path is added only when it is non-empty.
     */
    fun selectExampleImage(gd: ImageItem) {
        val bundle = Bundle()
        bundle.putInt("resourcesNewId", gd.resourcesNewId!!)
        bundle.putInt("resourcesOldId", gd.resourcesOldId!!)
        bundle.putInt("type", selectedIndex)
        bundle.putInt("index", IntentProvider.get(this).getIntExtra("index", -1))
        bundle.putString("name", gd.displayName)
        val path = gd.path
        if (path.isNotEmpty()) {
            bundle.putString("path", path)
        }
        val intent = Intent(context, ExampleUploadActivity::class.java)
        intent.putExtra("item", bundle)
        intent.putExtra("isGoHave", isGoHave)
        intent.putExtra("isExample", true)
        intent.putExtra("isTakePhoto", checkedState)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Entry point for every grid or camera pick. checkSubscriptionThen runs the rest. When
     * templates were passed in, the gender picker comes first and may change the type before
     * doParameterProcessing. A null isTakePhoto keeps the previous checkedState.
     */
    fun selectItem(item: ImageItem, isSelect: Boolean, isTakePhoto: Boolean?) {
        isTakePhoto?.let { checkedState = it }
        checkSubscriptionThen {
            if (detailList?.list?.isEmpty() == false) {
                showGenderPicker { doParameterProcessing(item, isSelect, isTakePhoto) }
            } else {
                doParameterProcessing(item, isSelect, isTakePhoto)
            }
        }
    }

    private var tab0Items: List<FolderInfo> = ArrayList()

    /**
     * Puts the camera cell first unless the type is AI video story, restyle or enhancer, or the
     * list already starts with one. It is called after the repair examples, so a face repair grid
     * reads: camera, example one, example two, then the photos.
     */
    fun addTakePhotoItem(
        functionType: Int,
        data: MutableList<PhotoItem>?
    ) {
        if (functionType == EnhanceType.AI_VIDEO_STORY.ordinal ||
            functionType == EnhanceType.AI_VIDEO_RESTYLE.ordinal ||
            functionType == EnhanceType.AI_VIDEO_ENHANCER.ordinal
        ) {
            return
        } else {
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

    /**
     * Returns a bare path: the arguments, with the path and flags added, become the result extras.
     * When the fragment has no arguments, nothing is returned and the activity stays open, because
     * the whole result is built inside arguments?.let.
     */
    fun returnResult(path: String) {
        dismissHostLoading()
        this.path = path
        arguments?.putString("path", path)
        arguments?.putBoolean("isExample", false)
        arguments?.putBoolean("isGoHave", isGoHave)
        Intent().apply {
            arguments?.let {
                putExtras(it)
                putExtra("isTakePhoto", checkedState)
                activity?.setResult(Activity.RESULT_OK, this)
                activity?.finish()
            }
        }
    }

    /**
     * Dance template check on the default dispatcher. Exactly one detected face lets it go on;
     * zero or more than one shows a toast and stops. A config that does not parse also stops, with
     * no message. The dialog is shown on the main dispatcher only while the activity is alive.
     * Confirming fixes the photo rotation and returns the path; cancelling with true clears the
     * item's path.
     */
    fun doDanceVideo(selectItem: PhotoItem, it: AiVideoMaterialDetailData) {
        lifecycleScope.launch(Dispatchers.Default) {
            AppState.exportPath = "Dance"
            val context = context ?: return@launch
            val result = PhotoRepository.detectSuspend(context, selectItem.path)
            if (result.faceNumber < 1) {
                showToast(getString(R.string.no_face_detected_please_reselect))
                return@launch
            }
            if (result.faceNumber > 1) {
                showToast(getString(R.string.the_selected_image_does_not_meet_the_requirements_please_ensure_that_it_is_a_single_full_body_photo))
                return@launch
            }
            val size = BitmapSaver.getImageSize(selectItem.path)
            val bean = ConfigMapper.parseAiVideoDanceConfig(it.config) ?: return@launch
            selectedItem = selectItem


            withContext(Dispatchers.Main) {
                val activity = activity
                if (activity?.isDestroyed == true || activity?.isFinishing == true) return@withContext

                // When newInstance gives null, no dialog is shown and the flow ends.
                DanceVideoDialog.newInstance(selectItem,bean,size)?.apply {

                    setOnDance {
                        PictureUtil.fixPhotoRotation(selectItem.path)

                        returnResult(selectItem.path)
                    }
                    setOnCancel {
                        if (it){
                            selectItem.path=""
                        }
                    }
                    show(parentFragmentManager, DanceVideoDialog::class.simpleName)
                }

            }

        }
    }

    /**
     * Starts an SD job on the default dispatcher. The gate runs first, then
     * ParamUtils.resizeAndSave with CropResultHandler as its callback. Only a non-null returned
     * path starts processWorkflow here, followed by the crop-done event. The selection event is
     * logged after that unless the fragment is detached.
     */
    fun selectSD(model: SDModel, path: String, type: EnhanceType, isExample: Boolean?) {
        lifecycleScope.launch(Dispatchers.Default) {
            val sdDialog = LoadingDialog(-1).apply {
                setKey("sdFragment")      // 设置标签
            }
            val isSubscribe = ParamUtils.isSubscribe()
            val needReturn = AdStatus()
            this@PhotoPickerFragment.path = path
            // needReturn turns true as soon as the gate calls back, whatever Boolean it passes. If
            // no callback has come when runPickerTask returns, the coroutine stops.
            runPickerTask(type) {
                needReturn.value = true
            }
            if (!needReturn.value) return@launch
            ParamUtils.resizeAndSave(path,model,false) { bmp ->
                CropResultHandler(this@PhotoPickerFragment, model, isSubscribe, sdDialog, path, needReturn)(bmp)
            }?.let { imgPath ->
                withContext(Dispatchers.Main) {
                    val context = context ?: return@withContext
                    // Non-subscribers run the style task on the watermark-processed path, which comes
                    // asynchronously. Subscribers run it only while needReturn is still enabled.
                    if (!isSubscribe) {
                        WatermarkHelper.removeWatermarkAsync(context, imgPath, lifecycleScope) { watermarkPath ->
                            lifecycleScope.launch { processWorkflow(this@PhotoPickerFragment, false, model, sdDialog, path, watermarkPath, needReturn) }
                        }
                    } else if (needReturn.value) {
                        processWorkflow(this@PhotoPickerFragment, true, model, sdDialog, path, imgPath, needReturn)
                    }
                }
                Bundle().apply {
                    putString("Source", "Auto")
                }.let {
                    val context = context ?: return@launch
                    EventTracker.logBundleEvent(context, "AIGC_Art_Crop_Done", it)
                }
            }
            val context = context ?: return@launch
            Bundle().apply {
                // Model id "Oil Paint" for a subscriber logs "Art_Y_Oil_Paint". isExample must be
                // non-null below, as it is read with !!.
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

    /**
     * Runs the handler chain on the default dispatcher. For a photo it first rejects a damaged
     * file and stores a watermark-removed copy as resultPath; videos skip this. Each handler
     * returns true when it took the item, which ends the chain, and getImageFormat runs only after
     * the AI video check. Whatever is left is sent by extension, each on the main dispatcher: GIF
     * to processPickedPhoto, WebP to pauseWebPImage, and anything else, an empty path included, to
     * processDetectedPhoto.
     */
    fun doParameterProcessing(item: PhotoItem, isExample: Boolean, isTakePhoto: Boolean?= null) {
        lifecycleScope.launch(Dispatchers.Default) {
            val kind = mediaType
            DebugLog.debug("media type: $kind")
            if (item.isVideo) {
            } else {
                val context = context
                if (context != null) {
                    if (!WatermarkHelper.isPhotoDamaged(item.path)) {
                        withContext(Dispatchers.Main) {
                            showHostDefaultLoading()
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
            if(handlerAiVideo(item)) return@launch

            val context = context ?: return@launch
            getImageFormat(context, item, lifecycleScope)
            if(handlerObjRem(item)) return@launch

            if(handlerAIPhoto(item,isTakePhoto)) return@launch

            if(handlerSD(item,isTakePhoto)) return@launch
            // The extension is compared in upper case, so "a.gif" and "a.GIF" both take the GIF
            // path.
            if (item.path.isNotEmpty()) {
                val ring = FileUtils.getFileExtension(item.path)
                if (ring.uppercase()=="GIF") {
                    withContext(Dispatchers.Main) { processPickedPhoto(item,contentLazy) }
                    return@launch
                }
            }
            if (item.path.isNotEmpty()) {
                val ring = FileUtils.getFileExtension(item.path)
                if (ring.uppercase()=="WEBP") {
                    withContext(Dispatchers.Main) { pauseWebPImage(item,contentLazy) }
                }else{
                    withContext(Dispatchers.Main) { processDetectedPhoto(contentLazy,item) }
                }
            }else{
                withContext(Dispatchers.Main) { processDetectedPhoto(contentLazy,item) }
            }

        }
    }


    /**
     * Starts as the intent type and changes when the gender picker switches to an AI photo or SD
     * template. The AI photo and SD handlers, the GIF result, the camera cell and the subscription
     * check read this field. The object removal and AI video gates read selectedIndex instead.
     */
    var mediaType = -1

    /**
     * Stored as "typeKey" by the gender picker. The value "christmas" lets checkSubscriptionThen
     * skip the subscription page.
     */
    var optionalTitle: String? = null

    var pickerFlag = false

    private val sourceTagLazy: Lazy<String> = lazy(LazyThreadSafetyMode.NONE) { forYouArg }

    private val videoSelectEnabledLazy: Lazy<Boolean> = lazy(LazyThreadSafetyMode.NONE) { isEnableVideoSelect }

    private val detailTextLazy: Lazy<String> = lazy(LazyThreadSafetyMode.NONE) { detailText }

    /**
     * Falls back to 1 when there are no arguments or no "maxCount" key.
     */
    private val maxCountLazy: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) { arguments?.getInt("maxCount", 1) ?: 1 }

    private val detailListLazy: Lazy<ListParcelableWrapper<Detail>> = lazy(LazyThreadSafetyMode.NONE) { detailList as ListParcelableWrapper<Detail> }

    private val videoTabLazy: Lazy<TabLayout.Tab> = lazy { recentTab }

    private val albumTabLazy: Lazy<TabLayout.Tab> = lazy { albumTab }

    private val recentTabLazy: Lazy<TabLayout.Tab> = lazy { recentTab }

    /**
     * values()[index] throws ArrayIndexOutOfBoundsException for an index outside EnhanceType,
     * unlike the getOrNull used in initViews.
     */
    fun setPickerType(index :Int) {
        functionType = EnhanceType.values()[index]
    }

    /**
     * Two routes follow ParamUtils.resizeAndSave. Its callback opens the crop page through
     * cropLauncher, whose result arrives in cameraLauncher2. When it returns non-null, the AI
     * video dialog is shown, and confirming it adds an AiVideoDeformView fed with that value and
     * opens the AI video loading dialog. intCallback and functionType must both be set, since they
     * are read with !!.
     */
    private fun showAiVideoCrop(materialMode:PhotoItem,data: AiVideoMaterialDetailData) {
         ParamUtils.resizeAndSave(materialMode.path,materialMode,true){ it->
            selectedItem = materialMode
            val mContext: Context = context ?: return@resizeAndSave
             ImageCropActivity.startCropWithLimit(
                 mContext,
                 cropLauncher,
                 materialMode.path,
                 EnhanceType.AI_VIDEO_RESTYLE.ordinal,
                 null,
                 ParamUtils.getRatioCache(),
                 )
         }?.run {
             val mFragmentActivity: FragmentActivity = activity ?: return
             val type = functionType!!.ordinal
             DialogBuilder.builderAiVideoDialog(mFragmentActivity, type) {
                 val context = context ?:return@builderAiVideoDialog
                 val deformView = AiVideoDeformView(context)
                 deformView.setData(materialMode,this@run,intCallback!!,data)
                 binding.cartoonSdFl.addView(deformView)
                 val mFragmentActivity: FragmentActivity = activity ?: return@builderAiVideoDialog
                 LoadingDialogBuilder.aiVideoLoadingDialog(
                     mFragmentActivity,
                     materialMode.path,
                     intCallback!!,
                     functionType!!
                 )
             }
         }
    }

    /**
     * Free-use gate built on ParamUtils.isTimeEnough and three lambdas. The first answers false at
     * once. The second shows the use-times dialog, passing a callback that answers false and a
     * share route through resultLauncher and ShareResultHandler that answers with the share
     * outcome; the dialog is kept in dialog. The third shows the zero-limit dialog with a callback
     * that answers false. The host must be a BaseActivityVBind for subLaunchUtils.
     */
    private suspend fun requestPermission(
        type: EnhanceType,
        c: ((Boolean) -> Unit)?
    ) {
        val mFragmentActivity: FragmentActivity = activity ?: return
        ParamUtils.isTimeEnough(mFragmentActivity, type,{
            c?.invoke(false)
        },{
            val mFragmentActivity: FragmentActivity = activity ?: return@isTimeEnough
            val baseActivity: FragmentActivity = activity ?: return@isTimeEnough
            val subLaunchUtils = (baseActivity as BaseActivityVBind<*>).subLaunchUtils
            val showShare = DialogBuilder.showDialogUseTimesOverwrite(
                mFragmentActivity,
                type,
                subLaunchUtils,
                { c?.invoke(false) },
                resultLauncher,
                ShareResultHandler(this@PhotoPickerFragment) { success -> c?.invoke(success) }
            )
            this.dialog = showShare
        },{
            val mFragmentActivity: FragmentActivity = activity ?: return@isTimeEnough
            val baseActivity: FragmentActivity = activity ?: return@isTimeEnough
            val subLaunchUtils = (baseActivity as BaseActivityVBind<*>).subLaunchUtils
            DialogBuilder.showDialogLimitZeroOverwrite(
                mFragmentActivity,
                type,
                subLaunchUtils,
                { c?.invoke(false) },
            )
        })
    }

    /**
     * Runs startVideoDanceCoroutine on the IO dispatcher in the host activity's lifecycleScope, so
     * it can outlive this fragment but not the activity.
     */
    private fun loadPhotoAsync(mFragmentActivity: FragmentActivity, it: String): CoroutineJob = CoroutineBuilders.launch(mFragmentActivity.lifecycleScope, DispatcherHolder.ioDispatcher) {
        startVideoDanceCoroutine(mFragmentActivity, this@PhotoPickerFragment, it)
    }

    var isBackActivity = false

    /**
     * Both getters read the intent again on every access; nothing is cached.
     */
    val aiVideoInput: AiVideoMaterialDetailData? get() = aiVideoInput1

    val videoMaterialData: AiVideoMaterialDetailData? get() = aiVideoInput1

    // Reads the extra in the way that fits the declared type of AiVideoMaterialDetailData.
    val aiVideoInput1: AiVideoMaterialDetailData?
        get() {
            // The isAssignableFrom checks depend only on the class, so every read takes the same
            // branch. A class that fits none of them makes every read throw
            // IllegalArgumentException. A missing extra, or one of another class, gives null
            // through as?.
            val intent = IntentProvider.getIntent(this)
            val type = AiVideoMaterialDetailData::class.java
            val data: AiVideoMaterialDetailData? = if (Bundle::class.java.isAssignableFrom(type)) {
                intent.getBundleExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (CharSequence::class.java.isAssignableFrom(type)) {
                intent.getCharSequenceExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (Parcelable::class.java.isAssignableFrom(type)) {
                intent.getParcelableExtra<Parcelable>("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (Serializable::class.java.isAssignableFrom(type)) {
                intent.getSerializableExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (BooleanArray::class.java.isAssignableFrom(type)) {
                intent.getBooleanArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (ByteArray::class.java.isAssignableFrom(type)) {
                intent.getByteArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (CharArray::class.java.isAssignableFrom(type)) {
                intent.getCharArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (DoubleArray::class.java.isAssignableFrom(type)) {
                intent.getDoubleArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (FloatArray::class.java.isAssignableFrom(type)) {
                intent.getFloatArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (IntArray::class.java.isAssignableFrom(type)) {
                intent.getIntArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (LongArray::class.java.isAssignableFrom(type)) {
                intent.getLongArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else if (ShortArray::class.java.isAssignableFrom(type)) {
                intent.getShortArrayExtra("EXT_INPUT_AI_VIDEO_TEMP") as? AiVideoMaterialDetailData
            } else {
                throw IllegalArgumentException("Illegal value type $type for key \"EXT_INPUT_AI_VIDEO_TEMP\"")
            }
            return data
        }

    /**
     * Runs compressAndShowVs on the IO dispatcher in the host activity's lifecycleScope, tied to
     * the activity rather than to this fragment.
     */
    private fun loadVideoAsync(mFragmentActivity: FragmentActivity, it: String): CoroutineJob = CoroutineBuilders.launch(mFragmentActivity.lifecycleScope, DispatcherHolder.ioDispatcher) {
        compressAndShowVs(it, mFragmentActivity, this@PhotoPickerFragment)
    }

    private val maxCount: Int
        get() = maxCountLazy.value

    // Opens the subscription page once before continuing, except for the AI video types.
    private fun checkSubscriptionThen(c: () -> Unit) {
        // c is invoked from this coroutine on DispatcherHolder.mainDispatcher rather than
        // synchronously in the caller.
        CoroutineBuilders.launch(lifecycleScope, DispatcherHolder.mainDispatcher) {
            // The checks run in order. Subscribers and the "christmas" title go straight on, then
            // users whose discount config has photo_sub off, then anyone once
            // DataCacheHelper.enabled is set or on an AI video type. Otherwise the flag is set
            // before the launch, so the page opens only once while it stays set, and c runs when
            // the page returns, whatever the result. A detached fragment drops c.
            if (ParamUtils.isSubscribe() || optionalTitle == "christmas") {
                c.invoke()
            } else if (!AppPrefs.instance.getDiscountConfig(context ?: return@launch).photo_sub) {
                c.invoke()
            } else {
                if (DataCacheHelper.enabled ||
                    mediaType == EnhanceType.AI_VIDEO_RESTYLE.ordinal ||
                    mediaType == EnhanceType.AI_VIDEO_STORY.ordinal ||
                    mediaType == EnhanceType.AI_VIDEO_DANCE.ordinal
                ) {
                    c.invoke()
                } else {
                    DataCacheHelper.enabled = true
                    val mActivity: FragmentActivity = activity ?: return@launch
                    val subLaunchUtils = (mActivity as BaseActivityVBind<*>).subLaunchUtils
                    val mContext = context ?: return@launch
                    val intent = Intent(mContext, SubscribeActivity::class.java)
                    intent.putExtra("source", PhotoEventTracker.getSelectSource(mediaType))
                    intent.putExtra("isPhotoCallBack", true)
                    subLaunchUtils.launchIntent(intent) { result ->
                        c.invoke()
                    }
                }
            }
        }

    }

    /**
     * defaultValue is a String, so none of the typed branches match and the value always comes
     * from getStringExtra("detail"). A missing or non-String extra becomes "".
     */
    val detailExtra:String
        get() {
            val intent = IntentProvider.getIntent(this)
            val defaultValue: Any = ""
            val extra: Any? = when (defaultValue) {
                is Boolean -> intent.getBooleanExtra("detail", defaultValue)
                is Byte -> intent.getByteExtra("detail", defaultValue)
                is Char -> intent.getCharExtra("detail", defaultValue)
                is Double -> intent.getDoubleExtra("detail", defaultValue)
                is Float -> intent.getFloatExtra("detail", defaultValue)
                is Int -> intent.getIntExtra("detail", defaultValue)
                is Long -> intent.getLongExtra("detail", defaultValue)
                is Short -> intent.getShortExtra("detail", defaultValue)
                else -> intent.getStringExtra("detail")
            }
            return extra as? String ?: ""
        }

    /**
     * Shows the three tabs in initViews, is passed to scanPhoto, and serves as selectItem's
     * isSelect for a camera capture.
     */
    val isEnableVideoSelect: Boolean
        get() = IntentProvider.getIntent(this).getBooleanExtra("EXT_ENABLE_ENABLE_VIDEO_SELECT", false)

    private val videoSelectEnabled: Boolean
        get() = videoSelectEnabledLazy.value

    private val sourceTag: String
        get() = sourceTagLazy.value

    private val detailListValue: ListParcelableWrapper<Detail>
        get() = detailListLazy.value

    private val videoTab: TabLayout.Tab
        get() = videoTabLazy.value

    private val albumTabValue: TabLayout.Tab
        get() = albumTabLazy.value

    private val recentTabValue: TabLayout.Tab
        get() = recentTabLazy.value

    /**
     * Creates an empty file under take_photo in the cache dir, named from "JPEG_", the
     * yyyyMMdd_HHmmss time stamp and the unique part createTempFile adds. Its path is stored in
     * currentPhotoPath for the camera result, and a FileProvider URI is returned. Locale.US keeps
     * the time stamp in ASCII digits on any device locale. getUriForFile throws when no provider
     * with the package name plus ".fileprovider" covers the directory.
     */
    private fun createImageUri(): Uri? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File = File(CacheDirProvider.getDir() + "/take_photo")
        FileUtils.createDirs(storageDir)
        val image = File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
        currentPhotoPath = image.absolutePath
        return FileProvider.getUriForFile(
            context ?: return null,
            activity?.packageName + ".fileprovider",
            image
        )
    }

    private val detailTextValue: String
        get() = detailTextLazy.value


    private var photoFolderFragment: PhotoFolderFragment? = null

    private var currentText: String? = null

    private var baseDialog: BaseDialog? = null

    /**
     * Non-template models use AIRestyleView and template models AIComFSDView; both get path and
     * the page arguments, and uri goes to the loading dialog. functionType must be set, since it
     * is read with !!. The view is added after the dialog opens, and a detached fragment returns
     * before anything is shown.
     */
    fun showCartoonSdView(
        sdModel: SDModel,
        sdProgress: LoadingDialog<Int>,
        uri: String,
        path: String
    ) {
            val sdViewParent = if (!sdModel.isTemplate) {
                val sdView = AIRestyleView(context ?: return)
                sdView.setParams(sdModel, path, sdProgress, currentDay = currDayArg, forYou = forYouArg, typeKey = detailText, detail = detailExtra)
                sdView
            } else {
                val sdView = AIComFSDView(context ?: return)
                sdView.configure(sdModel, path, sdProgress, curDay = currDayArg, forYou = forYouArg, typeKey = detailText, detail = detailExtra)
                sdView
            }
            val currActivity: FragmentActivity = activity ?: return
            LoadingDialogBuilder.loadingDialog(
                currActivity,
                sdProgress,
                uri,
                functionType!!
            )
            binding.cartoonSdFl.addView(sdViewParent)
    }

    // 返回 false 才继续默认流程
    private suspend fun handlerAIPhoto(
        selectFile: ImageItem,
        update: Boolean?
    ): Boolean {
        // Claims the item when mediaType is AI photo, and then always returns true, even if
        // detection never starts because the fragment is detached. The result arrives later
        // through AiPhotoItemAction.
        if (mediaType != FunctionType.AIPhoto.ordinal) return false

        selectFile.isSelected = true
        withContext(Dispatchers.Default) {
            val currentIntent = IntentProvider.intentOf(this@PhotoPickerFragment)
            // 按 AIPhotoModel 的类型读取 extra
            val uploadAIPhotoModel: AIPhotoModel? = when {
                // Only the branch that fits AIPhotoModel's class is ever taken; a missing extra or
                // one of another class gives null.
                Bundle::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getBundleExtra("model") as? AIPhotoModel
                CharSequence::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getCharSequenceExtra("model") as? AIPhotoModel
                Parcelable::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getParcelableExtra<Parcelable>("model") as? AIPhotoModel
                Serializable::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getSerializableExtra("model") as? AIPhotoModel
                BooleanArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getBooleanArrayExtra("model") as? AIPhotoModel
                ByteArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getByteArrayExtra("model") as? AIPhotoModel
                CharArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getCharArrayExtra("model") as? AIPhotoModel
                DoubleArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getDoubleArrayExtra("model") as? AIPhotoModel
                FloatArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getFloatArrayExtra("model") as? AIPhotoModel
                IntArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getIntArrayExtra("model") as? AIPhotoModel
                LongArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getLongArrayExtra("model") as? AIPhotoModel
                ShortArray::class.java.isAssignableFrom(AIPhotoModel::class.java) ->
                    currentIntent.getShortArrayExtra("model") as? AIPhotoModel
                else -> throw IllegalArgumentException(
                    "Illegal value type ${AIPhotoModel::class.java} for key \"model\""
                )
            }
            // Kept for the share replay in resultLauncher.
            aiPhotoModel = uploadAIPhotoModel

            AppState.exportPath = "AIPortrait"
            viewModel?.detectFaces(
                context ?: return@withContext,
                selectFile.path,
                AiPhotoItemAction(this@PhotoPickerFragment, selectFile, uploadAIPhotoModel, update),
                NoOpAction
            )
        }
        return true
    }

    // 返回 false 才继续默认流程
    private suspend fun handlerAiVideo(
        selectFile: ImageItem
    ): Boolean {
        // Read from the intent on each call; -1 when the extra is absent.
        val minDuration =
            IntentProvider.intentOf(this).getIntExtra("EXT_LIMIT_MIN_VIDEO_DURATION", -1)
        // The gate uses selectedIndex, while the branches below choose by mediaType.
        if ((selectedIndex != FunctionType.AI_VIDEO_STORY.ordinal) &&
            (selectedIndex != FunctionType.AI_VIDEO_RESTYLE.ordinal) &&
            (selectedIndex != FunctionType.AI_VIDEO_DANCE.ordinal) &&
            (selectedIndex != FunctionType.AI_VIDEO_ENHANCER.ordinal)
        ) return false

        withContext(Dispatchers.Default) {
            // A null result, when there is no view model, counts as legal. Only false stops, and
            // the item stays claimed.
            val video = viewModel?.isVideoDurationLegal(
                context ?: return@withContext, selectFile, minDuration
            )
            if (video == false) {
                // 校验不通过，直接 return
                return@withContext
            }

            val isSubscribe = ParamUtils.isSubscribe()

            // Subscribers go to handleAiVideo when notifications are off and to submitAiVideo
            // otherwise, both on the main dispatcher.
            if (isSubscribe) {
                if (!NotificationManagerCompat.from(context ?: return@withContext).areNotificationsEnabled()) {
                    withContext(Dispatchers.Main) { handleAiVideo(selectFile) }

                } else {
                    withContext(Dispatchers.Main) { submitAiVideo(selectFile) }
                }
            } else {
                // Non-subscribers get the subscription page. The enhancer type uses sort 9 and
                // AdapterRefreshCallback; the other types use sort 7, a template name and
                // AiVideoSubscribeCallback. isBackActivity is set after either launch.
                if (mediaType == FunctionType.AI_VIDEO_ENHANCER.ordinal) {
                    val intent =
                        checkIntent(Intent(context ?: return@withContext, SubscribeActivity::class.java))
                    putPair(intent, "source" to "AIStyle_AIVideo_Tem")
                    putPair(intent, "sort" to 9)
                    putPair(intent, "aiVideoType" to FunctionType.AI_VIDEO_ENHANCER.ordinal)
                    putPair(intent, "isCallback" to true)
                    putPair(intent, "isSelectFile" to true)
                    (activity as BaseActivityVBind<*>).subLaunchUtils
                        .launchIntent(intent, AdapterRefreshCallback(this@PhotoPickerFragment))

                    isBackActivity = true

                } else {
                    val videoTypeInfo =
                        when (mediaType) {
                            FunctionType.AI_VIDEO_STORY.ordinal -> {
                                FunctionType.AI_VIDEO_STORY.ordinal to "Deforum"
                            }
                            FunctionType.AI_VIDEO_DANCE.ordinal -> {
                                FunctionType.AI_VIDEO_DANCE.ordinal to "Dance"
                            }
                            FunctionType.AI_VIDEO_RESTYLE.ordinal -> {
                                FunctionType.AI_VIDEO_RESTYLE.ordinal to "Style"
                            }
                            else -> {
                                FunctionType.AI_VIDEO_STORY.ordinal to "Deforum"
                            }
                        }
                    // The title "Night City" gives "Night_City", so restyle sends
                    // "Style_Night_City". With no template title it sends "Deforum_TemplateEmpty"
                    // for story.
                    val fileName =
                        videoMaterialData?.title?.translate?.en?.trim()?.replace(" ", "_")
                            ?: "TemplateEmpty"
                    val videoTempName = "${videoTypeInfo.second}_$fileName"
                    val intent =
                        checkIntent(Intent(context ?: return@withContext, SubscribeActivity::class.java))
                    putPair(intent, "source" to "AIStyle_AIVideo_Tem")
                    putPair(intent, "sort" to 7)
                    putPair(intent, "tempName" to videoTempName)
                    putPair(intent, "aiVideoType" to videoTypeInfo.first)
                    putPair(intent, "isCallback" to true)
                    putPair(intent, "isSelectFile" to true)
                    (activity as BaseActivityVBind<*>).subLaunchUtils
                        .launchIntent(intent, AiVideoSubscribeCallback(videoTempName, this@PhotoPickerFragment, videoMaterialData))

                    isBackActivity = true
                    val data = Bundle()
                    data.putString("Source", "Select_file")
                    if (mediaType == FunctionType.AI_VIDEO_RESTYLE.ordinal) {
                        EventReporter.logEvent(
                            context ?: return@withContext,
                            "VRes_Paid_Page_Show",
                            data
                        )
                    } else {
                        EventReporter.logEvent(
                            context ?: return@withContext,
                            "AIVideo_Paid_Page_Show",
                            data
                        )
                    }
                }
            }
        }
        // Once the gate matches, this always returns true, whether the duration check passed or
        // not.
        return true
    }



    /**
     * Drops the use-limit dialog reference after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog = null
    }

    /**
     * Claims the item for object removal by selectedIndex. ParamUtils.prepareRemoveObjectPhoto
     * builds the working file off the main thread. An empty path reports the error; otherwise a
     * copy of the item with the new path goes to handleObjRemItem along with the original. It
     * returns true in every case once the item is claimed.
     */
    private suspend fun handlerObjRem(gd: ImageItem): Boolean {
        if (selectedIndex != AiFunctionType.REMOVE_OBJECT.ordinal) {
            return false
        }

        showHostDefaultLoading()

        withContext(Dispatchers.Default) {
            val ctx = context ?: return@withContext
            val path = ParamUtils.prepareRemoveObjectPhoto(ctx, gd.path)
            if (path.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    reportObjRemovalError()
                }
                return@withContext
            }
            val imageItem = gd.copy(path = path)
            withContext(Dispatchers.Main) {
                handleObjRemItem(this@PhotoPickerFragment, gd, imageItem)
            }
        }
        return true
    }

    /**
     * For types other than SD, the size divided by 1,000,000 in whole numbers must not exceed 20.
     * A size of 20,999,999 gives 20 and passes, while 21,000,000 gives 21, shows the toast and
     * ends the chain. For SD the size is not checked.
     */
    private suspend fun handlerSD(gd: ImageItem, option: Boolean?): Boolean {
        if (mediaType != AiFunctionType.SD.ordinal) {
            if (gd.size.toInt() / 1000000 > 20) {
                showToastRes(R.string.handle_error_msg_3)
                return true
            }
            return false
        }

        withContext(Dispatchers.Default) {
            val intent = IntentProvider.getIntent(this@PhotoPickerFragment)
            // Reads the "model" extra with the getter that fits SDModel's type
            val model: SDModel? = when {
                // Only the branch that fits SDModel's class is ever taken; a missing extra or one
                // of another class gives null.
                Bundle::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getBundleExtra("model") as? SDModel
                CharSequence::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getCharSequenceExtra("model") as? SDModel
                Parcelable::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getParcelableExtra<Parcelable>("model") as? SDModel
                Serializable::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getSerializableExtra("model") as? SDModel
                BooleanArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getBooleanArrayExtra("model") as? SDModel
                ByteArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getByteArrayExtra("model") as? SDModel
                CharArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getCharArrayExtra("model") as? SDModel
                DoubleArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getDoubleArrayExtra("model") as? SDModel
                FloatArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getFloatArrayExtra("model") as? SDModel
                IntArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getIntArrayExtra("model") as? SDModel
                LongArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getLongArrayExtra("model") as? SDModel
                ShortArray::class.java.isAssignableFrom(SDModel::class.java) ->
                    intent.getShortArrayExtra("model") as? SDModel
                else -> throw IllegalArgumentException("Illegal value type ${SDModel::class.java} for key \"model\"")
            }
            // Template SD models go through face detection and SdHandlerLambda. Other models, or
            // no model at all, go to checkDamage, which routes only a non-null model.
            if (model != null && model.isTemplate) {
                gd.isSelected = true
                sdModel = model
                showHostDefaultLoading()

                viewModel?.let { vm ->
                    val ctx = context ?: return@withContext
                    vm.detectFaces(
                        ctx,
                        gd.path,
                        SdHandlerLambda(this@PhotoPickerFragment, gd, model, option),
                        { /* 错误回调 */ }
                    )
                }
            } else {
                gd.isSelected = true

                sdModel = model
                // 调用处理模型结果的函数
                withContext(Dispatchers.Main) {
                    checkDamage(gd, model, this@PhotoPickerFragment, option)
                }
            }
        }
        return true
    }

    /**
     * Creates the view model and wires its LiveData to this fragment. It must run after initViews,
     * because the observers read mediaType, the tabs and photoAdapter that initViews sets up.
     */
    private fun observeViewModel() {
        viewModel = ViewModelProvider(this).get(PhotoPickerVM::class.java)

        viewModel?.groupedItems?.observe(this) {
        }

        // Each update rebuilds the grid. The repair examples are added unless isGoHave is set, the
        // list is copied into selectedItems, the camera cell goes on top, and the current tab's
        // filter decides what the adapter shows.
        viewModel?.items?.observe(this) {
            photoAdapter?.setEmptyView(R.layout.photo_picker_empty)
            val data = it as MutableList<ImageItem>?
            val isGoHave = IntentProvider.getIntent(this@PhotoPickerFragment).getBooleanExtra("isGoHave", false)
            if (!isGoHave){
                // addRepairExamples inserts into the list the LiveData delivered, before that list
                // is copied.
                addRepairExamples(mediaType, data)
            }
            data?.let { newItems ->
                selectedItems.clear()
                selectedItems.addAll(newItems)
            }
            addTakePhotoItem(mediaType, selectedItems)
            val filteredList = when (selectedTab) {
                allTab -> selectedItems
                albumTab -> selectedItems.filter { item -> !item.isVideo }
                recentTab -> selectedItems.filter { item -> item.isVideo }
                else -> selectedItems
            }.toMutableList()

            photoAdapter?.setList(filteredList)
        }

        viewModel?.folders?.observe(this) {
            items.clear()
            items.addAll(it)
        }
        // Face detection is set up once here when the fragment has a context; detectFaces is
        // called from many places later.
        viewModel?.let { vm ->
            val ctx = context ?: return
            vm.initFaceDetect(ctx)
        }
        // A video pick closes the picker with a back press and opens VideoEditActivity with the
        // path, type and template, then runs the tracking coroutine. An image pick goes to
        // selectAiVideoToPhoto and logs the crop-show event. Anything else counts as damaged.
        viewModel?.selectedItem?.observe(this) { gd -> gd ?: return@observe
            if (gd.isVideo) {
                activity?.onBackPressed()

                val data = videoMaterialData
                context?.let {
                    val intent = checkIntent(Intent(it, VideoEditActivity::class.java))
                    putPair(intent, "EXT_INPUT_VIDEO_PATH" to gd.path)
                    putPair(intent, "type" to mediaType)
                    putPair(intent, "EXT_INPUT_AI_VIDEO_TEMP" to data)
                    context?.let { ctx -> intent.startActivity(ctx) }
                }
                lifecycleScope.launch {
                    aiVideoTrackingCoroutine(this@PhotoPickerFragment, data)
                }
            } else if (ParamUtils.isImageFile(gd.path)) {
                selectAiVideoToPhoto(gd)
                val bundle = Bundle().apply {
                    putString("Source", "Photo")
                }
                EventTracker.logBundleEvent(context?: return@observe, "AIGC_Video_Crop_Show", bundle)
            } else {
                showToastRes(R.string.photo_damage_text)
            }
        }
    }

    private lateinit var pathArg: String

    private var selectedImage: ImageItem? = null

    private var folderList: List<FolderInfo> = ArrayList()

    private var pendingFlag: Boolean? = null

    private var selectedType: Int = -1

    private var isMulti:Boolean = false


    /**
     * On each resume, resumePreviewCoroutine or resumeVipBuyCoroutine runs by subscription state
     * on the main dispatcher. The title is set from folderName or pathArg, and storage is
     * rescanned once the permission is granted; otherwise the save dialog is built. pathArg is
     * lateinit and relies on initViews having run in onViewCreated.
     */
    override fun onResume() {
        super.onResume()


        lifecycleScope.launch(Dispatchers.IO) {


            if (ParamUtils.isSubscribe()){
                withContext(Dispatchers.Main) {
                    resumePreviewCoroutine(this@PhotoPickerFragment)
                }

            }else{
                withContext(Dispatchers.Main) {
                    resumeVipBuyCoroutine(this@PhotoPickerFragment)
                }

            }

        }

        val title = folderName ?: pathArg
        binding.photoPickerTitleTv.text = title


        // isMulti skips the scan for a single resume only, since it is reset at the end of every
        // resume.
        if(!isMulti){
            if (PermissionUtils.isGranted(*StoragePermissionHelper.STORAGE_PERMISSIONS)) {
                viewModel?.let {
                    val context = context ?: return

                    it.scanPhoto(context, folderName, pathArg, isEnableVideoSelect, isOnlyVideoSelect)

                }
                // Dismissing is skipped when the save dialog is not added.
                if (loadingDialog?.isAdded == true) loadingDialog?.dismiss()
            } else {
                loadingDialog = DialogBuilder.builderSaveDialog(activity ?: return)
            }
        }

        isMulti = false
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The storage permission is requested on every view creation. The grant is picked up by
        // the scan on the next resume.
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            pickerPermission.requestFragmentStoragePermission(this)
        }

        // Order matters: initViews sets pathArg, the type fields, the tabs and the adapter that
        // observeViewModel and onResume use.
        initViews()
        observeViewModel()

        ParamUtils.getLongIds().clear()

        // Clearing pairState keeps old dimensions out of the next crop event name.
        AppState.pairState.set(null)
        AppState.draftState.isActive = true
        Analytics2.instance.logEvent(context,"Select_Photo_Page_Show","")

    }

    fun initViews() {
        pathArg = getString(R.string.photo_picker_all_text)
        if (isEnableVideoSelect) {
            binding.tabType.visibility = View.VISIBLE
            with(binding.tabType) {
                addTab(allTab)
                addTab(albumTab)
                addTab(recentTab)
            }
            binding.tabType.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val temp = mutableListOf<ImageItem>()
                    if(tab == allTab){
                        temp.addAll(selectedItems)
                    }else if(tab == albumTab){
                        val images =  selectedItems.filter { !it.isVideo }
                        temp.addAll(images)
                    }else if(tab == recentTab){
                        val images = selectedItems.filter { it.isVideo }
                        temp.addAll(images)
                    }
                    selectedTab = tab
                    photoAdapter?.setList(temp)

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
        }
        // The intent type fills selectedIndex, mediaType and functionType. A missing type (-1) or
        // one outside EnhanceType leaves functionType null.
        this.selectedType = IntentProvider.getIntent(this).getIntExtra("type", -1)
        selectedIndex = selectedType
        mediaType = selectedType
        functionType = EnhanceType.values().getOrNull(selectedType)
        // The guide button is hidden for AI video story and restyle but keeps its space, since
        // INVISIBLE is used rather than GONE.
        if (selectedType == AiFunctionType.AI_VIDEO_STORY.ordinal || selectedType == AiFunctionType.AI_VIDEO_RESTYLE.ordinal){
            binding.guideBtn.visibility = View.INVISIBLE
        }
        isGoHave = IntentProvider.getIntent(this).getBooleanExtra("isGoHave",false)
        context?.let { context ->
            arguments?.let { bundle ->
                val data = Intent().apply { putExtras(bundle) }
                PhotoEventTracker.logFunctionSelect(selectedType, context, data)
            }
        }
        binding.photoPickerBack.setOnClickListener { onBackClick(it) }
        binding.photoPickerSelectTap.setOnClickListener { onFolderClick(it) }
        ViewClickUtils.setClickListener(binding.guideBtn) { onTipsClick(it) }

        val recyclerView = binding.rvImagePreview
        // A three-column vertical staggered grid. GAP_HANDLING_NONE keeps items from being moved
        // to fill gaps.
        val manager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(PhotoAdapterDecoration(BaseActivityVBind.isRtl()))
        val fadeDragBarTask = Runnable { fadeDragBar() }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The drag bar fades in when a drag starts while it is gone. When scrolling goes
                // idle, the pending fade-out is replaced by a new one 2 seconds later.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && binding.dragBar.visibility == View.GONE) {
                    binding.dragBar.fadeIn(150)
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mainHandler.removeCallbacks(fadeDragBarTask)
                    mainHandler.postDelayed(fadeDragBarTask, 2000)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent()
                val computeVerticalScrollRange = recyclerView.computeVerticalScrollRange()
                val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                val scrollRange = computeVerticalScrollRange.toFloat() - computeVerticalScrollExtent
                // The bar position is the offset over the scrollable distance. With range 5000,
                // extent 1000 and offset 2000 it is 2000 / 4000 = 0.5.
                val scrollPercentage = verticalScrollOffset / scrollRange
                binding.dragBar.percentage = scrollPercentage
            }
        })
        binding.dragBar.onDragEnd = {
            mainHandler.postDelayed(fadeDragBarTask, 2000)
        }
        // The list scrolls by per times the scrollable distance from where it is now: per 0.1 with
        // range 5000 and extent 1000 scrolls 400 pixels. The pending fade-out is cancelled while
        // dragging.
        binding.dragBar.onDragListener = { per ->
            mainHandler.removeCallbacks(fadeDragBarTask)
            val computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent()
            val computeVerticalScrollRange = recyclerView.computeVerticalScrollRange()
            val scrollRange = computeVerticalScrollRange.toFloat() - computeVerticalScrollExtent
            val dy = per * scrollRange
            recyclerView.scrollBy(0, dy.toInt())
        }
        binding.dragBar.onDragStart = DelayFiftyMsAction

        // The adapter starts empty; the items observer fills it.
        photoAdapter = PhotoAdapter(mutableListOf())
        photoAdapter?.setOnItemClickListener(object : PhotoAdapter.OnPhotoClickListener {
            override fun onItemClick(position: Int, item: ImageItem) {
                Logger.logClick(this)
                "onItemClick: $item"
                // An example cell opens the example, the camera cell asks for the camera, and any
                // other cell is a picked photo.
                if(item.isGif){
                    selectExampleImage(item)
                    return
                }
                if(item.type == "ITEM_TAKE_PHOTO"){
                    requestCameraPermission()
                    return
                }
                selectItem(item, false, false)
            }
        })
        recyclerView.adapter = photoAdapter

    }

    /**
     * Asks for the camera permission through PermissionUtils, and handleCameraPermission gets the
     * outcome.
     */
    fun requestCameraPermission(){

        val permission = PermissionUtils.permission(Manifest.permission.CAMERA)
        permission.callback(PermissionUtils.SingleCallback { isAllGranted, granted, deniedForever, denied ->
            handleCameraPermission(
                isAllGranted,
                granted,
                deniedForever,
                denied
            )
        }).request()

    }


    /**
     * Error callback passed to detectFaces that does nothing.
     */
    object NoOpAction : Function0<Unit> {
        override fun invoke() {}
    }

    /**
     * Reads key from the fragment's intent by the type of sample, but keeps only a String result.
     * A CharSequence sample returns the string extra, or defaultValue when it is missing. Any
     * other supported sample returns defaultValue: sample 0 gives defaultValue even when an Int
     * extra exists. Unsupported sample types throw IllegalArgumentException.
     */
    class ExtraValueGetter(
        private val fragment: Fragment,
        private val defaultValue: Any,
        private val sample: Any,
        private val key: String,
    ) : Function0<Any> {
        override fun invoke(): Any {
            val intent = IntentProvider.getIntent(fragment)
            val value: Any? = when (sample) {
                is Boolean -> intent.getBooleanExtra(key, sample)
                is Byte -> intent.getByteExtra(key, sample)
                is Char -> intent.getCharExtra(key, sample)
                is Double -> intent.getDoubleExtra(key, sample)
                is Float -> intent.getFloatExtra(key, sample)
                is Int -> intent.getIntExtra(key, sample)
                is Long -> intent.getLongExtra(key, sample)
                is Short -> intent.getShortExtra(key, sample)
                is CharSequence -> intent.getStringExtra(key)
                else -> throw IllegalArgumentException("Illegal value type ${sample::class.java} for key \"$key\"")
            }
            return value as? String ?: defaultValue
        }
    }

    object MapNoOpConsumer : Function1<Map<String, List<PhotoItem>>, Unit> {
        override fun invoke(value: Map<String, List<PhotoItem>>) {}
    }

    /**
     * Face detection result for a template SD pick. The host loading is always dismissed. Zero or
     * fewer faces go to executeWhenFace on the default dispatcher; a positive count goes to
     * doHandle on the main dispatcher through launchDoHandle.
     */
    class SdHandlerLambda(
        private val fragment: PhotoPickerFragment,
        private val item: PhotoItem,
        private val model: SDModel,
        private val flag: Boolean?,
    ) : Function2<Int, ArrayList<FaceBox>, Unit> {
        fun handleResult(faceCount: Int, facePoints: ArrayList<FaceBox>) {
            fragment.dismissHostLoading()
            if (faceCount <= 0) {
                val scope = fragment.lifecycleScope
                val dispatcher = Dispatchers.Default
                scope.launch(dispatcher) {
                    executeWhenFace(fragment, item, facePoints, model, faceCount, flag)
                }
            } else {
                launchDoHandle(fragment, item, facePoints, model, faceCount, flag)
            }
        }

        override fun invoke(faceCount: Int, facePoints: ArrayList<FaceBox>) {
            handleResult(faceCount, facePoints)
        }

        companion object {
            fun launchDoHandle(
                fragment: PhotoPickerFragment,
                item: PhotoItem,
                facePoints: ArrayList<FaceBox>,
                model: SDModel,
                faceCount: Int,
                flag: Boolean?,
            ) {
                val scope = fragment.lifecycleScope
                val dispatcher = Dispatchers.Default
                scope.launch(dispatcher) {
                    withContext(Dispatchers.Main) {
                        doHandle(fragment, item, facePoints, model, faceCount, flag)
                    }
                }
            }
        }
    }

    companion object {
        fun getModelType(fragment: PhotoPickerFragment): EnhanceType? = fragment.getModelType()

        // Starts the SD job on the picked photo: its view runs the task, the loading screen follows it.
        fun processSdModel(fragment: PhotoPickerFragment, model: SDModel, dialog: LoadingDialog<Int>, inputPath: String, outputPath: String) {
            // inputPath becomes the loading dialog's uri and outputPath the view's path.
            fragment.showCartoonSdView(model, dialog, inputPath, outputPath)
        }

        // After the consent request: a first use today starts at once, a later one goes through the rewarded ad.
        fun processSdModelResult(fragment: PhotoPickerFragment, count: Int, model: SDModel, dialog: LoadingDialog<Int>, inputPath: String, outputPath: String) {
            fragment.dismissHostLoading()
            // count is passed on as showAdThenSd's type argument; a count of 0 skips the ad and
            // starts the job directly.
            if (count > 0) {
                fragment.showAdThenSd(count, model, dialog, inputPath, outputPath)
            } else {
                processSdModel(fragment, model, dialog, inputPath, outputPath)
            }
        }

        /**
         * GIFs are converted first, and the crop and confirmResult then run in a new coroutine, so
         * doHandle returns before they finish. A null converted path keeps the original file.
         * Other image files are cropped and confirmed in place; anything else shows the damage
         * toast.
         */
        suspend fun doHandle(
            fragment: PhotoPickerFragment,
            item: PhotoItem,
            facePoints: ArrayList<FaceBox>,
            model: SDModel,
            faceCount: Int,
            flag: Boolean?,
        ) {
            if (item.path.isNotEmpty()) {
                val extension = FileUtils.getFileExtension(item.path).uppercase()
                if (extension == "GIF") {
                    val context = fragment.getContext() ?: return
                    // The callback receives the converted path, or null to keep the original one
                    GifConverter.getInstance().convertAsync(context, item.path) { out ->
                        item.path = out ?: item.path
                        fragment.lifecycleScope.launch(Dispatchers.Default) {
                            PhotoRepository.cropAndSave(item.path, facePoints, model)
                            withContext(Dispatchers.Main) {
                                confirmResult(faceCount, fragment, model, item, flag)
                            }
                        }
                    }
                    return
                }
            }
            if (ParamUtils.isImageFile(item.path)) {
                PhotoRepository.cropAndSave(item.path, facePoints, model)
                confirmResult(faceCount, fragment, model, item, flag)
            } else {
                fragment.showToastRes(R.string.photo_damage_text)
            }
        }

        /**
         * One face routes straight to selectSD. Zero or fewer faces also route there after the
         * path is stored in model.errorMessage. More than one face asks showNoFaceDialog and
         * routes only when it returns true.
         */
        suspend fun confirmResult(
            facesCount: Int,
            fragment: PhotoPickerFragment,
            model: SDModel,
            item: PhotoItem,
            flag: Boolean?,
        ) {
            if (facesCount <= 1) {
                if (facesCount == 1) {
                    fragment.routeSelection(model, item.path, EnhanceType.SD, flag)
                } else {
                    model.errorMessage = item.path
                    fragment.routeSelection(model, item.path, EnhanceType.SD, flag)
                }
            } else {
                val activity = fragment.getActivity() ?: return
                val shouldProceed = DialogBuilder.showNoFaceDialog(activity, fragment.getModelType())
                if (shouldProceed) {
                    fragment.routeSelection(model, item.path, EnhanceType.SD, flag)
                }
            }
        }

        /**
         * A readable image with a model routes to selectSD. A readable image with no model does
         * nothing, and an unreadable file shows the damage toast.
         */
        suspend fun checkDamage(
            item: PhotoItem,
            model: SDModel?,
            fragment: PhotoPickerFragment,
            flag: Boolean?,
        ) {
            if (ParamUtils.isImageFile(item.path)) {
                if (model != null) {
                    fragment.routeSelection(
                        model,
                        item.path,
                        EnhanceType.SD,
                        flag
                    )
                }
            } else {
                fragment.showToastRes(R.string.photo_damage_text)
            }
        }
    }
}
