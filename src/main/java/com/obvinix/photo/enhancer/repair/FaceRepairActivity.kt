/*
 * Shows face repair on bundled before/after sample pairs and lets the user pick a gallery photo,
 * which is handed to FaceRepairUploadActivity. initView adds a CompareView to the root layout,
 * fills a three-column staggered grid with demo thumbnails and shows the first pair. Grid taps
 * swap the pair in the CompareView. A throttled repair tap opens the picker when PermissionHelper
 * reports access, and a granted result for request 565 opens it too. The picked Uri is resolved to
 * a file path and passed on as the "imgpath" extra.
 */
package com.obvinix.photo.enhancer.repair

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.adapter.DemoShowAdapter
import com.obvinix.photo.enhancer.databinding.ActivityFaceRepairBinding
import com.dalnonia.base.component.BaseActivityVB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.ClickGate
import com.obvinix.photo.enhancer.common.widget.CompareView
import unnamed.DemoItem
import unnamed.DensityUtil
import unnamed.DialogHelper
import unnamed.UriPathResolver
import unnamed.Logger
import unnamed.PermissionHelper
import kotlinx.coroutines.Dispatchers

class FaceRepairActivity : BaseActivityVB<ActivityFaceRepairBinding>(),
    DemoShowAdapter.OnItemClickListener {
    /**
     * Assigned in initView before its onItemClick(0) call, which is the first use.
     */
    lateinit var compareView: CompareView
    /**
     * Registered while the activity is constructed, since registration has to happen before the
     * activity reaches STARTED; results go to onImagePicked.
     */
    val imagePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onImagePicked(result) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreenStatusBar()
        initView()
        Logger.log("repair page")
        Analytics.report(this, "FaceRepair_Open", "")
    }

    fun initView() {
        binding.faceRepairBackBtn.setOnClickListener {
            onBackClicked(it)
        }
        compareView = CompareView(this)
        // Inserted at child index 2 with zero height and weight 1, so it takes the leftover space
        // along the root's axis instead of sizing to its content.
        binding.root.addView(compareView, 2, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        binding.faceRepairBtn.setOnClickListener {
            onRepairClicked(it)
        }
        val recyclerView = binding.faceRepairTestShowRecview
        val grid = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the layout manager doesn't shuffle items between columns to close
        // gaps.
        grid.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerView.layoutManager = grid
        val adapter = DemoShowAdapter(mutableListOf())
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter
        adapter.setList(getDemoItems())
        // Preselects the first demo so the compare view isn't empty on open.
        onItemClick(0)
    }

    fun getDemoItems(): List<DemoItem> {
        return mutableListOf<DemoItem>().apply {
            add(DemoItem(R.mipmap.repair_handle_demo_1, true))
            add(DemoItem(R.mipmap.repair_handle_demo_2, false))
            add(DemoItem(R.mipmap.repair_handle_demo_3, false))
        }
    }


    /**
     * Positions 1 and 2 pick their own pair; every other position, including 0 or an out-of-range
     * index, keeps the first pair.
     */
    override fun onItemClick(position: Int) {
        var afterResId = R.mipmap.repair_handle_demo_1
        var beforeResId = R.mipmap.repair_orignal_demo_1
        when (position) {
            1 -> {
                afterResId = R.mipmap.repair_handle_demo_2
                beforeResId = R.mipmap.repair_orignal_demo_2
            }
            2 -> {
                afterResId = R.mipmap.repair_handle_demo_3
                beforeResId = R.mipmap.repair_orignal_demo_3
            }
        }
        val afterBitmap = BitmapFactory.decodeResource(resources, afterResId)
        // The handled and original images are scaled to the same DensityUtil.dp(320f) by
        // DensityUtil.dp(240f) size so the two line up in the compare view.
        val demoAfter = Bitmap.createScaledBitmap(afterBitmap, DensityUtil.dp(320f), DensityUtil.dp(240f), false)
        val beforeBitmap = BitmapFactory.decodeResource(resources, beforeResId)
        val demoBefore = Bitmap.createScaledBitmap(beforeBitmap, DensityUtil.dp(320f), DensityUtil.dp(240f), false)
        // The handled image is passed first and the original second.
        compareView.setImages(demoAfter, demoBefore, true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 565: request code of the storage permission request
        if (requestCode == 565) {
            // An empty result array leads to no action: no picker, no dialog.
            if (grantResults.isNotEmpty()) {
                // Collects each denied permission; for example, if two are requested and the
                // second is refused, the list holds one entry and the tips dialog is shown instead
                // of the picker.
                val permToRequest: MutableList<String> = ArrayList()
                for (i in grantResults.indices) {
                    if (grantResults[i] != PermissionChecker.PERMISSION_GRANTED) {
                        permToRequest.add(permissions[i])
                    }
                }
                if (permToRequest.isEmpty()) {
                    launchImagePicker()
                } else {
                    DialogHelper.showTips(
                        this@FaceRepairActivity,
                        resources.getString(R.string.storage_permission_setting_tips)
                    )
                }
            }
        }
    }

    fun onBackClicked(view: View?) {
        onBackPressed()
    }

    fun onRepairClicked(view: View?) {
        // Ignore taps within 1.5 s of the previous one; the guard is cleared after the delay
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - ClickGate.lastClickTime < 1500) {
            return
        }
        // Without permission nothing opens here, but the analytics event and the click timestamp
        // below are still recorded.
        if (PermissionHelper.hasPermission(this)) {
            launchImagePicker()
        }
        Analytics.report(this, "FaceRepair_Check", "")
        ClickGate.lastClickTime = System.currentTimeMillis()
        // The reset runs in a new IO scope after 1500 ms, so even a tap that landed just before
        // the reset time passes the check once it clears.
        CoroutineScope(Dispatchers.IO).launch {
            delay(1500)
            ClickGate.lastClickTime = 0L
        }
    }

    private fun onImagePicked(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // A cancelled pick or a result without a Uri is ignored.
            if (result.data?.data != null) {
                val uri = result.data?.data
                // If the Uri can't be resolved to a path, the method returns without starting the
                // upload screen.
                val path = UriPathResolver.resolvePath(uri!!, this) ?: return
                val intent = Intent(this, FaceRepairUploadActivity::class.java)
                intent.putExtra("imgpath", path)
                startActivity(intent)
                Logger.log("repair select :$path")
            }
        }
    }

    fun launchImagePicker() {
        // ACTION_PICK limited to image MIME types; the chosen item comes back through
        // imagePickerLauncher to onImagePicked.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        imagePickerLauncher.launch(intent)
        Logger.log("repair select image")
    }
}
