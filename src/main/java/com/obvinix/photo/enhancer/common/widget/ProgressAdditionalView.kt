/*
 * Shows a full-screen loading overlay inside a given container while a photo is processed, with a
 * preview of imageUrl, rotating tip texts, a queue count, an estimated time and a percentage. show
 * inflates the layout, starts a 500 ms CountDownTimer that simulates progress up to 30% and counts
 * the queue down, registers a back-press blocker and a lifecycle observer, then adds the view to
 * the container. Once updateProgress delivers a real value, progressReceived stops the simulated
 * progress and real progress fills the 30–100% band. dismiss undoes what show registered, and
 * imageUrl and the listener should be set before show.
 */
package com.obvinix.photo.enhancer.common.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.EnhanceType
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.BitmapSaver
import unnamed.statusBarHeight
import unnamed.addTopMargin
import unnamed.dpToPx
import unnamed.scaleFactor
import unnamed.setClickListener

//显示效果动画的
class ProgressAdditionalView {

    /**
     * Null until the first show, so every access from the timer, listeners and updateProgress goes
     * through safe calls.
     */
    private var binding: LoadingDialogBinding? = null

    private var cancelListener: CancelListener? = null
    private var showing = false
    private var container: ViewGroup? = null
    /**
     * Set by the first non-null updateProgress and reset by show; it switches the timer from
     * simulated progress to the queue-only stage.
     */
    private var progressReceived = false

