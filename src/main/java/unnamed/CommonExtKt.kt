/*
 * Shared helpers: a Gson instance, list and map copying, size and time arithmetic, and background
 * reports that build a string-keyed map and post it through ApiClient. The reporting functions
 * launch their own coroutines, so callers return at once and never receive the server's answer;
 * eventPointUpload is the only one that logs the outcome. getDiffResult and getImageFormat instead
 * run work on the default dispatcher and hand the value back to the suspended caller through
 * suspendCoroutine. getTempSession stores the visitor mark and its usage times in AppPrefs, and
 * eventPointUpload and imageFeedback later read that mark back as user_mark.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.main.model.UseTime
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.work.WorkItemCallback
import com.dalnonia.network.gson.BaseResult
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import org.apache.commons.codec.digest.DigestUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Single shared Gson, exposed to Java callers as a static field through JvmField; getTempSession
 * builds its own instance instead.
 */
@JvmField
val gson = Gson()
fun getGson(): Gson {
    return gson
}

/**
 * Any ArrayList, and any other list that passes the MutableList check in needsCopy, is copied into
 * a new ArrayList; only a list failing that check is returned as the same instance. The copy is
 * element by element, so the elements themselves are shared.
 */
fun <T> List<T>.copyToArrayList(): List<T> {
    if (this is ArrayList<T>) {
        return ArrayList<T>().apply { addAll(this@copyToArrayList) }
    }
    return if (needsCopy()) ArrayList<T>().apply { addAll(this@copyToArrayList) } else this
}

/** A list another holder can still change is copied; a read-only one is shared. */
private fun <T> List<T>.needsCopy(): Boolean = this is MutableList<T>

/**
 * Writes copy() of each option in this map into toStates under the same key, overwriting entries
 * already there; keys found only in toStates are kept. Nothing happens when toStates is null.
 */
fun ArrayMap<Int, EnhanceOption>.copyMapValues(toStates: ArrayMap<Int, EnhanceOption>?) {
    toStates?.let {
        this.forEach { (t, u) ->
            it[t] = u.copy()
        }
    }
}

/**
 * Reports a named event in the background. A null materialId is sent as an empty string, and the
 * time is in whole seconds, e.g. 12345678 ms becomes 12345.
 */
fun eventPointUpload(activity: Context, name: String, materialId: String?) {
    CoroutineScope(DispatcherHolder.ioDispatcher).launch {
        val host = ApiClient.instance.createClient(
            "https://image-api.example", false
        )
        val data = mutableMapOf<String, Any>()
        data["even_name"] = name
        data["material_id"] = materialId ?: ""
        data["even_time"] = System.currentTimeMillis() / 1000
        data["country"] = CountryResolver.getCountry(activity)
        data["platform"] = "android"
        // user_mark comes from the virtual order id when logged in, else from the first purchase's
        // mark when subscribed, else from the visitor mark that getTempSession stores; any missing
        // value is sent as an empty string.
        if (ParamUtils.isUserLoggedIn()) {
            data["user_mark"] = AppPrefs.instance.getVirtualOrderId(activity) ?: ""
        } else {
            if (ParamUtils.isSubscribe()) {
                data["user_mark"] = ParamUtils.queryPurchase()[0].userMark ?: ""
            } else {
                data["user_mark"] = AppPrefs.instance.getTempMark(activity)?.mark ?: ""
            }
        }
        DebugLog.log(this)
        // message is built but not logged
        StringBuilder().append("pointUpload: ").append(data)
        // The result is only checked for success: on success the whole map is appended to
        // point.txt, otherwise only an error entry is written.
        val result =
            ApiClient.instance.postResult(host, "/api/v2/report-material-data", data) as BaseResult?
        if (ResultChecker.isSuccess(result)) {
            LogWriter.appendNameParams(data, "point.txt", true)
        } else {
            LogWriter.appendName("error", "point.txt", true)
        }
    }
}

/**
 * Divides fileSizeInKb by what ListUtils2.max returns for the remaining kilobytes and 0.01. E.g.
 * total 2097152 and written 1048576 bytes leave 1048576 / 1024 = 1024 KB, so 2048 KB gives 2.0
 * when that larger value is taken.
 */
