package com.obvinix.photo.enhancer.picker.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoSaveActivity
import com.obvinix.photo.enhancer.cartoon.AIPhotoView
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AdStatus
import unnamed.AppPrefs
import unnamed.AiFunctionType
import unnamed.BitmapSaver
import unnamed.ConsentAdLoader
import unnamed.DebugLog
import unnamed.EventTracker
import unnamed.ImageItem
import unnamed.LoadingDialog
import unnamed.ListUtils
import unnamed.CommonExtKt
import unnamed.Launcher
import unnamed.ConfigMapper
import unnamed.IntentProvider
import unnamed.ParamUtils
import unnamed.formatTemplateName

/**
 * Photo picker screen: returns the picked image and its faces to the caller and starts the
 * AI photo, AI video and example flows from the picker.
 */
class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {
    private val currDayArg: Lazy<Any> = lazy(LazyThreadSafetyMode.NONE) {
        PrivacyArgs("Picker_Page", "", "")
    }

    private var checkedState: Boolean? = null
    var intCallback: LoadingDialog<Int>? = null
    private var selectedIndex = -1
    private var sdModel: SDModel? = null
    private var faceBoxes = ArrayList<FaceBox>()
    private var path: String? = null

    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>
    private var functionType: AiFunctionType? = null

    private var dialog: BaseDialog? = null
    private var hasRegisteredBus = false

    private var isGoHave = false


    private var folderFragment: PhotoFolderFragment? = null

