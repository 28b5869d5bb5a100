package com.obvinix.photo.enhancer.picker.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.PermissionUtils
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerBinding
import com.obvinix.photo.enhancer.picker.PhotoAdapter
import com.obvinix.photo.enhancer.picker.PhotoAdapterDecoration
import com.obvinix.photo.enhancer.picker.PhotoFolderFragment
import com.obvinix.photo.enhancer.picker.PhotoPickerVM
import com.dalnonia.base.component.BaseFragmentVB
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics2
import unnamed.AiFunctionType
import unnamed.AppConfig
import unnamed.FolderInfo
import unnamed.PhotoItem as ImageItem
import unnamed.IntentProvider
import unnamed.Logger
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.ViewClickUtils
import unnamed.fadeIn

class PhotoPickerFragment : BaseFragmentVB<FragmentPhotoPickerBinding>() {

    private var photoAdapter: PhotoAdapter? = null
    private var vm: PhotoPickerVM? = null
    private lateinit var pathArg: String
    private var folderName: String? = null
    private var loadingDialog: BaseDialog? = null
    private var dialog: BaseDialog? = null
    private var selectedImage: ImageItem? = null
    private var folderFragment: PhotoFolderFragment? = null
    private var folderList: List<FolderInfo> = ArrayList()
    private var pendingFlag: Boolean? = null
    private var selectedType: Int = -1
    private var isGoHave: Boolean = false
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    private var isMulti:Boolean = false


    override fun onResume() {
        super.onResume()


        // The subscription check runs off the main thread; both branches switch back to Main
        // because they touch the UI.
        lifecycleScope.launch(Dispatchers.IO) {


            if (ParamUtils.isSubscribe()){
                withContext(Dispatchers.Main) {
                    resumePreview(this@PhotoPickerFragment)
                }

            }else{
                withContext(Dispatchers.Main) {
                    resumeVipBuy(this@PhotoPickerFragment)
                }

            }

        }

        // pathArg is lateinit and is set in initViews from onViewCreated, which runs before
        // onResume; reading it earlier throws.
        val title = folderName ?: pathArg
        binding.photoPickerTitleTv.text = title


        // isMulti skips the rescan for one resume only and is cleared at the end.
        if(!isMulti){
            if (permissionUtils.hasPermissions(this)) {
                vm?.let {
                    // Returns from onResume when detached, so the dialog dismissal and the isMulti
                    // reset below are skipped too.
                    val context = context ?: return

                    it.scanPhoto(context, folderName, pathArg, isEnableVideoSelect(), isOnlyVideoSelect())

                }
                if (loadingDialog?.isAdded == true) loadingDialog?.dismiss()
            } else {
                // Without permission no scan runs; the loading dialog stays until a later resume
                // finds permission granted.
                loadingDialog = DialogBuilder.showLoadingDialog(activity ?: return)
            }
        }

        isMulti = false
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Permission is requested before the views are set up, so onResume can find it still
            // pending and show the loading dialog.
            permissionUtils.requestPermissions(it)
        }

        initViews()
        observeViewModel()

        ParamUtils.getLongIds().clear()

