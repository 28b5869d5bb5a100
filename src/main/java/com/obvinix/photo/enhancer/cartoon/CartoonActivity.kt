/*
 * Shows before/after pairs for 13 bundled style demos grouped under six tabs, and sends a picked
 * gallery image to CartoonUploadActivity with the selected tab position. Tapping a demo loads its
 * pair and selects its style tab; selecting a tab loads, highlights and scrolls to that style's
 * first demo. The tabSelecting flag keeps each of these handlers from redoing the other's load
 * while one triggers the other. A scroll listener adds up the horizontal offset to show a
 * right-arrow hint only at the list start. Picking is gated by a shared click time and a
 * permission check, with request code 565 resolving denied permissions.
 */
package com.obvinix.photo.enhancer.cartoon

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.adapter.DemoShowAdapter
import com.obvinix.photo.enhancer.databinding.ActivityCartoonBinding
import com.dalnonia.base.component.BaseActivityVB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LogWriter
import unnamed.ClickGate
import com.obvinix.photo.enhancer.common.widget.CompareView
import unnamed.DemoItem as DemoShowItem
import unnamed.DensityUtils
import unnamed.DialogHelper
import unnamed.EventReporter
import unnamed.PermissionHelper
import unnamed.UriPathResolver
import kotlinx.coroutines.Dispatchers

