/*
 * Saves a dynamic-photo result to the device and reports the outcome through saveResult: a saved
 * path or URI string on success, null on failure. saveToPhone downloads the no-watermark video
 * straight from the given url when a purchase exists. Otherwise it posts the job to the server and
 * downloads the first file the server returns. download writes into the image directory and passes
 * the finished file to MediaSaver. saveUri registers a file that is already on the device.
 */
package com.obvinix.photo.enhancer.dynamic.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.Analytics
import unnamed.DownloadCallback
import unnamed.MediaSaver
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.SaveType
import unnamed.StoragePaths

class SaveDynamicVM : ViewModel() {


    /**
     * Set with postValue from background threads, so observers receive it on the main thread; null
     * marks a failed save.
     */
    val saveResult = MutableLiveData<String?>()

    private fun download(context: Context, type: SaveType, url: String) {
        // Only the timestamp varies, e.g. time 1234 gives hpImg_1234.GIF for GIF and
        // hpVideo_1234.MP4 for every other type.
        val fileName =
            if (type == SaveType.GIF) "hpImg_" + System.currentTimeMillis() + ".GIF" else "hpVideo_" + System.currentTimeMillis() + ".MP4"
        val savePath = StoragePaths.imageDir
        // Creates the whole directory chain before the download, so the callback's save path
        // exists.
        if (!File(savePath).exists()) {
            File(savePath).mkdirs()
        }

        val host = ApiClient.instance.createClient("https://image-api.example", false)
        ApiClient.instance.downloadApi(host, url, object : DownloadCallback {

            override fun getSavePath() = savePath

            override fun getFileName() = fileName

            override fun onProgress(progress: Long, total: Long) {
            }

            override fun onFinish() {
                // Media registration runs on IO, and the result is posted only after it finishes.
                viewModelScope.launch(Dispatchers.IO) {
                    if (type == SaveType.GIF){
                        // The full path is a plain concatenation, with no separator added between
                        // directory and name.
                        MediaSaver.saveGif(context, savePath + fileName)
                    }else{
                        MediaSaver.saveVideo(context, savePath + fileName)
                    }
                    saveResult.postValue(savePath + fileName)
                }


            }

            // A cancelled download posts nothing, so observers get no result at all.
            override fun onCancel() {
            }

            // Any download error reaches observers only as null; the code and message are dropped.
            override fun onError(code: Int, message: String) {
                saveResult.postValue(null)
            }

        })
    }

    fun saveToPhone(context: Context, num: String, type: SaveType,url: String) {

        // queryPurchase and postResult are called directly inside this coroutine, so they run off
        // the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            val purchaseList = ParamUtils.queryPurchase()
            // Only a no-watermark video with at least one purchase skips the server request and
            // downloads url as given.
            if (type == SaveType.VideoNoWater && purchaseList.isNotEmpty()) {
                download(context, type, url)
                return@launch
            }
            // Without a purchase the watermarked video is requested instead
            val typeExport = if (type == SaveType.VideoNoWater) SaveType.VideoWater else type

            val host = ApiClient.instance.createClient("https://image-api.example", false)
            // Only the first purchase's token and ids are sent; with no purchase the request
            // carries just job_id and download_type.
            val purchase = if (purchaseList.isNotEmpty()) purchaseList[0] else null
            val dataMapStr = mutableMapOf<String, Any?>("job_id" to num)
            if (purchase != null) {
                dataMapStr["token"] = purchase.token ?: ""
                dataMapStr["product_id"] = purchase.goodsId ?: ""
                dataMapStr["product_type"] = ParamUtils.getProductType()
            }
            dataMapStr["download_type"] = typeExport.getKey()
            ApiClient.instance.postResult(host, "api/image/dynamic-photo-download", dataMapStr).also { baseResult ->
                if (ResultChecker.isSuccess(baseResult)) {
                    try {
                        val gson = Gson()
                        // Re-serialising data and parsing it into DynamicModel turns the untyped
                        // payload into the file list.
                        val toJson = gson.toJson(baseResult?.data)
                        val fromJson = gson.fromJson(toJson, DynamicModel::class.java)
                        val files = fromJson?.responseFile
                        if (!files.isNullOrEmpty()) {
                            // Uses typeExport, so a downgraded request is saved as MP4 video.
                            download(context, typeExport, files[0])
                        } else {
                            saveResult.postValue(null)
                        }
                        Analytics.log("refresh coin complete")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        saveResult.postValue(null)
                    }
                } else {
                    saveResult.postValue(null)
                }
            }
        }
    }

    fun saveUri(context: Context, path: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val uri =
                if (path != null && path.lowercase(Locale.ROOT).endsWith("mp4")) MediaSaver.saveVideo(context, path) else if(path.isNullOrEmpty()) null else MediaSaver.saveGif(context, path)
            saveResult.postValue(uri?.toString())
        }
    }
}
