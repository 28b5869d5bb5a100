/*
 * Runs the manual object-removal toolbar: a radio group picks brush, eraser or lasso, a slider
 * sets pen size, and an optional object-aware toggle can be switched. Tool and slider changes go
 * to the filter manager held by the activity-scoped bridge view model. In return, the fragment
 * installs lambdas on that view model so other code can read the toggle and the selected tool,
 * select a tool by index, and enable the eraser. Guides run one after another on the activity's
 * lifecycle scope, and the perception guide appears only after the base guide finishes and only
 * when the config flag allows it.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentObjRemManualBinding
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager
import com.obvinix.photo.enhancer.objrem.vm.ObjRemBridgeViewModel
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.GuideBuilder
import unnamed.GuideDrawer
import unnamed.GuideHelper
import unnamed.GuideHighlight
import unnamed.GuideItem
import unnamed.GuideListener
import unnamed.GuidePlacement
import unnamed.GuideStyle
import unnamed.ToastHelper
import unnamed.ViewUtils
import unnamed.dpToPx
import unnamed.dpToPxFloat
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FragmentObjRemManual : BaseFragmentVB<FragmentObjRemManualBinding>() {

    /**
     * Scoped to the activity, so the bridge view model is shared with the host and its other
     * fragments. The lazy block runs once; if no activity is attached on first access, the null
     * result is kept.
     */
    private val viewModel by lazy {
        activity?.let { ViewModelProvider(it).get(ObjRemBridgeViewModel::class.java) }
    }

    /**
     * Maps the checked radio id to pen modes 1 (brush), 2 (eraser) and 3 (lasso), which are one
     * higher than the 0–2 indices used by getSelectedTool and checkTool. If the context is gone,
     * the early return skips setPenMode too.
     */
    private fun onToolChanged(group: RadioGroup, checkedId: Int) {
        // Animates the slider visibility change made below.
        TransitionManager.beginDelayedTransition(binding.root)
        // The slider is shown for every tool first, and only the lasso branch hides it again.
        binding.bubbleSeekBar.visibility = View.VISIBLE
        if (checkedId == binding.pen.id) {
            EventTracker.logBundleEvent(
                context ?: return,
                "Remove_Review_ClkEvent",
                Bundle().apply { putString("Source", "Brush") }
            )
            getBridgeViewModel()?.filterManager?.value?.setPenMode(1)
        } else if (checkedId == binding.eraser.id) {
            EventTracker.logBundleEvent(
                context ?: return,
                "Remove_Review_ClkEvent",
                Bundle().apply { putString("Source", "Eraser") }
            )
            getBridgeViewModel()?.filterManager?.value?.setPenMode(2)
        } else if (checkedId == binding.noose.id) {
            EventTracker.logBundleEvent(
                context ?: return,
                "Remove_Review_ClkEvent",
                Bundle().apply { putString("Source", "Lasso") }
            )
            // The lasso has no pen size; INVISIBLE keeps the slider's layout space so the toolbar
            // does not shift.
            binding.bubbleSeekBar.visibility = View.INVISIBLE
            getBridgeViewModel()?.filterManager?.value?.setPenMode(3)
        }
    }


    /**
     * Logs two analytics events, then shows an on or off toast for the new state; the button
     * argument is not used.
     */
    private fun onPerceptionChanged(button: CompoundButton, enable: Boolean) {
        context?.let {eventTracker->
            EventTracker.logEvent(
                eventTracker,
                "Remove_ObjectAwareClk",""
                )
            EventTracker.logBundleEvent(
                eventTracker,
                "Remove_Review_ClkEvent",
                Bundle().apply { putString("Source", "ObjectAware") }
            )
        }
        if (enable) {
            Thread.sleep(10)
            activity?.let {
                ToastHelper.showPerceptionOn(it, 1500)
            }

        } else {
            Thread.sleep(10)
            activity?.let {
                ToastHelper.showPerceptionOff(it, 1500)
            }

        }
    }

    /**
     * Returns 0 brush, 1 eraser, 2 lasso, the inverse of checkTool; when nothing is checked it
     * falls back to 0.
     */
    private fun getSelectedTool(): Int {
        return when (binding.rbToolGroup.checkedRadioButtonId) {
            binding.pen.id -> 0
            binding.eraser.id -> 1
            binding.noose.id -> 2
            else -> 0
        }
    }

    /**
     * Called from the view model's mask visibility listener, so the eraser is usable only while
     * that reports visible.
     */
    private fun setEraserEnabled(enabled: Boolean) {
        ViewUtils.setEnabledWithAlpha(binding.eraser, enabled)
    }

    private fun getBridgeViewModel(): ObjRemBridgeViewModel? {
        return viewModel
    }

    fun setupListeners() {
        // The slider event is only logged for the first drag
        var penResizeClicked = true
        binding.bubbleSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // Sends the bar's percentage rather than the raw progress, and reacts to
                // programmatic changes as well as user drags.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    getBridgeViewModel()
                        ?.filterManager
                        ?.value
                        ?.penPreView
                        ?.applyPenSize(binding.bubbleSeekBar.getPercentageProgress())
                }

                // The pen preview is visible only between touch start and touch stop.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    if (penResizeClicked) {
                        penResizeClicked = false
                        EventTracker.logEvent(context, "Remove_Slider", "")
                    }
                    getBridgeViewModel()
                        ?.filterManager
                        ?.value
                        ?.penPreView
                        ?.setPenPreviewVisible(true)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    getBridgeViewModel()
                        ?.filterManager
                        ?.value
                        ?.penPreView
                        ?.setPenPreviewVisible(false)
                }
            }
        )

        binding.rbToolGroup.setOnCheckedChangeListener { group, checkedId ->
            onToolChanged(group, checkedId)
        }

        // When the flag is off the toggle gets no listener, so switching it logs nothing and shows
        // no toast, while enabledProvider still reads its checked state.
        if (AppPrefs.instance.getDiscountConfig().isEnableObjRemPerceptio) {
            binding.perception.setOnCheckedChangeListener { buttonView, isChecked ->
                onPerceptionChanged(buttonView, isChecked)
            }
        }
    }

    fun showNewGuide() {
        val activity=activity
        // Launched on the activity's scope with the main dispatcher, so the guides are tied to the
        // activity rather than this fragment's view.
        activity?.lifecycleScope?.launch(DispatcherHolder.mainDispatcher) {

            showGuideAndAwait(
                R.layout.guild_objrem_base,
                binding.guidedSelectionBase,
                "FragmentObjRemFeatureInitNewGuideBase"
            ).let {
                // The result can only be true; a skipped base guide never resumes the
                // continuation, so the perception guide is not reached.
                if (it) {
                    if (AppPrefs.instance.getDiscountConfig().isEnableObjRemPerceptio) {
                        showGuideAndAwait(
                            R.layout.guild_objrem_perception,
                            binding.guidedSelectionPerception,
                            "FragmentObjRemFeatureInitNewGuidePerception"
                        )
                    }
                }

            }

        }
    }

    /**
     * Suspends until the guide's finish callback resumes it with true. The guide highlights the
     * anchor with a 12 dp rounded rectangle, places the layout above it with a -5 dp margin, and
     * outlines it with RoundRectDrawer.
     */
    private suspend fun showGuideAndAwait(
        @LayoutRes layoutRes: Int,
        anchor: View,
        tag: String
    ): Boolean = suspendCoroutine { cont ->
        val placement = GuideStyle().apply {
            this.placement = GuideMarginPlacement(layoutRes, dpToPx(-5))
            this.drawer = RoundRectDrawer
        }
        val builder = GuideBuilder.create()
            .setCancelable(true)
            .addHighlight(anchor, GuideHighlight.GuideShape.ROUND_RECTANGLE, dpToPx(12), 0, placement)
        GuideHelper.with(activity)
            .setTag(tag)
            .setPriority(1)
            .setListener(object : GuideListener {
                override fun onFinish(guide: GuideItem?) {
                    cont.resume(true)
                }

                override fun onSkip(guide: GuideItem?) {
                }
            })
            .setBuilder(builder)
            .show()

    }

    /**
     * Besides starting the guides, this sets the guideline end: 121 dp reserves room for the
     * perception control and shows the divider, and 0 collapses it.
     */
    fun updateGuideline() {
        showNewGuide()
        if (AppPrefs.instance.getDiscountConfig().isEnableObjRemPerceptio) {
            binding.guideline.setGuidelineEnd(dpToPx(121))
            binding.dividingLine.visibility = View.VISIBLE
        } else {
            binding.guideline.setGuidelineEnd(dpToPx(0))
            binding.dividingLine.visibility = View.INVISIBLE
        }
    }

    /**
     * The lambdas capture binding, so they read the current view state each time the view model
     * invokes them rather than a snapshot.
     */
    fun bindViewModel() {
        getBridgeViewModel()?.enabledProvider?.value = { binding.perception.isChecked }
        getBridgeViewModel()?.indexListener?.value = { index -> checkTool(index) }
        getBridgeViewModel()?.countProvider?.value = { getSelectedTool() }
        getBridgeViewModel()?.maskVisibilityListener?.value = { visible ->
            setEraserEnabled(visible)
        }
    }

    /**
     * Layout and guides come first, then listeners, then view model hooks, so callbacks from the
     * view model find the listeners already set.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        updateGuideline()
        setupListeners()
        onInitDone()
        bindViewModel()
    }

    fun onInitDone() {

    }

    /**
     * Indices other than 0–2 are ignored. check() fires the group listener, so onToolChanged also
     * sets the pen mode and logs the event.
     */
    private fun checkTool(index: Int) {
        when (index) {
            0 -> binding.rbToolGroup.check(binding.pen.id)
            1 -> binding.rbToolGroup.check(binding.eraser.id)
            2 -> binding.rbToolGroup.check(binding.noose.id)
        }
    }


    // Guide layout placed above the highlighted view, with its offset reset to zero
    private class GuideMarginPlacement(
        @LayoutRes layoutResId: Int,
        margin: Int
    ) : GuidePlacement(
        layoutResId,
        Gravity.TOP,
        margin
    ) {
        /**
         * Lets the base class apply the placement, then forces the vertical offset to 0 when
         * params exist.
         */
        override fun onApply(
            params: GuidePlacement.Params?,
            guideView: ViewGroup?,
            outsideTarget: View?
        ) {
            super.onApply(params, guideView, outsideTarget)
            if (params != null) {
                params.verticalOffset = 0
            }
        }
    }

    /**
     * Draws a 2 dp white outline whose 12 dp corners match the highlight radius; it does nothing
     * if either argument is null.
     */
    private object RoundRectDrawer : GuideDrawer {
        override fun draw(
            canvas: Canvas?,
            rect: RectF?
        ) {
            if (rect == null || canvas == null) return
            canvas.drawRoundRect(
                rect.left, rect.top, rect.right, rect.bottom, dpToPxFloat(12), dpToPxFloat(12),
                Paint().apply {
                    style = Paint.Style.STROKE
                    color = Color.WHITE
                    strokeWidth = dpToPxFloat(2)
                }
            )
        }
    }
}
