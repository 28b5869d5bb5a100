/*
 * Shows the user's works in three lists: a two-column grid of completed items, a horizontal row of
 * waiting tasks and a horizontal row of failed tasks, each filled from a HistoryViewModel
 * LiveData. onViewCreated runs initView, which builds the adapters, item decorations, shimmer and
 * subscription banner, and then observeViewModel, which wires the LiveData observers and the
 * "work_fragment" FlowBus events that refresh, replace, save or delete works. That order matters
 * because the observers call setList on adapters that initView creates. Tapping a completed item
 * opens a details screen chosen by its operationType. The more menu pops up at the last touch
 * point reported through touchListener, and onResume reloads the lists and rechecks the
 * subscription state.
 */
package com.obvinix.photo.enhancer.work

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoEnhancerSaveActivity
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoSaveViewModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.FragmentWorkBinding
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.mine.vm.HistoryViewModel
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.AppPrefs
import unnamed.AppState
import unnamed.DensityUtils
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.ParamUtils
import unnamed.ShimmerConfig
import unnamed.WorkMorePop
import kotlinx.coroutines.launch
import unnamed.setBottomPadding
import unnamed.setCornerRadius
import unnamed.formatTemplateName
import kotlinx.coroutines.withContext

class WorksFragment : BaseFragmentVB<FragmentWorkBinding>() {

    /**
     * All three are created in initView and later fed by the observers in observeViewModel through
     * setList.
     */
    private lateinit var workAdapter: WorkAdapter
    private lateinit var waitAdapter: WorkWaitingAdapter
    private lateinit var errorAdapter: WorkErrorAdapter

    /**
     * Last touch position in pixels, written by the touchListener callback. Both stay null until
     * the first report, and showItemMenu shows no popup while touchX is null.
     */
    private var touchX: Float? = null
    private var touchY: Float? = null
    /**
     * Assigned in observeViewModel only when hostActivity is non-null. refreshData and the FlowBus
     * handlers read it afterwards.
     */
    private lateinit var viewModel: HistoryViewModel


    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first use, which is
     * the stateLiveData observer.
     */
    private val aiVideoViewModel: AiVideoSaveViewModel by lazy {
        ViewModelProvider(this).get(AiVideoSaveViewModel::class.java)
    }
    /**
     * Source of touch points. It is either injected through setTouchListener or taken from
     * WorkActivity.touchPoint in showItemMenu, and it is released in onDestroy.
     */
    private var touchListener: LoadingDialog<PointF>? = null
    /**
     * listen is called on this field only in initView, and in showItemMenu when the field is null.
     * A listener set after initView is therefore stored but not subscribed.
     */
    fun setTouchListener(touchListener: LoadingDialog<PointF>) {
        this.touchListener = touchListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyStatusBarPadding(binding.bar)
        // Must precede observeViewModel, since the observers use the lateinit adapters that
        // initView creates.
        initView()
        observeViewModel()
    }

    private fun observeViewModel() {
        // When the fragment has no host activity, no observers or bus handlers are registered and
        // viewModel stays unassigned.
        val currentActivity: FragmentActivity = hostActivity ?: return
        viewModel =
            ViewModelProvider(this).get(HistoryViewModel::class.java)
        // Feeds the completed grid. All three observers recompute the empty layout through
        // viewModel.isEmpty(), so the list that emits last decides whether it is shown.
        viewModel.completeList.observe(viewLifecycleOwner) { ls ->
            ls?.let { list ->
                if (!viewModel.isEmpty()) {
                    binding.rootLayout.findViewById<RelativeLayout>(R.id.empty_layout).visibility =
                        View.GONE
                } else {
                    binding.rootLayout.findViewById<RelativeLayout>(R.id.empty_layout).visibility =
                        View.VISIBLE
                }

                // lifecycleScope runs this on the main thread, and the launch is cancelled once
                // the fragment's lifecycle is destroyed.
                lifecycleScope.launch {
                    workAdapter.setList(list)
                }
            }
        }

        // Feeds the horizontal row of waiting tasks.
        viewModel.dataList.observe(viewLifecycleOwner) { lis ->
            lis?.let { list ->

                if (!viewModel.isEmpty()) {
                    binding.rootLayout.findViewById<RelativeLayout>(R.id.empty_layout).visibility =
                        View.GONE
                } else {
                    binding.rootLayout.findViewById<RelativeLayout>(R.id.empty_layout).visibility =
                        View.VISIBLE
                }

                lifecycleScope.launch {
                    waitAdapter.setList(list)
                }
            }
        }

        // Feeds the horizontal row of failed tasks.
        viewModel.errorList.observe(viewLifecycleOwner) { lis ->
            lis?.let { list ->

                if (!viewModel.isEmpty()) {
                    binding.rootLayout.findViewById<RelativeLayout>(R.id.empty_layout).visibility =
                        View.GONE
                } else {
                    binding.rootLayout.findViewById<RelativeLayout>(R.id.empty_layout).visibility =
                        View.VISIBLE
                }

                lifecycleScope.launch {
                    errorAdapter.setList(list)
                }
            }
        }

        // Reports the outcome of mergeVideo. The two known state strings show expiry or failure
        // toasts, any other non-empty value counts as success, and null or empty shows nothing. In
        // every case the loading dialog from the save handler is dismissed when the host is a
        // WorkActivity.
        aiVideoViewModel.stateLiveData.observe(viewLifecycleOwner) { msg ->
            if (msg == "STATE_MERGE_EXPIRED") {
                showToast(getString(R.string.results_have_expired_please_regenerate))
            } else if (msg == "STATE_MERGE_ERROR") {
                showToast(getString(R.string.save_fail))
            } else {
                lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                    if (!msg.isNullOrEmpty()) {
                        showToast(getString(R.string.save_success))
                    }
                }
            }
            if (currentActivity is WorkActivity) {
                currentActivity.dismissLoadingDialog()
            }
        }

