/*
 * Builds and shows a non-animated dialog after a successful subscription. The dialog holds a
 * four-page banner of perk text and images, a tab indicator that follows the banner page, and a
 * button that runs onSubscribe and then closes the dialog. Each call to run inflates a new
 * binding, builds a new dialog and registers new callbacks, so nothing is shared between calls.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.adapter.SubSucceedViewPageAdapter
import com.obvinix.photo.enhancer.databinding.DialogSubSucceedBinding
import com.dalnonia.base.dialog.BaseDialog
import unnamed.ScreenUtils
import unnamed.dpToPx

class SubSucceedDialogCoroutine(
    private val activity: FragmentActivity,
    private val onSubscribe: () -> Unit
) {
    fun run(){
        val binding = DialogSubSucceedBinding.inflate(LayoutInflater.from(activity))
        val dialog = BaseDialog.Builder(activity)
            .isAnimation(false)
            .setContentView(binding.root)
            .build()

        // List order is page order, so banner positions 0 to 3 map to these items and to the tab
        // positions set below.
        val bannerList = listOf(
            SubSucceedViewPageAdapter.BannerItem(
                R.string.remove_advertisements_and_generate_more_times,
                R.mipmap.sub_succeed_page_one
            ),
            SubSucceedViewPageAdapter.BannerItem(
                R.string.vip_exclusive_queue_quick_mapping,
                R.mipmap.sub_succeed_page_two
            ),
            SubSucceedViewPageAdapter.BannerItem(
                R.string.enjoy_a_massive_selection_of_templates,
                R.mipmap.sub_succeed_page_three
            ),
            SubSucceedViewPageAdapter.BannerItem(
                R.string.save_without_watermark,
                R.mipmap.sub_succeed_page_four
            ),
        )
        val bannerAdapter = SubSucceedViewPageAdapter(bannerList)
        binding.banner.setAdapter(bannerAdapter)
        val bannerLayoutParams = binding.banner.layoutParams
        // Width is the screen width minus 37 dp on each side, and height is 83% of that width. For
        // example, a 1080 px screen at 3x density gives 1080 - 222 = 858 px wide and 712 px high.
        bannerLayoutParams.width = ScreenUtils.getScreenWidth() - 37.dpToPx() * 2
        bannerLayoutParams.height = (bannerLayoutParams.width * 0.83).toInt()
        binding.banner.layoutParams = bannerLayoutParams
        // Each page selection moves the tab indicator to the same position, keeping the two in
        // step during swipes.
        binding.banner.getViewPager2().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                binding.tab.setTab(position)
            }
        })
        binding.subBtn.setOnClickListener {
            // The clicked view is passed along but onSubClick does not use it.
            onSubClick(onSubscribe,dialog,it)
        }
        // Registers the banner as an observer of the activity's lifecycle.
        binding.banner.addBannerLifecycleObserver(activity)
        dialog.showDialog()
    }

    private fun onSubClick(function: ()-> Unit,dialog: BaseDialog,view:View){
        // onSubscribe runs before the dialog is dismissed.
        function()
        dialog.dismiss()
    }
}
