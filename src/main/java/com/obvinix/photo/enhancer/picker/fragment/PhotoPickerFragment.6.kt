package com.obvinix.photo.enhancer.picker.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.aiVideo.AiVideoDeformView
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.ListParcelableWrapper
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.AppPrefs
import unnamed.CacheDirProvider
import unnamed.CoroutineBuilders
import unnamed.CoroutineJob
import unnamed.DataCacheHelper
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.FileUtils
import unnamed.IntentProvider
import unnamed.LazyValue
import unnamed.LoadingDialog
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.PhotoItem

class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private var folderFragment: PhotoFolderFragment? = null
    val cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var currentPhotoPath: String
    private val cartoonViewModelLazy: LazyValue<*>
    private var mediaType = -1
    private var optionalTitle: String? = null
    var intCallback: LoadingDialog<Int>? = null
    private var dialog: BaseDialog? = null
    private var functionType: EnhanceType? = null
    var pickerFlag = false
    var sdModel: SDModel? = null
    var aiPhotoModel: AIPhotoModel? = null
    private val sourceTagLazy: LazyValue<String>
    private val videoSelectEnabledLazy: LazyValue<Boolean>
    private val detailTextLazy: LazyValue<String>
    private val maxCountLazy: LazyValue<Int>
    private val detailListLazy: LazyValue<ListParcelableWrapper<Detail>>
    private val videoTabLazy: LazyValue<TabLayout.Tab>
    private val albumTabLazy: LazyValue<TabLayout.Tab>
    private val recentTabLazy: LazyValue<TabLayout.Tab>
    private val vipBannerFragmentLazy: LazyValue<PhotoPickerVipBannerFragment>

    fun setPickerType(index :Int) {
        // index is used as an EnhanceType ordinal, so it must be in 0 until
        // EnhanceType.values().size or this throws ArrayIndexOutOfBoundsException.
        functionType = EnhanceType.values()[index]
    }

    private fun showAiVideoCrop(materialMode:PhotoItem,data: AiVideoMaterialDetailData) {
         // The run block only executes when resolveOutputPath returns non-null, and that result is
         // what bind receives as this@run.
         ParamUtils.resizeAndSave(materialMode.path,materialMode,true){ it->
            setSelectedItem(materialMode)
            // setSelectedItem has already run at this point, so a detached fragment keeps the
            // selection but skips the crop screen.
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
             // The dialog step needs functionType, so setPickerType must have been called before a
             // crop result reaches this point.
             val type = functionType!!.ordinal
             DialogBuilder.showAiVideoDecCount(mFragmentActivity, type) {
                 val context = context ?:return@showAiVideoDecCount
                 val deformView = AiVideoDeformView(context)
                 // intCallback must be assigned before this callback fires, because both this line
                 // and the loading dialog unwrap it with !!.
                 deformView.bind(materialMode,this@run,intCallback!!,data)
                 binding.cartoonSdFl.addView(deformView)
                 // activity is read again because the dialog callback can run after the fragment
                 // has detached.
                 val mFragmentActivity: FragmentActivity = activity ?: return@showAiVideoDecCount
                 LoadingDialogBuilder.showLoading(
                     mFragmentActivity,
                     materialMode.path,
                     intCallback!!,
                     functionType!!
                 )
             }
         }
    }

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
            // This assumes the host activity is a BaseActivityVBind, and it throws
            // ClassCastException otherwise.
            val subLaunchUtils = (baseActivity as BaseActivityVBind<*>).subLaunchUtils
            val showShare = DialogBuilder.buildNotEnoughDialog(
                mFragmentActivity,
                type,
                subLaunchUtils,
                { b ->
                    if (b) {
                        c?.invoke(true)
                    } else {
                        c?.invoke(false)
                    }
                },
                shareLauncher,
                { success ->
                    c?.invoke(success)
                }
            )
            // The not-enough dialog is kept in this.dialog, replacing any earlier one.
            this.dialog = showShare
        },{
            val mFragmentActivity: FragmentActivity = activity ?: return@isTimeEnough
            val baseActivity: FragmentActivity = activity ?: return@isTimeEnough
            val subLaunchUtils = (baseActivity as BaseActivityVBind<*>).subLaunchUtils
            DialogBuilder.showLimitZeroDialog(
                mFragmentActivity,
                type,
                subLaunchUtils,
                { c?.invoke(false) },
            )
        })
    }

    private fun loadPhotoAsync(mFragmentActivity: FragmentActivity, it: String): CoroutineJob = CoroutineBuilders.launch(mFragmentActivity.lifecycleScope, DispatcherHolder.ioDispatcher) {
    }

    // Reads the extra in the way that fits the declared type of AiVideoMaterialDetailData.
    val aiVideoInput1: AiVideoMaterialDetailData?
        get() {
            val intent = IntentProvider.getIntent(this)
            val type = AiVideoMaterialDetailData::class.java
            // Bundle implements Parcelable, so the Bundle test has to come before the Parcelable
            // test. A missing extra or one of another type gives null through as?.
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
                // This is reached only if AiVideoMaterialDetailData fits none of the extra kinds
                // checked above.
                throw IllegalArgumentException("Illegal value type $type for key \"EXT_INPUT_AI_VIDEO_TEMP\"")
            }
            return data
        }

    private fun loadVideoAsync(mFragmentActivity: FragmentActivity, it: String): CoroutineJob = CoroutineBuilders.launch(mFragmentActivity.lifecycleScope, DispatcherHolder.ioDispatcher) {
    }

    private val maxCount: Int
        get() = maxCountLazy.value

    // Opens the subscription page once before continuing, except for the AI video types.
    private fun checkSubscriptionThen(c: () -> Unit) {
        // c is invoked from this coroutine on DispatcherHolder.defaultDispatcher rather than
        // synchronously in the caller.
        CoroutineBuilders.launch(lifecycleScope, DispatcherHolder.defaultDispatcher) {
            // Subscribers and the "christmas" title skip every later check.
            if (ParamUtils.isSubscribe() || optionalTitle == "christmas") {
                c.invoke()
            } else if (!AppPrefs.getInstance().getDiscountConfig(context ?: return@launch).photo_sub) {
                c.invoke()
            } else {
                if (DataCacheHelper.isEnabled ||
                    mediaType == EnhanceType.AI_VIDEO_RESTYLE.ordinal ||
                    mediaType == EnhanceType.AI_VIDEO_STORY.ordinal ||
                    mediaType == EnhanceType.AI_VIDEO_DANCE.ordinal
                ) {
                    c.invoke()
                } else {
                    // The flag is set before the activity and context checks. If either is null, c
                    // is not called and the subscription page is not shown, yet later calls still
                    // pass straight through.
                    DataCacheHelper.isEnabled = true
                    val mActivity: FragmentActivity = activity ?: return@launch
                    val subLaunchUtils = (mActivity as BaseActivityVBind<*>).subLaunchUtils
                    val mContext = context ?: return@launch
                    val intent = Intent(mContext, SubscribeActivity::class.java)
                    intent.putExtra("source", PhotoEventTracker.getSelectEventName(mediaType))
                    intent.putExtra("isPhotoCallBack", true)
                    // c runs whatever result the subscription page returns.
                    subLaunchUtils.launchIntent(intent) { result ->
                        c.invoke()
                    }
                }
            }
        }

    }

    val detailExtra:String
        get() {
            val intent = IntentProvider.getIntent(this)
            val defaultValue: Any = ""
            // defaultValue is a String, so only the else branch can match. A missing extra gives
            // null, which is turned into "" below.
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

    val isEnableVideoSelect: Boolean
        get() = IntentProvider.getIntent(this).getBooleanExtra("EXT_ENABLE_ENABLE_VIDEO_SELECT", false)

    private val videoSelectEnabled: Boolean
        get() = videoSelectEnabledLazy.value

    private val sourceTag: String
        get() = sourceTagLazy.value

    val isOnlyVideoSelect: Boolean
        get() = IntentProvider.getIntent(this).getBooleanExtra("EXT_ENABLE_ONLY_VIDEO_SELECT", false)

    private val vipBannerFragment: PhotoPickerVipBannerFragment
        get() = vipBannerFragmentLazy.value

    private val detailListValue: ListParcelableWrapper<Detail>
        get() = detailListLazy.value

    private val videoTab: TabLayout.Tab
        get() = videoTabLazy.value

    private val albumTabValue: TabLayout.Tab
        get() = albumTabLazy.value

    private val recentTabValue: TabLayout.Tab
        get() = recentTabLazy.value

    private fun createImageUri(): Uri? {
        // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File = File(CacheDirProvider.getDir() + "/take_photo")
        // The directory must exist first, because File.createTempFile throws IOException when
        // storageDir is missing.
        FileUtils.createDirs(storageDir)
        // createTempFile adds a unique part to the prefix, so two shots in the same second do not
        // collide.
        val image = File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
        // The path is stored before the URI is built, so it is set even when this returns null for
        // a missing context.
        currentPhotoPath = image.absolutePath
        return FileProvider.getUriForFile(
            context ?: return null,
            activity?.packageName + ".fileprovider",
            image
        )
    }

    private val detailTextValue: String
        get() = detailTextLazy.value

}