fun estimateRemainingTime(
    fileSizeInKb: Long,
    totalBytes: Long,
    writtenBytes: Long
): Float {
    return fileSizeInKb / ListUtils2.max(
        (totalBytes - writtenBytes) / 1024f,
        0.01f
    )
}

/**
 * Plain width times height as Int; an inverted rect has a negative side, so the product can be
 * negative.
 */
fun Rect.area(): Int {
    return (width()) * (height())
}

/**
 * Compares the adapter's current data with worList on the default dispatcher, with move detection
 * on, and suspends until the DiffResult is ready. Dispatching the result to the adapter is left to
 * the caller.
 */
suspend fun getDiffResult(
    worList: MutableList<HistoryData>,
    adapter: BaseQuickAdapter<HistoryData, BaseViewHolder>,
    scope: CoroutineScope,
): DiffUtil.DiffResult {
    return suspendCoroutine { continuation ->
        scope.launch(DispatcherHolder.defaultDispatcher) {
            val diffResult = DiffUtil.calculateDiff(
                WorkItemCallback(adapter.data, worList),
                true
            )
            continuation.resume(diffResult)
        }
    }
}

/**
 * Returns the path to use for the photo. The path stays the same when the file is missing, when
 * its decoded MIME type matches its extension, or when the extension is GIF. Otherwise the image
 * is re-encoded as a JPEG at quality 100 under StoragePaths.imageDir, and that new path is also
 * written into photoItem.path.
 */
