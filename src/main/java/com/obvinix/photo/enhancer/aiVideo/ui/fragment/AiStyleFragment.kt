/*
 * Builds a tabbed screen of style categories. initRoute reads the cached category list, creates
 * one child fragment per entry plus a "favorite" page, and feeds them in order to a ViewPager2
 * adapter that is linked to a TabLayout. tabMap records each shown title's page index, so FlowBus
 * events for route addresses, indexes, banners and next-tab can all jump through setCurrentPage.
 * The lifecycle hooks refresh the subscribe button, the works-library red dot and the analytics
 * events. onViewCreated runs initRoute, initPager, initData and initEvent in that order.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiStyle.ui.AiCombinedFunFragment
import com.obvinix.photo.enhancer.aiVideo.ui.AiVideoViewPagerAdapter
import com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity
import com.obvinix.photo.enhancer.cartoon.fragment.AiPortraitFragment
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIMainTitleDataItem
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.databinding.FragmentAiRestyleBinding
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.MineActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.dalnonia.base.component.BaseFragmentVB
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.addTopPadding
import unnamed.dpToPx
import unnamed.fadeOut
import unnamed.replace
import unnamed.statusBarHeight

class AiStyleFragment :
    BaseFragmentVB<FragmentAiRestyleBinding>() {

    /**
     * Set true once the cached categories have produced pages, so a later "Failed" category
     * request no longer swaps in the reload screen.
     */
    private var categoryLoaded = false
    /**
     * Set to true when the next-tab event moves the selection forward.
     */
    var isScrollable = false
    /**
     * Maps each displayed tab title to its page index; filled in initRoute and used to turn route
     * addresses and banner categories into pages.
     */
    private var tabMap = mutableMapOf<String, Int>()
    /**
     * mutableMapOf keeps insertion order, so this order is both the page order and the tab order.
     * A duplicate title replaces the earlier fragment in its original slot, which leaves fewer
     * pages than categories.
     */
    private val fragments = mutableMapOf<String, Fragment>()
    /**
     * The setter is renamed on the JVM because its default name, setCurrentPage(int), would clash
     * with the private setCurrentPage(Int) method.
     */
    @set:JvmName("assignCurrentPage")
    var currentPage = 0
    /**
     * Reported as the Source of AIGC_Photo_Show in onResume. It becomes "Banner" after a
     * routing-address event and returns to "Tab" in onPause.
     */
    private var source = "Tab"
    /**
     * Distinct page positions the user has landed on; its size drives offscreenPageLimit until
     * every category has been visited.
     */
    private var selectedPages = HashSet<Int>()

    // Resumes only when the host activity is still available.
    private suspend fun getFavorite(): ArrayList<String> = suspendCoroutine { continuation ->
        var gson = Gson()
        // Reads every stored aiPhotoStart row on the IO dispatcher, parses its detail JSON into a
        // Detail, and collects the id that ConfigMapper.parseId extracts from its config.
        lifecycleScope.launch(Dispatchers.IO) {
            hostActivity?.let {
                var repairDataBase = RepairDataBase.getDatabase(it)
                var list = arrayListOf<Detail>()
                for (data in repairDataBase.aiPhotoStartDao().getAll()) {
                    val detail: Detail = gson.fromJson(data.detail, Detail::class.java)
                    list.add(detail)
                }
                val favotiteData = arrayListOf<String>()
                list.forEach {
                    favotiteData.add(ConfigMapper.parseId(it.config)!!)
                }
                continuation.resume(favotiteData)
            }
        }
    }

    /**
     * Adds the favorite page as a vertical-layout fragment keyed "favorite", which the tab
     * mediator later replaces with a localized label.
     */
    private suspend fun getFavoriteData(
        adaptedMap: Map<String, Class<out BaseFragmentVB<out ViewBinding>>>, list: List<AIMainTitleDataItem>?
    ): Boolean = suspendCoroutine { continuation ->
        lifecycleScope.launch(Dispatchers.Default) {
            hostActivity?.let {
                list?.let {
                    val favoriteFragment = adaptedMap["vertical"]?.newInstance()
                    val bundle = Bundle()
                    // The favorite page's index is the category count plus one; for example, five
                    // categories give KEY_INDEX 6.
                    bundle.putInt("KEY_INDEX", list.size + 1)
                    bundle.putString("KEY_TYPE_KEY", "favorite")
                    favoriteFragment?.arguments = bundle
                    fragments["favorite"] = favoriteFragment!!
                }
                // Resumes with true whenever the host activity exists, even if list was null and
                // no favorite page was made.
                continuation.resume(true)
            }
        }
    }

    fun initData() {
    }

    /**
     * Opens the subscription screen with fixed extras and logs a home-page open event plus a
     * general open event with a Source bundle.
     */
    private fun openSubscribe() {
        val intent = Intent(context, SubscribeActivity::class.java)
        intent.putExtra("source", "Cartoon")
        intent.putExtra("isShowDialog", true)
        intent.putExtra("sort", 5)
        startActivity(intent)
        EventTracker.logEvent(requireContext(), "Subscribe_Page_Open_Home_Page", "")
        val bundle = Bundle()
        bundle.putString("Source", "Home_Page")
        EventTracker.logBundleEvent(requireContext(), "Subscribe_Page_Open_All", bundle)
    }

    fun initEvent() {
        binding.mainSubBtn.setOnClickListener {
            openSubscribe()
        }
        binding.worksLibrary.setOnClickListener {
            startActivity(Intent(context, MineActivity::class.java))
        }
        // Addresses are matched against tab titles; an address with no tab is ignored.
        FlowBus.obtainEventBus<String>("BUS_ROUTING_ADDRESS")
            .register(this) { address ->
                source = "Banner"
                tabMap[address]?.let { setCurrentPage(it) }
            }
        FlowBus.obtainEventBus<Int>("BUS_ROUTING_ADDRESS_INDEX")
            .register(this) { _index ->
                setCurrentPage(_index)
            }

        // Advances one tab and wraps to the first. With 4 tabs and tab 3 selected, 3 + 1 = 4 ≥ 4,
        // so tab 0 is chosen; the mediator then moves the pager.
        FlowBus.obtainEventBus<Int>("BUS_MOVE_NEXT_SELECT")
            .register(this) {
                isScrollable = true
                val totalTabs = binding.tabCategory.tabCount
                currentPage = binding.tabCategory.selectedTabPosition + 1
                if (currentPage >= totalTabs) {
                    currentPage = 0
                    binding.tabCategory.selectTab(binding.tabCategory.getTabAt(0))
                } else {
                    binding.tabCategory.selectTab(binding.tabCategory.getTabAt(currentPage))
                }
            }
        // Compares the banner's category with the cached categories and builds the same localized
        // title as initRoute to find the tab. return@register stops the scan at the first match.
        FlowBus.obtainEventBus<MaterialBanner>("BUS_ROUTING_BANNER_SELECT")
            .register(this) {
                var isTransition = false
                AppPrefs.instance.getCategoryTabCache()?.forEach { mainTitleDataItem ->
                    if (mainTitleDataItem.categoryId != null && mainTitleDataItem.categoryId == it.categoryId) {
                        isTransition = true
                        val title =
                            mainTitleDataItem.title?.translate?.getTransByLanguage(
                                BaseActivityVBind.getCurrentLocale()
                            ) ?: mainTitleDataItem.title?.translate?.en ?: ""
                        tabMap[title]?.let { it1 -> setCurrentPage(it1) }
                        return@register
                    }
                }
                if (!isTransition) {
                    // When no cached category matches, the favorite ids are loaded first and then
                    // passed to the portrait detail screen.
                    lifecycleScope.launch {
                        val list = getFavorite()
                        AiPortraitDetailActivity.start(requireContext(), it.categoryId, list)
                    }
                }
            }
        // This handler is tied to viewLifecycleOwner rather than the fragment.
        FlowBus.obtainEventBus<String>("BUS_CATEGORY_REQUEST").register(viewLifecycleOwner) {
            if (it == "Failed") {
                if (!categoryLoaded) {
                    val aiStyleLoadingFragment =
                        AiStyleCategoryReloadFragment()
                    // Retry swaps the loading fragment back into the status container.
                    aiStyleLoadingFragment.retryAction = {
                        childFragmentManager.replace(AiStyleLoadingFragment(), binding.frgStatus.id)
                    }
                    childFragmentManager.replace(aiStyleLoadingFragment, binding.frgStatus.id)
                }
            } else if (it == "SuccessNeedToUpdate") {
                // A refreshed category cache rebuilds the pages through initRoute.
                initRoute()
            }
        }
        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").register(this) {
            updateWorksLibrary()
        }
    }

    private fun initRoute() {
        lifecycleScope.launch {
            // The status overlay shows a loading fragment and fades out only when the cache holds
            // at least one category.
            binding.frgStatus.visibility = View.VISIBLE
            childFragmentManager.replace(AiStyleLoadingFragment(), binding.frgStatus.id)
            val adaptedMap = mapOf<String, Class<out BaseFragmentVB<out ViewBinding>>>(
                "vertical" to AiCombinedFunFragment::class.java,
                "horizontal" to AiPortraitFragment::class.java
            )
            val list = AppPrefs.instance.getCategoryTabCache()
            if (list != null && list.isNotEmpty()) {
                categoryLoaded = true
                binding.frgStatus.fadeOut(duration = 200L)
                list.forEachIndexed { index, item ->
                    val bundle = Bundle()
                    bundle.putInt("KEY_INDEX", index)
                    // Layout 2 selects the horizontal portrait fragment, which also receives the
                    // whole item as "filter"; any other value selects the vertical fragment.
                    val fragment = when (item.layout) {
                        2 -> {
                            "AiStyleFragment: $item"
                            bundle.putParcelable("filter", item)
                            adaptedMap["horizontal"]?.newInstance()
                        }

                        else -> {
                            adaptedMap["vertical"]?.newInstance()
                        }
                    }
                    // Categories flagged more are typed "for_you"; the others use their English
                    // title. Both cases require a non-null categoryId.
                    if (item.more) {
                        bundle.putInt("KEY_CLASSIFICATION_ID", list[index].categoryId!!)
                        bundle.putString("KEY_TYPE_KEY", "for_you")
                    } else {
                        bundle.putInt("KEY_CLASSIFICATION_ID", list[index].categoryId!!)
                        bundle.putString("KEY_TYPE_KEY", list[index].title?.translate?.en)
                    }
                    fragment?.arguments = bundle
                    // The title is localized to the current locale, falls back to English, then to
                    // an empty string; it becomes the key in both maps.
                    val title = item.title?.translate?.getTransByLanguage(BaseActivityVBind.getCurrentLocale())
                        ?: item.title?.translate?.en ?: ""
                    if (fragment != null) {
                        fragments[title] = fragment
                        tabMap[title] = index
                    }
                }
            }


            // Awaited so the favorite page is already in fragments before the adapter and tabs are
            // built from it.
            getFavoriteData(adaptedMap, list)

            // 创建 titles 映射
            val titles = fragments.entries.withIndex().associate { it.index to it.value.key }
            binding.vpContent.adapter =
                AiVideoViewPagerAdapter(this@AiStyleFragment, fragments.values.toList())

            titles.forEach { (_, title) ->
                val tab = binding.tabCategory.newTab().setText(title)
                binding.tabCategory.addTab(tab)
            }

            // Every category flagged more calls setCurrentPage, so the last one wins. With flags
            // at 0 and 3, the pager ends on page 3.
            list?.let {
                list.forEachIndexed { index, tattooTypeBean ->
                    if (tattooTypeBean.more) {
                        setCurrentPage(index)
                    }
                }
            }

            TabLayoutMediator(
                binding.tabCategory, binding.vpContent
            ) { tab, position ->
                if (titles[position] == "favorite") {
                    tab.text = getString(R.string.favorite)
                } else {
                    tab.text = titles[position]
                }
                tab.view.isLongClickable = false
                if (Build.VERSION.SDK_INT > 26) {
                    tab.view.setTooltipText("")
                }
            }.attach()
            val tabLayout = binding.tabCategory

            // The TabLayout's first child holds the tab views. Zero weight and WRAP_CONTENT size
            // each tab to its text, with a 12dp margin only before the first tab and after the
            // last. A single tab gets only the start margin.
            val tabStrip = tabLayout.getChildAt(0) as ViewGroup
            val tabCount = tabStrip.childCount
            for (i in 0 until tabCount) {
                val tabView = tabStrip.getChildAt(i)
                val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 0f
                if (i == 0) {
                    layoutParams.marginStart = dpToPx(12) // 第1个
                    layoutParams.marginEnd = dpToPx(0)
                } else if (i == tabStrip.childCount - 1) {
                    layoutParams.marginStart = dpToPx(0)
                    layoutParams.marginEnd = dpToPx(12)
                } else {
                    layoutParams.marginStart = dpToPx(0)
                    layoutParams.marginEnd = dpToPx(0)
                }
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                tabView.layoutParams = layoutParams
                binding.tabCategory.requestLayout()
            }

            // Local to this initRoute run, so each rebuild starts tracking again.
            var allPagesLoaded = false
            binding.vpContent.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                // offscreenPageLimit grows to the number of distinct pages visited; visiting 0, 2
                // and 5 gives a limit of 3. Tracking stops once that count equals the category
                // count, which excludes the favorite page.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (!allPagesLoaded) {
                        selectedPages.add(position)
                        list?.let {
                            if (selectedPages.size < list.size) {
                                "onPageSelected: $selectedPages"
                                binding.vpContent.offscreenPageLimit = selectedPages.size
                            } else if (selectedPages.size == list.size) {
                                allPagesLoaded = true
                                binding.vpContent.offscreenPageLimit = selectedPages.size
                            }
                        }
                    }

                }
            })
        }
    }

    /**
     * Sets up the pager horizontally with one offscreen page and passes it to constraintLayout.
     */
    private fun initPager() {
        binding.vpContent.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.vpContent.offscreenPageLimit = 1
        binding.constraintLayout.setViewPager2(binding.vpContent)
    }

    /**
     * Resets offscreenPageLimit to 1 before the smooth scroll, undoing growth from onPageSelected
     * until the next selection raises it again.
     */
    private fun setCurrentPage(index: Int) {
        binding.vpContent.offscreenPageLimit = 1
        binding.vpContent.setCurrentItem(index, true)
    }

    private fun updateWorksLibrary() {
        hostActivity?.let {
            lifecycleScope.launch(Dispatchers.Default) {
                // The query runs on the Default dispatcher; the red dot is then updated on Main.
                val list = RepairDataBase.getDatabase(it).historyDao().findByState(1)
                withContext(Dispatchers.Main) {
                    // && binds tighter than ||, so the dot shows if any state-1 history row exists
                    // or the AI video failure flag is set.
                    if (list != null && list.size > 0 || AppPrefs.instance.isAiVideoTaskFailTag()) {
                        binding.redPoint.visibility = View.VISIBLE
                    } else {
                        binding.redPoint.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        source = "Tab"
    }

    override fun onResume() {
        super.onResume()
        // The subscription state is checked off the main thread before the button is shown or
        // hidden on Main.
        lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.mainSubBtn.visibility = View.GONE
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.mainSubBtn.visibility = View.VISIBLE
                }
            }
        }
        hostActivity?.let {
            EventTracker.logEvent(it, "AIGC_Module_Show", "")
            val bundle = Bundle()
            bundle.putString("Source", source)
            EventTracker.logBundleEvent(it, "AIGC_Photo_Show", bundle)
        }
        updateWorksLibrary()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the status bar height as top padding so the content sits below the status bar.
        binding.root.addTopPadding(size = statusBarHeight())
        initRoute()
        initPager()
        initData()
        initEvent()
    }

}
