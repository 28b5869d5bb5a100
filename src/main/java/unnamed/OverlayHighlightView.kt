/*
 * Dims the area of a target view's parent with a translucent mask and clears see-through holes
 * over chosen views, with inflated guide views layered on top. attachToTarget must be called
 * first: it finds the target view, adds a new full-size FrameLayout to the target's FrameLayout
 * parent, puts this view inside it and makes mask taps dismiss the overlay. addRadiusLight and
 * addInflatedView then register holes and guide views, returning this for chaining. Each onDraw
 * fills the mask into an offscreen layer and erases holes with a CLEAR xfermode, placing them by
 * walking each view's parents up to the target view. removeMask takes the whole overlay down.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout

class OverlayHighlightView(context: Context) : View(context) {

    companion object {

        /**
         * Set on the target child of an inflated view; the empty body means taps on that child do
         * nothing more.
         */
        private fun ignoreClick(view: View) {
        }

        /**
         * Bound as the mask listener by addInflatedView; hands the inflated view to the animator's
         * performAction, but only while dismissOnClick is true.
         */
        private fun onMaskClickAnimated(
            it: OverlayHighlightView,
            animator: ViewAnimator2,
            view: View,
            view1: View,
        ) {
            if (!it.dismissOnClick) return
            animator.performAction(it) { block -> block.invoke(view) }
        }

        /**
         * Same as the mask handler, but gated on the clickable flag given to addInflatedView
         * instead of dismissOnClick.
         */
        private fun onTargetClickAnimated(
            clickable: Boolean,
            animator: ViewAnimator2,
            overlayHighlightView: OverlayHighlightView,
            view: View,
            view1: View,
        ) {
            if (!clickable) return
            animator.performAction(overlayHighlightView) { block ->
                block.invoke(view)
            }
        }

        /**
         * Default mask listener from bindMaskClick; tears the overlay down when dismissOnClick is
         * true.
         */
        private fun onMaskClickDismiss(it: OverlayHighlightView, view1: View) {
            if (!it.dismissOnClick) return
            it.removeMask()
        }

    }

    /**
     * Created by attachToTarget and holds this view plus every inflated view; as a lateinit field
     * it throws if read before attachToTarget has built it.
     */
    private lateinit var maskLayout: FrameLayout
    /**
     * The target's FrameLayout parent, into which maskLayout is inserted and from which removeMask
     * takes it out.
     */
    private lateinit var decorFrameLayout: FrameLayout
    /**
     * The target view; hole positions are offsets measured up to it, plus its own left and top.
     */
    private lateinit var parentView: View
    /**
     * The list fields stay null until their lazy getters first create them.
     */
    private var rectLightList: MutableList<RectLight>? = null
    private var circleLightList: MutableList<CircleLight>? = null
    private var viewList: MutableList<View>? = null

    /**
     * drawLights draws Rect and Circle for light items; Radius hits the empty branch there.
     */
    enum class Shape {
        Circle,
        Rect,
        Radius
    }

    /**
     * Absolute coordinates, drawn as-is by drawCircleAndRectLights.
     */
    class RectLight {

        var left: Float = 0f
            get() = field

        var top: Float = 0f
            get() = field

        var right: Float = 0f
            get() = field

        var bottom: Float = 0f
            get() = field
    }


    class CircleLight {

        var radius: Float = 0f
            get() = field

        var centerX: Float = 0f
            get() = field

        var centerY: Float = 0f
            get() = field
    }


    /**
     * Stays -1 until attachToTarget; addRadiusLight copies the value current at call time.
     */
    private var targetViewId = -1

    private var lightList: MutableList<LightItem>? = null
    private var radiusLightList: MutableList<RadiusLight>? = null
    /**
     * Shared by both drawing passes; each pass sets CLEAR and resets the xfermode to null at its
     * end.
     */
    private val paint = Paint()
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val bounds = Rect()
    /**
     * Scratch x/y sum filled by accumulateOffset and zeroed after each light, since it only ever
     * adds.
     */
    private val offset = IntArray(2)
    /**
     * drawLights runs first in onDraw and sets this, so the later pass skips its own mask fill.
     */
    private var maskDrawn = false
    private var dismissOnClick = true

    /**
     * Only view and radius are used when drawing; every radius light becomes a rounded rectangle
     * whatever shape is passed.
     */
    fun addRadiusLight(view: View, shape: Shape, radius: Float): OverlayHighlightView {
        getRadiusLightList().add(
            RadiusLight(targetViewId, view, shape, radius)
        )
        return this
    }

    fun attachToTarget(targetId: Int): OverlayHighlightView {
        targetViewId = targetId
        // With a non-Activity context, or a parent that is not a FrameLayout, nothing is built and
        // the lateinit fields stay unset.
        if (context is Activity) {
            val view = (context as Activity).window.decorView.findViewById<View>(targetId)
            "initView: $view"
            parentView = view
            val parent = view.parent
            if (parent is FrameLayout) {
                decorFrameLayout = parent
                val layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )

                val maskLayout = FrameLayout(context).apply {
                    this.layoutParams = layoutParams
                }

                decorFrameLayout.addView(maskLayout)
                // Assigned before bindMaskClick, which reads this field.
                this.maskLayout = maskLayout
                maskLayout.addView(this)
                bindMaskClick()
            }
        }
        return this
    }

    fun addInflatedView(
        layoutId: Int,
        clickable: Boolean,
        targetId: Int?,
        callback: InflateCallback,
        animator: ViewAnimator2,
    ): OverlayHighlightView {
        // A null root means the layout's root params are not applied; maskLayout.addView then
        // supplies its defaults.
        val view = LayoutInflater.from(context).inflate(layoutId, null, false)
        if (clickable && targetId != null) {
            view.findViewById<View>(targetId).setOnClickListener {
                ignoreClick(it)
            }
        }
        maskLayout.addView(view)
        // The animator gets a runner that applies any action to this inflated view and decides
        // itself when to call it.
        animator.registerAction { function ->
            function.invoke(view)
        }
        getViewList().add(view)

        view.setOnClickListener {
            onTargetClickAnimated(clickable, animator, this, view, it)
        }

        // Replaces the dismiss listener from bindMaskClick, so once a view is inflated mask taps
        // go to the animator; with several inflated views the last one added wins.
        maskLayout.setOnClickListener {
            onMaskClickAnimated(this, animator, view, it)
        }
        // The lambda lets the callback place the view at x, y inside maskLayout.
        callback.onInflated(view, this) { x, y ->
            view.x = x
            view.y = y
        }
        return this
    }

    fun bindMaskClick() = maskLayout.setOnClickListener {
        onMaskClickDismiss(this, it)
    }

    /**
     * drawLights must run first: it fills the mask and sets maskDrawn before the circle and rect
     * pass.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLights(canvas)
        drawCircleAndRectLights(canvas)
    }

    fun drawCircleAndRectLights(canvas: Canvas) {
        // The offscreen layer makes CLEAR erase only the mask pixels, not what lies beneath this
        // view.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        if (!maskDrawn) {
            paint.color = Color.parseColor("#88000000")
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            maskDrawn = true
        }
        paint.xfermode = clearXfermode
        paint.color = Color.BLACK
        getCircleLightList().forEach {
            canvas.drawCircle(
                it.centerX,
                it.centerY,
                it.radius,
                paint
            )
        }
        getRectLightList().forEach {
            canvas.drawRect(it.left, it.top, it.right, it.bottom, paint)
        }
        paint.xfermode = null
    }

    fun drawLights(canvas: Canvas) {
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        paint.color = Color.parseColor("#88000000")
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        maskDrawn = true
        paint.xfermode = clearXfermode
        paint.color = Color.BLACK
        // Each item's hole is placed relative to parentView. Example: a view at left 10 inside a
        // child at left 20 of parentView gives offset 30; with parentView.left 5 the hole starts
        // at x 35 and spans view.width.
        getLightList().forEach { lightItem ->
            val view = lightItem.getView()
            val shape = lightItem.getShape()
            accumulateOffset(view, parentView as ViewParent)
            when (shape) {
                Shape.Rect -> {
                    canvas.drawRect(
                        (offset[0] + parentView.left).toFloat(),
                        (offset[1] + parentView.top).toFloat(),
                        (offset[0] + parentView.left).toFloat() + view.width,
                        (offset[1] + parentView.top).toFloat() + view.height,
                        paint,
                    )
                }
                Shape.Circle -> {
                    // Radius is half the view height, centred on the view; a 100x60 view gets
                    // radius 30 and width plays no part.
                    canvas.drawCircle(
                        (offset[0] + view.width / 2 + parentView.left).toFloat(),
                        (offset[1] + view.height / 2 + parentView.top).toFloat(),
                        (view.height / 2).toFloat(),
                        paint,
                    )
                }
                else -> {}
            }
            // Reset so the next light starts from zero.
            offset.apply {
                set(0, 0)
                set(1, 0)
            }
        }
        getRadiusLightList().forEach { radiusLight ->
            val view = radiusLight.getView()
            accumulateOffset(view, parentView as ViewParent)
            // Same bounds as the Rect branch, with the stored radius used for both corner axes.
            canvas.drawRoundRect(
                (offset[0] + parentView.left).toFloat(),
                (offset[1] + parentView.top).toFloat(),
                (offset[0] + parentView.left).toFloat() + view.width,
                (offset[1] + parentView.top).toFloat() + view.height,
                radiusLight.getRadius(),
                radiusLight.getRadius(),
                paint,
            )
            offset.apply {
                set(0, 0)
                set(1, 0)
            }
        }
        paint.xfermode = null
    }

    /**
     * 计算 view 和其父容器之间的差值。
     * @param view 要计算差值的 view。
     * @param parent 父容器。
     */
    fun accumulateOffset(view: View, parent: ViewParent) {
        // view must descend from parent: the walk adds left and top at each level and recurses
        // until the direct parent matches, and a non-View parent reached first makes the cast
        // throw.
        val parentView = view.parent as View
        if (parentView == parent) {
            offset[0] += view.left
            offset[1] += view.top
        } else {
            offset[0] += view.left
            offset[1] += view.top
            accumulateOffset(parentView, parent)
        }
    }

    /**
     * Both fields are lateinit with no setter, so the getters throw unless they were assigned.
     */
    class LightItem {
        private lateinit var shape: Shape

        fun getShape(): Shape {
            return shape
        }

        private lateinit var view: View

        fun getView(): View {
            return view
        }
    }

    /**
     * id and shape are stored but only view and radius are read when drawing.
     */
    class RadiusLight(
        private val id: Int,
        private val view: View,
        private val shape: Shape,
        private val radius: Float,
    ) {

        fun getView(): View {
            return view
        }

        fun getRadius(): Float {
            return radius
        }
    }


    /**
     * Creates the list on first call and caches it in the field, so later calls return the same
     * list.
     */
    private fun getLightList() = lightList ?: mutableListOf<LightItem>().apply {
        lightList = this
    }


    private fun getRadiusLightList() = radiusLightList ?: mutableListOf<RadiusLight>().apply {
        radiusLightList = this
    }

    private fun getCircleLightList() = circleLightList ?: mutableListOf<CircleLight>().apply {
        circleLightList = this
    }

    private fun getRectLightList() = rectLightList ?: mutableListOf<RectLight>().apply {
        rectLightList = this
    }

    private fun getViewList() = viewList ?: mutableListOf<View>().apply {
        viewList = this
    }

    /**
     * Controls both mask handlers, the dismiss one and the animated one.
     */
    fun setDismissOnClick(dismiss: Boolean): OverlayHighlightView {
        dismissOnClick = dismiss
        return this
    }

    /**
     * Children go first, then maskLayout leaves the parent, taking this view and all inflated
     * views off screen.
     */
    fun removeMask() {
        maskLayout.removeAllViews()
        decorFrameLayout.removeView(maskLayout)
    }

    /**
     * Called once per addInflatedView, after the view is added and its listeners are set.
     */
    interface InflateCallback {
        fun onInflated(view: View, overlay: OverlayHighlightView, doShow: (Float, Float) -> Unit)
    }

    /**
     * registerAction receives a runner for an inflated view; performAction is called on taps with
     * a runner for the view involved.
     */
    interface ViewAnimator2 {
        fun registerAction(action: ((View) -> Unit) -> Unit)
        fun performAction(
            it: OverlayHighlightView,
            action: ((View) -> Unit) -> Unit,
        )
    }


}
