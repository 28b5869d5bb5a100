/*
 * Shows a full-screen, swipeable preview of AI video templates and lets the user pick one to carry
 * on into the photo picker. The template list comes from the launching intent, with locally cached
 * materials appended. It feeds both the ViewPager2 page adapter and the horizontal thumbnail list,
 * so the two share positions. One ExoPlayer serves every page: each page change goes through
 * scrollTo, which finds that page's container and calls showDetail to load the video. The
 * playback-state listener then binds the page's TextureView and starts playback once ready.
 * initView must run before initEvent, because initEvent adds its listeners to the player that
 * initView builds.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.VolumeUtils
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.Player
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.AiVideoPreviewAdapter
import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.AiVideoTempPreViewAdapter
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.IAiVideoMaterialBaseData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import com.obvinix.photo.enhancer.databinding.ActivityTempPreViewBinding
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import java.io.Serializable
import unnamed.AiVideoMaterialCache
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.FunTypeRegistry
import unnamed.VideoCaches
import unnamed.activityIntent
import unnamed.checkIntent
import unnamed.eventPointUpload
import unnamed.putPair

/**
 * Keeps one player and the current page's container across swipes; selectedDetail and selectedType
 * carry the chosen template from the use-this button into openPicker.
 */
class TempPreViewActivity :
    BaseActivityVBind<ActivityTempPreViewBinding>() {
    private val TAG = "TempPreViewActivity"

    companion object {
        /**
         * Starts the preview with the full template data and the page to open first. The load-all
         * flag is always set to true here, so detailList also appends the cached materials.
         */
        fun launch(
            context: Context,
            allAiVideoTemp: IAiVideoMaterialBaseData,
            index: Int,
        ) {
            val launchIntent = Intent(context, TempPreViewActivity::class.java).checkIntent()
            launchIntent.putPair("EXT_LOAD_ALL_VIDEO_TEMP_MODEL" to true)
            //所有的模板数据
            launchIntent.putPair("EXT_ALL_AI_VIDEO_TEMP" to allAiVideoTemp)
            //初始选中的下标
            launchIntent.putPair("EXT_ALL_AI_VIDEO_TEMP_INDEX" to index)
            context.startActivity(launchIntent)
        }
    }

    /**
     * Set to true by launch; decides whether cached materials are appended to detailList.
     */
    private val loadAllTemplates: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getBooleanExtra("EXT_LOAD_ALL_VIDEO_TEMP_MODEL", false)
    }

    /**
     * Reads the template data stored under one key. The branch depends on which of CharSequence,
     * Parcelable or Serializable the interface type extends, and a value of the wrong type becomes
     * null through the safe cast.
     */
    private val allTemplates: IAiVideoMaterialBaseData? by lazy(LazyThreadSafetyMode.NONE) {
        //最新的列表
        val key = "EXT_ALL_AI_VIDEO_TEMP"
        val clazz = IAiVideoMaterialBaseData::class.java
        //按数据类型从intent中读取
        when {
            CharSequence::class.java.isAssignableFrom(clazz) ->
                activityIntent.getCharSequenceExtra(key) as? IAiVideoMaterialBaseData

            Parcelable::class.java.isAssignableFrom(clazz) ->
                activityIntent.getParcelableExtra<Parcelable>(key) as? IAiVideoMaterialBaseData

            Serializable::class.java.isAssignableFrom(clazz) ->
                activityIntent.getSerializableExtra(key) as? IAiVideoMaterialBaseData

            else -> throw IllegalArgumentException("Illegal value type $clazz for key \"$key\"")
        }
    }

    private val initialIndex: Int by lazy(LazyThreadSafetyMode.NONE) {
        //选中的用户点击的那个大模板
        activityIntent.getIntExtra("EXT_ALL_AI_VIDEO_TEMP_INDEX", 0)
    }

    private val onlyVideoSelect: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getBooleanExtra("EXT_ENABLE_ONLY_VIDEO_SELECT", false)
    }
    private val enableVideoSelect: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getBooleanExtra("EXT_ENABLE_ENABLE_VIDEO_SELECT", false)
    }
    private val minVideoDuration: Int by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getIntExtra("EXT_LIMIT_MIN_VIDEO_DURATION", -1)
    }

    private val type by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getIntExtra("type", -1)
    }

    private val face by lazy(LazyThreadSafetyMode.NONE) {
        activityIntent.getBooleanExtra("face", false)
    }

    //viewPager2的适配器，每页播放一个模板视频
    private val previewAdapter by lazy {
        AiVideoPreviewAdapter()
    }

    /**
     * Builds the shared page list from the first category of the intent data, copied into a
     * mutable list. When all templates are loaded, it then appends the first category's details
     * from the local cache. If the intent data is null, the result is null and the cache details
     * are dropped, because addAll runs through a safe call. Both adapters and every index lookup
     * use this list, so page i and thumbnail i are the same template.
     */
    private val detailList: List<AiVideoMaterialDetailData>? by lazy {
        val baseData = allTemplates?.aiVideoEffect
        val materialDetailDatas =
            baseData?.category?.get(0)?.detail?.toMutableList()

        if (loadAllTemplates) {
            //查询本地的历史数据
            val localData = AiVideoMaterialCache.readMaterialCache()
            val localMaterialDetailDatas = localData?.category?.get(0)?.detail
            if (localMaterialDetailDatas != null) {
                materialDetailDatas?.addAll(localMaterialDetailDatas)
            }
        }
        materialDetailDatas
    }


    /**
     * Template for the current page; refreshed by scrollTo and again when use-this is tapped.
     */
    private var selectedDetail: AiVideoMaterialDetailData? = null

    /**
     * Function type parsed from the chosen template. It stays -1 until use-this passes its checks,
     * and openPicker starts nothing for values other than 2, 7 or 9.
     */
    private var selectedType = -1



    /**
     * The fl_container view of the page being played. The shimmer, reload row and TextureView are
     * all looked up inside it, so it must be updated before showDetail runs.
     */
    private var playerContainer: FrameLayout? = null

    /**
     * Shared by all pages; set to null in onDestroy so later safe calls do nothing.
     */
    private var player: ExoPlayer? = null

    //底部中间水平滚动的list，显示所有的模板
    private val tempAdapter = AiVideoTempPreViewAdapter()

    /**
     * Video bytes are read through the shared page cache, with DefaultDataSource as the upstream
     * for data not yet cached.
     */
    private fun createMediaSource(url: String): MediaSource {
        val mediaItem = MediaItem.fromUri(url)
        val dataSourceFactory =
            CacheDataSource.Factory()
                .setCache(VideoCaches.pageCache)
                .setUpstreamDataSourceFactory(DefaultDataSource.Factory(this))
        val source  = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        return source
    }


    /**
     * Must run before initEvent, since it creates the player that initEvent adds its state
     * listener to.
     */
    fun initView() {
        val rvTempList = binding.rvTempList
        rvTempList.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        rvTempList.adapter = tempAdapter
        tempAdapter.setList(detailList)

        player = ExoPlayer.Builder(this)
            .setLoadControl(VideoCaches.loadControl)
            .build()
            .apply {
                //1：单个视频循环播放
                setRepeatMode(1)
            }

        val vp2VideoContainer = binding.vp2VideoContainer
        vp2VideoContainer.setClipToOutline(true)
        previewAdapter.setList(detailList)
        vp2VideoContainer.adapter = previewAdapter

        // On a load failure, the current page swaps its loading shimmer for the reload row, whose
        // tv_reload button calls scrollTo to try again.
        player?.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                val slMattingLoading = playerContainer?.findViewById<ShimmerFrameLayoutX>(R.id.sfl_skeleton_animation)
                slMattingLoading?.stopShimmer()
                slMattingLoading?.visibility = View.GONE
                playerContainer?.findViewById<LinearLayout>(R.id.ll_reload_video)?.visibility = View.VISIBLE
            }
        })
    }

    fun initData() {

    }

    @SuppressLint("ClickableViewAccessibility")
    fun initEvent() {
        previewAdapter.addChildClickViewIds(R.id.tv_reload)
        // Reload re-runs scrollTo for that page, which checks the network again and sets the media
        // source again.
        previewAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_reload) {
                scrollTo(position)
            }
        }

        binding.incTitle.btnBack.setOnClickListener {
            onBackPressed()
        }
        // Checks run in order: the template's config must parse to a function type, that type must
        // be supported, and the active task count must be below the configured concurrency limit.
        // Only after all three pass is the current page taken as the selection.
        binding.tvUseThis.setOnClickListener {
            //校验所选模板的类型，再进入选图页面
            val sid = selectedDetail?.config?.let {
                ConfigMapper.parseFunType(it)
            } ?: return@setOnClickListener
            if (!FunTypeRegistry.supportedFunTypes.contains(sid)) {
                DialogBuilder.getVersionNotAvailableDialog(this)
                return@setOnClickListener
            }
            // At the limit, the user is offered the work screen instead and this screen closes.
            if (aiPollVM.getActiveCount() >= AppPrefs.instance.getDiscountConfig().videoConcurrencyLimit) {
                DialogBuilder.noSubscribeAiExit(this) {
                    startActivity(Intent(this, WorkActivity::class.java))
                    finish()
                }
                return@setOnClickListener
            }

            // Taken again from the pager position so the picker receives the template now on
            // screen.
            val currentItem =
                detailList?.get(binding.vp2VideoContainer.currentItem)
            selectedDetail = currentItem
            if (currentItem == null) return@setOnClickListener
            selectedType = sid
            // If permission is not yet granted, the launcher registered in onCreate receives the
            // result and follows the same open-and-finish path.
            if (permissionUtils.requestStoragePermission(this)) {
                openPicker()
                LogWriter.logEvent("AiVideo select image")
                finish()
            }

        }

        // Checked plays at the system music volume as a fraction of its maximum; for example, 6 of
        // 15 gives 0.4. Unchecked mutes only this player.
        binding.toggleMute.setOnCheckedChangeListener { _, isChecked ->
            Log.d(TAG, "initEvent: $isChecked")
            if (isChecked) {
                player?.setVolume(
                    VolumeUtils.getVolume(AudioManager.STREAM_MUSIC).toFloat() /
                            VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC)
                )
            } else {
                player?.setVolume(0f)
            }
        }

        // This listener drives the page UI: the shimmer runs while buffering, and once ready the
        // current page's TextureView is fitted and attached, then playback starts.
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    //空闲
                    1 -> {
                        Log.d(TAG, "initData: STATE_IDLE")
                    }

                    //缓冲中
                    2 -> {
                        Log.d(TAG, "initData: STATE_BUFFERING")
                        playerContainer?.findViewById<ShimmerFrameLayoutX>(R.id.sfl_skeleton_animation)
                            ?.startShimmer(true)
                    }

                    //可以播放
                    3 -> {
                        playerContainer?.findViewById<ShimmerFrameLayoutX>(R.id.sfl_skeleton_animation)
                            ?.stopShimmer()
                        Log.d(TAG, "initData: STATE_BUFFERING")
                        // fixTextureStretching reads the player's video size, so it runs here,
                        // after the media has been prepared.
                        val textureView = playerContainer?.findViewById<TextureView>(R.id.texture)
                        fixTextureStretching(textureView)
                        player?.setVideoTextureView(textureView)
                        player?.play()
                    }

                    //播放结束
                    4 -> {
                        Log.d(TAG, "initData: STATE_ENDED")
                    }

                    else -> {

                    }
                }
            }
        })

        Log.d(TAG, "initEvent: 初始页面$initialIndex")
        //一开始查找
        previewAdapter.setAttachedCallback {
            val index = initialIndex
            scrollTo(index)
            previewAdapter.getViewByPosition(index, R.id.sfl_skeleton_animation)?.apply {
                (this as ShimmerFrameLayoutX).startShimmer(true)
            }
        }

        // Jumps without animation so the first page shown is the template the user tapped.
        binding.vp2VideoContainer.setCurrentItem(initialIndex, false)

        // Detaching a page unbinds its TextureView, so the player stops drawing to a view that is
        // being recycled.
        previewAdapter.setDetachedCallback {
            player?.clearVideoTextureView(
                it.getView<TextureView>(R.id.texture)
            )
        }
        val vp2VideoContainer = binding.vp2VideoContainer
        // Holds the previous offset so the edge hint fires only on a second zero-offset callback
        // at the first or last page, meaning a drag that cannot move further. It starts at 1 so
        // the first callback never counts.
        var lastPositionOffset = 1f
        vp2VideoContainer.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    Log.d(TAG, "onPageScrollStateChanged: state${state}")
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    Log.d(
                        TAG,
                        "onPageScrolled: $position $positionOffset $positionOffsetPixels"
                    )
                    //在第一个item时向左滑动，显示没有更多模板的提示
                    if (position == 0
                        && positionOffset == 0f
                        && positionOffsetPixels == 0
                        && lastPositionOffset == 0f
                    ) {
                        showToastRes(R.string.there_are_no_more_templates_ahead)
                    }
                    //在最后一个item时向右滑动，显示没有更多模板的提示
                    if (position == previewAdapter.itemCount - 1
                        && positionOffset == 0f
                        && positionOffsetPixels == 0
                        && lastPositionOffset == 0f
                    ) {
                        showToastRes(R.string.there_are_no_more_templates)
                    }
                    lastPositionOffset = positionOffset
                }

                // Each settled page starts its own video through scrollTo.
                override fun onPageSelected(position: Int) {
                    scrollTo(position)
                }
            })

        tempAdapter.setOnItemClickListener { _, _, i ->
            lastPositionOffset = 1f
            binding.vp2VideoContainer.setCurrentItem(i, false)
            eventPointUpload(
                this,
                "AIGC_Video_Tem_Clk",
                detailList!![i].sid
            )
        }

    }

    /**
     * The permission launcher is registered here; its callback opens the picker and closes the
     * screen on grant, or offers the settings dialog on refusal.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initEvent()
        permissionUtils.registerActivityLauncher(this, { result ->
            if (result) {
                openPicker()
                LogWriter.logEvent("AiVideo select image")
                finish()
            } else {
                DialogBuilder.openPermissionSettingDialog(this)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback, unbinds the surface and then releases the player, and nulls the field so
        // later lifecycle callbacks do nothing.
        player?.stop()
        player?.clearVideoTextureView(
            playerContainer?.findViewById<TextureView>(R.id.texture)
        )
        player?.release()
        player = null
        Log.d(TAG, "onDestroy")

    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        //3：可以播放
        if (player?.playbackState == 3) {
            player?.play()
        }
    }


    /**
     * Scales the TextureView so the video fills the view at its own aspect ratio, cropping the
     * overflow and staying centred, instead of being stretched to the view's shape. For example, a
     * 1920x1080 video (ratio 1.78) in a 1080x1920 view (ratio 0.5625) takes the first branch. That
     * gives scaleX of about 3.16 and translateX of (1080 - 1920 * 1.78) / 2, about -1167, which
     * shifts the widened frame so its centre stays in view.
     */
    private fun fixTextureStretching(textureView: TextureView?) {
        Log.d(TAG, "fixTextureStretching: ${player?.videoSize?.width},${player?.videoSize?.height},${textureView?.width},${textureView?.height}")
        // 获取视频的宽度和高度
        val videoWidth = player?.videoSize?.width ?: return
        val videoHeight = player?.videoSize?.height ?: return

        if (textureView == null) return
        // 获取 TextureView 的宽度和高度
        val viewWidth = textureView.width
        val viewHeight = textureView.height

        // 视频宽高比
        val videoAspectRatio = videoWidth.toFloat() / videoHeight.toFloat()
        // 视图宽高比
        val viewAspectRatio = viewWidth.toFloat() / viewHeight.toFloat()

        // 自适应缩放比例
        val scaleX: Float
        val scaleY: Float

        // 缩放后，视频居中的偏移量
        val translateX: Float
        val translateY: Float

        if (videoAspectRatio > viewAspectRatio) {
            // 视频比视图更宽，高度铺满视图，横向放大后居中裁剪
            scaleX = videoAspectRatio / viewAspectRatio
            scaleY = 1.0f
            translateX = (viewWidth - viewHeight * videoAspectRatio) / 2
            translateY = 0f
        } else {
            // 视频比视图更窄，宽度铺满视图，纵向放大后居中裁剪
            scaleY = viewAspectRatio / videoAspectRatio
            scaleX = 1.0f
            translateX = 0f
            translateY = (viewHeight - viewWidth / videoAspectRatio) / 2
        }

        // 设置变换矩阵
        val matrix = Matrix()
        // Scales first and translates after, because the scale is about the origin and the offset
        // is computed in view pixels.
        matrix.setScale(scaleX, scaleY)
        matrix.postTranslate(translateX, translateY)

        // 应用变换
        textureView.setTransform(matrix)
    }


    /**
     * Sets up the picker according to selectedType. Types 2 and 9 build the intent by hand with a
     * minimum video duration of 2000: story allows images and videos, and restyle allows videos
     * only. Type 7 uses the picker's own start method with the dance type.
     */
    private fun openPicker() {
        when (selectedType) {
            //故事类型
            2 -> {
                val pickerIntent = Intent(this, PhotoPickerActivity::class.java).checkIntent()
                pickerIntent.putPair("EXT_ENABLE_ENABLE_VIDEO_SELECT" to true)
                pickerIntent.putPair("EXT_ENABLE_ONLY_VIDEO_SELECT" to false)
                pickerIntent.putPair("EXT_LIMIT_MIN_VIDEO_DURATION" to 2000)
                pickerIntent.putPair("EXT_INPUT_AI_VIDEO_TEMP" to selectedDetail)
                pickerIntent.putPair("face" to face)
                pickerIntent.putPair("type" to EnhanceType.AI_VIDEO_STORY.ordinal)
                startActivity(pickerIntent)
            }

            //舞蹈类型
            7 -> {
                selectedDetail?.let {
                    PhotoPickerActivity.start(this, EnhanceType.AI_VIDEO_DANCE, it)
                }
            }

            //风格转换类型
            9 -> {
                val pickerIntent = Intent(this, PhotoPickerActivity::class.java).checkIntent()
                pickerIntent.putPair("EXT_ENABLE_ONLY_VIDEO_SELECT" to true)
                pickerIntent.putPair("EXT_LIMIT_MIN_VIDEO_DURATION" to 2000)
                pickerIntent.putPair("EXT_INPUT_AI_VIDEO_TEMP" to selectedDetail)
                pickerIntent.putPair("face" to face)
                pickerIntent.putPair("type" to EnhanceType.AI_VIDEO_RESTYLE.ordinal)
                startActivity(pickerIntent)
            }
        }
    }

    /**
     * Moves the thumbnail list to index and plays that page. selectedDetail is read from the
     * pager's current item, not from index. If the page view is not bound yet, playback waits for
     * the adapter's attached callback.
     */
    private fun scrollTo(index: Int) {
        binding.rvTempList.smoothScrollToPosition(index)
        tempAdapter.setSelectedPosition(index)
        selectedDetail = detailList?.get(binding.vp2VideoContainer.currentItem)
        val v = previewAdapter.getViewByPosition(index, R.id.fl_container)
        if (v is FrameLayout) {
            playerContainer = v
            showDetail(selectedDetail)
        } else {
            //页面还未绑定时，等绑定后再显示
            previewAdapter.setAttachedCallback {
                playerContainer = it.getView<FrameLayout>(R.id.fl_container)
                showDetail(selectedDetail)
            }
        }
    }

    /**
     * Sets the title from the English translation. Only when a network is connected does it load
     * the template video into the shared player and show the shimmer; the ready-state listener
     * then attaches the texture and plays. Offline, it logs a failure event and shows the reload
     * row.
     */
    private fun showDetail(detail: AiVideoMaterialDetailData?) {
        binding.incTitle.tvTitle
            .text = detail?.title?.translate?.en
        val llReloadVideo = playerContainer?.findViewById<LinearLayout>(R.id.ll_reload_video)
        val slMattingLoading = playerContainer?.findViewById<ShimmerFrameLayoutX>(R.id.sfl_skeleton_animation)
        val networkState = NetworkUtils.isConnected()
        Log.d(TAG, "onPageSelected: 网络状态$networkState,detail = $detail")
        //有网络才播放
        if (networkState) {
            // A missing URL becomes an empty string, so a source is still set and prepared.
            player?.setMediaSource(createMediaSource(detail?.videoUrl ?: ""))
            player?.prepare()
            llReloadVideo?.visibility = View.GONE
            slMattingLoading?.visibility = View.VISIBLE
            slMattingLoading?.startShimmer(true)
        } else {
            EventTracker.logEvent(
                this,
                "AIVideo_Tem_Detail_Play_Fail",
                ""
            )
            //提示重新加载
            llReloadVideo?.visibility = View.VISIBLE
            slMattingLoading?.visibility = View.GONE
        }
    }

}
