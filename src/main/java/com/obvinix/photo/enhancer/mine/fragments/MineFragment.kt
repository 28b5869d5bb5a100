/*
 * Drives the account-and-settings screen: it shows login state, coin balance and a subscription
 * banner, a list of settings actions, and a horizontal strip of past work records. onViewCreated
 * builds the views through initView, which also starts the first work-record load, and then
 * subscribes to two FlowBus channels. onResume re-reads the user from AppPrefs every time the
 * screen returns to the front. Work records are queried off the main thread, kept in historyList
 * and pushed into workAdapter on the main thread. Tapping a record routes it, by its state and
 * operationType, either to a details screen or to the full work list.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoEnhancerSaveActivity
import com.obvinix.photo.enhancer.common.model.UserData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentMineBinding
import com.obvinix.photo.enhancer.mine.adapter.MineAdapter
import unnamed.HistoryDao
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.ui.FeedbackActivity
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.obvinix.photo.enhancer.mine.ui.LoginOutActivity
import com.obvinix.photo.enhancer.mine.ui.QAActivity
import com.obvinix.photo.enhancer.mine.ui.SettingLanguageActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.obvinix.photo.enhancer.work.WorkDetailsActivity
import com.obvinix.photo.enhancer.work.WorkDynamicDetailsActivity
import com.obvinix.photo.enhancer.work.WorkSettingAdapter
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.DensityUtils
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LinkProvider
import unnamed.PolicyNavigator
import unnamed.SelectableItem
import unnamed.ShareHelper
import unnamed.ShimmerConfig
import unnamed.ParamUtils
import unnamed.dpToPxFloat
import unnamed.setCornerRadius
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.mine.room.RepairDataBase


/**
 * Implements View.OnClickListener so that onClick handles the four views that initView registers
 * with this fragment.
 */
class MineFragment : BaseFragmentVB<FragmentMineBinding>(), View.OnClickListener {

    /**
     * Re-read from AppPrefs on each setUserData call; null is treated as "not logged in" when
     * choosing which views to show.
     */
    private var userData: UserData? = null

    /**
     * Holds the last list that was loaded. It seeds workAdapter only when the lazy adapter is
     * first created; later updates go straight to setNewInstance.
     */
    private var historyList: List<HistoryData> = arrayListOf()

    /**
     * Built on first access, from a mutable copy of historyList at that moment, so it starts empty
     * unless a list was already stored. Selection mode is switched on once, at creation.
     */
    private val workAdapter by lazy { WorkSettingAdapter(historyList.toMutableList()).apply { setSelectionMode(true) } }

    /**
     * Returns without doing anything if there is no host activity. The query runs on
     * Dispatchers.Default so the read stays off the main thread. A failed result changes nothing,
     * so the strip keeps its previous contents. It is called from initView and again on each
     * BUS_MINE_WORK_UPDATE event.
     */
    private fun loadWorkList() {
        val activity = hostActivity ?:return
        lifecycleScope.launch(Dispatchers.Default) {

            val result =HistoryDao.queryWorkRecords(activity)
            if (result.isSuccess) {
                // A successful result that holds null becomes an empty list, so the strip is
                // cleared rather than left stale.
                historyList = result.getOrNull() ?: emptyList<HistoryData>()
                // The adapter feeds a RecyclerView, so it is only touched on the main thread.
                withContext(Dispatchers.Main) {
                    workAdapter.setNewInstance(result.getOrNull() ?: mutableListOf())
                }
            }

        }
    }