suspend fun getImageFormat(context: Context, photoItem: PhotoItem, scope: CoroutineScope):String{
    return suspendCoroutine { continuation ->
        scope.launch(DispatcherHolder.defaultDispatcher) {
            val file = File(photoItem.path);
            if (!file.exists()) {
                continuation.resume(photoItem.path)
                return@launch
            }
            var stream: FileInputStream? = null
            try {
                stream = FileInputStream(file)
                val options = BitmapFactory.Options();
                options.inJustDecodeBounds = true; // 只解析图片边界，不解码像素
                BitmapFactory.decodeStream(stream, null, options);
                // BitmapFactory leaves outMimeType null when the stream cannot be decoded as an
                // image.
                val inMimeType = options.outMimeType;
                if(!WatermarkHelper.isSameMimeType(inMimeType,FileNameUtils.getExtension(file))){
                    val extension = FileUtils.getFileExtension(photoItem.path);
                    if(extension.uppercase() != "GIF"){
                        val decodeFile = BitmapFactory.decodeFile(photoItem.path);
                        // The name is hpImg_ plus the current millis, with the enum name as
                        // extension, e.g. hpImg_1234.JPEG in upper case.
                        val filePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis()+
                                "."+
                                Bitmap.CompressFormat.JPEG.name;
                        BitmapSaver.save(
                            decodeFile,
                            filePath,
                            Bitmap.CompressFormat.JPEG,
                            100
                        )
                        photoItem.path = filePath
                        val bundle = Bundle()
                        bundle.putString("item_name",inMimeType)
                        EventTracker.logBundleEvent(context,"Photo_Suffix_Error",bundle)
                        LogWriter.logMessage("photo format ReSave")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }finally {
               // Closing runs on the IO dispatcher; stream is still null when opening the file
               // failed. If an exception is caught above, the path returned is whatever
               // photoItem.path held at that moment.
               withContext(DispatcherHolder.ioDispatcher){
                   stream?.close()
               }
            }
            continuation.resume(photoItem.path)
        }
    }
}

/**
 * Sets up a visitor mark, then refreshes its usage times. A stored ads id is used when present.
 * Otherwise a fresh advertising id is hashed to User plus md5 hex plus AI and stored as the ads
 * id. If no usable id is found, a mark is fetched from getTouristMark. The TempMark is saved only
 * after getUsesTimes succeeds, so a fetched mark is not kept if that call fails.
 */
fun getTempSession(scope: CoroutineScope,context: Context) {
    scope.launch(DispatcherHolder.defaultDispatcher){
        val tempMark = AppPrefs.instance.getTempMark(context)
        var adId = AppPrefs.instance.getAdsId(context)
        val instance = ApiClient.instance;
        val host = instance.createClient(
            "https://image-api.example", false
        );
        var tempMark1 = tempMark;
        if (tempMark1 == null)
            tempMark1 = TempMark();
        if (!adId.isNullOrEmpty()) {
            tempMark1.mark = adId;
        } else {
            adId = AdIdProvider.fetchAdIdValue(context)
            if (adId != null && adId != "00000000-0000-0000-0000-000000000000") {
                // BigInteger with signum 1 reads the 16-byte digest as a positive number;
                // toString(16) drops leading zeros, so the hex part can be shorter than 32
                // characters.
                adId = "User" + BigInteger(1, DigestUtils.md5(adId.toByteArray(Charsets.UTF_8))).toString(16) + "AI"
                Log.e("TAG", "getState: $adId")
            }
            // Taken when no id came back or it equals the same literal tested above, which was
            // therefore left unhashed.
            if (adId.isNullOrEmpty() || adId == "00000000-0000-0000-0000-000000000000"){
                LogWriter.logMessage("getTempSession")
                val data = mutableMapOf<String, Any>()
                val post =
                    ApiClient.instance.requestResult(
                        host,
                        "api/v1/getTouristMark",
                        data
                    ) as BaseResult?
                if (ResultChecker.isSuccess(post)) {
                    try {
                        LogWriter.logMessage("getTempAsId true")
                        // The mark is post.data's toString; in Kotlin a null data gives the text
                        // null.
                        tempMark1.mark = post?.data.toString()
                    } catch (e: Exception) {
                        LogWriter.logMessage("getTempSession false")
                        e.printStackTrace()
                    }
                }
            }else{
                tempMark1.mark = adId;
                AppPrefs.instance.setAdsId(context,adId)
            }
        }
        val data = mutableMapOf<String, Any>()
        // Without a mark the coroutine ends here, with no request and nothing saved.
        data["mark"] = tempMark1.mark ?: return@launch;
        data["country"] = CountryResolver.getCountry(context)
        LogWriter.logMessage("country code: ${data["country"]}")
        val post =
            ApiClient.instance.postResult(host, "api/v1/tourist/getUsesTimes", data) as BaseResult?
        if (ResultChecker.isSuccess(post)) {
            try {
                // Round-tripping data through toJson and fromJson turns the generically parsed
                // payload into a UseTime.
                val json = Gson()
                val useTime = json.fromJson(
                    json.toJson(post?.data),
                    UseTime::class.java
                )
                tempMark1.useTime = useTime;
                AppPrefs.instance.setTempMark(context, tempMark1)
                LogWriter.logMessage("refresh temp time complete")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * Null gives TemplateEmpty; otherwise outer whitespace is trimmed and each inner space becomes an
 * underscore, e.g. " My Art " becomes My_Art. Tabs are kept.
 */
fun formatTemplateName(name: String?): String {
    if (name == null){
        return  "TemplateEmpty";
    }
    return name.trim().toString().replace(" ", "_")
}

/**
 * Posts the current draftState fields as feedback of job type Image/SDStylize, with user_mark
 * chosen as in eventPointUpload. It runs in the activity's lifecycleScope, so it is cancelled with
 * the activity, and the response is ignored.
 */
fun imageFeedback(activity: FragmentActivity) {
    activity.lifecycleScope.launch(
        DispatcherHolder.ioDispatcher) {
        val host = ApiClient.instance.createClient(
            "https://image-api.example", false
        )
        val data = mutableMapOf<String, Any>()
        data["feedback_content"] = AppState.draftState.path ?: ""
        data["feedback_type_content"] = AppState.draftState.sources ?: ""
        data["result_url"] = AppState.draftState.name ?: ""
        data["job_type"] = "Image/SDStylize"
        if (ParamUtils.isUserLoggedIn()) {
            data["user_mark"] = AppPrefs.instance.getVirtualOrderId(activity) ?: ""
        } else {
            if (ParamUtils.isSubscribe()) {
                data["user_mark"] = ParamUtils.queryPurchase()[0].userMark ?: ""
            } else {
                data["user_mark"] = AppPrefs.instance.getTempMark(activity)?.mark ?: ""
            }
        }
        DebugLog.log(this)
        // message is built but not logged
        StringBuilder().append("imageFeedback: ").append(data)
        LogWriter.append2("imageFeedback: $data",true)
        val post =
            ApiClient.instance.postResult(host, "/api/user-feedback", data)

    }
}

/**
 * Moves the item at the position ListUtils.indexOf reports to index 0 and keeps the order of the
 * rest, e.g. [a, b, c] with c becomes [c, a, b]. Nothing changes when that position is -1.
 */
fun <T> MutableList<T>.moveToFront(item: T) {
    val position = ListUtils.indexOf(this, item)
    if (position != -1) {
        add(0, removeAt(position))
    }
}

/**
 * Integer division truncates toward zero. So 1000 aligned to 256 gives 768, while -1000 gives
 * -768, and an alignment of 0 throws ArithmeticException.
 */
fun Long.alignDown(alignment: Int): Long {
    return this / alignment * alignment
}

/**
 * Each non-null id is loaded with a null theme. Every side is replaced, so a null id clears any
 * drawable already on that side.
 */
fun TextView.setCompoundDrawableIcons(
    context: Context,
    start: Int? = null,
    top: Int? = null,
    end: Int? = null,
    bottom: Int? = null
) {
    setCompoundDrawablesWithIntrinsicBounds(
        start?.let { ResourcesCompat.getDrawable(context.resources, it, null) },
        top?.let { ResourcesCompat.getDrawable(context.resources, it, null) },
        end?.let { ResourcesCompat.getDrawable(context.resources, it, null) },
        bottom?.let { ResourcesCompat.getDrawable(context.resources, it, null) }
    )
}

/**
 * Sends the typed reason and the chosen reasons under job type CANCEL_SUBSCRIBE, with the email as
 * user_mark. The list goes into the map as a list, and its encoding is left to postResult.
 */
fun subCancelFeedback(context: FragmentActivity, content: String,contentList:List<String>,email:String) {
    context.lifecycleScope.launch(DispatcherHolder.ioDispatcher){
        val host = ApiClient.instance.createClient(
            "https://image-api.example", false
        )
        val data = mutableMapOf<String, Any>()
        data["feedback_content"] = content
        data["feedback_type_content"] = contentList
        data["job_type"] = "CANCEL_SUBSCRIBE"
        data["user_mark"] = email
        DebugLog.log(this)
        // message is built but not logged
        StringBuilder().append("subCancelFeedback: ").append(data)
        LogWriter.append2("subCancelFeedback: $data",true)
        val post =
            ApiClient.instance.postResult(host, "/api/user-feedback", data)

    }

}

/** The paywalls' call form: the context as receiver, not forced. */
suspend fun Context.subLogEvent(abTestString: String) = subLogEvent(this, abTestString)

suspend fun subLogEvent(context: Context,abTestString:String,isForce:Boolean? = false){
    if ("1.29.0".isEmpty()){
        return
    }
    var append = LogWriter.getVersionName()!!.toCharArray().fold(0) { acc, char ->
        if (char == '.') acc + 1 else acc
    }
    // message is built but not logged
    StringBuilder().append("append: ").append(append)
    if (append >= 3){
        if (!isForce!!) {
            StringBuilder().append("subLogEvent: ").append(append)
            return
        }
    }

    val host = ApiClient.instance.createClient(
        "https://image-api.example", false
    )
    val data = mutableMapOf<String, Any>()
    val mark = ParamUtils.fetchMark(context)
    data["mark"] = mark ?: ""
    data["ab_test_str"] = abTestString
    val post =
        ApiClient.instance.postResult(host, "/api/subscribe-ab-log", data)
}

/**
 * Divides by 1048576 with no rounding, so 1572864 bytes gives 1.5MB but 1000000 gives
 * 0.95367431640625MB. Double's toString switches to exponent form below 0.001, e.g. 1 byte gives
 * 9.5367431640625E-7MB.
 */
fun formatMegabytes(bytes: Long): String {
    DebugLog.log(bytes)
    // message is built but not logged
    StringBuilder().append("onUploadStart: ").append(bytes)
    val megabytes = bytes.toDouble() / (1024 * 1024)
    return "${megabytes}MB"
}
