/*
 * Shows restyle templates in a two-column staggered grid: server-loaded entries first, then five
 * fixed cartoon styles, with pull-to-refresh, favorite stars, an error view and a coming-soon
 * footer. onViewCreated registers the bus events and builds the adapter, and the first onResume
 * after each view creation sets loaded and calls observeViewModel, which starts a refresh. The
 * first refresh fetches favorites; that observer fills the star keys and requests materials, and
 * the category observer then rebuilds the list and replays any pending scroll. A template click
 * goes through version and subscription checks, then selectModel, then openPicker; the picker
 * result starts ExampleUploadActivity or CartoonUploadActivity.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import android.widget.FrameLayout
import unnamed.FiveArgFunction
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.cartoon.CartoonUploadActivity
import com.obvinix.photo.enhancer.cartoon.adapter.AIRestyleFunctionAdapter
import com.obvinix.photo.enhancer.cartoon.adapter.AIRestyleFunctionAdapter.RestyleItemEntity
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.cartoon.model.ServerModel
import com.obvinix.photo.enhancer.cartoon.vm.AiRestyleVM
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentSdCartoonBinding
import com.obvinix.photo.enhancer.databinding.ViewLoadAiPhotoTempErrorBinding
import com.obvinix.photo.enhancer.databinding.ViewMoreContentComingSoonBinding
import com.obvinix.photo.enhancer.example.ExampleUploadActivity
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.ClickGate
import unnamed.ConfigMapper
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.SdVersionSupport
import unnamed.addBottomPadding

class AIRestyleFragment :
    BaseFragmentVB<FragmentSdCartoonBinding>() {
    /**
     * Assigned in observeViewModel; the refresh listener and onResume use it only after a refresh
     * has run, and a refresh starts only after this is set.
     */
    private lateinit var cartoonVm: AiRestyleVM

    /**
     * The same list is given to the adapter's constructor and to setList. The init block fills it
     * with five fixed entries, and each category update puts the server entries in front of a
     * fresh set of fixed ones.
     */
    private var functionItems = mutableListOf<RestyleItemEntity>()
    internal var adapter: AIRestyleFunctionAdapter? = null
    /**
     * Holds the sourceId of the last model that passed selectModel and is forwarded to
     * CartoonUploadActivity.
     */
    private var selectedIndex = 0
    /**
     * -1 means no target position, -2 means a scroll has already been done so scrollToFunction
     * ignores further requests, and a non-negative value is an adapter position still waiting to
     * be scrolled to.
     */
    private var pendingIndex = -1
    /**
     * Last id received on the function-id bus; onResume and every category load replay it through
     * scrollToFunction.
     */
    private var pendingId: String? = null
    /**
     * Reset in onViewCreated and set on the first resume after it; scrolls are only recorded, not
     * performed, while it is false.
     */
    private var loaded = false
    /**
     * Last clicked model, read by the click listener and by uploadLauncher.
     */
    private var selectedModel: BaseModel? = null
    /**
     * The first refresh fetches favorites, which in turn requests materials; later refreshes
     * request materials directly, and onResume re-fetches favorites only once this is false.
     */
    private var firstLoad = true
    /**
     * Passed to the picker for a ServerModel and cleared to false right after.
     */
    private var isGoHave = false

    /**
     * Reads KEY_INDEX from the arguments, -1 when absent; onResume compares it with the parent's
     * currentPage.
     */
    private val indexArg: Int by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getInt("KEY_INDEX", -1) ?: -1
    }

    /**
     * Inflated on first access, which initView forces when it sets the reload listener.
     */
    private val errorBindingLazy = lazy {
        ViewLoadAiPhotoTempErrorBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A result with isExample is forwarded to ExampleUploadActivity with its item bundle;
        // otherwise the picked path goes to CartoonUploadActivity as imgpath together with
        // selectedIndex.
        if (it.resultCode == Activity.RESULT_OK) {

            // This local shadows the property, and the result is dropped if the fragment has no
            // host activity.
            val hostActivity = hostActivity ?: return@registerForActivityResult
            // 解析结果
            it.data?.let { data ->
                if (data.getBooleanExtra("isExample", false)) {
                    val intent = Intent(hostActivity, ExampleUploadActivity::class.java)
                    intent.putExtra("item", it.data?.getBundleExtra("item"))
                    intent.putExtra("isGoHave", it.data?.getBooleanExtra("isGoHave", false))
                    startActivity(intent)
                } else {
                    val intent = Intent(hostActivity, CartoonUploadActivity::class.java)
                    val stringExtra = data.getStringExtra("path")
                    intent.putExtra("imgpath", stringExtra)
                    intent.putExtra("selectedIndex", selectedIndex)
                    intent.putExtra("isGoHave", it.data?.getBooleanExtra("isGoHave", false))
                    startActivity(intent)
                    LogWriter.log("cartoon select :$stringExtra")
                }
            }
        }
    }


    internal val uploadLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Only an SDModel selection is acted on: it is selected again and the subscription
            // events are logged.
            val model = selectedModel
            if (model is SDModel) {
                selectModel(model)
                hostActivity?.let { activity ->
                    val bundle = Bundle()
                    val modelId = selectedModel!!.modelId
                    val text =
                        if (modelId == null) "TemplateEmpty" else modelId.trim().replace(" ", "_")
                    bundle.putString("Template", "Art_Y_$text")
                    bundle.putString("Source", "Tab")
                    bundle.putString("item_name", "Art_Y_$text&Tab")
                    EventTracker.logBundleEvent(
                        activity,
                        "AIGC_Art_Tem_Subscribed", bundle
                    )
                    EventTracker.logEvent(
                        activity,
                        "AIGC_Photo_Subscribe_Paid",
                        ""
                    )
                }
            }
        }
    }

    init {
        // Runs at construction, so the grid has the five fixed entries before any server data
        // arrives.
        addDefaultFunctions()
    }

    // 追加固定的5个卡通风格入口
    private fun addDefaultFunctions() {
        // Each fixed entry has no detail, item type 0 and a ServerModel with style 0 to 4
        // selected.
        functionItems.add(RestyleItemEntity(null, 0).apply { serverModel = ServerModel().apply { selectStyle(0) } })
        functionItems.add(RestyleItemEntity(null, 0).apply { serverModel = ServerModel().apply { selectStyle(1) } })
        functionItems.add(RestyleItemEntity(null, 0).apply { serverModel = ServerModel().apply { selectStyle(2) } })
        functionItems.add(RestyleItemEntity(null, 0).apply { serverModel = ServerModel().apply { selectStyle(3) } })
        functionItems.add(RestyleItemEntity(null, 0).apply { serverModel = ServerModel().apply { selectStyle(4) } })
    }

    fun scrollToFunction(functionId: String) {
        if (pendingIndex == -2) {
            return
        }
        val functionAdapter = adapter ?: return
        // findPositionByConfig supplies the target position, and the result is stored so that an
        // early call, made while loaded is false, is kept for later.
        pendingIndex = functionAdapter.findPositionByConfig(functionId)
        if (loaded && adapter != null && pendingIndex != -1) {
            AppPrefs.instance.markGoTemplate()
            // The first visible child's top is used as the offset, so the target row lands where
            // the current first row sits.
            binding.rvList.layoutManager?.getChildAt(0)?.let { childAt ->
                (binding.rvList.layoutManager as StaggeredGridLayoutManager).scrollToPositionWithOffset(
                    pendingIndex,
                    childAt.top
                )
            }
            pendingIndex = -2
        }
    }

    /** Scrolls pendingIndex's row to where the first shown row is; false while no row is laid out. */
    private fun scrollToPendingIndex(): Boolean {
        val childAt = binding.rvList.layoutManager?.getChildAt(0) ?: return false
        (binding.rvList.layoutManager as StaggeredGridLayoutManager).scrollToPositionWithOffset(
            pendingIndex,
            childAt.top
        )
        return true
    }

    private fun retryPendingIndex() {
        // Called after each list refresh; it acts only when a non-negative index waits, no
        // template has been marked, and a row is laid out. On failure pendingIndex is kept for a
        // later refresh.
        if (pendingIndex < 0 || AppPrefs.instance.isGoTemplate() || !scrollToPendingIndex()) return
        pendingIndex = -2
        AppPrefs.instance.markGoTemplate()
    }

    /**
     *功能：事件触发
     */
    private fun bindBusEvents() {
        FlowBus.obtainEventBus<Int>("BUS_AI_ARI_FRAGMENT_INDEX").register(this) { index ->
            if (AppPrefs.instance.isGoTemplate()) {
                return@register
            }
            pendingIndex = index
            // Before the first resume, or without an adapter, the index is only stored;
            // retryPendingIndex picks it up after the list loads.
            if (!loaded || adapter == null || pendingIndex == -1) {
                return@register
            }
            scrollToPendingIndex()
            pendingIndex = -2
            AppPrefs.instance.markGoTemplate()
        }
        FlowBus.obtainEventBus<String>("BUS_AI_ARI_FRAGMENT_ID").register(this) { id ->
            pendingId = id
            if (adapter?.data?.isNotEmpty() == true) {
                scrollToFunction(id)
            }
        }
        FlowBus.obtainEventBus<Boolean>("BUS_FIRST_USE_PHOTO").register(this) {
            // Any value posted on this bus turns off the adapter's new-user state.
            adapter?.setNewUser(false)
        }
    }

    //初始化控制器
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.srlRefresh.setEnableAutoLoadMore(false)
        binding.srlRefresh.setEnableOverScrollBounce(false)
        // The bottom padding and the footer inset both use MainActivity.tabHeight.
        binding.srlRefresh.addBottomPadding(MainActivity.tabHeight)
        binding.srlRefresh.setFooterInsetStartPx(MainActivity.tabHeight)
        // Without a host activity nothing here runs, the adapter stays null, and every later
        // adapter?. call does nothing.
        hostActivity?.let { activity ->
            adapter = AIRestyleFunctionAdapter(functionItems)
            val comingSoonView = ViewMoreContentComingSoonBinding
                .inflate(LayoutInflater.from(requireContext()))
                .root
            val footerViewFrameLayout = comingSoonView
            adapter?.addFooterView(footerViewFrameLayout)
            binding.rvList.adapter = adapter
            binding.rvList.layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            //刷新动画关闭
            (binding.rvList.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations =
                false
            (binding.rvList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            binding.rvList.itemAnimator?.changeDuration = 0
            binding.rvList.setHasFixedSize(true)
            //item图片距离配置
            binding.rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {})

            // The Template name is "Art" plus "_N_" for a free SD template or "_Y_" otherwise,
            // followed by the trimmed modelId with spaces replaced by underscores. The click is
            // logged even when the selection is later skipped for lack of subscription.
            adapter?.setItemClickListener { model, isSubscribe ->
                selectedModel = model
                val eventBundle = Bundle()
                val sb = StringBuilder("Art")
                val text = selectedModel!!.modelId.let {
                    if (it == null) {
                        "TemplateEmpty"
                    } else {
                        it.trim().replace(" ", "_")
                    }
                }
                if (model is SDModel) {
                    // An SD model whose layerCount is not in the supported versions only shows a
                    // dialog, and no click event is logged.
                    if (!SdVersionSupport.versions.contains(model.layerCount)) {
                        DialogBuilder.getVersionNotAvailableDialog(requireActivity())
                        return@setItemClickListener
                    }
                    val queueIndex = model.queueIndex
                    // A queueIndex other than 2 (or null) opens at once; 2 needs a subscription.
                    if (queueIndex == null || queueIndex != 2) {
                        sb.append("_N_$text")
                        eventBundle.putString("Template", sb.toString())
                        selectModel(model)
                    } else {
                        sb.append("_Y_$text")
                        eventBundle.putString("Template", sb.toString())
                        // The subscription check runs off the main thread and selectModel runs
                        // back on Main; if neither the stored nor the passed flag is true, nothing
                        // opens.
                        lifecycleScope.launch(Dispatchers.Default) {
                            val isSubscribed = ParamUtils.isSubscribe()
                            if (isSubscribed || isSubscribe) {
                                withContext(Dispatchers.Main) {
                                    selectModel(model)
                                }
                            }
                        }
                    }
                } else {
                    sb.append("_Y_${text}")
                    eventBundle.putString("Template", sb.toString())
                    lifecycleScope.launch(Dispatchers.Default) {
                        val isSubscribed = ParamUtils.isSubscribe()
                        if (isSubscribed || isSubscribe) {
                            withContext(Dispatchers.Main) {
                                selectModel(model)
                            }
                        }
                    }
                }
                EventTracker.logBundleEvent(activity, "AIGC_Art_Tem_Clk", eventBundle)
                //统计 MainPg 来源的模板点击
                val bundle = Bundle()
                bundle.putString("Template", sb.toString())
                bundle.putString("Source", "MainPg")
                EventTracker.logBundleEvent(activity, "AIGC_Photo_Tem_Clk", bundle)
            }

            // Tapping a star toggles the favorite: with no row for the template id, it inserts one
            // holding the detail as JSON and the current time; otherwise it deletes the existing
            // row.
            val favoriteDao = RepairDataBase.getDatabase(activity).aiPhotoStartDao()
            val gson = Gson()
            adapter?.setStartListener(object :
                FiveArgFunction<FrameLayout, AIPhotoStarView, Int, Detail, String, Unit> {
            override fun apply(startLayout: FrameLayout, starView: AIPhotoStarView, position: Int, detail: Detail, id: String) {
                lifecycleScope.launch(Dispatchers.Default) {
                    val favoriteData = favoriteDao.getByTemplateId(id)
                    if (favoriteData == null) {
                        favoriteDao.insert(AiPhotoStartData(0, gson.toJson(detail), id, System.currentTimeMillis()))
                    } else {
                        favoriteDao.delete(favoriteData)
                    }
                    withContext(Dispatchers.Main) {
                        // The star is updated only if the layout's tag still equals this position,
                        // because the view may have been recycled for another item during the
                        // database call. setStart(true) follows an insert.
                        if (startLayout.tag == position) {
                            starView.setStart(favoriteData == null)
                        }
                    }
                }

            }
            })

            binding.srlRefresh.setOnMultiListener(object : SimpleMultiListener() {})
            // The first refresh calls getFavorite, and the details observer then calls
            // getMaterials while the star keys are empty; later refreshes call getMaterials
            // directly.
            binding.srlRefresh.setOnRefreshListener { refreshLayout ->
                hostActivity?.let {
                    if (firstLoad) {
                        firstLoad = false
                        cartoonVm.getFavorite(it)
                    } else {
                        cartoonVm.getMaterials()
                    }
                }

            }
            binding.srlRefresh.setOnLoadMoreListener {
                // No data is loaded here; after 500 ms it posts 0 on BUS_MOVE_NEXT_SELECT and ends
                // the load-more state.
                mainHandler.postDelayed({
                    FlowBus.obtainEventBus<Int>("BUS_MOVE_NEXT_SELECT").post(0)
                    binding.srlRefresh.finishLoadMore()
                }, 500)
            }
            errorBindingLazy.value.tvReload.setOnClickListener {
                // Removes the error view and starts a refresh through the refresh listener.
                adapter?.removeEmptyView()
                binding.srlRefresh.autoRefresh()
            }
        }
    }

    /**
     *功能：观测数据
     */
    private fun observeViewModel() {
        // The ViewModel is scoped to the fragment, while both observers follow the view lifecycle,
        // so each new view gets its own observers.
        cartoonVm = ViewModelProvider(this)[AiRestyleVM::class.java]
        cartoonVm.categoryLiveData.observe(viewLifecycleOwner) { category ->
            if (category == null) {
                binding.srlRefresh.finishRefresh(false)
                adapter?.setList(null)
                adapter?.setEmptyView(errorBindingLazy.value.root)
                return@observe
            }
            val mutableList = category.detail?.map {
                RestyleItemEntity(it, 1)
            }
            // Server entries get item type 1 and are followed by the fixed ones, so 12 details
            // give 17 items with the fixed entries at positions 12 to 16. A null detail list
            // leaves the current items in place.
            if (mutableList != null) {
                functionItems.clear()
                functionItems.addAll(mutableList)
                addDefaultFunctions()
            }
            lifecycleScope.launch(Dispatchers.Default) {
                // The list update, the pending-index retry and the pending-id replay run on Main
                // in this order, so scrolls see the new positions.
                withContext(Dispatchers.Main) {
                    adapter?.setList(functionItems)
                    binding.srlRefresh.finishRefresh(true)
                    retryPendingIndex()
                    pendingId?.let { scrollToFunction(it) }
                }
            }
        }
        cartoonVm.detailsLiveData.observe(viewLifecycleOwner) { details ->
            val resultPageList: List<String> = details.map {
                // Each favorite's config is parsed to a template id, which must not be null.
                ConfigMapper.parseId(it.config)!!
            }
            // While the key set is empty, which includes the first favorites result, keys are
            // filled and materials requested; later results replace the keys and only refresh the
            // star marks.
            if (adapter?.getStartKeys()?.size == 0) {
                adapter?.getStartKeys()?.clear()
                adapter?.getStartKeys()?.addAll(resultPageList)
                cartoonVm.getMaterials()
            } else {
                adapter?.getStartKeys()?.clear()
                adapter?.getStartKeys()?.addAll(resultPageList)
                adapter?.updateStartMarks()
            }
        }
        // Triggers the refresh listener, taking the firstLoad path the first time.
        binding.srlRefresh.autoRefresh()
    }

    internal fun selectModel(model: BaseModel) {
        // Taps are throttled through the shared ClickGate.lastClickTime: within 1500 ms of the
        // last accepted tap nothing happens. Example: taps at t and t+800 ms open once, and the
        // delayed reset to 0 lets the next tap through.
        if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
            // Without storage permission nothing opens, but the throttle is still set.
            if (permissionUtils.requestFragmentStoragePermission(this)) {
                // The model must have a sourceId.
                selectedIndex = model.sourceId!!
                openPicker(model)
                val bundle = Bundle()
                if (model is ServerModel) {
                    bundle.putString("Function", model.sourceId.toString())
                } else if (model is SDModel) {
                    bundle.putString("Function", model.modelId)
                }

                hostActivity?.let {
                    EventTracker.logEvent(it, "AllFunction_Check", "")
                }
            }
            ClickGate.lastClickTime = System.currentTimeMillis()
            // The reset runs in a standalone scope, so it completes even if the fragment is
            // destroyed.
            CoroutineScope(Dispatchers.Default).launch {
                delay(1500L)
                ClickGate.lastClickTime = 0L
            }
        }
    }

    /**
     *描述: 打開Picker
     */
    private fun openPicker(model: BaseModel) {
        val activity = hostActivity ?: return
        // A ServerModel opens the picker through photoPickerLauncher, so its result comes back to
        // this fragment; an SDModel starts the picker with startActivity, which returns no result
        // here.
        if (model is ServerModel) {
            val intent = Intent(activity, PhotoPickerActivity::class.java)
            intent.putExtra("type", EnhanceType.FACE_CARTOON.ordinal)
            //图片索引
            intent.putExtra("index", model.sourceId)
            intent.putExtra("isGoHave", isGoHave)
            photoPickerLauncher.launch(intent)
            isGoHave = false
        } else if (model is SDModel) {
            val intent = Intent(activity, PhotoPickerActivity::class.java)
            intent.putExtra("type", EnhanceType.SD.ordinal)
            intent.putExtra("model", model)
            startActivity(intent)
        }
        LogWriter.log("cartoon select image")
    }

    override fun onResume() {
        super.onResume()
        hostActivity?.let {
            // Favorites are re-fetched on every resume once the first refresh has run.
            if (!firstLoad) {
                cartoonVm.getFavorite(it)
            }
        }
        // observeViewModel runs on the first resume after each view creation. Scroll requests
        // before then are only recorded because loaded is false.
        if (!loaded) {
            loaded = true
            observeViewModel()
        }
        // Replays a scroll to the pending function id on each resume.
        pendingId?.let { scrollToFunction(it) }
        // The overlay state follows the subscription status, which is read off the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            val subscribed = ParamUtils.isSubscribe()
            withContext(Dispatchers.Main) {
                adapter?.updateHideOverlay(subscribed)
            }
        }
        val parentFragment2 = parentFragment
        // When the parent AiStyleFragment is showing this fragment's index and isScrollable is
        // set, the flag is cleared and one refresh is started. isRunning calls the listener once
        // item animations have finished, or at once when none run.
        if (parentFragment2 is AiStyleFragment && parentFragment2.currentPage == indexArg && parentFragment2.isScrollable) {
            parentFragment2.isScrollable = false
            val itemAnimator = binding.rvList.itemAnimator
            if (itemAnimator != null) {
                itemAnimator.isRunning {
                    parentFragment2.lifecycleScope.launch {
                        binding.srlRefresh.autoRefresh()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared so that the next onResume binds observers to the new view lifecycle.
        loaded = false
        bindBusEvents()
        initView()
        // When storage permission is granted, the adapter is redrawn on Main.
        permissionUtils.registerFragmentLauncher(this) { isGranted ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (isGranted) {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