    // 加载期间拦截返回键，不做任何处理
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {}
    }
    /**
     * Simulated number of people in the queue; show picks a random start from 10 to 30, and the
     * timer lowers it by 0 to 3 every 1.5 s, never below 1.
     */
    private var queueCount = 30
    var imageUrl = ""
    private var activity: FragmentActivity? = null

    /**
     * Kept so that dismiss and hideCancelButton can remove the delayed reveal of the cancel
     * button.
     */
    private var hideCancelTask: Runnable? = null

    private var timer: CountDownTimer? = null


    @SuppressLint("SetTextI18n")
    fun show(activity: FragmentActivity, loadContainer: FrameLayout) {
        this.activity = activity

        queueCount = (10..30).random()
        progressReceived = false
        loadContainer.visibility = View.VISIBLE
        container = loadContainer

        binding = LoadingDialogBinding.inflate(LayoutInflater.from(activity))
        val themeWrapper = binding?.root?.context
        binding?.helpLine?.addTopMargin(statusBarHeight())
        binding?.root?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        showing = true
        // 10秒后显示取消按钮
        hideCancelTask = Runnable {
            binding?.cancelButton?.visibility = View.VISIBLE
        }
        // The cancel button appears only after 10 seconds unless this task is removed first.
        binding?.root?.postDelayed(hideCancelTask, 10_000)

        val hw = BitmapSaver.getImageSize(imageUrl)

        // The preview box is a 240 dp square, and the Glide override size is the first two values
        // from getImageSize multiplied by the factor computed against that box.
        val imgSize = Rect(0, 0, 240.dpToPx(), 240.dpToPx())
        val factor = imgSize.scaleFactor(hw[0], hw[1])

        binding?.cancelButton?.setOnClickListener {
            cancelListener?.onCancel()
        }
        binding?.loadImage?.let {
            Glide.with(activity).load(imageUrl)
                .override((hw[0] * factor).toInt(), (hw[1] * factor).toInt())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide handle the failure on the target as usual.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Animates the layout change caused by the image appearing; returning
                        // false lets Glide still set the drawable on the view.
                        binding?.root?.let { TransitionManager.beginDelayedTransition(it) }
                        return false
                    }
                })
                .into(it)
        }
        binding?.writeMain?.apply {
            setOutAnimation(themeWrapper, R.anim.slide_up_out)
            setInAnimation(themeWrapper, R.anim.slide_up_in)
        }
        binding?.tvProgress?.text = "0%"

        // Each ON_RESUME re-checks the subscription state; the direct call after registering
        // covers the first display.
        lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {

                Lifecycle.Event.ON_RESUME -> {
                    binding?.let { launchAccelerateRefresh(activity, it) }
                }

                else -> {}
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver!!)
        binding?.let { launchAccelerateRefresh(activity, it) }

        binding?.incAccelerate?.run {
            tryNow.setClickListener {
                val url = PhotoEventTracker.logSubscribeLoadingOpen(
                    EnhanceType.FACE_DYNAMIC.ordinal,
                    activity
                )
                val b = Bundle().apply {
                    putString("source", url)
                }
                (activity as BaseActivityVBind<*>).subLaunchUtils.launchSubscribe(activity, b) {
                    if (it) { //如果用户购买了会员，隐藏排队人数
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.this_processing_is_accelerated),
                            Toast.LENGTH_SHORT
                        ).show()
                        binding?.numberOfQueue?.visibility = View.GONE
                    }
                }
            }
        }
        val wordList = listOf(
            activity.getString(R.string.from_static_to_animated_grace),
            activity.getString(R.string.evoking_emotion_in_every_frame),
            activity.getString(R.string.watch_as_portraits_speak_and_smile),
            activity.getString(R.string.experience_the_animated_resurgence_of_portraiture)
        )
        // Each tip becomes one child of writeMain, which the timer cycles through with showNext,
        // wrapping back to the first after the last.
        for (k in wordList) {
            TextView(themeWrapper).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                text = k

            }.also {
                binding?.writeMain?.addView(it)
            }
        }
        val loadingTv = binding?.loadingWaitTv

        loadingTv?.text = activity.getString(R.string.the_animation_may_take_a_few_seconds) + "\n" + activity.getString(
            R.string.please_don_t_quit_the_app
        )

        // Counters captured by the timer; currentValue is the simulated 0–100 value behind the
        // shown 0–30%.
        var currentValue = 0
        var adFlag = false
        //倒计时总时长无限，每500毫秒触发一次
        timer = object : CountDownTimer(Long.MAX_VALUE, 500) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time since start, rounded down to 100 ms; for example, 3,540 ms becomes
                // 3,500, which passes the 3.5 s check but not the 1.5 s one.
                val copyTime = (Long.MAX_VALUE - millisUntilFinished)/100 * 100
                if (copyTime % 3500 == 0L) {//每3.5秒切换一条提示文字
                    binding?.writeMain?.showNext()
                }
                // Before any real progress, currentValue gains 5 to 20 per step, capped at 100,
                // and only 30% of it is shown, so 40 shows as 12%.
                if (copyTime % 1500 == 0L && !progressReceived) {
                    currentValue += (5..20).random()
                    currentValue = minOf(currentValue, 100)//进度不能大于100
                    val pgs = (currentValue * 0.3f).toInt()//显示进度:0-30%
                    queueCount -= (0..3).random()
                    queueCount = maxOf(queueCount, 1)//人数最低为 1
                    // Allows about 0.54 s per queued person, at least 1, so 20 people give 10 s;
                    // above 60 the time is shown in whole minutes.
                    val lt = maxOf((queueCount * 0.54).toInt(), 1)//剩余可以走完的时间
                    binding?.apply {
                        tvProgress.text = "$pgs%"
                        progress.progress = pgs.toFloat()
                        numberOfQueue.text = "${activity.getString(R.string.number_of_people_queuing)}${
                            maxOf(
                                queueCount,
                                1
                            )
                        }"
                        estimatedTime.text =
                            activity.getString(R.string.estimated_time) + "\b" + if (lt > 60) "${lt / 60}\b" + activity.getString(R.string.minute) else "$lt\b${activity.getString(R.string.second)}"
                    }
                }
                // After real progress arrives, only the queue and the time keep moving, and the
                // bar is left to updateProgress.
                if (copyTime % 1500 == 0L && progressReceived) {//阶段三
                    if (adFlag) {
                        queueCount = 75
                        adFlag = true
                    }
                    queueCount -= (0..3).random()
                    queueCount = maxOf(queueCount, 1)//人数最低为 1
                    val lt = maxOf((queueCount * 0.54).toInt(), 1)
                    // Once the estimate reaches its floor of 1, the time text changes to the
                    // almost-done message only when the bar is above 95%.
                    if (lt != 1) {
                        binding?.apply {
                            estimatedTime.text =
                                activity.getString(R.string.estimated_time) + "\b" + if (lt > 60) "${lt / 60}\b" + activity.getString(R.string.minute) else "$lt\b${activity.getString(R.string.second)}"
                        }
                    } else {
                        //进度型大于95了 只在这里修改显示文字
                        if ((binding?.progress?.progress?.toInt() ?: 0) > 95) {
                            binding?.estimatedTime?.text = activity.getString(R.string.almost_done)
                        }

                    }
                }
            }

            override fun onFinish() {}
        }.also {
            it.start()
        }

        // Registered with the activity as lifecycle owner, so it is dropped when the activity is
        // destroyed; dismiss removes it earlier.
        activity.onBackPressedDispatcher.addCallback(activity, backPressCallback)
        // binding was assigned at the top of show, so the assertion holds here.
        loadContainer.addView(binding!!.root)

    }

    fun setListener(onBtnClickListener: CancelListener) {
        cancelListener = onBtnClickListener
    }

    /**
     * Does nothing if show was never called; otherwise it stops the timer, the pending cancel
     * reveal, the back blocker and the lifecycle observer, then detaches and hides the container.
     * binding is kept, so a later updateProgress still writes to the detached view.
     */
    fun dismiss() {
        showing = false
        binding?.root?.let {
            timer?.apply {
                cancel()
            }
            it.removeCallbacks(hideCancelTask)
            backPressCallback.remove()
            container?.removeView(it)
            container?.visibility = View.GONE
            lifecycleObserver?.let {
                activity?.lifecycle?.removeObserver(it)
            }
        }
    }

    val isShowing get() = showing


    private var lifecycleObserver: LifecycleEventObserver? = null


    /**
     * Reads the subscription state off the main thread and switches to Main for the view change;
     * subscribers get INVISIBLE, which keeps the panel's space in the layout. The coroutine
     * belongs to the activity's lifecycleScope.
     */
    fun launchAccelerateRefresh(activity: FragmentActivity, binding: LoadingDialogBinding) {
        activity.lifecycleScope.launch(Dispatchers.Default) {
            if (ParamUtils.isSubscribe()) {
                withContext(Dispatchers.Main) {
                    binding.incAccelerate.root.visibility = View.INVISIBLE
                }
            } else {
                withContext(Dispatchers.Main) {
                    binding.incAccelerate.root.visibility = View.VISIBLE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(progress: Int?) {
        progress?.let {
            progressReceived = true
            binding?.numberOfQueue?.visibility = View.GONE

            val pgs = (30 + (it / 100f) * 70).toInt()
            binding?.progress?.setProgress(pgs.toFloat())
            binding?.tvProgress?.text = "$pgs%"
        }

    }

    fun interface CancelListener {
        fun onCancel()
    }

    /**
     * Hides the cancel button and removes the reveal task that show queued.
     */
    fun hideCancelButton() {
        binding?.cancelButton?.isVisible = false
        binding?.cancelButton?.removeCallbacks(hideCancelTask)
    }
}
