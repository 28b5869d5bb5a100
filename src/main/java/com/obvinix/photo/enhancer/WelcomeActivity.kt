/*
 * Runs the splash screen. It animates a progress bar while it loads remote settings, an ad id, a
 * version value and a video material config in parallel. It then sends the user to the guide,
 * subscription or main screen. onCreate starts the loading on a background coroutine with a
 * five-second limit. A clean finish goes through jump, which either navigates at once for
 * subscribers or waits on the ad loading state through observeLoadingState and gotoLanguage.
 * Failures and timeouts go through gotoLoadTimeOut after making sure a stored limited-time
 * discount config exists.
 */
package com.obvinix.photo.enhancer

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.viewModel.MaterialViewModel
import com.obvinix.photo.enhancer.databinding.ActivityWelcomeBinding
import com.obvinix.photo.enhancer.main.guide.GuideActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.AdIdProvider
import unnamed.AdManager
import unnamed.AppConfig
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.ProviderHolder
import unnamed.RemoteConfigStore

class WelcomeActivity : BaseActivityVBind<ActivityWelcomeBinding>() {
    /**
     * Created on first use with this activity as the ViewModel owner, so mainVideoConfig reuses
     * one instance for as long as the activity lives.
     */
    val materialViewModel by lazy {
        androidx.lifecycle.ViewModelProvider(this).get(com.obvinix.photo.enhancer.common.viewModel.MaterialViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.navigationBarColor = ContextCompat.getColor(this, R.color.dark_background)
        super.onCreate(savedInstanceState)

        // When this activity is not the root of its task, for example when it is started again on
        // top of an existing task, it closes at once and none of the loading, tracking or
        // navigation below runs.
        if (!isTaskRoot) {
            finish()
            return
        }

        // Tied to the activity lifecycle, so destroying the screen cancels the loads and the
        // progress timer.
        lifecycleScope.launch(Dispatchers.Default) {
            val startTimeStamp = System.currentTimeMillis()

            // Child of the outer coroutine that ticks once a second, four times, setting the bar
            // to 0, 25, 50 and 75. It is cancelled once all loads succeed, so the bar reaches 100
            // only through the navigation code.
            val progressJob = launch {
                for (i in 0..3) {
                    delay(1000)
                    withContext(Dispatchers.Main) {
                        binding.seekbar.progress = i * 25
                    }
                }
            }
            // Set when the catch path has already navigated. A timeout can reach that catch and
            // still make withTimeoutOrNull return null, and this flag stops the fallback below
            // from navigating a second time.
            var isJumped = false
            // All four loads run concurrently and must finish within 5000 ms. The block's value is
            // Unit on every path that completes normally, so the run branch below is reached only
            // when the limit expires.
            withTimeoutOrNull(5000) {
                // Reads the discount config only after fetchRemoteConfig returns, then copies its
                // timeout and host list entries into AppConfig fields; for example, a timeoutSec
                // of 120 becomes timeoutSeconds 120L.
                val aaa = async {
                    RemoteConfigStore.instance.fetchRemoteConfig(this@WelcomeActivity)
                    val discountConfig = AppPrefs.instance.getDiscountConfig(this@WelcomeActivity)
                    AppConfig.apply {
                        this.timeoutSeconds = discountConfig.timeoutSec.toLong()
                        this.url = discountConfig.hostList.local
                        this.token = discountConfig.hostList.serverOne
                        this.channel = discountConfig.hostList.serverTwo
                        this.packageName = discountConfig.hostList.oss
                        this.appName = discountConfig.hostList.materialOne
                        this.version = discountConfig.hostList.materialTwo
                    }
                    LogWriter.logEvent("timeOut:"+AppConfig.timeoutSeconds)
                }

                val bbb = async {
                    AdIdProvider.fetchAdIdValue(PhotoEnhancerApp.instance!!)
                }

                val ccc = async {
                    ProviderHolder.fetchVersion(PhotoEnhancerApp.instance!!)
                }
                val mainFun = async {
                    mainVideoConfig()
                }
                // Captured so the catch can cancel this timeout scope, which also cancels
                // whichever async loads are still running.
                val job = coroutineContext.job
                try {
                    // The awaits run in order, but the loads already run in parallel, so the total
                    // wait is that of the slowest load. An exception from any of them lands in the
                    // catch.
                    aaa.await()
                    bbb.await()
                    ccc.await()
                    mainFun.await()
                    progressJob.cancel()
                    binding.seekbar.progress = 100
                    jump()
                } catch (ex: Exception) {
                    // If the timeout fires while an await is pending, the cancellation arrives
                    // here as an Exception too, so this path covers both load failures and the
                    // five-second limit.
                    job.cancel()
                    val aaaa= RemoteConfigStore.instance.getConfigVersion(this@WelcomeActivity)
                    // The bundled default config is written only when the stored config version is
                    // missing or differs from 1.29.0, so an existing config with that version is
                    // kept.
                    if (aaaa==null||aaaa!="1.29.0") {
                        RemoteConfigStore.instance.saveLimitedTimeDiscountConfig(
                            this@WelcomeActivity,
                            "{\n  \"remote_config_enabled\": true,\n  \"plan_id\": \"discount-0521-week\",\n  \"offer_id\": \"discount-0521-week-1\",\n  \"offer_proportion\": 25,\n  \"display_frequency\": {\n    \"daily_count\": 1,\n    \"interval_days\": 1\n  },\n  \"show_float_window\": true,\n  \"show_close_button\": false,\n  \"obj_remove_enabled\": true,\n  \"guide_close_enabled\": false,\n  \"show_useguide_dialog\": false,\n  \"video_sub_notice\": 0,\n  \"guide_btn\": 1,\n  \"remove_count\": 3,\n  \"remove_ad_count\": 2,\n  \"face_guide_type\": 1,\n  \"beauty_guide_type\": 0,\n  \"guide_sort\": \"1265734\",\n  \"sub_enhance_icon\": 1,\n  \"show_enhancer_in_home_page\": false,\n  \"ai_video_big_first_temp\": true,\n  \"ai_style_tab_anchor\": \"ai_video\",\n  \"video_theme\": 2,\n  \"def_sub_page\": 1,\n  \"timeout_sec\": 120,\n  \"hw\": true,\n  \"guide_fun_sort\": \"1657\",\n  \"app_name\": 1,\n  \"new_user_photo\": 0,\n  \"guide_sub_close_time\": 0,\n  \"photo_sub\": false,\n  \"guide_btn_time\": 0,\n  \"homeFunctionOrder\": [\n    \"enhancer\",\n    \"objrem\",\n    \"aiVideoDance\",\n    \"autoBeauty\",\n    \"photoColor\",\n    \"creaseRepair\",\n    \"faceDynamic\"\n  ],\n  \"hostList\": {\n    \"local\": \"\",\n    \"serverOne\":\"\" ,\n    \"serverTwo\":\"\" ,\n    \"materialOne\":\"\",\n    \"materialTwo\":\"\",\n    \"oss\": \"\"\n  },\n  \"enableNofaceAlsoExecution\": false,\n  \"blindBoxUsageCount\": {\n    \"funBlindBox\": 1,\n    \"baseBlindBox\": 1\n  },\n  \"videoConcurrencyLimit\": 2,\n  \"aiVideoRestyle\": {\n    \"minDuration\": 2,\n    \"maxDuration\": 7,\n    \"frameRate\": 15\n  },\n  \"isSubVideo\": false,\n  \"isShowSubCancelDialog\": false,\n  \"isCompress\": true,\n  \"isEnableADFreeRemoveBtn\": true\n}",
                            true
                        )
                    }
                    // Chooses the next screen from guide, launch-date and subscription state
                    // without waiting for the loads that did not finish.
                    gotoLoadTimeOut()
                    isJumped = true
                }
            } ?: run {
                // Same fallback as the catch, skipped when the catch has already navigated.
                if (!isJumped) {
                    val aaaa= RemoteConfigStore.instance.getConfigVersion(this@WelcomeActivity)
                    if (aaaa==null||aaaa!="1.29.0") {
                        RemoteConfigStore.instance.saveLimitedTimeDiscountConfig(
                            this@WelcomeActivity,
                            "{\n  \"remote_config_enabled\": true,\n  \"plan_id\": \"discount-0521-week\",\n  \"offer_id\": \"discount-0521-week-1\",\n  \"offer_proportion\": 25,\n  \"display_frequency\": {\n    \"daily_count\": 1,\n    \"interval_days\": 1\n  },\n  \"show_float_window\": true,\n  \"show_close_button\": false,\n  \"obj_remove_enabled\": true,\n  \"guide_close_enabled\": false,\n  \"show_useguide_dialog\": false,\n  \"video_sub_notice\": 0,\n  \"guide_btn\": 1,\n  \"remove_count\": 3,\n  \"remove_ad_count\": 2,\n  \"face_guide_type\": 1,\n  \"beauty_guide_type\": 0,\n  \"guide_sort\": \"1265734\",\n  \"sub_enhance_icon\": 1,\n  \"show_enhancer_in_home_page\": false,\n  \"ai_video_big_first_temp\": true,\n  \"ai_style_tab_anchor\": \"ai_video\",\n  \"video_theme\": 2,\n  \"def_sub_page\": 1,\n  \"timeout_sec\": 120,\n  \"hw\": true,\n  \"guide_fun_sort\": \"1657\",\n  \"app_name\": 1,\n  \"new_user_photo\": 0,\n  \"guide_sub_close_time\": 0,\n  \"photo_sub\": false,\n  \"guide_btn_time\": 0,\n  \"homeFunctionOrder\": [\n    \"enhancer\",\n    \"objrem\",\n    \"aiVideoDance\",\n    \"autoBeauty\",\n    \"photoColor\",\n    \"creaseRepair\",\n    \"faceDynamic\"\n  ],\n  \"hostList\": {\n    \"local\": \"\",\n    \"serverOne\":\"\" ,\n    \"serverTwo\":\"\" ,\n    \"materialOne\":\"\",\n    \"materialTwo\":\"\",\n    \"oss\": \"\"\n  },\n  \"enableNofaceAlsoExecution\": false,\n  \"blindBoxUsageCount\": {\n    \"funBlindBox\": 1,\n    \"baseBlindBox\": 1\n  },\n  \"videoConcurrencyLimit\": 2,\n  \"aiVideoRestyle\": {\n    \"minDuration\": 2,\n    \"maxDuration\": 7,\n    \"frameRate\": 15\n  },\n  \"isSubVideo\": false,\n  \"isShowSubCancelDialog\": false,\n  \"isCompress\": true,\n  \"isEnableADFreeRemoveBtn\": true\n}",
                            true
                        )
                    }
                    gotoLoadTimeOut()
                }
            }
            // Seconds from the start of loading to this point. For example, 3450 ms gives 3.45
            // before formatOneDecimal reduces it to one decimal place.
            val costTime =
                LogWriter.formatOneDecimal((System.currentTimeMillis() - startTimeStamp) / 1000f)
            val bundle = Bundle()
            bundle.putString("Source", costTime)
            EventTracker.logEvent(this@WelcomeActivity, "App_Start_Loading", costTime)
        }
        // These run right after the loading coroutine is launched, without waiting for it, so the
        // splash ad request overlaps the config loading.
        EventTracker.start(this)
        EventTracker.logEvent(this, "Start_Page_Show", "")
        loadSplashAd()
        PhotoEventTracker.logHardwareInfo(this)
    }

    /**
     * Reached only after all four loads succeed inside the time limit.
     */
    private suspend fun jump() {
        // The init mark is written before initAutoSize runs, so a later launch that finds the mark
        // skips initAutoSize.
        if (!AppPrefs.instance.isInitEvent(this)) {
            AppPrefs.instance.markInitEvent(this)
            initAutoSize()
        }
        withContext(Dispatchers.Main) {
            binding.seekbar.progress = 90
        }
        // Users who are not subscribed go through the ad loading state before leaving. Subscribers
        // go straight to the guide on first run, or to the main screen otherwise.
        if (!ParamUtils.isSubscribe()) {
            withContext(Dispatchers.Main) {
                observeLoadingState()
            }
        } else {
            withContext(Dispatchers.Main) {
                binding.seekbar.progress = 100
                if (AppPrefs.instance.isFirstGuide(this@WelcomeActivity)) {
                    launchActivity(GuideActivity::class.java)
                } else {
                    launchActivity(MainActivity::class.java)
                }
                finish()
            }
        }
    }

    /**
     * Each time pollProgress emits, a value of 2 shows the open ad behind a LoadingDialog and
     * moves on to gotoLanguage only when the dialog's callback reports true. Any other value,
     * including null, moves on at once.
     */
    private fun observeLoadingState() {
        pollProgress.observe(this) { myPollState ->
            if (myPollState != null && myPollState == 2) {
                val loadingDialog = LoadingDialog(false)
                loadingDialog.setResultCallback { it ->
                    if (it) {
                        gotoLanguage(true)
                    }
                }
                showOpenAds(loadingDialog)
            } else {
                gotoLanguage(true)
            }
        }
    }

    /**
     * In either branch of the ad check, the next screen is the guide on first run, the
     * subscription page with source Daily when the launch date changed, and the main screen
     * otherwise. isFinish decides whether this activity closes afterwards.
     */
    private fun gotoLanguage(isFinish: Boolean) {
        lifecycleScope.launch(Dispatchers.Default) {
            binding.seekbar.progress = 100
            val oriance = PhotoEnhancerApp.instance!!
            val adId = AdIdProvider.getAdId(oriance)
            if (AdsController.isAdBlocked(
                    oriance,
                    "ca-app-pub-0000000000000000/0000000001", adId
                )
            ) {
                if (AppPrefs.instance.isFirstGuide(this@WelcomeActivity)) {
                    launchActivity(GuideActivity::class.java)
                } else {
                    if (AppPrefs.instance.isLaunchDateChanged(this@WelcomeActivity)) {
                        val intent =
                            Intent(this@WelcomeActivity, SubscribeActivity::class.java)
                        // The Daily source goes both to the subscription page and to the
                        // Subscribe_Page_Open_All event, so the page and the event record the same
                        // entry point.
                        intent.putExtra("source", "Daily")
                        startActivity(intent)
                        val bundle = Bundle()
                        bundle.putString("Source", "Daily")
                        EventTracker.logBundleEvent(
                            this@WelcomeActivity, "Subscribe_Page_Open_All", bundle
                        )
                    } else {
                        launchActivity(MainActivity::class.java)
                    }
                }
                if (isFinish) finish()
            } else {
                if (AppPrefs.instance.isFirstGuide(this@WelcomeActivity)) {
                    launchActivity(GuideActivity::class.java)
                    if (isFinish) finish()
                } else {
                    if (AppPrefs.instance.isLaunchDateChanged(this@WelcomeActivity)) {
                        val intent =
                            Intent(this@WelcomeActivity, SubscribeActivity::class.java)
                        intent.putExtra("source", "Daily")
                        startActivity(intent)
                        val bundle = Bundle()
                        bundle.putString("Source", "Daily")
                        EventTracker.logBundleEvent(
                            this@WelcomeActivity, "Subscribe_Page_Open_All", bundle
                        )
                        if (isFinish) finish()
                    } else {
                        launchActivity(MainActivity::class.java)
                        if (isFinish) finish()
                    }
                }
            }
        }
    }

    /**
     * Fallback used when loading fails or times out. Unlike jump, it skips the ad loading state.
     */
    private fun gotoLoadTimeOut() {
        LogWriter.logEvent("gotoLoadTimeOut")
        binding.seekbar.progress = 100
        if (AppPrefs.instance.isFirstGuide(this)) {
            launchActivity(GuideActivity::class.java)
            finish()
        } else {
            // Users past the first run go to the main screen unless the launch date changed. In
            // that case, users who are not subscribed see the subscription page and subscribed
            // users see the main screen.
            lifecycleScope.launch {
                if (!AppPrefs.instance.isLaunchDateChanged(this@WelcomeActivity)) {
                    launchActivity(MainActivity::class.java)
                    finish()
                    return@launch
                }
                // subscribe status check
                if (!ParamUtils.isSubscribe()) {
                    withContext(Dispatchers.Main) {
                        val intent = Intent(
                            this@WelcomeActivity,
                            SubscribeActivity::class.java
                        )
                        intent.putExtra("source", "Daily")
                        startActivity(intent)
                        val bundle = Bundle()
                        bundle.putString("Source", "Daily")
                        EventTracker.logBundleEvent(
                            this@WelcomeActivity,
                            "Subscribe_Page_Open_All", bundle
                        )
                        finish()
                    }
                    return@launch
                }
                launchActivity(MainActivity::class.java)
                finish()
            }
        }
    }

    /**
     * Looks up one material by id and passes each item of its first video effect category whose
     * config is marked recommend to setMainPageVideoConfig, once per match in list order. A null
     * material, effect or category list leaves nothing to save.
     */
    private suspend fun mainVideoConfig() {
        // The id depends on whether the material host string contains -pre. For the string shown
        // it does not, so 552 is requested.
        val modelId = if(("https://material.example".contains("-pre"))) 403 else 552
        val materialInfo = materialViewModel.getMaterialByID(modelId)
        val categories = materialInfo?.aiVideoEffect?.category?.get(0)?.detail ?: emptyList()
        categories.forEach { item ->
            val config = item.configData
            if (config != null&&config.recommend) {
                AppPrefs.instance.setMainPageVideoConfig(this@WelcomeActivity,item)
            }
        }
    }

    /**
     * Uses the application instance rather than this activity as the context for the ad request.
     */
    private fun loadSplashAd() {
        val ori= PhotoEnhancerApp.instance!!
        AdManager.loadAd(ori,"ca-app-pub-0000000000000000/0000000002")
    }
}
