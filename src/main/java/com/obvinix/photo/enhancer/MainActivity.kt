/*
 * Hosts a three-page ViewPager2 (main, AI style, AI video) tied to a bottom TabLayout of custom
 * tab views, and routes view-model data, event-bus messages and intent extras into page switches
 * and popups. onCreate builds the views before registering observers and bus listeners, so
 * mainFragment, the tabs and the pager already exist when data callbacks touch them. The
 * page-change callback recolors every tab and runs a recommendation popup deferred until page 1 is
 * shown. A bubble on the AI video tab is offered once when tabs are built and is dismissed for
 * good when that tab is selected.
 */
package com.obvinix.photo.enhancer

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiVideoComplexFragment
import com.obvinix.photo.enhancer.common.adapter.MainViewPagerAdapter
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.viewModel.MaterialViewModel
import com.obvinix.photo.enhancer.databinding.ActivityMainBinding
import com.obvinix.photo.enhancer.main.ui.MainFragment
import com.obvinix.photo.enhancer.main.vm.MainVM
import com.obvinix.photo.enhancer.mine.utils.TempRecommendPopUpWindowHelp
import kotlin.system.exitProcess
import unnamed.AppPrefs
import unnamed.ComprehensiveDiscountDialogHandler
import unnamed.DataCacheHelper
import unnamed.EventTracker
import unnamed.FcmTokenLogger
import unnamed.FestivalTabUi
import unnamed.LimitedTimeDialogHandler
import unnamed.LogWriter
import unnamed.MainTabView
import unnamed.PopNavLayout
import unnamed.StatusBarUtils
import unnamed.getNavigationBarHeight

/**
 * The view binding comes from the base class, and the property initializers below run before
 * onCreate.
 */
class MainActivity : BaseActivityVBind<ActivityMainBinding>() {

    // 傳統 ViewPager2 + TabLayout 組合
    private lateinit var mediator: TabLayoutMediator

    // AI 影片分頁的泡泡提示
    val popUpHelper: PopNavLayout by lazy {
        // Built on first use, which can be a removeFromActivity call on a helper that never showed
        // anything.
        PopNavLayout(this)
    }

    // 延遲取得 MaterialViewModel
    private val materialViewModel: MaterialViewModel by lazy {
        // Scoped to this activity, so each getter call after the first returns the same instance.
        ViewModelProvider(this).get(MaterialViewModel::class.java)
    }

    /**
     * Stays null until setupObservers runs, which is why later uses go through safe calls.
     */
    private var mainVm: MainVM? = null

    // 暫存切換到 Tab 1 時要執行的動作（例如：顯示 Popup）
    // 這樣可以確保「先讓使用者看 Tab 1，再於切換時彈出」
    private var pendingAction: (() -> Unit)? = null

    /**
     * 依連結資料切換主頁籤
     */
    private fun applyLinkTab() {
        // Changes the page only when both the link data and its mainTabIndex are present;
        // otherwise the pager stays where it is.
        AppPrefs.instance.getUnifiedLinkData(this)?.let {
            it.mainTabIndex?.let { index ->
                binding.mainPager.currentItem = index
            }
        }
    }

