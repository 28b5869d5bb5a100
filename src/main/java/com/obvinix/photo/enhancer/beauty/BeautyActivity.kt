/*
 * Shows a before/after comparison of two bundled demo photos and hands a gallery pick to
 * BeautyUploadActivity. Setup inserts a CompareView into the root layout, fills a two-column grid
 * of demo thumbnails whose clicks swap the compared pair, and loads demo 0. The action button
 * passes a shared click-time gate and a permission check, then opens the system picker. The picked
 * Uri is resolved to a file path and sent as "imgpath". A permission result under request code 565
 * either opens the picker or shows a settings tip.
 */
package com.obvinix.photo.enhancer.beauty

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.adapter.DemoShowAdapter
import com.obvinix.photo.enhancer.databinding.ActivityBeautyBinding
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

class BeautyActivity : BaseActivityVB<ActivityBeautyBinding>(),
    DemoShowAdapter.OnItemClickListener {

    /**
     * Assigned in setupViews before onItemClick(0) first writes bitmaps to it.
     */
    private lateinit var mCompareView: CompareView

    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK && it.data?.data != null) {
            // There are no request codes
            val data: Intent? = it.data
            val selectedImage: Uri? = data?.data
            // The !! cannot throw because the guard above already required a non-null Uri; an
            // unresolvable Uri ends the callback without opening the upload screen.
            val imgPath = UriPathResolver.resolvePath(selectedImage!!, this) ?: return@registerForActivityResult
            val intent = Intent(this, BeautyUploadActivity::class.java)
            intent.putExtra("imgpath", imgPath)
            startActivity(intent)
            LogWriter.log("beauty select :${imgPath}")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedChangeMode(true)
        setupViews()
        LogWriter.log("beauty page")
        EventReporter.report(this, "Beauty_Open", "")
    }

    private fun setupViews() {
        binding.beautyBackBtn.setOnClickListener {
            onBackPressed()
        }
        mCompareView = CompareView(this)
        // Index 2 places the view after the first two children; height 0 with weight 1 gives it
        // the leftover height.
        binding.root.addView(mCompareView, 2, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        binding.beautyBtn.setOnClickListener(onBeautyClick)
        val layoutManager = StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        val demoShowAdapter = DemoShowAdapter(ArrayList())
        demoShowAdapter.setOnItemClickListener(this)
        binding.beautyTestShowRecview.layoutManager = layoutManager
        binding.beautyTestShowRecview.adapter = demoShowAdapter
        demoShowAdapter.setList(buildDemoItems())
        // Loads the pair for the first thumbnail, the only item built with true.
        onItemClick(0)
    }

    private fun buildDemoItems(): MutableList<DemoShowItem> {
        val showDatas = mutableListOf<DemoShowItem>()
        showDatas.add(DemoShowItem(R.mipmap.beauty_original_demo_1, true))
        showDatas.add(DemoShowItem(R.mipmap.beauty_original_demo_2, false))
        return showDatas
    }

    private val onBeautyClick = View.OnClickListener {
        // Ignore clicks within 1.5 s of the previous one
        if (System.currentTimeMillis() - ClickGate.lastClickTime >= 1500L) {
            if (PermissionHelper.checkPermission(this)) {
                launchImagePicker()
            }
            // Reported whether or not the permission check passed.
            EventReporter.report(this, "Beauty_Check", "")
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
        LogWriter.log("beauty select image")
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

    /**
     * Index 1 selects the second pair; 0 and any other index keep the first pair from the initial
     * values.
     */
    override fun onItemClick(i: Int) {
        var resId = R.mipmap.beauty_original_demo_1
        var compId = R.mipmap.beauty_handle_demo_1
        if (i == 0) {
            resId = R.mipmap.beauty_original_demo_1
            compId = R.mipmap.beauty_handle_demo_1
        } else if (i == 1) {
            resId = R.mipmap.beauty_original_demo_2
            compId = R.mipmap.beauty_handle_demo_2
        }
        var originalBitmap = BitmapFactory.decodeResource(resources, resId)
        // Both images are scaled to 320×240 dp in pixels without filtering, so the compared pair
        // has equal size.
        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, DensityUtils.dp2px(320f), DensityUtils.dp2px(240f), false)
        var handleBitmap = BitmapFactory.decodeResource(resources, compId)
        handleBitmap = Bitmap.createScaledBitmap(handleBitmap, DensityUtils.dp2px(320f), DensityUtils.dp2px(240f), false)
        mCompareView.setBitmaps(handleBitmap, originalBitmap, true)
    }
}
