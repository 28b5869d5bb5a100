/*
 * Shows a two-column grid of AI video story templates, loaded page by page through
 * AiVideoStoryViewModel, under a header that loops a muted preview of the first template. A
 * pull-to-refresh requests page 1 and a pull-up requests the next page. The view model's two
 * LiveData streams feed the adapter, the local templates list and materialData, and the code keeps
 * all three in step. Tapping a grid item opens TempPreViewActivity with every loaded template, and
 * tapping the header opens the photo picker for the selected template. Both taps go through
 * checkSub, which may first route to SubscribeActivity and then replay the tap when that activity
 * returns RESULT_OK.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.TempPreViewActivity
import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.AiVideoPageAdapter
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoStoryViewModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentAiVideoStoryBinding
import com.obvinix.photo.enhancer.databinding.ItemAiVideoTempHeadBinding
import com.obvinix.photo.enhancer.databinding.ViewLoadAiVideoTempErrorBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ScreenUtils
import unnamed.DebugLog
import unnamed.VideoCaches
import unnamed.DensityUtils
import unnamed.setCornerRadius

class AiVideoStoryFragment : BaseFragmentVB<FragmentAiVideoStoryBinding>() {

    companion object

    /**
     * Empty view shown when the first page fails; its reload button starts a new refresh. It is
     * inflated with requireContext, so it must not be touched before the fragment is attached.
     */
    private val errorBinding by lazy {
        ViewLoadAiVideoTempErrorBinding.inflate(LayoutInflater.from(requireContext()))
    }
    /**
     * Created once per fragment instance and reused when the view is recreated, so setupRecycler
     * first detaches it from any previous parent before adding it as a header again.
     */
    private val headBinding by lazy {
        ItemAiVideoTempHeadBinding.inflate(LayoutInflater.from(context))
    }
    /**
     * Scoped to this fragment, so it outlives view recreation but not the fragment itself.
     */
    private val viewModel: AiVideoStoryViewModel by lazy {
        ViewModelProvider(this)[AiVideoStoryViewModel::class.java]
    }
    private val adapter: AiVideoPageAdapter by lazy { AiVideoPageAdapter() }

    /**
     * Last page number requested. loadNextPage raises it before each request, and a null load-more
     * result lowers it again, so a failed page is asked for once more. For example, page 2 → 3 is
     * requested, the result is null, and page goes back to 2.
     */
    private var page = 1
    /**
     * Stays null until the first page succeeds; loadFirstPage uses null to decide whether to show
     * placeholders.
     */
    private var templates: MutableList<AiVideoMaterialDetailData>? = null
    private var player: ExoPlayer? = null
    /**
     * Full response of the last successful first page. Its first category's detail list is
     * extended with every later page, so TempPreViewActivity receives all loaded templates.
     */
    private var materialData: AIVideoMaterialData? = null
    /**
     * First template of the latest first page; the header previews its video and the picker
     * receives it.
     */
    private var selectedTemplate: AiVideoMaterialDetailData? = null
    private var videoUrl: String? = null
    /**
     * Set true by requestPick and false by openTemplate, so subscribeLauncher knows which gated
     * action to replay.
     */
    private var retryWithPicker = false
    /**
     * Grid index from the last openTemplate call, replayed after a successful subscription.
     */
    private var pendingPosition: Int? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the recycler and adapter must exist before observers deliver data, and
        // bindListeners ends by calling autoRefresh, which starts the first request.
        setupRecycler()
        observeData()
        bindListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When storage permission is granted, this opens the picker with the same extras as
        // requestPick. When it is denied, it offers the permission settings dialog instead.
        permissionUtils.registerFragmentLauncher(this) { granted ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (granted) {
                    val intent = Intent(context, PhotoPickerActivity::class.java).apply {
                        putExtra("EXT_ENABLE_ENABLE_VIDEO_SELECT", true)
                        putExtra("EXT_INPUT_AI_VIDEO_TEMP", selectedTemplate)
                        putExtra("face", false)
                        putExtra("type", EnhanceType.AI_VIDEO_STORY.ordinal)
                    }
                    startActivity(intent)
                    LogWriter.logW("AiVideo select image")

                    // Analytics are logged only while a host activity is attached.
                    hostActivity?.let {
                        val bundle = Bundle()
                        bundle.putString("Template", selectedTemplate!!.title.translate.en)
                        EventTracker.logBundleEvent(it, "AIVideo_Top_Tem_Click", bundle)
                    }
                } else {
                    DialogBuilder.openPermissionSettingDialog(requireActivity())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        hostActivity?.let { EventTracker.logEvent(it, "AIVideo_Tab_Show", "") }
        // prepare has no effect on a player that is already prepared, and it readies one left
        // idle, for example after a playback error; play then resumes the loop that onPause
        // paused.
        headBinding.playVideo.player?.prepare()
        headBinding.playVideo.player?.play()
    }

    override fun onPause() {
        super.onPause()
        DebugLog.onFragmentPause(this)
        headBinding.playVideo.player?.pause()
    }

    override fun onDestroyView() {
        // headBinding outlives the view, so its player is released here; clearing the field leaves
        // no reference to the released instance.
        releaseVideo()
        player = null
        super.onDestroyView()
    }

    // ── Setup ─────────────────────────────────────────────────────────────────

    private fun setupRecycler() {
        // Next pages load only through the pull-up listener, not automatically when the list
        // reaches the bottom.
        binding.srlTempRefresh.setEnableAutoLoadMore(false)
        binding.rvAiVideoTemp.layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        binding.rvAiVideoTemp.adapter = adapter

        (headBinding.root.parent as? ViewGroup)?.removeView(headBinding.root)
        // The header scrolls with the grid as the adapter's header view.
        adapter.addHeaderView(headBinding.root)
        // Height follows screen width: on a 1080 px wide screen, 1080 / 2.2 = 490.9, which
        // truncates to 490 px.
        headBinding.root.layoutParams.height = (ScreenUtils.getWidth() / 2.2).toInt()
        headBinding.root.layoutParams.let {
            // 8 dp margins on start, end and bottom set the header card apart from the grid.
            val mlp = it as ViewGroup.MarginLayoutParams
            mlp.marginStart  = DensityUtils.dp(8f).toInt()
            mlp.marginEnd    = DensityUtils.dp(8f).toInt()
            mlp.bottomMargin = DensityUtils.dp(8f).toInt()
        }
        headBinding.root.setCornerRadius(DensityUtils.dp(16f).toFloat())
    }

    private fun observeData() {
        // First page
        viewModel.primaryMaterial.observe(viewLifecycleOwner) { data ->
            val items = data?.aiVideoEffect?.category?.get(0)?.detail
            // items is null when the response, its aiVideoEffect, the first category or that
            // category's detail is missing. In that case the refresh is marked failed, the list is
            // cleared and the reload view is shown.
            if (items == null) {
                showToastRes(R.string.refresh_failed_please_try_again_later)
                binding.srlTempRefresh.finishRefresh(false)
                adapter.setList(null)
                adapter.setEmptyView(errorBinding.root)
                return@observe
            }
            materialData = data
            // On success, page is reset to 1 and templates is replaced with a mutable copy so that
            // later pages can be appended.
            page = 1
            templates = items.toMutableList()
            // Only a non-empty page changes the header: the old player is released and the first
            // template's video becomes the preview.
            if (templates!!.isNotEmpty()) {
                selectedTemplate = templates!!.first()
                releaseVideo()
                setupVideo(selectedTemplate?.videoUrl!!)
            }
            binding.srlTempRefresh.finishRefresh(true)
            adapter.setList(templates)
            headBinding.root.startShimmer()
        }

        // Load-more pages
        viewModel.secondaryMaterial.observe(viewLifecycleOwner) { data ->
            val items = data?.aiVideoEffect?.category?.get(0)?.detail
            when {
                // A null result means the load-more request failed, so the page counter is stepped
                // back.
                data == null -> {
                    page--
                    binding.srlTempRefresh.finishLoadMore(500)
                    showToastRes(R.string.failed_to_load_please_try_again_later)
                }
                // An empty page leaves page raised, so the next pull asks for the page after it.
                items.isNullOrEmpty() -> {
                    binding.srlTempRefresh.finishLoadMore(500)
                    showToastRes(R.string.there_are_no_more_templates)
                }
                else -> {
                    templates?.addAll(items)
                    // setList copied templates into the adapter, so the page goes to both;
                    // addData reports it as inserted after the header.
                    adapter.addData(items)
                    // The new page is also appended to materialData's first category, so the list
                    // sent to TempPreViewActivity keeps the same order and size as templates.
                    materialData?.aiVideoEffect?.category?.get(0)?.let { it.detail = it.detail + items }
                    binding.srlTempRefresh.finishLoadMore(500)
                }
            }
        }
    }

    private fun bindListeners() {
        // Listeners are attached before autoRefresh so that the refresh it triggers reaches
        // loadFirstPage.
        binding.srlTempRefresh.setOnRefreshListener   { loadFirstPage() }
        binding.srlTempRefresh.setOnLoadMoreListener  { loadNextPage()  }
        errorBinding.tvReload.setOnClickListener {
            adapter.removeEmptyView()
            binding.srlTempRefresh.autoRefresh()
        }
        binding.srlTempRefresh.autoRefresh()

        // Placeholders and the header shimmer stand in until the first page arrives.
        adapter.showPlaceholders()
        headBinding.root.showShimmer(true)
        adapter.setOnItemClickListener { _, _, position -> openTemplate(position) }
        headBinding.root.setOnClickListener { requestPick() }
    }

    // ── Paging ────────────────────────────────────────────────────────────────

    private fun loadFirstPage() {
        // Placeholders appear only before any page has loaded; a later refresh keeps the current
        // list on screen.
        if (templates == null) {
            adapter.showPlaceholders()
        }
        // Always asks for page 1, whatever the page field holds; the primaryMaterial observer
        // resets page on success.
        viewModel.requestAiVideoMaterialData(1, 11, true)
    }

    private fun loadNextPage() {
        // Raised before the request, so the request asks for the new value.
        page++
        viewModel.requestAiVideoMaterialData(page, 11, false)
    }

    // ── Video ─────────────────────────────────────────────────────────────────

    private fun setupVideo(url: String) {
        videoUrl = url
        headBinding.playVideo.isVisible = true

        // Each call builds a new player that uses the shared load control; the caller releases the
        // previous one through releaseVideo.
        val exo = ExoPlayer.Builder(requireContext())
            .setLoadControl(VideoCaches.loadControl)
            .build()
        // Streams the preview through the shared video cache
        val dataSourceFactory = CacheDataSource.Factory()
            .setCache(VideoCaches.headVideoCache)
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(requireContext()))
        val source = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(url))
        exo.setMediaSource(source)
        // Muted and repeating a single item, so the preview loops silently.
        exo.volume     = 0f
        exo.repeatMode = Player.REPEAT_MODE_ONE
        exo.prepare()
        exo.play()
        // On a playback error the listener only logs an event; it does not retry.
        exo.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                hostActivity?.let { EventTracker.logEvent(it, "AIVideo_Top_Tem_Play_Fail", "") }
            }
        })
        player = exo

        // Any player still attached to the view is released before the new one replaces it.
        headBinding.playVideo.apply {
            if (this.player != null) {
                this.player?.release()
                this.player = null
            }
            this.player = this@AiVideoStoryFragment.player
        }
        headBinding.tvUseThis.isVisible = true
    }

    /**
     * Works through the view's player rather than the player field, so it releases whatever the
     * header is currently showing.
     */
    private fun releaseVideo() {
        headBinding.playVideo.player?.stop()
        headBinding.playVideo.player?.release()
        headBinding.playVideo.player = null
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    private fun openTemplate(index: Int) {
        // Records this tap as the action to replay after subscribing.
        retryWithPicker  = false
        pendingPosition  = index
        checkSub {
            // These checks run inside the gate because the list may have changed before a deferred
            // action runs, for example after a refresh during the subscribe flow.
            if (index >= (templates?.size ?: 0)) return@checkSub
            if (templates?.get(index) == null) return@checkSub
            val material = materialData ?: return@checkSub
            val intent = Intent(requireContext(), TempPreViewActivity::class.java).apply {
                putExtra("EXT_ALL_AI_VIDEO_TEMP",           material)
                putExtra("EXT_ENABLE_ENABLE_VIDEO_SELECT",  true)
                putExtra("type",                            EnhanceType.AI_VIDEO_STORY.ordinal)
                // The position is sent as index + 1, so the first grid item is sent as 1.
                putExtra("EXT_ALL_AI_VIDEO_TEMP_INDEX",     index + 1)
            }
            hostActivity?.let {
                val bundle = Bundle()
                bundle.putString("Template", templates!![index].title?.translate?.en)
                EventTracker.logBundleEvent(it, "AIVideo_Tem_List_Click", bundle)
            }
            startActivity(intent)
        }
    }

    private fun requestPick() {
        retryWithPicker = true
        checkSub {
            if (selectedTemplate == null) return@checkSub

            // The picker opens at once only when this returns true; otherwise opening it is left
            // to the callback registered in onCreate.
            if (permissionUtils.requestFragmentStoragePermission(this)) {
                val intent = Intent(context, PhotoPickerActivity::class.java).apply {
                    putExtra("EXT_ENABLE_ENABLE_VIDEO_SELECT", true)
                    putExtra("EXT_INPUT_AI_VIDEO_TEMP",        selectedTemplate)
                    putExtra("face",                           false)
                    putExtra("type",                           EnhanceType.AI_VIDEO_STORY.ordinal)
                }
                startActivity(intent)
                LogWriter.logW("AiVideo select image")

                hostActivity?.let {
                    val bundle = Bundle()
                    bundle.putString("Template", selectedTemplate!!.title.translate.en)
                    EventTracker.logBundleEvent(it, "AIVideo_Top_Tem_Click", bundle)
                }
            }
        }
    }

    // ── Subscription gate ─────────────────────────────────────────────────────

    private val subscribeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            // Only RESULT_OK replays the last gated action, which then passes through checkSub
            // again; any other result drops it.
            if (retryWithPicker) requestPick()
            else pendingPosition?.let { openTemplate(it) }
        }

    // Runs the action directly, or opens the subscribe page when a subscription is required but missing
    private fun checkSub(function: () -> Unit) {
        lifecycleScope.launch(Dispatchers.Default) {
            // Paywall mode 1 requires a subscription for both actions; any other mode runs the
            // action directly.
            if (AppPrefs.instance.getPaywallMode() == 1) {
                if (ParamUtils.isSubscribe()) {
                    function()
                } else {
                    hostActivity?.apply {
                        val intent = Intent(this, SubscribeActivity::class.java).apply {
                            putExtra("source",       "AIVideo")
                            putExtra("sort",         ParamUtils.getStyleId(EnhanceType.AI_VIDEO_STORY))
                            putExtra("aiVideoType",  EnhanceType.AI_VIDEO_STORY.ordinal)
                            putExtra("isCallback",   true)
                            putExtra("isSelectFile", false)
                        }
                        // Started through subscribeLauncher so the result comes back to this
                        // fragment and can replay the pending action.
                        subscribeLauncher.launch(intent)
                        val paidBundle = Bundle()
                        paidBundle.putString("Source", "Select_template")
                        EventTracker.logBundleEvent(this, "AIVideo_Paid_Page_Show", paidBundle)
                        val openBundle = Bundle()
                        openBundle.putString("Source", "AIVideo")
                        EventTracker.logBundleEvent(this, "Subscribe_Page_Open_All", openBundle)
                    }
                }
            } else {
                function()
            }
        }
    }

}
