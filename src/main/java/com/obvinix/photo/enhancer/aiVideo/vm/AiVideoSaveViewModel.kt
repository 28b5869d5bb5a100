package com.obvinix.photo.enhancer.aiVideo.vm

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.StorageDirs

/**
 * Fetches the finished video of an AI video job into a local file for the save screens and the
 * works list. [stateLiveData] gets the file path, STATE_MERGE_EXPIRED when the server no longer
 * has the result, or STATE_MERGE_ERROR.
 */
class AiVideoSaveViewModel : ViewModel() {

    data class ShareIcon(
        @DrawableRes val icon: Int,
        @StringRes val text: Int
    )

    val shareIcons = listOf(
        ShareIcon(R.mipmap.tiktok_icon, R.string.share_tiktok_text),
        ShareIcon(R.mipmap.instagram_icon, R.string.share_instagram_text),
        ShareIcon(R.mipmap.facebook_icon, R.string.share_facebook_text),
        ShareIcon(R.mipmap.whatsapp_icon, R.string.share_whatsapp_text),
        ShareIcon(R.mipmap.more_icon, R.string.share_more_text)
    )

    val stateLiveData = MediatorLiveData<String>()

    /**
     * Posts the local copy of [jobId]'s result, downloading it first when there is none yet or
     * when [reload] asks for a fresh copy (a damaged file).
     */
    fun mergeVideo(jobId: String, reload: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = RepairDataBase.getDatabase(Utils.getApp()).aiVideoWorkDao()
            val work = dao.getByJobId(jobId)
            val url = work?.generatedVideoUrl
            if (work == null || url.isNullOrEmpty()) {
                stateLiveData.postValue(STATE_MERGE_ERROR)
                return@launch
            }
            val local = work.margeVideoPath
            if (!reload && !local.isNullOrEmpty() && File(local).length() > 0) {
                stateLiveData.postValue(local)
                return@launch
            }
            val file = File(StorageDirs.cacheDir + "/video/result", "$jobId.mp4")
            try {
                file.parentFile?.mkdirs()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.code == 403 || response.code == 404) {
                        stateLiveData.postValue(STATE_MERGE_EXPIRED)
                        return@launch
                    }
                    if (!response.isSuccessful) {
                        stateLiveData.postValue(STATE_MERGE_ERROR)
                        return@launch
                    }
                    file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                work.margeVideoPath = file.absolutePath
                dao.update(work)
                stateLiveData.postValue(file.absolutePath)
            } catch (e: Exception) {
                file.delete()
                stateLiveData.postValue(STATE_MERGE_ERROR)
            }
        }
    }

    companion object {
        const val STATE_MERGE_EXPIRED = "STATE_MERGE_EXPIRED"
        const val STATE_MERGE_ERROR = "STATE_MERGE_ERROR"
        private val client = OkHttpClient()
    }
}