    /**
     * Called once from onViewCreated, after initView, so binding and workAdapter are ready when an
     * event arrives.
     */
    private fun observeBusEvents() {
        FlowBus.with<String>("BUS_MINE_ACTIVITY")
            .register(this) {
                // String events are shown as a short Snackbar with a black background and white
                // text, regardless of the theme.
                Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).apply {
                    setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.black))
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    show()
                }
            }
        // Only the arrival of an event matters: the Boolean payload is ignored, and every post
        // reloads the strip.
        FlowBus.with<Boolean>("BUS_MINE_WORK_UPDATE")
            .register(this) { updated ->
                loadWorkList()
            }
    }


    /**
     * Reached only for records in state 0 or 1, as filtered by the work strip's click listener.
     * The interaction update is launched on a background coroutine and is not awaited, so
     * navigation does not wait for it.
     */
    private fun openWorkItem(data:HistoryData){
        val mActivity=hostActivity?:return
        lifecycleScope.launch(Dispatchers.Default) {
            HistoryDao.queryRecordsInteraction(mActivity,data.jobId,data.state)
        }
        // operationType 9 and 10 go to WorkDynamicDetailsActivity with both image paths. Every
        // other type goes to WorkDetailsActivity with the whole record under "item". For example,
        // type 4 opens WorkDetailsActivity with FACE_CARTOON and the change_style_tab1 title.
        val mIntent = if (data.operationType != 9 && data.operationType != 10) {
            Intent(mActivity, WorkDetailsActivity::class.java).apply {
                putExtra("item", data)
            }
        } else {
            Intent(mActivity, WorkDynamicDetailsActivity::class.java).apply {
                putExtra("newImagePath", data.imageUrl)
                putExtra("oldImagePath", data.oldImageUrl)
            }
        }
        // Added to every intent built above. Case 18 builds its own intent, so that intent does
        // not carry this extra.
        mIntent.putExtra("isCloseToWork", true)

        // Most branches add a handlertype and a localized title, then start the activity. Types 1
        // and 4–8 all use FACE_CARTOON and differ only in the tab title, tab0 through tab5.
        when (data.operationType) {
            0 -> {
                mIntent.putExtra("handlertype", EnhanceType.FACE_REPAIR)
                mIntent.putExtra("title", resources.getString(R.string.enhance_ads_text))
                startActivity(mIntent)
            }

            1 -> {
                mIntent.putExtra("handlertype", EnhanceType.FACE_CARTOON)
                mIntent.putExtra("title", resources.getString(R.string.change_style_tab0))
                startActivity(mIntent)
            }

            2 -> {
                mIntent.putExtra("handlertype", EnhanceType.PHOTO_COLOR)
                mIntent.putExtra("title", resources.getString(R.string.colorize))
                startActivity(mIntent)
            }

            3 -> {
                mIntent.putExtra("handlertype", EnhanceType.AUTO_BEAUTY)
                mIntent.putExtra("title", resources.getString(R.string.beauty))
                startActivity(mIntent)
            }

            4 -> {
                mIntent.putExtra("handlertype", EnhanceType.FACE_CARTOON)
                mIntent.putExtra("title", resources.getString(R.string.change_style_tab1))
                startActivity(mIntent)
            }

            5 -> {
                mIntent.putExtra("handlertype", EnhanceType.FACE_CARTOON)
                mIntent.putExtra("title", resources.getString(R.string.change_style_tab2))
                startActivity(mIntent)
            }

            6 -> {
                mIntent.putExtra("handlertype", EnhanceType.FACE_CARTOON)
                mIntent.putExtra("title", resources.getString(R.string.change_style_tab3))
                startActivity(mIntent)
            }

            7 -> {
                mIntent.putExtra("handlertype", EnhanceType.FACE_CARTOON)
                mIntent.putExtra("title", resources.getString(R.string.change_style_tab4))
                startActivity(mIntent)
            }

            8 -> {
                mIntent.putExtra("handlertype", EnhanceType.FACE_CARTOON)
                mIntent.putExtra("title", resources.getString(R.string.change_style_tab5))
                startActivity(mIntent)
            }

            // This is the only branch that forwards the operationType value itself, which tells 9
            // and 10 apart on the dynamic screen.
            9, 10 -> {
                mIntent.putExtra("operationType", data.operationType)
                mIntent.putExtra("handlertype", EnhanceType.FACE_DYNAMIC)
                mIntent.putExtra("title", resources.getString(R.string.main_face_dynamic_text))
                startActivity(mIntent)
            }

            11 -> {
                mIntent.putExtra("handlertype", EnhanceType.REMOVE_OBJECT)
                mIntent.putExtra("title", resources.getString(R.string.remove_object))
                startActivity(mIntent)
            }

            12 -> {
                mIntent.putExtra("handlertype", EnhanceType.SD)
                mIntent.putExtra("title", resources.getString(R.string.ai_restyle))
                startActivity(mIntent)
            }

            // Neither handlertype nor title is added here. oldImagePath stays null unless the
            // record has a non-empty old URL. The start is posted to the main dispatcher, so it
            // runs after openWorkItem has returned.
            13 -> {
                var oldImagePath: String? = null
                lifecycleScope.launch(Dispatchers.Main) {
                    if (!data.oldImageUrl.isNullOrEmpty()) {
                        oldImagePath = data.oldImageUrl
                    }
                    mIntent.putExtra("oldImagePath", oldImagePath)
                    startActivity(mIntent)
                }
            }
            14 -> {
                mIntent.putExtra("handlertype", EnhanceType.CreaseRepair)
                mIntent.putExtra("title", resources.getString(R.string.crease_repair))
                startActivity(mIntent)
            }
            15 -> {
                mIntent.putExtra("handlertype", EnhanceType.AIPhoto)
                mIntent.putExtra("title", resources.getString(R.string.ai_photos))
                startActivity(mIntent)
            }
            16 -> {
                var oldImagePath: String? = null
                lifecycleScope.launch(Dispatchers.Main) {
                    if (!data.oldImageUrl.isNullOrEmpty()) {
                        oldImagePath = data.oldImageUrl
                    }
                    mIntent.putExtra("oldImagePath", oldImagePath)
                    startActivity(mIntent)
                }
            }
            // This branch ignores mIntent and builds a fresh intent from the job id and the enum's
            // ordinal. requireActivity throws if the fragment is detached. The event is logged
            // after the activity is started.
            18->{
                val intent= Intent(requireActivity(),AiVideoEnhancerSaveActivity::class.java)
                intent.putExtra("EXT_JOB_ID",data.jobId)
                intent.putExtra("type",EnhanceType.AI_VIDEO_ENHANCER.ordinal)
             startActivity(intent)
                EventTracker.logEvent(
                    mActivity,
                    "Work_Page_Details_Page",""
                )
            }

            else -> {}
        }

    }

    /**
     * Runs on every onResume, so login, logout and coin changes made on other screens show up when
     * the user returns.
     */
    private fun setUserData(){
        userData = AppPrefs.instance.getUserData(context)
        // Posting waits until layout has run, so width is measured. Height keeps a 320:180 ratio:
        // a width of 640 px gives 640 / 320 × 180 = 360 px.
        binding.subLayou.post {
            val width = binding.subLayou.width
            val height = (width / 320f * 180f).toInt()
            val layoutParams = LinearLayout.LayoutParams(width, height)


        }
        // A logged-out user sees the login button and the subscription banner, and no coin row.
        if(userData == null){
            binding.mineUsermangerLayout.visibility = View.GONE
            binding.mineLoginBtn.visibility = View.VISIBLE
            binding.mineCoinUserLl.visibility = View.GONE
            binding.subLayou.visibility = View.VISIBLE
        }else{
            binding.mineUsermangerLayout.visibility = View.VISIBLE
            binding.mineLoginBtn.visibility = View.GONE
            binding.mineNameTv.text = userData?.name

            // A null coin count counts as 0, so the banner shows instead of the coin row.
            val coins = userData?.coins?: 0
            if(coins <= 0){
                binding.mineCoinUserLl.visibility = View.GONE
                binding.subLayou.visibility = View.VISIBLE
            }else{
                binding.mineCoinUserLl.visibility = View.VISIBLE
                binding.subLayou.visibility = View.GONE
                binding.mineCoinTv.text = "${userData?.coins}"
            }
        }
        // The subscription check runs off the main thread and finishes after the branches above.
        // Its result overrides the banner visibility set there, so a subscriber never sees the
        // banner, even with zero coins.
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.subLayou.visibility = View.GONE
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.subLayou.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Called once, from onViewCreated. It sets up shimmer effects, the settings list, click
     * handlers and the work strip, and ends with the first load.
     */
    private fun initView(){
        // One builder serves two views: each build() call produces a separate shimmer
        // configuration, one for the container and one for the card.
        val sflBuilder = ShimmerConfig.Builder().apply {
            setBaseColor(resources.getColor(R.color.white,resources.newTheme()))
            setIntensity(0.3f)
            setDuration(3500)
            setRepeatDelay(0f)
            setTilt(340f)
        }
        binding.shimmerContainer.setShimmer(sflBuilder.build())
        binding.shimmerContainer.startShimmer()
        // dpToPx converts the density-independent radius into pixels before it is applied.
        binding.shimmerContainer.setCornerRadius(DensityUtils.dpToPx(32f))
        binding.sflCard.setShimmer(sflBuilder.build())
        binding.sflCard.startShimmer()
        binding.sflCard.setCornerRadius(DensityUtils.dpToPx(6f))
        binding.ivCard.setCornerRadius(DensityUtils.dpToPx(6f))

        // Items created with true are section headers that carry only a label. Items created with
        // false are tappable rows that carry a drawable id in position and an action in callback.
        val itemData = mutableListOf<SelectableItem>(
            SelectableItem(true).apply { label = getString(R.string.general_settings) },
            SelectableItem(false).apply {
                label = getString(R.string.set_language)
                position = R.drawable.icons_multi_language
                callback = {
                    val intent = Intent(context, SettingLanguageActivity::class.java)
                    startActivity(intent)
                }
            }, SelectableItem(true).apply { label = getString(R.string.support) },
            SelectableItem(false).apply {
                label = getString(R.string.mine_question_text)
                position = R.mipmap.icons_feed_back
                callback = {
                    val intent = Intent(context, FeedbackActivity::class.java)
                    startActivity(intent)
                }
            },
            SelectableItem(false).apply {
                label = getString(R.string.mine_redeem_text)
                position = R.drawable.svg_setting_code
                // The redeem dialog opens only while a host activity exists; otherwise the tap
                // does nothing.
                callback = {
                    hostActivity?.let { DialogBuilder.showRedeemCodeDialog(it) }

                }
            },
            SelectableItem(false).apply {
                label = getString(R.string.q_a)
                position = R.drawable.icons_qa
                callback = {
                    val intent = Intent(context, QAActivity::class.java)
                    startActivity(intent)
                }
            }, SelectableItem(true).apply { label = getString(R.string.about_the_app) },
            SelectableItem(false).apply {
                label = getString(R.string.mine_review_text)
                position = R.drawable.icons_rate_app
                callback = { hostActivity?.let { DialogBuilder.showReview(it,true) } }
            },
            SelectableItem(false).apply {
                label = getString(R.string.tell_friend)
                position = R.drawable.icons_tell_friend
                // The shared text fills a string template with the app name and a base link, then
                // appends the host package name.
                callback = {
                    val shareText = getString(
                        R.string.share_text_content_text,
                        getString(R.string.app_title_name),
                        "https://shareapp.example/shareapp/photo_enhancer/share.html?source="
                    )
                    val shareIntent = ShareHelper.createPlainTextIntent(shareText + "${hostActivity?.packageName}")
                    startActivity(shareIntent)
                }
            }, SelectableItem(true).apply { label = getString(R.string.legal) },
            SelectableItem(false).apply {
                label = getString(R.string.policy_text)
                position = R.drawable.icons_privacy_policy
                // Skipped when the fragment has no context; otherwise the privacy page opens with
                // its localized title.
                callback = {
                    context?.let {
                        val policyUrl = LinkProvider.getPrivacyPolicyUrl(it)
                        val policyTitle = getString(R.string.policy_text)
                        PolicyNavigator.openWebPage(it, policyUrl, policyTitle)
                    }
                }
            },
            SelectableItem(false).apply {
                label = getString(R.string.user_agreement)
                position = R.drawable.icons_terms_of_use
                callback = {
                    context?.let {
                        val policyUrl = LinkProvider.getUserAgreementUrl(it)
                        val policyTitle = getString(R.string.user_agreement)
                        PolicyNavigator.openWebPage(it, policyUrl, policyTitle)
                    }

                }
            })
        binding.nsvContent.setCornerRadius(6.dpToPxFloat())
        binding.tvVersion.text = "V1.29.0"
            // Besides the settings list, this block registers the header buttons: four of them
            // route to onClick, and the close button delegates to the activity's back handling.
            binding.rvFunction.apply {
                layoutManager = LinearLayoutManager(this@MineFragment.context, LinearLayoutManager.VERTICAL, false)
                val mineAdapter = MineAdapter(itemData)
                adapter = mineAdapter
                binding.mineCoinBuyBtn.setOnClickListener(this@MineFragment)
                binding.subLayou.setOnClickListener(this@MineFragment)
                binding.mineUsermangerLayout.setOnClickListener(this@MineFragment)
                binding.mineLoginBtn.setOnClickListener(this@MineFragment)
                binding.mineCloseIb.setOnClickListener { hostActivity?.onBackPressed() }
                // Ignore repeated taps on the same item within 500 ms
                val clickAntiShakeLise = mutableMapOf<Int, Long>()
                // Taps are debounced per position, and the first tap always passes because the
                // default time is 0. For example, taps at 1000 ms, 1300 ms and 1600 ms: the first
                // runs, the second is ignored (300 ≤ 500), and the third runs (600 > 500 measured
                // from 1000, since ignored taps do not update the time).
                mineAdapter.setOnItemClickListener { adapter, view, position ->
                    val lastClick = clickAntiShakeLise[position] ?: 0L
                    if (System.currentTimeMillis() - lastClick > 500) {
                        itemData[position].callback.invoke()
                        clickAntiShakeLise[position] = System.currentTimeMillis()
                    }
                }
            }
        // The work strip and its header are wired only while a host activity exists.
        hostActivity?.let { activity ->
            binding.workList.apply {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                adapter = workAdapter
                // This decoration overrides nothing, so it adds no offsets or drawing.
                addItemDecoration(object : RecyclerView.ItemDecoration() {})
                // States 0 and 1 open the record's details; states 2 and 3 open the full work list
                // and log its source. Any other state is ignored.
                workAdapter.setOnItemClick { item ->
                    if(item.state == 0 || item.state == 1) openWorkItem(item)
                    else if(item.state == 2 || item.state == 3){
                        startActivity(Intent(activity, WorkActivity::class.java))
                        EventTracker.logBundleEvent(
                            activity,
                            "Work_Page",
                            Bundle().apply {
                             putString("Source", "Setting")
                        })
                    }

                }
            }

           // The header bar always opens the full work list, whatever records are shown.
           binding.workBar.setOnClickListener {
               startActivity(Intent(activity, WorkActivity::class.java))
               EventTracker.logBundleEvent(
                   activity,
                   "Work_Page",
                   Bundle().apply { putString("Source", "Setting") })
           }
        }

        // Runs after the adapter is attached, so the loaded records land in the visible strip.
        loadWorkList()
    }

    /**
     * The subscription button and the banner lead to identical handling: the same screen, the same
     * extras and the same two events.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mine_login_btn -> {
                startActivity(Intent(context, LoginActivity::class.java))
            }

            R.id.mine_usermanger_layout -> {
                startActivity(Intent(context, LoginOutActivity::class.java))
            }

            R.id.mine_coin_buy_btn -> {
                val intent = Intent(context, SubscribeActivity::class.java)
                intent.putExtra("source", "Setting")
                intent.putExtra("isSlide", true)
                startActivity(intent)
                EventTracker.logEvent(context, "Subscribe_Page_Open_Setting", "")
                context?.let { EventTracker.logBundleEvent(it, "Subscribe_Page_Open_All", Bundle().apply { putString("Source", "Setting") }) }
            }
            R.id.sub_layou -> {
                val intent = Intent(context, SubscribeActivity::class.java)
                intent.putExtra("source", "Setting")
                intent.putExtra("isSlide", true)
                startActivity(intent)
                EventTracker.logEvent(context, "Subscribe_Page_Open_Setting", "")
                context?.let { EventTracker.logBundleEvent(it, "Subscribe_Page_Open_All", Bundle().apply { putString("Source", "Setting") }) }
            }
        }
    }

    /**
     * Refreshing here, and not only in onViewCreated, picks up changes made while other screens
     * were open.
     */
    override fun onResume() {
        super.onResume()
        setUserData()
    }

    /**
     * initView must run before observeBusEvents, because bus handlers call loadWorkList and use
     * binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        EventTracker.logEvent(context, "Setting_Page", "")
        observeBusEvents()
    }

    /** Shows [list] in the work strip, as loadWorkList does with its query's result. */
    internal fun showWorkList(list: List<HistoryData>) {
        // This touches the adapter, so it must be called on the main thread; LoadHistory switches
        // to Dispatchers.Main before calling it.
        historyList = list
        workAdapter.setNewInstance(list.toMutableList())
    }

    /**
     * A separate loader that reads every history record through RepairDataBase instead of
     * HistoryDao. Unlike loadWorkList it has no success check, so a failing read throws to whoever
     * invokes it, and the caller's dispatcher decides which thread the read runs on.
     */
    class LoadHistory(private val activity: FragmentActivity, private val fragment: MineFragment) {
        suspend operator fun invoke() {
            // Read the history records first, then hand them to the UI on the main thread
            val list: List<HistoryData> = RepairDataBase.getDatabase(activity).historyDao().getAll()
            withContext(Dispatchers.Main) {
                fragment.showWorkList(list)
            }
        }
    }
}
