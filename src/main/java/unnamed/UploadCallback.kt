/*
 * onSuccess gets the result, which may be null; onError gets a numeric code and a message.
 */
package unnamed

import com.dalnonia.network.gson.BaseResult

/** Outcome of a multipart upload through ApiClient.uploadCallback. */
interface UploadCallback {
    fun onSuccess(result: BaseResult?)

    fun onError(errCode: Int, errStr: String?)
}