class CartoonActivity : BaseActivityVB<ActivityCartoonBinding>(),
    DemoShowAdapter.OnItemClickListener {

    private lateinit var mCompareView: CompareView
    /**
     * Assigned in setupViews; the picker callback reads its selected position, which only runs
     * after a pick.
     */
    lateinit var tabLayout: TabLayout
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data?.data != null) {
            val data: Intent? = it.data
            val selectedImage: Uri? = data?.data
            // The !! cannot throw because the guard above already required a non-null Uri; an
            // unresolvable path ends the callback without navigating.
            val imgPath = UriPathResolver.resolvePath(selectedImage!!, this) ?: return@registerForActivityResult
            val intent = Intent(this, CartoonUploadActivity::class.java)
            intent.putExtra("imgpath", imgPath)
            // TabLayout reports -1 when no tab is selected.
            intent.putExtra("selectedIndex", tabLayout.selectedTabPosition)
            startActivity(intent)
            LogWriter.log("cartoon select :${imgPath}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedChangeMode(true)
        setupViews()
        LogWriter.log("cartoon page")
        EventReporter.report(this, "Cartoon_Open", "")
    }

    private fun setupViews() {
        binding.cartoonBackBtn.setOnClickListener {
            onBackPressed()
        }
        mCompareView = CompareView(this)
        // Index 2 places the view after the first two children; height 0 with weight 1 gives it
        // the leftover height.
        binding.root.addView(mCompareView, 2, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        tabLayout = binding.styleTabLayout
        binding.cartoonBtn.setOnClickListener(onCartoonClick)
        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        binding.cartoonTestShowRecview.layoutManager = linearLayoutManager
        binding.cartoonTestShowRecview.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 15 dp in pixels, for example 30 px at density 2.0.
            var leftOffset =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    15F,
                    resources.displayMetrics
                ).toInt()

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item but the first gets the left gap, so the row starts flush.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0
                } else {
                    outRect.left = leftOffset
                }
            }
        })
        val demoShowAdapter = DemoShowAdapter(ArrayList())
        demoShowAdapter.setOnItemClickListener(this)
        binding.cartoonTestShowRecview.adapter = demoShowAdapter
        val scrollListener = object : RecyclerView.OnScrollListener() {
            // Running total of dx since the last reset, so 0 means the list sits at its start in
            // the listener's view.
            private var scrollX = 0
            private var resetScroll = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollX += dx
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A pending reset forces the total to 0, so the arrow reappears after a scroll
                    // back to index 0 even if the summed dx does not cancel exactly.
                    if (resetScroll) {
                        scrollX = 0
                        resetScroll = false
                    }
                    val editSampleRightArrowLayout = binding.styleSampleRightArrow
                    if (scrollX == 0) {
                        editSampleRightArrowLayout.visibility = View.VISIBLE
                    } else {
                        editSampleRightArrowLayout.visibility = View.INVISIBLE
                    }
                }
            }

            // Callable from the tab listener because a local anonymous object keeps its own type.
            fun setResetScroll(resetScroll: Boolean) {
                this.resetScroll = resetScroll
            }
        }
        binding.cartoonTestShowRecview.addOnScrollListener(scrollListener)
        demoShowAdapter.setList(buildDemoItems())
        // Shows the first pair, matching the only item built with true.
        loadDemo(0)
        // Capacity 6 matches the six style tabs below.
        val titles = ArrayList<String>(6)
        titles.add(getString(R.string.change_style_tab0))
        titles.add(getString(R.string.change_style_tab1))
        titles.add(getString(R.string.change_style_tab2))
        titles.add(getString(R.string.change_style_tab3))
        titles.add(getString(R.string.change_style_tab4))
        titles.add(getString(R.string.change_style_tab5))
        for (title in titles) {
            val tab = tabLayout.newTab()
            val tabView = View.inflate(this, R.layout.style_tab_layout_item, null)
            val textView = tabView.findViewById<TextView>(R.id.style_tab_layout_text)
            textView.text = title
            tab.setCustomView(tabView)
            tabLayout.addTab(tab)
        }
        // Added after the tabs, so the automatic selection of the first added tab does not call
        // this listener.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Throws if the callback ever passes a null tab.
                val position: Int = tab?.position!!
                // Map the tab to the first demo of its style
                val index: Int = when (position) {
                    0 -> 0
                    1 -> 3
                    2 -> 5
                    3 -> 7
                    4 -> 9
                    5 -> 11
                    else -> 0
                }
                // While onItemClick drives this selection the flag is already true, so the demo
                // the user tapped stays loaded instead of the style's first one.
                if (!tabSelecting) {
                    loadDemo(index)
                    demoShowAdapter.setSelectedPosition(index)
                    binding.cartoonTestShowRecview.smoothScrollToPosition(index)
                    tabSelecting = true
                }
                // Only a move to the first demo asks the scroll listener to zero its total at the
                // next idle state.
                scrollListener.setResetScroll(index == 0)
                // Cleared here so a later direct tab tap is handled in full.
                tabSelecting = false
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Initialized at construction, before onCreate runs setupViews, so both handlers start by
     * seeing false.
     */
    var tabSelecting = false

    /**
     * Order must match loadDemo's indices 0–12 and the tab-to-index map; style groups start at 0,
     * 3, 5, 7, 9 and 11.
     */
    private fun buildDemoItems(): MutableList<DemoShowItem> {
        val showDatas = mutableListOf<DemoShowItem>()
        showDatas.add(DemoShowItem(R.mipmap.cartoon_orignal_demo_1, true))
        showDatas.add(DemoShowItem(R.mipmap.cartoon_orignal_demo_2, false))
        showDatas.add(DemoShowItem(R.mipmap.cartoon_orignal_demo_3, false))
        showDatas.add(DemoShowItem(R.mipmap.style_3d_original_demo_1, false))
        showDatas.add(DemoShowItem(R.mipmap.style_3d_original_demo_2, false))
        showDatas.add(DemoShowItem(R.mipmap.style_handdrawn_original_demo_1, false))
        showDatas.add(DemoShowItem(R.mipmap.style_handdrawn_original_demo_2, false))
        showDatas.add(DemoShowItem(R.mipmap.style_pencil_original_demo_1, false))
        showDatas.add(DemoShowItem(R.mipmap.style_pencil_original_demo_2, false))
        showDatas.add(DemoShowItem(R.mipmap.style_artistic_original_demo_1, false))
        showDatas.add(DemoShowItem(R.mipmap.style_artistic_original_demo_2, false))
        showDatas.add(DemoShowItem(R.mipmap.style_sketch_original_demo_1, false))
        showDatas.add(DemoShowItem(R.mipmap.style_sketch_original_demo_2, false))
        return showDatas
    }

    private fun loadDemo(index: Int) {
        var resId: Int = R.mipmap.cartoon_orignal_demo_1
        var compId: Int = R.mipmap.cartoon_handle_demo_1
        // An index outside 0–12 keeps the first pair from the initial values.
        when (index) {
            0 -> {
                resId = R.mipmap.cartoon_orignal_demo_1
                compId = R.mipmap.cartoon_handle_demo_1
            }
            1 -> {
                resId = R.mipmap.cartoon_orignal_demo_2
                compId = R.mipmap.cartoon_handle_demo_2
            }
            2 -> {
                resId = R.mipmap.cartoon_orignal_demo_3
                compId = R.mipmap.cartoon_handle_demo_3
            }
            3 -> {
                resId = R.mipmap.style_3d_original_demo_1
                compId = R.mipmap.style_3d_handle_demo_1
            }
            4 -> {
                resId = R.mipmap.style_3d_original_demo_2
                compId = R.mipmap.style_3d_handle_demo_2
            }
            5 -> {
                resId = R.mipmap.style_handdrawn_original_demo_1
                compId = R.mipmap.style_handdrawn_handle_demo_1
            }
            6 -> {
                resId = R.mipmap.style_handdrawn_original_demo_2
                compId = R.mipmap.style_handdrawn_handle_demo_2
            }
            7 -> {
                resId = R.mipmap.style_pencil_original_demo_1
                compId = R.mipmap.style_pencil_handle_demo_1
            }
            8 -> {
                resId = R.mipmap.style_pencil_original_demo_2
                compId = R.mipmap.style_pencil_handle_demo_2
            }
            9 -> {
                resId = R.mipmap.style_artistic_original_demo_1
                compId = R.mipmap.style_artistic_handle_demo_1
            }
            10 -> {
                resId = R.mipmap.style_artistic_original_demo_2
                compId = R.mipmap.style_artistic_handle_demo_2
            }
            11 -> {
                resId = R.mipmap.style_sketch_original_demo_1
                compId = R.mipmap.style_sketch_handle_demo_1
            }
            12 -> {
                resId = R.mipmap.style_sketch_original_demo_2
                compId = R.mipmap.style_sketch_handle_demo_2
            }
        }
        var orignalBitmap = BitmapFactory.decodeResource(resources, resId)
        // Both images are scaled to 320×240 dp in pixels without filtering, so the compared pair
        // has equal size.
        orignalBitmap = Bitmap.createScaledBitmap(orignalBitmap, DensityUtils.dp2px(320f), DensityUtils.dp2px(240f), false)
        var handleBitmap = BitmapFactory.decodeResource(resources, compId)
        handleBitmap = Bitmap.createScaledBitmap(handleBitmap, DensityUtils.dp2px(320f), DensityUtils.dp2px(240f), false)
        mCompareView.setBitmaps(handleBitmap, orignalBitmap, true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 565) {
            // Only a non-empty result is handled; an empty array leaves the screen unchanged.
            if (grantResults.isNotEmpty()) {
                val deniedPermissions = mutableListOf<String>()
                // Results line up with permissions by index, so each denied entry is collected by
                // name.
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i])
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    launchImagePicker()
                } else {
                    DialogHelper.showSettingTips(this, getResources().getString(R.string.storage_permission_setting_tips))
                }
            }
        }
    }

    private val onCartoonClick = View.OnClickListener {
        // Ignore clicks within 1.5 s of the previous one
        if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
            if (PermissionHelper.checkPermission(this)) {
                launchImagePicker()
            }
            // Reported whether or not the permission check passed.
            EventReporter.report(this, "Cartoon_Check", "")
            ClickGate.lastClickTime = System.currentTimeMillis()
            // Resetting to 0 makes the next click pass at any time; this scope is created per
            // click and not tied to the activity.
            CoroutineScope(Dispatchers.IO).launch {
                delay(1500L)
                ClickGate.lastClickTime = 0L
            }
        }
    }

    private fun launchImagePicker() {
        val i = Intent(Intent.ACTION_PICK)
        i.type = "image/*"
        launcher.launch(i)
        LogWriter.log("cartoon select image")

    }

    override fun onItemClick(i: Int) {
        // The flag is set before tab.select() so the selection callback, which runs during
        // select(), skips loading the style's first demo over the one just tapped.
        if (!tabSelecting) {
            loadDemo(i)
            tabSelecting = true
        }
        var tabIndex = 0
        // Example: item 6 sits in the 5–6 group, so tab 2 is selected; an index outside 0–12
        // leaves tab 0.
        when (i) {
            0, 1, 2 -> {
                tabIndex = 0
            }
            3, 4 -> {
                tabIndex = 1
            }
            5, 6 -> {
                tabIndex = 2
            }
            7, 8 -> {
                tabIndex = 3
            }
            9, 10 -> {
                tabIndex = 4
            }
            11, 12 -> {
                tabIndex = 5
            }
        }
        val tab: TabLayout.Tab? = tabLayout.getTabAt(tabIndex)
        // Selecting the tab that is already current does not call onTabSelected.
        tab?.select()
        // Cleared after the nested callback so later taps on either control load normally.
        tabSelecting = false
    }
}
