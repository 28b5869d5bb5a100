/*
 * Runs a full-screen filter picker: it loads the image from the launching Intent into a preview
 * view, fetches the filter catalogue through a ViewModel, and lets the user browse filters by
 * category tab or turn filtering off. Each choice downloads that filter's package if needed and
 * renders a preview over the scaled bitmap. Confirming puts the chosen tab and item indexes, the
 * filter data and the sticker matrix into the result Intent. Filters marked as VIP first send
 * unsubscribed users to the subscription page and retry the confirm when they come back
 * subscribed. Most steps also log analytics events.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityFilterBinding
import com.obvinix.photo.enhancer.databinding.ItemObjRemFilterBinding
import com.obvinix.photo.enhancer.objrem.adapter.FilterSelectionAdapter
import com.obvinix.photo.enhancer.objrem.adapter.FilterSelectionDecoration
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DebugLog
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.FilterController
import unnamed.ParamUtils
import unnamed.StickerRenderer
import unnamed.setClickListener

class FilterActivity : BaseActivityVBind<ActivityFilterBinding>() {
    companion object {
        /**
         * 图片路径
         */
        const val PARAM_IMAGE_PATH = "PARAM_IMAGE_PATH"

        /**
         * 默认选中项的索引
         * IntArray(2)
         * 0:分类
         * 1:滤镜下标
         */
        const val PARAM_DEFAULT_SELECTED = "PARAM_DEFAULT_SELECTED"

        /**
         * 选中项的索引
         * IntArray(2)
         * 0:分类索引
         * 1:滤镜索引
         */
        const val RESULT_SELECTED = "RESULT_SELECTED"

        /**
         * 选中项的数据
         */
        const val RESULT_FILTER_DATA = "RESULT_FILTER_DATA"

        /**
         * 滤镜矩阵
         */
        const val RESULT_FILTER_MATRIX = "RESULT_FILTER_MATRIX"
    }



    /**
     * Plays the closing animation that pairs with the opening one set in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.bottom_silent, R.anim.out_eject_activity)
    }

    private val viewModel by lazy { ViewModelProvider(this)[FilterMaterialPkgDownloadViewModel::class.java] }
    private val imagePath by lazy { intent.getStringExtra(PARAM_IMAGE_PATH) }
    /**
     * The caller must supply this extra; if it is missing, the first read throws
     * NullPointerException. Index 0 picks the tab and index 1 the filter, where a negative filter
     * index means no item is restored.
     */
    private val defaultSelected by lazy { intent.getIntArrayExtra(PARAM_DEFAULT_SELECTED)!! }
    private var filterAdapter: FilterSelectionAdapter? = null
    private var lastBackPressTime: Long = 0
    private var controller: FilterController? = null
    /**
     * Header item placed before the filter list; tapping it turns the filter off.
     */
    private var disableView: ItemObjRemFilterBinding? = null
    /**
     * Updated only by the tab listener, so it tracks the tab the user last selected.
     */
    private var selectedCategory: FilterMaterialModel.Effect.Category? = null
    /**
     * Current choice, compared by identity in invokePreview so that a slow download for an older
     * choice cannot overwrite the preview of a newer one.
     */
    private var selectedDetail: FilterMaterialModel.Effect.Category.Detail? = null
    /**
     * Sentinel with all-null fields, used whenever the user picks no filter; only its isDisable
     * flag is read by the preview and result code.
     */
    private val disableDetail =
        FilterMaterialModel.Effect.Category.Detail(null, null, null, null, null).apply { isDisable = true }
    /**
     * Prepares the preview view, the filter controller and the horizontal filter list. It must run
     * before initEvent, which attaches listeners to filterAdapter and disableView and does nothing
     * if they are still null.
     */
    private fun initView() {
        //设置操作模式为滤镜
        binding.filterViewManager.currOperatingModel = FilterViewManager.OperatingMode.FILTER_MODEL

        //绘制视图，布局完成后才加载图片
        val view = binding.filterViewManager
        // loadImage needs the view's final size, so the image loads at once only if layout
        // is already done and nothing is pending; otherwise it waits for the next layout pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            binding.filterViewManager.loadImage(imagePath)
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removes itself first so the image is loaded once, not on every later
                    // relayout.
                    v.removeOnLayoutChangeListener(this)
                    binding.filterViewManager.loadImage(imagePath)
                }

            })
        }
        val filterController = FilterController()
        filterController.bind(binding.incObjRemFilter)
        controller = filterController
        filterController.setMode(1)
        // Inflated without a parent, so its layout params have to be set by hand below before it
        // can be a horizontal header.
        disableView = ItemObjRemFilterBinding.inflate(LayoutInflater.from(this))
        binding.incObjRemFilter.rvFilterSelector.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        filterAdapter = FilterSelectionAdapter(BaseActivityVBind.getCurrentLocale())
        binding.incObjRemFilter.rvFilterSelector.adapter = filterAdapter
        binding.incObjRemFilter.rvFilterSelector.addItemDecoration(
            FilterSelectionDecoration()
        )
        disableView!!.tvFilterName.text = getString(R.string.disable)
        Glide.with(this)
            .load(R.drawable.icon_filter_defult)
            .into(disableView!!.ivFilter)

        disableView!!.root.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        filterAdapter?.addHeaderView(
            disableView!!.root, orientation = LinearLayout.HORIZONTAL
        )
    }

    /**
     * Each emission carries a state string in first and the catalogue model in second. Every
     * emission goes to the controller, and only a success restores the caller's default choice.
     * LiveData delivers only once the activity is started, so the listeners added later in
     * initEvent are already attached when this runs.
     */
    private fun initViewModel5() {
        viewModel.filterList.observe(this) {
            controller?.update(it, BaseActivityVBind.getCurrentLocale())

            if (it.first == "STATE_LOAD_FILTER_LIST_SUCCESS") {
                DebugLog.log(this)
                "initViewModel: 选中${defaultSelected[0]}--${defaultSelected[1]}"
                // When this tab was not already selected, selecting it goes through the tab
                // listener, which fills the adapter with that category's filters before the item
                // is selected below.
                binding.incObjRemFilter.tlTab.getTabAt(defaultSelected[0])?.select()
                // Any non-negative filter index is restored; a negative one selects no list item here.
                if (defaultSelected[1] >= 0) {
                    filterAdapter?.selectItem(defaultSelected[1])
                    selectFilter(defaultSelected[1])
                    disableView?.ivFilter?.setBorderEnabled(false)
                }
            }
        }
        // Called after observe so the success state of this load reaches the observer above.
        viewModel.loadFilterList()
    }

    private fun initEvent() {
        // Cancel closes without setting a result, so the caller keeps its previous filter.
        binding.incObjRemFilter.ivNo.setClickListener {
            onBackPressed()
            val bundle = Bundle()
            bundle.putString("Source", "Filter_0")
            EventTracker.instance.logBundleEvent(
                this@FilterActivity,
                "FaceRepair_Savepg_Func_Apply",
                bundle
            )
        }

        binding.incObjRemFilter.ivYes.setClickListener {
            // The subscription check runs off the main thread. Every view access below switches
            // back to Main first.
            lifecycleScope.launch(Dispatchers.Default) {
                if (selectedDetail != null && selectedDetail!!.isVipTemp() && !ParamUtils.isSubscribe()) {
                    // 创建并配置Intent
                    val intent = Intent(this@FilterActivity, SubscribeActivity::class.java).apply {
                        putExtra("source", "FaceRepair_Filter")
                        // 基于EnhanceType.FACE_REPAIR的ID获取方式
                        putExtra("sort", ParamUtils.getStyleId(EnhanceType.FACE_REPAIR))
                        putExtra("isCallback", true)
                    }

                    val bundle = Bundle()
                    bundle.putString(
                        "Source",
                        "${selectedCategory?.title?.translate?.en}_${selectedDetail?.title?.translate?.en}"
                    )
                    EventTracker.instance.logBundleEvent(
                        this@FilterActivity,
                        "Remove_Filter_VIP",
                        bundle
                    )

                    val bundle2 = Bundle()
                    bundle2.putString("Source", "VIPFilter")
                    EventTracker.instance.logBundleEvent(
                        this@FilterActivity,
                        "Subscribe_Page_Open_All",
                        bundle2
                    )

                    // 打开订阅页，返回后重新检查订阅状态
                    subLaunchUtils.launchIntent(intent) { _ ->
                        lifecycleScope.launch(Dispatchers.Default) {
                            if (ParamUtils.isSubscribe().not()){
                                return@launch
                            }

                            withContext(Dispatchers.Main) {
                                binding.incObjRemFilter.ivYes.performClick()
                            }
                            val bundle = Bundle()
                            if (selectedDetail != null && !selectedDetail!!.isDisable) {
                                bundle.putString(
                                    "Source",
                                    "${selectedCategory?.title?.translate?.en}_${selectedDetail?.title?.translate?.en ?: "null"}"
                                )
                            } else {
                                bundle.putString("Source", "Disable")
                            }
                            EventTracker.instance.logBundleEvent(
                                this@FilterActivity,
                                "FaceRepair_Filter_Subscribed",
                                bundle
                            )
                        }
                    }

                    return@launch
                }


                withContext(Dispatchers.Main) {
                    // findSelectedIndex returns -1 when the disable header is chosen or nothing is
                    // selected. For example, tab 2 with no list item gives [2, -1].
                    val selected = intArrayOf(
                        binding.incObjRemFilter.tlTab.selectedTabPosition,
                        filterAdapter?.findSelectedIndex() ?: -1
                    )
                    Intent().apply {
                        putExtra(RESULT_SELECTED, selected)
                        putExtra(
                            RESULT_FILTER_DATA,
                            selectedDetail
                        )
                        // Copies the sticker matrix into a nine-element float array so it can
                        // travel in the Intent as a primitive extra.
                        val sticker = binding.filterViewManager.getStickerMatrix()
                        putExtra(
                            RESULT_FILTER_MATRIX,
                            FloatArray(9).also { sticker.getValues(it) }
                        )
                    }.let { setResult(1, it) }
                    // setResult has already been called, so closing here delivers the result to
                    // the caller.
                    onBackPressed()
                    val bundle = Bundle()
                    // Same -1 check as the result array: -1 is logged as Filter_0 and any list
                    // selection as Filter_1.
                    if (filterAdapter?.findSelectedIndex() == -1) {
                        bundle.putString("Source", "Filter_0")
                    } else {
                        bundle.putString("Source", "Filter_1")
                    }
                    EventTracker.instance.logBundleEvent(
                        this@FilterActivity,
                        "FaceRepair_Savepg_Func_Apply",
                        bundle
                    )

                    DebugLog.log(this)
                    "initEvent 应用滤镜: ${selectedDetail?.isDisable} ${selectedCategory?.title?.translate?.en} ${selectedDetail?.title?.translate?.en}"
                    val bundle2 = Bundle()
                    if (selectedDetail != null && !selectedDetail!!.isDisable) {
                        bundle2.putString(
                            "Source",
                            "${selectedCategory?.title?.translate?.en}_${selectedDetail?.title?.translate?.en ?: "null"}"
                        )
                    } else {
                        bundle2.putString("Source", "Disable")
                    }
                    EventTracker.instance.logBundleEvent(
                        this@FilterActivity,
                        "FaceRepair_Filter_Apply",
                        bundle2
                    )
                }
            }

        }
        binding.incObjRemFilter.incLoadError.tvRetry.setClickListener {
            viewModel.loadFilterList()
            // Pushes the current, possibly stale, value to the controller at once. The reload
            // result arrives later through the filterList observer.
            controller?.update(viewModel.filterList.value, BaseActivityVBind.getCurrentLocale())
        }

        // Kept outside the lambda so it persists between clicks. With a 300 ms gap, clicks at 1000
        // and 1200 select only once, while a third click at 1300 is accepted.
        var lastClickTime = 0L
        filterAdapter?.setOnItemClickListener { _, _, position ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime >= 300) { // 300毫秒间隔
                lastClickTime = currentTime
                selectFilter(position)
            }
        }
        // Clears the list selection, highlights the header and previews with the sentinel, which
        // invokePreview renders as the unfiltered bitmap without waiting for a download.
        disableView?.flImage?.setClickListener {
            filterAdapter?.clearHighlights()
            filterAdapter?.selectItem(-1)

            disableView?.ivFilter?.setBorderEnabled(true)
            selectedDetail = disableDetail
            viewModel.downloadZipFilterPkg(selectedDetail)
            invokePreview(selectedDetail)
        }

        binding.incObjRemFilter.tlTab.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                DebugLog.log(this)
                "onTabSelected: $position"
                if (position == null) return
                // Both the category and its detail list come from the last catalogue value. If no
                // catalogue has loaded, both are null and the adapter keeps its current list.
                selectedCategory = viewModel.filterList.value?.second?.effect?.category?.get(position)
                val detail =
                    viewModel.filterList.value?.second?.effect?.category?.get(position)?.detail
                if (detail != null) {
                    filterAdapter?.setList(detail)
                    // Scrolls back to the start so the new category is not shown at the previous
                    // category's offset.
                    binding.incObjRemFilter.rvFilterSelector.scrollToPosition(0)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        binding.incObjRemFilter.rvFilterSelector.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // When scrolling stops, starts package downloads for the filters now on screen in the
            // current tab, so a later tap can preview sooner. The size check skips positions
            // beyond the tab's detail list.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // RecyclerView 停止滚动
                            val first = layoutManager.findFirstVisibleItemPosition()
                            val end = layoutManager.findLastVisibleItemPosition()
                            for (i in first..<end) {
                                val detail = viewModel.filterList.value?.second?.effect?.category?.get(
                                    binding.incObjRemFilter.tlTab.selectedTabPosition
                                )?.detail
                                if (detail != null && i < detail.size) {
                                    viewModel.downloadZipFilterPkg(detail[i])
                                }
                            }
                        }

                    }
                }
            }
        })

    }

    /**
     * The position indexes the currently selected tab's detail list. If it is out of range or the
     * catalogue is missing, selectedDetail keeps its previous value and that value is previewed
     * again.
     */
    private fun selectFilter(position: Int) {
        val detail = viewModel.filterList.value?.second?.effect?.category?.get(
            binding.incObjRemFilter.tlTab.selectedTabPosition
        )?.detail
        if (detail != null && position < detail.size) {
            selectedDetail = detail[position]
        }
        val bundle = Bundle()
        if (selectedDetail != null && !selectedDetail!!.isDisable) {
            bundle.putString(
                "Source",
                "${selectedCategory?.title?.translate?.en}_${selectedDetail?.title?.translate?.en ?: "null"}"
            )
        } else {
            bundle.putString("Source", "Disable")
        }
        EventTracker.instance.logBundleEvent(
            this@FilterActivity,
            "FaceRepair_Filter_Click",
            bundle
        )

        // Moves the highlight from the disable header to the tapped list item.
        disableView?.ivFilter?.setBorderEnabled(false)
        filterAdapter?.clearHighlights()
        filterAdapter?.selectItem(position)
        invokePreview(selectedDetail)
    }

    /**
     * Shows a filter on the preview. A disabled choice is applied at once. Otherwise a loading
     * dialog is shown while the package is fetched synchronously. If the result is already final,
     * its files are extracted and applied. If it is still loading or has no state, this waits for
     * the matching update in downloadState.
     */
    private fun invokePreview(currentData: FilterMaterialModel.Effect.Category.Detail?) {
        lifecycleScope.launch(Dispatchers.Default) {
            if (currentData?.isDisable == true) {
                withContext(Dispatchers.Main) { applyPreview(disableDetail, null) }
                return@launch
            }
            withContext(Dispatchers.Main) { showLoadingMessage("") }
            val download = viewModel.downloadZipFilterPkgSync(currentData)
            // An empty state is treated like loading, so the observer below waits for a later
            // update with the same groupId.
            if (download.state.isNullOrEmpty() || download.state == "STATE_DOWNLOAD_FILTER_LOADING") {
                val observer =
                    object : Observer<FilterMaterialPkgDownloadViewModel.FilterPath?> {
                        override fun onChanged(value: FilterMaterialPkgDownloadViewModel.FilterPath?) {
                            // Updates for other packages are ignored, and this one stays
                            // registered until its own package leaves the loading state.
                            if (value?.groupId == download.groupId) {
                                if (value?.state == "STATE_DOWNLOAD_FILTER_LOADING") {
                                    return
                                }
                                // Removes itself before doing any work so the preview is applied
                                // only once per download.
                                viewModel.downloadState.removeObserver(this)
                                value?.extractFilterFiles()
                                dismissLoadingDialog()
                                // A newer selection keeps its own preview.
                                if (selectedDetail !== currentData) return
                                DialogBuilder.showScaleTips(this@FilterActivity)
                                applyPreview(currentData, value)
                            }
                        }
                    }
                // LiveData observers have to be added on the main thread, hence the switch from
                // Default.
                withContext(Dispatchers.Main) { viewModel.downloadState.observe(this@FilterActivity, observer) }
                return@launch
            }

            // The package had already finished, so the files are extracted here on the background
            // thread before the main-thread apply.
            download.extractFilterFiles()
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                if (selectedDetail !== currentData) return@withContext
                DialogBuilder.showScaleTips(this@FilterActivity)
                applyPreview(currentData, download)
            }
        }
    }

    /**
     * A null or disabled choice shows the scaled source bitmap as it is. Otherwise the filter at
     * download's path is rendered over it. The sticker bitmap is set from download either way, and
     * it is null on the disable path.
     */
    private fun applyPreview(
        currentData: FilterMaterialModel.Effect.Category.Detail?,
        download: FilterMaterialPkgDownloadViewModel.FilterPath?,
    ) {
        if (currentData == null || currentData.isDisable) {
            binding.filterViewManager.applyFilterImage(binding.filterViewManager.scaleCurrBitmap)
        } else {
            val background = binding.filterViewManager.scaleCurrBitmap
            val component = StickerRenderer.renderSticker(background, download?.filterPath)
            binding.filterViewManager.applyFilterImage(component)
        }
        binding.filterViewManager.setFilterStickerBitmap(download)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Plays the opening animation. finish plays the matching closing one.
        overridePendingTransition(R.anim.in_eject_activity, R.anim.bottom_silent)
        setLightStatusBar(true)
        // Runs views first, then data, then events: the observer and listeners depend on the
        // adapter and header created in initView.
        initView()
        initViewModel5()
        initEvent()

        val bundle = Bundle()
        bundle.putString("Source", "Filter")
        EventTracker.instance.logBundleEvent(this, "FaceRepair_Savepg_Func_Enter", bundle)
    }

    /**
     * Back needs two presses within 2 seconds to close. Since lastBackPressTime starts at 0, the
     * first press always shows the toast. For example, presses at 5000 and 6500 close the screen,
     * while 5000 and 7100 show the toast again. Returning true consumes the key, so the default
     * back handling never runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressTime > 2000) {  // 2秒内没按过返回键
                Toast.makeText(
                    this,
                    getString(R.string.press_back_again_to_return),
                    Toast.LENGTH_SHORT
                ).show()
                lastBackPressTime = currentTime
            } else {
                finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the VIP lock state on every resume, including the return from the subscription
        // page, so newly unlocked filters update in the list.
        lifecycleScope.launch(Dispatchers.Default) {
            val subscribed = ParamUtils.isSubscribe()
            withContext(Dispatchers.Main){
                filterAdapter?.vipUnlocked = subscribed
            }

        }
    }
}
