/*
 * show builds an overlay on the activity's decor view from the settings collected by the builder
 * calls. The overlay paints the mask into its own layer, clears a circle at the target's centre,
 * then draws the inflated layout on top. The centre and the content position are set in a post
 * after the overlay is attached, because the target's window location and the content's height are
 * known only after layout.
 */
package unnamed

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A guide laid over the whole screen: a mask of one colour with a hole over the highlighted view,
 * and a layout whose content view sits next to the hole.
 */
class HighlightGuide(private val activity: Activity) {
    enum class Shape { Circle }

    private var maskColor = 0xB3000000.toInt()
    private var target: View? = null
    private var radius = 0f
    private var autoDismiss = false

    fun setMaskColor(color: Int) = apply { maskColor = color }

    /**
     * A second call replaces the earlier target and radius; only one hole is ever drawn.
     */
    fun addHighlight(view: View, shape: Shape, radius: Float) = apply {
        target = view
        this.radius = radius
    }

    fun setAutoDismiss(autoDismiss: Boolean) = apply { this.autoDismiss = autoDismiss }

    /**
     * Shows [layoutRes]; its [contentId] view goes below the hole when [below], else above it.
     * [onLayout] gets the inflated layout, [onDismiss] runs when a tap closes the guide.
     */
    fun show(layoutRes: Int, below: Boolean, contentId: Int, onLayout: (View) -> Unit, onDismiss: () -> Unit) {
        val root = activity.window.decorView as ViewGroup
        val center = IntArray(2)
        val overlay = object : FrameLayout(activity) {
            private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

            override fun dispatchDraw(canvas: Canvas) {
                // saveLayer gives CLEAR a separate buffer, so the circle punches through the mask
                // only, not through what the window drew beneath.
                val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                canvas.drawColor(maskColor)
                if (target != null) canvas.drawCircle(center[0].toFloat(), center[1].toFloat(), radius, clear)
                canvas.restoreToCount(layer)
                super.dispatchDraw(canvas)
            }
        }
        val layout = LayoutInflater.from(activity).inflate(layoutRes, overlay, false)
        overlay.addView(layout)
        onLayout(layout)
        // Without autoDismiss no click listener is set, and onDismiss is never called.
        if (autoDismiss) {
            overlay.setOnClickListener {
                root.removeView(overlay)
                onDismiss()
            }
        }
        root.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay.post {
            target?.let {
                it.getLocationInWindow(center)
                // The window location is the target's top-left corner; adding half its size gives
                // the centre. For example, (40, 600) with a size of 100x60 gives (90, 630).
                center[0] += it.width / 2
                center[1] += it.height / 2
            }
            val content = layout.findViewById<View>(contentId) ?: layout
            // With below, the content's top sits radius under the centre; otherwise its bottom
            // sits radius above it. For example, centre y 630, radius 80 and height 200 give 710
            // or 350.
            content.y = if (below) center[1] + radius else center[1] - radius - content.height
            overlay.invalidate()
        }
    }
}
