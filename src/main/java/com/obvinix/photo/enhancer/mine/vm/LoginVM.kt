/*
 * Runs two server calls for a sign-in screen and reports their results through LiveData. login
 * sends the fields of a SignInResult to the token endpoint, turns the response data into UserData
 * through a Gson round trip, adds the display name and photo, then posts it and stores it in
 * AppPrefs; any failure posts null instead. submit redeems a voucher code together with the user
 * mark saved in AppPrefs, then either stores the returned order id and posts true or posts an
 * error code. Both run on Dispatchers.Default inside viewModelScope, so they are cancelled when
 * the ViewModel is cleared.
 */
package com.obvinix.photo.enhancer.mine.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.UserData
import com.dalnonia.network.gson.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.Analytics
import unnamed.Analytics2
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.ResultChecker
import unnamed.SignInResult
import unnamed.VersionCheck

class LoginVM : ViewModel() {

    val userData = MutableLiveData<UserData?>()
    val submitSuccess = MutableLiveData<Boolean>()
    val errorCode = MutableLiveData<Int>()

    fun login(context: Context, account: SignInResult) {
        viewModelScope.launch(Dispatchers.Default) {
            Analytics.log("login account server")
            Analytics2.logEvent(context, "Login_Google_Success", "")

            val request = ApiClient.instance.createClient("https://image-api.example", false)
            if (VersionCheck.isAtLeast("1.29.0")) {
                Analytics.log("google account google_id: ${account.googleId}")
                Analytics.log("google account email: ${account.email}")
                // the token itself is masked
                Analytics.log("google account token: ${if (account.token.isNullOrEmpty()) account.token else "***"}")
            }
            // LinkedHashMap keeps the parameters in insertion order, and null account fields are
            // sent as empty strings rather than left out.
            val params: MutableMap<String, Any> = LinkedHashMap()
            params["google_id"] = account.googleId ?: ""
            params["pid"] = "5848"
            params["email"] = account.email ?: ""
            params["token"] = account.token ?: ""
            params["check_email"] = false
            val result: BaseResult? = ApiClient.instance.requestResult(request, "api/v2/google/resolve-token", params)

            if (ResultChecker.isSuccess(result)) {
                try {
                    val gson = Gson()
                    // result.data has no fixed type here, so it is serialised back to JSON and
                    // parsed into UserData; a shape mismatch throws and lands in the catch below.
                    val json = gson.toJson(result?.data)
                    if (VersionCheck.isAtLeast("1.29.0")) {
                        Analytics.log("login result json: $json")
                    }
                    val data: UserData = gson.fromJson(json, UserData::class.java)
                    // Name and avatar come from the sign-in account and overwrite whatever the
                    // server JSON held.
                    data.name = account.displayName
                    data.head = account.photo
                    // The user is posted before it is persisted, so observers may see it before
                    // AppPrefs holds it.
                    userData.postValue(data)
                    AppPrefs.instance.setUserData(context, data)

                    Analytics2.logEvent(context, "Login_Server_Success", "")
                    Analytics.log("login Success")
                } catch (e: Exception) {
                    userData.postValue(null)
                    Analytics.log("login Exception: ${e.message}")
                    Analytics2.logEvent(context, "Login_Server_Failure", "${e.message.toString()}")
                    e.printStackTrace()
                }
            } else {
                userData.postValue(null)
                Analytics.log("login: ${result?.code}==${result?.msg}")
                Analytics2.logEvent(context, "Login_Server_Failure", "${result?.code}")
            }
        }
    }

    fun submit(context: Context, code: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val request = ApiClient.instance.createClient("https://image-api.example", false)
            val params: MutableMap<String, Any> = LinkedHashMap()
            params["code"] = code
            val mark = AppPrefs.instance.getTempMark(context)?.mark
            // No request is sent without a stored mark, and observers get -1, the same value
            // posted below when the server returns no result at all.
            if (mark.isNullOrEmpty()) {
                Analytics.log("kol tempMark error :${-1}")
                errorCode.postValue(-1)
                return@launch
            }
            params["user_mark"] = mark
            params["pid"] = 5848
            val result: BaseResult? = ApiClient.instance.requestResult(request, "/api/voucher-code/redeem", params)
            if (ResultChecker.isSuccess(result)) {
                try {
                    // get throws if order_id is missing, and that or any other parse error posts
                    // 0.
                    val jsonObject = JSONObject(Gson().toJson(result?.data))
                    val orderId = jsonObject.get("order_id").toString()
                    AppPrefs.instance.setVirtualOrderId(context, orderId)
                    Analytics.log("kol submit succeed")
                    submitSuccess.postValue(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Analytics.log("kol submit error :${e.message}")
                    errorCode.postValue(0)
                }
            } else {
                val code = result?.code ?: -1
                Analytics.log("kol submit error :${code}")
                errorCode.postValue(code)
            }
        }
    }

    companion object
}
