package unnamed

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

/** An outline with its own radius at each corner (left-top, right-top, right-bottom, left-bottom, in px). */
class CompareViewOutlineProvider : ViewOutlineProvider() {
    private val radii = FloatArray(8)

    fun setCorners(leftTop: Int, rightTop: Int, rightBottom: Int, leftBottom: Int) {
        listOf(leftTop, rightTop, rightBottom, leftBottom).forEachIndexed { i, r ->
            radii[i * 2] = r.toFloat()
            radii[i * 2 + 1] = r.toFloat()
        }
    }

    override fun getOutline(view: View, outline: Outline) {
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()), radii, Path.Direction.CW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) outline.setPath(path) else @Suppress("DEPRECATION") outline.setConvexPath(path)
    }
}
