/*
 * Shows AI video templates in a two-column staggered grid fed by AiViewComplexViewModel, with
 * pull-to-refresh and manual load-more paging. The first page arrives through
 * firstMaterialLiveData, where type-10 entries are filtered by version and source and a banner
 * placeholder may be put at index 0. Later pages from secondMaterialLiveData are appended to
 * detailList, to the adapter and to aiVideoMaterial's detail list. A tap on a template, or on a
 * type-5 banner, goes through launchTemplateAction into checkSubCoroutine, whose action opens
 * TempPreViewActivity with a copy of the material and an index into its filtered list.
 * requestParams holds the page number that refreshPage and loadNextPage share, and FlowBus events
 * drive reloads, work tips and banner video clicks.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.TempPreViewActivity
import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.AiVideoPageAdapter
import com.obvinix.photo.enhancer.aiVideo.vm.AiViewComplexViewModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.obvinix.photo.enhancer.common.model.materialApiBean.Translate
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoComplexMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.WebActivity
import com.obvinix.photo.enhancer.databinding.FragmentAiVideoComplexBinding
import com.obvinix.photo.enhancer.databinding.ViewLoadAiVideoTempErrorBinding
import com.obvinix.photo.enhancer.databinding.ViewMoreContentComingSoonBinding
import com.obvinix.photo.enhancer.mine.ui.MineActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import com.dalnonia.base.component.BaseFragmentVB
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DataCacheHelper
import unnamed.AppPrefs
import unnamed.AppState
import unnamed.ConfigMapper
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.FragmentReplacer
import unnamed.FunTypeRegistry
import unnamed.ParamUtils
import unnamed.ScreenUtils
import unnamed.addBottomPadding
import unnamed.addTopMargin
import unnamed.checkIntent
import unnamed.eventPointUpload
import unnamed.formatTemplateName
import unnamed.putPair
import unnamed.setClickListener
import unnamed.VersionCheck
import unnamed.whenLaidOut

class AiVideoComplexFragment : BaseFragmentVB<FragmentAiVideoComplexBinding>() {

    /**
     * Maps a paging key to a 1-based page number. refreshPage and the first-page observer reset it
     * to page 1, and loadNextPage adds one to every key before each request.
     */
    private var requestParams = mutableMapOf<String, Int>()

    init {
        requestParams["aiVideo-index"] = 1
    }

    /**
     * Position within the filtered copy of the material's detail list, not within detailList.
     * selectTemplate first sets it to the tapped index, then to the matched position, which is -1
     * when the sid is not found.
     */
    internal var selectedIndex: Int? = null

    /**
     * Index into detailList of the last tapped template. resultLauncher reads it to open the same
     * template again after a RESULT_OK.
     */
    private var selectedDetailIndex: Int? = null

    private var initialized = false

    /**
     * 描述：记录当前页面是否是一个空数据页面
     */
    private var emptyState = false

    /**
     * Computed without synchronization, so it should only be read from one thread. It falls back
     * to -1 when the argument is absent or is not an Int.
     */
    private val keyIndex: Int by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.get("KEY_INDEX") as? Int ?: -1
    }

    /**
     * Latest first-page response. Load-more appends later pages into its first category's detail
     * list, so selectTemplate can find templates from any loaded page.
     */
    private var aiVideoMaterial: AIVideoComplexMaterialData? = null

    /**
     * The list the adapter shows: the filtered first page, possibly with a banner placeholder at
     * 0, plus the appended pages. Click indices from the adapter point into this list.
     */
    private var detailList: MutableList<AiVideoMaterialDetailData>? = null

    private val pageAdapter by lazy { AiVideoPageAdapter() }

    /**
     * Inflated once and reused as the adapter's empty view each time the first page fails to load.
     */
    private val errorBinding: ViewLoadAiVideoTempErrorBinding by lazy {
        ViewLoadAiVideoTempErrorBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private val viewModel: AiViewComplexViewModel by lazy {
        ViewModelProvider(this).get(AiViewComplexViewModel::class.java)
    }

    /**
     * When an activity started through this launcher returns RESULT_OK, the stored template is
     * selected again and AIGC_Video_Subscribed is logged with its name and the current
     * AppState.tempPath.
     */
    internal val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            selectedDetailIndex?.let { it1 ->
                selectTemplate(it1)
                hostActivity?.let { ac ->
                    var path = "Deforum"
                    detailList!![it1]?.let {
                        when (ConfigMapper.instance.parseFunType(it.config)) {
                            2 -> path = "Deforum"
                            7 -> path = "Dance"
                            9 -> path = "Style"
                        }
                        var bundle = Bundle()
                        bundle.putString(
                            "Template",
                            path + "_" + formatTemplateName(detailList!![it1]?.title?.translate?.en)
                        )
                        bundle.putString("Source", AppState.tempPath)
                        EventTracker.logBundleEvent(ac, "AIGC_Video_Subscribed", bundle)
                        eventPointUpload(ac, "AIGC_Video_Subscribed", it.sid)
                    }
                }
            }

        }
    }

    /**
     * Runs on Dispatchers.Default inside lifecycleScope, so the work is cancelled along with the
     * fragment's lifecycle. It is called from onResume and on BUS_MINE_WORK_UPDATE, and does
     * nothing without a host activity.
     */
    private fun checkPopupAds() {
        hostActivity?.let { ac ->
            lifecycleScope.launch(Dispatchers.Default) {
                WorksLibraryUpdateAction(ac, this@AiVideoComplexFragment)()
            }
        }
    }


    /**
     * Maps a detailList index onto the filtered copy of the full material, derives the effect type
     * and title, and passes an action that logs the click and opens the preview to
     * launchTemplateAction. Nothing launches when the index is out of range, the material is
     * missing or the sid is not found.
     */
    private fun selectTemplate(index: Int) {
        hostActivity?.let { ac ->
            var isFace = false
            AppState.tempPath = "Video"
            selectedIndex = index
            selectedDetailIndex = index
            if (index < (detailList?.size ?: 0)) {
                detailList?.get(index)?.let { _ ->
                    aiVideoMaterial?.let { am ->
                        val amc = am.copy()
                        val detail = amc.aiVideoEffect?.category?.get(0)?.detail as MutableList<AiVideoMaterialDetailData>?
                        /*ai视频选中的数据*/
                        val detailData = detailList?.get(index)

                        detail?.let { dl ->
                            dl.removeIf(tempConfigTenFilter)

                            // firstOrNull gives null when no sid matches, and indexOf then returns
                            // -1. Example: detailList[3] has sid X, and after filtering X sits at
                            // 2, so selectedIndex becomes 2.
                            var checkTempIndex = dl.indexOf(dl.firstOrNull {
                                it.sid == detailData?.sid
                            })
                            selectedIndex = checkTempIndex
                            if (checkTempIndex < 0) {
                                // This leaves only the detail let block, so nothing is launched
                                // and selectedIndex stays -1.
                                return@let
                            }
                            var path = "Deforum"
                            var type = EnhanceType.AI_VIDEO_STORY.ordinal
                            when (ConfigMapper.instance.parseFunType(dl[checkTempIndex].config)) {
                                2 -> {
                                    type = EnhanceType.AI_VIDEO_STORY.ordinal
                                    path = "Deforum"
                                }

                                7 -> {
                                    type = EnhanceType.AI_VIDEO_DANCE.ordinal
                                    path = "Dance"
                                }

                                9 -> {
                                    type = EnhanceType.AI_VIDEO_RESTYLE.ordinal
                                    path = "Style"
                                }
                            }
                            // The English title is trimmed and its spaces become underscores. For
                            // example, " Cute Cat " with type 7 gives "Dance_Cute_Cat", and a null
                            // English title gives "Deforum_TemplateEmpty" for type 2.
                            val title =
                                path + "_" + (dl[checkTempIndex].title.translate.en?.trim()
                                    ?.replace(" ", "_") ?: "TemplateEmpty")
                            // This lambda is passed to checkSubCoroutine as doTemplateAction, so
                            // whether it runs depends on that check. When it runs, it starts
                            // tempItemClickCoroutine on the main lifecycle scope and then opens
                            // the preview.
                            launchTemplateAction(title, type) {

                                hostActivity?.let { current ->
                                    lifecycleScope.launch {
                                        tempItemClickCoroutine(
                                            temp = title,
                                            requireActivity = current,
                                            historyTemps = dl,
                                            fragment = this@AiVideoComplexFragment,
                                            activity = ac
                                        )
                                    }
                                }

                                // The preview receives the filtered copy, the index within that
                                // copy and a face flag, which this method never sets to anything
                                // but false.
                                val intent =
                                    Intent(requireActivity(), TempPreViewActivity::class.java).checkIntent()
                                intent.putPair("EXT_ALL_AI_VIDEO_TEMP" to amc)
                                intent.putPair("EXT_ALL_AI_VIDEO_TEMP_INDEX" to selectedIndex)
                                intent.putPair("face" to isFace)
                                ac.startActivity(intent)
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Runs checkSubCoroutine on Dispatchers.Default with the template title and the EnhanceType
     * ordinal. The given function is handed over as doTemplateAction.
     */
    private fun launchTemplateAction(s: String, id: Int, function: () -> Unit) {
        lifecycleScope.launch(Dispatchers.Default){
            checkSubCoroutine(doTemplateAction = function, fragment = this@AiVideoComplexFragment,
                temp = s, type = id)
        }
    }

    /**
     * Shows host loading, fetches the ad banner video material and picks the detail whose config
     * id equals the banner's videoLocationId, or the first detail. It then hands that detail to
     * bannerVideoClickAction behind the same subscription check.
     */
    private fun onBannerVideoClick() {
        showHostDefaultLoading()

        lifecycleScope.launch {
            var activity = hostActivity ?: return@launch
            // A null material dismisses the loading and ends the coroutine.
            var aiVideoMaterial = viewModel.getAdsBannerVideo()?.copy() ?: return@launch dismissHostLoading()
            val bannerCache = DataCacheHelper.AiVideoBannerCache
            var banner = bannerCache.getBanner()
            // On a cache miss this falls back to the view model's banner. If the banner is still
            // null, the find below matches the first entry whose configData or id is null.
            if (banner == null) {

                banner = AiViewComplexViewModel.getAiVideoBanner()
            }
            // If the material has no first-category detail list, the trailing elvis dismisses the
            // loading instead.
            AppState.tempPath = "Video"
            (aiVideoMaterial.aiVideoEffect?.category?.get(0)?.detail as MutableList<AiVideoMaterialDetailData>?)?.let { dl ->
                dl.removeIf(bannerConfigTenFilter)

                if (dl.isEmpty()) {
                    dismissHostLoading()
                    return@launch
                }
                var targetData = dl.find { it.configData?.id == banner?.videoLocationId }
                var checkIndex = dl.indexOf(targetData)
                if (checkIndex >= dl.size) {
                    dismissHostLoading()
                    return@launch
                }
                // When no entry matches the banner's location id, the first remaining entry is
                // used.
                if (checkIndex < 0) {
                    checkIndex = 0
                }
                val funType = ConfigMapper.instance.parseFunType(dl[checkIndex].config)

                val path: String
                val type: Int
                // This is the same fun-type mapping as in selectTemplate, with the Deforum/story
                // default written out as the else branch.
                when (funType) {
                    7 -> {
                        path = "Dance"
                        type = EnhanceType.AI_VIDEO_DANCE.ordinal
                    }

                    9 -> {
                        path = "Style"
                        type = EnhanceType.AI_VIDEO_RESTYLE.ordinal
                    }

                    2 -> {
                        path = "Deforum"
                        type = EnhanceType.AI_VIDEO_STORY.ordinal
                    }

                    else -> {
                        path = "Deforum"
                        type = EnhanceType.AI_VIDEO_STORY.ordinal
                    }
                }
                val title =
                    path + "_" + (dl[checkIndex].title.translate.en?.trim()?.replace(" ", "_")
                        ?: "TemplateEmpty")

                // bannerVideoClickAction is evaluated here, and the function it returns becomes
                // the action. The index is passed inside a mutable IntRef box.
                launchTemplateAction(title, type, bannerVideoClickAction(this@AiVideoComplexFragment, title, dl, Ref.IntRef().apply { element = checkIndex }, activity, aiVideoMaterial))
            } ?: dismissHostLoading()
        }


    }

    /**
     * A missing value counts as 1, so after the first page every key goes from 1 to 2. The
     * observers set in onViewCreated handle the response.
     */
    private fun loadNextPage() {
        requestParams.keys.forEach { key ->
            requestParams[key] = (requestParams[key] ?: 1) + 1
        }
        viewModel.requestAiVideoMaterialData(requestParams, 10, false)

    }

    /**
     * Placeholders are shown only when nothing has loaded yet, so a pull-to-refresh keeps the
     * current content visible. Clearing the map drops any other keys before paging restarts at 1.
     */
    private fun refreshPage() {
        if (detailList == null) {
            pageAdapter.showPlaceholders()
        }
        requestParams.clear()
        requestParams["aiVideo-index"] = 1
        viewModel.requestAiVideoMaterialData(requestParams, 10, true)
    }

    /**
     * Opens the subscription page with this page's source and display extras, then logs both the
     * page-specific and the overall subscribe-open events.
     */
    private fun openSubscribePage() {
        startActivity(Intent(context, SubscribeActivity::class.java).apply {
            putExtra("source", "AiVideoPage")
            putExtra("sort", 7)
            putExtra("isShowDialog", true)
            putExtra("isSlide", true)
        })
        EventTracker.logEvent(requireContext(), "Subscribe_Page_Open_AiVideo_Page", "")
        val bundle = Bundle()
        bundle.putString("Source", "AiVideo_Page")
        EventTracker.logBundleEvent(requireContext(), "Subscribe_Page_Open_All", bundle)
    }

    /**
     * Banner clickType routing: 1 opens a web page with a localized title, 2 and 3 post the banner
     * on routing buses, 4 posts the funId (funId 5 first posts routing index 0), and 5 runs
     * onBannerVideoClick. Any other value is ignored.
     */
    private fun initAdapterListener() {
        pageAdapter.setOnBannerClickListener { banner ->
            when (banner.clickType) {
                1 -> {
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("url", banner.url)
                    val title =
                        banner.title.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                    intent.putExtra("title", title)
                    startActivity(intent)
                }

                2 -> {
                    FlowBus.obtainEventBus<Int>("BUS_MAIN_ACTIVITY_ADS_BANNER")
                        .post(1)
                    FlowBus.obtainEventBus<MaterialBanner>("BUS_ROUTING_BANNER_SELECT").post(banner)
                }

                3 -> {
                    FlowBus.obtainEventBus<MaterialBanner>("BUS_PHOTO_ADS_BANNER_BOX").post(banner)
                }

                4 -> {
                    if (banner.funId == 5) {
                        FlowBus.obtainEventBus<Int>("BUS_ROUTING_ADDRESS_INDEX").post(0)
                    }
                    FlowBus.obtainEventBus<Int>("BUS_MINE_ADS_BANNER_FUN").post(banner.funId)
                }

                5 -> {
                    onBannerVideoClick()
                }
            }
        }

        // The banner cell reads its banner from DataCacheHelper, not from pageAdapter.banner, and
        // it does nothing when that cache is empty.
        pageAdapter.setOnPositionClickListener { index ->
            if (pageAdapter.data[index]?.isBanner == true) {
                DataCacheHelper.AiVideoBannerCache.getBanner()?.let {
                    when (it.clickType) {
                        1 -> {
                            val intent = Intent(activity, WebActivity::class.java)
                            intent.putExtra("url", it.url)
                            val title =
                                it.title.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                            intent.putExtra("title", title)
                            startActivity(intent)
                        }

                        2 -> {
                            FlowBus.obtainEventBus<Int>("BUS_MAIN_ACTIVITY_ADS_BANNER")
                                .post(1)
                            FlowBus.obtainEventBus<MaterialBanner>("BUS_ROUTING_BANNER_SELECT").post(it)
                        }

                        3 -> {
                            FlowBus.obtainEventBus<MaterialBanner>("BUS_PHOTO_ADS_BANNER_BOX").post(it)
                        }

                        4 -> {
                            if (it.funId == 5) {
                                FlowBus.obtainEventBus<Int>("BUS_ROUTING_ADDRESS_INDEX").post(0)
                            }
                            FlowBus.obtainEventBus<Int>("BUS_MINE_ADS_BANNER_FUN").post(it.funId)
                        }

                        5 -> {
                            onBannerVideoClick()
                        }
                    }
                }
            } else {
                // An unsupported fun type shows the version dialog and stops. A null config or
                // null detailList skips this check and goes straight to selectTemplate.
                detailList?.let {
                    if (it[index]?.config?.let { config ->
                            !FunTypeRegistry.supportedFunTypes.contains(
                                ConfigMapper.instance.parseFunType(
                                    config
                                )
                            )
                        } == true) {
                        DialogBuilder.getVersionNotAvailableDialog(requireActivity())
                        return@setOnPositionClickListener
                    }
                }
                selectTemplate(index)
            }
        }
    }


    /**
     * Starts WorkActivity and logs Work_Page with the AIVideo_Tab source.
     */
    private fun openWork() {
        context?.let { ctx ->
            val intent = Intent(ctx, WorkActivity::class.java).checkIntent()
            context?.let { it.startActivity(intent) }
            hostActivity?.let {ac->
                var bundle=Bundle()
                bundle.putString("Source","AIVideo_Tab")
                EventTracker.logBundleEvent(ac,"Work_Page",bundle)
            }
        }
    }

    /**
     * The adapter is attached inside whenLaidOut rather than right away.
     */
    private fun setupRecyclerView() {
        binding.contentRV.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.contentRV.whenLaidOut {
            binding.contentRV.adapter = pageAdapter
        }
    }

    /**
     * Makes the first request, then sets initialized, which the BUS_CATEGORY_REQUEST handler
     * checks before swapping in the reload fragment.
     */
    private fun initListener() {
        refreshPage()
        initialized = true
        binding.refresh.setOnRefreshListener {
            // Clearing emptyState and the coming-soon footer lets load-more request pages again
            // after a refresh.
            emptyState = false
            pageAdapter.removeAllFooterView()
            refreshPage()
        }
        binding.mine.setOnClickListener {
            context?.let { ctx ->
                val intent = Intent(ctx, MineActivity::class.java).checkIntent()
                context?.let { it.startActivity(intent) }
            }
        }
        binding.mainSubBtn.setClickListener {
            openSubscribePage()
        }
        binding.gotoWorksLib.setOnClickListener {
            openWork()
        }
        binding.refresh.setOnLoadMoreListener {
            // Once a page has come back empty, load-more stops requesting. After 500 ms it posts
            // BUS_MOVE_NEXT_SELECT with 0 and ends the load-more animation.
            if (emptyState) {
                mainHandler.postDelayed({
                    FlowBus.obtainEventBus<Int>("BUS_MOVE_NEXT_SELECT").post(0)
                    binding.refresh.finishLoadMore()
                }, 500)
            } else {
                loadNextPage()
            }
        }
        // autoRefresh fires the refresh listener above, which in turn calls refreshPage.
        errorBinding.tvReload.setOnClickListener {
            pageAdapter.removeEmptyView()
            binding.refresh.autoRefresh()
        }
        initAdapterListener()

    }

    /**
     * Pushes the title below the status bar and pads the list and status views by
     * MainActivity.tabHeight so they clear the tab bar. Load-more is enabled but only triggered
     * manually.
     */
    private fun setContentViewData() {
        binding.llTitle.addTopMargin(ScreenUtils.getStatusBarHeight())
        binding.refresh.setEnableLoadMore(true)
        binding.refresh.setEnableAutoLoadMore(false)
        binding.refresh.addBottomPadding(MainActivity.tabHeight)
        binding.status.addBottomPadding(MainActivity.tabHeight)
        binding.refresh.setFooterInsetStartPx(MainActivity.tabHeight)
        setupRecyclerView()
    }

    /**
     * Reads the three AI video task values from AppPrefs off the main thread, then runs
     * WorkTipsUpdateAction on Main.
     */
    private fun scheduleWorkTipsUpdate() {
        lifecycleScope.launch(Dispatchers.Default) {
            if (hostActivity != null) {
                var data = AppPrefs.instance
                val complete = data.getAiVideoCompleteCount()
                val task = data.getAiVideoTaskCount()
                val taskComplete = data.isAiVideoTaskCompleteState()
                withContext(Dispatchers.Main) {
                    WorkTipsUpdateAction(task, complete, this@AiVideoComplexFragment, taskComplete)()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Adapter animations are paused here and resumed in onResume.
        pageAdapter.updateResumeAnimation(false)
    }

    override fun onResume() {
        super.onResume()
        // The subscription state is checked on Dispatchers.Default, and the subscribe button is
        // shown or hidden back on Main.
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    hideSubButtonCoroutine(this@AiVideoComplexFragment)
                }
            } else {
                withContext(Dispatchers.Main) {
                    showSubButtonCoroutine(this@AiVideoComplexFragment)
                }
            }
        }
        pageAdapter.updateResumeAnimation(true)
        hostActivity?.let { ac ->
            EventTracker.logEvent(ac, "AIGC_Video_Show", "")
            EventTracker.logEvent(ac, "AIGC_Module_Show", "")
        }
        checkPopupAds()
    }

    /**
     * Sets up the views, then the two data observers and the FlowBus handlers, and calls
     * initListener last so the observers exist before the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentViewData()

        viewModel.firstMaterialLiveData.observe(viewLifecycleOwner) {
            // A null material or a missing first-category detail list counts as a failed refresh:
            // toast, finishRefresh(false), the error view and an empty list.
            if (it?.aiVideoEffect?.category?.get(0)?.detail == null) {
                showToastRes(R.string.refresh_failed_please_try_again_later)
                binding.refresh.finishRefresh(false)
                pageAdapter.setEmptyView(errorBinding.root)
                pageAdapter.setList(null)
            } else {
                aiVideoMaterial = it
                // A fresh map restarts paging at page 1 once a first page arrives.
                requestParams = mutableMapOf()
                requestParams["aiVideo-index"] = 1
                var ls = it.aiVideoEffect?.category?.get(0)?.detail
                // The API type needs the host activity; if there is none, this emission is
                // dropped.
                var i = AppPrefs.instance.getApiType(activity ?: return@observe)
                var newList = mutableListOf<AiVideoMaterialDetailData>().apply {
                    ls?.forEach {
                        var check = true
                        // Fun type 10 entries stay only when their banner config's version check
                        // passes and its source list contains this API type. For example, source
                        // [1, 2] with API type 3 drops the entry. Entries of other types are
                        // always kept.
                        if (ConfigMapper.instance.parseFunType(it.config) == 10) {
                            var data = it?.config?.let { it1 ->
                                ConfigMapper.instance.parseBanner(it1)
                            }
                            check = VersionCheck.isAtLeast(data!!.version) && data.source.contains(
                                i
                            )
                        }
                        if (check) {
                            add(it)
                        }
                    }
                }
                detailList = newList.toMutableList()
                binding.refresh.finishRefresh(true)
                detailList?.let { it1 ->
                    if (it1.isEmpty()) {

                    }
                }

                var bannerData = DataCacheHelper.AiVideoBannerCache.getBanner()
                pageAdapter.banner = bannerData
                // A blank item flagged isBanner is put at index 0 only when the cached banner
                // exists, is set to show, passes the version check and lists this API type. This
                // is how position 0 becomes the banner cell in the click listener.
                var aiVideoDetailData = AiVideoMaterialDetailData("", "", "",
                    Title(Translate()), "", "", 0, "")
                aiVideoDetailData.isBanner =
                    bannerData != null && bannerData!!.show && VersionCheck.isAtLeast(bannerData.version) && bannerData.source.contains(
                        i
                    )
                if (aiVideoDetailData.isBanner) {
                    detailList?.add(0, aiVideoDetailData)
                }

                pageAdapter.setList(detailList)
            }
        }

        // A null response means the load failed, and an empty detail list means the last page was
        // reached: emptyState is set and a coming-soon footer is added. Otherwise the page is
        // appended.
        viewModel.secondMaterialLiveData.observe(viewLifecycleOwner) {
            var detail = it?.aiVideoEffect?.category?.get(0)?.detail

            if (it == null) {
                binding.refresh.finishLoadMore(500)
                showToastRes(R.string.failed_to_load_please_try_again_later)
            } else if (detail == null || detail.isEmpty()) {
                binding.refresh.finishLoadMore(500)
                emptyState = true
                pageAdapter.addFooterView(
                    ViewMoreContentComingSoonBinding.inflate(
                        LayoutInflater.from(
                            requireContext()
                        )
                    ).root
                )
            } else {

                // setList copied detailList into the adapter, so the page goes to both.
                detailList?.addAll(it.aiVideoEffect!!.category!![0]!!.detail)
                // The page is also appended to aiVideoMaterial's detail list, so selectTemplate,
                // which searches that material by sid, can find templates from later pages.
                pageAdapter.addData(it.aiVideoEffect!!.category!![0]!!.detail)
                (aiVideoMaterial?.aiVideoEffect?.category?.get(0)
                    ?.detail as MutableList<AiVideoMaterialDetailData>?)?.addAll(it.aiVideoEffect?.category?.get(0)?.detail!!)
                binding.refresh.finishLoadMore(500)
            }

        }

        FlowBus.obtainEventBus<String>("BUS_CATEGORY_REQUEST")
            .register(viewLifecycleOwner) {
                // "Failed" before initialized is set shows a reload fragment in the status
                // container. "SuccessNeedToUpdate" brings the content back and refreshes.
                if (it == "Failed") {
                    if (!initialized) {
                        binding.status.visibility = View.VISIBLE
                        binding.container.visibility = View.INVISIBLE
                        FragmentReplacer.replaceFragment(childFragmentManager,
                            AiStyleCategoryReloadFragment().apply {
                            // The reload fragment's retry runs the action that showLoadingAction
                            // builds for this fragment.
                            retryAction = showLoadingAction(this@AiVideoComplexFragment)
                        }, binding.status.id)
                    }
                } else if (it == "SuccessNeedToUpdate") {
                    binding.status.visibility = View.INVISIBLE
                    binding.container.visibility = View.VISIBLE
                    refreshPage()
                }
            }
        FlowBus.obtainEventBus<Boolean>("BUS_AI_STYLE_WORK_UPDATE")
            .register(viewLifecycleOwner) {
                scheduleWorkTipsUpdate()
            }
        // This handler and BUS_VIDEO_ADS_BANNER register against the fragment itself, not
        // viewLifecycleOwner like the handlers above.
        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE")
            .register(this@AiVideoComplexFragment) {
                checkPopupAds()
            }
        if (hostActivity != null) {
            FlowBus.obtainEventBus<MaterialBanner>("BUS_VIDEO_ADS_BANNER")
                .register(this@AiVideoComplexFragment) {
                    onBannerVideoClick()
                }
        }
        // Called after the observers are registered, since it makes the first request.
        initListener()
        scheduleWorkTipsUpdate()
    }
}