        AppConfig.getPairState().set(null)
        AppConfig.getDraftState().isEnabled = true
        Analytics2.instance.logEvent(context,"Select_Photo_Page_Show","")

    }

    fun initViews() {
        pathArg = getString(R.string.photo_picker_all_text)
        if (isEnableVideoSelect()) {
            binding.tabType.visibility = View.VISIBLE
            with(binding.tabType) {
                addTab(getAllTab())
                addTab(getPhotoTab())
                addTab(getVideoTab())
            }
            binding.tabType.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val temp = mutableListOf<ImageItem>()
                    // Tab has no equals override, so these match only because the getters return
                    // the same instances added above; an unmatched tab yields an empty list.
                    if(tab == getAllTab()){
                        temp.addAll(getSelectedItems())
                    }else if(tab == getPhotoTab()){
                        val images =  getSelectedItems().filter { !it.isVideo }
                        temp.addAll(images)
                    }else if(tab == getVideoTab()){
                        val images = getSelectedItems().filter { it.isVideo }
                        temp.addAll(images)
                    }
                    setSelectedTab(tab)
                    photoAdapter?.setList(temp)

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
        }
        // Defaults to -1 when the intent has no "type" extra, which matches no AiFunctionType
        // ordinal.
        this.selectedType = IntentProvider.getIntent(this).getIntExtra("type", -1)
        if (selectedType == AiFunctionType.AI_VIDEO_STORY.ordinal || selectedType == AiFunctionType.AI_VIDEO_RESTYLE.ordinal){
            // INVISIBLE keeps the button's layout space so the header doesn't shift.
            binding.guideBtn.visibility = View.INVISIBLE
        }
        isGoHave = IntentProvider.getIntent(this).getBooleanExtra("isGoHave",false)
        context?.let { context ->
            arguments?.let { bundle ->
                val data = Intent().apply { putExtras(bundle) }
                PhotoEventTracker.trackFunctionSelect(selectedType, context, data)
            }
        }
        binding.photoPickerBack.setOnClickListener { onBackClicked(this@PhotoPickerFragment,it) }
        binding.photoPickerSelectTap.setOnClickListener { onFolderClick(this@PhotoPickerFragment,it) }
        ViewClickUtils.setClickListener(binding.guideBtn) { onHelpClicked(this@PhotoPickerFragment,it) }

        val recyclerView = binding.rvImagePreview
        val manager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL).apply {
            // Items are not moved between columns to fill gaps after scrolling.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(PhotoAdapterDecoration(BaseActivityVBind.isRtl()))
        val fadeDragBarTask = Runnable { fadeDragBar(this@PhotoPickerFragment) }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fade in only from GONE, so repeated drags don't restart the animation on a
                // visible bar.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && binding.dragBar.visibility == View.GONE) {
                    binding.dragBar.fadeIn(150)
                }
                // Any pending fade is dropped before reposting, so only one fade is queued and it
                // runs 2 s after the last stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mainHandler.removeCallbacks(fadeDragBarTask)
                    mainHandler.postDelayed(fadeDragBarTask, 2000)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent()
                val computeVerticalScrollRange = recyclerView.computeVerticalScrollRange()
                val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                val scrollRange = computeVerticalScrollRange.toFloat() - computeVerticalScrollExtent
                // Integer offset over a float range gives a 0..1 fraction, e.g. offset 500, range
                // 3000, extent 1000 gives 500 / 2000 = 0.25.
                val scrollPercentage = verticalScrollOffset / scrollRange
                binding.dragBar.setPercentage(scrollPercentage)
            }
        })
        binding.dragBar.setOnDragEnd {
            mainHandler.postDelayed(fadeDragBarTask, 2000)
        }
        binding.dragBar.setOnDragListener { per ->
            mainHandler.removeCallbacks(fadeDragBarTask)
            val computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent()
            val computeVerticalScrollRange = recyclerView.computeVerticalScrollRange()
            val scrollRange = computeVerticalScrollRange.toFloat() - computeVerticalScrollExtent
            // scrollBy is relative, so per is applied as a move of per × scrollRange pixels, e.g.
            // 0.1 × 2000 = 200 px down.
            val dy = per * scrollRange
            recyclerView.scrollBy(0, dy.toInt())
        }
        binding.dragBar.setOnDragStart(DelayFiftyMsAction)

        photoAdapter = PhotoAdapter(mutableListOf())
        photoAdapter?.setOnItemClickListener(object : PhotoAdapter.OnPhotoClickListener {
            override fun onItemClick(position: Int, item: ImageItem) {
                Logger.logClick(this)
                "onItemClick: $item"
                // Camera items are checked before the take-photo tag, so a camera item never
                // reaches runPostInit.
                if(item.isCameraItem()){
                    relayItemClear(item)
                    return
                }
                if(item.tag == "ITEM_TAKE_PHOTO"){
                    runPostInit()
                    return
                }
                showPhotoDetail(item,isPremiumUser())
            }
        })
        recyclerView.adapter = photoAdapter

    }

    fun requestCameraPermission(){

        val permission = PermissionUtils.permission(Manifest.permission.CAMERA)
        permission.callback(PermissionUtils.SingleCallback { isAllGranted, granted, deniedForever, denied ->
            handleCameraPermission(
                this@PhotoPickerFragment,
                isAllGranted,
                granted,
                deniedForever,
                denied
            )
        }).request()

    }


}
