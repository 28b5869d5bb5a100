package com.obvinix.photo.enhancer.picker.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.cartoon.AIComFSDView
import com.obvinix.photo.enhancer.cartoon.AIRestyleView
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EventReporter
import unnamed.FeatureTracker
import unnamed.FunctionType
import unnamed.InputLimitUtil
import unnamed.IntentExtras
import unnamed.IntentProvider
import unnamed.LazyHolder
import unnamed.MediaFile
import unnamed.ProgressSource
import unnamed.ParamUtils

class PhotoPickerFragment
    : BaseFragmentVB<FragmentPhotoPickerBinding>() {

    private var photoFolderFragment: PhotoFolderFragment? = null

    private var currentText: String? = null

    private var baseDialog: BaseDialog? = null

   //功能类型
   private var functionType: FunctionType? = null

    //选中的第几个功能
    private var selectedIndex: Int = -1

    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>

    private val binderLazy: LazyHolder

    private val viewModelLazy: LazyHolder

    fun showCartoonSdView(
        sdModel: SDModel,
        sdProgress: ProgressSource<Int>,
        uri: String,
        path: String
    ) {
            // Non-template models get a restyle view and template models a compose view. A null
            // context returns before anything is shown.
            val sdViewParent = if (!sdModel.isTemplate) {
                val sdView = AIRestyleView(context ?: return)
                sdView.bindRestyle(sdModel, path, sdProgress, sourceTag = sourceTag, detailText = detailText, maxCount = maxCount, detailExtra = detailExtra)
                sdView
            } else {
                val sdView = AIComFSDView(context ?: return)
                sdView.bindCompose(sdModel, path, sdProgress, sourceTag = sourceTag, detailText = detailText, maxCount = maxCount, detailExtra = detailExtra)
                sdView
            }
            // Without an activity, the view built above is dropped and never added.
            val currActivity: FragmentActivity = activity ?: return
            LoadingDialogBuilder.showLoading(
                currActivity,
                sdProgress,
                uri,
                functionType!!
            )
            binding.cartoonSdFl.addView(sdViewParent)
    }

    // 返回 false 才继续默认流程
    private suspend fun handlerAIPhoto(
        selectFile: MediaFile,
        update: Boolean?
    ): Boolean {
        // Any other selected function returns false so the caller runs its default handling.
        if (selectedIndex != FunctionType.AIPhoto.ordinal) return false

        // The file is marked selected before any background work starts.
        selectFile.select()
        withContext(Dispatchers.Default) {
            val currentIntent = IntentProvider.intentOf(this@PhotoPickerFragment)
            // 按 AIPhotoModel 的类型读取 extra
            val uploadAIPhotoModel: AIPhotoModel? = when {
                // The first matching branch sets how the "model" extra is read. Bundle is tested
                // before Parcelable, so a Bundle-based model is read as a Bundle, and a model that
                // is both Parcelable and Serializable goes through the Parcelable branch. A
                // missing or mismatched extra gives null through `as?`. A type matching no branch
                // throws, and the exception reaches the caller.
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
            aiPhotoModel = uploadAIPhotoModel

            FeatureTracker.track("AIPortrait")
            pickerViewModel?.loadAiPhoto(
                context ?: return@withContext,
                selectFile.path(),
                AiPhotoItemAction(this@PhotoPickerFragment, selectFile, uploadAIPhotoModel, update),
                NoOpAction
            )
        }
        // Returns true even when the load was skipped because pickerViewModel or context was null,
        // so the default flow never runs for AIPhoto.
        return true
    }

    // 返回 false 才继续默认流程
    private suspend fun handlerAiVideo(
        selectFile: MediaFile
    ): Boolean {
        // -1 is passed on when the extra is absent. It is read before the type check, so it is
        // read even for non-video functions.
        val minDuration =
            IntentProvider.intentOf(this).getIntExtra("EXT_LIMIT_MIN_VIDEO_DURATION", -1)
        if ((selectedIndex != FunctionType.AI_VIDEO_STORY.ordinal) &&
            (selectedIndex != FunctionType.AI_VIDEO_RESTYLE.ordinal) &&
            (selectedIndex != FunctionType.AI_VIDEO_DANCE.ordinal) &&
            (selectedIndex != FunctionType.AI_VIDEO_ENHANCER.ordinal)
        ) return false

        withContext(Dispatchers.Default) {
            val video = pickerViewModel?.checkVideoDuration(
                context ?: return@withContext, selectFile, minDuration
            )
            // Only an explicit false stops here. A null result, when pickerViewModel is null,
            // carries on to the subscription step.
            if (video == false) {
                // 校验不通过，直接 return
                return@withContext
            }

            val isSubscribe = ParamUtils.isSubscribe()

            // Subscribers who are not input-limited are handled directly, and limited subscribers
            // go to submission. Both paths continue on the main thread.
            if (isSubscribe) {
                if (!InputLimitUtil.isLimited(context ?: return@withContext)) {
                    withContext(Dispatchers.Main, AiVideoHandleCoroutine(this@PhotoPickerFragment, selectFile))

                } else {
                    withContext(Dispatchers.Main, AiVideoSubmitCoroutine(this@PhotoPickerFragment, selectFile))
                }
            } else {
                // The enhancer paywall uses sort 9 and sends no template name. The other video
                // types use sort 7 with a template name.
                if (mediaType == FunctionType.AI_VIDEO_ENHANCER.ordinal) {
                    val intent =
                        IntentExtras.prepare(Intent(context ?: return@withContext, SubscribeActivity::class.java))
                    IntentExtras.put(intent, "source" to "AIStyle_AIVideo_Tem")
                    IntentExtras.put(intent, "sort" to 9)
                    IntentExtras.put(intent, "aiVideoType" to FunctionType.AI_VIDEO_ENHANCER.ordinal)
                    IntentExtras.put(intent, "isCallback" to true)
                    IntentExtras.put(intent, "isSelectFile" to true)
                    (activity as BaseActivityVBind<*>).activityLauncher
                        .launch(intent, AdapterRefreshCallback(this@PhotoPickerFragment))

                    isBackActivity = true

                } else {
                    // Any mediaType not listed falls back to the story type with the "Deforum"
                    // prefix.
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
                    // For example, an English title of " Summer Vibes " becomes "Summer_Vibes",
                    // giving "Dance_Summer_Vibes" for the dance type. Only outer whitespace is
                    // trimmed and each space is replaced. A null anywhere in the chain yields
                    // "TemplateEmpty".
                    val fileName =
                        videoMaterialData?.title?.translate?.en?.trim()?.replace(" ", "_")
                            ?: "TemplateEmpty"
                    val videoTempName = "${videoTypeInfo.second}_$fileName"
                    val intent =
                        IntentExtras.prepare(Intent(context ?: return@withContext, SubscribeActivity::class.java))
                    IntentExtras.put(intent, "source" to "AIStyle_AIVideo_Tem")
                    IntentExtras.put(intent, "sort" to 7)
                    IntentExtras.put(intent, "tempName" to videoTempName)
                    IntentExtras.put(intent, "aiVideoType" to videoTypeInfo.first)
                    IntentExtras.put(intent, "isCallback" to true)
                    IntentExtras.put(intent, "isSelectFile" to true)
                    (activity as BaseActivityVBind<*>).activityLauncher
                        .launch(intent, AiVideoSubscribeCallback(videoTempName, this@PhotoPickerFragment, videoMaterialData))

                    isBackActivity = true
                    val data = Bundle()
                    data.putString("Source", "Select_file")
                    // The restyle type logs its own paywall event, and every other type shares the
                    // generic AI video event.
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
        // Returns true for every AI video type, including when the duration check failed or
        // context was null.
        return true
    }



}
