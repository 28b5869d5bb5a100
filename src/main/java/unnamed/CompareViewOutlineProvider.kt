package unnamed

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider

/** An outline with its own radius (px) at each corner. */
class CompareViewOutlineProvider : ViewOutlineProvider() {
    private val radii = FloatArray(8)

    fun setCorners(leftTop: Int, rightTop: Int, rightBottom: Int, leftBottom: Int) {
        listOf(leftTop, rightTop, rightBottom, leftBottom).forEachIndexed { i, r ->
            radii[i * 2] = r.toFloat()
            radii[i * 2 + 1] = r.toFloat()
        }
    }

    override fun getOutline(view: View, outline: Outline) {
        val rect = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
        outline.setPath(Path().apply { addRoundRect(rect, radii, Path.Direction.CW) })
    }
}
