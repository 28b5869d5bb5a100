/*
 * Shows a full-screen popup over MainActivity that presents a list of TempRecommendModel items as
 * an auto-scrolling image banner, with a row of dot indicators, localized notice/title/description
 * texts and Skip and Go buttons. show builds every view, starts a SkipCountDownTimer sized by the
 * first item's time and attaches a PageChangeListener. That listener keeps the texts, the
 * indicator dots and a shared Ref holder of the current item in step with the banner page, and
 * stops the countdown once the user drags. The Go handler reads that holder to post routing events
 * on FlowBus, and the popup closes on Skip, on Go or when the countdown ends.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.MainActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.PopupWindowTempRecommendBinding
import com.obvinix.photo.enhancer.mine.model.TempRecommendModel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer
import kotlin.jvm.internal.Ref
import unnamed.SizeUtils
import unnamed.addBottomPadding
import unnamed.addTopMargin

object TempRecommendPopUpWindowHelp {


    @SuppressLint("SetTextI18n")
    fun show(context: MainActivity, recommendList: List<TempRecommendModel>) {
        // An empty list means there is nothing to show. This guard also keeps indicatorList[0] and
        // recommendList[0] below from throwing.
        if (recommendList.isNullOrEmpty()) {
            return
        }
        val binding = PopupWindowTempRecommendBinding.inflate(LayoutInflater.from(context))

        // Mutable holder shared by the page listener, which writes to it, and onGoClick, which
        // reads it. It stays null until the listener first runs.
        val currRecommendModel = Ref.ObjectRef<TempRecommendModel>()
        // One flag per banner item, all false; index 0 is then marked selected to match the
        // banner's first page.
        val indicatorList = recommendList.map {
            false
        }.toMutableList()
        indicatorList[0] = true

        binding.banner.run {
            // Pages auto-advance every 2000 ms. The lifecycle observer ties the banner's looping
            // to the activity's lifecycle.
            setLoopTime(2000)
            addPageTransformer(AlphaPageTransformer())
            addBannerLifecycleObserver(context)
            setAdapter(object : BannerImageAdapter<TempRecommendModel>(recommendList) {
                override fun onBindView(
                    holder: BannerImageHolder,
                    data: TempRecommendModel?,
                    position: Int,
                    size: Int
                ) {
                    Glide.with(holder.itemView).load(data?.imageUrl).into(holder.imageView)
                }

            })
        }

        val indicatorAdapter =
            object : BaseQuickAdapter<Boolean, BaseViewHolder>(R.layout.item_indicator) {

                // Each item is a selected flag. True shows the selected dot and false the
                // unselected one, so the dot row mirrors indicatorList.
                override fun convert(holder: BaseViewHolder, item: Boolean) {
                    setIndicatorImage(holder, item)
                }

                private fun setIndicatorImage(
                    holder: BaseViewHolder,
                    item: Boolean
                ) {
                    val iv_indicator = holder.getView<ImageView>(R.id.iv_indicator)
                    if (item) {
                        iv_indicator.setImageResource(R.drawable.icon_select_banner)
                    } else {
                        iv_indicator.setImageResource(R.drawable.icon_not_select_banner)
                    }
                }

            }
        indicatorAdapter.setNewInstance(indicatorList)

        binding.rvIndicator.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvIndicator.adapter = indicatorAdapter

        // Bottom padding and a top margin on Skip sized by the system insets keep content clear of
        // the system bars, since the window is laid out full screen.
        binding.root.addBottomPadding(SizeUtils.getBottomInset())

        binding.tvSkip.addTopMargin(SizeUtils.getTopInset())

        binding.tvNotify.run {
            setTextColor(Color.BLACK)
            setTypeface(Typeface.DEFAULT_BOLD)
        }

        val popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Without clipping the window may extend over the system bar areas, which the inset
        // padding above accounts for.
        popupWindow.isClippingEnabled = false
        popupWindow.animationStyle = R.style.ipopwindow_anim_style

        popupWindow.showAtLocation(context.window.decorView, Gravity.BOTTOM, 0, 0)
        // The first item's time becomes the whole countdown in milliseconds. The initial label is
        // fixed at 6S until the timer's first tick rewrites it.
        val time = recommendList[0].time
        binding.tvSkip.text = "6S " + context.resources.getString(R.string.skip)

        val timer = SkipCountDownTimer(binding = binding, activity = context
            , popupWindow = popupWindow
            , time)
        timer.start()

        // The listener is added after the timer exists because it cancels that timer when the user
        // starts dragging.
        binding.banner.addOnPageChangeListener(
            PageChangeListener(
                binding = binding,
                recommendList = recommendList,
                indicatorList = indicatorList,
                currRecommendModel = currRecommendModel,
                indicatorAdapter = indicatorAdapter,
                activity = context,
                timer = timer
            )
        )


        binding.tvSkip.setOnClickListener {
            dismissWindow(popupWindow, it)
        }

        binding.tvGo.setOnClickListener {
            onGoClick(currRecommendModel, popupWindow, it)
        }

        setDismissListener(popupWindow)
    }



    /**
     * Drives the popup's content from the banner's scroll callbacks. All state it touches
     * (binding, flags, holder, adapter, timer) is owned by the show call that created it.
     */
    class PageChangeListener(
        private val binding: PopupWindowTempRecommendBinding,
        private val recommendList: List<TempRecommendModel>,
        private val indicatorList: List<Boolean>,
        private val currRecommendModel: Ref.ObjectRef<TempRecommendModel>,
        private val indicatorAdapter: BaseQuickAdapter<Boolean, BaseViewHolder>,
        private val activity: MainActivity,
        private val timer: SkipCountDownTimer
    ) : OnPageChangeListener {

        /**
         * Runs repeatedly during any scroll, so all texts, dots and the current item are reset for
         * position each time. Position indexes recommendList directly.
         */
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            binding.tvNotify.run {
                text = recommendList[position].notice.translate.getTitleByLanguage(BaseActivityVBind.getCurrentLocale())
                // 若已经绘制好
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    // Horizontal gradient from x 0 to the view's width, clamped at the edges,
                    // painted through the text.
                    val linearGradient = LinearGradient(
                        0f,
                        0f,
                        binding.tvNotify.width.toFloat(),
                        0f,
                        intArrayOf(Color.parseColor("#371CFF"), Color.parseColor("#7C17FF")),
                        floatArrayOf(0f, 1f),
                        Shader.TileMode.CLAMP
                    )
                    binding.tvNotify.paint.shader = linearGradient
                } else {
                    addOnLayoutChangeListener(GradientLayoutListener(binding))
                }
            }

            binding.tvTitle.text = recommendList[position].title.translate.getTitleByLanguage(BaseActivityVBind.getCurrentLocale())
            binding.tvDescription.text = recommendList[position].content.translate.getTitleByLanguage(BaseActivityVBind.getCurrentLocale())

            // Every flag is cleared and only the current index is set, so exactly one dot is
            // selected. For example, position 2 of 4 gives false, false, true, false.
            indicatorList.forEachIndexed { index, _ ->
                indicatorAdapter.setData(index, false)
                if (index == position) {
                    indicatorAdapter.setData(index, true)
                }
            }

            currRecommendModel.element = recommendList[position]

        }

        /**
         * State 1 is the dragging state of the underlying pager.
         */
        override fun onPageScrollStateChanged(state: Int) {
            //监听到用户滑动了,就停止之前的倒计时
            if (state==1){
                // The seconds prefix is dropped and the timer cancelled, so after a manual swipe
                // the popup stays until Skip or Go.
                binding.tvSkip.text =  activity.resources.getString(R.string.skip)
                timer.cancel()
            }

        }

        override fun onPageSelected(position: Int) {
        }


        /**
         * One-shot listener that applies the notice gradient after the next layout, once tvNotify
         * has a width.
         */
        class GradientLayoutListener(
            private val binding: PopupWindowTempRecommendBinding,
        ) : View.OnLayoutChangeListener {

            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // It is removed first so later layouts do not rebuild the shader.
                binding.tvNotify.removeOnLayoutChangeListener(this)
                val linearGradient = LinearGradient(
                    0f,
                    0f,
                    binding.tvNotify.width.toFloat(),
                    0f,
                    intArrayOf(Color.parseColor("#371CFF"), Color.parseColor("#7C17FF")),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
                binding.tvNotify.paint.shader = linearGradient
            }

        }
    }

    fun dismissWindow(popupWindow: PopupWindow, v: View?) {
        popupWindow.dismiss()
    }

    fun setDismissListener(popupWindow: PopupWindow) {
        popupWindow.setOnDismissListener {
            onWindowDismissed()
        }
    }

    fun onWindowDismissed() {

    }

    /**
     * If no page has been recorded yet or the item has no locationId, no events are posted and the
     * popup just closes.
     */
    fun onGoClick(
        currRecommendModel: Ref.ObjectRef<TempRecommendModel>,
        popupWindow: PopupWindow,
        v: View?
    ) {
        currRecommendModel.element?.locationId?.let {
            // The route is posted before the fragment id, so the destination is selected before
            // the id it should act on arrives.
            FlowBus.obtainEventBus<String>("BUS_ROUTING_ADDRESS").post("for_you")
            FlowBus.obtainEventBus<String>("BUS_AI_PHOTO_FRAGMENT_ID").post(it)
        }

        popupWindow.dismiss()
    }



    /**
     * Counts down millisInFuture in 1000 ms steps, relabelling Skip each tick, and closes the
     * popup when the time runs out.
     */
    class SkipCountDownTimer(
        private val binding: PopupWindowTempRecommendBinding,
        private val activity: MainActivity,
        private val popupWindow: PopupWindow,
        millisInFuture: Long)
        : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are taken by integer division, so 5400 ms left shows 5S.
            binding.tvSkip.text = "${millisUntilFinished / 1000}S " + activity.resources.getString(R.string.skip)
        }

        override fun onFinish() {
            popupWindow.dismiss()
        }

    }

}
