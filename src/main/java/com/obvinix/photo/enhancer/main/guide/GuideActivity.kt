/*
 * Runs the first-launch guide: a non-swipeable ViewPager2 of feature pages, ordered by a stored
 * sort string and advanced only by the Next button. Closing goes through jump(), which sends
 * subscribers to MainActivity and everyone else to a subscription video page. currentPage is
 * tracked apart from the pager, and the Next handler sets userNavigating before scrolling so
 * onPageSelected leaves the count alone until the scroll goes idle. Every selection is posted on
 * the "guideActivity" FlowBus channel, and page opens, the first slide and closing are logged to
 * Analytics2. The Next button pulses between onResume and onPause.
 */
package com.obvinix.photo.enhancer.main.guide

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.adapter.MainViewPagerAdapter
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityGuideBinding
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoCActivity
import com.obvinix.photo.enhancer.main.test.GuideSubATestVideoDActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics2
import unnamed.AppPrefs
import unnamed.ParamUtils
import unnamed.setThrottledClickListener

class GuideActivity : BaseActivityVBind<ActivityGuideBinding>() {

    /**
     * Zero-based index of the page the guide treats as current; it drives the Next handler's
     * last-page check, the analytics event names and the close event's Source.
     */
    private var currentPage = 0

    // 标记是否为用户点击Next按钮触发的翻页，
    // 避免onPageSelected重复计算页码
    private var userNavigating = false

    /**
     * Stays true until the first Guidance_Page_slide event is logged from onPageSelected, so that
     * event is sent at most once per activity instance.
     */
    private var slideTrackingPending = true

