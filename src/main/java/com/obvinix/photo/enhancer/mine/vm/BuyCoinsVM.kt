/*
 * Drives coin buying: it loads the coin package list and the user's coin balance, and reports
 * finished Google Play orders to the checkout server. Each public method starts an IO coroutine in
 * viewModelScope and publishes its result with postValue. parseJson caches the package list to
 * goods.json and adds store prices to each package, and getCoinsList reads that cache back when
 * the request fails. checkRecharge takes the pending orders from GooglePay and hands them to
 * recharge, which sends one signed request per order.
 */
package com.obvinix.photo.enhancer.mine.vm

import android.content.Context
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.main.model.UserCoinData
import com.obvinix.photo.enhancer.mine.model.CoinsBean
import com.obvinix.photo.enhancer.mine.model.Recharge
import com.dalnonia.gpay.model.OrderInfo
import com.dalnonia.gpay.model.Receipt
import java.io.File
import kotlinx.coroutines.launch
import unnamed.AnalyticsUtil
import unnamed.FileUtil
import unnamed.GooglePay
import unnamed.ApiClient
import unnamed.KeyValueStore
import unnamed.LogWriter
import unnamed.CacheDirProvider
import unnamed.ResultChecker
import unnamed.SignUtil
import unnamed.AppPrefs
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers

class BuyCoinsVM : ViewModel() {
    /**
     * Posted only by parseJson. It is never posted on failure, so observers keep the previous
     * list.
     */
    val coinsLiveData = MutableLiveData<List<CoinsBean>>()
    /**
     * Holds the balance from getUserCoins, or null when the request fails or its data cannot be
     * parsed.
     */
    var userCoins = MutableLiveData<UserCoinData>()
    /**
     * Gets one value per order sent by recharge: the server's Recharge with that order's token, or
     * null on failure.
     */
    var recharge = MutableLiveData<Recharge>()