    private fun setupObservers() {
        // The two material requests are fired here, but nothing in this class observes their
        // results.
        LogWriter.logStartup()
        materialViewModel.getTabCategory()
        materialViewModel.getFestivalUIMaterial()

        mainVm = ViewModelProvider(this).get(MainVM::class.java)
        mainVm?.apply {

            // 更新進度
            progress?.observe(this@MainActivity) { DialogBuilder.showUpdateDialog(this@MainActivity) {} }

            // 資料到位（優惠）
            dialogConfig?.observe(this@MainActivity) { results ->
                // 將結果交給優惠彈窗處理器
                val discountComprehensiveDialogHandler = ComprehensiveDiscountDialogHandler()
                // Each dialogConfig emission builds a fresh pair of handlers, so earlier emissions
                // keep no shared state.
                val discountDialogHandler = LimitedTimeDialogHandler()

                // 註冊 Lifecycle 監聽器：等 Fragment 「站起來」後再通知它彈窗
                var lifecycleEventObserver: LifecycleEventObserver? = null
                // The variable is declared before the lambda so the lambda can remove itself after
                // its first ON_START. Adding an observer to a lifecycle that is already started
                // replays ON_START at once, so the dialogs open immediately in that case. If
                // mainFragment is null, no observer is added and the dialogs never open.
                lifecycleEventObserver = LifecycleEventObserver { _, event ->
                    // 當生命週期事件為：啟動 (ON_START)
                    if (event == Lifecycle.Event.ON_START) {
                        // The comprehensive handler is first in the chain and hands on to the
                        // limited-time handler.
                        discountComprehensiveDialogHandler.setNextHandler(discountDialogHandler)
                        discountComprehensiveDialogHandler.bindMainActions(
                            activity = this@MainActivity,
                            dialogConfig = results
                        )
                        // 只處理一次，之後移除自己
                        lifecycleEventObserver?.let { mainFragment?.lifecycle?.removeObserver(it) }
                    }
                }

                // 註冊自己。
                mainFragment?.lifecycle?.addObserver(lifecycleEventObserver)
            }

            // 載入 Popup (推薦)
            recommendations?.observe(this@MainActivity) { list ->
                val action = { TempRecommendPopUpWindowHelp.show(this@MainActivity, list) }

                // 檢查當前是否已經在 Tab 1 (AI Style)
                if (binding.mainPager.currentItem == 1) {
                    // 如果已經在 Tab 1，直接執行
                    action()
                } else {
                    // 如果在 Tab 0 (Main)，存起來，等切換到 Tab 1 時再執行
                    pendingAction = action
                }
            }

            // 訂閱事件 & check訂閱過期
            checkSubCancelFeedBack(this@MainActivity) {
                // These checks run only after the subscription check calls back. Recommendations
                // from tempRecommendOnAiStyle are shown at once on page 1; on any other page the
                // newest one is stored in pendingAction, replacing any earlier one.
                mainVm?.run {
                    checkUpdate(this@MainActivity) //檢查版本
                    checkDialogConfig(this@MainActivity)
                    tempRecommendOnAiStyle(this@MainActivity)
                }
            }
        }
    }

    /**
     * Filled by the mediator's tab configuration; the bubble logic compares against it and returns
     * early while it is null.
     */
    private var aiVideoTab: MainTabView? = null

    // 從 MainActivity 直接訪問 MainFragment
    private var mainFragment: MainFragment? = null