    private var pendingPath: String? = null
    private val resultLauncher =
        this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // A RESULT_OK result must carry data. If it has no "faceList", the previous
                // faceBoxes stay.
                val faceList = data!!.getParcelableArrayListExtra<FaceBox>("faceList")
                if (faceList != null) {
                    faceBoxes = faceList
                }
                CommonExtKt.loadingToHidden()
                showToast("Finish")
                activity?.finish()
            }
        }

    fun returnSelectedFaces(
        imagePath: String,
        faceList: ArrayList<FaceBox>,
    ) {
        var selectedR = ListUtils.copyToArrayList(faceList)
        // The fallback box applies only to FACE_DYNAMIC when no face came in. Other types return
        // the list as given, even if it is empty.
        if (selectedIndex == AiFunctionType.FACE_DYNAMIC.ordinal) {
            if (selectedR.isEmpty()) {
                imagePath.let {
                    // No face found: use a centered square of half the shorter side
                    val widthAndHeight = BitmapSaver.getImageSize(it)
                    // Example: a 1000x600 image gives maxL 600 and mL 300. The box is then left
                    // 350, top 150, right 650, bottom 450.
                    val maxL = min(widthAndHeight[0], widthAndHeight[1])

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
        intent.putParcelableArrayListExtra("faceList", ArrayList(selectedR.toTypedArray<FaceBox>().asList()))
        intent.putExtra("isExample", false)
        intent.putExtra("isGoHave", isGoHave)
        intent.putExtra("type", selectedIndex)
        // Can be null: checkedState is only set when selectItem receives a non-null flag.
        intent.putExtra("isTakePhoto", checkedState)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    fun selectAIPhoto(model: AIPhotoModel, path: String, isTakePhoto: Boolean?) {
        this.lifecycleScope.launch {
            setSharePath(path)
            val aState = AdStatus()
            val isSub = ParamUtils.isSubscribe()
            runPickerTask(AiFunctionType.AIPhoto, PhotoResultCallback(model, path, isTakePhoto, aState))
            // Unless runPickerTask marked aState as shown, nothing is loaded and no event is
            // logged.
            if (!aState.value) {
                return@launch
            }
            val intC = LoadingDialog<Int>(-1)
            intC.setTag("BUS_VIEW_CANCEL")
            // Non-subscribers who have not finished the first review go through the consent
            // request. Everyone else gets the view loaded directly. A missing context ends the
            // coroutine.
            if (!isSub && !AppPrefs.getInstance().isFirstReviewDone(context ?: return@launch)) {
                dismissHostLoading()
                ConsentAdLoader.requestConsent(
                    activity ?: return@launch,
                    PendingPhotoAction(
                        photoPickerFragment = this@PhotoPickerFragment,
                        templateModel = model,
                        callback = intC,
                        path = path
                    )
                )
            } else {
                val v = AIPhotoView(context ?: return@launch)
                v.onResumeLoadImage(
                    model,
                    path,
                    intC,
                    sourceName = sourceName,
                    sourceType = sourceType,
                    sourceId = sourceId,
                    sourceTitle = sourceTitle
                )
                binding.cartoonSdFl.addView(v)
                LoadingDialogBuilder.showLoading(activity ?: return@launch, intC, path, AiFunctionType.AIPhoto)
                // The first-review flag is only marked on the direct path, not after the consent
                // request.
                AppPrefs.getInstance().markFirstReviewDone(context ?: return@launch)
            }

            val eventContext = context ?: return@launch
            val bundle = Bundle()

            // Only single spaces are replaced. " Cyber Girl " becomes "Cyber_Girl", "A  B" becomes
            // "A__B", and a null name becomes "TemplateEmpty".
            val tip = model.templateName?.trim()?.replace(" ", "_") ?: "TemplateEmpty"


            // Example: a subscriber with template "Cyber Girl" logs "Portrait_Y_Cyber_Girl".
            val eventTypeValue = "Portrait_${if (isSub) "Y" else "N"}_$tip"
            bundle.putString("Template", eventTypeValue)

            // isTakePhoto must be non-null here, or this throws.
            if (isTakePhoto!!) {
                bundle.putString("item_name", "Camera")
            } else {
                bundle.putString("item_name", "Photo")
            }
            EventTracker.logBundleEvent(eventContext, "AIGC_Portrait_Photo_Selected", bundle)
        }
    }

    fun selectAiVideoToPhoto(gd: ImageItem) {
        val aiVideoTemp = getAiVideoInput()
        // Any index outside the three video types is labelled "Deforum".
        val direct = when (selectedIndex) {
            AiFunctionType.AI_VIDEO_STORY.ordinal -> "Deforum"
            AiFunctionType.AI_VIDEO_DANCE.ordinal -> "Dance"

            AiFunctionType.AI_VIDEO_RESTYLE.ordinal -> "Style"
            else -> "Deforum"
        }
        val title = direct + "_" + formatTemplateName(aiVideoTemp?.title?.translate?.en)
        val intC = LoadingDialog<Int>(-1)
        // The bus observer reads this field, so it always posts to the dialog of the latest call.
        this.intCallback = intC
        intCallback!!.setTag("BUS_VIEW_CANCEL")
        // The observer is registered once per fragment and is bound to its lifecycle. It keeps the
        // title and template of the call that registered it.
        if (!hasRegisteredBus) {
            hasRegisteredBus = true
            FlowBus.obtainEventBus("Bus_WORK_STATE").observe(this@PhotoPickerFragment) {
                if (it.key == "EVEN_WORK_SUCCEED") {
                    intCallback!!.post(10001)
                    startActivity(Intent(context, AiVideoSaveActivity::class.java).apply {
                        activity?.let {
                            putExtra("EXT_JOB_ID", (it as BaseActivityVBind<*>).aiPollVM.jobId)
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
        // The observer and log run before this check. With no template, no work starts and no
        // event is logged.
        if (aiVideoTemp == null) {
            return
        }
        // Only pipeline types 2 and 7 start work. Other values start nothing, but the event below
        // is still logged.
        when (ConfigMapper.getPipelineType(aiVideoTemp.config)) {
            2 -> {
                doDanceVideo(gd, aiVideoTemp)
            }

            7 -> {
                doParameterProcessing(gd, aiVideoTemp)
            }
        }

        lifecycleScope.launch {
            val eventContext = context ?: return@launch
            val bundle = Bundle()
            bundle.putString("Template", title)
            bundle.putString("Source", Launcher.getTempPath())
            EventTracker.logBundleEvent(eventContext, "AIGC_Video_Selected", bundle)
        }
    }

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
            // Inserting at 0 in this order leaves "one" first and "two" second, ahead of existing
            // items. A null list is left untouched.
            listLiveData?.add(0, two)
            listLiveData?.add(0, one)
        }
    }

    fun selectImage(imagePath: String, faceList: ArrayList<FaceBox>) {
        // path and faceBoxes are stored even when functionType is null. Detection only runs when a
        // type is set, and then off the main thread.
        path = imagePath
        faceBoxes = faceList
        DebugLog.logFragment(this@PhotoPickerFragment)
        val type = functionType
        if (type != null) {
            lifecycleScope.launch(Dispatchers.Default) {
                val callback = FaceDetectRetryCallback(path = imagePath, fa = faceList)
                runPickerTask(type, callback)
            }
        }
    }

    fun selectExampleImage(gd: ImageItem) {
        val bundle = Bundle()
        // Example items must carry both resource ids, or these throw.
        bundle.putInt("resourcesNewId", gd.resourcesNewId!!)
        bundle.putInt("resourcesOldId", gd.resourcesOldId!!)
        bundle.putInt("type", selectedIndex)
        bundle.putInt("index", IntentProvider.get(this).getIntExtra("index", -1))
        bundle.putString("name", gd.name)
        val path = gd.path
        // An empty path is left out of the bundle.
        if (path.isNotEmpty()) {
            bundle.putString("path", path)
        }
        val intent = Intent(context, ExampleUploadActivity::class.java)
        intent.putExtra("item", bundle)
        intent.putExtra("isGoHave", isGoHave)
        intent.putExtra("isExample", true)
        intent.putExtra("isTakePhoto", checkedState)
        // The intent is handed back to the caller as the result; it is not started here.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    fun selectItem(item: ImageItem, isSelect: Boolean, isTakePhoto: Boolean?) {
        // A null flag keeps the previous checkedState.
        isTakePhoto?.let { checkedState = it }
        checkSubscriptionThen {
            // A null or empty random template list skips the selection step and relays the change
            // directly.
            if (getRandomTempList()?.list?.isEmpty() == false) {
                showSubSelect(SubSelectCoroutine(item, isSelect, isTakePhoto))
            } else {
                relayItemChange(item, isSelect, isTakePhoto)
            }
        }
    }

}