    /**
     * An empty order list makes recharge launch nothing.
     */
    fun checkRecharge(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            GooglePay.instance.getPayList().let {
                LogWriter.log("check recharge : ${it.size}")
                recharge(context, it)
            }
        }
    }

    fun getCoinsList() {
        viewModelScope.launch(Dispatchers.IO) {
            val request = ApiClient.instance.run {
                val base = createClient("https://service-one.example", false)
                requestResult(base, "api/basic/coinslist", mutableMapOf<String, Any>("pid" to "YOUR_PRODUCT_ID"))
            }
            if (!ResultChecker.isSuccess(request)) {
                LogWriter.log("fetch goods list error: ${request?.code}==${request?.msg}")
                // fall back to the goods list cached by parseJson
                val file = File(CacheDirProvider.getCacheDir(), "goods.json").run {
                    // With no cached file, the coroutine ends without posting anything.
                    if (exists()) FileUtil.readText(this) else return@launch
                }
                // Parsing the cached text also writes the same text back to goods.json.
                parseJson(file)
            } else {
                try {
                    // The data is turned back into JSON text so parseJson can cache it and parse
                    // it into CoinsBean.
                    val data = Gson().toJson(request?.data)
                    parseJson(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogWriter.log("fetch goods list Exception: ${e.message}")
                }
            }
        }
    }

    fun getUserCoins(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val request = ApiClient.instance.run {
                val base = createClient("https://service-one.example", false)
                requestResult(base, "api/accounts/getCoins", mutableMapOf<String, Any>())
            }

            if (ResultChecker.isSuccess(request)) {
                try {
                    // The data is serialised and read back to map it onto UserCoinData.
                    val coins = Gson().run {
                        fromJson(toJson(request?.data), UserCoinData::class.java)
                    }
                    userCoins.postValue(coins)
                    // The new count is copied into the stored user data only when both the count
                    // and a saved user exist.
                    coins?.coins?.let { count -> AppPrefs.instance.getUserData(context)?.let { it.coins = count; AppPrefs.instance.setUserData(context, it) } }
                } catch (e: Exception) {
                    userCoins.postValue(null)
                    e.printStackTrace()
                }
            } else {
                userCoins.postValue(null)
            }
        }
    }

    /**
     * The JSON is written to the cache directory before parsing, so goods.json holds the latest
     * text even if parsing then throws.
     */
    private suspend fun parseJson(json: String) {
        val file = File(CacheDirProvider.getCacheDir()).apply {
            if (!exists()) mkdirs()
        }
        FileUtil.writeText(json, File(file, "goods.json"))
        val type = object : TypeToken<ArrayList<CoinsBean>>() {}.type
        val coins: ArrayList<CoinsBean> = Gson().fromJson(json, type)
        for (coin in coins) {
            GooglePay.instance.getGoodsPrice(coin.id.toString()).let {
                // Price and currency are set only when the lookup returns exactly two entries, and
                // a null entry becomes "-". For example ["4,99", "EUR"] sets both fields.
                if (it.size == 2) {
                    coin.google_price = it[0] ?: "-"
                    coin.google_currency = it[1] ?: "-"
                }
            }
        }
        coinsLiveData.postValue(coins)
        LogWriter.log("fetch goods list: ${coins.size}")
    }

    /**
     * Each order gets its own coroutine, so the results post in the order the requests finish, not
     * the order of the list.
     */
    fun recharge(
        context: Context,
        orderList: List<OrderInfo>
    ) {
        orderList.forEach {
            viewModelScope.launch(Dispatchers.IO) {
                AnalyticsUtil.logEvent(context, "Recharge_Request", "")
                val request = ApiClient.instance.run {
                    val base = createClient("https://checkout.example/", false)
                    val gson = Gson()
                    val params: LinkedHashMap<String, Any> = linkedMapOf(
                        "user_id" to AppPrefs.instance.getUserData(context)?.user_id.toString(),
                        "pid" to "YOUR_PRODUCT_ID",
                        "goods_id" to (it.goodsId ?: "")
                    )
                    val prices = GooglePay.instance.getGoodsPrice(it.goodsId ?: "")
                    // A decimal comma is turned into a point, so "4,99" is sent as "4.99".
                    params["goods_price"] = (if (prices[0]?.contains(",") == true) {
                        prices[0]?.replace(",", ".")
                    } else {
                        prices[0]
                    }) ?: ""
                    // Currency is sent only when the lookup returned two entries, otherwise an
                    // empty string.
                    params["currency"] = (if (prices.size == 2) prices[1] else null) ?: ""
                    params["platform_oid"] = it.orderId ?: ""
                    // The receipt is the JSON of the order's purchase data and signature,
                    // Base64-encoded with no line breaks.
                    params["receipt"] = gson.toJson(Receipt(it.json, it.signature)).run {
                        Base64.encodeToString(
                            this.toByteArray(Charsets.UTF_8),
                            Base64.NO_WRAP
                        )
                    }
                    params["uuid"] = AppPrefs.instance.getOrCreateUuid(context)
                    params["sign_key"] = "YOUR_SIGN_KEY"
                    // This is Unix time in seconds.
                    params["timestamp"] = System.currentTimeMillis() / 1000
                    // the signature covers sign_key and timestamp, which are not sent themselves
                    val sign = SignUtil.sign(gson.toJson(params))
                    // The signature is kept in KeyValueStore and is removed only after a
                    // successful response.
                    KeyValueStore.instance.put("sign", sign)
                    params.remove("sign_key")
                    params.remove("timestamp")
                    postResult(base, "v1/googlepay/order", params)
                }

                if (ResultChecker.isSuccess(request)) {
                    try {
                        val recharge = Gson().run {
                            fromJson(toJson(request?.data), Recharge::class.java)
                        }
                        // The order's token is copied onto the result so observers can match it to
                        // the purchase.
                        recharge.token = it.token
                        this@BuyCoinsVM.recharge.postValue(recharge)
                        KeyValueStore.instance.remove("sign")
                    } catch (e: Exception) {
                        AnalyticsUtil.logEvent(context, "Recharge_Failure", e.message.toString())
                        this@BuyCoinsVM.recharge.postValue(null)
                        LogWriter.log("recharge Exception: ${e.message}")
                        e.printStackTrace()
                    }
                } else {
                    recharge.postValue(null)
                    LogWriter.log("recharge: ${request?.code}==${request?.msg}")
                    AnalyticsUtil.logEvent(
                        context,
                        "Recharge_Failure",
                        request?.code.toString()
                    )
                }
            }
        }
    }
}
