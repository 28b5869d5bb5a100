/*
 * Shows a before/after example for one enhancement type and routes the user onward. onCreate reads
 * the "item" bundle, selectStyle turns its "type" ordinal into a style and title, and initView
 * wires the buttons and decodes the two example images. The "go have" button either posts an event
 * and finishes, for subscribers, or opens SubscribeActivity. A qualifying result from that screen
 * triggers the same post-and-finish path.
 */
package com.obvinix.photo.enhancer.example

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityExampleSaveBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlinx.coroutines.launch
import unnamed.CompareImageHelper
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils

class ExampleSaveActivity : BaseActivityVBind<ActivityExampleSaveBinding>() {
    /**
     * Assigned first in onCreate, before selectStyle and initView read "index" and the resource
     * ids, so that order must be kept.
     */
    private lateinit var itemBundle : Bundle
    private lateinit var nextIntent : Intent
    /**
     * Stays null when "type" matches none of the five ordinals in selectStyle, and
     * applyResourceEffect dereferences it with !!.
     */
    private var style: EnhanceType? = null
    private var styleName: String? = null
    /**
     * Cleared only for PHOTO_COLOR.
     */
    private var saveEnabled = true


    /**
     * Registered in a property initializer, so it exists before the activity reaches STARTED, as
     * the androidx result API requires.
     */
    private val subscribeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onSubscribeResult(result)
        }

    /**
     * Finishes only on RESULT_OK with non-null data whose Int "goHave" extra equals 22. A missing
     * extra defaults to 0, and any other outcome keeps this screen open.
     */
    private fun onSubscribeResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == RESULT_OK && data != null) {
            val extra = data.getIntExtra("goHave", 0)
            if (extra == 22) {
                finishWithResult()
            }
        }
    }

    /**
     * Picks the event bus by style and index. Non-cartoon styles with index above 0 post a plain
     * string to "cartoon". Otherwise they post a KeyedValue carrying the style ordinal to
     * "main_fragment". For example, AUTO_BEAUTY with no "index" (default -1) or index 0 goes to
     * "main_fragment". FACE_CARTOON always posts to "cartoon".
     */
    private fun finishWithResult(){
        if (style != EnhanceType.FACE_CARTOON){
            val index = itemBundle.getInt("index", -1)
            if (index > 0) {
                FlowBus.obtainEventBus<Any?>("cartoon").post("even_go_have")
            } else {
                FlowBus.obtainEventBus<Any?>("main_fragment")
                    .post(FlowBus.KeyedValue<Any>().apply {
                        this.key = "even_go_have"
                        this.value = style?.ordinal
                    })
            }
        }else{
            FlowBus.obtainEventBus<Any?>("cartoon").post("even_go_have")
        }
        finish()
    }

    /**
     * 从资源中解码示例的原图与效果图，并交给 CompareImageHelper
     */
    private fun applyResourceEffect(){
        val resources = resources
        val oldResourcesBitmap = BitmapFactory.decodeResource(resources, itemBundle.getInt("resourcesOldId"))
        val newResourcesBitmap =  BitmapFactory.decodeResource(resources, itemBundle.getInt("resourcesNewId"))
        // Passes the effect bitmap first and the original second. This needs style to be non-null,
        // so selectStyle must have matched.
        CompareImageHelper(this).bindImages(newResourcesBitmap,oldResourcesBitmap,false,style!!)
    }

    private fun initView() {
        binding.saveBackBtn.setOnClickListener(this::onBackClick)
        binding.goHave.setOnClickListener(this::onGoHaveClick)
        binding.goHome.setOnClickListener(this::onGoHomeClick)
        applyResourceEffect()
    }

    fun onBackClick(view : View) {
        this.onBackPressed()
    }

    fun onGoHaveClick(view: View) {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            val bundle = Bundle()
            // This bundle is only used for the "Subscribe_Page_Open_Sample" event. FACE_DYNAMIC
            // and unlisted types leave it without a "Source".
            when (style) {
                EnhanceType.FACE_REPAIR -> bundle.putString("Source", "FaceRepair")
                EnhanceType.FACE_CARTOON,
                EnhanceType.Face3D,
                EnhanceType.HandDrawn,
                EnhanceType.PencilStyle,
                EnhanceType.FaceArt,
                EnhanceType.FaceSketch-> bundle.putString("Source", "Cartoon")

                EnhanceType.PHOTO_COLOR -> bundle.putString("Source", "Color")
                EnhanceType.AUTO_BEAUTY -> bundle.putString("Source", "Beauty")
                EnhanceType.REMOVE_OBJECT -> bundle.putString("Source", "Object")
                else ->{}
            }
            // Subscribers skip the subscription screen and leave straight away through
            // finishWithResult.
            if (ParamUtils.isSubscribe()){
                finishWithResult()
            }else{
                subscribeLauncher.launch(
                    Intent(
                        this@ExampleSaveActivity,
                        SubscribeActivity::class.java
                    ).apply {
                        putExtra(
                            "source",
                            ParamUtils.getTypeName(style)
                        )
                        putExtra(
                            "sort", ParamUtils.getStyleId(
                                style
                            )
                        )
                        putExtra("goHave", true)
                    }
                )
                val subBundle = Bundle().apply {
                    putString("Source", "Sample")
                }
                // Each opening of the subscription page logs two events: a generic one tagged
                // "Sample" and one carrying the per-type source chosen above.
                EventTracker.instance.logBundleEvent(this@ExampleSaveActivity, "Subscribe_Page_Open_All", subBundle)
                EventTracker.instance.logBundleEvent(this@ExampleSaveActivity, "Subscribe_Page_Open_Sample", bundle)
            }
        }
    }

    fun onGoHomeClick(view : View){
        this.launchActivity(MainActivity::class.java)
        finish()
    }

    /**
     * Matches the incoming Int against EnhanceType ordinals. A value with no branch leaves style,
     * styleName and the title unchanged.
     */
    private fun selectStyle(i : Int){
        when(i){
            EnhanceType.FACE_CARTOON.ordinal->{
                style = EnhanceType.FACE_CARTOON
                styleName = "Cartoon"
                // getInt without a default yields 0 when the key is absent, so the title becomes
                // tab0. Indices above 5 keep the layout's own title.
                val index = itemBundle.getInt("index");
                when(index){
                    0-> binding.saveTopTitle.text = getString(R.string.change_style_tab0)
                    1-> binding.saveTopTitle.text = getString(R.string.change_style_tab1)
                    2-> binding.saveTopTitle.text = getString(R.string.change_style_tab2)
                    3-> binding.saveTopTitle.text = getString(R.string.change_style_tab3)
                    4-> binding.saveTopTitle.text = getString(R.string.change_style_tab4)
                    5-> binding.saveTopTitle.text = getString(R.string.change_style_tab5)
                }
                nextIntent = Intent(this@ExampleSaveActivity, ExampleSaveActivity::class.java)
            }
            EnhanceType.FACE_DYNAMIC.ordinal->{
                style = EnhanceType.FACE_DYNAMIC
                styleName = "Dynamic"
                binding.saveTopTitle.text = getString(R.string.main_face_dynamic_text)
                // FACE_DYNAMIC is the only branch that targets ExampleDynamicSaveActivity; the
                // others target this class.
                nextIntent = Intent(this@ExampleSaveActivity, ExampleDynamicSaveActivity::class.java)
            }
            EnhanceType.FACE_REPAIR.ordinal ->{
                style = EnhanceType.FACE_REPAIR
                styleName = "FaceRepair"
                binding.saveTopTitle.text = getString(R.string.enhance_ads_text)
                nextIntent = Intent(this@ExampleSaveActivity, ExampleSaveActivity::class.java)
            }
            EnhanceType.PHOTO_COLOR.ordinal->{
                style = EnhanceType.PHOTO_COLOR
                styleName = "Color"
                saveEnabled = false
                binding.saveTopTitle.text = getString(R.string.main_color_text)
                nextIntent = Intent(this@ExampleSaveActivity, ExampleSaveActivity::class.java)
            }
            EnhanceType.AUTO_BEAUTY.ordinal->{
                style = EnhanceType.AUTO_BEAUTY
                styleName = "Beauty"
                binding.saveTopTitle.text = getString(R.string.beauty)
                nextIntent = Intent(this@ExampleSaveActivity, ExampleSaveActivity::class.java)
            }
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the launching intent has no "item" bundle, so every caller must supply one.
        itemBundle = intent.getBundleExtra("item")!!
        // Must run before initView, because applyResourceEffect needs the style set here.
        selectStyle(itemBundle.getInt("type"))
        initView()
    }

    override fun onResume() {
        super.onResume()
    }
}
