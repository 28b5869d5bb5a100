/*
 * Decides which discount prompts to show, whether to show a subscription-cancel feedback dialog,
 * runs an update check, and refreshes server data into AppPrefs. Each public entry point launches
 * a coroutine in viewModelScope, so it returns before its work finishes. Results reach the UI only
 * through the LiveData fields (dialogConfig, progress, recommendations) or through values written
 * to AppPrefs. The two discount checks read and write persisted timestamps and counters, so every
 * call moves the display schedule forward. Callers should therefore call them only when a prompt
 * could really be shown.
 */
package com.obvinix.photo.enhancer.main.vm

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.SubLimit
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.TempRecommendMaterialModel
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.main.model.FunctionType
import com.obvinix.photo.enhancer.main.model.Limit
import com.obvinix.photo.enhancer.main.model.UserCoinData
import com.obvinix.photo.enhancer.mine.model.TempRecommendModel
import com.dalnonia.network.gson.BaseResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CountryResolver
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.ClientController
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.NetworkUtils
import unnamed.ParamUtils
import unnamed.Goods
import unnamed.ProgressListener
import unnamed.ProviderHolder
import unnamed.ResultChecker
import unnamed.TAG
import unnamed.UpdateChecker
import unnamed.UserAttributesUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.getUserCategory

class MainVM : ViewModel() {

    companion object {}

    /**
     * Outcome of a discount check: JUST_SHOW means the dialog should appear and the show has
     * already been recorded in prefs, SHOW_FLOAT_WINDOW_DONT_SHOW_DIALOG means a display window is
     * still running so only the floating entry should appear, and DONT_SHOW means neither.
     */
    enum class DisplayResult {
        JUST_SHOW, DONT_SHOW, SHOW_FLOAT_WINDOW_DONT_SHOW_DIALOG
    }

    /**
     * Receives each value passed to the ProgressListener that checkUpdate hands to UpdateChecker;
     * posted from a background thread.
     */
    val progress = MutableLiveData<Int>()
    /**
     * Set once per checkDialogConfig call with exactly two keys, SHOW_LIMITED_TIME_DISCOUNT_CFG
     * and SHOW_COMPREHENSIVE_DISCOUNT_CFG.
     */
    val dialogConfig = MutableLiveData<Map<String, DisplayResult>>()
    /**
     * Posted only when the first recommended template's refreshId differs from the one stored in
     * prefs, so observers see each refresh at most once.
     */
    val recommendations = MutableLiveData<List<TempRecommendModel>>()