        // Registered with this fragment as owner. Known keys are refresh, update, save video and
        // delete, and any other key is ignored.
        FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("work_fragment").register(this) { msg ->
            when (msg.key) {
                "EVEN_WORK_REFRESH" -> {
                    refreshData()
                }
                "EVEN_WORK_UPDATE" -> {
                    // The value must be a MutableList<HistoryData>, or the cast throws. It
                    // replaces the waiting list, reloads the completed and failed lists, and
                    // clears the AI video fail tag.
                    val currentActivity: FragmentActivity = hostActivity ?: return@register
                        (msg.value as MutableList<HistoryData>).let { onResults ->
                            viewModel.setDataList(onResults)
                            viewModel.updateCompleteList(currentActivity)
                            viewModel.updateErrorList(currentActivity)
                            AppPrefs.instance.setAiVideoTaskFailTag(false)
                        }
                }
                "EVEN_WORK_SAVE_VIDEO" -> {
                    // Saving happens only in a WorkActivity host. The value must be a HistoryData
                    // with a non-null jobId, because of the cast and the non-null assertion on
                    // jobId. The loading dialog stays up until stateLiveData emits.
                    if (currentActivity is WorkActivity) {
                        currentActivity.showDefaultLoading()
                        (msg.value as HistoryData).let { hisData ->
                            aiVideoViewModel.mergeVideo(hisData.jobId!!)
                            val bundle = Bundle()
                            // For example, the template name is passed through formatTemplateName
                            // and prefixed with "Vid_", and Source carries AppState.tempPath.
                            val objTitle = "Vid_" + formatTemplateName(hisData.templateName)
                            bundle.putString("Template", objTitle)
                            bundle.putString("Source", AppState.tempPath)
                            EventTracker.logBundleEvent(
                                currentActivity,
                                "AIGC_Video_Save",
                                bundle
                            )
                            // Logged on the default dispatcher, with an empty string sent when
                            // jobId is null.
                            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                                EventTracker.logEvent(
                                    currentActivity,
                                    "Work_Page_Save_Video",
                                    hisData.jobId ?: ""
                                )
                            }
                        }
                    }
                }
                "Even_WORK_DELETE" -> {
                    // Deletion goes through the host's aiPollVM, which requires the host to be a
                    // BaseActivityVBind. The lists refresh only when deleteWork returns true. A
                    // different host or a false result leaves them unchanged.
                    lifecycleScope.launch {
                        if ((currentActivity as? BaseActivityVBind<*>)?.aiPollVM?.deleteWork(currentActivity, msg.value as HistoryData) == true) refreshData()
                    }
                }
                else -> {}
            }
        }
        FlowBus.obtainEventBus<Any?>("Even_WORK_DELETE")
    }

    /**
     * Runs for a tap on a completed grid item. It starts itemClickResetCoroutine in the background
     * and then, without waiting for it, opens the matching details screen.
     */
    private val clickListener: (HistoryData) -> Unit = clickListener@{ item ->
        val currentActivity = hostActivity ?: return@clickListener
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            itemClickResetCoroutine(item, currentActivity, this@WorksFragment)
        }
        val goToWorkDetails: () -> Unit = {
            val intents =
                if (item.operationType == 9 || item.operationType == 10) {
                    Intent(currentActivity, WorkDynamicDetailsActivity::class.java).apply {
                        putExtra("newImagePath", item.imageUrl)
                        putExtra("oldImagePath", item.oldImageUrl)
                    }
                } else {
                    Intent(currentActivity, WorkDetailsActivity::class.java).apply {
                        putExtra("item", item)
                    }
                }
            with(intents) {
                // Most branches add a handlertype and a title before starting, so type 2, for
                // example, opens with PHOTO_COLOR and the colorize title. Branches 13, 16 and 18
                // build their own intent instead, and unknown types start the base intent without
                // these extras.
                when (item.operationType) {
                    0 -> {
                        putExtra("handlertype", EnhanceType.FACE_REPAIR)
                        putExtra("title", resources.getString(R.string.enhance_ads_text))
                        startActivity(this)
                    }
                    2 -> {
                        putExtra("handlertype", EnhanceType.PHOTO_COLOR)
                        putExtra("title", resources.getString(R.string.colorize))
                        startActivity(this)
                    }
                    3 -> {
                        putExtra("handlertype", EnhanceType.AUTO_BEAUTY)
                        putExtra("title", resources.getString(R.string.beauty))
                        startActivity(this)
                    }
                    9, 10 -> {
                        putExtra("operationType", item.operationType)
                        putExtra("handlertype", EnhanceType.FACE_DYNAMIC)
                        putExtra("title", resources.getString(R.string.main_face_dynamic_text))
                        startActivity(this)
                    }
                    11 -> {
                        putExtra("handlertype", EnhanceType.REMOVE_OBJECT)
                        putExtra("title", resources.getString(R.string.remove_object))
                        startActivity(this)
                    }
                    12 -> {
                        putExtra("handlertype", EnhanceType.SD)
                        putExtra("title", resources.getString(R.string.ai_restyle))
                        startActivity(this)
                    }
                    13 -> {
                        // Type 13 passes the jobId as "storyId". The activity starts only after
                        // hopping to the default dispatcher and back to main, so the start is
                        // asynchronous and is dropped if the lifecycle ends first.
                        var storyId: String? = null
                        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                            storyId = item.jobId
                            withContext(DispatcherHolder.mainDispatcher) {
                                val storyIntent = Intent(currentActivity, WorkDetailsActivity::class.java)
                                storyIntent.putExtra("item", item)
                                storyIntent.putExtra("storyId", storyId)
                                startActivity(storyIntent)
                            }
                        }
                    }

                    14 -> {
                        putExtra("handlertype", EnhanceType.CreaseRepair)
                        putExtra("title", resources.getString(R.string.crease_repair))
                        startActivity(this)
                    }
                    15 -> {
                        putExtra("handlertype", EnhanceType.AIPhoto)
                        putExtra("title", resources.getString(R.string.ai_photos))
                        startActivity(this)
                    }
                    16 -> {
                        // Same flow as type 13, except the jobId is sent as "styleId".
                        var styleId: String? = null

                        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                            styleId = item.jobId
                            withContext(DispatcherHolder.mainDispatcher) {
                                val styleIntent = Intent(currentActivity, WorkDetailsActivity::class.java)
                                styleIntent.putExtra("item", item)
                                styleIntent.putExtra("styleId", styleId)
                                startActivity(styleIntent)
                            }
                        }
                    }
                    18 -> {
                        // Type 18 opens the AI video save screen by job id and passes the
                        // AI_VIDEO_ENHANCER ordinal as "type". requireActivity throws if the
                        // fragment is detached at this point.
                        val creaseRepairIntent = Intent(
                            requireActivity(),
                            AiVideoEnhancerSaveActivity::class.java
                        )
                        with(creaseRepairIntent) {
                            putExtra("EXT_JOB_ID", item.jobId)
                            putExtra("type", EnhanceType.AI_VIDEO_ENHANCER.ordinal)
                            startActivity(this)
                            EventTracker.logEvent(
                                currentActivity,
                                "Work_Page_Details_Page",
                                ""
                            )
                        }
                    }
                    // Types 1 and 4 to 8 all use FACE_CARTOON and differ only in the title, which
                    // runs from change_style_tab0 for type 1 to change_style_tab5 for type 8.
                    1 -> {
                        putExtra("handlertype", EnhanceType.FACE_CARTOON)
                        putExtra("title", resources.getString(R.string.change_style_tab0))
                        startActivity(this)
                    }
                    4 -> {
                        putExtra("handlertype", EnhanceType.FACE_CARTOON)
                        putExtra("title", resources.getString(R.string.change_style_tab1))
                        startActivity(this)
                    }
                    5 -> {
                        putExtra("handlertype", EnhanceType.FACE_CARTOON)
                        putExtra("title", resources.getString(R.string.change_style_tab2))
                        startActivity(this)
                    }
                    6 -> {
                        putExtra("handlertype", EnhanceType.FACE_CARTOON)
                        putExtra("title", resources.getString(R.string.change_style_tab3))
                        startActivity(this)
                    }
                    7 -> {
                        putExtra("handlertype", EnhanceType.FACE_CARTOON)
                        putExtra("title", resources.getString(R.string.change_style_tab4))
                        startActivity(this)
                    }
                    8 -> {
                        putExtra("handlertype", EnhanceType.FACE_CARTOON)
                        putExtra("title", resources.getString(R.string.change_style_tab5))
                        startActivity(this)
                    }

                    else -> startActivity(this)
                }
            }
        }
        // The lambda is invoked right away and exists only to group the routing.
        goToWorkDetails()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Keeps the content clear of the navigation bar by padding the bottom by its height.
        binding.llContainer.setBottomPadding(BarUtils.getNavBarHeight())
        binding.back.setOnClickListener { view->
            val currentActivity: ComponentActivity = hostActivity ?: return@setOnClickListener
            currentActivity.onBackPressed()
        }

        // One builder serves both shimmer views, and each view gets its own build() result.
        val builder = ShimmerConfig.ColorBuilder().apply {
            setHighlightColor(resources.getColor(R.color.white, resources.newTheme()))
            setBaseAlpha(0.3f)
            setDuration(3500L)
            setDropoff(0f)
            setTilt(340f)
        }

        binding.shimmerContainer.setShimmer(builder.build())
        binding.shimmerContainer.startShimmer()
        // The dp value is converted to pixels, as setCornerRadius is given a pixel radius.
        binding.shimmerContainer.setCornerRadius(DensityUtils.dpToPx(32f))


        binding.sflCard.setShimmer(builder.build())
        binding.sflCard.startShimmer()
        binding.sflCard.setCornerRadius(DensityUtils.dpToPx(6f))
        binding.ivCard.setCornerRadius(DensityUtils.dpToPx(6f))

        // The banner is visible only to non-subscribers. onResume checks this again, so a
        // subscription made elsewhere hides it on return.
        lifecycleScope.launch {
            with(binding) {
                if (ParamUtils.isSubscribe()) {
                    subLayou.visibility = View.GONE
                } else {
                    subLayou.visibility = View.VISIBLE
                }
            }
        }

        // A detached fragment returns here with the adapters uncreated. observeViewModel returns
        // early in the same case, so no observer reaches them.
        val currentActivity = hostActivity ?: return
        // Subscribes only when a listener was injected beforehand. Otherwise showItemMenu falls
        // back to WorkActivity.touchPoint.
        touchListener?.listen { pointF->
            touchX = pointF.x
            touchY = pointF.y
        }
        workAdapter = WorkAdapter(mutableListOf())
        waitAdapter = WorkWaitingAdapter(mutableListOf())
        errorAdapter = WorkErrorAdapter(mutableListOf())

        workAdapter.setItemClickListener(clickListener)
        // Completed and failed items open the same more menu.
        workAdapter.setItemViewClickListener { item, view->
            showItemMenu(item, currentActivity, view)
        }
        errorAdapter.setMoreClickListener { item, view->
            showItemMenu(item, currentActivity, view)
        }

        // The empty-state button posts to the "mainActivity" bus and starts MainActivity with its
        // intent flags cleared to 0.
        binding.rootLayout.findViewById<TextView>(R.id.let_go).setOnClickListener { view->
            FlowBus.obtainEventBus<String>("mainActivity").post("EVEN_MAIN_FRAGMENT_SELECT")
            hostActivity?.let {
                val intent = Intent(it, MainActivity::class.java)
                intent.flags = 0
                startActivity(intent)
            }
        }

        // Two columns, which the decoration below relies on through its position parity.
        binding.completeList.layoutManager = GridLayoutManager(currentActivity, 2)
        binding.waitList.layoutManager =
            LinearLayoutManager(currentActivity, RecyclerView.HORIZONTAL, false)


        val padding = resources.getDimension(R.dimen.dp_16).toInt()
        val space = resources.getDimension(R.dimen.dp_6).toInt()
        val bottom = resources.getDimension(R.dimen.dp_8).toInt()
        val top = resources.getDimension(R.dimen.dp_12).toInt()
        binding.completeList.adapter = workAdapter
        binding.completeList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Example: with dp_6 as space, position 0 gets a 6dp right offset and position 1 a
                // 6dp left offset, which leaves 12dp between the columns and none at the outer
                // edges.
                outRect.top = top
                outRect.bottom = bottom
                // two columns: space goes between the left and the right item
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = space
                } else {
                    outRect.left = space
                }
            }
        })
        binding.waitList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The first item gets dp_16 on both sides and later items only on the right, so
                // every gap and both row ends measure dp_16.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = padding
                }
                outRect.right = padding
            }
        })
        binding.errorList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Same spacing rule as the waiting row.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = padding
                }
                outRect.right = padding
            }
        })
        binding.waitList.adapter = waitAdapter

        binding.errorList.layoutManager =
            LinearLayoutManager(currentActivity, RecyclerView.HORIZONTAL, false)
        binding.errorList.adapter = errorAdapter

        // Opens the subscription screen tagged with the "WorkBanner" source and logs two events.
        binding.subLayou.setOnClickListener { view->
            val intent = Intent(currentActivity, SubscribeActivity::class.java)
            intent.putExtra("source", "WorkBanner")
            intent.putExtra("isSlide", true)
            startActivity(intent)
            EventTracker.logEvent(currentActivity, "Subscribe_Page_Open_WorkBanner", "")
            val bundle = Bundle()
            bundle.putString("Source", "WorkBanner")
            EventTracker.logBundleEvent(
                currentActivity,
                "Subscribe_Page_Open_All",
                bundle
            )
        }
    }

    /**
     * The popup is anchored with the given activity and view. hostActivity is read separately for
     * the reset coroutine, which is skipped when the fragment is detached.
     */
    private fun showItemMenu(
        data: HistoryData,
        activity: FragmentActivity,
        view: View
    ) {
        hostActivity?.let { currentActivity ->
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                itemMoreResetCoroutine(data, currentActivity, this@WorksFragment)
            }
        }

        // Lazily adopts WorkActivity's touchPoint as the touch source. Once it is set, later calls
        // skip this block, so the subscription happens only once.
        if (touchListener == null) {
            hostActivity?.let {
                if (it is WorkActivity) {
                    touchListener = it.touchPoint
                    touchListener?.listen { pointF->
                        touchX = pointF.x
                        touchY = pointF.y
                    }
                }
            }
        }

        // No popup appears until a touch point has arrived. touchY is read with the assertion
        // because listen sets both coordinates together.
        touchX?.let {
            WorkMorePop(
                activity, view, data
            ).showAsTouch(
                it.toInt(),
                touchY!!.toInt()
            )
        }
    }

    /**
     * Reloads the completed and failed lists, but not the waiting list, which arrives through
     * EVEN_WORK_UPDATE. It also logs the refresh and posts true on BUS_AI_STYLE_WORK_UPDATE.
     * viewModel must already be assigned.
     */
    internal fun refreshData() {
        hostActivity?.let {
            viewModel.updateCompleteList(it)
            viewModel.updateErrorList(it)
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                EventTracker.logEvent(it, "Work_Page_Refresh", "")
            }
            FlowBus.obtainEventBus<Boolean>("BUS_AI_STYLE_WORK_UPDATE").post(true)
        }
    }

    /**
     * Releases the touch source when the fragment itself is destroyed and clears the field, so a
     * later showItemMenu would pick one up again.
     */
    override fun onDestroy() {
        super.onDestroy()
        touchListener?.release()
        touchListener = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the lists. A WorkActivity host also asks its aiPollVM for the
        // current state, passing true.
        refreshData()
        hostActivity?.let {
            if (it is WorkActivity) {
                it.aiPollVM.getState(it, true)
            }
            lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                EventTracker.logEvent(it, "Work_Page_Show", "")
            }
        }

        // The subscription check runs on the default dispatcher and the banner is updated on main.
        // The AI video fail tag is cleared afterwards.
        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            if (ParamUtils.isSubscribe()) {
                withContext(DispatcherHolder.mainDispatcher) {
                    binding.subLayou.visibility = View.GONE
                }
            } else {
                withContext(DispatcherHolder.mainDispatcher) {
                    binding.subLayou.visibility = View.VISIBLE
                }
            }
            AppPrefs.instance.setAiVideoTaskFailTag(false)
        }
    }

}
