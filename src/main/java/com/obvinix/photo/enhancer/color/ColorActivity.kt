/*
 * Shows a before-and-after demo screen for the color feature and lets the user pick a photo to
 * send on. setupViews wires the back and color buttons, inserts a compare view into the root
 * layout, fills a three-column grid with demo thumbnails and shows the first demo pair. Tapping a
 * thumbnail swaps the pair shown in the compare view. The color button opens the system image
 * picker once storage permission is granted, either directly or through the 565 permission result,
 * and the picked image's file path goes to ColorUploadActivity under the "imgpath" extra.
 */
package com.obvinix.photo.enhancer.color

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.adapter.DemoShowAdapter
import com.obvinix.photo.enhancer.databinding.ActivityColorBinding
import com.dalnonia.base.component.BaseActivityVB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ClickGate
import com.obvinix.photo.enhancer.common.widget.CompareView as CompareDisplay
import unnamed.DemoItem
import unnamed.DensityUtils
import unnamed.DialogHelper
import unnamed.PermissionHelper
import unnamed.EventTracker as EventUtils
import unnamed.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import unnamed.UriPathResolver
import kotlinx.coroutines.Dispatchers

class ColorActivity : BaseActivityVB<ActivityColorBinding>(),DemoShowAdapter.OnItemClickListener {
    /**
     * Assigned in setupViews and read by onItemClick, so setupViews must run before any item
     * click.
     */
    lateinit var compareView : CompareDisplay
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreenStatusBar()
        setupViews()
        LogUtils.log("color page", )
        EventUtils.logEvent(this, "Color_Open", "")
    }

    private fun onBackClick(v : View) {
        onBackPressed()
    }
    /**
     * The ClickGate timestamp is shared state that this guard and the reset coroutine both write,
     * so a second tap within 1.5 s is dropped even when the first tap did not open the picker.
     */
    private fun onColorButtonClick(v : View){
        // Ignore clicks within 1.5 s of the last accepted one
        if (System.currentTimeMillis() - ClickGate.lastClickTime < 1500) {
            return
        }
        // When the check fails, the picker is not opened here; onRequestPermissionsResult opens it
        // for a 565 result in which every permission is granted.
        if(PermissionHelper.checkPermission(this)){
            openImagePicker()
        }
        EventUtils.logEvent(
            this,
            "Color_Check",
            ""
        )
        ClickGate.lastClickTime = System.currentTimeMillis()
        // Release the click lock after the same interval
        CoroutineScope(Dispatchers.IO).launch {
            delay(1500L)
            ClickGate.lastClickTime = 0L
        }
    }
    fun openImagePicker() {
        val pickIntent = Intent(Intent.ACTION_PICK)
        pickIntent.type = "image/*"
        imagePickerLauncher.launch(pickIntent)
        LogUtils.log("color select image")
    }

    /**
     * Registered as a property initializer so that it exists before the activity reaches STARTED,
     * which registerForActivityResult requires.
     */
    val imagePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onImagePicked(result)
    }

    private fun onImagePicked(result: ActivityResult) {
        // A cancelled pick, or a result with no data Uri, is ignored.
        if (result.resultCode == RESULT_OK && result.data?.data != null) {
            // The resolved file path is passed on, not the content Uri. A null path from getPath
            // ends the handling here.
            val imgUri = UriPathResolver.resolvePath(result.data?.data!!, this) ?: return
            val i = Intent(this, ColorUploadActivity::class.java)
            i.putExtra("imgpath", imgUri)
            startActivity(i)
            LogUtils.log("color select :${imgUri}")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            565 -> {
                // An empty grantResults array leaves everything as it is; otherwise a single
                // denial shows the settings tip instead of the picker.
                if (grantResults.isNotEmpty()){
                    val deniedPermissions: MutableList<String> = ArrayList()

                    for (i in grantResults.indices) {
                        val grantResult = grantResults[i]
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i])
                        }
                    }
                    if (deniedPermissions.isEmpty()){
                        openImagePicker()
                    }else{
                        DialogHelper.showSettingTips(this, getString(R.string.storage_permission_setting_tips))
                    }
                }
            }
        }
    }

    /**
     * Three thumbnails in the same order that onItemClick maps positions 0 to 2 onto; only the
     * first is created with true.
     */
    fun getColorDemos() : List<DemoItem>{
        var demos = ArrayList<DemoItem>()
        demos.add(DemoItem(R.mipmap.color_orignal_demo_1,true))
        demos.add(DemoItem(R.mipmap.color_orignal_demo_2,false))
        demos.add(DemoItem(R.mipmap.color_orignal_demo_3,false))
        return demos
    }
    fun setupViews(){
        binding.colorBackBtn.setOnClickListener(this::onBackClick)
        compareView = CompareDisplay(this)
        // Inserted as child index 2 with height 0 and weight 1, so inside a vertical LinearLayout
        // it takes the height the other children leave.
        binding.root.addView(compareView, 2, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        binding.colorBtn.setOnClickListener(this::onColorButtonClick)
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // Three vertical columns; GAP_HANDLING_NONE stops the manager from moving items to close
        // gaps.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        binding.colorTestShowRecview.layoutManager = staggeredGridLayoutManager
        val recyclerViewAdapter = DemoShowAdapter(ArrayList())
        recyclerViewAdapter.setOnItemClickListener(this)
        binding.colorTestShowRecview.adapter = recyclerViewAdapter
        recyclerViewAdapter.setList(getColorDemos())
        // Shows the first demo pair at once, so the compare view has images as soon as the screen
        // opens.
        onItemClick(0)
    }

    override fun onItemClick(position: Int) {
        // Positions outside 0 to 2 fall back to the first demo pair, so an unexpected index still
        // shows images.
        val originalSrc = when(position){
            0 ->  R.mipmap.color_orignal_demo_1
            1 ->  R.mipmap.color_orignal_demo_2
            2 ->  R.mipmap.color_orignal_demo_3
            else ->  R.mipmap.color_orignal_demo_1
        }
        val handleSrc = when(position){
            0 ->  R.mipmap.color_handle_demo_1
            1 ->  R.mipmap.color_handle_demo_2
            2 ->  R.mipmap.color_handle_demo_3
            else ->  R.mipmap.color_handle_demo_1
        }
        // The handle image is passed to setBitmaps as the first bitmap and the original as the
        // second, and both are scaled to 320 x 240 dp through DensityUtils.dp2px.
        val beforeImg = BitmapFactory.decodeResource(resources,handleSrc)
        val beforeNewImg = Bitmap.createScaledBitmap(beforeImg,DensityUtils.dp2px(320f),DensityUtils.dp2px(240f),false)
        val afterImg = BitmapFactory.decodeResource(resources,originalSrc)
        val afterNewImg = Bitmap.createScaledBitmap(afterImg,DensityUtils.dp2px(320f),DensityUtils.dp2px(240f),false)
        compareView.setBitmaps(beforeNewImg,afterNewImg,true)
    }
}
