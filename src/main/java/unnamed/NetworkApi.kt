/*
 * Declares the network operations: createClient builds a RequestBuilder from a base URL and a
 * debug flag, and every other method takes such a builder. Six methods suspend and return a parsed
 * result or a string. requestCallback and uploadCallback are plain calls that report through the
 * listener passed in.
 */
package unnamed

import com.dalnonia.network.gson.BaseRObjectResult
import com.dalnonia.network.gson.BaseResult
import com.dalnonia.network.gson.IpInfo

interface NetworkApi {

    fun createClient(baseUrl: String, debug: Boolean): RequestBuilder

    suspend fun requestResult(
        builder: RequestBuilder,
        url: String,
        params: Map<String, Any?>
    ): BaseResult

    suspend fun requestRObjectResult(
        builder: RequestBuilder,
        url: String,
        params: Map<String, Any?>
    ): BaseRObjectResult

    /**
     * fetchString takes params as a single String rather than a map.
     */
    suspend fun fetchString(
        builder: RequestBuilder,
        url: String,
        params: String
    ): String

    suspend fun postResult(
        builder: RequestBuilder,
        url: String,
        params: Map<String, Any?>
    ): BaseResult

    suspend fun postResponse(
        builder: RequestBuilder,
        url: String,
        params: Map<String, Any?>
    ): BaseResult

    fun requestCallback(
        builder: RequestBuilder,
        url: String,
        cb: ZipProgressListener
    )

    fun uploadCallback(
        builder: RequestBuilder,
        url: String,
        file: String,
        fileParams: Map<String, Any?>,
        cb: UploadCallback
    )

    suspend fun fetchIpInfo(
        builder: RequestBuilder,
        baseUrl: String,
    ): IpInfo
}
