/*
 * Loads subscription and one-time product prices into LiveData for the subscription screens, and
 * reports completed purchases to the backend. Each query method builds parallel lists of product,
 * plan, offer and SKU ids, asks the price provider for each entry on a background dispatcher, and
 * posts one SubModel list to subList in list order. report runs outside the ViewModel's scope: for
 * each order it builds a request map, attaches a Base64-encoded receipt and attribution data, and
 * logs success or failure to analytics.
 */
package com.obvinix.photo.enhancer.mine.vm

import android.content.Context
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.ads.config.sub.SubVideoHelper
import com.obvinix.photo.enhancer.mine.model.AfModel
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.dalnonia.gpay.model.OrderInfo
import com.dalnonia.gpay.model.Receipt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.Analytics
import unnamed.Analytics2
import unnamed.ApiClient
import unnamed.AppsFlyerHelper
import unnamed.ProviderHolder
import unnamed.AdIdProvider
import unnamed.EmptyCoroutineScope
import unnamed.Goods
import com.google.gson.GsonBuilder
import unnamed.ResultChecker

class SubscribeVM : ViewModel() {

    /**
     * Attribution payload sent as JSON inside each order report; both ids are read fresh on every
     * call.
     */
    private fun createAfModel(context: Context) = AfModel().apply {
        setAppsflyerId(AppsFlyerHelper.getAppsflyerId(context))
        setAdvertisingId(AdIdProvider.fetchAdIdValue(context))
        setAppVersionName("1.29.0")
    }

    /**
     * Maps a purchased plan id to the backend goods id, so several perpetual plans share one goods
     * id. For example, the value of SubHelper.getPlanIdYear() gives "102561", and an unknown plan
     * gives null, which report sends as an empty string. If two helpers return the same plan id,
     * mapOf keeps the later pair.
     */
    private fun findGoodsId(planId: String): String? {
        val planIdMaxWeekList //planId, goodsId
                = mapOf(
            Pair(SubHelper.getPlanIdWeek(), "102660"),
            Pair(SubHelper.getPlanIdYear(), "102561"),
            Pair(
                SubHelper.getPerpetualProduct(),
                "103920"
            ),
            Pair(
                SubHelper.getPerpetualProduct25(),
                "103920"
            ),
            Pair(
                SubHelper.getPerpetualProduct17(),
                "103920"
            ),
            Pair(
                SubVideoHelper.getPlanIdYear(),
                "102561"
            ),
            Pair(
                SubVideoHelper.getPerpetualProduct(),
                "103920"
            ),
        )
        return if (planIdMaxWeekList.containsKey(planId)) planIdMaxWeekList[planId] else null
    }

