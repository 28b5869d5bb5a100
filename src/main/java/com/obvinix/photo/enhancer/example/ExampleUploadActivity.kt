/*
 * Shows a sample image for one enhancement feature, chosen by the "type" int in the incoming
 * "item" bundle, and sends the user on to a result screen or to that feature's upload screen.
 * onCreate reads the bundle, and configureMode matches the type against EnhanceType ordinals to
 * set the title, button text and two target intents. initViews then loads the image and wires the
 * buttons. Confirm opens toIntent with the bundle, while a result delivered to resultLauncher
 * either reconfigures for a new example or forwards a picked image to toIntent1. Both intents stay
 * null until configureMode matches a type.
 */
package com.obvinix.photo.enhancer.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.beauty.BeautyUploadActivity
import com.obvinix.photo.enhancer.cartoon.CartoonUploadActivity
import com.obvinix.photo.enhancer.color.ColorUploadActivity
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityExampleUploadBinding
import com.obvinix.photo.enhancer.dynamic.FaceDynamicUploadActivity
import com.obvinix.photo.enhancer.objrem.RemoveUploadActivity
import com.obvinix.photo.enhancer.repair.FaceRepairUploadActivity
import unnamed.AppPrefs
import unnamed.CornerUtils
import unnamed.EnhanceType
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class ExampleUploadActivity : BaseActivityVBind<ActivityExampleUploadBinding>() {

    private var mode: EnhanceType? = null
    private var model: String? = null
    private var bundle: Bundle? = null
    /**
     * Screen opened by the confirm button; configureMode attaches the bundle to it as "item".
     */
    private var toIntent: Intent? = null
    /**
     * Upload screen for the current feature; it receives the picked image path when a non-example
     * result arrives.
     */
    private var toIntent1: Intent? = null

    /**
     * Starts true; configureMode clears it for PHOTO_COLOR, and for FACE_REPAIR keeps it only when
     * the API type is 1.
     */
    private var showAds  = true
    /**
     * Read from the launching intent with default true, and from a returned result with default
     * false.
     */
    private var isExample  = true

    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Only OK results carrying data are handled; any other result leaves the screen as it
            // is.
            if (it.resultCode == Activity.RESULT_OK) {
                if (it.data != null) {

                    // A result without the flag counts as false and takes the upload branch.
                    isExample = it.data!!.getBooleanExtra("isExample", false)

                    if (isExample) {
                        // Replaces the current bundle, so configureMode rebuilds the title and
                        // both intents for the new type; the !! throws if the result has no "item"
                        // bundle.
                        bundle = it.data?.getBundleExtra("item")
                        configureMode(bundle!!.getInt("type"))

                        // Reloads the image without the rounded-corner options that initViews
                        // applies.
                        Glide.with(this@ExampleUploadActivity)
                            .load(bundle?.getInt("resourcesOldId"))
                            .into(binding.beautyUploadSelectImg)
                    } else {
                        val imgPath = it.data?.getStringExtra("path")
                        val list = it.data?.getParcelableArrayListExtra<Parcelable>("faceList")
                        // Forwards the picked path under "imgpath", plus "isGoHave" and the face
                        // list, to the feature's upload screen.
                        toIntent1?.putExtra("imgpath", imgPath)
                        toIntent1?.putExtra("isGoHave", it.data?.getBooleanExtra("isGoHave", false))
                        toIntent1?.putParcelableArrayListExtra("faceList", list)
                        startActivity(toIntent1)
                        // Closes this screen so back navigation skips it.
                        finish()
                    }
                }
            }
        }

    fun initViews() {
        // Rounded-corner transform for the example image
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(CornerUtils.dp2px(32f)))
        Glide.with(this)
            .load(bundle?.getInt("resourcesOldId"))
            .apply(requestOptions)
            .into(binding.beautyUploadSelectImg)

        binding.exampleUploadBackBtn.setOnClickListener { onBackClicked(it) }
        binding.exampleUploadComfimRepairBtn.setOnClickListener { onConfirmClicked(it) }
    }

    /**
     * Compares type with enum ordinals, so the accepted ints follow EnhanceType's declaration
     * order. A type that matches no branch leaves mode, title and both intents unchanged, which
     * means null on the first call.
     */
    private fun configureMode(type: Int) {
        when {
            type == EnhanceType.FACE_CARTOON.ordinal -> {
                mode = EnhanceType.FACE_CARTOON
                binding.btnComfim.text = getString(R.string.cartoonize)
                model = "Cartoon"
                // "index" picks one of six cartoon style titles. A missing key reads as 0 and
                // gives the tab0 title, while any value outside 0 to 5 sets no title at all.
                when (bundle?.getInt("index")) {
                    0 -> {
                        val cartoonName = getString(R.string.change_style_tab0)
                        binding.title.setText(cartoonName)
                        // The title is written back into the bundle so the next screen gets it
                        // through "item".
                        bundle?.putString("title", cartoonName)
                    }

                    1 -> {
                        val cartoonName = getString(R.string.change_style_tab1)
                        binding.title.setText(cartoonName)
                        bundle?.putString("title", cartoonName)
                    }

                    2 -> {
                        val cartoonName = getString(R.string.change_style_tab2)
                        binding.title.setText(cartoonName)
                        bundle?.putString("title", cartoonName)
                    }

                    3 -> {
                        val cartoonName = getString(R.string.change_style_tab3)
                        binding.title.setText(cartoonName)
                        bundle?.putString("title", cartoonName)
                    }

                    4 -> {
                        val cartoonName = getString(R.string.change_style_tab4)
                        binding.title.setText(cartoonName)
                        bundle?.putString("title", cartoonName)
                    }

                    5 -> {
                        val cartoonName = getString(R.string.change_style_tab5)
                        binding.title.setText(cartoonName)
                        bundle?.putString("title", cartoonName)
                    }
                }
                toIntent = Intent(this, ExampleSaveActivity::class.java)
                toIntent1 = Intent(this, CartoonUploadActivity::class.java)
            }

            type == EnhanceType.FACE_DYNAMIC.ordinal -> {
                mode = EnhanceType.FACE_DYNAMIC
                model = "Dynamic"
                val title = getString(R.string.main_face_dynamic_text)
                binding.title.setText(title)
                bundle?.putString("title", title)
                binding.btnComfim.text = title
                toIntent = Intent(this, ExampleDynamicSaveActivity::class.java)
                toIntent1 = Intent(this, FaceDynamicUploadActivity::class.java)
            }
            type == EnhanceType.FACE_REPAIR.ordinal -> {
                mode = EnhanceType.FACE_REPAIR
                binding.btnComfim.text = getString(R.string.enhance_ads_text)
                model = "FaceRepair"
                val title = getString(R.string.enhance_ads_text)
                // Ads stay on for face repair only when the stored API type is 1.
                showAds = when (AppPrefs.instance.getApiType(this)) {
                    1 -> true
                    else -> false
                }
                binding.title.setText(title)
                bundle?.putString("title", title)
                toIntent = Intent(this, ExampleSaveActivity::class.java)
                toIntent1 = Intent(this, FaceRepairUploadActivity::class.java)
            }

            type == EnhanceType.PHOTO_COLOR.ordinal -> {
                mode = EnhanceType.PHOTO_COLOR
                binding.btnComfim.text = getString(R.string.colorize)
                model = "Color"
                showAds = false
                val title = getString(R.string.main_color_text)
                binding.title.setText(title)
                bundle?.putString("title", title)
                toIntent = Intent(this, ExampleSaveActivity::class.java)
                toIntent1 = Intent(this, ColorUploadActivity::class.java)
            }

            type == EnhanceType.AUTO_BEAUTY.ordinal -> {
                mode = EnhanceType.AUTO_BEAUTY
                binding.btnComfim.text = getString(R.string.beauty)
                model = "Beauty"
                val title = getString(R.string.beauty)
                binding.title.setText(title)
                bundle?.putString("title", title)
                toIntent = Intent(this, ExampleSaveActivity::class.java)
                toIntent1 = Intent(this, BeautyUploadActivity::class.java)
            }

            type == EnhanceType.REMOVE_OBJECT.ordinal -> {
                mode = EnhanceType.REMOVE_OBJECT
                binding.btnComfim.text = getString(R.string.remove_object)
                model = "Object"
                val title = getString(R.string.remove_object)
                binding.title.setText(title)
                bundle?.putString("title", title)
                toIntent = Intent(this, ExampleSaveActivity::class.java)
                toIntent1 = Intent(this, RemoveUploadActivity::class.java)
            }
        }
        // Runs after the branches, so the bundle already holds the chosen title when it is
        // attached.
        toIntent?.putExtra("item", bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = intent.getBundleExtra("item")

        // The !! throws if the activity is started without an "item" bundle.
        configureMode(bundle!!.getInt("type"))
        isExample = intent.getBooleanExtra("isExample", true)

        // Must run after configureMode and after the bundle is read, because the image is loaded
        // from that bundle.
        initViews()
    }

    fun onBackClicked(view: View) {
        finish()
    }

    fun onConfirmClicked(view: View) {
        // Does nothing if no type was matched and toIntent is still null. Otherwise it opens the
        // next screen and closes this one.
        toIntent?.let {
            startActivity(it)
            finish()
        }
    }
}
