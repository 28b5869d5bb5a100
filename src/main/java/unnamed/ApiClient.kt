/*
 * Builds and runs OkHttp requests for the app's API, merging the shared CommonParamManager
 * parameters into every query, form, JSON or multipart body, with the caller's values winning.
 * Suspending calls switch to Dispatchers.IO and go through call(). call() reads the body, logs it
 * when the builder's debug flag is set, and throws unless the status is a success or the body
 * looks like a JSON object. envelope() turns any such exception into a BaseResult with
 * NO_RESPONSE. Download and upload methods instead enqueue on OkHttp's dispatcher, report to their
 * callback objects and stream bodies to disk through copy().
 */
package unnamed

import com.dalnonia.network.gson.BaseRObjectResult
import com.dalnonia.network.gson.BaseResult
import com.dalnonia.network.gson.IpInfo
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The app's HTTP client on OkHttp. A [RequestBuilder] from [createClient] names the origin; GET sends the
 * parameters as a query, POST as a JSON body (form or multipart where named). Answers are the
 * [BaseResult] envelope; a call that gets no envelope answers code [NO_RESPONSE] with the reason.
 *
 * The system property `pe.backend` (e.g. `http://127.0.0.1:8080`) points every origin the code names at
 * one server ([backendUrl]); unset, the code's own URLs stand.
 */
class ApiClient private constructor() : NetworkApi {

    /**
     * One Gson instance serves all parsing and serializing; Gson is thread-safe, so concurrent
     * calls can share it.
     */
    private val gson = Gson()
    private val json = "application/json; charset=utf-8".toMediaType()

    /**
     * The base URL is rewritten once here, so the pe.backend value at the time the builder is
     * created decides where all of its requests go.
     */
    override fun createClient(baseUrl: String, debug: Boolean): RequestBuilder =
        RequestBuilder(backendUrl(baseUrl), debug)

    /** GET [url] with [params] and the common parameters as the query. */
    override suspend fun requestResult(builder: RequestBuilder, url: String, params: Map<String, Any?>): BaseResult {
        // toHttpUrl throws on a malformed URL, and since this line is outside envelope's catch,
        // that exception reaches the caller.
        val httpUrl = builder.url(url).toHttpUrl().newBuilder()
        // Null values are dropped rather than sent as text.
        withCommon(params).forEach { (k, v) -> if (v != null) httpUrl.addQueryParameter(k, v.toString()) }
        return envelope(builder, Request.Builder().url(httpUrl.build()).get().build())
    }

    override suspend fun requestRObjectResult(builder: RequestBuilder, url: String, params: Map<String, Any?>): BaseRObjectResult =
        withContext(Dispatchers.IO) {
            try {
                // Any exception, including a non-JSON error page or a failed parse, becomes a
                // BaseRObjectResult with NO_RESPONSE and the exception's message.
                call(builder, jsonPost(builder, url, params)) { gson.fromJson(it, BaseRObjectResult::class.java) }
            } catch (e: Exception) {
                BaseRObjectResult(NO_RESPONSE, e.message)
            }
        }

    /** POSTs [params] as they are (a JSON text) and answers the raw body, empty when the call fails. */
    override suspend fun fetchString(builder: RequestBuilder, url: String, params: String): String =
        withContext(Dispatchers.IO) {
            try {
                // params is sent as the body exactly as given; common parameters are not added on
                // this path.
                val request = Request.Builder().url(builder.url(url)).post(params.toRequestBody(json)).build()
                // The identity parser returns the body text unchanged, including a JSON error body
                // sent with a non-2xx status.
                call(builder, request) { it }
            } catch (e: Exception) {
                ""
            }
        }

    /** POST [params] and the common parameters as a JSON body. */
    override suspend fun postResult(builder: RequestBuilder, url: String, params: Map<String, Any?>): BaseResult =
        envelope(builder, jsonPost(builder, url, params))

    /** POST [params] and the common parameters as a form. */
    override suspend fun postResponse(builder: RequestBuilder, url: String, params: Map<String, Any?>): BaseResult {
        val form = FormBody.Builder()
        // Each non-null value is sent as its toString().
        withCommon(params).forEach { (k, v) -> if (v != null) form.add(k, v.toString()) }
        return envelope(builder, Request.Builder().url(builder.url(url)).post(form.build()).build())
    }

    /**
     * Downloads [url] into `cb.getArchivePath()/cb.getPassword()` on OkHttp's own thread, reporting
     * progress; cb.checkCancelled() runs once the bytes are in, then onFinished. Failures go to onFileError.
     */
    override fun requestCallback(builder: RequestBuilder, url: String, cb: ZipProgressListener) {
        val request = Request.Builder().url(builder.url(url)).get().build()
        // enqueue runs the callback on an OkHttp dispatcher thread, so every cb method is called
        // off the main thread.
        builder.client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) = cb.onFileError(NO_RESPONSE, e.message)