    /**
     * 控制Next按钮的脉冲呼吸动画
     *
     * 动画使用ScaleAnimation实现缩放效果（1.0 → 1.1倍），往复无限重复
     *
     * 视图尚未布局完成时宽高为0，因此使用 ViewCompat.isLaidOut() + OnLayoutChangeListener
     * 确保在视图布局完成后再以视图中心为缩放点启动动画
     *
     * @param pulse true时启动脉冲动画，false时停止动画
     */
    private fun updateNextButtonPulse(pulse: Boolean) {
        if (pulse) {
            val nextButton = binding.guideNextBtn
            if (ViewCompat.isLaidOut(nextButton) && !nextButton.isLayoutRequested) {
                applyPulseAnimation(nextButton)
            } else {
                nextButton.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removing the listener first makes it fire only once, so later layout
                        // passes do not restart the animation.
                        view.removeOnLayoutChangeListener(this)
                        applyPulseAnimation(view)
                    }
                })
            }
        } else {
            // Cancelling the attached animation stops the infinite repeat; onResume builds a new
            // one through applyPulseAnimation.
            binding.guideNextBtn.animation?.cancel()
        }
    }

    private fun applyPulseAnimation(button: View) {
        // This constructor treats the last two values as absolute pixels, so a 200x80 button
        // scales around (100, 40).
        val animation = ScaleAnimation(
            1.0f, 1.1f, 1.0f, 1.1f,
            button.width / 2f,
            button.height / 2f
        )
        // Each pass lasts 1.5s; REVERSE with an INFINITE repeat grows the button to 110% and
        // shrinks it back indefinitely.
        animation.duration = 1500
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        button.animation = animation
        button.animation.start()
    }

    /**
     * Leaves the guide: logs the close with the 1-based page number as Source, then, on the main
     * thread, opens MainActivity for subscribers or a subscription video page for others, and
     * finishes this activity.
     */
    private fun jump() {
        lifecycleScope.launch(Dispatchers.Default) {
            val params = Bundle()
            params.putString("Source",(currentPage + 1).toString())
            Analytics2.instance.logBundleEvent(
                this@GuideActivity,
                "Guidance_Page_Close",
                params
            )
            // The subscription check runs on Dispatchers.Default; only the activity launches,
            // preference writes and finish are switched to the main thread.
            if (ParamUtils.isSubscribe()) { //是否订阅用户
                withContext(Dispatchers.Main) {
                    launchActivity(MainActivity::class.java)
                    // Only the subscriber branch calls markFirstGuideShown in this method.
                    AppPrefs.instance.markFirstGuideShown(this@GuideActivity)
                    finish()
                }
            } else {
                withContext(Dispatchers.Main) {
                    val subVideoConfig = AppPrefs.instance.getGuideSubVideoConfig(this@GuideActivity)
                    // Config "2" opens the C variant; "3" and any other value open the D variant.
                    when (subVideoConfig) {
                        "2" -> {
                            launchActivity(GuideSubATestVideoCActivity::class.java)
                        }
                        "3" -> {
                            launchActivity(GuideSubATestVideoDActivity::class.java)
                        }
                        else -> {
                            launchActivity(GuideSubATestVideoDActivity::class.java)
                        }
                    }
                    val params = Bundle()
                    params.putString("Source", "Guidance")
                    Analytics2.instance.logBundleEvent(
                        this@GuideActivity,
                        "Subscribe_Page_Open_All",
                        params
                    )
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 功能排序字符，'1'-'8'分别对应各功能引导页
        val sortedChars = AppPrefs.instance.getFunctionSortChars(this)

        // 创建8个功能引导fragment的实例
        // 前3个是静态fragment(facial, beauty, color)
        // 后5个是视频引导fragment(animate, cartoon, removeObject, aiVideo, aiDance)
        // 后5个通过Bundle传递视频、标题和排序位置
        val facialFragment = GuideFacialFragment()
        val beautyFragment = GuideBeautyFragment()
        val colorFragment = GuideColorFragment()
        val animateFragment = GuideVideoFragment().apply {
            val bundle = Bundle()
            val videoRawId = R.raw.main_dynamic_video_new
            bundle.putInt(GuideVideoFragment.videoRawIdKey, videoRawId)
            bundle.putInt(GuideVideoFragment.functionNameKey, R.string.animate)
            // 使用该功能在排序中的位置作为索引
            // 不存在时使用默认索引0
            bundle.putInt(GuideVideoFragment.currentIndexKey, if (sortedChars.contains('4')) sortedChars.indexOf('4') else 0)
            arguments = bundle
        }

        // Object Removal fragment - 对应功能ID'6'
        val objectRemovalFragment = GuideVideoFragment().apply {
            val bundle = Bundle()
            bundle.putInt(GuideVideoFragment.videoRawIdKey, R.raw.obj_rm_video)
            bundle.putInt(GuideVideoFragment.functionNameKey, R.string.remove_object)
            bundle.putInt(GuideVideoFragment.currentIndexKey, if (sortedChars.contains('6')) sortedChars.indexOf('6') else 0)
            arguments = bundle
        }

        // AI Cartoon Photo fragment - 对应功能ID'5'
        val aiCartoonPhotoFragment = GuideVideoFragment().apply {
            val bundle = Bundle()
            bundle.putInt(GuideVideoFragment.videoRawIdKey, R.raw.cartoon_video)
            bundle.putInt(GuideVideoFragment.functionNameKey, R.string.ai_photos)
            bundle.putInt(GuideVideoFragment.currentIndexKey, if (sortedChars.contains('5')) sortedChars.indexOf('5') else 0)
            arguments = bundle
        }

        // AI Video fragment - 对应功能ID'7'
        val aiFragment = GuideVideoFragment().apply {
            val bundle = Bundle()
            bundle.putInt(GuideVideoFragment.videoRawIdKey, R.raw.ai_video)
            bundle.putInt(GuideVideoFragment.functionNameKey, R.string.ai_video)
            bundle.putInt(GuideVideoFragment.currentIndexKey, if (sortedChars.contains('7')) sortedChars.indexOf('7') else 0)
            arguments = bundle
        }

        // AI Video Dance fragment - 对应功能ID'8'
        val aiDanceFragment = GuideVideoFragment().apply {
            val bundle = Bundle()
            bundle.putInt(GuideVideoFragment.videoRawIdKey, R.raw.ai_video_dance)
            bundle.putInt(GuideVideoFragment.functionNameKey, R.string.guide_ai_dance)
            bundle.putInt(GuideVideoFragment.currentIndexKey, if (sortedChars.contains('8')) sortedChars.indexOf('8') else 0)
            arguments = bundle
        }

        // 建立功能ID与fragment的映射关系
        val posterList = mutableMapOf<String, Fragment>()

        // 将fragment实例与字符ID关联起来
        posterList["1"] = facialFragment
        posterList["2"] = beautyFragment
        posterList["3"] = colorFragment
        posterList["4"] = animateFragment
        posterList["5"] = aiCartoonPhotoFragment
        posterList["6"] = objectRemovalFragment
        posterList["7"] = aiFragment
        posterList["8"] = aiDanceFragment

        // 按排序字符的顺序构建最终显示的fragment列表
        // 只添加有对应fragment的功能
        val fragmentList = mutableListOf<Fragment>()
        // Example: the sort string "52" gives the cartoon page first and the beauty page second,
        // so the pager holds one page per mapped character.
        sortedChars.forEach { char ->
            posterList[char.toString()]?.let { fragment ->
                fragmentList.add(fragment)
            }
        }

        // May be null; the extra page is added only when functionSource is 10.
        val data = AppPrefs.instance.getUnifiedLinkData(this)

        // 检查是否通过统一链接跳转
        if (data != null && data.functionSource == 10) {
            // 创建视频增强器引导 fragment
            val videoEnhancerFragment = GuideVideoFragment().apply {
                val bundle = Bundle()
                bundle.putInt(GuideVideoFragment.videoRawIdKey, R.raw.video_enhancer_guide)
                bundle.putInt(GuideVideoFragment.functionNameKey, R.string.video_enhancer)
                bundle.putInt(GuideVideoFragment.currentIndexKey, 0)
                arguments = bundle
            }

            // 将视频增强器引导添加到列表的最前面
            fragmentList.add(0, videoEnhancerFragment)
        }

        val videoAdapter =
            MainViewPagerAdapter(
                this,
                fragmentList
            )
        // With the limit equal to the page count, every guide fragment is created and kept alive
        // for the whole guide rather than only its neighbours.
        binding.guidePager.offscreenPageLimit = fragmentList.size
        // Swiping is disabled, so pages change only through setCurrentItem in the Next handler.
        binding.guidePager.isUserInputEnabled = false
        binding.guidePager.adapter = videoAdapter
        binding.guidePager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            /**
             * 滚动状态变化回调
             * SCROLL_STATE_IDLE: 滚动结束, 重置用户导航标志,允许系统自动滚动时重新计算页码
             */
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    userNavigating = false
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            /**
             * 页面选中回调
             * 通过FlowBus发送页面变化事件, 供其他组件监听
             * 状态判断逻辑:
             * - 非按钮触发的页面切换 → userNavigating=false → 根据位置比较更新currentPage
             *   如果新位置 > 旧位置, currentPage++; 否则currentPage > 0时currentPage--
             * - 按钮触发滚动 → userNavigating=true → 忽略,因为按钮已手动更新currentPage
             */
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Posted before the userNavigating check, so listeners receive every selected
                // position, including the ones driven by the button.
                FlowBus.obtainEventBus<Int>("guideActivity").post(position)

                if (userNavigating) return
                // Example: with currentPage 1, a selection at position 2 raises it to 2, while
                // position 0 lowers it to 0; position 0 never increments it.
                if (position > 0 && position > currentPage) {
                    currentPage++
                } else if (currentPage > 0) {
                    currentPage--
                }
                // 确保slide事件只上报一次
                if (slideTrackingPending) {
                    Analytics2.instance.logEvent(this@GuideActivity, "Guidance_Page_slide", "")
                    slideTrackingPending = false
                }
            }
        })

        // guide_close_enabled from the discount config decides whether the close button shows;
        // when it does, tapping it leaves through jump() from whichever page is current.
        binding.guideBackBtn.visibility =
            if (AppPrefs.instance.getDiscountConfig(this).guide_close_enabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.guideBackBtn.setOnClickListener { jump() }

        val hideNext = AppPrefs.instance.getDiscountConfig(this).guide_btn_time

        // guide_btn_time from the discount config is passed to setThrottledClickListener along
        // with the handler.
        binding.guideNextBtn.setThrottledClickListener(hideNext) {
            // 标记为用户主动导航，onPageSelected不会自增currentPage
            userNavigating = true
            // Example with 3 pages: taps at currentPage 0 and 1 move to pages 1 and 2 and log
            // Open_2 and Open_3; the tap at currentPage 2 logs Guidance_Page_Open_3_Next and
            // closes the guide.
            if (currentPage >= fragmentList.size - 1) {
                Analytics2.instance.logEvent(
                    this@GuideActivity,
                    "Guidance_Page_Open_${currentPage + 1}_Next",
                    ""
                )
                // 最后一页：标记对比教程已展示并跳转
                AppPrefs.instance.markCompareTutorialShown(this@GuideActivity)
                jump()
            } else {
                // currentPage is raised before setCurrentItem, so the onPageSelected fired by the
                // scroll finds it already updated and skips its own adjustment.
                currentPage++
                binding.guidePager.setCurrentItem(currentPage, true)
                Analytics2.instance.logEvent(
                    this@GuideActivity,
                    "Guidance_Page_Open_${currentPage + 1}",
                    ""
                )
            }
        }

        // Page 1 is logged here because the pager starts on it without any Next tap.
        binding.guideNextBtn.visibility = View.VISIBLE
        Analytics2.instance.logEvent(this, "Guidance_Page_Open_1", "")

        //国家阿语 方向适配
        if (BaseActivityVBind.isRtl()) {
            // The 180-degree rotation turns the button's content to face the other way in
            // right-to-left layouts.
            binding.guideNextBtn.rotation = 180f
        }
    }

    override fun onPause() {
        super.onPause()
        // The pulse runs only while the activity is resumed; pausing cancels it, and it starts
        // again on return.
        updateNextButtonPulse(false)
    }

    override fun onResume() {
        super.onResume()
        updateNextButtonPulse(true)
    }
}
