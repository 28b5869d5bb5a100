/*
 * Builds the save screen's list of enhancement choices and refreshes the user's usage quotas
 * against the image API. checkFace runs face detection on a background dispatcher and posts an
 * ArrayMap of EnhanceOption, keyed by EnhanceType ordinal, to options. getCoinsPayOk is the entry
 * point after a paid action. In one mode it consumes coins and then reloads the balance; in the
 * other it refreshes tourist usage times and the subscription limit. Each refresh runs in its own
 * viewModelScope coroutine and saves its parsed result through AppPrefs, leaving stored data
 * unchanged when the request fails or parsing throws.
 */
package com.obvinix.photo.enhancer.mine.vm

import android.content.Context
import android.util.ArrayMap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.model.SubLimit
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.main.model.Limit
import com.obvinix.photo.enhancer.main.model.UseTime
import com.obvinix.photo.enhancer.main.model.UserCoinData
import java.math.BigInteger
import kotlinx.coroutines.launch
import unnamed.AdIdProvider
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.DispatcherHolder
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.PhotoRepository
import unnamed.HashUtils
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker

class SaveVM : ViewModel() {
    /**
     * Holds the latest option set, filled with postValue from the detection callback.
     */
    val options = MutableLiveData<ArrayMap<Int, EnhanceOption>>()
    fun checkFace(context: Context, newPath: String, oldPath: String) {
        // The setOptions lambda captures this variable, so each option gets the subscription state
        // read inside the coroutine, not this initial false.
        var status = false
        val setOptions = { faceCount: Int, faceBoxes: ArrayList<FaceBox> ->
            val o = ArrayMap<Int, EnhanceOption>()
            if (faceCount > 0) {
                o[EnhanceType.AUTO_BEAUTY.ordinal] = EnhanceOption(newPath, EnhanceType.AUTO_BEAUTY, status, oldPath, faceBoxes)//美颜
                o[EnhanceType.PHOTO_COLOR.ordinal] = EnhanceOption(newPath, EnhanceType.PHOTO_COLOR, status, oldPath)//上色
                o[EnhanceType.CreaseRepair.ordinal] = EnhanceOption(newPath, EnhanceType.CreaseRepair, status, oldPath)//折痕
            } else {
                o[EnhanceType.PHOTO_COLOR.ordinal] = EnhanceOption(newPath, EnhanceType.PHOTO_COLOR, status, oldPath)
                o[EnhanceType.CreaseRepair.ordinal] = EnhanceOption(newPath, EnhanceType.CreaseRepair, status, oldPath)
            }
            options.postValue(o)
        }
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            // This is read before detection starts, so the flag is already set by the time
            // setOptions builds the options.
            status = ParamUtils.isSubscribe()
            PhotoRepository.fixOrientationAndDetect(context, newPath, setOptions)
        }
    }

    /**
     * When verifyModel is true, a coin of the given type is consumed and the balance is then
     * reloaded; when false, tourist and subscription quotas are refreshed instead, in two separate
     * coroutines.
     */
    fun getCoinsPayOk(type: Int, context: Context, verifyModel: Boolean) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            if (verifyModel) {
                LogWriter.append2("type : ${type} start consume coin")
                val map = mutableMapOf<String, Any>()
                map["type"] = type
                val client = ApiClient.instance
                val clientScope = client.createClient("https://image-api.example", false)
                client.postResult(clientScope, "api/accounts/coinConsume", map)
                // Runs after the consume request call has returned, in the same coroutine.
                getUserCoins(context)
            } else {
                getTempSession(context)
                getSubCount(context)
            }
        }
    }

    private fun getSubCount(context: Context) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            val resultSubs = ParamUtils.queryPurchase()
            // Only the first purchase is used; when there are no purchases or the order ID is
            // null, the refresh ends without sending a request.
            if (resultSubs.isEmpty()) {
                return@launch
            }
            val subResult = resultSubs[0]
            val subs = SubLimit()
            subs.setOrderId(subResult.orderId)
            subs.setToken(subResult.token)
            val client = ApiClient.instance
            val clientScope = client.createClient("https://image-api.example", false)
            val map = mutableMapOf<String, Any>()
            val oid = subResult.orderId ?: return@launch
            map["order_id"] = oid
            val result = client.postResult(clientScope, "api/v1/vip/getVipTimes", map)
            if (ResultChecker.isSuccess(result)) {
                try {
                    val gson = Gson()
                    // result.data is turned back into JSON and parsed again to convert the generic
                    // payload into a Limit; if parsing or saving fails, the error is printed and
                    // the stored limit is kept.
                    subs.setLimit(gson.fromJson(gson.toJson(result?.data), Limit::class.java))
                    AppPrefs.instance.setSubLimit(context, subs)
                    LogWriter.append2("refresh subs time complete")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun getTempSession(context: Context) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            val appPrefs = AppPrefs.instance
            // Starting from the stored mark lets a failed lookup below fall back to its earlier
            // mark value.
            val mark = appPrefs.getTempMark(context) ?: TempMark()
            val client = ApiClient.instance
            val clientScope = client.createClient("https://image-api.example", false)
            val tempSessionMd5Ads = appPrefs.getAdsId(context)
            // The mark comes first from the ID cached in prefs, then from the hashed ad ID, and
            // last from the server.
            if (!tempSessionMd5Ads.isNullOrEmpty()) {
                mark.mark = tempSessionMd5Ads
            } else {
                var adsId = AdIdProvider.fetchAdIdValue(context)
                adsId?.takeIf { it != "00000000-0000-0000-0000-000000000000" }?.let {
                    val digest: ByteArray = HashUtils.digest(it.toByteArray())
                    // Signum 1 keeps the value non-negative and toString(16) drops leading zeros;
                    // for example, digest bytes 0x0A 0xFF give 2815, hex "aff" and the mark
                    // "UseraffAI".
                    val bigInt = BigInteger(1, digest)
                    var hex = bigInt.toString(16)
                    hex = "User" + hex + "AI"
                    Log.e("TAG", "getState: $hex")
                    adsId = hex
                }
                // This branch is reached when no ad ID came back or it equals the excluded
                // constant, because in both cases the hashing step above left it unchanged.
                if (adsId.isNullOrEmpty() || adsId == "00000000-0000-0000-0000-000000000000") {
                    LogWriter.append2("getTempSession")
                    val result = client.requestResult(clientScope, "api/v1/getTouristMark", mutableMapOf())
                    if (ResultChecker.isSuccess(result)) {
                        try {
                            LogWriter.append2("getTempAsId true")
                            mark.mark = result?.data.toString()
                        } catch (e: Exception) {
                            LogWriter.append2("getTempSession false")
                            e.printStackTrace()
                        }
                    }
                } else {
                    // Caching the hashed value lets later calls take the first branch without
                    // fetching the ad ID again.
                    mark.mark = adsId
                    appPrefs.setAdsId(context, adsId!!)
                }
            }
            val paramsUses = mutableMapOf<String, Any>()
            // If no mark is available, the usage query and the share check below are both skipped.
            val mMark = mark.mark ?: return@launch
            paramsUses["mark"] = mMark
            // The country field is filled with the value returned by AdIdProvider.getAdId.
            paramsUses["country"] = AdIdProvider.getAdId(context)
            val usesResult = client.postResult(clientScope, "api/v1/tourist/getUsesTimes", paramsUses)
            if (ResultChecker.isSuccess(usesResult)) {
                try {
                    val gson = Gson()
                    // On success the whole TempMark is saved, including any newly resolved mark;
                    // if the query fails nothing is saved here.
                    mark.useTime = gson.fromJson(gson.toJson(usesResult?.data), UseTime::class.java)
                    AppPrefs.instance.setTempMark(context, mark)
                    LogWriter.append2("refresh temp time complete")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val prefsInstance = AppPrefs.instance
            // This runs whether or not the usage query succeeded, so today's added share is
            // consumed once the query has been attempted.
            if (prefsInstance.isShareAddedToday(context)) {
                prefsInstance.markShareConsumed(context)
            }
        }
    }

    private fun getUserCoins(context: Context) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            val prefs = AppPrefs.instance
            // Coins are refreshed only for a stored user; without one, no request is sent.
            if (prefs.getUserData(context) == null) {
                return@launch
            }
            val client = ApiClient.instance
            val clientScope = client.createClient("https://image-api.example", false)
            val map = mutableMapOf<String, Any>()
            val result = client.requestResult(clientScope, "api/accounts/getCoins", map)
            if (ResultChecker.isSuccess(result)) {
                try {
                    val gson = Gson()
                    // The same JSON round trip as in getSubCount, here turning the data into
                    // UserCoinData before it is written to prefs.
                    val coins = gson.fromJson(gson.toJson(result?.data), UserCoinData::class.java)
                    AppPrefs.instance.updateUserCoins(context, coins)
                    LogWriter.append2("refresh coin complete")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