            override fun onResponse(call: okhttp3.Call, response: Response) {
                try {
                    response.use {
                        // A non-2xx status reports its HTTP code and message and returns before
                        // any file is created.
                        if (!it.isSuccessful) return cb.onFileError(it.code, it.message)
                        // getArchivePath() is the folder and getPassword() the file name; copy
                        // creates any missing parent folders.
                        val target = File(cb.getArchivePath(), cb.getPassword())
                        copy(it, target) { done, total -> cb.updateProgress(done, total) }
                    }
                    // checkCancelled runs after the response is closed and the file is complete;
                    // if it throws, the catch reports onFileError and onFinished is skipped.
                    cb.checkCancelled()
                    cb.onFinished()
                } catch (e: Exception) {
                    cb.onFileError(NO_RESPONSE, e.message)
                }
            }
        })
    }

    /** Multipart POST of [file] (part `file`) with [fileParams] as fields, on OkHttp's own thread. */
    override fun uploadCallback(
        builder: RequestBuilder,
        url: String,
        file: String,
        fileParams: Map<String, Any?>,
        cb: UploadCallback
    ) {
        // Common parameters and fileParams become text parts ahead of the file part; null values
        // are skipped.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        withCommon(fileParams).forEach { (k, v) -> if (v != null) body.addFormDataPart(k, v.toString()) }
        val upload = File(file)
        // The part keeps the local file's name and is sent as octet-stream whatever its content; a
        // missing file fails when OkHttp writes the body, which reaches onFailure.
        body.addFormDataPart("file", upload.name, upload.asRequestBody("application/octet-stream".toMediaType()))
        val request = Request.Builder().url(builder.url(url)).post(body.build()).build()
        builder.client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) = cb.onError(NO_RESPONSE, e.message)

            override fun onResponse(call: okhttp3.Call, response: Response) {
                // A body that is not JSON, an empty body or a read failure gives a null result.
                val result = try {
                    response.use { gson.fromJson(it.body?.string(), BaseResult::class.java) }
                } catch (e: Exception) {
                    null
                }
                // Success needs a parsed envelope whose isSuccess() holds; otherwise the
                // envelope's code and msg are used if there is one, else the HTTP status and
                // message. For example, a 500 HTML page fails to parse and reports onError(500,
                // its status message).
                if (result != null && result.isSuccess()) cb.onSuccess(result)
                else cb.onError(result?.code ?: response.code, result?.msg ?: response.message)
            }
        })
    }

    /** GET `<builder's origin><baseUrl>`: the lookup service's answer for one address. */
    override suspend fun fetchIpInfo(builder: RequestBuilder, baseUrl: String): IpInfo =
        withContext(Dispatchers.IO) {
            // Unlike the other suspending calls, this has no catch, so network errors and non-JSON
            // error pages throw to the caller; an empty 2xx body parses to null and falls back to
            // an empty IpInfo.
            call(builder, Request.Builder().url(builder.url(baseUrl)).get().build()) {
                gson.fromJson(it, IpInfo::class.java) ?: IpInfo()
            }
        }

    /** Saves [url] at [destPath]; answers the path, or "" when the download failed. */
    suspend fun downloadFile(builder: RequestBuilder, url: String, destPath: String): String =
        withContext(Dispatchers.IO) {
            try {
                // The blocking execute runs on the IO dispatcher; a non-2xx status returns an
                // empty string before any file is written.
                builder.client.newCall(Request.Builder().url(builder.url(url)).get().build()).execute().use {
                    if (!it.isSuccessful) return@withContext ""
                    // Progress is discarded here.
                    copy(it, File(destPath)) { _, _ -> }
                }
                // destPath is returned only after the copy has finished and both streams are
                // closed.
                destPath
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    /** Saves [url] as `getSavePath() + getFileName()` on OkHttp's own thread, reporting to [cb]. */
    fun downloadApi(builder: RequestBuilder, url: String, cb: DownloadCallback) {
        builder.client.newCall(Request.Builder().url(builder.url(url)).get().build()).enqueue(object : okhttp3.Callback {
            // A null exception message becomes an empty string.
            override fun onFailure(call: okhttp3.Call, e: IOException) = cb.onError(NO_RESPONSE, e.message ?: "")

            override fun onResponse(call: okhttp3.Call, response: Response) {
                try {
                    response.use {
                        if (!it.isSuccessful) return cb.onError(it.code, it.message)
                        // The path is plain concatenation, so getSavePath() must end with a
                        // separator for getFileName() to land inside that folder.
                        copy(it, File(cb.getSavePath() + cb.getFileName())) { done, total -> cb.onProgress(done, total) }
                    }
                    // onFinish runs after the response and the file streams are closed.
                    cb.onFinish()
                } catch (e: Exception) {
                    cb.onError(NO_RESPONSE, e.message ?: "")
                }
            }
        })
    }

    /**
     * Starts from a copy of CommonParamManager's map in its order, then putAll lets caller values
     * replace common ones with the same key. For example, common {lang: en} merged with {lang: fr,
     * id: 3} gives {lang: fr, id: 3}.
     */
    private fun withCommon(params: Map<String, Any?>): Map<String, Any?> =
        LinkedHashMap<String, Any?>(CommonParamManager.instance.params).apply { putAll(params) }

    /**
     * Gson by default leaves out map entries whose value is null, so nulls are dropped here as
     * they are in the query and form builders.
     */
    private fun jsonPost(builder: RequestBuilder, url: String, params: Map<String, Any?>): Request =
        Request.Builder().url(builder.url(url)).post(gson.toJson(withCommon(params)).toRequestBody(json)).build()

    private suspend fun envelope(builder: RequestBuilder, request: Request): BaseResult =
        withContext(Dispatchers.IO) {
            try {
                // A null parse, as from an empty body, becomes BaseResult(NO_RESPONSE) without a
                // message.
                call(builder, request) { gson.fromJson(it, BaseResult::class.java) } ?: BaseResult(NO_RESPONSE)
            } catch (e: Exception) {
                // Catches what call() throws: connection errors, the IOException for a non-JSON
                // error page, and JSON syntax errors.
                BaseResult(NO_RESPONSE, e.message)
            }
        }

    /** Runs [request]; a body that is no envelope (HTTP error page, empty) throws. */
    private fun <T> call(builder: RequestBuilder, request: Request, parse: (String) -> T): T =
        builder.client.newCall(request).execute().use {
            // The whole body is read into memory, which is why the file downloads stream through
            // copy() instead.
            val body = it.body?.string().orEmpty()
            if (builder.debug) android.util.Log.d("ApiClient", "${request.method} ${request.url} -> ${it.code} $body")
            // An error status still parses when the body starts with '{', so the server's own code
            // and message reach the caller. For example, a 401 with a JSON body returns its
            // envelope, while a 502 HTML page throws "HTTP 502".
            if (!it.isSuccessful && !body.trimStart().startsWith("{")) throw IOException("HTTP ${it.code}")
            parse(body)
        }

    private fun copy(response: Response, target: File, progress: (Long, Long) -> Unit) {
        val body = response.body ?: throw IOException("empty body")
        // Creates any missing parent folders before the file is opened.
        target.parentFile?.mkdirs()
        // contentLength is -1 when the server sends no length, and that -1 is then passed as the
        // total to every progress call.
        val total = body.contentLength()
        var done = 0L
        body.byteStream().use { input ->
            target.outputStream().use { out ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    // Fires after every chunk of at most 8192 bytes with the running count; for
                    // example, a 20000-byte body reports 8192, 16384 and 20000 when each read
                    // fills the buffer.
                    progress(done, total)
                }
            }
        }
    }

    companion object {
        /** Code of a call that got no envelope back (no connection, HTTP error page, bad body). */
        const val NO_RESPONSE = -8

        /**
         * Created on first use by a synchronized lazy; the private constructor makes this the only
         * instance.
         */
        @JvmStatic
        val instance: ApiClient by lazy { ApiClient() }

        /**
         * [url] with its scheme, host and port replaced by the `pe.backend` origin (ws/wss URLs get
         * ws://); [url] itself when the property is unset.
         */
        @JvmStatic
        fun backendUrl(url: String): String {
            // The property is read on every call; trim removes surrounding spaces, then trailing
            // slashes are cut so the path can be appended directly.
            val origin = System.getProperty("pe.backend")?.trim()?.trimEnd('/')
            if (origin.isNullOrEmpty()) return url
            val schemeEnd = url.indexOf("://")
            // A URL with no scheme, such as a bare relative path, is returned unchanged.
            if (schemeEnd < 0) return url
            // The path starts at the first slash after the host; when there is none, the result is
            // the bare origin.
            val pathStart = url.indexOf('/', schemeEnd + 3).let { if (it < 0) url.length else it }
            // Any URL starting with ws gets the origin's first "http" replaced, so an http origin
            // gives ws and an https origin gives wss.
            val base = if (url.startsWith("ws")) origin.replaceFirst("http", "ws") else origin
            return base + url.substring(pathStart)
        }
    }
}
