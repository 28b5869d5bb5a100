/*
 * Shows one row per category from the "filter" argument, fills each row through AiPortraitVM, and
 * routes clicks on templates, banners and favourite stars. onViewCreated first fills the list with
 * placeholders, then wires the listeners and collectors and starts a pull-to-refresh. A refresh
 * asks the view model for favourites on the first load and for materials afterwards. Each result
 * from materialBeanFlow replaces the row at its index. A template click is tagged for analytics,
 * then either starts a subscribe coroutine or opens the photo picker through onTemplateSelected.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.cartoon.adapter.AiPortraitAdapter
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.cartoon.vm.AiPortraitVM
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIMainTitleDataItem
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiBaseBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.widget.WebActivity
import com.obvinix.photo.enhancer.databinding.FramentAiPortraitBinding
import com.obvinix.photo.enhancer.databinding.ViewMoreContentComingSoonBinding
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.EnhanceType
import unnamed.Analytics2
import unnamed.ClickGate
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.addBottomPadding
import unnamed.eventPointUpload
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiPortraitFragment :
    BaseFragmentVB<FramentAiPortraitBinding>() {

    /**
     * Read once from the arguments; any missing or non-Int "KEY_INDEX" becomes -1.
     */
    private val indexArg: Int by lazy(LazyThreadSafetyMode.NONE) {
        val value = arguments?.get("KEY_INDEX")
        if (value is Int) value else -1
    }

    private val tabIndex: Int
        get() = indexArg

    internal lateinit var viewModel: AiPortraitVM

    internal val adapter by lazy {
        AiPortraitAdapter()
    }

    /**
     * On API 33 and later the typed getParcelable overload is used; older releases fall back to
     * the deprecated untyped call. The result is null when no "filter" argument was passed.
     */
    internal val filterItem: AIMainTitleDataItem? by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(
                "filter",
                AIMainTitleDataItem::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("filter")
        }
    }

    /**
     * Backing list handed to the adapter. Position i always stands for entry i of filterItem.list,
     * because updateCategoryItem and the reload listener index it with the same number.
     */
    private val items = ArrayList<AiPortraitAdapter.MutItemDetailEntity>()
    /**
     * Starts true. Refresh and onResume read it to choose between loading favourites and loading
     * materials; nothing in this class sets it to false.
     */
    internal var firstLoad = true

    var selectedModel: BaseModel? = null

    private fun initRefresh() {
        // One Runnable instance is kept so that removeCallbacks in onRefresh can find and cancel
        // the stop posted by an earlier pull.
        val refreshRunnable = Runnable { stopRefreshing() }
        binding.srlRefresh.setOnRefreshListener {
            onRefresh(refreshRunnable, it)
        }
        binding.srlRefresh.setOnLoadMoreListener {
            onLoadMoreRequested(it)
        }
    }

    private fun stopRefreshing() {
        binding.srlRefresh.finishRefresh(true)
    }

    private fun onRefresh(task: Runnable, it: RefreshLayout) {
        // On the first load a pull only reloads favourites. Afterwards it refetches every category
        // of filterItem.
        if (firstLoad) {
            hostActivity?.let { activity ->
                viewModel.getFavorite(activity)
            }
        } else {
            viewModel.getMaterials(filterItem)
        }
        // Stop the refresh indicator after 5 seconds at the latest
        binding.srlRefresh.removeCallbacks(task)
        binding.srlRefresh.postDelayed(task, 5000)
    }

    private fun onLoadMoreRequested(refreshLayout: RefreshLayout) {
        // Load-more never loads data here. After 500 ms it posts 0 on the "BUS_MOVE_NEXT_SELECT"
        // channel and closes the footer.
        mainHandler.postDelayed({
            moveNextSelect()
        }, 500)
    }

    private fun moveNextSelect() {
        FlowBus.obtainEventBus<Int>("BUS_MOVE_NEXT_SELECT").post(0)
        binding.srlRefresh.finishLoadMore()
    }

    /**
     * Called from a post on rvPortrait in initViews, so the layout manager and adapter are
     * attached only after the view has been queued for layout.
     */
    private fun setupRecycler(activity: FragmentActivity) {
        binding.rvPortrait.run {
            layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = this@AiPortraitFragment.adapter
        }
    }

    /**
     * Runs in the parent's lifecycleScope. It scrolls this list back to the top and then starts
     * the refresh animation, which calls onRefresh.
     */
    private fun launchReload(parent: AiStyleFragment, fragment: AiPortraitFragment) {
        parent.lifecycleScope.launch {
            fragment.binding.rvPortrait.scrollToPosition(0)
            fragment.binding.srlRefresh.autoRefresh()
        }
    }

    private fun initViews() {
        binding.srlRefresh.setEnableAutoLoadMore(false)
        // The view model must be created before the early return below, because observeViewModel
        // and onRefresh use this lateinit field even when there is no host activity.
        viewModel = ViewModelProvider(this)[AiPortraitVM::class.java]
        binding.srlRefresh.setEnableOverScrollBounce(false)
        binding.srlRefresh.addBottomPadding(MainActivity.tabHeight)
        binding.srlRefresh.setFooterInsetStartPx(MainActivity.tabHeight)
        // Without a host activity the adapter gets no rows, footer or click listeners.
        val activity = hostActivity ?: return
        binding.rvPortrait.post {
            setupRecycler(activity)
        }
        // One empty placeholder (state 0) is added per filter entry, so rows exist before any
        // material arrives. With no filter list, items stays empty.
        if (!filterItem?.list.isNullOrEmpty()) {
            items.clear()
            filterItem?.list?.forEach {
                items.add(
                    AiPortraitAdapter.MutItemDetailEntity(
                        null, null, 0
                    )
                )
            }
        }
        adapter.setNewInstance(items)
        val contentBinding =
            ViewMoreContentComingSoonBinding.inflate(LayoutInflater.from(activity))
        val root = contentBinding.root
        adapter.addFooterView(root)
        // A retry puts the row back to the placeholder state 0, redraws it, and then asks the view
        // model to fetch only that index again.
        adapter.setOnReloadListener {
            items[it] = AiPortraitAdapter.MutItemDetailEntity(null, null, 0)
            adapter.notifyItemChanged(it)
            viewModel.getMaterialBeanByIndex(filterItem, it)
        }

        adapter.setOnAiPhotoClickListener { model, boolean ->
            val activity = hostActivity ?: return@setOnAiPhotoClickListener
            selectedModel = model as AIPhotoModel
            // clkID is "Portrait" + "_Y_" or "_N_" + the template ID. The ID is modelId trimmed
            // with spaces replaced by underscores, or "TemplateEmpty" when modelId is null. For
            // example, a level 2 model with boolean false and modelId " Anime Girl " gives
            // "Portrait_Y_Anime_Girl".
            var clkID: String
            val bundle = Bundle()
            bundle.apply {
                clkID = StringBuilder("Portrait")
                    .apply {
                        val templateID = model.modelId
                            ?.trim()
                            ?.toString()
                            ?.replace(" ", "_") ?: "TemplateEmpty"
                        if ((model as AIPhotoModel).level == 2 && !boolean) {
                            append("_Y_$templateID")
                        } else {
                            append("_N_$templateID")
                        }
                    }.toString()
                putString("Template", clkID)
            }
            // This test must stay the same as the one that picks Y or N above, so the analytics
            // tag matches the path taken. Only level 2 with boolean false goes through
            // PortraitSubscribeCoroutine.
            if ((model as AIPhotoModel).level == 2 && !boolean) {
                // Subscribers open it at once; anyone else goes to the subscribe page first.
                lifecycleScope.launch(Dispatchers.Default) {
                    PortraitSubscribeCoroutine(
                        this@AiPortraitFragment, model, activity, StringBuilder(clkID),
                        model.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                    )
                }
            } else {
                onTemplateSelected(model)
            }
            // The three analytics calls run on both paths, and after the branch has been started.
            Analytics2.logBundleEvent(activity,"AIGC_Portrait_Tem_Clk", bundle)
            eventPointUpload(activity,"AIGC_Portrait_Tem_Clk", model.version)
            val clkBundle = Bundle()
            clkBundle.apply {
                putString("Template", clkID)
                putString("Source", "MainPg")
            }
            Analytics2.logBundleEvent(activity,"AIGC_Photo_Tem_Clk", clkBundle)
        }
        // Same flow as the AI photo listener, with the prefix "Art" and the test queueIndex == 2
        // with isNewUser false. It uses the activity captured at the top of initViews rather than
        // reading hostActivity again.
        adapter.setOnSdModelClickListener { model, isNewUser ->
            selectedModel = model as SDModel
            var clkID: String
            val bundle = Bundle()
            bundle.apply {
                clkID = StringBuilder("Art")
                    .apply {
                        val templateID = model.modelId
                            ?.trim()
                            ?.toString()
                            ?.replace(" ", "_") ?: "TemplateEmpty"
                        if ((model as SDModel).queueIndex == 2 && !isNewUser) {
                            append("_Y_$templateID")
                        } else {
                            append("_N_$templateID")
                        }
                    }.toString()
                putString("Template", clkID)
            }
            if ((model as SDModel).queueIndex == 2 && !isNewUser) {
                lifecycleScope.launch(Dispatchers.Default) {
                    ArtSubscribeCoroutine(
                        this@AiPortraitFragment, model, activity, StringBuilder(clkID),
                        model.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                    )
                }
            } else {
                onTemplateSelected(model)
            }
            Analytics2.logBundleEvent(activity,"AIGC_Art_Tem_Clk", bundle)
            eventPointUpload(activity,"AIGC_Art_Tem_Clk", model.version)
            val clkBundle = Bundle()
            clkBundle.apply {
                putString("Template", clkID)
                putString("Source", "MainPg")
            }
            Analytics2.logBundleEvent(activity,"AIGC_Photo_Tem_Clk", clkBundle)
        }
        // Routes by clickType. Type 1 opens the banner url in WebActivity, titled in the current
        // locale. Types 2, 3 and 5 post the banner on their own bus channels. Any other value does
        // nothing.
        adapter.setOnBannerClickListener {
            when (it.clickType) {
                1 -> {
                    val intent =
                        Intent(activity, WebActivity::class.java)
                            .apply {
                                putExtra("url", it.url)
                                putExtra(
                                    "title",
                                    it.run {
                                        title.translate.getTransByLanguage(
                                            BaseActivityVBind.getCurrentLocale()
                                        )
                                    },
                                )

                            }

                    startActivity(intent)
                }

                2 -> FlowBus.obtainEventBus<MaterialBanner>("BUS_ROUTING_BANNER_SELECT").post(it)
                3 -> FlowBus.obtainEventBus<MaterialBanner>("BUS_PHOTO_ADS_BANNER_BOX").post(it)
                // For funId 5, 0 is posted to "BUS_ROUTING_ADDRESS_INDEX" before the funId is
                // posted to "BUS_MINE_ADS_BANNER_FUN".
                4 -> {
                    if (it.funId == 5) {
                        FlowBus.obtainEventBus<Int>("BUS_ROUTING_ADDRESS_INDEX").post(0)
                    }
                    FlowBus.obtainEventBus<Int>("BUS_MINE_ADS_BANNER_FUN").post(it.funId)
                }

                5 -> FlowBus.obtainEventBus<MaterialBanner>("BUS_VIDEO_ADS_BANNER").post(it)
            }
        }
        // The DAO and the Gson instance are created once here and shared by every star click.
        val dao = RepairDataBase.getDatabase(activity).aiPhotoStartDao()
        val gson = Gson()
        adapter.setOnStartClickListener {
                startLayout,
                starView, position, detail, imageId, itemAdapter ->
            // The stored state is shown first; the star's click then toggles the favourite.
            lifecycleScope.launch(Dispatchers.Default) {
                FavoriteStateCoroutine(
                    dao, imageId, starView, this@AiPortraitFragment, gson, detail!!, startLayout, itemAdapter, position
                ).run()
            }
        }
    }

    private fun observeViewModel() {
        viewModel.apply {
            // Both collectors start before autoRefresh below, so the results of the first refresh
            // already have a subscriber.
            lifecycleScope.launch {
                favoriteFlow.collect(DetailListCollector(this@AiPortraitFragment))
            }
            lifecycleScope.launch {
                materialBeanFlow.collect {
                    updateCategoryItem(it)
                }
            }
        }
        // Starts the refresh animation, which runs onRefresh through the listener that initRefresh
        // must have set earlier.
        binding.srlRefresh.autoRefresh()
    }

    private fun observeFirstUse() {
        // The listener is tied to this fragment. Any event, whatever its Boolean value, marks the
        // adapter as no longer a new user.
        FlowBus.obtainEventBus<Boolean>("BUS_FIRST_USE_PHOTO")
            .register(this) {
                adapter.setNewUser(false)
            }
    }

    /**
     * Model type 2 is sent to the picker as AIPhoto; every other type is sent as SD. The model
     * itself travels as the "model" extra.
     */
    internal fun openPhotoPicker(model: BaseModel) {
        hostActivity?.let {
            val intent = Intent(it, PhotoPickerActivity::class.java)
                .apply {
                    putExtra(
                        "type",
                        if (model.type == 2) {
                            // Only the ordinal is passed, so the receiver must map it back with
                            // the same EnhanceType order. Reordering the enum changes the
                            // meaning.
                            EnhanceType.AIPhoto.ordinal
                        } else {
                            EnhanceType.SD.ordinal
                        }
                    )
                    putExtra("model", model)
                }
            startActivity(intent)
            LogWriter.log("cartoon select image")
        }
    }

    /**
     * ClickGate is shared state. A click at 1000 ms followed by one at 2200 ms is dropped (1200 <
     * 1500), while one at 2600 ms goes through.
     */
    internal fun onTemplateSelected(model: BaseModel) {
        // Ignore repeated clicks within 1.5 seconds
        if ((System.currentTimeMillis() - ClickGate.lastClickTime) < 1500) return
        // The picker opens only when the permission helper returns true; otherwise the result
        // comes later through the launcher registered in onViewCreated.
        if (permissionUtils.requestFragmentStoragePermission(this@AiPortraitFragment)) {
            openPhotoPicker(model)
        }
        // The timestamp is updated even when permission was not granted, so the 1.5 second gate
        // starts from this attempt.
        ClickGate.lastClickTime = System.currentTimeMillis()
        // This scope is not tied to the fragment's lifecycle, so ClickGate.clicked is still reset
        // after 1.5 seconds when the fragment is gone.
        CoroutineScope(Dispatchers.Default).launch {
            ClickGate.clicked = true
            delay(1500)
            ClickGate.clicked = false
        }
    }

    /**
     * Synchronized on the fragment instance, so writes to items from this method never overlap.
     */
    @Synchronized
    internal fun updateCategoryItem(it: Pair<Int, MaterialAiBaseBean?>) {
        // it.first is the category index in both items and filterItem.list.
        items[it.first] =
            if (it.second == null) {
                // When no bean came back, the row gets state -1 and the category title in the
                // current locale. The title is empty when there is no filter list or no title.
                var title = ""
                if (!filterItem?.list.isNullOrEmpty()) {
                    title = filterItem?.list
                        ?.get(it.first)
                        ?.title
                        ?.translate
                        ?.getTransByLanguage(BaseActivityVBind.getCurrentLocale()) ?: ""
                }
                AiPortraitAdapter.MutItemDetailEntity(
                    null,
                    title, -1
                )
            } else {
                // When a bean arrives, the row gets state 1 and carries the first category of its
                // effect.
                AiPortraitAdapter.MutItemDetailEntity(
                    it.second?.effect?.category?.get(0),
                    null,
                    1
                )
            }
        // The subscription check runs off the main thread. Auto load-more is then switched on only
        // for non-subscribers, and only the changed row is redrawn.
        lifecycleScope.launch(Dispatchers.Default) {
            val isPurchase = ParamUtils.isSubscribe()
            withContext(Dispatchers.Main) {
                binding.srlRefresh.setEnableAutoLoadMore(!isPurchase)
                adapter.notifyItemChanged(it.first)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After the first load, favourites reload on every resume. Before it, the call waits 2
        // seconds and is skipped if firstLoad was cleared in the meantime.
        hostActivity?.let { activity ->
            if (!firstLoad) {
                viewModel.getFavorite(activity)
            } else {
                lifecycleScope.launch {
                    delay(2000)
                    if (firstLoad) {
                        viewModel.getFavorite(activity)
                    }
                }
            }
        }
        lifecycleScope.launch(Dispatchers.Default) {
            val isPurchase = ParamUtils.isSubscribe()
            withContext(Dispatchers.Main) {
                if (isPurchase) {
                    binding.srlRefresh.setEnableAutoLoadMore(false)
                } else {
                    binding.srlRefresh.setEnableAutoLoadMore(true)
                }

            }
        }
        // A reload is started only when the parent is AiStyleFragment, its current page is this
        // tab, and it is marked scrollable. A tabIndex of -1 matches only a page numbered -1.
        val parent = parentFragment
        if (parent is AiStyleFragment && parent.run {
                currentPage == tabIndex
                        && isScrollable
            }) {
            // Clearing the flag first makes this a single reload until the parent sets it again.
            parent.isScrollable = false
            // The callback is deferred until running item animations finish, so the list does not
            // jump in the middle of an animation.
            binding.rvPortrait.itemAnimator?.isRunning {
                launchReload(parent, this@AiPortraitFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters. initViews creates the view model, and initRefresh sets the refresh
        // listener, before observeViewModel calls autoRefresh.
        initViews()
        initRefresh()
        observeFirstUse()
        observeViewModel()
        // When the result reports isLogin as true, favourites are fetched again on the main
        // thread.
        permissionUtils.registerFragmentLauncher(this) { isLogin ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (isLogin) {
                    hostActivity?.let {
                        viewModel.getFavorite(it)
                    }
                }
            }
        }
    }

}
