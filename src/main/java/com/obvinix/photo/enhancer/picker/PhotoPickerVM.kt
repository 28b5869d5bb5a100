/*
 * Backs a media picker screen. scanPhoto reads images and/or videos from MediaStore on the IO
 * dispatcher, groups them by parent directory under an extra combined key, and publishes the
 * lists, the grouping and per-folder summaries through LiveData. selectItem checks a tapped item
 * (video length, image size, GIF/WEBP conversion to a decodable file) before posting it to
 * selectedItem, with a loading dialog shown for the whole check. The remaining methods start and
 * release the face detector, run face detection, and upload images once per file name, remembered
 * through DataCacheHelper.
 */
package com.obvinix.photo.enhancer.picker

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.dalnonia.base.component.BaseActivity
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DataCacheHelper
import unnamed.PhotoRepository
import unnamed.FaceDetector2
import unnamed.FileNameUtils
import unnamed.FileUtils
import unnamed.FolderInfo
import unnamed.GifConverter
import com.blankj.utilcode.util.EncryptUtils
import unnamed.MediaInfoProvider
import unnamed.MessageHelper
import unnamed.OssClientManager
import unnamed.PhotoItem
import unnamed.UploadListener
import unnamed.VideoFormats
import unnamed.activityIntent

/**
 * Every LiveData here is written with postValue, so the updates work from the background
 * coroutines that produce them.
 */
class PhotoPickerVM : ViewModel() {

    val items = MutableLiveData<List<PhotoItem>>()
    val folders = MutableLiveData<List<FolderInfo>>()

    /**
     * Keys are the combined key passed to scanPhoto plus one key per parent directory name.
     */
    val groupedItems = MutableLiveData<Map<String, List<PhotoItem>>>()

    val selectedItem: MutableLiveData<PhotoItem?> = MutableLiveData()

    /**
     * Each branch ends by dismissing the loading dialog shown first, either directly or inside the
     * asynchronous conversion callback, so a new early return must dismiss it too.
     */
    fun selectItem(item: PhotoItem, activity: BaseActivity) {
        activity.showDefaultLoading()
        if (item.isVideo) {
            val infoEntity =
                MediaInfoProvider.instance.getVideoInfo(item.path)
            val intExtra = activity.activityIntent().getIntExtra(
                "EXT_LIMIT_MIN_VIDEO_DURATION", -1
            )
            // The duration is multiplied by 1000 before comparing with the extra, which is read as
            // milliseconds; -1 means no limit. For example, 2.5 gives 2500, which fails a limit of
            // 3000.
            if ((infoEntity.duration ?: 0.0) * 1000 >= intExtra || intExtra == -1) {
                selectedItem.postValue(item)
            } else {
                activity.showToast(
                    activity.getString(R.string.duration_of_the_selected_video_is_too_short)
                )
            }
            activity.dismissLoadingDialog()
        } else {
            // Integer division by 1,000,000 truncates, so 20,999,999 gives 20 and passes while
            // 21,000,000 gives 21 and is rejected.
            if ((item.size.toInt().div(1000000)) > 20) {
                MessageHelper.instance.showToastRes(
                    activity,
                    R.string.handle_error_msg_3
                )
                activity.dismissLoadingDialog()
                return
            }
            if (item.path.isNotEmpty() && FileUtils.getFileExtension(item.path).uppercase(Locale.ROOT) == "GIF") {
                // GIFs are converted to a JPEG before being selected
                GifConverter.getConverter().decodeGif(activity, item.path) { gifPath ->
                    if (gifPath.isNullOrEmpty()) {
                        MessageHelper.instance.showToastRes(activity, R.string.photo_damage_text)
                        activity.dismissLoadingDialog()
                    } else {
                        // The converted item keeps the original display name, date and id, but
                        // takes the new path, the directory, a "jpg" type and the size of the
                        // converted file.
                        gifPath.let { itPath ->
                            val newItem = PhotoItem(
                                itPath, FileUtils.getDirName(itPath), item.displayName, item.dateAdded, item.id,
                                "jpg", FileUtils.getSize(itPath), false, null, null
                            )
                            // The converted file must also decode as a bitmap before it is posted;
                            // otherwise the damaged-photo toast is shown.
                            if (BitmapFactory.decodeFile(newItem.path) == null) {
                                MessageHelper.instance.showToastRes(activity, R.string.photo_damage_text)
                            } else {
                                selectedItem.postValue(newItem)
                            }
                            activity.dismissLoadingDialog()
                        }
                    }
                }
                return
            } else if (item.path.isNotEmpty() && FileUtils.getFileExtension(item.path).uppercase(Locale.ROOT) == "WEBP") {
                // WEBPs are converted off the main thread, the result is handled on the main thread
                viewModelScope.launch(Dispatchers.Default) {
                    val webpPath = GifConverter.getConverter().decodeWebp(activity, item.path)
                    withContext(Dispatchers.Main) {
                        if (webpPath.isNullOrEmpty()) {
                            MessageHelper.instance.showToastRes(activity, R.string.photo_damage_text)
                            activity.dismissLoadingDialog()
                        } else {
                            webpPath.let { itPath ->
                                val newItem = PhotoItem(
                                    itPath, FileUtils.getDirName(itPath), item.displayName, item.dateAdded, item.id,
                                    "jpg", FileUtils.getSize(itPath), false, null, null
                                )
                                if (BitmapFactory.decodeFile(newItem.path) == null) {
                                    MessageHelper.instance.showToastRes(activity, R.string.photo_damage_text)
                                } else {
                                    selectedItem.postValue(newItem)
                                }
                                activity.dismissLoadingDialog()
                            }
                        }
                    }
                }
            } else {
                activity.dismissLoadingDialog()
                selectedItem.postValue(item)
            }
        }
    }

