/*
 * Builds an OkHttp client with fixed timeouts and a header-adding interceptor, and resolves
 * request paths against the base URL.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * One backend origin and the OkHttp client that talks to it, as made by [ApiClient.createClient].
 * Every request carries the headers of [HeaderManager] and a stored `sign` of [KeyValueStore].
 */
class RequestBuilder(val baseUrl: String, val debug: Boolean) {

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain ->
            val request = chain.request().newBuilder()
            // Headers are read on every request, so later changes apply to later calls. header()
            // replaces a same-named header rather than adding a second one.
            HeaderManager.instance.headers.forEach { (name, value) -> request.header(name, value) }
            KeyValueStore.instance.get("sign")?.let { request.header("sign", it) }
            chain.proceed(request.build())
        })
        .build()

    /** [path] joined to [baseUrl] with one slash; a full URL stands, moved to the backend setting. */
    fun url(path: String): String {
        if (path.startsWith("http://") || path.startsWith("https://")) return ApiClient.backendUrl(path)
        // One slash either way: base "x/" with "/a" or with "a" gives "x/a".
        return baseUrl.trimEnd('/') + "/" + path.trimStart('/')
    }
}
