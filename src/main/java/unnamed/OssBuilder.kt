/*
 * Uploads a local file to an OSS bucket through a client built from short-lived STS credentials.
 * Callers set accelerate, ossPrefix and bucketName fluently, then call Build2.uploadFile. That
 * call flows through fetchSts, which builds the client on the first token, then putAsyncInstance,
 * which uploads on an IO coroutine and reports progress, URL or error code to the UploadListener.
 * Build2 caches ossClient, while retrying and uploadTask live on the outer builder, so every
 * Build2 of one builder shares the retry state.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.photo.oss.StsTokenModel
import com.dalnonia.network.gson.BaseResult
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class OssBuilder {

    /**
     * When true, fetchSts sends region 2 with the token request, and a finished upload's URL is
     * built on the accelerate host instead of being presigned.
     */
    private var accelerate: Boolean = false

    fun setAccelerate(accelerate: Boolean): OssBuilder {
        this.accelerate = accelerate
        return this
    }

    /**
     * Read only inside initClient, with null replaced by an empty string, so a change has no
     * effect until the cached client is cleared.
     */
    private var ossPrefix: String? = null

    fun setOssPrefix(ossPrefix: String?): OssBuilder {
        this.ossPrefix = ossPrefix
        return this
    }

    /**
     * Used both as the upload bucket and for presigning, so it must be set before uploadFile.
     */
    private var bucketName: String? = null
    /**
     * True between a first failed wait and its retry, so a second failure reports -403 instead of
     * retrying again.
     */
    private var retrying = false
    private var uploadTask: OSSAsyncTask<*>? = null


    fun setBucketName(setBuckName: String): OssBuilder {
        this.bucketName = setBuckName
        return this
    }

    /**
     * Holds one OSSClient that every upload reuses until releaseClient or a failed wait sets it to
     * null.
     */
    inner class Build2 {
        private var ossClient: OSSClient? = null
        /**
         * Returns false only for a null token; otherwise it builds and caches the client and
         * returns true.
         */
        private fun initClient(context: Context, mTokenModel: StsTokenModel?, cache: Boolean): Boolean {
            if (mTokenModel == null) {
                return false
            }
            // The federation token is given 300 as its expiration, matching the 300 seconds
            // stamped on the model below.
            val credentialProvider = OSSStsTokenCredentialProvider(
                OSSFederationToken(
                    mTokenModel.getAccessKeyId(),
                    mTokenModel.getAccessKeySecret(),
                    mTokenModel.getSecurityToken(),
                    300L
                )
            )
            val configuration = ClientConfiguration()
            // Both timeouts are 30000 ms and are copied into the OkHttp builder below, so the SDK
            // and OkHttp limits agree.
            configuration.connectionTimeout = 30000
            configuration.socketTimeout = 30000
            // Up to five retries.
            configuration.maxErrorRetry = 5


            val clientBuilder = OkHttpClient.Builder()
                .dns(HostResolver())
            val dispatcher = Dispatcher()
            // Caps OkHttp's concurrent requests at the configuration's own concurrency limit.
            dispatcher.maxRequests = configuration.maxConcurrentRequest
            clientBuilder.connectTimeout(
                configuration.connectionTimeout.toLong(),
                TimeUnit.MILLISECONDS
            )
                .readTimeout(configuration.socketTimeout.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(configuration.socketTimeout.toLong(), TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher)
            // A proxy is installed only when a host is set and the port is nonzero.
            if (configuration.proxyHost != null && configuration.proxyPort != 0) {
                clientBuilder.proxy(
                    Proxy(
                        Proxy.Type.HTTP,
                        InetSocketAddress(
                            configuration.proxyHost,
                            configuration.proxyPort
                        )
                    )
                )
            }
            configuration.okHttpClient = clientBuilder.build()

            ossClient =
                OSSClient(context, ApiClient.backendUrl(ossPrefix ?: ""), credentialProvider, configuration)

            // Stamps expiry as now plus 300000 ms; for example, now = 1000000 gives 1300000.
            if (cache) {
                mTokenModel.setExpired(System.currentTimeMillis() + 300 * 1000L)
            }
            return true
        }

        /**
         * Null until the first token fetch that succeeds, and again after releaseClient.
         */
        val client: OSSClient?
            get() = ossClient

        /**
         * Requests a fresh token on every call, even when a client already exists.
         */
        private fun fetchSts(
            context: Context,
            listener: StsTokenListener?
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                val baseUrl =
                    ApiClient.instance.createClient("https://images.example", false)


                val params = LinkedHashMap<String, Any>()
                if (accelerate) {
                    params.put("region", 2)
                }
                val result: BaseResult? =
                    ApiClient.instance.postResult(baseUrl, "api/v2/image/getSecurityToken", params)
                // Failure codes are -3 for a null result or the server's code otherwise, -2 for a
                // parse exception, and -1 when initClient rejects a null token.
                if (result != null && result.isSuccess()) {
                    try {
                        val gson = Gson()
                        val jsonString = gson.toJson(result.data)
                        val tokenModel =
                            gson.fromJson<StsTokenModel?>(
                                jsonString,
                                object : TypeToken<StsTokenModel?>() {
                                }.type
                            )
                        //缓存Client实例
                        if (ossClient == null) {
                            // Only the first token builds the client; when a client exists, later
                            // tokens go to the listener but are not applied to it.
                            if (initClient(context, tokenModel, true)) {
                                listener?.onSuccess(tokenModel!!)
                            } else {
                                listener?.onFailure(-1, null)
                            }
                        } else {
                            // A null parsed token makes this throw inside the try, which ends as
                            // onFailure(-2).
                            listener?.onSuccess(tokenModel!!)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        listener?.onFailure(-2, null)
                    }
                } else {
                    listener?.onFailure(result?.code ?: -3, result?.message)
                }
            }
        }

        fun uploadFile(
            context: Context,
            path: String,
            executeSave: Boolean,
            name: String,
            ossSecondaryPath: String,
            callback: UploadListener
        ) {

            // A missing file fails with -101 before any token is requested.
            CoroutineScope(Dispatchers.Main).launch {
                val file = File(path)
                LogWriter.log("oss send imageUrl:${path} ")
                if (!file.exists()) {
                    callback.onFailure(-101, "")
                    return@launch
                }

                fetchSts(context, object : StsTokenListener {
                    override fun onSuccess(token: StsTokenModel) {
                        // The token argument is unused; putAsyncInstance relies on the client that
                        // fetchSts cached.
                        putAsyncInstance(
                            context,
                            path,
                            callback,
                            name,
                            executeSave,
                            ossSecondaryPath
                        )
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        callback.onFailure(code, msg ?: "")
                    }
                })
            }
        }


        private fun putAsyncInstance(
            context: Context,
            path: String,
            uploadListener: UploadListener,
            identify: String,
            executeSave: Boolean,
            deliverKey: String
        ) {

            // Runs on IO because it blocks on the task result and may sleep for two seconds.
            CoroutineScope(Dispatchers.IO).launch {
                // The file name is identify plus the path's extension, or .jpg without a dot; for
                // example, "/a/b.png" with "x1" gives "x1.png".
                val dotIndex = path.lastIndexOf('.')
                val filename = if (dotIndex == -1) {
                    "${identify}.jpg"
                } else {

                    "${identify}.${path.substring(dotIndex + 1)}"
                }
                // With executeSave the key is identify alone, without extension; otherwise it is
                // "AIMARVELS/<folder>/<yyyyMMdd>/<filename>". A blank deliverKey becomes
                // UNCATEGORIZED, so "x1.png" lands in "AIMARVELS/UNCATEGORIZED/<today>/x1.png".
                val objectKey = if (executeSave) identify else "AIMARVELS/${deliverKey.ifBlank { "UNCATEGORIZED" }}/${
                    SimpleDateFormat(
                        "yyyyMMdd",
                        Locale.US
                    ).format(Date())
                }/${filename}"
                // 创建上传请求
                val putObjectRequest = PutObjectRequest(bucketName, objectKey, path).apply {
                    // Enables CRC64 verification of the uploaded data.
                    setCRC64(OSSRequest.CRC64Config.YES)
                    // 设置上传进度回调
                    setProgressCallback { request, currentSize, totalSize ->
                        uploadListener.onProgress(currentSize, totalSize)
                    }
                }


                // 开始上传并设置回调
                uploadTask = ossClient?.asyncPutObject(putObjectRequest, object :
                    OSSCompletedCallback<PutObjectRequest?, PutObjectResult> {
                    override fun onSuccess(
                        req: PutObjectRequest?,
                        result: PutObjectResult
                    ) {
                        // The accelerate URL is public and built from the object key; the other
                        // branch signs a URL that is valid for 30 * 60 = 1800 seconds.
                        val url = if (accelerate) {
                            ApiClient.backendUrl("https://photo-bucket.oss-accelerate.example/${req?.objectKey}")
                        } else {
                            ossClient?.presignConstrainedObjectURL(bucketName, req?.objectKey, 30 * 60L)
                        }
                        "onSuccess: ${url}"
                        uploadListener.onSuccess(url, req?.objectKey ?: "")
                    }

                    // Only prints the exceptions; the listener is told about failure through the
                    // blocking wait below.
                    override fun onFailure(
                        req: PutObjectRequest?,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        clientExcepion?.printStackTrace()
                        serviceException?.printStackTrace()

                        // Both exceptions are only printed; the listener is notified after the wait below.
                    }
                })


                // Wait for the upload; on failure rebuild the client and retry once
                try {
                    // Blocks this IO coroutine until the put finishes; a failed put throws here.
                    val putResult = uploadTask?.result
                    "asyncPut: ${putResult?.statusCode}"
                    // A success clears the flag, so the next upload again gets one retry.
                    retrying = false
                } catch (e: Exception) {
                    "oss 403: ${e.message}"
                    // On the first failure it waits 2000 ms, cancels the task, drops the client
                    // and calls uploadFile again. Because ossClient is null, fetchSts then builds
                    // a new client from a fresh token.
                    if (!retrying) {
                        retrying = true
                        LogWriter.log("oss 403 first")
                        SystemClock.sleep(2000);
                        uploadTask?.cancel()
                        ossClient = null
                        uploadTask = null
                        // retrying is still true here, so if this attempt fails too, the else
                        // branch reports -403.
                        uploadFile(
                            context,
                            path,
                            executeSave,
                            identify,
                            ossSecondaryPath = deliverKey,
                            uploadListener
                        )
                    } else {
                        // Cleared before reporting, so later uploads start with one retry again.
                        retrying = false
                        LogWriter.log("oss 403 failure")
                        uploadListener.onFailure(-403, "")
                    }
                }


            }

        }

        /**
         * The next fetchSts then builds a new client, which also picks up changed ossPrefix or
         * credentials.
         */
        fun releaseClient() {
            ossClient = null
        }
    }
}