    /**
     * block and block2 are passed through unchanged to PhotoRepository, which decides when and on
     * which thread they run.
     */
    fun detectFaces(
        context: Context,
        path: String,
        block: (faceCount: Int, ArrayList<FaceBox>) -> Unit,
        block2: () -> Unit
    ) {
        // The call is moved to the Default dispatcher, so the caller's thread never waits for the
        // orientation fix or detection.
        viewModelScope.launch(Dispatchers.Default) {
            PhotoRepository.fixOrientationAndDetect(context, path, block, block2)
        }
    }

    /**
     * Returns the second-to-last path segment. For "/storage/emulated/0/DCIM/a.jpg" this gives
     * "DCIM". For "a.jpg" or "/a.jpg" the split yields one or two parts, so the result is "".
     */
    private fun getParentFolderName(path: String): String {
        if (path.isEmpty()) return ""
        val splitList = path.split(File.separator)
        if (splitList.size <= 2) return ""
        return splitList[splitList.size - 2]
    }

    fun initFaceDetect(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            FaceDetector2.init(context)
        }
    }

    /**
     * Appends to the caller's list rather than returning a new one, so scanPhoto can merge images
     * and videos into one list.
     */
    private fun loadImages(context: Context, imgs: MutableList<PhotoItem>) {
        val contentUri: Uri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection: Array<String> = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
        )
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
        // Rows with a size of zero are left out by the query itself.
        val selection = "${MediaStore.Images.Media.SIZE}>0"
        val cursor = context.contentResolver.query(
            contentUri,
            projection,
            selection,
            null,
            sortOrder
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column indexes follow the order of the projection array, so the two must
                // change together.
                val path = cursor.getString(0)
                val displayName = cursor.getString(1)
                val dateAdded = cursor.getString(2)
                val id = cursor.getString(3)
                val mimeType = cursor.getString(4)
                val size = cursor.getString(5)
                imgs.add(
                    PhotoItem(
                        path,
                        displayName = displayName,
                        dateAdded = dateAdded,
                        id = id,
                        mimeType = mimeType,
                        size = size,
                        isSelected = false,
                        resourcesOldId = null,
                        resourcesNewId = null
                    )
                )
            }
        }
        cursor?.close()
    }

    /**
     * With scanVideo set, both images and videos are loaded and editVideoOnly is ignored.
     * Otherwise editVideoOnly loads videos only, and with neither flag only images are loaded.
     */
    fun scanPhoto(context: Context, folder: String?, all: String, scanVideo : Boolean,editVideoOnly : Boolean) {
        Log.d("TAG", "scanPhoto: 是否扫描视频$scanVideo")
        Log.d("TAG", "scanPhoto: 是否只允许视频$editVideoOnly")
        viewModelScope.launch(Dispatchers.IO) {
            val imgs = mutableListOf<PhotoItem>()
            if (scanVideo){
                loadImages(context, imgs)
                loadVideos(context, imgs)
            } else if (editVideoOnly){
                loadVideos(context, imgs)
            }else{
                loadImages(context, imgs)
            }

            // The merged image and video lists are re-sorted together. dateAdded is parsed as a
            // number, so "1700" sorts after "999", and items with a null date go last.
            imgs.sortByDescending { it.dateAdded?.toLong() }
            val groupedMap = mutableMapOf<String, MutableList<PhotoItem>>()
            imgs.forEach {
                // parentFolder must be filled for every item before grouping, since getOrPut keys
                // on it.
                it.parentFolder = getParentFolderName(it.path)
            }
            imgs.forEach {
                groupedMap.getOrPut(it.parentFolder, { mutableListOf() }).add(it)
            }
            val map = mutableMapOf<String, MutableList<PhotoItem>>()
            // mutableMapOf keeps insertion order, so the combined entry is listed first when there
            // is at least one item. With no items, no combined entry exists.
            if (imgs.isNotEmpty()) {
                map[all] = imgs
            }
            map.putAll(groupedMap)
            groupedItems.postValue(map)
            // When the requested folder key is absent from the map, this posts null.
            items.postValue(map[folder ?: all])
            val folderInfo = mutableListOf<FolderInfo>()
            // Each summary holds the key, the count and the first item's path, which is the newest
            // item after sorting.
            map.forEach {
                folderInfo.add(
                    FolderInfo(
                        it.key, it.value.size, if (it.value.isEmpty()) "" else it.value[0].path
                    )
                )
            }
            folders.postValue(folderInfo)
        }
    }

    /**
     * Applies the same duration rule as selectItem, with the limit given by the caller in
     * milliseconds and -1 meaning no limit. Non-video items always pass, and a failing video also
     * shows a toast.
     */
    suspend fun isVideoDurationLegal(context: Context, photoItem: PhotoItem, videoLimitDuration: Int): Boolean {
        if (photoItem.isVideo) {
            val dur = MediaInfoProvider.instance.getVideoInfo(photoItem.path).duration
            return if ((dur ?: 0.0) * 1000 >= videoLimitDuration || videoLimitDuration == -1) {
                true
            } else {
                MessageHelper.instance.showToastRes(
                    context,
                    R.string.duration_of_the_selected_video_is_too_short
                )
                false
            }
        } else {
            return true
        }
    }

    /**
     * Video rows need an upper-cased file extension listed in VideoFormats.supportedFormats and a
     * nonzero DURATION to be added.
     */
    private fun loadVideos(context: Context, videos: MutableList<PhotoItem>) {
        val collection =
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION
        )
        val sortOrder = "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        val selection = "${MediaStore.Video.Media.SIZE}>0"

        val cursor = context.contentResolver.query(
            collection,
            projection,
            selection,
            null,
            sortOrder
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(0)
                val displayName = cursor.getString(1)
                val dateAdded = cursor.getString(2)
                val id = cursor.getString(3)
                val mimeType = cursor.getString(4)
                val size = cursor.getString(5)
                // A null duration becomes "0", and the check below then drops that row.
                val duration = cursor.getString(6) ?: "0"
                val vdT = duration.toInt()

                val suffix =
                    FileUtils.getFileExtension(path).uppercase(Locale.ROOT)
                if (VideoFormats.supportedFormats
                        .contains(suffix) && vdT != 0
                ) {
                    videos.add(
                        PhotoItem(
                            path,
                            displayName = displayName,
                            dateAdded = dateAdded,
                            id = id,
                            mimeType = mimeType,
                            size = size,
                            isSelected = false,
                            resourcesOldId = null,
                            resourcesNewId = null,
                            videoTime = vdT
                        )
                    )
                }
            }
        }
        cursor?.close()
    }


    fun uploadNoFaceImage(context: Context, imagePath: String, name: String) {
        // The cache key is the MD5 of the file name only, not of its contents, so two files with
        // the same name share one entry.
        val fileMd5 = EncryptUtils.encryptMD5ToString(FileUtils.getFileName(imagePath))
        // A null cached set counts as not uploaded.
        if (DataCacheHelper.NoFaceImageCache.uploadedImages?.contains(fileMd5) == true) {
            // 已经上传过了，直接返回
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            val ossClient = OssClientManager.getClient(2)

            ossClient.uploadFile(context,
                imagePath,
                true,
                "AIMARVELS/NOFACE/$name.${FileNameUtils.getExtension(File(imagePath))}",
                "NOFACE",
                object : UploadListener {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                    }

                    // The MD5 is recorded only when a URL comes back, so a failed upload leaves it
                    // uncached and a later call tries again.
                    override fun onSuccess(imgUrl: String?, path: String) {
                        if (imgUrl != null) {
                            DataCacheHelper.NoFaceImageCache.add(fileMd5)
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                    }

                })

        }
    }

    /**
     * viewModelScope is cancelled as part of clearing, so the detector is released in a separate
     * scope that outlives this ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        CoroutineScope(Dispatchers.Default).launch {
            FaceDetector2.destroy()
        }
    }

}