    val subList = MutableLiveData<List<SubModel>>()
    /**
     * Prices are fetched one after another on Dispatchers.Default, so the screen gets nothing
     * until every lookup has returned; postValue is used because this runs off the main thread.
     */
    fun querySub(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            // The four lists are read by the same index, so they must stay the same length and
            // order: index 0 is the weekly plan and index 1 is the yearly plan, and both use the
            // same product id.
            val goodsList =
                arrayListOf(
                    SubHelper.getProductIdE(context),
                    SubHelper.getProductIdE(context),
                )
            val planIdList =
                arrayListOf(
                    SubHelper.getPlanIdWeek(),
                    SubHelper.getPlanIdYear(),
                )
            val offerIdList = arrayListOf(
                "",
                "",
            )
            val skuIdList =
                arrayListOf(
                    SubHelper.getProductIdEVariant(context),
                    SubHelper.getSkuYearE(context),
                )

            val newPriceList = ArrayList<SubModel>()
            for ((i, planId) in planIdList.withIndex()) {
                val subModel = SubModel()
                subModel.goodsId = goodsList[i]
                subModel.planId = planId
                subModel.offerId = offerIdList[i]
                subModel.skuId = skuIdList[i]

                val goods = Goods(goodsList[i], planId, offerIdList[i], skuIdList[i])
                val pair = ProviderHolder.getProvider().getGoodsPrice(context, goods)
                subModel.loading = false
                // Price and currency are set only when the provider returns exactly two values,
                // for example a price string and a currency code; any other size leaves the
                // model's own defaults, and a null value becomes an empty string.
                if (pair.size == 2) {
                    subModel.price = pair[0] ?: ""
                    subModel.currency = pair[1] ?: ""
                }
                newPriceList.add(subModel)
            }

            subList.postValue(newPriceList)
        }
    }

    /**
     * Same lookups as querySub, with a watchdog that posts null when pricing takes longer than ten
     * seconds.
     */
    fun queryTestSub(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            val goodsList =
                arrayListOf(
                    SubHelper.getProductIdE(context),
                    SubHelper.getProductIdE(context),
                )
            val planIdList =
                arrayListOf(
                    SubHelper.getPlanIdWeek(),
                    SubHelper.getPlanIdYear(),
                )
            val offerIdList = arrayListOf(
                "",
                "",
            )
            val skuIdList =
                arrayListOf(
                    SubHelper.getProductIdEVariant(context),
                    SubHelper.getSkuYearE(context),
                )

            val newPriceList = ArrayList<SubModel>()
            // Posts null if the prices have not arrived within 10 seconds
            val jobs = viewModelScope.launch {
                delay(10000)
                subList.postValue(null)
            }

            for ((i, planId) in planIdList.withIndex()) {
                val subModel = SubModel()
                subModel.goodsId = goodsList[i]
                subModel.planId = planId
                subModel.offerId = offerIdList[i]
                subModel.skuId = skuIdList[i]

                val goods = Goods(goodsList[i], planId, offerIdList[i], skuIdList[i])
                val pair = ProviderHolder.getProvider().getGoodsPrice(context, goods)
                subModel.loading = false
                if (pair.size == 2) {
                    subModel.price = pair[0] ?: ""
                    subModel.currency = pair[1] ?: ""
                }
                newPriceList.add(subModel)
            }

            // Cancelling after the loop stops the null post when prices arrive in time.
            jobs.cancel()
            subList.postValue(newPriceList)
        }
    }

    fun queryVideoSub(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            val goodsList =
                arrayListOf(
                    SubVideoHelper.getProductIdE(context),
                    SubVideoHelper.getProductIdE(context),
                )
            // The loop goes over planIdList, which has one entry, so only index 0 of the other
            // lists is used: the yearly video plan with the yearly SKU.
            val planIdList =
                arrayListOf(
                    SubVideoHelper.getPlanIdYear(),
                )
            val offerIdList = arrayListOf(
                "",
                "",
            )
            val skuIdList =
                arrayListOf(
                    SubVideoHelper.getSkuYearE(context),
                    SubVideoHelper.getProductIdEVariant(context),
                )

            val newPriceList = ArrayList<SubModel>()
            for ((i, planId) in planIdList.withIndex()) {
                val subModel = SubModel()
                subModel.goodsId = goodsList[i]
                subModel.planId = planId
                subModel.offerId = offerIdList[i]
                subModel.skuId = skuIdList[i]

                val goods = Goods(goodsList[i], planId, offerIdList[i], skuIdList[i])
                val pair = ProviderHolder.getProvider().getGoodsPrice(context, goods)
                subModel.loading = false
                if (pair.size == 2) {
                    subModel.price = pair[0] ?: ""
                    subModel.currency = pair[1] ?: ""
                }
                newPriceList.add(subModel)
            }



            // The perpetual product id is used as product, plan and SKU id alike, and its price
            // comes from the tracker, not the provider. It is added after the yearly entry, so the
            // posted list is the yearly plan followed by the perpetual product.
            val goods = Goods(
                SubVideoHelper.getPerpetualProduct(),
                SubVideoHelper.getPerpetualProduct(),
                "",
                SubVideoHelper.getPerpetualProduct(),
            )
            val pair = ProviderHolder.getTracker().getGoodsPrice(context, goods)
            val subModel = SubModel()
            subModel.goodsId = goods.productId
            subModel.planId = goods.planId
            subModel.offerId = ""
            subModel.skuId = goods.skuId

            if (pair.size == 2) {
                subModel.price = pair[0] ?: ""
                subModel.currency = pair[1] ?: ""
            }
            subModel.loading = false
            newPriceList.add(subModel)

            subList.postValue(newPriceList)
        }
    }

    /**
     * Runs on EmptyCoroutineScope instead of viewModelScope, so the reports are not tied to this
     * ViewModel's lifecycle. Each order is sent in its own request, one after another, and the
     * same plan id, price and currency are used for every order.
     */
    fun report(context: Context, orderList: List<OrderInfo>, planId: String, price: String, currency: String) {
        EmptyCoroutineScope.launch(Dispatchers.Default) {
            orderList.forEach {
                Analytics2.instance.logEvent(context, "Recharge_Request", "")

                val req = ApiClient.instance.createClient("https://api.photo-service.example", false)
                val gson = GsonBuilder().create()

                val map = java.util.LinkedHashMap<String, Any?>()
                map["platform_oid"] = it.orderId ?: ""
                map["order_token"] = it.token ?: ""
                map["goods_id"] = findGoodsId(planId) ?: ""
                map["goods_price"] = price
                map["currency"] = currency
                map["uuid"] = AppPrefs.instance.getOrCreateUuid(context)
                // Email is added only when stored user data exists and has a non-null email;
                // otherwise the key is left out.
                AppPrefs.instance.getUserData(context)?.apply {
                    email?.let {
                        map["email"] = it
                    }
                }
                // Backslashes are stripped from the store's receipt JSON so it can be embedded
                // unescaped.
                val s = it.json?.trim()?.replace("\\", "")
                // Gson serializes the receipt JSON as a quoted string. The replacements remove
                // escape characters and the quotes around it, so the receipt field becomes a
                // nested JSON object next to the signature rather than a string.
                val receipt = gson.toJson(Receipt(s, it.signature))
                    ?.replace("\\", "")
                    ?.replace("{\"receipt\":\"{", "{\"receipt\":{")
                    ?.replace("}\",\"signature", "},\"signature")
                    ?.replace("\\", "")
                // Base64.DEFAULT inserts line breaks into long output, and those are removed
                // before the value goes into the map.
                val encodeToString = Base64.encodeToString(receipt?.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

                map["receipt"] = encodeToString.replace("\n", "")

                //af参数
                map["appsflyer_param"] = gson.toJson(createAfModel(context))

                val result = ApiClient.instance.postResult(req, "api/user/report-order", map)
                // On failure, the result's code and message go to the log, and the code is also
                // sent as the failure event's value; a null result gives the text "null".
                if (ResultChecker.isSuccess(result)) {
                    Analytics2.instance.logEvent(context, "Recharge_Success", "")
                    Analytics.log("recharge complete")
                } else {
                    Analytics.log("recharge: ${result?.code}==${result?.message}")
                    Analytics2.instance.logEvent(context, "Recharge_Failure", result?.code.toString())
                }
            }
        }
    }



}
