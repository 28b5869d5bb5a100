/*
 * Shows a two-column grid of AI video restyle templates under a header that loops a muted preview
 * of the first template. A pull to refresh loads page 1 through the view model, and a load-more
 * gesture requests the next page. The featured observer replaces the list and restarts playback,
 * and the standard observer appends pages to templateList, the adapter and materialData. Header
 * and item taps go through checkSub, which may open the subscribe screen first. When that screen
 * returns RESULT_OK, pickingImage and pendingIndex decide which action resumes.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.Player
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.TempPreViewActivity
import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.AiVideoPageAdapter
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoRestyleViewModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoRestyleMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentAiVideoRestyleBinding
import com.obvinix.photo.enhancer.databinding.ItemAiVideoTempHeadBinding
import com.obvinix.photo.enhancer.databinding.ViewLoadAiVideoTempErrorBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.DebugLog
import unnamed.DensityUtils
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ScreenUtils
import unnamed.VideoCaches
import unnamed.checkIntent
import unnamed.putPair
import unnamed.setCornerRadius
import unnamed.startActivity

class AiVideoRestyleFragment : BaseFragmentVB<FragmentAiVideoRestyleBinding>() {
    private val viewModel by lazy { ViewModelProvider(this).get(AiVideoRestyleViewModel::class.java) }
    /**
     * Holds the last page requested. loadNextPage raises it before the request, a failed standard
     * load lowers it again, and a successful featured load resets it to 1.
     */
    private var pageIndex = 1

    private val adapter by lazy { AiVideoPageAdapter() }
    /**
     * Lazy, so one header view lives as long as the fragment and is reused if onViewCreated runs
     * again.
     */
    private val headBinding by lazy { ItemAiVideoTempHeadBinding.inflate(LayoutInflater.from(context)) }
    private val errorBinding by lazy { ViewLoadAiVideoTempErrorBinding.inflate(LayoutInflater.from(requireContext())) }
    /**
     * Stays null until the first successful featured load; loadFirstPage checks for null to decide
     * whether to show placeholders.
     */
    private var templateList: MutableList<AiVideoMaterialDetailData>? = null
    /**
     * Keeps the whole response so openPreview can hand it to TempPreViewActivity; the standard
     * observer appends each later page to its first category.
     */
    private var materialData: AIVideoRestyleMaterialData? = null
    private var selectedTemplate: AiVideoMaterialDetailData? = null
    private var player: ExoPlayer? = null
    private var videoUrl: String? = null
    /**
     * Set by selectImage and openPreview so the result launcher knows which action to resume after
     * the subscribe screen.
     */
    private var pickingImage = false
    private var pendingIndex: Int? = null
    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, which
     * the Activity Result API requires.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            if (pickingImage) {
                selectImage()
            } else {
                // pendingIndex is never cleared, so it is always the position of the last
                // openPreview call.
                pendingIndex?.let {
                    openPreview(it)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Switches to the main dispatcher before touching the context. On a grant it builds the
        // same picker intent as selectImage but logs a different event key; on a denial it offers
        // the permission settings dialog.
        permissionUtils.registerFragmentLauncher(this) { granted ->
            lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                if (granted) {
                    val intent = checkIntent(Intent(requireContext(), PhotoPickerActivity::class.java))
                    putPair(intent, "EXT_LIMIT_MIN_VIDEO_DURATION" to 2000)
                    putPair(intent, "EXT_ENABLE_ONLY_VIDEO_SELECT" to true)
                    putPair(intent, "EXT_INPUT_AI_VIDEO_TEMP" to selectedTemplate)
                    putPair(intent, "face" to false)
                    putPair(intent, "type" to EnhanceType.AI_VIDEO_RESTYLE.ordinal)
                    intent.startActivity(requireContext())
                    LogWriter.write("AiVideo select image")
                    hostActivity?.also {
                        val bundle = Bundle()
                        bundle.putString("Template", selectedTemplate!!.title.translate.en)
                        EventTracker.instance.logBundleEvent(it, "AIVideo_Top_Tem_Click", bundle)
                    }
                } else {
                    DialogBuilder.openPermissionSettingDialog(requireActivity())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        bindListeners()
    }

    private fun setupViews() {
        // Only an explicit load-more gesture calls loadNextPage.
        binding.srlTempRefresh.setEnableAutoLoadMore(false)
        binding.rvAiVideoTemp.layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        binding.rvAiVideoTemp.adapter = adapter
        (headBinding.root.parent as? ViewGroup)?.removeView(headBinding.root)
        adapter.addHeaderView(headBinding.root)
        // Header height is screen width divided by 2.2, truncated; for example 1080 px gives 490
        // px.
        headBinding.root.layoutParams.height = (ScreenUtils.screenWidth() / 2.2).toInt()
        (headBinding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = DensityUtils.dp2px(8.0f).toInt()
            marginEnd = DensityUtils.dp2px(8.0f).toInt()
            bottomMargin = DensityUtils.dp2px(8.0f).toInt()
        }
        headBinding.root.setCornerRadius(DensityUtils.dp2px(16.0f).toFloat())
    }

    // ---------------------- 数据获取 ----------------------
    private fun loadFirstPage() {
        // Placeholders appear only before the first success, so later refreshes keep the current
        // items visible.
        if (templateList == null) {
            adapter.showPlaceholders()
        }
        viewModel.requestAiVideoMaterialData(1, PAGE_SIZE, true)
    }

    private fun loadNextPage() {
        // Raised before the request; the standard observer rolls it back when data comes back
        // null.
        pageIndex++
        viewModel.requestAiVideoMaterialData(pageIndex, PAGE_SIZE, false)
    }

    private fun observeViewModel() {
        viewModel.getFeaturedData().observe(viewLifecycleOwner) { data ->
            val mTemplateList = data?.aiVideoEffect?.category?.get(0)?.detail
            // Null here means no data, or a missing effect, category or detail. The grid is then
            // cleared and the error view with its reload button is shown.
            if (mTemplateList == null) {
                showToastRes(R.string.refresh_failed_please_try_again_later)
                binding.srlTempRefresh.finishRefresh(false)
                adapter.setList(null)
                adapter.setEmptyView(errorBinding.root)
            } else {
                materialData = data
                // Resets paging so the next load-more asks for page 2.
                pageIndex = 1
                templateList = mTemplateList.toMutableList()
                // An empty first page skips playback, and the header keeps its current player.
                if (templateList!!.isNotEmpty()) {
                    selectedTemplate = templateList!!.first()
                    // Releases the player attached to the header before a new one is built, so
                    // repeated refreshes don't stack players.
                    releasePlayer()
                    startPlayback(selectedTemplate?.videoUrl!!)
                }

                binding.srlTempRefresh.finishRefresh(true)
                adapter.setList(templateList)
                // Shimmer is hidden only here, so a failed first load leaves it running.
                headBinding.root.hideShimmer()
            }
        }

        viewModel.getStandardData().observe(viewLifecycleOwner) { data ->
            val list = data?.aiVideoEffect?.category?.get(0)?.detail
            // A null result counts as a failed request, so paging is rolled back and a retry asks
            // for the same page. For example, page 2 fails, pageIndex returns to 1 and the next
            // load-more asks for 2 again.
            if (data == null) {
                pageIndex--
                binding.srlTempRefresh.finishLoadMore(RELOAD_DELAY)
                showToastRes(R.string.failed_to_load_please_try_again_later)
            } else if (list.isNullOrEmpty()) {
                // A non-null but empty page is treated as the end. pageIndex is not rolled back,
                // so each further load-more asks for a higher page.
                binding.srlTempRefresh.finishLoadMore(RELOAD_DELAY)
                showToastRes(R.string.more_new_styles_coming_soon_stay_tuned)
            } else {
                templateList?.addAll(data.aiVideoEffect!!.category!!.get(0).detail!!)
                // setList copied templateList into the adapter, so the page goes to both; addData
                // reports it as inserted after the header.
                adapter.addData(list)
                // Keeps the preview's list in step with the grid, so the index openPreview sends
                // points at the same template.
                materialData?.aiVideoEffect?.category?.get(0)?.let { it.detail = it.detail + list }
                // All three branches end the load-more with the same 500 delay.
                binding.srlTempRefresh.finishLoadMore(RELOAD_DELAY)
            }
        }
    }

    private fun bindListeners() {
        binding.srlTempRefresh.setOnRefreshListener { loadFirstPage() }
        binding.srlTempRefresh.setOnLoadMoreListener { loadNextPage() }
        errorBinding.tvReload.setOnClickListener { onReloadClick() }
        // The refresh listener is set above first, so this call reaches loadFirstPage and starts
        // the first load.
        binding.srlTempRefresh.autoRefresh()
        adapter.showPlaceholders()
        headBinding.root.showShimmer(true)
        // The position is used as an index into templateList by openPreview.
        adapter.setOnItemClickListener { adapter, view, position ->
            openPreview(position)
        }
        headBinding.root.setOnClickListener { selectImage() }
    }

    private fun onReloadClick() {
        // The error view is removed before refreshing so it doesn't stay over the new results.
        adapter.removeEmptyView()
        binding.srlTempRefresh.autoRefresh()
    }

    private fun selectImage() {
        // Set before checkSub so that a successful subscribe result calls selectImage again.
        pickingImage = true
        checkSub {
            // Before the first load no template is selected, so the tap does nothing.
            if (this.selectedTemplate == null) return@checkSub
            // Only a true result starts the picker here. The callback registered in onCreate
            // builds the same intent when it reports a grant.
            if (permissionUtils.requestFragmentStoragePermission(this)) {
                val intent = checkIntent(Intent(requireContext(), PhotoPickerActivity::class.java))
                putPair(intent, "EXT_LIMIT_MIN_VIDEO_DURATION" to 2000)
                putPair(intent, "EXT_ENABLE_ONLY_VIDEO_SELECT" to true)
                putPair(intent, "EXT_INPUT_AI_VIDEO_TEMP" to selectedTemplate)
                putPair(intent, "face" to false)
                putPair(intent, "type" to EnhanceType.AI_VIDEO_RESTYLE.ordinal)
                intent.startActivity(requireContext())
                DebugLog.log(this)
                LogWriter.write("AiVideo select image")

                hostActivity?.also {
                    val bundle = Bundle()
                    bundle.putString("Source", this.selectedTemplate!!.title.translate.en)
                    EventTracker.instance.logBundleEvent(it, "VRes_Top_Tem_Click", bundle)
                }
            }
        }
    }

    // ⭐ 私有封装：选中某个模板时
    private fun openPreview(position: Int) {
        // Records the tapped position so a successful subscribe result reopens the same preview.
        pickingImage = false
        pendingIndex = position

        checkSub {
            // Out-of-range positions and a missing materialData are ignored; with 11 templates,
            // position 11 does nothing.
            if (position < (templateList?.size ?: 0)
                && templateList?.get(position) != null && materialData != null
            ) {
                hostActivity?.apply {
                    EventTracker.instance.logBundleEvent(
                        this,
                        "VRes_Tem_List_Click",
                        Bundle().apply {
                            putString("Source", templateList!![position].title?.translate?.en)
                        })
                }
                val intent = checkIntent(
                    Intent(
                        requireActivity(), TempPreViewActivity::class.java
                    )
                )
                putPair(intent, "EXT_ALL_AI_VIDEO_TEMP" to materialData)
                putPair(intent, "EXT_ENABLE_ONLY_VIDEO_SELECT" to true)
                // The preview receives position plus one; tapping the first item (0) sends 1.
                putPair(intent, "EXT_ALL_AI_VIDEO_TEMP_INDEX" to position + 1)
                putPair(intent, "EXT_LIMIT_MIN_VIDEO_DURATION" to 2000)
                putPair(intent, "type" to EnhanceType.AI_VIDEO_RESTYLE.ordinal)
                putPair(intent, "face" to false)
                intent.startActivity(requireContext())
            }
        }
    }

    /**
     * Builds a fresh player on each call. It reads the URL through the head video cache, falling
     * back to the network source.
     */
    private fun startPlayback(url: String) {
        videoUrl = url
        headBinding.playVideo.visibility = View.VISIBLE
        player = ExoPlayer.Builder(requireContext()).setLoadControl(VideoCaches.loadControl).build().apply {
            val mediaItem = MediaItem.fromUri(url)
            val dataSourceFactory = CacheDataSource.Factory()
                .setCache(VideoCaches.headVideoCache)
                .setUpstreamDataSourceFactory(DefaultDataSource.Factory(requireContext()))
            setMediaSource(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem))
            // Preview plays muted.
            setVolume(0f)
            // repeat the preview video
            setRepeatMode(1)
            prepare()
            play()
            // Playback failures are only logged as an event; nothing retries.
            addListener(object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    hostActivity?.let {
                        EventTracker.instance.logEvent(it, "VRes_Top_Tem_Play_Fail", "")
                    }
                }
            })
        }

        val playVideo = headBinding.playVideo
        // Releases any player still attached to the view before attaching the new one. After
        // releasePlayer in the featured observer this is normally already null.
        if (playVideo.player != null) {
            playVideo.player?.release()
            playVideo.player = null
        }
        playVideo.player = player
        headBinding.tvUseThis.visibility = View.VISIBLE
    }

    /**
     * Acts on the player attached to the view; the player field keeps its reference to the
     * released instance.
     */
    private fun releasePlayer() {
        headBinding.playVideo.player?.stop()
        headBinding.playVideo.player?.release()
        headBinding.playVideo.player = null
    }

    override fun onResume() {
        super.onResume()
        hostActivity?.let {
            EventTracker.instance.logEvent(it, "AIVideo_Tab_Show", "")
        }
        // Prepares again after onPause. Before the first load, or after a release, nothing is
        // attached and both calls are skipped.
        headBinding.playVideo.player?.prepare()
        headBinding.playVideo.player?.play()
    }

    override fun onPause() {
        super.onPause()
        DebugLog.log(this)
        headBinding.playVideo.player?.pause()
    }

    override fun onDestroyView() {
        // The header outlives the view, so its player is released here and a recreated view gets
        // no player until featured data arrives again.
        releasePlayer()
        super.onDestroyView()
    }

    companion object {
        /**
         * Number of templates requested per page.
         */
        const val PAGE_SIZE = 11;
        const val RELOAD_DELAY = 500;
    }

    // ---------------------- Helpers ----------------------
    private fun checkSub(function: () -> Unit) {
        // The action runs in a coroutine on the default dispatcher. Any paywall mode other than 1
        // runs it at once; mode 1 runs it only for subscribers.
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            if (AppPrefs.instance.getPaywallMode() != 1) {
                function()
                return@launch
            }
            if (ParamUtils.isSubscribe()) {
                function()
                return@launch
            } else {
                // For non-subscribers the action is not run. SubscribeActivity opens through
                // resultLauncher, and on RESULT_OK pickingImage and pendingIndex choose which
                // action to repeat.
                hostActivity?.apply {
                    val intent = Intent(this, SubscribeActivity::class.java)
                    intent.putExtra("source", "AIVideo")
                    intent.putExtra("sort", ParamUtils.getStyleId(EnhanceType.AI_VIDEO_STORY))
                    intent.putExtra("isCallback", true)
                    intent.putExtra("aiVideoType", EnhanceType.AI_VIDEO_RESTYLE.ordinal)
                    intent.putExtra("isSelectFile", false)
                    resultLauncher.launch(intent)
                    EventTracker.instance.logBundleEvent(
                        this, "VRes_Paid_Page_Show", Bundle().apply {
                            putString("Source", "Select_template")
                        })
                    EventTracker.instance.logBundleEvent(
                        this, "Subscribe_Page_Open_All", Bundle().apply {
                            putString("Source", "AIVideo")
                        })
                }
            }
        }
    }
}
