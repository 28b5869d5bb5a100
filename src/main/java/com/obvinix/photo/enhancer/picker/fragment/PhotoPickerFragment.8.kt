package com.obvinix.photo.enhancer.picker.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.VideoEditActivity
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.obvinix.photo.enhancer.picker.PhotoPickerVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import unnamed.AiFunctionType
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.FolderInfo
import unnamed.PhotoItem as ImageItem
import unnamed.IntentProvider
import unnamed.IntentUtils

class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {
    private var checkedState: Boolean? = null
    private var viewModel: PhotoPickerVM? = null
    private var selectedItem: ImageItem? = null
    private var folderFragment: PhotoFolderFragment? = null
    private var pendingPath: String? = null
    private var folderName: String? = null
    private var dialog: BaseDialog? = null
    private var path: String? = null
    private var items: MutableList<FolderInfo> = arrayListOf()
    private var selectedIndex: Int = -1
    private val binderLazy: Lazy<Any>
    private val contentLazy: Lazy<Any>

    override fun onDestroy() {
        super.onDestroy()
        // The dialog reference is dropped so it is not held past destruction.
        dialog = null
    }

    private suspend fun handlerObjRem(gd: ImageItem): Boolean {
        // False lets the caller try another handler. Once in remove-object mode this returns true
        // even when preparation fails or the fragment has no context.
        if (selectedIndex != AiFunctionType.REMOVE_OBJECT.ordinal) {
            return false
        }

        showHostDefaultLoading()

        withContext(Dispatchers.Default) {
            val ctx = context ?: return@withContext
            val path = ParamUtils.prepareRemoveObjectPhoto(ctx, gd.path)
            // A null or empty path means the photo could not be prepared. The error is shown on
            // Main because it touches UI.
            if (path.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    objRemovalError()
                }
                return@withContext
            }
            // The copy carries the prepared path, and the original item is passed alongside it.
            val imageItem = gd.copy(path = path)
            withContext(Dispatchers.Main) {
                handleObjRemovalResult(gd, imageItem)
            }
        }
        return true
    }

    private suspend fun handlerSD(gd: ImageItem, option: Boolean?): Boolean {
        if (selectedIndex != AiFunctionType.SD.ordinal) {
            // Integer division by 1,000,000 means a 21,000,000-byte file gives 21 and is rejected,
            // while 20,999,999 gives 20 and passes. Returning true marks the pick as handled, so
            // nothing else processes an oversized file.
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
            // Only template models run face detection first so the face count reaches
            // processSdModel. A null model takes the else branch and is passed on as null.
            if (model != null && model.isTemplate()) {
                gd.prepareForTemplate()
                setSdModel(model)
                showHostDefaultLoading()

                viewModel?.let { vm ->
                    val ctx = context ?: return@withContext
                    vm.detectFaces(
                        ctx,
                        gd.path,
                        { faceCount, path ->
                            // 调用处理模型的函数
                            processSdModel(model, faceCount, path, "")
                        },
                        { /* 错误回调 */ }
                    )
                }
            } else {
                gd.prepareForModel()

                setSdModel(model)
                // 调用处理模型结果的函数
                withContext(Dispatchers.Main) {
                    processSdModelResult(selectedIndex, model, null, gd.path, "")
                }
            }
        }
        return true
    }

    private fun observeViewModel() {
        viewModel = ViewModelProvider(this).get(PhotoPickerVM::class.java)

        viewModel?.loadState()?.observe(this) {
        }

        viewModel?.mediaList()?.observe(this) {
            // The empty view is set before the list arrives so an empty result shows the empty
            // layout.
            getPhotoAdapter()?.setEmptyView(R.layout.photo_picker_empty)
            val data = it as MutableList<ImageItem>?
            val isGoHave = IntentProvider.getIntent(this@PhotoPickerFragment).getBooleanExtra("isGoHave", false)
            if (!isGoHave){
                relayPhotoLoad(getMediaType(), data)
            }
            // A null list keeps the previous items. A non-null list replaces them completely.
            data?.let { newItems ->
                getSelectedItems().clear()
                getSelectedItems().addAll(newItems)
            }
            relayPhotoUpdate(getMediaType(), getSelectedItems())
            // An unknown tab falls back to all items. toMutableList always hands the adapter a
            // separate list, so a later clear on the selected items leaves it unchanged.
            val filteredList = when (getSelectedTab()) {
                getAllTab() -> getSelectedItems()
                getPhotoTab() -> getSelectedItems().filter { item -> !item.isVideo }
                getVideoTab() -> getSelectedItems().filter { item -> item.isVideo }
                else -> getSelectedItems()
            }.toMutableList()

            getPhotoAdapter()?.p0(filteredList)
        }

        viewModel?.folderList()?.observe(this) {
            // The folder list is replaced wholesale on each emission.
            getFolderList().clear()
            getFolderList().addAll(it)
        }
        viewModel?.let { vm ->
            val ctx = context ?: return
            vm.initFaceDetect(ctx)
        }
        viewModel?.pickedItem()?.observe(this) { gd ->
            if (gd.isVideo) {
                // The picker is closed before the video editor is started.
                activity?.onBackPressed()

                val data = getVideoMaterialData()
                context?.let {
                    val intent = IntentUtils.prepare(Intent(it, VideoEditActivity::class.java))
                    IntentUtils.putExtra(intent, "EXT_INPUT_VIDEO_PATH" to gd.path)
                    IntentUtils.putExtra(intent, "type" to getMediaType())
                    IntentUtils.putExtra(intent, "EXT_INPUT_AI_VIDEO_TEMP" to data)
                    context?.let { ctx -> IntentUtils.start(intent, ctx) }
                }
                // This runs after the editor intent is sent, tied to this fragment's lifecycle.
                lifecycleScope.launch {
                    onVideoTemplatePicked(data)
                }
            } else if (ParamUtils.isImageFile(gd.path)) {
                relayItemUpdate(gd)
                val bundle = Bundle().apply {
                    putString("Source", "Photo")
                }
                // Without a context the event is not logged and the observer returns.
                EventTracker.logBundleEvent(context?: return@observe, "AIGC_Video_Crop_Show", bundle)
            } else {
                showToastRes(R.string.photo_damage_text)
            }
        }
    }
}
