/*
 * Shows one category of AI style templates as a two-column staggered grid inside a pull-to-refresh
 * layout, with an optional promo banner header that is a looping muted video, an image or a GIF.
 * onViewCreated wires things in a fixed order: views and the ViewModel, refresh listeners, bus
 * events, then ViewModel flows, and each step relies on the ViewModel created first. A template
 * tap passes a 1.5 second click guard, is logged, and, if it needs one, is checked for a
 * subscription before the photo picker opens. Blind box taps check the daily usage limits, then
 * send a random template pool to the picker. Star taps add or remove a Room favourite record, and
 * the two extension functions at the end bind the star state for each item and close a refresh
 * once subscription state is known.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.gson.Gson
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiStyle.AiCombinedFunViewModel
import com.obvinix.photo.enhancer.aiStyle.adapter.AiCombinedFunAdapter
import com.obvinix.photo.enhancer.aiVideo.ui.fragment.AiStyleFragment
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.AIPhotoStarView
import com.obvinix.photo.enhancer.common.widget.WebActivity
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import com.obvinix.photo.enhancer.databinding.FragmentAiCombinedFunBinding
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnalyticsHelper
import unnamed.AppPrefs
import unnamed.AppTracker
import unnamed.ClickRecorder
import unnamed.eventPointUpload
import unnamed.dpToPx
import unnamed.dpToPxFloat
import unnamed.DataCacheHelper
import unnamed.FunctionType
import unnamed.ListConverter
import unnamed.LogUtils
import unnamed.ScreenUtils
import unnamed.SizeUtils
import unnamed.VideoCaches
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.putPair
import unnamed.setCornerRadius
import unnamed.addBottomPadding
import unnamed.checkIntent
import unnamed.AdStatus
import unnamed.AiPhotoStartDao
import unnamed.ConfigMapper
import unnamed.ResizeFlag
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.formatTemplateName
import unnamed.DebugLog
import unnamed.VersionCheck


/**
 * Holds the grid list `items`, the random pool, the banner player and the scroll and load flags
 * that the listeners, collectors and lifecycle callbacks below all share.
 */
