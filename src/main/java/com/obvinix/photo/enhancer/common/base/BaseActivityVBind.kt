/*
 * A base activity for view-binding screens that applies a stored in-app language, sets up shared
 * helpers and a view model, and reacts to FlowBus events. On creation it records the launch,
 * creates the permission and subscription helpers, and configures auto-sizing, then obtains
 * AiPollVM and registers its observers. attachBaseContext applies the stored language and mirrors
 * it into the shared appLocale, which isRtl reads. Each resume queries subscription purchases in
 * the background and records the time when any exist.
 */
package com.obvinix.photo.enhancer.common.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.LanguageUtils
import com.google.android.gms.ads.AdActivity
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.work.AiPollVM
import com.obvinix.photo.enhancer.work.CustomViewModelFactory
import com.dalnonia.base.component.BaseActivityVB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.LaunchTracker
import unnamed.LanguageHelper
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.DebugLog
import unnamed.ProviderHolder
import unnamed.ParamUtils
import unnamed.StoragePermissionHelper
import unnamed.SubscribeLauncher
import java.util.Locale

open class BaseActivityVBind<T: ViewBinding> : BaseActivityVB<T>() {

    lateinit var permissionUtils: StoragePermissionHelper
    lateinit var subLaunchUtils: SubscribeLauncher
    lateinit var aiPollVM: AiPollVM

    fun initViewModel() {
        val dataBase = RepairDataBase.getDatabase(this)
        // The owner is the application instance, so every activity built on this base gets the
        // same AiPollVM.
        aiPollVM = ViewModelProvider(
            PhotoEnhancerApp.getInstance()!!,
            CustomViewModelFactory(dataBase)
        )[AiPollVM::class.java]
    }

    fun initObserver() {
        FlowBus.with<String>("baseActivity").observe(this) {
            if (it == "EVEN_CLEAN_VIRTUAL") {
                AppPrefs.instance.setVirtualOrderId(this, "null")
            } else if (it == "EVEN_SETTING_LANGUAGE") {
                // Recreating the activity runs attachBaseContext again, which applies the newly
                // stored language.
                recreate()
            }
        }
        FlowBus.with<Boolean>("BUS_BACKGROUND").observe(this) {
            // Runs on Dispatchers.Default each time a BUS_BACKGROUND value arrives, checking the
            // provider first and then the tracker.
            lifecycleScope.launch(Dispatchers.Default) {
                ProviderHolder.getProvider().confirmPlan(this@BaseActivityVBind)
                ProviderHolder.getTracker().confirmPlan(this@BaseActivityVBind)
            }
        }
        // 监听没有网络
        FlowBus.with<FlowBus.KeyedValue<String>>("UnknownHostException").observe(this) {
            LogWriter.append2(it.value.toString(), true)
            EventTracker.logBundleEvent(this, "UnknownHostException", Bundle().apply {
                putString("item_name", it.key)
                putString("Source", it.value)
            })
        }
    }

    /**
     * 切换应用内语言
     * @param languageCode 语言代码 en 英语 fr 法文等
     */
    fun changeLanguage(languageCode: String) {
        val resources = resources
        val configuration = resources.configuration
        val dm = resources.displayMetrics
        //设置语言
        if (languageCode == "tw") {
            //繁中
            configuration.setLocale(Locale("zh", "TW", "TW"))
        } else {
            configuration.setLocale(Locale(languageCode))
        }
        //展示内容跟着语言改变
        createConfigurationContext(configuration)
        resources.updateConfiguration(configuration, dm)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // A null stored language leaves both the resources and appLocale at their defaults.
        val locale = AppPrefs.instance.getLanguage(this)
        if (locale != null) {
            // Resources are updated only when the stored code differs, for example "fr" stored
            // while the current language is "en".
            if (locale != LanguageHelper.getCurrentLanguage(this)) {
                changeLanguage(locale)
            }
            // "tw" is the only code mapped to a region; any other code, such as "fr", becomes a
            // language-only Locale.
            appLocale = if (locale == "tw") {
                //繁中
                Locale("zh", "TW", "TW")
            } else {
                Locale(locale)
            }
        }
    }

    fun showOpenAds(dialog: LoadingDialog<Boolean>?) {
        // Completes the given dialog with true on an IO coroutine; with a null dialog nothing is
        // completed.
        lifecycleScope.launch(Dispatchers.IO) {
            dialog?.complete(true)
        }
    }

    /**
     * initAutoSize sets this to 1 to signal that auto-size setup has run.
     */
    var pollProgress = MutableLiveData<Int>()

    companion object {
        // Holds the system language until attachBaseContext finds a stored one; it is shared
        // through the companion object.
        var appLocale: Locale = LanguageUtils.getSystemLanguage()

        fun getCurrentLocale(): Locale {
            return appLocale
        }

        // 检查当前语言是否为RTL
        fun isRtl(): Boolean {
            return TextUtils.getLayoutDirectionFromLocale(getCurrentLocale()) ==
                    View.LAYOUT_DIRECTION_RTL
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LaunchTracker.track(intent,javaClass.simpleName)
        permissionUtils = StoragePermissionHelper()
        subLaunchUtils = SubscribeLauncher().also {
            it.registerLaunchers(this)
        }

        LogWriter.init(PhotoEnhancerApp.getInstance()!!,"1.29.0")

        configureAutoSize()
        // Push_active is logged only when the launching intent carries notify_key equal to "1".
        if (intent.getStringExtra("notify_key") == "1") EventTracker.logEvent(
            this,
            "Push_active", ""
        )
        // Both the auto-size setup and its pollProgress signal depend on this preference check.
        if (AppPrefs.instance.isInitEvent(this)) {
            initAutoSize()
        }
        initViewModel()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.Default) {
            // When the purchase list is empty, the stored subscription time stays as it is.
            val purchases = ParamUtils.querySubscriptionPurchases()
            if (purchases.isNotEmpty()) {    //记录用户订阅时间
                val cur = System.currentTimeMillis()
                Log.d(DebugLog.tag(this), "checkDialogConfig: 记录会员时间 $cur")
                AppPrefs.DiscountV2Prefs.setLastSubVipTime(cur)
            }
        }
    }

    fun configureAutoSize() {
        // The ad activity is excluded from adaptation only if AutoSize is already initialised;
        // otherwise nothing happens.
        if (AutoSize.checkInit()) AutoSizeConfig.getInstance().getExternalAdaptManager()
            .addCancelAdaptOfActivity(AdActivity::class.java)
    }

    fun initAutoSize() {
        AutoSize.checkAndInit(PhotoEnhancerApp.getInstance())
        // postValue allows a caller off the main thread; observers receive the latest value on the
        // main thread.
        pollProgress.postValue(1)
    }
}