    private fun initViews() {
        // 底部系統列高度加到 tab 上
        binding.mainTab.run {
            // Adds the navigation bar height to the inflated height. For example, 150 px plus a 48
            // px bar gives 198 px.
            layoutParams = layoutParams.apply {
                height += getNavigationBarHeight()
            }
            // The stored value includes the navigation bar share, so it must be read after the
            // line above.
            tabHeight = layoutParams.height
            // Bottom padding equal to the bar height keeps the tab content above the system bar.
            setPadding(paddingLeft, paddingTop, paddingRight,
                getNavigationBarHeight())
        }
        binding.mainTabBg.background =
            ResourcesCompat.getDrawable(resources, R.drawable.bg_main_action_tab, resources.newTheme())

        // 設定 ViewPager2
        binding.mainPager.run {
            // The first page's instance is captured here so the dialog observer can watch its
            // lifecycle.
            val fragments = mutableListOf<androidx.fragment.app.Fragment>(
                MainFragment().also { mainFragment = it },
                AiStyleFragment(),
                AiVideoComplexFragment()
            )
            // With a limit of 3, all three pages stay created and none is destroyed when off
            // screen.
            offscreenPageLimit = fragments.size // 所有分頁都預先載入
            // 設定 Adapter
            adapter = MainViewPagerAdapter(this@MainActivity, fragments)

            // callback is declared further down, but property initializers run before onCreate, so
            // it is already set here.
            registerOnPageChangeCallback(callback)
            // Pages change only through tab selection or code that sets currentItem.
            isUserInputEnabled = false // 禁止使用者滑動 ViewPager2
        }

        // 藉由 TabLayoutMediator 將 TabLayout 和 ViewPager2 綁定
        val mainTab = R.string.main_tab_etxt
        val aiStyle = R.string.nav_tab_ai_style
        val aiVideo = R.string.ai_video
        // Titles and icons are indexed by pager position, so their order must match the fragment
        // list.
        val mTitles = intArrayOf(mainTab, aiStyle, aiVideo)
        val mainTabViewIcon = R.drawable.tab_main_bg
        val aiStyleViewIcon = R.drawable.tab_ai_restyle_bg
        val aiVideoViewIcon = R.drawable.tab_ai_video_bg

        val mIcons = intArrayOf(mainTabViewIcon, aiStyleViewIcon, aiVideoViewIcon)

        // 建立 Mediator
        mediator = TabLayoutMediator(binding.mainTab, binding.mainPager) { tab, position ->
            // 獲取自定義的 TabLayout.CustomTabView
            val customView = MainTabView(this, null)

            // 設置自定義標籤文字和圖片
            customView.tabTv?.text = this.getString(mTitles[position])
            customView.tabIcon?.setImageResource(mIcons[position])

            // 設置自定義視圖到標籤
            tab.setCustomView(customView)
            // The selection listener is added only after attach, so the first tab's initial
            // selection never reaches it and bold is applied here instead.
            if (position == 0) {
                customView.tabTv?.setTypeface(null, Typeface.BOLD)
            }

            // The video tab is found by its title resource rather than by its position.
            if (mTitles[position] == R.string.ai_video) {
                aiVideoTab = customView
                // At this point the tab view has usually not been laid out, so the bubble normally
                // takes the layout-listener path.
                showAiVideoBubble(true)
            }
        }
        // After attach, selecting a tab sets the pager's current item, which in turn fires the
        // page callback.
        mediator.attach()

        binding.mainTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting keeps the bold style; the casts expect every tab to carry a
                // MainTabView.
                val customView = tab?.customView as MainTabView
                customView.tabTv?.typeface =
                    Typeface.DEFAULT_BOLD // 根據需要動態設置 Typeface 或 TextAppearance
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val customView = tab?.customView as MainTabView
                customView.tabTv?.typeface =
                    Typeface.DEFAULT_BOLD // 根據需要動態設置 Typeface 或 TextAppearance

                // 選到 AI 影片分頁時關閉泡泡提示
                if (customView == aiVideoTab)
                    // Selecting the video tab closes the bubble and stores the flag that keeps it
                    // from returning.
                    showAiVideoBubble(false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Only the typeface is reset here; colors are handled by the page callback.
                val customView = tab?.customView as MainTabView
                customView.tabTv?.typeface =
                    Typeface.DEFAULT // 根據需要動態設置 Typeface 或 TextAppearance
            }
        })

        // Runs after the callback and mediator are in place, so a linked page still gets its tab
        // colors updated.
        applyLinkTab()

        //節日動畫
        if (DataCacheHelper.FestivalCache.getConfig2()?.show == true) {
            // Festival styling is applied at startup only when the cached config says to show it;
            // the bus can apply it later.
            setupTabIcons()
        }

    }

    // 傳統 ViewPager2 Page 切換回調
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        // Every tab is visited each time. The current tab gets white text and a selected icon, and
        // all others get gray text.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // 更新 Tab 選中狀態
            val tabCount = binding.mainTab.tabCount
            for (i in 0 until tabCount) {
                val tab = binding.mainTab.getTabAt(i)
                val customView = tab?.customView as MainTabView?

                if (tab!!.position == position) {
                    // 選中的 Tab
                    customView?.tabTv?.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            this@MainActivity,
                            R.color.white
                        )
                    )
                    customView?.tabIcon?.isSelected = true
                } else {
                    // 未選中的 Tab
                    customView?.tabTv?.setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            this@MainActivity,
                            R.color.text_gray
                        )
                    )
                    customView?.tabIcon?.isSelected = false
                }
            }

            // 當切換到 Tab 1 (AiStyleFragment，位置 index 為 1) 時，執行之前暫存的動作
            if (position == 1) { // AiStyleFragment (index 1)
                // The stored action runs at most once and is then cleared, so returning to page 1
                // later does not reopen the popup.
                pendingAction?.invoke()
                pendingAction = null
            }
        }
    }

    private fun subscribeBus() {
        // The Boolean payload is ignored, and any message reapplies the festival styling.
        FlowBus.obtainEventBus<Boolean>("BUS_ENABLE_FESTIVAL_UI").observe(this) {
            setupTabIcons()
        }

        FlowBus.obtainEventBus<String>("mainActivity").observe(this) {
            when (it) {
                "EVEN_MAIN_FRAGMENT_SELECT" -> {
                    // Only this one message value changes the page; every other string is ignored.
                    binding.mainPager.currentItem = 0
                }

                else -> {}
            }

        }
        FlowBus.obtainEventBus<Int>("BUS_MAIN_ACTIVITY_ADS_BANNER").observe(this) {
            // The integer is used directly as the page index.
            binding.mainPager.currentItem = it
        }

        FlowBus.obtainEventBus<String>("BUS_ROUTING_ADDRESS").observe(this) {
            when (it) {
                "ai_art",
                "ai_video",
                "ai_portrait",
                "for_you",
                    -> {
                    // Selecting tab 1 moves the pager through the mediator, which also runs any
                    // pending recommendation popup.
                    val selectTab = binding.mainTab.getTabAt(1)
                    selectTab?.select()
                }
            }

        }
    }

    private fun setupTabIcons() {
        // Returns without any change if fewer than three tabs exist, for example before the
        // mediator is attached.
        val tab1 = binding.mainTab.getTabAt(0) ?: return
        val tab2 = binding.mainTab.getTabAt(1) ?: return
        val tab3 = binding.mainTab.getTabAt(2) ?: return

        with(FestivalTabUi) {
            applyTab1Button(tab1.customView as MainTabView)

            applyTab2Button(tab2.customView as MainTabView)

            applyTab3Button(tab3.customView as MainTabView)

            applyMainTabBackground(binding.mainTabBg)
        }

    }

    private fun showAiVideoBubble(show: Boolean) {

        // Calls made before the video tab exists do nothing in either direction.
        if (aiVideoTab == null) return

        // 固定顯示的邏輯
        if (show) {
            // Showing needs two conditions: home function order must include aiVideoDance, and the
            // dismissed flag must not yet be set.
            if (!AppPrefs.instance.getDiscountConfig(this).getHomeFunctionOrder().contains("aiVideoDance")) return
            if (AppPrefs.instance.getHomeAiVideoDanceBubbleFlag()) return
            // 強制在佈局完成後再顯示
            aiVideoTab?.let { tabView ->
                // 方法 1: 如果 View 已經在佈局中
                if (ViewCompat.isLaidOut(tabView) && !tabView.isLayoutRequested) {
                    // 如果 View 已經佈局完成，立即顯示
                    val aiVideoNavIV: LinearLayout? = aiVideoTab

                    // Screen position plus half the size gives the center of the view. A tab at
                    // (720, 2300) that is 240×150 centers at (840, 2375).
                    val location = IntArray(2)
                    aiVideoNavIV?.apply { getLocationOnScreen(location) }
                    var width = aiVideoNavIV?.width ?: 0
                    var height = aiVideoNavIV?.height ?: 0

                    Log.d("showAiVideoBubble", "showDanceBobble: AiVideoNav按钮位置是${location.contentToString()}")
                    location[0] += (width / 2)
                    location[1] += (height / 2)
                    popUpHelper.showAt(location)

                } else {
                    // 方法 2: 如果 View 尚未佈局，監聽佈局完成
                    tabView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removing the listener first keeps later layout passes from showing
                            // the bubble again.
                            view.removeOnLayoutChangeListener(this) // 確保只執行一次

                            // 在佈局完成後再顯示
                            val aiVideoNavIV: LinearLayout? = aiVideoTab

                            val location = IntArray(2)
                            aiVideoNavIV?.apply { getLocationOnScreen(location) }
                            var width = aiVideoNavIV?.width ?: 0
                            var height = aiVideoNavIV?.height ?: 0

                            Log.d(
                                "showAiVideoBubble",
                                "showDanceBobble: AiVideoNav按钮位置是${location.contentToString()}"
                            )

                            // 以按鈕中心點顯示
                            location[0] += (width / 2)
                            location[1] += (height / 2)
                            popUpHelper.showAt(location)
                        }
                    })
                }
            }
        }
        //  關閉泡泡
        else {
            // The flag is stored even if the bubble was never shown, so selecting the video tab
            // once disables it for good.
            AppPrefs.instance.setHomeAiVideoDanceBubbleFlag(true)
            popUpHelper.removeFromActivity()
        }
    }

    /**
     * Starting at 0 means the first press is always far outside the window and only shows the
     * toast.
     */
    private var lastBackPressTime = 0L

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Pressing at 10000 ms and again at 11500 ms gives a gap of 1500, which is within 2000, so
        // the process ends. A gap of 2500 shows the toast again and restarts the window.
        if (currentTime - lastBackPressTime <= 2000) {
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(0)
        } else {
            showToast(getString(R.string.click_to_exit))
            lastBackPressTime = currentTime
        }
    }

    /**
     * initViews must come before setupObservers and subscribeBus, because their callbacks use the
     * pager, the tabs and mainFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.setup(this)

        initViews()

        setupObservers()
        subscribeBus()
        FcmTokenLogger.fetchToken()
        EventTracker.logEvent(this, "HomePage_open", "")
        // go work flow
        intent.getBooleanExtra("GoWork", false).takeIf { it }?.let {
            // The GoWork extra opens page 2; pages given by the link or the bus may have been set
            // a moment earlier.
            binding.mainPager.currentItem = 2
        }

        // check ai task state
        aiPollVM.getState(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // mediator is lateinit and is assigned only in initViews, so this relies on onCreate
        // having run fully.
        binding.mainPager.unregisterOnPageChangeCallback(callback)
        mediator.detach()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the GoWork flag is read from a new intent; no other extra is handled here.
        intent?.getBooleanExtra("GoWork", false)?.takeIf { it }?.let {
            binding.mainPager.currentItem = 2
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        mainVm?.refreshAll(this)
    }

    companion object {
        /**
         * Written only by this class during initViews; other code can read it and gets 0 until
         * then.
         */
        var tabHeight = 0
            private set
    }

}