class AiCombinedFunFragment :
    BaseFragmentVB<FragmentAiCombinedFunBinding>() {

    /**
     * Assigned in initView; every other setup step and listener reads it, so nothing may touch it
     * before onViewCreated has run initView.
     */
    internal lateinit var aiCombinedFunViewModel: AiCombinedFunViewModel

    /**
     * Falls back to 0 when the argument is missing; it is passed to loadData on each refresh after
     * the first.
     */
    internal val classificationId: Int by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getInt("KEY_CLASSIFICATION_ID", 0) ?: 0
    }

    /**
     * Empty when absent. "for_you" turns on the scroll-to-template bus, banner loading and the
     * "Normal" blind box tag, and "favorite" makes every pull-to-refresh call refresh instead of
     * loadData. The value is also passed on to the picker.
     */
    internal val typeKey: String by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString("KEY_TYPE_KEY", "") ?: ""
    }

    /**
     * Defaults to -1 and is compared with the parent AiStyleFragment's currentPage in onResume to
     * decide whether this page scrolls back to the top.
     */
    private val currentIndex: Int by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getInt("KEY_INDEX", -1) ?: -1
    }

    /**
     * One adapter instance shared by the grid, the banner header, every click listener and the
     * extension functions at the end of this document.
     */
    internal val adapter by lazy { AiCombinedFunAdapter() }

    /**
     * -1 means nothing is pending. The for_you bus sets it, and scrollToPending uses it once,
     * either right away while resumed or when the next load-finished event arrives.
     */
    private var pendingScrollPosition = -1

    /**
     * Set on every model tap, before the click guard decides whether the tap goes through.
     */
    internal var selectedModel: BaseModel? = null

    /**
     * Set to true as a random launch begins and cleared when openPhotoPicker runs.
     */
    internal var isLaunchingPicker = false

    /**
     * The same list instance is handed to the adapter in initView, so its size is the item count
     * used for range rebinds after the header rows.
     */
    internal var items: MutableList<AiCombinedFunAdapter.MutItemDetailEntity> = ArrayList()

    /**
     * Cleared and refilled in place by randomTemplateFlow, and read when a blind box tap launches
     * the picker.
     */
    internal var randomTemplates: MutableList<Detail> = ArrayList()

    /**
     * Survives view recreation because it is a fragment field. Once true, later banner emissions
     * are ignored, so only one banner header is added.
     */
    internal var bannerShown = false // 记录横幅是否已显示

    // 视频播放器实例
    private var videoPlayer: Player? = null

    /**
     * Holds the JSON of the detail from the most recent template tap that went through the click
     * guard.
     */
    internal var detailJson: String? = null

    /**
     * True between onResume and onStop; while false, a pending scroll waits for the next
     * load-finished event.
     */
    private var isResumed = false

    /**
     * Chooses between refresh and loadData. The first non-favourite pull calls refresh, and later
     * pulls call loadData. onResume calls refresh only once this is false.
     */
    private var isFirstLoad = true

    companion object

    /**
     * Moves to the main thread through lifecycleScope and runs `action` there, so the action is
     * dropped if the lifecycle ends first.
     */
    private fun launchTask(eventName: String, selectType: Int, sid: String, action: () -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                action()
            }
        }
    }

    /**
     * Resets the position to -1 after scrolling, so a later load-finished event does not jump to
     * it again.
     */
    private fun scrollToPending() {
        if (pendingScrollPosition != -1) {
            binding.rvCombinedContent.scrollToPosition(pendingScrollPosition)
            pendingScrollPosition = -1
        }
    }


    // 显示广告横幅
    internal fun initBanner(banner: MaterialBanner) {

        // With no host activity there is no banner, and bannerShown stays false so a later
        // emission can still try.
        val mActivity = hostActivity ?: return
        // This region code must appear in banner.source for the banner to show.
        val regionCode = AppPrefs.instance.getNatural(mActivity)

        // When the override is on, the banner's routing fields are replaced before any checks, so
        // clicks follow ConfigMapper's values instead of the server's.
        if (ConfigMapper.overrideEnabled) {
            banner.clickType = ConfigMapper.clickType
            banner.funId = ConfigMapper.funId
            banner.boxId = ConfigMapper.boxId
            banner.categoryId = ConfigMapper.categoryId
        }

        // All three must hold: the banner is enabled, its version is at or below "1.29.0" when
        // compared part by part as numbers, and its source list contains this region code.
        if (banner.show && VersionCheck.compare(banner.version, "1.29.0") <= 0 && banner.source
                .contains(regionCode)
        ) {
            // bgType 2 is video, and 1 (image) and 3 (GIF) share the photo layout. Any other type
            // adds no header, but bannerShown is still set to true.
            if (banner.bgType == 2) {
                // 视频广告
                val bannerVideo =
                    View.inflate(mActivity, R.layout.view_for_you_banner_video, null)
                // 获取布局中的子视图
                val bannerTipsOne = bannerVideo.findViewById<TextView>(R.id.banner_tips_one)
                val bannerTipsTwo = bannerVideo.findViewById<TextView>(R.id.banner_tips_two)
                val bannerBtn = bannerVideo.findViewById<TextView>(R.id.banner_btn)
                val contentLayout =
                    bannerVideo.findViewById<ShimmerFrameLayoutX>(R.id.contentLayout)
                // 绑定数据
                bannerTipsOne.text =
                    banner.title.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                // All three texts are picked by the current locale from the banner's translation
                // tables.
                bannerTipsTwo.text =
                    banner.content.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                bannerBtn.text =
                    banner.button.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                // 视频点击跳转事件
                contentLayout.setOnClickListener {
                    // The click handler runs on the IO dispatcher inside lifecycleScope, so it
                    // stops if the fragment is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) { bannerClickCoroutine(mActivity, banner) }
                }

                // The header sits in front of the grid items, which is why range rebinds start at
                // adapter.headerLayoutCount.
                adapter.addHeaderView(bannerVideo)
                // Width is the screen minus 12dp on each side, and height keeps the bgScale ratio.
                // For example, a 1080px screen at 3x density gives 1080 - 72 = 1008, and bgScale
                // [16, 9] gives 1008 × 9/16 = 567. bgScale needs two entries and a non-zero first
                // one.
                val width = ScreenUtils.getScreenWidth() - dpToPx(12) * 2
                val height =
                    (width * (banner.bgScale[1].toFloat() / banner.bgScale[0].toInt())).toInt()
                // If the inflated view has no layout params, the safe calls skip the size change.
                val layoutParams = bannerVideo.layoutParams
                layoutParams?.width = width
                layoutParams?.height = height
                bannerVideo.layoutParams = layoutParams

                // The shimmer stays on as a placeholder until the player reports STATE_READY.
                contentLayout.isActivated = true
                contentLayout.showShimmer(true)

                val playVideo = bannerVideo.findViewById<StyledPlayerView>(R.id.play_video)
                playVideo.apply {
                    setCornerRadius(this, dpToPxFloat(6))
                }

                // A new player is built for each banner and kept in videoPlayer, so onPause,
                // onResume and onDestroy can pause, restart and release it.
                val player = ExoPlayer.Builder(mActivity).build() // 获取 ExoPlayer 实例

                // 配置视频源
                val movieItem =
                    MediaItem.fromUri(banner.bgUrl)
                val networkDataSourceFactory = DefaultDataSource.Factory(PhotoEnhancerApp.getInstance()!!)

                // CacheDataSource serves bytes from bannerVideoCache when they are cached and
                // fetches the rest through the default upstream factory, so replays and revisits
                // can avoid the network.
                val cache = CacheDataSource.Factory()
                    .setCache(VideoCaches.bannerVideoCache).setUpstreamDataSourceFactory(networkDataSourceFactory)

                val oemdoutSource = ProgressiveMediaSource.Factory(cache).createMediaSource(movieItem)

                player.setMediaSource(oemdoutSource)
                player.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        // Only the ready state clears the placeholder. Buffering or errors leave
                        // the shimmer running.
                        if (playbackState == Player.STATE_READY) {
                            // 视频准备就绪后再隐藏占位图
                            contentLayout.isActivated = false
                            contentLayout.showShimmer(false)
                        }
                    }
                })
                playVideo.setPlayer(player)
                // 1 is Player.REPEAT_MODE_ONE, so the single clip loops, and volume 0 plays it
                // muted.
                playVideo.player?.repeatMode = 1
                playVideo.player?.volume = 0f
                playVideo.player?.prepare()
                playVideo.player?.play()
                videoPlayer = playVideo.player
            } else if (banner.bgType == 1 || banner.bgType == 3) {
                // Rounds the corners to a 6dp radius, matching the 6dp corner set on the video
                // view.
                val round = RoundedCorners(SizeUtils.dp2px(6f)) // 圆角半径
                val requestOptions =
                    RequestOptions.bitmapTransform(round) // 设置圆角
                // 获取布局文件并初始化视图组件
                val bannerPhoto =
                    View.inflate(mActivity, R.layout.view_for_you_banner_photo, null)
                val bannerImage = bannerPhoto.findViewById<ImageView>(R.id.banner_image)
                val bannerLayout = bannerPhoto.findViewById<ShimmerFrameLayoutX>(R.id.contentLayout)

                val bannerTipsOne = bannerPhoto.findViewById<TextView>(R.id.banner_tips_one)
                val bannerTipsTwo = bannerPhoto.findViewById<TextView>(R.id.banner_tips_two)
                val bannerBtn = bannerPhoto.findViewById<TextView>(R.id.banner_btn)
                bannerLayout.isActivated = true
                bannerLayout.showShimmer(true)                // 跳转活动
                bannerLayout.setOnClickListener {
                    lifecycleScope.launch(Dispatchers.IO) { bannerClickCoroutine(mActivity, banner) }
                }

                bannerTipsOne.text =
                    banner.title.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                bannerTipsTwo.text =
                    banner.content.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                bannerBtn.text =
                    banner.button.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                // 绑定数据
                adapter.addHeaderView(bannerPhoto)

                // 24dp total equals the video branch's 12dp on each side. Here the size goes on
                // the shimmer container rather than the inflated root.
                val width = ScreenUtils.getScreenWidth() - dpToPx(24)
                val height =
                    (width * (banner.bgScale[1].toFloat() / banner.bgScale[0].toInt())).toInt()
                val layoutParams = bannerLayout.layoutParams
                layoutParams?.width = width
                layoutParams?.height = height
                bannerLayout.layoutParams = layoutParams
                if (banner.bgType == 3) {
                    // GIFs are decoded at full screen width by the ratio height, not at the inset
                    // banner width.
                    Glide.with(PhotoEnhancerApp.getInstance()!!).asGif()
                        .load(banner.bgUrl)
                        .override(ScreenUtils.getScreenWidth(), height)
                        .listener(
                            object : RequestListener<GifDrawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<GifDrawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // On failure the shimmer stays on as the placeholder, and
                                    // returning false leaves Glide's usual failure handling in
                                    // place.
                                    bannerLayout.isActivated = true
                                    bannerLayout.showShimmer(true)
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: GifDrawable,
                                    model: Any,
                                    target: Target<GifDrawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false lets Glide put the GIF into bannerImage
                                    // after the shimmer is switched off.
                                    bannerLayout.isActivated = false
                                    bannerLayout.showShimmer(false)
                                    return false
                                }
                            },
                        ) // 添加加载状态监听器
                        .into(bannerImage)
                } else {
                    // Static images are requested at the exact banner size, with the corner
                    // transform and a center crop.
                    Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
                        .override(width, height)
                        .apply(requestOptions)
                        .transform(CenterCrop())
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                            ): Boolean {
                                bannerLayout.isActivated = true
                                bannerLayout.showShimmer(true)
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any,
                                target: Target<Bitmap>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                bannerLayout.isActivated = false
                                bannerLayout.showShimmer(false)
                                return false
                            }
                        })
                        .load(banner.bgUrl)
                        .into(bannerImage)
                }
            }

            // Set only when the show, version and region checks pass, whatever the bgType.
            bannerShown = true
        }
    }

    /**
     * Adds the ViewModel as a lifecycle observer and wires pull-to-refresh and pull-up on the
     * refresh layout.
     */
    private fun observeViewModel() {
        lifecycle.addObserver(aiCombinedFunViewModel)
        binding.srlRefresh.setOnMultiListener(object : SimpleMultiListener() {})
        // A safety timer: if no data handler closes the refresh within 5 seconds, this Runnable
        // does.
        val task = Runnable { binding.srlRefresh.finishRefresh() }
        binding.srlRefresh.setOnRefreshListener {
            // Removing the old callback first restarts the 5 second timer on each pull instead of
            // stacking timers.
            binding.srlRefresh.removeCallbacks(task)
            binding.srlRefresh.postDelayed(task, 5000L)
            // The favourites page always reloads through refresh(activity), whatever isFirstLoad
            // holds.
            if (typeKey == "favorite") {
                isFirstLoad = false
                hostActivity?.let { aiCombinedFunViewModel.refresh(it) }
            } else if (!isFirstLoad) {
                aiCombinedFunViewModel.loadData(classificationId, typeKey)
            } else {
                // The first non-favourite pull calls refresh and clears isFirstLoad, but only if a
                // host activity exists. Otherwise the flag stays set and the next pull tries
                // again.
                hostActivity?.let {
                    isFirstLoad = false
                    aiCombinedFunViewModel.refresh(it)
                }
            }
        }
        // Pull-up loads nothing here. After 500ms it posts 0 on BUS_MOVE_NEXT_SELECT and closes
        // the load-more state.
        binding.srlRefresh.setOnLoadMoreListener {
            binding.root.postDelayed({
                FlowBus.obtainEventBus<Int>("BUS_MOVE_NEXT_SELECT").post(0)
                binding.srlRefresh.finishLoadMore()
            }, 500L)
        }
    }

    private fun registerBusEvents() {
        if (typeKey == "for_you") {
            // Turns a template id into an adapter position and stores it as the pending scroll
            // target.
            FlowBus.obtainEventBus<String>("BUS_AI_PHOTO_FRAGMENT_ID").register(this) { id: String ->
                val position = adapter.indexOfKey(id)
                pendingScrollPosition = position
                if (isResumed) scrollToPending()
            }
        }
        // Any value on this bus clears the adapter's new-user flag; the Boolean itself is ignored.
        FlowBus.obtainEventBus<Boolean>("BUS_FIRST_USE_PHOTO").register(this) { _: Boolean ->
            adapter.setNewUser(false)
        }
        // Any emission switches the festival look on and rebinds the grid items.
        FlowBus.obtainEventBus<Boolean>("BUS_ENABLE_FESTIVAL_UI").register(this) { _: Boolean ->
            notifyItemsChanged()
        }

        // Registered against this fragment's view lifecycle.
        hostActivity?.let {
            // This one bus is tied to the view lifecycle; the others above are registered with the
            // fragment itself.
            FlowBus.obtainEventBus<MaterialBanner>("BUS_PHOTO_ADS_BANNER_BOX").register(viewLifecycleOwner) { banner: MaterialBanner ->
                aiCombinedFunViewModel.handleBannerAction(banner)
            }
        }
    }

    /**
     * Builds the grid, its animation and spacing settings, and every adapter listener. It creates
     * the ViewModel first and does nothing at all without a host activity.
     */
    private fun initView() {
        val mActivity = hostActivity ?: return
        // Scoped to this fragment, so each page has its own ViewModel.
        aiCombinedFunViewModel = ViewModelProvider(this).get(AiCombinedFunViewModel::class.java)
        // With auto load-more off, the load-more handler runs only on an explicit pull-up.
        binding.srlRefresh.setEnableAutoLoadMore(false)
        binding.srlRefresh.setEnableOverScrollBounce(false)
        // Pads by MainActivity.tabHeight and insets the footer by the same amount.
        binding.srlRefresh.addBottomPadding(MainActivity.tabHeight)
        binding.srlRefresh.setFooterInsetStartPx(MainActivity.tabHeight)
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        binding.rvCombinedContent.layoutManager = layoutManager


        // Check if item animator is DefaultItemAnimator
        val itemAnimator = binding.rvCombinedContent.itemAnimator
        // Change animations are turned off, and the change duration set to 0 below, so
        // notifyItemChanged from star toggles and festival rebinds swaps the item in place without
        // a cross-fade.
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        (binding.rvCombinedContent.itemAnimator as? SimpleItemAnimator)?.run {
            supportsChangeAnimations = false
        }

        binding.rvCombinedContent.itemAnimator?.changeDuration = 0


        binding.rvCombinedContent.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each item gets 4dp on both sides, so neighbouring columns sit 8dp apart, plus
                // 8dp below each item.
                val space = dpToPx(4)
                outRect.left = space
                outRect.right = space
                outRect.bottom = space * 2
            }
        })

        binding.rvCombinedContent.adapter = adapter

        // When the festival config is on, the festival look is enabled before the items are handed
        // to the adapter.
        if (DataCacheHelper.FestivalCache.getConfig2()?.show == true) {
            notifyItemsChanged()
        }

        // The adapter gets the `items` list itself, which the ViewModel collectors fill later.
        adapter.setNewInstance(items)

        adapter.setOnKeyClickListener { blindType: String? ->
            lifecycleScope.launch(Dispatchers.Main) {
                // The limit check suspends while it reads the subscription on IO, so it runs
                // inside a coroutine on Main. A limited tap shows the limit dialog and goes no
                // further.
                if (!limitBlindUsageCount(blindType)) {
                    // 999999 marks the base blind box, whose finished uses count against its
                    // daily limit; other boxes keep the default.
                    launchPickRandom(randomTemplates, if (blindType == null) 999999 else -999999)
                }
            }
        }
        // Opens a photo template. The tap passes if at least 1500ms have passed since
        // ClickRecorder.lastClickTime, and lastClickTime is then set to now.
        adapter.setOnModelClickListener { model: BaseModel, viewType: Int, isUnfold: Boolean, detail: Detail? ->

            // 先记录选中的模型
            selectedModel = model
            // 处理跳转
            if (System.currentTimeMillis() - ClickRecorder.lastClickTime >= 1500) { // 防抖保护点击区间1.5秒
                // View type 0 (a fun type this version cannot open) shows a tip dialog instead.
                if (viewType == 0) {
                    DialogBuilder.getVersionNotAvailableDialog(requireActivity())

                } else {
                    // Gson writes a null detail as the text "null", which is then passed on as the
                    // picker's detail extra.
                    hostActivity?.let { activity ->
                        val json = Gson().toJson(
                            detail,
                            Detail::class.java
                        )
                        detailJson = json
                        // 跳转图片选择
                        select(
                            model,
                            activity,
                            isUnfold,
                            json
                        )
                    }
                }
                // 重置防抖
                ClickRecorder.lastClickTime = System.currentTimeMillis()
                // Clears the timestamp after 1.5 seconds in a scope not tied to this fragment, so
                // the guard window closes even if the page is left.
                CoroutineScope(Dispatchers.IO).launch {
                    delay(1500)
                    ClickRecorder.lastClickTime = 0
                }
            }
        }
        // Opens a video template. The fun type parsed from the config picks the analytics name and
        // the function type, and `next` is what finally runs.
        adapter.setOnItemClickListener { bean: Detail?, next: () -> Unit ->
            val it = bean ?: return@setOnItemClickListener
            AppTracker.setMediaType("Video")

            var selectType = FunctionType.AI_VIDEO_STORY.ordinal
            // Fun types 2, 7 and 9 map to Deforum, Dance and Style, and any other value falls back
            // to Deforum with AI_VIDEO_STORY.
            val name = when (ConfigMapper.parseFunType(it.config)) {
                2 -> {
                    selectType = FunctionType.AI_VIDEO_STORY.ordinal
                    "Deforum"
                }

                7 -> {
                    selectType = FunctionType.AI_VIDEO_DANCE.ordinal
                    "Dance"
                }

                9 -> {
                    selectType = FunctionType.AI_VIDEO_RESTYLE.ordinal
                    "Style"
                }

                else -> {
                    selectType = FunctionType.AI_VIDEO_STORY.ordinal
                    "Deforum"
                }
            }
            // Example: config type 7 and English title "Hip Hop" give "Dance_Hip_Hop".
            val eventName = "${name}_${it.title.translate.en.trim().replace(" ", "_")}"

            // `next` runs on the main thread through lifecycleScope.
            launchTask(
                eventName, selectType, it.sid
            ) {
                next()
            }
        }
        // Routes a banner tap by clickType: 1 opens the URL in WebActivity with the localised
        // title, 2, 4 and 5 post to event buses, 3 goes to the ViewModel, and any other value does
        // nothing.
        adapter.setOnBannerClickListener { it: MaterialBanner ->
            when (it.clickType.toInt()) {
                //跳转UIL
                1 -> {
                    val intent = Intent(mActivity, WebActivity::class.java)
                    intent.putExtra("url", it.url)
                    intent.putExtra(
                        "title", it.title.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                    )
                    startActivity(intent)
                }

                2 -> {
                    FlowBus.obtainEventBus<MaterialBanner>("BUS_ROUTING_BANNER_SELECT").post(it)
                }

                3 -> {
                    aiCombinedFunViewModel.handleBannerAction(it)
                }

                4 -> {
                    FlowBus.obtainEventBus<Int>("BUS_MINE_ADS_BANNER_FUN").post(it.funId)
                }

                5 -> {
                    FlowBus.obtainEventBus<MaterialBanner>("BUS_VIDEO_ADS_BANNER").post(it)
                }

                else -> {}
            }
        }

        // One DAO and one Gson are created here and shared by every star tap.
        val repairDao = RepairDataBase.getDatabase(mActivity).aiPhotoStartDao()
        val gson = Gson()
        // Toggles a favourite. The current record is looked up and deleted or inserted on IO, then
        // on Main the star takes the opposite of its old state, only newly added stars get the
        // pulse animation, and the row is rebound.
        adapter.setOnStartClickListener { startLayout: FrameLayout, starView: AIPhotoStarView, position: Int, detail: Detail?, id: String ->
            lifecycleScope.launch(Dispatchers.IO) {
                // Deleting when a record exists and inserting otherwise means two quick taps flip
                // the state twice instead of adding a duplicate.
                val existTemplate = repairDao.getByTemplateId(id)
                val isExistTemplate = existTemplate != null
                if (existTemplate != null) {
                    //移除收藏
                    repairDao.delete(existTemplate)
                } else {
                    // 发起收藏
                    repairDao.insert(AiPhotoStartData(0, gson.toJson(detail), id, System.currentTimeMillis()))
                }
                withContext(Dispatchers.Main) {
                    starView.isSelected = !isExistTemplate
                    if (starView.isSelected) {
                        // Scales from 1x to 1.5x around the view's centre over 500ms; the view
                        // returns to normal size when the animation ends.
                        val scaleAnimation = ScaleAnimation(
                            1f,
                            1.5f,
                            1f,
                            1.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f
                        )
                        scaleAnimation.duration = 500  //动画持续时长
                        starView.startAnimation(scaleAnimation)
                    }
                    // `position` comes from the adapter, so it already counts any header rows.
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Clearing the field after release keeps onPause and onResume from calling into a released
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放视频播放器资源
        videoPlayer?.apply {
            pause()
            stop()
            release()
            videoPlayer = null
        }
    }

    /**
     * onResume restarts the player with prepare and play.
     */
    override fun onPause() {
        super.onPause()
        // 暂停视频播放
        videoPlayer?.pause()


    }

    /**
     * Reloads data, refreshes VIP marks, resumes the banner video, and may scroll this page back
     * to the top.
     */
    override fun onResume() {
        super.onResume()
        hostActivity?.let { activity ->
            if (!isFirstLoad) {
                aiCombinedFunViewModel.refresh(activity)
            } else {
                if (items.size == 0) {
                    binding.srlRefresh.autoRefresh()
                }
            }
        }

        // From here until onStop, bus scroll requests run at once.
        isResumed = true
        AppTracker.session().reset()
        // The subscription is read on IO. Only a subscribed user gets a full rebind on Main, so
        // VIP marks update after a purchase.
        lifecycleScope.launch(Dispatchers.IO) {
            val isSubscribed = ParamUtils.isSubscribe()
            withContext(Dispatchers.Main) {
                if (isSubscribed) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // prepare is called again because stop may have moved the player to idle.
        videoPlayer?.apply {
            prepare()
            play()
        }
        val parent = parentFragment
        if (parent is AiStyleFragment) {
            // Scrolls to the top only when this page is the parent's current page and the parent
            // allows it, and it clears the parent's flag so the scroll happens once per request.
            if (parent.currentPage == currentIndex && parent.isScrollable) {
                parent.isScrollable = false
                // RecyclerView runs this listener once running item animations finish, or at once
                // if none are running, so the scroll waits for pending change animations.
                binding.rvCombinedContent.itemAnimator?.isRunning {
                    parent.lifecycleScope.launch {
                        binding.rvCombinedContent.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isResumed = false
    }

    // 在onViewCreated中初始化视图和ViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first because it assigns aiCombinedFunViewModel, which
        // observeViewModel, registerBusEvents and initViewModel all use.
        initView()
        observeViewModel()
        registerBusEvents()
        initViewModel()
        // When the storage permission result is `available` and the grid is still empty, a refresh
        // is started.
        permissionUtils.registerFragmentLauncher(this) { available: Boolean ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (available && items.isEmpty()) {
                    binding.srlRefresh.autoRefresh()
                }
            }
        }
    }

    /**
     * Starts the collectors for categories, favourites, the banner, the random pool and load
     * completion, then starts the first refresh. The collectors run in the fragment's
     * lifecycleScope rather than the view's.
     */
    private fun initViewModel() {

        // A local guard, so each call of this method takes at most one banner emission.
        // bannerShown also blocks later views from adding a second banner.
        var bannerHandled = false
        val mActivity = hostActivity ?: return

        // 初始化数据
        lifecycleScope.launch {
            // Each category emission is handed to CategoryCollector together with this fragment,
            // the host activity and lifecycleScope.
            aiCombinedFunViewModel.materialCategory
                .collect(CategoryCollector(this@AiCombinedFunFragment, ResizeFlag(), mActivity, lifecycleScope))
        }

        // The favourites list fills the "favorite" page and marks the starred templates elsewhere.
        lifecycleScope.launch {
            aiCombinedFunViewModel.favorites.collect(DetailListCollector(this@AiCombinedFunFragment))
        }

        lifecycleScope.launch {
            aiCombinedFunViewModel.bannerFlow().collect { banner ->
                if (!bannerHandled && !bannerShown && !mActivity.isFinishing) {
                    bannerHandled = true
                    initBanner(banner)
                    // The banner's box is the Random style tile's pool, so it loads before any tap.
                    aiCombinedFunViewModel.loadBoxCategory(banner)
                }
            }
        }

        lifecycleScope.launch {
            aiCombinedFunViewModel.randomTemplateFlow().collect { list ->
                randomTemplates.clear()
                randomTemplates.addAll(list)
            }
        }

        lifecycleScope.launch {
            aiCombinedFunViewModel.loadFinishedFlow().collect {
                // Every finished load also uses up any scroll target the bus stored while the page
                // was not resumed.
                scrollToPending()
            }
        }

        if (typeKey == "for_you") {
            // Only the for_you page asks for a banner, so bannerFlow emits nothing on other pages
            // unless something else feeds it.
            aiCombinedFunViewModel.loadBanner()
        }
        // 加载数据

        binding.srlRefresh.autoRefresh()
    }

    /**
     * Only AIPhotoModel and SDModel open the picker; they differ only in the function type sent.
     * The picker starts only if the permission call reports it is already granted.
     */
    internal fun openPhotoPicker(model: BaseModel, detail: String?) {
        isLaunchingPicker = false

        if (permissionUtils.requestFragmentStoragePermission(this)) {
            val activity = hostActivity ?: return

            when (model) {
                is AIPhotoModel -> {
                    val intent = Intent(activity, PhotoPickerActivity::class.java)
                    intent.putExtra("type", FunctionType.AIPhoto.ordinal)
                    intent.putExtra("typeKey", typeKey)
                    intent.putExtra("model", model)
                    intent.putExtra("detail", detail)
                    startActivity(intent)
                }

                is SDModel -> {
                    val intent = Intent(activity, PhotoPickerActivity::class.java)
                    intent.putExtra("type", FunctionType.SD.ordinal)
                    intent.putExtra("typeKey", typeKey)
                    intent.putExtra("model", model)
                    intent.putExtra("detail", detail)
                    startActivity(intent)
                }

                else -> {}
            }

            LogUtils.debug("cartoon select image")
        }
    }

    /**
     * A blind box launch. The whole pool and the currentDay marker go to the picker as extras, and
     * the tap is logged when a host activity exists, whether or not the picker opened.
     */
    internal fun launchPickRandom(list: List<Detail>, currentDay: Int = -999999) {
        isLaunchingPicker = true
        "launchPickRandom: 随机类型为$currentDay\n 随机模板池大小为${list.size}"

        // An empty pool starts nothing, and isLaunchingPicker stays true.
        if (list.isEmpty()) {
            return
        }

        if (permissionUtils.requestFragmentStoragePermission(this)) {
            val context = requireContext()
            val intent = Intent(context, PhotoPickerActivity::class.java).checkIntent()

            intent.putPair("EXT_RANDOM_TEMP" to ListConverter.toArrayList(list))

            intent.putPair("typeKey" to typeKey)
            intent.putPair("EXT_CURR_DAY" to currentDay)

            // 统一封装打开流程
            requireContext().startActivity(intent)
        }

        val activity = hostActivity ?: return
        // The item_name parameter and the session item name are set only on the for_you page;
        // other pages log the event with an empty bundle.
        AnalyticsHelper.logEvent(activity, "BlindBox_Clk", Bundle().apply {
            if (typeKey == "for_you") {
                putString("item_name", "Normal")
                AppTracker.session().setItemName("Normal")
            }
        })

    }

    /**
     * Returns true when a free user has hit today's blind box limit, and shows the limit dialog if
     * the host is a BaseActivityVBind. Subscribers are never limited. The counts are only read
     * here, not raised.
     */
    private suspend fun limitBlindUsageCount(blindType: String?): Boolean {
        val isSubscribed = withContext(Dispatchers.IO) {
            ParamUtils.isSubscribe()
        }
        if (isSubscribed) {
            return false
        }
        val mActivity = getActivity()
        // A null blindType checks the base box counter against baseBlindBox, and any other value
        // checks the fun counter against funBlindBox. For example, a limit of 3 with a count of 3
        // returns true.
        val isDailyLimit = if (blindType == null) {
            if (AppPrefs.instance.getBlindBoxBaseUsageCount() >= AppPrefs.instance
                    .getDiscountConfig().blindBoxUsageCount.baseBlindBox
            ) {
                if (mActivity is BaseActivityVBind<*>) {
                    DialogBuilder.showBlindBoxLimitDialog(
                        mActivity,
                        AppPrefs.instance.getDiscountConfig()
                            .blindBoxUsageCount.baseBlindBox,
                        mActivity.subLaunchUtils
                    )
                }
                true
            } else false

        } else {

            if (AppPrefs.instance.getBlindBoxFunUsageCount() >= AppPrefs.instance
                    .getDiscountConfig().blindBoxUsageCount.funBlindBox
            ) {
                if (mActivity is BaseActivityVBind<*>) {
                    DialogBuilder.showBlindBoxLimitDialog(
                        mActivity,
                        AppPrefs.instance.getDiscountConfig()
                            .blindBoxUsageCount.funBlindBox,
                        mActivity.subLaunchUtils
                    )
                }
                true
            } else false
        }
        return isDailyLimit
    }

    /**
     * Logs the template tap, then opens the picker either at once or after a subscription check or
     * purchase.
     */
    private fun select(
        model: BaseModel,
        activity: FragmentActivity,
        isUnfold: Boolean,
        detail: String
    ) {
        // Models other than the two known types return here before any logging.
        val featureName = when (model) {
            is AIPhotoModel -> "Portrait"
            is SDModel -> "Art"
            else -> return
        }
        val eventName = if (model is AIPhotoModel) "AIGC_Portrait_Tem_Clk" else "AIGC_Art_Tem_Clk"
        val subscribeSource =
            if (model is AIPhotoModel) "AIStyle_AIPortrait_Tem" else "AIStyle_AIArt_Tem"
        // For example, a modelId of " Oil Paint" on an SDModel gives "Oil_Paint" and the template
        // "Art_Y_Oil_Paint". A null id gives "TemplateEmpty".
        val r =
            model.modelId?.trim()?.replace(" ", "_") ?: "Template" + "Empty"
        val template = "${featureName}_Y_$r"
        val bundle = Bundle().apply {
            putString("Template", template)
        }

        AnalyticsHelper.logEvent(
            activity, eventName, bundle
        )
        eventPointUpload(
            activity, eventName, model.version
        )

        // 打点
        val bundle2 = Bundle().apply {
            putString("Template", template)
            putString("Source", "MainPg")
        }

        AnalyticsHelper.logEvent(
            activity, "AIGC_Photo_Tem_Clk", bundle2
        )

        // The cast is safe here because any model that is neither type already returned above.
        val watermark = if (model is AIPhotoModel) {
            model.level
        } else {
            (model as SDModel).queueIndex
        }

        // A free flag of 1, or an unfolded item, opens the picker directly. Everything else needs
        // a subscription, checked on Main: the picker or the subscribe page starts from there.
        if (watermark != 1 && !isUnfold) {
            lifecycleScope.launch(Dispatchers.Main) {
                if (ParamUtils.isSubscribe()) {
                    openPhotoPicker(model, detail)
                } else {
                    // Sends the source, the template name and the style sort id to the subscribe
                    // page, and logs the page opening before it starts.
                    val intent = Intent(activity, SubscribeActivity::class.java)
                    intent.putExtra("source", subscribeSource)
                    intent.putExtra("isCallback", true)
                    intent.putExtra("tempName", template)
                    intent.putExtra("sort", ParamUtils.getStyleId(FunctionType.FACE_CARTOON))
                    val bundle3 = Bundle()
                    bundle3.putString("Source", subscribeSource)
                    AnalyticsHelper.logEvent(activity, "Subscribe_Page_Open_All", bundle3)
                    AnalyticsHelper.logEventValue(activity, "Subscribe_Page_AIPortrait", "")
                    AnalyticsHelper.logEventValue(activity, "AIGC_Photo_Subscribe_Show", "")
                    (activity as BaseActivityVBind<*>).subLaunchUtils.launchIntent(intent) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            if (ParamUtils.isSubscribe()) {
                                withContext(Dispatchers.Main) {
                                    openPhotoPicker(model, detail)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            openPhotoPicker(model, detail)
        }

    }

    /**
     * Rebinds only the grid rows after the header. For example, with one banner header and 20
     * items, positions 1 to 20 rebind.
     */
    private fun notifyItemsChanged() {
        adapter.setFestivalEnabled(true)
        adapter.notifyItemRangeChanged(adapter.headerLayoutCount, items.size)
    }
}

/**
 * Binds one item's star: it reads whether tid is a favourite, shows that state, and builds an
 * analytics name, such as "Vid_Y_" plus the formatted English title for fun type 7 with isFree 2.
 * The click listener it installs adds or removes the record and keeps adapter.startStyleKeys in
 * step.
 */
fun AiCombinedFunFragment.starStateInitCoroutine(
    dao: AiPhotoStartDao,
    tid: String,
    aiPhotoStarView: AIPhotoStarView,
    detail: Detail,
    gsona: Gson,
    flStar: FrameLayout,
    position: Int
) {
    // 获取 AI Photo Start 数据
    lifecycleScope.launch(Dispatchers.IO) {
        val aiPhotoStartData = dao.getByTemplateId(tid)
        if (aiPhotoStartData == null) {
            aiPhotoStarView.updateStartState(false, lifecycleScope)
        } else {
            aiPhotoStarView.updateStartState(true, lifecycleScope)
        }
        val name = formatTemplateName(detail.title.translate.en)
        // Only isFree 2 is tagged "Y"; every other value gives "N".
        val vipTag = if (detail.isFree == 2) "Y" else "N"

        val templateName = when (ConfigMapper.parseFunType(detail.config)) {
            1, 5 -> "Portrait_${vipTag}_$name"
            3, 6, 8 ->
                "Art_${vipTag}_$name"
            2, 7, 9 ->
                "Vid_${vipTag}_$name"
            else -> ""
        }

        withContext(Dispatchers.Main) {
            // The listener is set on Main. Database work runs on Dispatchers.Default, and view
            // changes go back to Main.
            aiPhotoStarView.setOnClickListener {
                lifecycleScope.launch(Dispatchers.Default) {
                    if (!aiPhotoStarView.isStart()) {
                        // 添加数据
                        val json = gsona.toJson(detail, Detail::class.java)
                        val startData = AiPhotoStartData(0, json, tid, System.currentTimeMillis())
                        // The key is added before the insert, so the adapter's favourite set
                        // already holds tid when the row rebinds.
                        adapter.startStyleKeys.add(tid)
                        dao.insert(startData).also {

                            aiPhotoStarView.updateStartState(true, lifecycleScope)
                            withContext(Dispatchers.Main) {
                                // Both branches hide flStar and rebind the row after the database
                                // change.
                                flStar.visibility = View.GONE
                                adapter.notifyItemChanged(position)
                            }

                            this@starStateInitCoroutine.activity?.let { activity ->
                                val bundle = Bundle().apply {
                                    putString("Source", "Main")
                                    putString("Template", templateName)
                                }
                                EventTracker.logBundleEvent(activity, "AIGC_Favorite", bundle)
                            }
                        }
                    } else {
                        // 删除数据
                        val deletedRows = dao.delete(aiPhotoStartData!!)
                        // A result of -1 stops here, leaving the star, the keys and the analytics
                        // unchanged.
                        if (deletedRows == -1) {
                            // 删除操作失败，不执行任何后续操作
                            return@launch
                        }

                        aiPhotoStarView.updateStartState(false, lifecycleScope)
                        // Removes the first key that contains the record's templateId as a
                        // substring, not only an exact match.
                        adapter.startStyleKeys.find { str -> str.contains(aiPhotoStartData.templateId) }
                            ?.let { str -> adapter.startStyleKeys.remove(str) }
                        // 更新UI状态在主线程执行
                        withContext(Dispatchers.Main) {
                            flStar.visibility = View.GONE
                            adapter.notifyItemChanged(position)
                        }
                        this@starStateInitCoroutine.activity?.let { activity ->
                            val bundle = Bundle().apply {
                                putString("Source", "Main")
                                putString("Template", templateName)
                            }
                            EventTracker.logBundleEvent(activity, "AIGC_UnFavorite", bundle)
                        }
                    }
                }
            }

        }
    }
}

/**
 * Reads the subscription in the caller's context, then on Main sets the VIP flag, ends the refresh
 * as successful, rebinds the rows after the header, and sets adStatus to true.
 */
suspend fun AiCombinedFunFragment.loadFavoriteStateCoroutine(adStatus: AdStatus) {
    val sub = ParamUtils.isSubscribe()
    withContext(Dispatchers.Main) {
        adapter.vipEnabled = sub
        binding.srlRefresh.finishRefresh(true)
        adapter.notifyItemRangeChanged(adapter.headerLayoutCount, items.size)
        adStatus.value = true
    }
}
