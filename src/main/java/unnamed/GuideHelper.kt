/*
 * GuideBuilder collects the highlights, GuideHelper holds the tag and listener, and show adds a
 * GuideOverlay over the activity's decor view. The overlay turns each anchor into a rect in its
 * own coordinates on layout, and dims everything except those rects. It places each style's guide
 * layout beside its rect, and on a qualifying tap runs onDone, which removes the overlay, records
 * the tag and calls onFinish.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/** The guide that was shown, named by its tag. */
class GuideItem(val tag: String)

interface GuideListener {
    fun onFinish(guide: GuideItem?)
    fun onSkip(guide: GuideItem?)
}

/** Draws over the highlighted rect (in the overlay's coordinates). */
interface GuideDrawer {
    fun draw(canvas: Canvas?, rect: RectF?)
}

object GuideHighlight {
    enum class GuideShape { ROUND_RECTANGLE }
}

/** Places the guide layout [layoutResId] on the [gravity] side of the highlight, [margin] px away. */
open class GuidePlacement(@LayoutRes val layoutResId: Int, val gravity: Int, val margin: Int) {
    /**
     * The overlay puts the guide layout above the highlight only for Gravity.TOP; any other
     * gravity puts it below, with verticalOffset as the gap.
     */
    class Params {
        var gravity = Gravity.TOP
        var verticalOffset = 0
    }

    open fun onApply(params: Params?, guideView: ViewGroup?, outsideTarget: View?) {
        params?.gravity = gravity
        params?.verticalOffset = margin
    }
}

/** How one highlight looks: where its guide layout goes and what is drawn over it. */
class GuideStyle {
    var placement: GuidePlacement? = null
    var drawer: GuideDrawer? = null
}

class GuideBuilder private constructor() {
    /**
     * Each highlight is cut as a rounded rect that uses round for both corner radii and extends
     * padding px past the anchor on every side.
     */
    internal class Highlight(val anchor: View, val round: Int, val padding: Int, val style: GuideStyle?)

    internal var cancelable = true
    internal val highlights = mutableListOf<Highlight>()

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun addHighlight(anchor: View, shape: GuideHighlight.GuideShape, round: Int, padding: Int, style: GuideStyle?) =
        apply { highlights.add(Highlight(anchor, round, padding, style)) }

    companion object {
        fun create() = GuideBuilder()
    }
}

/**
 * Shows a guide once per tag: the screen dimmed but for the highlighted views, each with its guide
 * layout beside it. A tap (anywhere when cancelable, else on a highlight) ends it with onFinish; a
 * tag shown before is skipped with onSkip.
 */
class GuideHelper private constructor(private val activity: Activity?) {
    private var tag = ""
    private var priority = 0
    private var listener: GuideListener? = null
    private var builder: GuideBuilder? = null

    fun setTag(tag: String) = apply { this.tag = tag }
    fun setPriority(priority: Int) = apply { this.priority = priority }
    fun setListener(listener: GuideListener) = apply { this.listener = listener }
    fun setBuilder(builder: GuideBuilder) = apply { this.builder = builder }

    /**
     * Does nothing without an activity or a builder. The seen flag is written only in onDone, so a
     * guide that never gets its finishing tap shows again on the next call.
     */
    fun show() {
        val act = activity ?: return
        val guide = builder ?: return
        act.runOnUiThread {
            // Seen tags are stored as booleans in this private preferences file.
            val prefs = act.getSharedPreferences("guide_shown", Context.MODE_PRIVATE)
            if (prefs.getBoolean(tag, false)) {
                listener?.onSkip(GuideItem(tag))
                return@runOnUiThread
            }
            val decor = act.window.decorView as? ViewGroup ?: return@runOnUiThread
            val overlay = GuideOverlay(act, guide)
            decor.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overlay.onDone = {
                decor.removeView(overlay)
                prefs.edit().putBoolean(tag, true).apply()
                listener?.onFinish(GuideItem(tag))
            }
        }
    }

    private class GuideOverlay(context: Context, private val guide: GuideBuilder) : FrameLayout(context) {
        var onDone: () -> Unit = {}
        private val rects = guide.highlights.map { RectF() }
        private val dim = Paint().apply { color = Color.argb(0xB3, 0, 0, 0) }

        init {
            // A ViewGroup skips onDraw by default; without this call the dim and the holes would
            // never paint.
            setWillNotDraw(false)
            guide.highlights.forEach { h ->
                val layout = h.style?.placement ?: return@forEach
                val view = LayoutInflater.from(context).inflate(layout.layoutResId, this, false)
                addView(view)
                val params = GuidePlacement.Params()
                layout.onApply(params, view as? ViewGroup, h.anchor)
                // Repositions the guide view after every layout, once onLayout has refreshed the
                // rects. Example: rect top 400, view height 120 and offset 20 with TOP give y =
                // 400 - 120 - 20 = 260; any other gravity gives y = rect bottom + 20.
                addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    val r = rects[guide.highlights.indexOf(h)]
                    view.y = if (params.gravity == Gravity.TOP) r.top - view.height - params.verticalOffset
                    else r.bottom + params.verticalOffset
                }
            }
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // Anchor positions are moved from window coordinates into the overlay's own by
            // subtracting the overlay's window origin. Example: anchor at (100, 300), overlay at
            // (0, 50), size 200x80 and padding 8 give the rect (92, 242, 308, 338).
            val origin = IntArray(2).also { getLocationInWindow(it) }
            guide.highlights.forEachIndexed { i, h ->
                val at = IntArray(2).also { h.anchor.getLocationInWindow(it) }
                val x = (at[0] - origin[0]).toFloat()
                val y = (at[1] - origin[1]).toFloat()
                rects[i].set(x - h.padding, y - h.padding, x + h.anchor.width + h.padding, y + h.anchor.height + h.padding)
            }
            super.onLayout(changed, left, top, right, bottom)
        }

        override fun onDraw(canvas: Canvas) {
            val path = Path().apply {
                // EVEN_ODD makes each highlight rect inside the full-screen rect an unfilled hole.
                // Where two highlights overlap, the overlap is filled again.
                fillType = Path.FillType.EVEN_ODD
                addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                guide.highlights.forEachIndexed { i, h ->
                    addRoundRect(rects[i], h.round.toFloat(), h.round.toFloat(), Path.Direction.CW)
                }
            }
            canvas.drawPath(path, dim)
            guide.highlights.forEachIndexed { i, h -> h.style?.drawer?.draw(canvas, rects[i]) }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Returning true for every event stops touches from reaching the views beneath, inside
            // the holes too; only an up event can end the guide.
            if (event.action == MotionEvent.ACTION_UP &&
                (guide.cancelable || rects.any { it.contains(event.x, event.y) })
            ) onDone()
            return true
        }
    }

    companion object {
        fun with(activity: Activity?) = GuideHelper(activity)
    }
}