    fun checkDialogConfig(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            val discountComprehensiveDialogConfig =
                checkDiscountComprehensiveDialogConfig(context)
            // The limited-time check runs only when the comprehensive check returned DONT_SHOW. At
            // most one of the two map values can differ from DONT_SHOW. For example, comprehensive
            // JUST_SHOW means the limited-time check is never evaluated, so its own prefs counters
            // are not touched and its key is DONT_SHOW.
            val limitedTimeSubDiscountCfg: Deferred<DisplayResult?>?
            limitedTimeSubDiscountCfg = if (discountComprehensiveDialogConfig == DisplayResult.DONT_SHOW) {
                async {
                    checkLimitedTimeSubDiscountCfg(context)
                }
            } else {
                null
            }
            // The async block is awaited right away, so the two checks run one after the other,
            // not in parallel.
            val showLimitedTimeDiscount =
                limitedTimeSubDiscountCfg?.await() ?: DisplayResult.DONT_SHOW
            Log.d(TAG,
                "checkDialogConfig: 显示ltd$showLimitedTimeDiscount ,显示dcd$discountComprehensiveDialogConfig"
            )
            // postValue is required because this coroutine runs on Dispatchers.Default, not the
            // main thread.
            dialogConfig.postValue(
                mapOf(
                    "SHOW_LIMITED_TIME_DISCOUNT_CFG" to showLimitedTimeDiscount,
                    "SHOW_COMPREHENSIVE_DISCOUNT_CFG" to discountComprehensiveDialogConfig
                )
            )
        }
    }

    /**
     * Reads the first entry of the stored discount float config, so that config must hold at least
     * one entry. Each gate returns DONT_SHOW early: an existing purchase, no network, no Google
     * connection, the discount disabled, or a category outside the lifetime list. Only the
     * remaining time rules can return another result.
     */
    suspend fun checkDiscountComprehensiveDialogConfig(context: Context): DisplayResult {
        val config = AppPrefs.DiscountV2Prefs.getDiscountFloatConfig().config[0]
        // 先查询google是否有内购信息
        val queryPurchase = ParamUtils.queryPurchase()
        if (queryPurchase.isNotEmpty()) {
            Log.d(TAG, "checkDiscountComprehensiveDialogConfig: purchase found")
            return DisplayResult.DONT_SHOW
        }
        // 查询google是否可以连接,如果有连接,才进行下一步
        val googleBaseConnected = ClientController.isConnect(context)
        Log.d(TAG, "checkDiscountComprehensiveDialogConfig: 是否可访问google $googleBaseConnected")
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return DisplayResult.DONT_SHOW
        }
        if (!googleBaseConnected) {
            return DisplayResult.DONT_SHOW
        }
        // Only the three lifetime categories reach this dialog; the week categories are handled by
        // checkLimitedTimeSubDiscountCfg instead.
        if (!config.enableThisDiscount) {
            Log.d(TAG, "checkDiscountComprehensiveDialogConfig: discount disabled")
            return DisplayResult.DONT_SHOW
        }
        // 是否是允许显示的折扣活动
        if (!listOf(
                "christmas_lifetime",
                "price-lifetime",
                "17-lifetime",
            ).contains(config.discountCategory)
        ) {
            Log.d(TAG, "checkDiscountComprehensiveDialogConfig: category not allowed")
            return DisplayResult.DONT_SHOW
        }
        //从后台获取间隔时间,显示时间,sub会员过期时间
        val timeBetweenTasks = config.timeBetweenTasks
        // The multipliers below fix the units: timeBetweenTasks and showAngleTime are hours, and
        // durationS is seconds.
        val durationS = config.durationS
        val showAngleTime = config.showAngleTime
        Log.d(TAG, "checkDiscountComprehensiveDialogConfig: 间隔${timeBetweenTasks}小时显示一次，持续${durationS}秒,会员到时间后间隔${showAngleTime}显示")

        val appPrefs = AppPrefs.DiscountV2Prefs
        // The three values are joined with colons, so a change to any one of them counts as a new
        // strategy. For example, 12:30:24 becoming 12:60:24 triggers the reset below.
        val timeStrategy = "${timeBetweenTasks}:${durationS}:${showAngleTime}"
        // 如果这次策略和上次的策略不同，就重置时间
        if (appPrefs.getTimeStrategy() != timeStrategy) {
            // A new strategy restarts the schedule: the current time becomes the last show time
            // and the dialog shows immediately.
            appPrefs.setTimeStrategy(timeStrategy)
            appPrefs.setLastShowTime(System.currentTimeMillis())
            return DisplayResult.JUST_SHOW
        }
        //查看是否在持续时间内
        val isInDuration = appPrefs.getLastShowTime() + durationS * 1000 > System.currentTimeMillis()
        // 在持续时间内只显示浮窗
        if (isInDuration) {
            // For example, with durationS 30 and a last show at T, a check at T+20s lands here.
            // Only the floating window is shown, and lastShowTime is not touched.
            return DisplayResult.SHOW_FLOAT_WINDOW_DONT_SHOW_DIALOG
        }
        // 已过间隔时间
        if (appPrefs.getLastShowTime() + timeBetweenTasks * 60 * 60 * 1000 < System.currentTimeMillis()) {
            // The interval alone is not enough; the last sub VIP time must also be more than
            // showAngleTime hours old. For example, with timeBetweenTasks 12 and showAngleTime 24,
            // a last show 13h ago and a VIP time 10h ago give DONT_SHOW. Only the JUST_SHOW branch
            // updates lastShowTime, so later calls keep re-evaluating.
            return if (appPrefs.getLastSubVipTime() + showAngleTime * 60 * 60 * 1000 < System.currentTimeMillis()) {
                appPrefs.setLastShowTime(System.currentTimeMillis())
                DisplayResult.JUST_SHOW
            } else {
                DisplayResult.DONT_SHOW
            }
        }
        // After the duration window but before the interval ends, nothing is shown.
        return DisplayResult.DONT_SHOW
    }

    /**
     * Uses the same stored config entry as the comprehensive check, but for the week categories.
     * The purchase query and the Play discount lookup for the configured sub product run up front,
     * before any gate. Display is throttled by a 10-minute window and a show counter, both kept in
     * AppPrefs.instance.
     */
    suspend fun checkLimitedTimeSubDiscountCfg(
        context: Context,
    ): DisplayResult {
        val config = AppPrefs.DiscountV2Prefs.getDiscountFloatConfig().config[0]
        val inAppPurchases = ParamUtils.queryPurchase()
        val product = Goods(
            config.subProductId,
            config.subPlanId,
            config.subOfferId,
            config.subSkuId
        )
        // The Goods product is built from the config's sub product, plan, offer and SKU ids.
        // Without a discount on it from the provider, the result is DONT_SHOW.
        val isComprehensiveDiscount = ProviderHolder.getProvider().hasDiscount(product)
        Log.d(TAG, "checkLimitedTimeDiscountCfg: GooglePlay检测是否优惠结果$isComprehensiveDiscount")
        if (!config.enableThisDiscount) {
            Log.d(TAG, "checkLimitedTimeDiscountCfg: discount disabled")
            return DisplayResult.DONT_SHOW
        }
        // 是否是允许显示的折扣活动
        if (!listOf(
                "christmas_week",
                "def_week",
                "new_year_2024_week"
            ).contains(config.discountCategory)
        ) {
            Log.d(TAG, "checkLimitedTimeDiscountCfg: category not allowed")
            return DisplayResult.DONT_SHOW
        }
        if (!ClientController.isConnect(context)) {
            return DisplayResult.DONT_SHOW
        }
        if (inAppPurchases.isNotEmpty()) {
            Log.d(TAG, "checkLimitedTimeDiscountCfg: purchase found")
            return DisplayResult.DONT_SHOW
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return DisplayResult.DONT_SHOW
        }
        if (!isComprehensiveDiscount) {
            return DisplayResult.DONT_SHOW
        }

        // Only dailyCount limits the result below; it is compared against the show counter.
        val ltdDisplayCount = config.ltdDisplayFrequency.dailyCount
        val ltdDisplayDays = config.ltdDisplayFrequency.intervalDays
        Log.d(TAG, "checkLimitedTimeDiscountCfg: $ltdDisplayDays 天显示 $ltdDisplayCount 次")
        val nowMill = System.currentTimeMillis()
        val appPrefs = AppPrefs.instance
        // The window is 600000 ms (10 minutes) from the last display. For example, a last display
        // at T and now at T+4min store a residual of 360000 ms and return the floating-window
        // result.
        val lastDisplayTime = appPrefs.getLastDisplayTime(context)
        // 距上次显示未过10分钟
        if (nowMill - (lastDisplayTime) < 600000L) {
            val residualTime = (lastDisplayTime) + 600000L - nowMill
            appPrefs.setDiscountDisplayResidualTime(context, residualTime)
            Log.d(TAG, "checkLimitedTimeDiscountCfg: 时间未过10分钟,触发显示,剩余时间$residualTime")
            return DisplayResult.SHOW_FLOAT_WINDOW_DONT_SHOW_DIALOG
        }
        //大于10分钟重置剩余时间
        appPrefs.setDiscountDisplayResidualTime(
            context,
            600000L
        )
        // By this point more than 10 minutes have passed and the residual has been reset to the
        // full 600000 ms.
        val discountShowsCount = appPrefs.getDiscountShowsCount(context)
        Log.d(TAG, "checkLimitedTimeDiscountCfg: 当天显示${discountShowsCount}次")
        // With dailyCount 3, counter values 0, 1 and 2 lead to a show and 3 or more give
        // DONT_SHOW. Both the increment and the new lastDisplayTime mean a call within the next 10
        // minutes gets the floating-window result.
        if (discountShowsCount < ltdDisplayCount) {
            appPrefs.incrementDiscountShows(context)
            val currentTimeMillis = System.currentTimeMillis()
            appPrefs.setLastDisplayTime(context, currentTimeMillis)
            return DisplayResult.JUST_SHOW
        }
        return DisplayResult.DONT_SHOW
    }

    /**
     * block is the caller's continuation. It runs directly, or from the dialog's callback when the
     * feedback dialog is shown. It may run on a background thread. A launch UB state outside 0..4
     * matches no branch, so block is not called.
     */
    fun checkSubCancelFeedBack(context: FragmentActivity, block: () -> Unit) {
        val showFeedback =
            AppPrefs.instance.getDiscountConfig(context).isShowSubCancelDialog
        if (!showFeedback) {
            block()
            return
        }
        val scope = this.viewModelScope
        scope.launch(Dispatchers.Default) {
            if (!UserAttributesUtils.isNewLaunchDate(context, "SubCancelFeedBack")) {
                block()
                return@launch
            }
            val userAttrs = UserAttributesUtils.getUserAttributes(context, null)
            val launchOther = UserAttributesUtils.getLaunchOther(context)
            // States 1 and 2 can show the dialog only within 7 days of that state. In state 1 the
            // sub state must not be 0, 1 or 4, and userAttrs.launchOther must differ from the
            // stored value. In state 2 the sub state must not be 0, 2 or 4, and the stored value
            // must be null or empty.
            when (UserAttributesUtils.getLaunchUbState(context)) {
                1 -> {
                    val daysSinceLaunch =
                        UserAttributesUtils.getDaysSinceLaunchUbState(context)
                    if (daysSinceLaunch <= 7) {
                        val state = UserAttributesUtils.checkSubState(context, userAttrs)
                        if (state != 1 && state != 0 && state != 4 && userAttrs.launchOther != launchOther) {
                            // Storing launchOther before showing means a later call with the same
                            // attribute no longer passes the state-1 comparison. In state 2 it
                            // makes the stored value non-empty, which blocks that branch
                            // afterwards.
                            UserAttributesUtils.setLaunchOther(
                                context,
                                userAttrs.launchOther
                            )
                            withContext(Dispatchers.Main){
                                DialogBuilder.showSubCancelFeedback(
                                    context
                                ) { block() }
                                // The Source is Cancel when the sub state is 2 and Expired
                                // otherwise; for example, state 3 logs Expired.
                                EventTracker.logBundleEvent(context, "SubCancelnterview1_Show", Bundle().apply {
                                    putString("Source", "Cancel".takeIf { state == 2 }
                                        ?: "Expired")
                                })
                            }
                        } else {
                            block()
                        }
                    } else {
                        block()
                    }
                }

                2 -> {
                    val daysSinceLaunch =
                        UserAttributesUtils.getDaysSinceLaunchUbState(context)
                    if (daysSinceLaunch <= 7) {
                        val state = UserAttributesUtils.checkSubState(context, userAttrs)
                        if (state != 2 && state != 0 && state != 4 && launchOther.isNullOrEmpty()) {
                            UserAttributesUtils.setLaunchOther(
                                context,
                                userAttrs.launchOther
                            )
                            withContext(Dispatchers.Main){
                                EventTracker.logBundleEvent(context, "SubCancelnterview1_Show", Bundle().apply {
                                    putString("Source", "Expired")
                                })
                                DialogBuilder.showSubCancelFeedback(context) { block() }
                            }
                        } else {
                            block()
                        }
                    } else {
                        block()
                    }
                }

                // checkSubState is called here only for what it does inside UserAttributesUtils;
                // its result is ignored and block always follows.
                3 -> {
                    UserAttributesUtils.checkSubState(context, userAttrs)
                    block()
                }

                0 -> {
                    UserAttributesUtils.checkSubState(context, userAttrs)
                    block()
                }

                4 -> {
                    block()
                }
            }
        }
    }

    /**
     * 接口检查更新
     */
    fun checkUpdate(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            // UpdateChecker performs the check; this ViewModel only forwards each progress value
            // to the progress LiveData.
            UpdateChecker.checkUpdate(context, object : ProgressListener {
                override fun onProgress(i: Int) {
                    progress.postValue(i)
                }
            })
        }
    }

    /**
     * Results that are not successful are ignored, and parse failures are only printed, so the
     * stored function type stays as it was.
     */
    fun getFunctionType(context: Context) {
        this.viewModelScope.launch(Dispatchers.IO) {
            val url = ApiClient.instance.createClient("https://api.enhancer.example", false)
            val map = mutableMapOf<String, Any?>()
            map["country"] = CountryResolver.getCountry(context)
            val resultData =
                ApiClient.instance.requestResult(url, "/api/get-api-site", map)
            if (ResultChecker.isSuccess(resultData)) {
                try {
                    val gson = Gson()
                    // Whatever type data was parsed into is turned back into JSON and read as
                    // FunctionType. That round trip is how the untyped payload becomes a typed
                    // object.
                    val functionTypeData: FunctionType = gson.fromJson(
                        gson.toJson(resultData?.data),
                        FunctionType::class.java
                    )
                    AppPrefs.instance.setFunctionApiType(context, functionTypeData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Uses only the first purchase returned. Without a purchase or an order id, the coroutine ends
     * with nothing sent or stored.
     */
    fun getSubCount(context: Context) {
        this.viewModelScope.launch(Dispatchers.Default) {
            val queryPurchase = ParamUtils.queryPurchase()
            if (queryPurchase.isEmpty()) {
                return@launch
            }
            val info = queryPurchase[0]
            // The order id and token are set before the request, but subLimit is saved only once
            // the server's Limit has parsed successfully.
            val subLimit = SubLimit()
            subLimit.setOrderId(info.orderId)
            subLimit.setToken(info.token)
            val url = ApiClient.instance.createClient("https://api.enhancer.example", false)
            val map = mutableMapOf<String, Any>()
            info.orderId?.let { map["order_id"] = it } ?: return@launch
            val resultData =
                ApiClient.instance.postResult(url, "api/v1/vip/getVipTimes", map)
            if (ResultChecker.isSuccess(resultData)) {
                try {
                    val gson = Gson()
                    subLimit.setLimit(
                        gson.fromJson(
                            gson.toJson(resultData?.data),
                            Limit::class.java
                        )
                    )
                    AppPrefs.instance.setSubLimit(context, subLimit)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun getUserCoins(context: Context) {
        this.viewModelScope.launch(Dispatchers.Default) {
            // Coins are fetched only when user data is already stored.
            if (AppPrefs.instance.getUserData(context) == null) {
                return@launch
            }
            val url = ApiClient.instance.createClient("https://api.enhancer.example", false)
            val map = mutableMapOf<String, Any?>()
            map["country"] = CountryResolver.getCountry(context)
            val resultData =
                ApiClient.instance.requestResult(url, "api/accounts/getCoins", map)
            if (ResultChecker.isSuccess(resultData)) {
                try {
                    val gson = Gson()
                    val userCoinsData: UserCoinData = gson.fromJson(
                        gson.toJson(resultData?.data),
                        UserCoinData::class.java
                    )
                    AppPrefs.instance.updateUserCoins(context, userCoinsData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 更新金币和套餐信息
     *
     * @param context
     */
    fun refreshAll(context: Context) {
        // Each call launches its own work and returns at once, so the four refreshes run
        // concurrently and finish in no fixed order.
        getUserCoins(context)
        getUserCategory(viewModelScope, context)
        getSubCount(context)
        getFunctionType(context)
    }

    /**
     * Requests the materials list, then converts each detail of the first category into a
     * TempRecommendModel carrying its preview URL. It preloads the previews and publishes the list
     * only when its refreshId is new.
     */
    fun tempRecommendOnAiStyle(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            val resultData = ApiClient.let {
                val url = it.instance.createClient("https://assets.enhancer.example", false)
                val requestBodyMap = mutableMapOf<String, Any>()
                requestBodyMap["env"] = "test"
                requestBodyMap["version"] = AppUtils.getAppVersionName()
                requestBodyMap["pro_id"] = 21
                requestBodyMap["language"] = "en"
                requestBodyMap["effect_type"] = "effect110"
                it.instance.postResult(url, "/api/client/getmaterial", requestBodyMap)
            } as BaseResult?
            if (resultData?.isSuccess() == true) {
                // 网络请求成功，json转数据
                val materialModel = Gson().fromJson(Gson().toJson(resultData.data), TempRecommendMaterialModel::class.java)
                // category[0]
                val tempRecommendList = (materialModel.effect.category.firstOrNull() as Category? ?: return@launch).detail.map { he ->
                    val model = try {
                        // map is inline, so return@launch here abandons the whole update: one bad
                        // config posts nothing and stores no new refreshId.
                        Gson().fromJson(he.config, TempRecommendModel::class.java)
                    } catch (e: Exception) {
                        LogWriter.log("===JSON CONVERSION ERROR===\n" +
                            "recommend template transformation config error \n" +
                            "${e.message} ")
                        e.printStackTrace()
                        return@launch
                    }
                    // submit() is not awaited; the preload fills Glide's disk cache with the
                    // source data in the background while the list is built.
                    model.imageUrl = he.previewUrl
                    // 预加载预览图
                    Glide.with(context)
                        .load(he.previewUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .submit()
                    model
                }
                Log.d(TAG, "tempRecommendOnAiStyle: $tempRecommendList")
                // An empty category leaves both the LiveData and the stored refreshId unchanged.
                if(tempRecommendList.isEmpty())return@launch
                val refreshRecommendDateTmp = tempRecommendList[0].refreshId
                val appPrefs = AppPrefs.instance
                val lastRefreshRecommendDateTmp = appPrefs.getRefreshRecommendTemp()
                // The first item's refreshId works as the version of the set. For example, stored
                // A with server A changes nothing; server B posts the list and then stores B.
                if (lastRefreshRecommendDateTmp == refreshRecommendDateTmp) {
                    return@launch
                }
                recommendations.postValue(tempRecommendList)
                appPrefs.setRefreshRecommendTemp(refreshRecommendDateTmp)
            }
        }
    }
}
