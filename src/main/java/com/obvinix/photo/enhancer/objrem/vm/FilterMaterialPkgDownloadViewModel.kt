/*
 * Fetches a catalogue of filter materials and downloads a chosen filter's zip package into a cache
 * directory, publishing results through LiveData. loadFilterList requests the catalogue and posts
 * a pair of state and model to filterList. downloadZipFilterPkg runs downloadZipFilterPkgSync,
 * which turns away a second request for a detail object already downloading, lets downloadZipFile
 * reuse a cached zip or fetch it, and wraps the outcome in a FilterPath posted to downloadState.
 * Calling extractFilterFiles on that FilterPath then unpacks the zip and finds its filter and
 * sticker files. The states are the string constants in the companion object.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.graphics.Matrix
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import java.io.File
import java.math.BigInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.CacheDirProvider
import unnamed.FileNameUtils
import unnamed.FileUtils
import unnamed.HashUtils
import unnamed.ZipArchive
import unnamed.ZipProgressListener
import unnamed.log

class FilterMaterialPkgDownloadViewModel : ViewModel() {

    /**
     * Holds System.identityHashCode values of details whose download is in flight, so the key is
     * the object instance, not equals(): two distinct details with equal content each start their
     * own download.
     */
    private val downloadingIds = HashSet<Int>()

    val downloadResult: MutableLiveData<FilterPath?> = MutableLiveData()

    /**
     * Receives every FilterPath produced by downloadZipFilterPkg.
     */
    var downloadState: MutableLiveData<FilterPath> = MutableLiveData()
    /**
     * Runs on Dispatchers.Default, so the result is posted with postValue rather than set.
     */
    fun downloadZipFilterPkg(detail: FilterMaterialModel.Effect.Category.Detail?) {
        viewModelScope.launch(Dispatchers.Default) {
            downloadState.postValue(downloadZipFilterPkgSync(detail))
        }
    }

    /**
     * Resolves to one of three states: LOADING when this same instance is already downloading,
     * FAIL, or SUCCESS with zipPath set. groupId comes from detail.hashCode(), which is 0 for a
     * null detail.
     */
    suspend fun downloadZipFilterPkgSync(detail: FilterMaterialModel.Effect.Category.Detail?): FilterPath =
        suspendCoroutine { continuation ->
            val identityHashCode = System.identityHashCode(detail)
            if (downloadingIds.contains(identityHashCode)) {
                val finalResult = FilterPath()
                finalResult.state = STATE_DOWNLOAD_FILTER_LOADING
                finalResult.groupId = detail.hashCode()
                continuation.resume(finalResult)
            } else {
                // The download runs in its own coroutine; the caller waits for its result
                viewModelScope.launch {
                    // The id is added before the suspending download and removed after it, so it
                    // is held only while downloadZipFile runs.
                    downloadingIds.add(identityHashCode)
                    val downloadZipFileResult = downloadZipFile(detail)
                    downloadingIds.remove(identityHashCode)
                    val finalResult = FilterPath()
                    // downloadZipFile returns either a sentinel string or a file path, so only the
                    // FAIL sentinel counts as failure. A disabled detail returns the SUCCESS
                    // sentinel, which then lands in zipPath, and extractFilterFiles finds no file
                    // with that name and returns.
                    if (downloadZipFileResult == STATE_DOWNLOAD_FILTER_FAIL) {
                        finalResult.state = STATE_DOWNLOAD_FILTER_FAIL
                        finalResult.groupId = detail.hashCode()
                    } else {
                        finalResult.state = STATE_DOWNLOAD_FILTER_SUCCESS
                        finalResult.groupId = detail.hashCode()
                        finalResult.zipPath = downloadZipFileResult
                    }
                    continuation.resume(finalResult)
                }
            }
        }

    /**
     * 下载素材包
     */
    private suspend fun downloadZipFile(it: FilterMaterialModel.Effect.Category.Detail?): String {
        if (it == null) {
            return STATE_DOWNLOAD_FILTER_FAIL
        }
        // Disabled details report success without touching the cache or the network.
        if (it.isDisable) {
            return STATE_DOWNLOAD_FILTER_SUCCESS
        }
        val hash = HashUtils.hash(it.fileUrl?.toByteArray())
        // BigInteger(1, hash) reads the bytes as a positive number, and its hex form drops leading
        // zeros: bytes 0x0a 0xff become "aff".
        val name = BigInteger(1, hash).toString(16)
        val cacheDir = CacheDirProvider.cacheDir() + "/temp_filter_cache"
        FileUtils.ensureDir(cacheDir)
        val zipFileName = "$name.zip"
        val file = File(cacheDir, zipFileName)
        if (FileUtils.exists(file)) {
            log.log("downloadZipPkgSync:本地缓存zip大小 ${FileUtils.fileLength(file)} 素材后台zip大小${it.size?.fileSize}")
            // The cached zip is reused only when size metadata exists and matches exactly: a
            // 1024-byte cache against a fileSize of 2048 falls through to a new download.
            if (it.size != null && FileUtils.fileLength(file) == it.size?.fileSize) {
                return file.absolutePath
            }
        }
        if (it.fileUrl == null) {
            return STATE_DOWNLOAD_FILTER_FAIL
        }
        // Bridges the listener callbacks into this suspend function; checkCancelled resumes with
        // the local file path and onFileError resumes with FAIL.
        return suspendCoroutine { continuation ->
            ApiClient.instance
                .createClient(baseUrl = "https://material.example", debug = false)
                .also { req ->
                    it.fileUrl?.let { url ->
                        ApiClient.instance.requestCallback(req,
                            url = url,
                            cb = object : ZipProgressListener() {
                            override fun getArchivePath(): String {
                                return cacheDir
                            }

                            override fun getPassword(): String {
                                // Hands the zip file name built above to the listener.
                                return zipFileName
                            }

                            override fun updateProgress(current: Long, total: Long) {
                                // Logs a 0–1 ratio: 512 of 2048 bytes logs 0.25.
                                log.log("onProgress: 下载滤镜进度${current.toFloat() / total}")
                            }

                            override fun checkCancelled() {
                                continuation.resume(file.absolutePath)
                            }

                            override fun onFileError(statusCode: Int, msg: String?) {
                                // Every error resumes with FAIL; statusCode and msg are not used.
                                continuation.resume(STATE_DOWNLOAD_FILTER_FAIL)
                            }

                            override fun onFinished() {
                            }
                        })
                    }
                }
        }
    }

    /**
     * The model is non-null only alongside STATE_LOAD_FILTER_LIST_SUCCESS.
     */
    var filterList: MutableLiveData<Pair<String, FilterMaterialModel?>> = MutableLiveData()

    var filterLoading = MutableLiveData(false)
    var filterDownloading = MutableLiveData(false)

    /** Whether the editor's finish button is active: a removal or a filter was applied. */
    val finishEnabled = MutableLiveData(false)

    fun loadFilterList() {
        // The loading state is posted before the request starts, so observers see ING first.
        filterList.postValue(Pair(STATE_LOAD_FILTER_LIST_ING, null))
        viewModelScope.launch(Dispatchers.Default) {
            val request = ApiClient.instance
                .createClient(baseUrl = "https://material.example", debug = false)
            val params = mutableMapOf<String, Any>()
            params["env"] = "test"
            params["version"] = AppUtils.getAppVersionName()
            params["pro_id"] = 21
            params["language"] = "en"
            params["effect_type"] = "effect97"
            val requestAiVideoMaterialData = ApiClient.instance
                .requestResult(request, "/api/client/getmaterial", params)
            log.log("requestAiVideoMaterialData: ${requestAiVideoMaterialData?.data}")
            // A missing response and a non-success response both give ERROR.
            if (requestAiVideoMaterialData == null || !requestAiVideoMaterialData.isSuccess()) {
                filterList.postValue(Pair(STATE_LOAD_FILTER_LIST_ERROR, null))
            } else {
                // Serialising the untyped data back to JSON and parsing it again turns it into a
                // typed FilterMaterialModel.
                val data = Gson().let { it.fromJson(it.toJson(requestAiVideoMaterialData.data), FilterMaterialModel::class.java) }
                filterList.postValue(Pair(STATE_LOAD_FILTER_LIST_SUCCESS, data))
            }
        }
    }

    /**
     * Result of one download, keyed by the content hash of its detail, so the same filter in a
     * reloaded list has the same key; extracted paths stay null until extractFilterFiles finds
     * them.
     */
    class FilterPath() {
        var groupId: Int? = null
        var state: String? = null
        var zipPath: String? = null
        var filterPath: String? = null
        var stickerPath: String? = null
        /**
         * Each instance gets its own Matrix, starting as identity.
         */
        var stickerMatrix = Matrix()
        /**
         * Unpacks the zip into a sibling directory named after it without its extension, so
         * /x/ab12.zip extracts to /x/ab12. It then takes the first listed file whose name contains
         * "filter" and the first whose name contains "sticker". On an exception, both paths keep
         * their previous values.
         */
        fun extractFilterFiles() {
            val zipFilePath = zipPath
            if (zipFilePath == null) {
                log.log()
                return
            }
            val file = File(zipFilePath)
            if (!file.exists()) {
                log.log()
                return
            }
            val outputFile = File(file.parentFile, FileNameUtils.nameWithoutExtension(file))
            try {
                val archive = ZipArchive(file)
                archive.extract(outputFile.absolutePath)
                val listFilesInDir = FileUtils.listFilesInDir(outputFile.absolutePath, true)
                filterPath = listFilesInDir.firstOrNull {
                    it.name.contains("filter") && it.isFile
                }?.absolutePath
                stickerPath = listFilesInDir.firstOrNull {
                    it.name.contains("sticker") && it.isFile
                }?.absolutePath
            } catch (e: Exception) {
                log.log()
            }
        }

        override fun toString(): String {
            // The labels differ from the property names: state prints as isSuccess and groupId as
            // filterGroupID.
            return "FilterPath(filterGroupID=$groupId, isSuccess=$state, filterZipPath=$zipPath, filterPath=$filterPath, stickerPath=$stickerPath, stickerMatrix=$stickerMatrix)"
        }
    }

    /**
     * The LIST states are posted to filterList, and the DOWNLOAD states fill FilterPath.state and
     * also serve as sentinel returns from downloadZipFile.
     */
    companion object {
        // 加载滤镜列表
        const val STATE_LOAD_FILTER_LIST_ING = "STATE_LOAD_FILTER_LIST_ING"
        const val STATE_LOAD_FILTER_LIST_SUCCESS = "STATE_LOAD_FILTER_LIST_SUCCESS"
        const val STATE_LOAD_FILTER_LIST_ERROR = "STATE_LOAD_FILTER_LIST_ERROR"

        const val STATE_DOWNLOAD_FILTER_LOADING = "STATE_DOWNLOAD_FILTER_LOADING"
        const val STATE_DOWNLOAD_FILTER_FAIL = "STATE_DOWNLOAD_FILTER_FAIL"
        const val STATE_DOWNLOAD_FILTER_SUCCESS = "STATE_DOWNLOAD_FILTER_SUCCESS"
    }
}
